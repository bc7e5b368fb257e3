package com.lanrano.markets;

import android.content.Context;

class SocIO extends Base {
	
	@Override
	protected boolean isMarketAvailable(Context ctx) {
		return packageExists(ctx, getMarketPackage(ctx));
	}

	@Override
	public String getMarketPackage(Context ctx) {
		return "com.gigamarket.sociomall";
	}
	
	@Override
	public String getMarketUrl(MarketInfo appInfo) {
		return "market://details?id="+appInfo.marketId;
	}
	
	/**
	 * Uses marketWebId, which defaults to marketId and then to pack.
	 */
	@Override
	public String getWebUrl(MarketInfo appInfo) {
		return "http://mall.soc.io/apps/"+appInfo.marketWebId;
	}
	
}
