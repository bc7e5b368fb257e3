package com.lanrano.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Banner backed by the AdMob AdView. It needs API 9 or higher.
 */
class Admob extends AdBanner {

    private com.google.android.gms.ads.AdView adView;

    public Admob(Context context, AdConfig ad, Handler h) {
        super(context, ad, h);
    }

    @Override
    public final boolean isAvailable() {
        return getSdkVersion() >= 9;
    }

    @Override
    public final void layout() {
        super.layout();
        try {
            // The context must be an Activity. Otherwise the cast throws and the catch reports
            // failure.
            adView = new com.google.android.gms.ads.AdView((Activity) getContext());
            adView.setAdSize(AdSize.a);
            adView.setAdUnitId(adSlot.adId);
            adView.setAdListener(new AdmobListener(this));
            addView(adView);
            AdRequest.Builder adReq = new AdRequest.Builder();
            adReq.b(AdRequest.a);
            adReq.b("1891C0BDD8580ED628A0964E462A8062");
            AdRequest req = adReq.a();
            adView.loadAd(req);
        } catch (Exception ee) {
            // Any setup exception reports failure once, and the container then moves to the next
            // slot.
            reportFailure();
        }
    }

    @Override
    protected final void onShow() {
        if (adView != null) adView.c();
    }

    @Override
    protected final void onHide() {
        if (adView != null) adView.b();
    }

    @Override
    public final void destroy() {
        if (adView != null) {
            // A removal failure is ignored so the rest of the teardown still runs.
            try {
                removeView(adView);
            } catch (Exception ex) {
                //ignore
            }
            // The listener is detached before teardown so later callbacks no longer reach this
            // banner.
            adView.setAdListener((AdListener) null);
            adView.a();
            adView = null;
        }
        super.destroy();
    }
}
