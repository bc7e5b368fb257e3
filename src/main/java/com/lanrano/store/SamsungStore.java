package com.lanrano.store;

import android.content.Context;

final class SamsungStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://apps.samsung.com/earth/topApps/")
			.append("topAppsDetail.as?productId=")
			.append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	
	/**
	 * The install check and getStorePackage use the same package name.
	 */
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.sec.android.app.samsungapps");
	}
	
	public final String getStorePackage(final Context context)
	{
		return "com.sec.android.app.samsungapps";
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return new StringBuilder("samsungapps://ProductDetail/")
			.append(appInfo.packageName)
			.toString();
	}
}
