package com.lanrano.store;

import android.content.Context;

final class WandoujiaStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://www.wandoujia.com/apps/")
			.append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	
	/**
	 * The install check and getStorePackage use the same package name.
	 */
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.wandoujia.phoenix2");
	}
	
	public final String getStorePackage(final Context context)
	{
		return "com.wandoujia.phoenix2";
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return new StringBuilder("market://details?id=")
			.append(appInfo.packageName)
			.toString();
	}
}
