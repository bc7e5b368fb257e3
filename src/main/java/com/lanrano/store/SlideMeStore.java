package com.lanrano.store;

import android.content.Context;

final class SlideMeStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://m.slideme.org/application/")
			.append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	
	/**
	 * The install check and getStorePackage use the same package name.
	 */
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.slideme.sam.manager");
	}
	
	public final String getStorePackage(final Context context)
	{
		return "com.slideme.sam.manager";
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return new StringBuilder("sam://details?id=")
			.append(appInfo.packageName)
			.toString();
	}
}
