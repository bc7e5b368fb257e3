package com.lanrano.compass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lanrano.helper.Res;

/**
 * A row of dots with the active one drawn in white and the others in grey.
 */
public class Indicator extends View {
	private int activePosition = 1;
	private final int maxCount;
	private Paint paint;
	private Paint activePaint;
	private float radius;

	public Indicator(Context context, Res res, int cout) {
		super(context);
		maxCount = cout;
		paint = new Paint();
		paint.setColor(0xFF6F6F70);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);

		activePaint = new Paint();
		activePaint.setColor(0xFFFFFFFF);
		activePaint.setAntiAlias(true);
		activePaint.setDither(true);
		activePaint.setFilterBitmap(true);
		radius = res.s(5);

	}

	public void setActive(int position) {
		activePosition = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws maxCount + 1 dots, for i from 0 to maxCount, on the vertical centre. Dot 0 lies left
		// of the view; positions 1 to maxCount are the ones shown. The default is 1.
		for (int i = 0; i <= maxCount; i++) {
			if (activePosition == i) {

				float cx = i / (float) maxCount * getWidth() - radius;
				float cy = getHeight() / 2;
				canvas.drawCircle(cx, cy, radius, activePaint);
			} else {
				float cx = i / (float) maxCount * getWidth() - radius;
				float cy = getHeight() / 2;
				canvas.drawCircle(cx, cy, radius, paint);
			}

		}
	}
}
