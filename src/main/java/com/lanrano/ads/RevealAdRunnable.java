/*
 * Posted by AdContainer.showAd to slide the current banner up into view after it has been added.
 * It does nothing if the container was hidden, or lost its banner, before it ran.
 */
package com.lanrano.ads;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class RevealAdRunnable implements Runnable {

    final AdContainer container;

    RevealAdRunnable(AdContainer ac) {
        container = ac;
    }

    public final void run() {
        if (container.visible && container.currentAd != null) {
            if (!container.layoutDone) {
                container.layoutDone = true;
                container.requestLayout();
            }
            // Starts one container height below and ends at the banner's own position over 400 ms,
            // the reverse of hideAd; for a 100 px container it moves from 100 to 0.
            TranslateAnimation tr = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.ABSOLUTE, container.getHeight(),
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            tr.setDuration(400);
            container.currentAd.startAnimation(tr);
            container.currentAd.setVisibility(View.VISIBLE);
            if (container.userVisible) {
                if (!container.currentAd.isShowing()) {
                    container.currentAd.show();
                }
            }
        }
    }
}
