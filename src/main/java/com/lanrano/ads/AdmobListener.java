package com.lanrano.ads;

import com.google.android.gms.ads.LoadAdError;

final class AdmobListener extends com.google.android.gms.ads.AdListener {

    final Admob admob;

    AdmobListener(Admob a) {
        admob = a;
    }

    /**
     * Every error code is treated as a failure, so the manager falls through to the next entry.
     */
    @Override
    public final void onAdFailedToLoad(LoadAdError err) {
        admob.onLoadFailed();
    }

    @Override
    public final void onAdLoaded() {
        admob.onLoadOk();
    }
}
