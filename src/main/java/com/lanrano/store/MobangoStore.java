/*
 * Store link with no store app: isInstalled returns false, so StoreLauncher.openStore opens only
 * the web URL built from appSlug.
 */
package com.lanrano.store;

import android.content.Context;

final class MobangoStore
	extends StoreLink
{
	public final String getWebUrl(final AppInfo appInfo)
	{
		return new StringBuilder("http://wap.mobango.com/free/mobile/apps/")
			.append(appInfo.appSlug)
			.toString();
	}
	
	
	
	
	
	protected final boolean isInstalled(final Context context)
	{
		return false;
	}
	
	public final String getStorePackage(final Context context)
	{
		return null;
	}
	
	public final String getMarketUrl(final AppInfo appInfo)
	{
		return null;
	}
}
