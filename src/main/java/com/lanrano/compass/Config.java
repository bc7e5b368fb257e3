package com.lanrano.compass;

import com.lanrano.ads.AdsInfo;

public class Config {
	
	/**
	 * Tried in this order; a failed provider falls through to the next.
	 */
	public static final AdsInfo[] ADS_INFO = {
			new AdsInfo(AdsInfo.PROVIDER_ADMOB, "YOUR_ADMOB_AD_UNIT_ID"),
			new AdsInfo(AdsInfo.PROVIDER_MM, "YOUR_MMEDIA_SITE_ID")
			};
	public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	public static final String MARKET_ID = null;
	public static final String MARKET_WEB_ID = null;
	public static final int MARKET = 1;
}
