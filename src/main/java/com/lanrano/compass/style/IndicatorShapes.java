package com.lanrano.compass.style;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dravilix.widget.AbstractSwitchDrawer;
import com.dravilix.widget.FrameCache;
import com.dravilix.widget.RenderParams;

/**
 * The indicators used by the toggle button.
 */
public final class IndicatorShapes extends AbstractSwitchDrawer {

	/**
	 * Creates a new IndicatorShapes.
	 */
	public IndicatorShapes(FrameCache cache) {
		// The cache is passed to the base drawer unchanged.
		super(cache);
	}
	
	/**
	 * Returns the inset settings for this switch drawable.
	 */
	@Override
	public final int getInset() {
		// The inset equals the view height, which is also the side of the square the OFF circle is
		// drawn in.
		return getHeight();	
	}

	/**
	 * Builds the RenderParams needed to draw the ON state of the switch.
	 */
	@Override
	protected final RenderParams createOnParams(int left, int top,
			int bottom, int right) {
		int width = Math.abs(right - left);
		int height = Math.abs(bottom - top);
		
		// roundrect
		int recSize = (int) (width * 3.7f / 5f + 0.5f);
		// A corner radius of half the rect height makes both ends full semicircles. For example,
		// height 60 gives a rect height of 40 and a radius of 20.
		int recHeight = (int) (height / 1.5f);
		float recDiam = recHeight / 2f;

		Path roundRectPath = new Path();
		// The leftover space is split equally on each side using integer division. For example,
		// 100 - 74 = 26 gives a 13 px margin.
		RectF recRect = new RectF((width - recSize) / 2,
				(height - recHeight) / 2, right
						- (width - recSize) / 2, bottom
						- (height - recHeight) / 2
			);
		roundRectPath.addRoundRect(recRect, recDiam, recDiam, Path.Direction.CW);

		Paint roundRectPaint = new Paint();
		roundRectPaint.setAntiAlias(true);
		roundRectPaint.setDither(true);

		Path[] paths = new Path[] {
			roundRectPath
		};

		Paint[] paints = new Paint[] {
			roundRectPaint
		};

		return new RenderParams(width, height, paths, paints);
	}

	/**
	 * Changes the color for the ON state.
	 */
	@Override
	protected final void configureOnPaint(Paint paint, int[] colors) {
		// Only the first color is read, so colors must hold at least one entry.
		paint.setColor(colors[0]);
	}

	/**
	 * Builds the RenderParams needed to draw the OFF state of the switch.
	 */
	@Override
	protected final RenderParams createOffParams() {
		// The OFF shape is always square, with height as its side.
		int width = getHeight();
		int height = getHeight();

		// circle
		float circRadius = width / 2f;
		Path circlePath = new Path();
		// Since width equals height, (height - width) / 2 is 0 and the centre is (r, r), so the
		// circle fills the square.
		circlePath.addCircle(circRadius, (height - width) / 2
				+ circRadius, circRadius, Path.Direction.CW);

		Paint circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setDither(true);

		Path[] paths = new Path[] {
			circlePath
		};

		Paint[] paints = new Paint[] {
			circlePaint
		};

		return new RenderParams(width, height, paths, paints);
	}

	/**
	 * Changes the color for the OFF state.
	 */
	@Override
	protected final void configureOffPaint(Paint paint, int[] colors) {
		paint.setColor(colors[0]);
	}
}
