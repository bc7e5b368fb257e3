/*
 * Describes a pill-shaped switch as shape and paint layers for the base switch class to draw. The
 * track is one rounded rectangle filled with a vertical two-color gradient. The thumb is three
 * layers: a blurred shadow shifted along the light-origin components, a gradient body, and three
 * small vertical grip bars. getThumbWidth sizes the thumb, and getThumbBitmapInfo builds its
 * geometry from that width. The configure*Colors methods pick a fill for each layer index.
 */
package com.lanrano.compass.views.switches;

import android.graphics.BlurMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.drabevik.controls.switches.BaseSwitchShape;
import com.drabevik.controls.switches.SwitchButtonResources;

public class RectangularSwitchShape extends BaseSwitchShape
{

	// ***********************   STATIC
	final static private float THUMB_WIDTH_K = 0.60f;


	// ***********************   CREATION
	public RectangularSwitchShape(SwitchButtonResources resources)
	{
		super(resources);
	}


	// ***********************   PUBS
	@Override
	public int getThumbWidth()
	{
		// The thumb takes 60% of the switch width, rounded to the nearest pixel, minus padding on
		// both sides; for example width 100 and padding 4 give (int)(60.5) - 8 = 52.
		return (int)(getSwitchWidth()*THUMB_WIDTH_K + 0.5f) - getThumbPadding() * 2;
	}


	// ***********************   MANAGE COLORS
	@Override
	protected void configureTrackColors(Paint p, int left, int top, int bottom, int right,
			int[] colorsScheme, int layer)
	{
		// The gradient runs straight down from top to bottom, and CLAMP keeps the end colors
		// beyond that span.
		p.setShader( new LinearGradient(0, top, 0, bottom, colorsScheme[0], colorsScheme[1], Shader.TileMode.CLAMP ) );
	}

	@Override
	protected void configureThumbColors(Paint p, int left, int top, int bottom, int right,
			int[] colorsScheme, int layer)
	{
		final float oW = getThumbPadding();
		// Layer indexes 0 to 2 match the three paints returned by getThumbBitmapInfo (shadow,
		// body, lines); other indexes leave the paint unchanged.
		switch (layer)
		{
			case 0:
				p.setColor(colorsScheme[0]);
				break;

			case 1:
				// The body gradient is inset by the thumb padding at top and bottom, so its first
				// and last colors land inside the visible thumb.
				p.setShader( new LinearGradient(0, top + oW, 0, bottom - oW, colorsScheme[1], colorsScheme[2], Shader.TileMode.CLAMP ) );
				break;

			case 2:
				p.setColor(colorsScheme[3]);
				break;
		}
	}


	// ***********************   BITMAPS
	// RECTANGULAR SHAPE
	@Override
	protected BitmapInfo getTrackBitmapInfo(int left, int top, int bottom, int right)
	{
		final int tWidth 	= Math.abs(right - left);
		final int tHeight 	= Math.abs(bottom - top);
		// A corner radius of half the height turns the short ends into semicircles.
		final float tHRadius = (float)tHeight/2;
		// The shape
		final Path pathShape = new Path();
		pathShape.addRoundRect(new RectF(left, top, right, bottom), tHRadius, tHRadius, Path.Direction.CW);
		// Create paint
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		return new BitmapInfo(tWidth, tHeight, new Path[]{pathShape}, new Paint[]{paint});
	}


	@Override
	protected BitmapInfo getThumbBitmapInfo(int left, int top, int bottom, int right)
	{
		final float sShadowSize = getShadowSize();
		final int tWidth 	= getThumbWidth();
		final int tHeight 	= getSwitchHeight() - getThumbPadding() *2;
		// h2 is the thumb height without the shadow margin above and below, rounded; for example
		// switch height 40, padding 4 and shadow 3 give tHeight 32 and h2 26, so radius 13 makes
		// the 26-pixel-tall body a full pill.
		final int h2 = tHeight - (int)(2*sShadowSize + 0.5f);
		final float tHRadius = (float)h2/2;

		// The shape
		final Path pathShape = new Path();
		pathShape.addRoundRect(new RectF(sShadowSize, sShadowSize, tWidth - sShadowSize, tHeight - sShadowSize),
				tHRadius, tHRadius, Path.Direction.CW);

		// Detalis ..
		final float iHeight = tHeight - (2 * sShadowSize);
		final float iWidth = tWidth - (2 * sShadowSize);
		// The grip bars are 4% of the inner width wide, and 35% of the inner height is left clear
		// above and below each bar, so each bar covers the middle 30%.
		final float lineWidth = iWidth * 0.04f;
		final float lineHeight = iHeight * 0.35f;
		final float centeredLine = (iWidth/2 + sShadowSize);
		final float lwr = lineWidth/2;
		final Path verticalLinePath = new Path();
		verticalLinePath.addRoundRect(new RectF(centeredLine - lwr, sShadowSize + lineHeight, centeredLine + lwr, iHeight - lineHeight + sShadowSize), 
				lwr, lwr, Path.Direction.CW);
		// The side bars sit two to three bar widths left and right of the centered bar, leaving a
		// gap of 1.5 bar widths on each side of it.
		verticalLinePath.addRoundRect(new RectF(centeredLine - lineWidth*3, sShadowSize + lineHeight, centeredLine - lineWidth*2, iHeight - lineHeight + sShadowSize), 
				lwr, lwr, Path.Direction.CW);
		verticalLinePath.addRoundRect(new RectF(centeredLine + lineWidth*2, sShadowSize + lineHeight, centeredLine + lineWidth*3, iHeight - lineHeight + sShadowSize), 
				lwr, lwr, Path.Direction.CW);

		// The 3D shadow
		final float softP = sShadowSize;
		final Path pathShadow = new Path();
		// The shadow is the body rectangle shifted by one shadow size along the light-origin sine
		// and cosine, so it peeks out on the side opposite the offset.
		pathShadow.addRoundRect(new RectF(sShadowSize - softP*LIGHT_ORIGIN_SIN, sShadowSize + softP*LIGHT_ORIGIN_COS, 
				tWidth - sShadowSize - softP*LIGHT_ORIGIN_SIN, tHeight - sShadowSize + softP*LIGHT_ORIGIN_COS), 
				tHRadius, tHRadius, Path.Direction.CW);

		// Create paint shadow
		final Paint paintShadow = new Paint();
		paintShadow.setAntiAlias(true);
		paintShadow.setDither(true);
		// The blur radius is half the shadow size, so the soft edge stays within the margin kept
		// around the body.
		paintShadow.setMaskFilter(new BlurMaskFilter( getShadowSize() /2f, BlurMaskFilter.Blur.NORMAL ) );

		// Create paint background
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		// Create paint lines
		final Paint paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setDither(true);

		// The path and paint arrays run in parallel: index 0 is the shadow, 1 the body and 2 the
		// grip bars, drawn in that order.
		return new BitmapInfo(tWidth, tHeight, new Path[]{pathShadow, pathShape, verticalLinePath}, 
				new Paint[]{paintShadow, paint, paintLine});
	}
}
