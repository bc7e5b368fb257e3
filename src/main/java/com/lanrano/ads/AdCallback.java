/*
 * Callbacks that AdSequencer raises when an interstitial loads, fails or closes.
 */
package com.lanrano.ads;

public interface AdCallback {

    public void onAdLoaded();

    public void onAdFailed();

    public void onAdClosed();
}
