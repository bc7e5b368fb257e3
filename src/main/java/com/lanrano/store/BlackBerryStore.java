/*
 * Store link that counts as installed in every case and supplies no store package, so
 * StoreLauncher.openStore builds the market URL and does not pin the intent to a package.
 */
package com.lanrano.store;

import android.content.Context;
import android.os.Build;

final class BlackBerryStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://appworld.blackberry.com/webstore/content/")
			.append(appInfo.appSlug)
			.toString();
	}
	
	protected final boolean isInstalled(final Context context)
	{
		return true;
	}
	
	public final String getStorePackage(final Context context)
	{
		return null;
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return Build.DEVICE.equals("PlayBook")
			? (new StringBuilder("market://details?id=")
				.append(appInfo.name)
				.toString())
			: (new StringBuilder("appworld://content/")
				.append(appInfo.packageName)
				.toString());
	}
}
