/*
 * Runs interstitial slots in order until one loads. loadNext asks the current slot's
 * AdInterstitial to load, and the onAdResult callback either reports success to the AdCallback or
 * moves to the next slot and tries again. After the last slot fails, the index goes back to the
 * first slot and failure is reported. Ads are built by reflection and cached per network type, and
 * showLoaded uses up a loaded ad and restarts the sequence.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Constructor;

public class AdSequencer {

    private final boolean enabled;
    private AdCallback listener;
    private Activity activity;
    private AdConfig[] slots;
    private int slotIndex;
    /**
     * Keyed by adType, so two slots of the same network share one instance, built with the first
     * slot's config.
     */
    private SparseArray<AdInterstitial> adCache;
    private boolean destroyed;
    /**
     * Set while a request is out, so loadNext cannot start a second one.
     */
    private boolean requested;
    private boolean loaded;

    public AdSequencer(Context c, AdConfig[] configs, AdCallback cb) {
        boolean ok = false;
        // The context must be an Activity; any other type throws ClassCastException here.
        activity = (Activity) c;
        if (configs != null && !AdContainer.isUserMonkey()) {
            for (AdConfig ac : configs) {
                if (ac != null && ac.adId != null) {
                    ok = true;
                    break;
                }
            }
        }
        enabled = ok;
        if (ok) {
            listener = cb;
            slots = configs;
        }
    }

    private AdInterstitial getAdForSlot(AdConfig slot) {
        AdInterstitial ad = null;
        if (slot == null || slot.adId == null) return null;
        if (adCache == null) {
            // The first call only creates the cache, sized to the slot count.
            adCache = new SparseArray<>(slots.length);
        } else {
            ad = adCache.get(slot.adType);
        }
        if (ad == null) {
            String className;
            switch (slot.adType) {
                case AdConfig.ADMOB: className = "AdmobInt"; break;
                case AdConfig.MMEDIA: className = "MMediaInt"; break;
                case AdConfig.AMAZON: className = "AmazonInt"; break;
                // Other types, such as SAMSUNG and INMOBI, have no interstitial and yield null,
                // which loadNext treats as a failure.
                default: return null;
            }
            try {
                Class<?> cls = Class.forName("com.lanrano.ads." + className);
                Constructor<?> cons = cls.getConstructor(new Class[]{AdConfig.class, AdSequencer.class});
                // Any reflection failure leaves ad null and caches nothing, so the next call tries
                // again.
                ad = (AdInterstitial) cons.newInstance(new Object[]{slot, this});
                adCache.put(slot.adType, ad);
            } catch (Exception ee) {
                //ignore
            }
        }
        return ad;
    }

    public final void destroy() {
        if (!enabled) return;
        destroyed = true;
        activity = null;
        adCache = null;
        listener = null;
    }

    public final void onAdResult(boolean res) {
        if (destroyed) return;
        // Cleared first so the nested loadNext call is not blocked.
        requested = false;
        if (res) {
            loaded = true;
            listener.onAdLoaded();
        } else {
            // With three slots, a failure at index 0 moves to 1 and loads again; a failure at
            // index 2 resets to 0 and calls onAdFailed.
            if (slotIndex < slots.length - 1) {
                slotIndex++;
                loadNext();
            } else {
                slotIndex = 0;
                listener.onAdFailed();
            }
        }
    }

    public final void onAdClosed(boolean r) {
        if (destroyed) return;
        // Only a false flag reaches the listener; a true flag is dropped.
        if (!r) {
            listener.onAdClosed();
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void loadNext() {
        // loaded blocks new requests until showLoaded uses up the ad.
        if (!enabled || requested || destroyed || loaded) return;
        requested = true;
        AdConfig ac = slots[slotIndex];
        AdInterstitial ad = getAdForSlot(ac);
        // A missing or unavailable network counts as a failed result and moves to the next slot in
        // the same call.
        if (ad != null && ad.isAvailable()) {
            ad.show(activity);
        } else {
            onAdResult(false);
        }
    }

    public final boolean showLoaded() {
        if (!enabled || destroyed || !loaded) return false;
        // slotIndex still points at the slot that loaded, because success does not advance it.
        AdConfig ac = slots[slotIndex];
        AdInterstitial ad = getAdForSlot(ac);
        ad.destroy();
        loaded = false;
        slotIndex = 0;
        return true;
    }
}
