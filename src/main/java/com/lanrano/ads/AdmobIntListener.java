/*
 * Adapts Google Mobile Ads interstitial callbacks to AdmobInt: a failed load reports false to the
 * sequencer, and the other three overrides report success or a close, with true or false.
 */
package com.lanrano.ads;

final class AdmobIntListener extends com.google.android.gms.ads.AdListener {

    final AdmobInt interstitial;

    AdmobIntListener(AdmobInt i) {
        interstitial = i;
    }

    @Override
    public final void onAdFailedToLoad(int err) {
        interstitial.reportResult(false);
    }

    @Override
    public final void a() {
        interstitial.reportResult(true);
    }

    @Override
    public final void b() {
        interstitial.reportClosed(true);
    }

    @Override
    public final void c() {
        interstitial.reportClosed(false);
    }
}
