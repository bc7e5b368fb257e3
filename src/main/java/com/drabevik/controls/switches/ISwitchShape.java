package com.drabevik.controls.switches;

import android.graphics.Canvas;

/**
 * What SwitchButton asks of the shape that draws its track and thumb.
 */
public interface ISwitchShape {

	int getSwitchWidth();

	int getSwitchHeight();

	int getThumbWidth();

	int getThumbPadding();

	/**
	 * Sets the bounds, in pixels, that the track is drawn in.
	 */
	void initDimensions(int left, int top, int right, int bottom);

	/**
	 * Returns true when the new drawable state needs a redraw.
	 */
	boolean setState(int[] state);

	void drawTrack(Canvas canvas);

	void drawThumb(Canvas canvas, float thumbLeft);
}
