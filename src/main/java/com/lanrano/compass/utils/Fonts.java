/*
 * Loads Roboto typefaces from the app's assets and applies size and color spans to
 * SpannableStrings. The public getRoboto methods create a new Typeface on each call, while
 * setTypeface goes through a static cache that loads the regular face once per process.
 * setTypeface handles only FONT_ROBOTO_REGULAR; any other value leaves the view unchanged.
 */
package com.lanrano.compass.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class Fonts {

	public static final int FONT_ROBOTO_REGULAR = 1;
	private static Typeface ROBOTOREG;
	
	public static Typeface getRobotoRegular(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/robotoregular.ttf");
	}
	
	public static Typeface getRobotoLightTypeface(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/robotolight.ttf");
	}
	
	public static Typeface getRobotoThinTypeface(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/robotothin.ttf");
	}
	
	public static void setTypeface(Context ctx, TextView tv, int font) {
		Typeface tf = null;
		if (font == FONT_ROBOTO_REGULAR)
			tf = getRobotoRegularCached(ctx);
		if (tf != null)
			tv.setTypeface(tf);
	}
	
	public static void resizeText(SpannableString ss, float coef, int start, int end) {
		// Span covers start inclusive to end exclusive; coef 1.5 draws that text at 150% of the
		// base size.
		ss.setSpan(new RelativeSizeSpan(coef), start, end, 0);
	}
	
	public static void colorText(SpannableString ss, int color, int start, int end) {
		ss.setSpan(new ForegroundColorSpan(color), start, end, 0);
	}
	
	// Cached
	private static Typeface getRobotoRegularCached(Context ctx) {
		// The first call loads the face; later calls ignore ctx and return the cached instance.
		if (ROBOTOREG == null) {
			ROBOTOREG = Typeface.createFromAsset(ctx.getAssets(),
						  "fonts/robotoregular.ttf");
		}
		return ROBOTOREG;
	}

}
