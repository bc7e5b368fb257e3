/*
 * Renders a track with fully rounded ends and a circular thumb, with an optional blurred shadow
 * shifted along the light direction. Track colour sets hold two gradient colours. Thumb colour
 * sets hold a shadow colour first when the shadow size is above zero, then two gradient colours.
 */
package com.drabevik.controls.switches;

import android.graphics.BlurMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundRectSwitchShape extends BaseSwitchShape {

	public RoundRectSwitchShape(SwitchButtonResources resources) {
		super(resources);
	}

	@Override
	public int getThumbWidth() {
		// For example, height 30 with padding 2 gives a 26-pixel thumb.
		return getSwitchHeight() - getThumbPadding() * 2;
	}

	@Override
	protected void configureTrackColors(Paint paint, int left, int top,
			int bottom, int right, int[] colors, int layerIndex) {

		// Vertical gradient over the track bitmap's height, so each colour set needs at least two
		// entries.
		paint.setShader(new LinearGradient(
				0, 0,
				0, bottom - top,
				colors[0], colors[1],
				Shader.TileMode.CLAMP));
	}

	@Override
	protected void configureThumbColors(Paint paint, int left, int top,
			int bottom, int right, int[] colors, int layerIndex) {

		boolean hasShadow = getShadowSize() > 0;

		// With a shadow, layer 0 is filled with colors[0] and the body gradient uses colors[1] and
		// colors[2]. Without one, the body uses colors[0] and colors[1].
		if(layerIndex == 0 && hasShadow){
			paint.setColor(colors[0]);
		}else{
			float padding = getThumbPadding();
			int s = hasShadow ? 1 : 0;

			paint.setShader(new LinearGradient(
					0, top + padding,
					0, bottom - padding,
					colors[s], colors[s + 1],
					Shader.TileMode.CLAMP));
		}
	}

	@Override
	protected BitmapInfo getTrackBitmapInfo(int left, int top, int bottom, int right) {

		int w = Math.abs(right - left);
		int h = Math.abs(bottom - top);

		// A radius of half the height gives fully rounded ends.
		float r = h / 2f;

		Path p = new Path();
		// The bitmap is drawn at left and top, so the track fills it from its own origin.
		p.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);

		Paint pnt = new Paint();
		pnt.setAntiAlias(true);
		pnt.setDither(true);

		return new BitmapInfo(w, h,
				new Path[] { p },
				new Paint[] { pnt });
	}

	@Override
	protected BitmapInfo getThumbBitmapInfo(int left, int top, int bottom, int right) {
		int w = getThumbWidth();

		float shadow = getShadowSize();
		// The radius shrinks by the shadow size so the shadow fits in the w-by-w bitmap. For
		// example, w 26 with shadow 3 gives r 10 and centre (13, 13).
		float r = w / 2f - shadow;

		Path p = new Path();
		p.addCircle(r + shadow, r + shadow, r, Path.Direction.CW);

		Paint pnt = new Paint();
		pnt.setAntiAlias(true);
		pnt.setDither(true);

		if(shadow > 0){

			// sin 325 degrees is about -0.574 and cos about 0.819, so shadow 3 moves the centre to
			// about (14.7, 15.5), down and to the right.
			float x = r + shadow - (shadow * LIGHT_ORIGIN_SIN);
			float y = r + shadow + (shadow * LIGHT_ORIGIN_COS);

			Path pShadow = new Path();
			pShadow.addCircle(x, y, r, Path.Direction.CW);

			Paint pntShadow = new Paint();
			pntShadow.setAntiAlias(true);
			pntShadow.setDither(true);
			pntShadow.setMaskFilter(new BlurMaskFilter(shadow / 2f, BlurMaskFilter.Blur.NORMAL));

			// The shadow comes first so the body is drawn over it, which is why
			// configureThumbColors treats layer 0 as the shadow.
			return new BitmapInfo(w, w,
					new Path[] { pShadow, p },
					new Paint[] { pntShadow, pnt });
		}else{
			return new BitmapInfo(w, w,
					new Path[] { p },
					new Paint[] { pnt });
		}
	}
}
