/*
 * Interstitial slot backed by the Google Mobile Ads InterstitialAd. show creates the ad object
 * once, for the given Activity, with the slot's unit id and an AdmobIntListener, and then sends a
 * new request on each call. isAvailable requires SDK level 9 or higher.
 */
package com.lanrano.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

public class AdmobInt extends AdInterstitial {

    private com.google.android.gms.ads.InterstitialAd adView;

    // AdSequencer builds each slot by reflection through this constructor.
    public AdmobInt(AdConfig ad, AdSequencer manager) {
        super(ad, manager);
    }

    @Override
    public final void show(Activity a) {
        if (adView == null) {
            adView = new com.google.android.gms.ads.InterstitialAd(a);
            adView.setAdUnitId(adSlot.adId);
            adView.setAdListener(new AdmobIntListener(this));
        }
        // A fresh request is built on every show, while the ad object is reused.
        AdRequest.Builder adReq = new AdRequest.Builder();
        adReq.b(AdRequest.a);
        adReq.b("1891C0BDD8580ED628A0964E462A8062");
        AdRequest req = adReq.a();
        adView.loadAd(req);
    }

    @Override
    public final boolean isAvailable() {
        return getSdkVersion() >= 9;
    }

    @Override
    public final void destroy() {
        adView.a();
    }
}
