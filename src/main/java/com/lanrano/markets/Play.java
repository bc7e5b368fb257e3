/*
 * Builds Play links: a market details link when either the current or the older store package is
 * installed, otherwise the https details page.
 */
package com.lanrano.markets;

import android.content.Context;

class Play extends Base {

	public String getWebUrl(MarketInfo appInfo) {
		return "https://play.google.com/store/apps/details?id=" + appInfo.marketWebId;
	}

	public String getMarketUrl(MarketInfo appInfo) {
		return "market://details?id=" + appInfo.marketId;
	}

	protected boolean isMarketAvailable(Context ctx) {
		return packageExists(ctx, "com.android.vending") // actual (Google Play) package
				|| packageExists(ctx, "com.google.market"); // old (Google Market) package
	}
}
