/*
 * Draws a heading as one line of text: a number right-aligned in a slot as wide as "222", then a
 * degree sign, then letters. setText stores both strings and requests layout and a redraw.
 * measureHeight caches the paint's ascent, which onDraw uses to place the baseline, so measuring
 * has to happen before drawing. Nothing is drawn until both strings are set.
 */
package com.lanrano.compass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.lanrano.helper.ScreenInfo;

public class DirectionTextView extends View {
	private final float density;
	private TextPaint paint;

	private float numbWidth;
	private float degreeSymbolWidth;

	private float ascent;
	private String tNumbers;
	private String tLetters;
	private int xOffsetNumbers;

	/**
	 * The widths of "222" and "°" are measured once, on the first draw that has text, and are
	 * reused on every later draw.
	 */
	private boolean isInitial = true;

	public DirectionTextView(Context context) {
		super(context);
		
		density = ScreenInfo.getDensity();

		paint = new TextPaint();
		paint.setAntiAlias(true);
	}

	public void setText(String tNumbers, String tLetters) {
		this.tNumbers = tNumbers;
		this.tLetters = tLetters;

		// the new text may have a different length, so re-measure and redraw
		requestLayout();
		invalidate();
	}

	public void setTextSize(int sp) {
		// Converts sp to pixels using the screen density; for example, 14 at density 2.0 gives 28
		// px.
		paint.setTextSize(sp * density);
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
		if (tNumbers != null && tLetters != null) {
			if (isInitial) {
				numbWidth = paint.measureText("222");
				degreeSymbolWidth = paint.measureText("°");
				isInitial = false;
			}

			// Right-aligns the number inside the "222" slot; for example, a 60 px slot and a 20 px
			// "5" give an x of 40.
			this.xOffsetNumbers = (int) (numbWidth - paint.measureText(tNumbers));

			// Ascent is negative, so subtracting it moves the baseline below the top padding; for
			// example, padding 4 and ascent -18 give y = 22.
			final float y = getPaddingTop() - ascent;
			canvas.drawText(tNumbers, xOffsetNumbers, y, paint);
			canvas.drawText("°", numbWidth, y, paint);
			canvas.drawText(tLetters, numbWidth + degreeSymbolWidth, y, paint);
		}
	}

	private int measureWidth(int measureSpec) {

		if (tNumbers == null)
			return 0;

		int preferred;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {

			preferred = specSize;
		} else {

			// The preferred width is the number slot plus the letters, the degree sign and the
			// horizontal padding, truncated to an int.
			preferred = (int) (paint.measureText("222")
					+ paint.measureText(tLetters) + paint.measureText("°")
					+ getPaddingLeft() + getPaddingRight());
			if (specMode == MeasureSpec.AT_MOST) {

				preferred = Math.min(preferred, specSize);
			}
		}
		return preferred;
	}

	private int measureHeight(int measureSpec) {

		if (tNumbers == null || tLetters == null)
			return 0;
		int preferred;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Stored truncated toward zero; onDraw reads this value to place its baseline.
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
