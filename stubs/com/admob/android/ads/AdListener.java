/* Stand-in for the old AdMob SDK (com.admob.android.ads), which cannot be had here: only the members the app calls. */
package com.admob.android.ads;

public interface AdListener {
	void onReceiveAd(AdView adView);
	void onReceiveRefreshedAd(AdView adView);
	void onFailedToReceiveAd(AdView adView);
	void onFailedToReceiveRefreshedAd(AdView adView);
}
