/*
 * Relays each click on the view it is attached to on to InlineAdView.handleClick.
 */
package com.millennialmedia.android;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Forwards clicks to the inline ad view, holding it only weakly.
 */
final class InlineAdClickListener implements View.OnClickListener {
    private WeakReference<InlineAdView> adViewRef;

    public InlineAdClickListener(InlineAdView inlineAdView) {
        this.adViewRef = new WeakReference<>(inlineAdView);
    }

    @Override
    public final void onClick(final View v) {
        InlineAdView inlineAdView = adViewRef.get();
        // Clicks that arrive after the ad view has been garbage-collected are ignored.
        if (inlineAdView != null) {
            inlineAdView.handleClick();
        }
    }
}
