/*
 * Draws a heading as a number, a degree sign and a direction in a single paint. The number is
 * right-aligned inside a fixed slot as wide as "222", so the sign and the direction stay in place
 * as the value changes. setValues stores the texts and asks for a new layout and a redraw;
 * onMeasure sizes the view as slot plus sign plus direction and records the ascent that onDraw
 * uses for the baseline.
 */
package com.lanrano.compass.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.lanrano.helper.DisplayUtils;

/**
 * View that draws a heading such as "276° NW"
 */
public final class HeadingTextView extends View {

	private TextPaint paint;
	/**
	 * setFontSize multiplies by this density, so sizes are given in density units: 50 at density 2
	 * gives a text size of 100.
	 */
	private float scale = DisplayUtils.getDensity();
	private String numberText, directionText;
	private float degreeWidth, ascent, digitWidth;
	private int numberOffset;
	/**
	 * The slot and degree-sign widths are measured once, at the first draw, and kept; later calls
	 * to setFontSize or setTypeface do not remeasure them.
	 */
	private boolean needsMeasure = true;

	public HeadingTextView(final Context context){
		super(context);
		paint = new TextPaint();
		paint.setAntiAlias(true);
	}

	public final void useWhiteText(){
		paint.setColor(0xffffffff);
	}

	public final void setFontSize( int size){
		paint.setTextSize(size * scale);
	}

	public final void setTypeface( Typeface tf){
		paint.setTypeface(tf);
	}

	public final void setValues( String number, String direction){
		numberText = number;
		directionText = direction;
		requestLayout();
		invalidate();
	}

	@Override
	protected final void onDraw( Canvas canvas){
		if( numberText == null || directionText == null)
			return;

		if( needsMeasure){
			degreeWidth = paint.measureText("°");
			digitWidth = paint.measureText("222");
			needsMeasure = false;
		}

		// Example: for "7", the offset is the width of "222" minus the width of "7", so the number
		// ends at the slot edge; text wider than "222" gets a negative offset.
		numberOffset = (int) (digitWidth - paint.measureText(numberText));
		// ascent is negative and is set in onMeasure, so the baseline sits the full ascent below
		// the top padding.
		final float y = getPaddingTop() - ascent;
		canvas.drawText(numberText, numberOffset, y, paint);
		canvas.drawText("°", digitWidth, y, paint);
		canvas.drawText(directionText, digitWidth + degreeWidth, y, paint);
	}

	@Override
	protected final void onMeasure( int widthMeasureSpec, int heightMeasureSpec){

		int width;
		// A missing number gives zero width, and a missing number or direction gives zero height,
		// which matches onDraw drawing nothing in those cases.
		if( numberText == null)
			width = 0;
		else{
			final int wmod = MeasureSpec.getMode(widthMeasureSpec);
			final int wpix = MeasureSpec.getSize(widthMeasureSpec);
			if( wmod == MeasureSpec.EXACTLY)
				width = wpix;
			else{
				// The width is what onDraw covers: the fixed digit slot, the degree sign and the
				// direction.
				width = (int) (paint.measureText("222") + paint.measureText(directionText) + paint.measureText("°") + getPaddingLeft() + getPaddingRight());
				if( wmod == MeasureSpec.AT_MOST)
					width = Math.min(width, wpix);
			}
		}

		int height;
		if( numberText == null || directionText == null)
			height = 0;
		else{
			final int hmod = MeasureSpec.getMode(heightMeasureSpec);
			final int hpix = MeasureSpec.getSize(heightMeasureSpec);
			ascent = (int) (paint.ascent());
			if( hmod == MeasureSpec.EXACTLY)
				height = hpix;
			else{
				height = (int) (-ascent + paint.descent()) + getPaddingTop() + getPaddingBottom();
				if( hmod == MeasureSpec.AT_MOST)
					height = Math.min(height, hpix);
			}
		}

		setMeasuredDimension(width, height);
	}

}
