package com.lanrano.store;

import android.content.Context;

final class GooglePlayStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("https://play.google.com/store/apps")
			.append("/details?id=").append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	
	/**
	 * Counts as installed when either of the two store package names is present.
	 */
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.android.vending")
			|| isPackageInstalled(context, "com.google.market");
	}
	
	/**
	 * Returns com.android.vending when it is installed, and the other name otherwise without
	 * checking it.
	 */
	public final String getStorePackage(final Context context)
	{
		return (isPackageInstalled(context, "com.android.vending") ?
			"com.android.vending" : "com.google.market");
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return new StringBuilder("market://details?id=")
			.append(appInfo.packageName)
			.toString();
	}
}
