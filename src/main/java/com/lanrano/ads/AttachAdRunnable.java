/*
 * Deferred load posted by AdContainer.onAttachedToWindow; running it starts the background build
 * for the parked slot.
 */
package com.lanrano.ads;

final class AttachAdRunnable implements Runnable {

    final AdContainer container;
    final AdConfig slot;

    AttachAdRunnable(AdContainer c, AdConfig conf) {
        container = c;
        slot = conf;
    }

    public final void run() {
        container.loadNetworkAd(slot);
    }
}
