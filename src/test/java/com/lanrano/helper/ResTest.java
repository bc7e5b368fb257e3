/*
 * Checks Res at a requested density of 0 and of XHDPI. Drawables come back as BitmapDrawable
 * either way. At 0 sizes equal ScreenInfo.s, and at XHDPI they scale by XHDPI's density over the
 * device's.
 */
package com.lanrano.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanrano.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResTest {

	@Test
	public void requestedDensityScalesSizes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A requested density of 0 must leave sizes as ScreenInfo gives them for the device.
		Res plain = new Res(activity, 0);
		Res dense = new Res(activity, ScreenInfo.XHDPI);

		// Skins cast what they get to BitmapDrawable, at either density.
		Drawable body = plain.getDrawable(R.drawable.f_body);
		assertTrue(body instanceof BitmapDrawable);
		assertTrue(dense.getDrawable(R.drawable.f_body) instanceof BitmapDrawable);

		assertEquals(ScreenInfo.s(100), plain.s(100));
		float factor = ScreenInfo.getDensityFromDpi(ScreenInfo.XHDPI) / ScreenInfo.getDensity();
		// The tolerance of 1 absorbs rounding. E.g. with a ratio of 2, s(100) of 100 must come out
		// between 199 and 201.
		assertEquals(plain.s(100) * factor, dense.s(100), 1);
	}
}
