/*
 * Store link whose web URL and market URL share one web prefix: getWebUrl appends appSlug and
 * getMarketUrl appends packageName, so the two differ when those fields differ.
 */
package com.lanrano.store;

import android.content.Context;

final class AmazonStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://www.amazon.com/gp/mas/dl/android?p=")
			.append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	
	/**
	 * The install check and getStorePackage use the same store package name.
	 */
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.amazon.venezia");
	}
	
	
	
	public final String getStorePackage(final Context context)
	{
		return "com.amazon.venezia";
	}
	
	
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://www.amazon.com/gp/mas/dl/android?p=")
			.append(appInfo.packageName)
			.toString();
	}
}
