/*
 * Base for banner ad views that AdContainer adds as children. A subclass builds its network view
 * in layout and reports one outcome through the shared Handler, which delivers AdHandler.FAILED or
 * LOADED to the container. show and hide set a visible flag and call the onShow and onHide hooks.
 * Screen density and SDK level are cached in static fields after the first lookup.
 */
package com.lanrano.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.FrameLayout;

abstract class AdBanner extends FrameLayout {

    /**
     * Zero means not yet read; the first dp call fills it.
     */
    private static float density;
    /**
     * Zero means not yet read; getSdkVersion fills it once per process.
     */
    private static int sdkVersion = 0;

    private boolean visible;
    private boolean failed;
    protected final AdConfig adSlot;
    private final Handler handler;

    public AdBanner(Context c, AdConfig ad, Handler h) {
        super(c);
        adSlot = ad;
        handler = h;
    }

    protected static int getSdkVersion() {
        if (sdkVersion > 0) return sdkVersion;
        try {
            // Read by reflection, so a missing SDK_INT field falls to the catch.
            sdkVersion = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null);
        } catch (Exception ee) {
            sdkVersion = 3; // "Cupcake", this could be the SDK 3 or lower
        }
        return sdkVersion;
    }

    protected final int dp(int s) {
        if (density == 0) {
            density = getContext().getResources().getDisplayMetrics().density;
        }
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.0, cast to 23.
        return (int) ((s * density) + 0.5f);
    }

    public void layout() {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public abstract boolean isAvailable();

    protected void onShow() {}

    protected void onHide() {}

    public void destroy() {}

    public final void show() {
        visible = true;
        onShow();
    }

    public final boolean isShowing() {
        return visible;
    }

    public final void hide() {
        visible = false;
        onHide();
    }

    protected final void reportFailure() {
        // Both report methods share this flag, so only the first call to either one sends a
        // message; every later report is dropped.
        if (failed) return;
        failed = true;
        handler.sendEmptyMessage(AdHandler.FAILED);
    }

    protected final void reportLoaded() {
        if (failed) return;
        failed = true;
        handler.sendEmptyMessage(AdHandler.LOADED);
    }
}
