package com.lanrano.store;

import android.content.Context;

final class XiaomiStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://app.xiaomi.com/detail/")
			.append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	
	/**
	 * The install check and getStorePackage use the same package name.
	 */
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.xiaomi.market");
	}
	
	public final String getStorePackage(final Context context)
	{
		return "com.xiaomi.market";
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return new StringBuilder("market://details?id=")
			.append(appInfo.packageName)
			.toString();
	}
}
