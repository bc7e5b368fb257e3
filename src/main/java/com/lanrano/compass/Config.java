package com.lanrano.compass;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.lanrano.ads.AdmobReward;
import com.lanrano.ads.AdsInfo;

public class Config {
	
	/**
	 * Tried in this order; a failed provider falls through to the next.
	 */
	public static final AdsInfo[] ADS_INFO = {
			new AdsInfo(AdsInfo.PROVIDER_ADMOB, "YOUR_ADMOB_AD_UNIT_ID"),
			new AdsInfo(AdsInfo.PROVIDER_MM, "YOUR_MMEDIA_SITE_ID")
			};
	/**
	 * Interstitial providers for IntAdsManager, tried in this order.
	 */
	public static final AdsInfo[] ADS_INFO_INT = {
			new AdsInfo(AdmobReward.class, "YOUR_ADMOB_REWARDED_ID")
			};
	public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	public static final String MARKET_ID = null;
	public static final String MARKET_WEB_ID = null;
	public static final int MARKET = 1;

	/**
	 * Initializes the ads SDK and runs the callback once it reports done.
	 */
	public static void initialize(Activity activity, final Runnable callback) {
		MobileAds.initialize(activity, status -> callback.run());
	}
}
