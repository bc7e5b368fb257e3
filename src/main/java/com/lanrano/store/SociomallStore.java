package com.lanrano.store;

import android.content.Context;

final class SociomallStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://mall.soc.io/apps/")
			.append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	/**
	 * The install check and getStorePackage use the same package name.
	 */
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.gigamarket.sociomall");
	}
	
	public final String getStorePackage(final Context context)
	{
		return "com.gigamarket.sociomall";
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return new StringBuilder("market://details?id=")
			.append(appInfo.packageName)
			.toString();
	}
}
