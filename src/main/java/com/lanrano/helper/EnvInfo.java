/*
 * Holds static helpers that query the device, the installed packages and intents, and launch
 * activities. Platform methods and fields that may be missing at run time are looked up by
 * reflection. Lookups degrade to a fixed fallback such as false, 0, an empty string or a counter
 * instead of throwing. The OS version, manufacturer and own version code are cached in static
 * fields after the first call, so later calls skip the platform query. getLaunchComponent depends
 * on getOSVersion and setIntentPackage to choose how it resolves a package's launcher activity.
 */
package com.lanrano.helper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public class EnvInfo
{
	// ***********************	STATIC
	// Versions
	public static final int OS_CUPCAKE = 3;
	public static final int OS_DONUT = 4;
	public static final int OS_ECLAIR = 5;
	public static final int OS_ECLAIR_201 = 6;
	public static final int OS_ECLAIR_21 = 7;
	public static final int OS_FROYO = 8;
	public static final int OS_GINGERBREAD = 9;
	public static final int OS_GINGERBREAD_233 = 10;
	public static final int OS_HONEYCOMB = 11;
	public static final int OS_HONEYCOMB_31 = 12;
	public static final int OS_HONEYCOMB_32 = 13;
	public static final int OS_ICS = 14;
	public static final int OS_ICS_403 = 15;
	public static final int OS_JB = 16;
	public static final int OS_JB_42 = 17;
	public static final int OS_JB_43 = 18;
	public static final int OS_KK = 19;
	// Values
	private static int osVer = 0;
	private static String manufacturer = null;
	private static int versionCode = -1;
	// Stuff
	private static boolean monkeyChecked;
	private static Method isUserAMonkey;


	// ***************************	PUB
	public static boolean isUserAMonkey()
	{
		// The reflective lookup runs once. If the method is absent, isUserAMonkey stays null and
		// every call returns false.
		if (!monkeyChecked)
		{
			monkeyChecked = true;
			try { isUserAMonkey = ActivityManager.class.getMethod("isUserAMonkey"); }
			catch (Exception ex) { }
		}
		if (isUserAMonkey != null)
		{
			try { return (Boolean)isUserAMonkey.invoke(null); }
			catch (Exception ex) { }
		}
		return false;
	}
	
	
	private static int nextId = 173142;
	private static boolean generateIdChecked;
	private static Method generateViewId;
	/**
	 * Uses the platform id generator when it can be found. Otherwise it hands out ids from a
	 * private counter, so the first fallback id is 173143.
	 */
	public static int genId()
	{
		if (!generateIdChecked)
		{
			try { generateViewId = View.class.getMethod("generateViewId"); }
			catch (Exception ex) { }
		}
		if (generateViewId != null)
		{
			try { return (Integer)generateViewId.invoke(null); }
			catch (Exception ex) { }
		}
		return (++nextId);
	}

	public static FileOutputStream openCacheOutput(Context ctx, String name) throws FileNotFoundException
	{
		File f = new File(ctx.getCacheDir(), name);
		// The file is resolved by name inside the app's cache directory, and opening it for output
		// truncates any existing contents.
		return new FileOutputStream(f);
	}

	public static FileInputStream openCacheInput(Context ctx, String name) throws FileNotFoundException
	{
		File f = new File(ctx.getCacheDir(), name);
		return new FileInputStream(f);
	}

	public static boolean deleteCacheFile(Context ctx, String name)
	{
		File f = new File(ctx.getCacheDir(), name);
		return f.delete();
	}

	public static int getOSVersion()
	{
		if (osVer > 0) return osVer;
		else try
		{
			Field f = Build.VERSION.class.getDeclaredField("SDK_INT");
			// If the SDK_INT field cannot be read, the version is taken as OS_CUPCAKE, and that
			// fallback is cached like a real value.
			osVer = f.getInt(null);
		}
		catch (Exception ex)
		{
			osVer = OS_CUPCAKE;
		}
		return osVer;
	}
	
	public static String getManufacturer()
	{
		if (manufacturer != null) return manufacturer;
		else try
		{
			Field f = Build.class.getField("MANUFACTURER");
			manufacturer = (String)f.get(null);
		}
		catch (Exception ex) { manufacturer = ""; }
		return manufacturer;
	}

	public static int getVersionCode(Context ctx)
	{
		return getVersionCode(ctx, ctx.getPackageName(), true);
	}

	public static int getVersionCode(Context ctx, String packageName, boolean useCache)
	{
		// The cache holds a single value whatever packageName is passed, so a cached call returns
		// what the first caching call stored.
		if (useCache && (versionCode > -1)) return versionCode;
		PackageManager pm = ctx.getPackageManager();
		int vCode = 0;
		try
		{
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			// If the package is not installed, vCode stays 0, and with useCache that 0 is cached
			// too.
			vCode = info.versionCode;
		}
		catch (Exception ex) { }
		if (useCache) versionCode = vCode;
		return vCode;
	}
	
	

	
	public static boolean openApplication(Context ctx, String packageName, boolean newTask)
	{
		boolean res = false;
		Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null)
		{
			// NEW_TASK together with CLEAR_TASK clears any existing task of the target app before
			// starting it, and NEW_TASK allows starting from a non-activity context.
			if (newTask) launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			ctx.startActivity(launchIntent);
			res = true;
		}
		return res;
	}
	public static boolean canOpenURL(Context ctx, String url)
	{
		if (url == null) return false;
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		return isIntentAvailable(ctx, browserIntent);
	}

	public static void openURL(Context ctx, String url)
	{
		if (url == null) return;
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		ctx.startActivity(browserIntent);
	}

	public static boolean isIntentAvailable(Context ctx, Intent i)
	{
		PackageManager pm = ctx.getPackageManager();
		List<?> acts = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		// Only the first matching activity is checked: the intent counts as available if that
		// activity needs no permission or this package holds the permission it needs.
		if (acts.size() > 0)
		{
			ResolveInfo ri = (ResolveInfo)acts.get(0);
			String perm = ri.activityInfo.permission;
			if (perm == null) return true;
			else return (pm.checkPermission(perm, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		}
		else return false;
	}

	public static boolean isPackageAvailable(Context ctx, String packageName)
	{
		boolean res = false;
		// getPackageInfo throws when the package is missing, which leaves res false.
		try { ctx.getPackageManager().getPackageInfo(packageName, 0); res = true; }
		catch (Exception ex) { }
		return res;
	}
	private static boolean setPackageChecked;
	private static Method methSetPackage;
	public static void setIntentPackage(Intent i, String pack)
	{
		// As with isUserAMonkey, the method is looked up once; when it is absent the call does
		// nothing and the intent stays unrestricted.
		if (!setPackageChecked)
		{
			setPackageChecked = true;
			try { methSetPackage = Intent.class.getMethod("setPackage", String.class); }
			catch (Exception ex) { }
		}
		if (methSetPackage != null)
		{
			try { methSetPackage.invoke(i, pack); }
			catch (Exception ex) { }
		}
	}
	public static ComponentName getLaunchComponent(Context ctx, String packName, boolean onlyEnabled)
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// On the oldest platform the launcher activities are scanned for the first one in
		// packName. Otherwise the intent is restricted to the package and the best match is
		// resolved. With onlyEnabled false, disabled components are included as well. null means
		// no launcher activity was found.
		if (getOSVersion() <= OS_CUPCAKE)
		{
			List<ResolveInfo> ris = ctx.getPackageManager().queryIntentActivities(i, (onlyEnabled ? 0 : PackageManager.GET_DISABLED_COMPONENTS));
			for (ResolveInfo ri : ris) if (packName.equals(ri.activityInfo.packageName))
			{
				return new ComponentName(packName, ri.activityInfo.name);
			}
		}
		else
		{
			setIntentPackage(i, packName);
			ResolveInfo ri = ctx.getPackageManager().resolveActivity(i, (onlyEnabled ? 0 : PackageManager.GET_DISABLED_COMPONENTS));
			if (ri != null) return new ComponentName(packName, ri.activityInfo.name);
		}
		return null;
	}
}
