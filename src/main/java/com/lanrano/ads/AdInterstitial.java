/*
 * Base for interstitial ads driven by AdSequencer: loadNext calls show to request an ad, and a
 * subclass passes the load result and the close event back to the sequencer through reportResult
 * and reportClosed. getSdkVersion caches the platform level and falls back to 3 when SDK_INT
 * cannot be read.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

abstract class AdInterstitial {

    private static int sdkVersion = 0;

    private AdSequencer manager;

    protected AdConfig adSlot;

    AdInterstitial(AdConfig ad, AdSequencer manager) {
        adSlot = ad;
        this.manager = manager;
    }

    protected static int getSdkVersion() {
        if (sdkVersion > 0) return sdkVersion;
        try {
            sdkVersion = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null);
        } catch (Exception ee) {
            sdkVersion = 3; // "Cupcake", this could be the SDK 3 or lower
        }
        return sdkVersion;
    }

    public abstract void show(Activity a);

    public abstract boolean isAvailable();

    public abstract void destroy();

    protected final void reportResult(boolean result) {
        manager.onAdResult(result);
    }

    protected final void reportClosed(boolean loaded) {
        manager.onAdClosed(loaded);
    }
}
