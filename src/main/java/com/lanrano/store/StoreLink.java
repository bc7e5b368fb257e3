/*
 * Base class for the store link builders. Subclasses supply the web URL, market URL, store package
 * and install check. StoreLauncher calls isAvailable first, then uses the market URL and package,
 * or the web URL when the store is unavailable. Stores that launch directly override
 * supportsDirectLaunch and openDetails; the defaults are false and a no-op.
 */
package com.lanrano.store;

import android.content.Context;
import android.content.pm.PackageManager;

abstract class StoreLink
{
	private static int count = 0;
	
	private boolean checked;
	private boolean installed;
	
	public abstract String getWebUrl(final AppInfo appInfo);
	
	protected abstract boolean isInstalled(final Context context);
	public abstract String getStorePackage(final Context context);
	public abstract String getMarketUrl(final AppInfo appInfo);
	
	public boolean supportsDirectLaunch()
	{
		return false;
	}
	
	public void openDetails(final Context context, final AppInfo app)
	{
	}
	
	/**
	 * getApplicationInfo with flags 0 throws NameNotFoundException for a missing package, which
	 * becomes false.
	 */
	protected static boolean isPackageInstalled(
		final Context context, final String packageName)
	{
		boolean installed = false;
		final PackageManager pm = context.getPackageManager();
		
		try
		{
			pm.getApplicationInfo(packageName, 0);
			installed = true;
		}
		catch(final PackageManager.NameNotFoundException e) { }
		
		return installed;
	}
	
	/**
	 * Returns the subclass's isInstalled result, stored in installed.
	 */
	public boolean isAvailable(final Context context)
	{
		if(!this.checked)
			this.installed = this.isInstalled(context);
		
		return this.installed;
	}
}
