/*
 * Describes one app store that counts as available when its package is installed; it opens an
 * app's page by sending a broadcast instead of a market URL, and builds web links from
 * marketWebId.
 */
package com.lanrano.markets;

import android.content.Context;
import android.content.Intent;

public class LGWorld extends Base {
	
	@Override
	protected boolean isMarketAvailable(Context ctx) {
		return packageExists(ctx, getMarketPackage(ctx));
	}

	@Override
	public String getMarketPackage(final Context ctx) {
		return "com.lge.lgworld";
	}
	
	@Override
	public boolean hasCustomMarketIntent() {
		return true;
	}
	
	@Override
	public void openCustomMarket(final Context ctx, final MarketInfo appInfo, final boolean newTask) {
		Intent i = new Intent("com.lge.lgworld.intent.action.VIEW");
		i.setClassName("com.lge.lgworld", "com.lge.lgworld.LGReceiver");
		i.putExtra("lgworld.receiver", "LGSW_INVOKE_DETAIL");
		// When no store id was given, MarketInfo fills marketId with the package name.
		i.putExtra("APP_PID", appInfo.marketId);
		ctx.sendBroadcast(i);
	}
	
	@Override
	public String getMarketUrl(MarketInfo appInfo) {
		return null;
	}

	@Override
	public String getWebUrl(MarketInfo appInfo) {
		return "http://www.lgworld.com/applicationId="+appInfo.marketWebId;
	}

}
