/*
 * Store links: a samsungapps ProductDetail link keyed by marketId when the store app is installed,
 * otherwise the web detail page keyed by marketWebId.
 */
package com.lanrano.markets;

import android.content.Context;

class SamsungApps extends Base {

	public String getWebUrl(MarketInfo appInfo) {
		return "http://apps.samsung.com/earth/topApps/topAppsDetail.as?productId=" + appInfo.marketWebId;
	}

	public String getMarketUrl(MarketInfo appInfo) {
		return "samsungapps://ProductDetail/" + appInfo.marketId;
	}

	protected boolean isMarketAvailable(Context ctx) {
		return packageExists(ctx, "com.sec.android.app.samsungapps");
	}
}
