/*
 * Main-looper Handler that forwards each message to the AdContainer it was made for. It holds the
 * container through a WeakReference, so pending messages do not keep the container alive; once the
 * container is collected, messages are dropped.
 */
package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AdHandler extends Handler {

    public static final int LOADED = 4;
    public static final int CREATE = 1;
    public static final int FAILED = 3;
    public static final int HIDE_AD = 2;
    private final WeakReference<AdContainer> ownerRef;

    public AdHandler(AdContainer ac, Looper l) {
        super(l);
        ownerRef = new WeakReference<>(ac);
    }

    @Override
    public final void handleMessage(Message m) {
        AdContainer ac = ownerRef.get();
        if (ac != null) {
            ac.dispatchMessage(m);
        }
    }
}
