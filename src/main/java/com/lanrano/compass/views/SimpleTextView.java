/*
 * Draws one line of text at the left and top padding, with the view sized to the text as measured
 * by its paint. setText stores the string and requests layout and a redraw. measureHeight caches
 * the paint's ascent, which onDraw subtracts to place the baseline, so measuring must come before
 * drawing. A null text gives a 0 by 0 size and draws nothing.
 */
package com.lanrano.compass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.lanrano.helper.ScreenInfo;

public class SimpleTextView extends View {

	protected TextPaint paint;
	protected float ascent;
	protected String text;
	private final float density;

	public SimpleTextView(Context context) {
		// Takes the density from ScreenInfo, which setTextSize uses to convert sp to pixels.
		this(context, ScreenInfo.getDensity());
	}

	public SimpleTextView(Context context, float density) {
		super(context);
		this.density = density;
		paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setDither(true);

	}

	public void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int sp) {
		paint.setTextSize(sp * density);
	}

	/**
	 * Sets the size directly in pixels, without the density scaling that setTextSize applies.
	 */
	public void setRawTextSize(int px) {
		paint.setTextSize(px);
	}

	public void setTextColor(int a) {
		paint.setColor(a);
	}

	public void setTypeface(Typeface tf) {
		paint.setTypeface(tf);
	}

	public void setStyle(int style) {
		paint.setTypeface(Typeface.defaultFromStyle(style));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (text != null)
			canvas.drawText(text, getPaddingLeft(), getPaddingTop() - ascent,
					paint);
	}

	protected int measureWidth(int measureSpec) {
		if (text == null)
			return 0;
		int preferred;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY takes the parent's size. Otherwise the text width plus padding is used, capped
		// under AT_MOST; for example, 120 px of text with 8 px padding on each side under AT_MOST
		// 100 gives 100.
		if (specMode == MeasureSpec.EXACTLY) {

			preferred = specSize;
		} else {

			preferred = (int) paint.measureText(text) + getPaddingLeft()
					+ getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {

				preferred = Math.min(preferred, specSize);
			}
		}
		return preferred;
	}

	protected int measureHeight(int measureSpec) {

		if (text == null)
			return 0;
		int preferred;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Truncated toward zero and kept for onDraw, so the baseline sits on a whole-pixel offset.
		ascent = (int) (paint.ascent());
		if (specMode == MeasureSpec.EXACTLY) {

			preferred = specSize;
		} else {

			preferred = (int) (paint.descent() - ascent) + getPaddingTop()
					+ getPaddingBottom();

			if (specMode == MeasureSpec.AT_MOST) {

				preferred = Math.min(preferred, specSize);
			}
		}
		return preferred;
	}

}
