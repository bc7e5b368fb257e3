/*
 * A sam-scheme details link when the store's manager app is installed; otherwise the mobile web
 * page keyed by marketWebId.
 */
package com.lanrano.markets;

import android.content.Context;

class SlideME extends Base {

	public String getWebUrl(MarketInfo appInfo) {
		return "http://m.slideme.org/application/" + appInfo.marketWebId;
	}

	public String getMarketUrl(MarketInfo appInfo) {
		return "sam://details?id=" + appInfo.marketId;
	}

	protected boolean isMarketAvailable(Context ctx) {
		return packageExists(ctx, "com.slideme.sam.manager");
	}
}
