/*
 * Draws one line of text with its own TextPaint, sizes given in sp being multiplied by a display
 * text scale. onMeasure sizes the view to the text plus padding, clamped under AT_MOST, and stores
 * the ascent as the baseline that onDraw uses. setText requests layout so size and baseline are
 * refreshed before drawing.
 */
package com.lanrano.compass.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.lanrano.helper.DisplayUtils;

/**
 * Simple label that only allows one line of text.
 */
public final class LabelView extends View {	
	protected TextPaint paint;
	protected String text;
	
	private float textScale;
	/**
	 * Holds the paint ascent truncated to int, so it is zero or negative; it stays 0 until the
	 * first measure with text set.
	 */
	protected float baseline;
	
	/**
	 * Creates a new LabelView object.
	 */
	public LabelView(Context context) {
		super(context);

		textScale = DisplayUtils.getTextScale();
		
		paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	public final void setDefaultColor() {
		paint.setColor(-7498597);
	}
	
	public final void setTextSize(int sizeSp) {
		// Example: 14 sp at a text scale of 1.5 gives a 21-pixel size.
		paint.setTextSize((float) sizeSp * textScale);
	}
	
	public final void setTypeface(Typeface font) {
		paint.setTypeface(font);
	}

	/**
	 * Changes the text displayed by this view.
	 */
	public final void setText(String newText) {
		text = newText;
		requestLayout();
		invalidate();
	}

	/**
	 * Draws the text.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		if (text != null) {
			// Subtracting the negative baseline places the text's baseline one ascent below the
			// top padding.
			float y = this.getPaddingTop() - baseline;
			float x = this.getPaddingLeft();
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		
		if(text != null) {
			int wMode = MeasureSpec.getMode(widthMeasureSpec);
			width = MeasureSpec.getSize(widthMeasureSpec);
			if (wMode != MeasureSpec.EXACTLY) {
				width = (int) paint.measureText(text)
						+ this.getPaddingLeft()
						+ this.getPaddingRight();
				if (wMode == MeasureSpec.AT_MOST) {
					width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
				}
			}
		}

		if(text != null) {
			int hMode = MeasureSpec.getMode(heightMeasureSpec);
			height = MeasureSpec.getSize(heightMeasureSpec);
			baseline = (int) paint.ascent();

			if (hMode != MeasureSpec.EXACTLY) {
				height = (int) (-baseline + paint.descent())
						+ this.getPaddingTop()
						+ this.getPaddingBottom();
				if (hMode == MeasureSpec.AT_MOST) {
					height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
				}
			}
		}
		
		// With null text both dimensions stay 0, whatever the specs say.
		setMeasuredDimension(width, height);
	}
}
