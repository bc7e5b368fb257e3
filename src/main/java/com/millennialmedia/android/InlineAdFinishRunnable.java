/*
 * When run, calls finish on the InlineAdView it was given; that view is its only state.
 */
package com.millennialmedia.android;

import java.lang.ref.WeakReference;

/**
 * Finishes the inline ad view, holding it only weakly.
 */
final class InlineAdFinishRunnable implements Runnable {
    private WeakReference<InlineAdView> adViewRef;

    public InlineAdFinishRunnable(InlineAdView inlineAdView) {
        this.adViewRef = new WeakReference<>(inlineAdView);
    }

    @Override
    public final void run()
    {
        InlineAdView inlineAdView = adViewRef.get();
        // If the view was collected before run, finish is skipped and nothing else happens.
        if (inlineAdView != null) {
            inlineAdView.finish();
        }
    }
}
