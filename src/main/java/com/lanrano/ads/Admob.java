/*
 * Banner slot backed by the Google Mobile Ads AdView. load builds a standard-size banner for the
 * configured unit id, adds it as a child and sends a request, and AdmobListener turns the outcome
 * into onLoadOk or onLoadFailed. When getNPA is true, the request carries the npa network extra
 * set to "1". release removes the view, detaches its listener and destroys it.
 */
package com.lanrano.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

class Admob extends BaseAd {

    private com.google.android.gms.ads.AdView adView;

    public Admob(Context context, AdsInfo info, Handler h) {
        super(context, info, h);
    }

    @Override
    public final boolean isAvailable() {
        // Requires OS version 9 or above.
        return getOSVersion() >= 9;
    }

    @Override
    public final void load() {
        // The superclass load runs before the view is built.
        super.load();
        try {
            adView = new com.google.android.gms.ads.AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(info.id);
            adView.setAdListener(new AdmobListener(this));
            addView(adView);
            AdRequest.Builder adReq = new AdRequest.Builder();
            if (getNPA()) {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                adReq.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            }
            adView.loadAd(adReq.build());
        } catch (Exception ee) {
            // Any setup exception reports failure once, and the manager then moves to the next
            // entry.
            onLoadFailed();
        }
    }

    @Override
    public final void release() {
        if (adView != null) {
            try {
                removeView(adView);
            } catch (Exception ex) {
                //ignore
            }
            // Clearing the listener before destroy cuts the link from the view back to this slot.
            adView.setAdListener((AdListener) null);
            adView.destroy();
            adView = null;
        }
        super.release();
    }
}
