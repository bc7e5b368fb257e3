package com.lanrano.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Scales sizes and loads drawables for the screen. A requested density (a dpi, 0 for none) makes
 * tablets load denser bitmaps and scale every size by the same factor, so both stay in step.
 */
public class Res {
	private final Resources resources;
	private final int requestedDensity;
	private final float density;

	public Res(Activity activity, int requestedDensity) {
		ScreenInfo.init(activity);
		this.resources = activity.getResources();
		this.requestedDensity = requestedDensity;
		this.density = requestedDensity > 0 ? ScreenInfo.getDensityFromDpi(requestedDensity) : ScreenInfo.getDensity();
	}

	/**
	 * Dips to pixels at the working density, rounded to the nearest pixel.
	 */
	public int s(int size) {
		return ScreenInfo.s(size, density);
	}

	/**
	 * Sets the text size in pixels scaled from the given size.
	 */
	public void ts(TextView tv, int size) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, s(size));
	}

	public Drawable getDrawable(int id) {
		if (requestedDensity > 0)
			return resources.getDrawableForDensity(id, requestedDensity, null);
		return getDrawableNative(id);
	}

	/**
	 * The drawable at the device's own density, whatever density was requested.
	 */
	public Drawable getDrawableNative(int id) {
		return resources.getDrawable(id, null);
	}

	public static void setBG(View v, Drawable d) {
		v.setBackground(d);
	}

	/**
	 * Gives the view a hardware layer while it animates; uncacheView takes it away.
	 */
	public static void cacheView(View v) {
		v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public static void uncacheView(View v) {
		v.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
