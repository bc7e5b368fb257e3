package com.lanrano.ads;

final class AdmobListener extends com.google.android.gms.ads.AdListener {

    final Admob admob;

    AdmobListener(Admob a) {
        admob = a;
    }

    /**
     * Every error code is treated as a failure, so the container falls through to the next slot.
     */
    @Override
    public final void onAdFailedToLoad(int err) {
        admob.reportFailure();
    }

    @Override
    public final void a() {
        admob.reportLoaded();
    }
}
