/*
 * Background job that turns one AdConfig into an AdBanner. It maps the type code to a class name,
 * builds that class by reflection with the container's context, the config and the container's
 * handler, and sends the result to the main looper. An available banner goes as a CREATE message
 * carrying the object. An unknown type, an unavailable banner or any exception goes as FAILED,
 * which makes the container try the next slot.
 */
package com.lanrano.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Constructor;

final class LoadAdRunnable implements Runnable {

    final AdContainer container;
    final AdConfig slot;

    LoadAdRunnable(AdContainer c, AdConfig conf) {
        container = c;
        slot = conf;
    }

    public final void run() {
        // A destroyed container gets no message at all.
        if (container.destroyed) return;
        String className;
        switch (slot.adType) {
            case AdConfig.ADMOB: className = "Admob"; break;
            case AdConfig.MMEDIA: className = "MMedia"; break;
            case AdConfig.AMAZON: className = "Amazon"; break;
            case AdConfig.INMOBI: className = "InMobi"; break;
            case AdConfig.SAMSUNG: className = "Samsung"; break;
            default: className = null; break;
        }
        if (className == null) {
            container.handler.sendEmptyMessage(AdHandler.FAILED);
            return;
        }
        try {
            // The class must be in com.lanrano.ads and have a public (Context, AdConfig, Handler)
            // constructor. A missing class or constructor lands in the catch.
            Class<?> cls = Class.forName("com.lanrano.ads." + className);
            Constructor<?> cons = cls.getConstructor(new Class[] {Context.class, AdConfig.class, Handler.class});
            AdBanner ad = (AdBanner) cons.newInstance(new Object[] {container.getContext(), slot, container.handler});
            if (!ad.isAvailable()) {
                container.handler.sendEmptyMessage(AdHandler.FAILED);
            } else {
                // Message.obtain reuses a pooled message; obj carries the banner to
                // dispatchMessage.
                Message m = Message.obtain(null, AdHandler.CREATE, ad);
                container.handler.sendMessage(m);
            }
        } catch (Exception ee) {
            container.handler.sendEmptyMessage(AdHandler.FAILED);
        }
    }
}
