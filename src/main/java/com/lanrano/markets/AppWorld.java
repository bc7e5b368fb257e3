/*
 * Builds store links and always reports the store app as present, so openMarketPage uses the
 * market URL: a market-scheme link on PlayBook devices and an appworld link elsewhere.
 */
package com.lanrano.markets;

import android.content.Context;
import android.os.Build;

class AppWorld extends Base {

	public String getWebUrl(MarketInfo appInfo) {
		return "http://appworld.blackberry.com/webstore/content/" + appInfo.marketWebId;
	}

	public String getMarketUrl(MarketInfo appInfo) {
		return Build.DEVICE.equals("PlayBook") ? "market://details?id=" + appInfo.pack
				: "appworld://content/" + appInfo.marketId;
	}

	protected boolean isMarketAvailable(Context ctx) {
		return true;
	}
}
