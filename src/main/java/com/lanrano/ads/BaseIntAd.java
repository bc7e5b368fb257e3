/*
 * Shared base for ad providers. It keeps the provider's configuration and manager and stores the
 * non-personalized-ads flag. It also converts subclass load and open results into IntAdsManager
 * calls. Subclasses implement availability, loading and showing, while pause, resume and release
 * default to no-ops.
 */
package com.lanrano.ads;

import android.app.Activity;

public abstract class BaseIntAd implements AdsInfo.AdsInfoInterface {
    protected final AdsInfo info;
    private final IntAdsManager manager;
    private boolean npa;

    public BaseIntAd(final AdsInfo i, final IntAdsManager manager){
        info = i;
        this.manager = manager;
    }

    public void setNPA(final Activity act, final boolean npa) {
        this.npa = npa;
    }

    protected boolean getNPA(){
        return npa;
    }

    protected static int getOSVersion(){
        return BaseAd.getOSVersion();
    }

    protected void setLoadStatus(final boolean status){
        manager.onProviderStatus(status);
    }

    protected void setOpenStatus(final boolean status){
        // The one-argument form always sends userState 0.
        setOpenStatus(status, 0);
    }

    protected void setOpenStatus(final boolean status, final int userState){
        // userState passes through unchanged; AdmobReward uses 1 for an earned reward.
        manager.onProviderOpenStatus(status, userState);
    }

    public abstract boolean isAvailable(final Activity act);
    public abstract void load(final Activity act);
    public abstract void show(final Activity act);

    public void pause() {}
    public void resume() {}

    public void release() {}
}
