/*
 * Opens an app's store page through a StoreLink. The link either launches its store directly, or
 * opens its market URL with the intent pinned to the store package. When the store app is missing,
 * the link's web URL opens instead. The default link is the GOOGLE_PLAY one; openStore picks a
 * different link per call from the passed AppInfo's storeType. Intent.setPackage is found by
 * reflection once and cached in static fields shared by every instance.
 */
package com.lanrano.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Method;

public final class StoreLauncher
{
	private static Method setPackageMethod;
	/**
	 * Set before the lookup runs, so a failed lookup is not tried again.
	 */
	private static boolean methodLookupDone;
	
	private final AppInfo appInfo;
	private StoreLink currentStore;
	
	public StoreLauncher(final AppInfo appInfo)
	{
		this.currentStore = getStoreForType(AppInfo.GOOGLE_PLAY);
		this.appInfo = appInfo;
	}
	
	/**
	 * Each call creates a new instance. UNKNOWN and any unmatched code give GooglePlayStore.
	 */
	private final static StoreLink getStoreForType(final int type)
	{
		final StoreLink storeLink;
		
		switch(type)
		{
			case AppInfo.GOOGLE_PLAY:
			case AppInfo.UNKNOWN:
			default:
				storeLink = new GooglePlayStore();
				break;
			
			case AppInfo.AMAZON:
				storeLink = new AmazonStore();
				break;
			
			case AppInfo.SAMSUNG:
				storeLink = new SamsungStore();
				break;
			
			case AppInfo.SLIDEME:
				storeLink = new SlideMeStore();
				break;
			
			case AppInfo.SOCIOMALL:
				storeLink = new SociomallStore();
				break;
			
			case AppInfo.MOBANGO:
				storeLink = new MobangoStore();
				break;
			
			case AppInfo.XIAOMI:
				storeLink = new XiaomiStore();
				break;
			
			case AppInfo.WANDOUJIA:
				storeLink = new WandoujiaStore();
				break;
			
			case AppInfo.BLACKBERRY:
				storeLink = new BlackBerryStore();
				break;
			
			case AppInfo.LG:
				storeLink = new LgStore();
				break;
		}
		
		return storeLink;
	}
	
	/**
	 * Web URL of the default store for the AppInfo given to the constructor.
	 */
	public final String getInstallUrl()
	{
		return this.currentStore.getWebUrl(this.appInfo);
	}
	
	public final void openStore(final Context context, final AppInfo appInfo)
	{
		final String marketUrl;
		final String storePackage;
		final StoreLink storeLink;
		
		// Uses another store only when the passed storeType is positive and differs from the
		// constructor's AppInfo; otherwise it uses currentStore.
		if(appInfo.storeType > 0
			&& appInfo.storeType != this.appInfo.storeType)
			storeLink = getStoreForType(appInfo.storeType);
		else
			storeLink = this.currentStore;
		
		// With the store app installed, a direct-launch link handles everything itself; otherwise
		// the market URL and store package are used. Without it, the web URL opens with no
		// package.
		if(storeLink.isAvailable(context))
		{
			if(storeLink.supportsDirectLaunch())
			{
				storeLink.openDetails(context, appInfo);
				return;
			}
			
			marketUrl = storeLink.getMarketUrl(appInfo);
			storePackage = storeLink.getStorePackage(context);
		}
		else
		{
			marketUrl = storeLink.getWebUrl(appInfo);
			storePackage = null;
		}
		
		// Links with no URL for this case end here without launching anything.
		if(marketUrl == null)
			return;
		
		final Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
		
		// NEW_TASK lets a non-activity Context start the activity, and CLEAR_TASK combined with it
		// clears any existing task before the store activity starts.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		if(storePackage != null)
		{
			try
			{
				// If getMethod throws, the catch skips setPackage and the intent launches without
				// a package.
				if(!methodLookupDone)
				{
					methodLookupDone = true;
					StoreLauncher.setPackageMethod = Intent.class.getMethod(
						"setPackage",
						// setPackage(String packageName).
						String.class);
				}
				
				if(StoreLauncher.setPackageMethod != null)
					StoreLauncher.setPackageMethod.invoke(launch, storePackage);
			}
			catch(final Exception e) { }
		}
		
		context.startActivity(launch);
	}
}
