/*
 * Reads display metrics and configuration once into static fields and serves them through static
 * getters. init must run before the getters; until then they return zero, false or default values.
 * init fills the density, dpi bucket, size class and screen shape only while dpi is 0, and it
 * fills the natural orientation only while that value is -1. Tablet checks combine the size class
 * with cached model and device-string matches.
 */
package com.lanrano.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenInfo
{
	// *****************************	STATIAC
	//  density				dpi
	public static final int LDPI = 120;
	/**
	 * Density buckets are in dots per inch; MDPI is the 1.0 baseline used by getDensityFromDpi.
	 */
	public static final int MDPI = 160;
	public static final int HDPI = 240;
	public static final int XHDPI = 320;

	// 						sizes
	public static final int SMALL = 1;
	/**
	 * These numbers equal the platform's screen-size values under SCREENLAYOUT_SIZE_MASK, so the
	 * masked value can be stored directly.
	 */
	public static final int NORMAL = 2;
	public static final int LARGE = 3;
	public static final int XLARGE = 4;

	// other approx dpi values
	public static final int TVDPI = 213;
	public static final int XXHDPI = 480;
	public static final int XXXHDPI = 640;

	// Information
	private static int width;
	private static int height;
	private static float density;
	private static int size;
	private static int dpi;
	private static boolean isScreenLong = false;
	private static boolean isScreenWide;
	private static boolean isScreenShort = false;
	/**
	 * Tri-state caches: -1 not checked yet, 1 yes, 0 no.
	 */
	private static int isGalaxyTab = -1;
	private static int forceTablet = -1;	// forces tablet semantics
											//  for specific models

	private static int defaultOrientationPortrait = -1;
	private static int approxDpi;
	private static boolean isWatch;


	public static void init(Context ctx)
	{
		if (dpi == 0)
		{
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			density = dm.density;
			isWatch = (ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH;
			width = dm.widthPixels;
			height = dm.heightPixels;
			try
			{
				Field f = DisplayMetrics.class.getField("densityDpi");
				dpi = f.getInt(dm);
			}
			catch (Exception ex) { dpi = MDPI; }
			// Rounds the real dpi to the nearest bucket using midpoint thresholds; for example 200
			// dpi falls into TVDPI and 420 dpi into XXHDPI.
			if (dpi <= 140) approxDpi = LDPI;
			else if (dpi <= 186) approxDpi = MDPI;
			else if (dpi <= 226) approxDpi = TVDPI;
			else if (dpi <= 280) approxDpi = HDPI;
			else if (dpi <= 400) approxDpi = XHDPI;
			else if (dpi <= 560) approxDpi = XXHDPI;
			else approxDpi = XXXHDPI;

			try
			{
				Class<?> cConfig = Configuration.class;
				Field f = cConfig.getField("screenLayout");
				int screenLayout = f.getInt(ctx.getResources().getConfiguration());
				size = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
				// One specific device string that reports XLARGE is downgraded to LARGE.
				if ((size == XLARGE) && Build.DEVICE.equals("PlayBook")) size = LARGE;
				try
				{
					Field fLong = cConfig.getField("SCREENLAYOUT_LONG_YES");
					int longYes = fLong.getInt(null);
					// If the long-layout constant cannot be read, isScreenLong stays false and the
					// aspect-ratio check below runs.
					isScreenLong = ((screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == longYes);
				}
				catch (Exception ex) { }
			}
			catch (Exception ex) { size = NORMAL; }

			int swPix = (width < height ? width : height);
			// The screen counts as wide when its shorter side exceeds 320 dp; for example 720 px
			// at density 2 is 360 dp.
			isScreenWide = (((float)swPix)/density > 320.0f);

			if (!isScreenLong)
			{
				float ratio;
				if (width > height) ratio = (float)width/height;
				else ratio = (float)height/width;
				// A screen counts as short when its aspect ratio is under 1.4; for example
				// 1024x768 gives 1.33.
				isScreenShort = (ratio < 1.4);
			}
		}
		if (defaultOrientationPortrait == -1)
		{
			final WindowManager wManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = wManager.getDefaultDisplay();
			int rotation = 0;
			try
			{
				final Method getRotation = Display.class.getMethod("getRotation");
				// Falls back to getOrientation, and then to rotation 0 if neither method can be
				// called.
				rotation = (Integer)getRotation.invoke(display);
			}
			catch (Exception ex1)
			{
				try
				{
					final Method getOrientation = Display.class.getMethod("getOrientation");
					rotation = (Integer)getOrientation.invoke(display);
				}
				catch (Exception ex2) { }
			}
			int w, h;
			switch (rotation)
			{
				// At 90 or 270 degrees the reported sides are swapped to recover the natural
				// orientation; for example 1280x800 at rotation 90 becomes w 800 and h 1280, which
				// is portrait.
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					w = height;
					h = width;
					break;
					
				default:
					w = width;
					h = height;
					break;
			}
			defaultOrientationPortrait = (h > w ? 1 : 0);
		}
	}

	public static int getWidth() { return width; }
	public static int getHeight() { return height; }

	public static float getDensityFromDpi(int dpi) { return ((float)dpi)/160.0f; }
	public static int getDpi() { return dpi; }
	public static int getApproxDpi() { return approxDpi; }
	/**
	 * Steps to the next larger bucket; XXHDPI, XXXHDPI and any value that is not a bucket all
	 * return XXXHDPI.
	 */
	public static int getNextDpi(int currDpi)
	{
		switch (currDpi)
		{
			case LDPI: return MDPI;
			case MDPI: return TVDPI;
			case TVDPI: return HDPI;
			case HDPI: return XHDPI;
			case XHDPI: return XXHDPI;
			default: return XXXHDPI;
		}
	}

	public static int getSize() { return size; }
	public static float getDensity() { return density; }

	public static boolean isScreenLong() { return isScreenLong; }
	public static boolean isScreenShort() { return isScreenShort; }
	public static boolean isScreenWide() { return isScreenWide; }

	public static boolean isDefaultOrientationPortrait() { return defaultOrientationPortrait == 1; }

	public static int s(int size) { return s(size, density); }
	/**
	 * Converts dp to pixels with rounding; for example 10 dp at density 1.5 gives 15 px.
	 */
	public static int s(int size, float density) { return (int)(size * density + 0.5f); }

	public static boolean isWatch() { return isWatch; }
	/**
	 * Large and extra-large screens count as tablets, except the devices matched by isGalaxyTab7.
	 */
	public static boolean isTablet() { return ((size > NORMAL) && !isGalaxyTab7()); }
	public static boolean hasTabletSemantics()
	{
		if (forceTablet == -1)
		{
			String m = Build.MODEL;
			// Two model strings always get tablet semantics, whatever their size class.
			forceTablet = (m.equals("EK-GC100")
					|| m.equals("AZ210A"))
			? 1 : 0;
		}
		return (forceTablet == 1) || isTablet();
	}

	public static String dump()
	{
		final StringBuilder sb = new StringBuilder();
		final String sep = " | ";
		sb.append("RES: ");
		sb.append(width);
		sb.append("x");
		sb.append(height);
		sb.append(sep);
		sb.append("DENS: ");
		sb.append(density);
		sb.append(sep);
		sb.append("W/S/L: ");
		sb.append((isScreenWide() ? "YES" : "NO"));
		sb.append("/");
		sb.append((isScreenShort() ? "YES" : "NO"));
		sb.append("/");
		sb.append((isScreenLong() ? "YES" : "NO"));
		sb.append(sep);
		sb.append("IS PORT: ");
		sb.append((isDefaultOrientationPortrait() ? "YES" : "NO"));
		sb.append(sep);
		sb.append("DPI: ");
		// A label is printed only when the dpi equals a bucket value exactly; any other dpi is
		// printed as a number.
		switch (dpi)
		{
			case LDPI: sb.append("Ldpi"); break;
			case MDPI: sb.append("Mdpi"); break;
			case TVDPI: sb.append("TVdpi"); break;
			case HDPI: sb.append("Hdpi"); break;
			case XHDPI: sb.append("XHdpi"); break;
			case XXHDPI: sb.append("XXHdpi"); break;
			case XXXHDPI: sb.append("XXXHdpi"); break;
			default: sb.append(dpi); break;
		}
		sb.append(sep);
		sb.append("SIZE: ");
		// A size outside 1 to 4 appends nothing after "SIZE: ".
		switch (size)
		{
			case SMALL: sb.append("small"); break;
			case NORMAL: sb.append("normal"); break;
			case LARGE: sb.append("large"); break;
			case XLARGE: sb.append("Xlarge"); break;
		}
		return sb.toString();
	}


	// ************************	PVTS
	private static boolean isGalaxyTab7()
	{
		if (isGalaxyTab == -1)
		{
			final String d = Build.DEVICE;
			// Matches only apply below OS_HONEYCOMB; on newer platforms the result is always
			// false. The result is cached after the first call.
			final boolean doaCheck = (EnvInfo.getOSVersion() < EnvInfo.OS_HONEYCOMB);
			isGalaxyTab = (doaCheck && (Build.MODEL.equals("GALAXY_Tab") 
					|| Build.PRODUCT.equals("GALAXY_Tab") 
					|| d.contains("GT-P1000")
					|| d.contains("GT-P1010")
					|| d.contains("SHW-M180")
					|| d.equals("SCH-I800")
					|| d.equals("SPH-P100")
					|| d.equals("SGH-I987")
					|| d.equals("SC-01C")
					|| d.equals("SGH-T849")
					)) ? 1 : 0;
		}
		return isGalaxyTab == 1;
	}
}
