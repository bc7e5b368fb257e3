/*
 * Offers only a web page: its market URL is null and it never reports as installed, so the web URL
 * is always used.
 */
package com.lanrano.markets;

import android.content.Context;

class Mobango extends Base {

	public String getWebUrl(MarketInfo appInfo) {
		return "http://wap.mobango.com/free/mobile/apps/" + appInfo.marketWebId;
	}

	public String getMarketUrl(MarketInfo appInfo) {
		return null;
	}

	protected boolean isMarketAvailable(Context ctx) {
		return false;
	}
}
