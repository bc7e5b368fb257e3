/*
 * Interstitial slot for Millennial Media. show builds the interstitial object once, for the
 * Activity, with the slot id, a property object and an MMediaListener, and calls its a method on
 * every show. isAvailable requires SDK level 10 or higher.
 */
package com.lanrano.ads;

import android.app.Activity;

import com.millennialmedia.android.dj;
import com.millennialmedia.android.dw;

public class MMediaInt extends AdInterstitial {

    private dj interstitial;

    // AdSequencer builds each slot by reflection through this constructor.
    public MMediaInt(AdConfig ad, AdSequencer manager) {
        super(ad, manager);
    }

    @Override
    public final void show(Activity a) {
        if (interstitial == null) {
            interstitial = new dj(a);
            interstitial.a(adSlot.adId);
            dw adProperties = new dw();
            interstitial.a(adProperties);
            interstitial.a(new MMediaListener(this));
        }
        interstitial.a();
    }

    @Override
    public final boolean isAvailable() {
        return getSdkVersion() >= 10;
    }

    @Override
    public final void destroy() {
        interstitial.b();
    }
}
