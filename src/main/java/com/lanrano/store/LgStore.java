/*
 * Store link that reports supportsDirectLaunch, so when the store app is installed
 * StoreLauncher.openStore calls openDetails instead of building a URL, and otherwise opens the web
 * URL.
 */
package com.lanrano.store;

import android.content.Context;
import android.content.Intent;

public final class LgStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://www.lgworld.com")
			.append("/applicationId=").append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	/**
	 * Sends an explicit broadcast to a fixed receiver class; the receiver extra selects the detail
	 * view and APP_PID carries the package name.
	 */
	public final void openDetails(final Context context, final AppInfo appInfo)
	{
		final Intent intent = new Intent("com.lge.lgworld.intent.action.VIEW");
		intent.setClassName("com.lge.lgworld", "com.lge.lgworld.LGReceiver");
		intent.putExtra("lgworld.receiver", "LGSW_INVOKE_DETAIL");
		intent.putExtra("APP_PID", appInfo.packageName);
		context.sendBroadcast(intent);
	}
	
	public final boolean supportsDirectLaunch()
	{
		return true;
	}
	
	protected final boolean isInstalled(final Context context)
	{
		return isPackageInstalled(context, "com.lge.lgworld");
	}
	
	public final String getStorePackage(final Context context)
	{
		return "com.lge.lgworld";
	}
	
	
	
	/**
	 * Returns null, and openStore reaches getMarketUrl only for links without direct launch.
	 */
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return null;
	}
}
