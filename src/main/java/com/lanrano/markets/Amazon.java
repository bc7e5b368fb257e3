/*
 * Builds links for this store from a MarketInfo, with the web link keyed by marketWebId and the
 * store-app link by marketId; it counts as available when the store's package is installed.
 */
package com.lanrano.markets;

import android.content.Context;

class Amazon extends Base {

	public String getWebUrl(MarketInfo appInfo) {
		return "http://www.amazon.com/gp/mas/dl/android?p=" + appInfo.marketWebId;
	}

	public String getMarketUrl(MarketInfo appInfo) {
		return "http://www.amazon.com/gp/mas/dl/android?p=" + appInfo.marketId;
	}

	protected boolean isMarketAvailable(Context ctx) {
		return packageExists(ctx, "com.amazon.venezia"); // Amazon Store package
	}
}
