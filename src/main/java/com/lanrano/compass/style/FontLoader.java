/*
 * Creates the Roboto regular and light typefaces from the app's fonts asset folder, building a new
 * Typeface on every call.
 */
package com.lanrano.compass.style;

import android.content.Context;
import android.graphics.Typeface;

public final class FontLoader {
	public static Typeface loadRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/robotoregular.ttf");
	}
	
	public static Typeface loadLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/robotolight.ttf");
	}
}
