/*
 * Banner host that tries an array of ad slots in order, building one AdBanner per slot on a
 * background thread and moving to the next slot when one fails. Messages from LoadAdRunnable and
 * from the banners come back through AdHandler on the main looper into dispatchMessage, which
 * drives the flags adLoading, adRequested, adReady and visible. The caller calls start2 and stop
 * around the screen's lifetime, and resumeAd and pauseAd as the user sees it or not. Showing
 * slides the banner up through RevealAdRunnable, and hiding slides it down. With no slot that has
 * an id, or under a monkey test, hasAds is false and start2 and stop do nothing.
 */
package com.lanrano.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public final class AdContainer extends FrameLayout {

    /**
     * Looked up once by reflection; if the lookup fails it stays null and isUserMonkey returns
     * false.
     */
    private static Method isMonkeyMethod;
    private static boolean monkeyChecked;

    private final AdConfig[] slots;
    /**
     * True only if at least one config has a non-null id; when false, slots and handler are both
     * null.
     */
    private final boolean hasSlots;
    final AdHandler handler;

    /* settings */
    private AdConfig pendingAd; // config of the ad waiting for the view to be attached to a window
    private int slotIndex = 0; // the next ad slot to check when loading ads
    private long resumeTime; // the time interval between showing an ad and hiding it
    private boolean containerShown; // whether the current ad view was added to this container
    boolean visible; // the container is visible and updated properly by the animations
    /**
     * Set by RevealAdRunnable on its first run, so requestLayout is issued only once.
     */
    boolean layoutDone;

    /* processing state */
    AdBanner currentAd; // the current ad to be show - must be showing or prepared
    private boolean started; // start was called
    /**
     * When true, dispatchMessage and LoadAdRunnable drop all work.
     */
    boolean destroyed;
    /**
     * Set once layout has been called on currentAd, so startAd does not build the network view
     * twice; cleared on failure for the next banner.
     */
    private boolean adRequested;
    /**
     * Set on LOADED and not cleared in this class, so a FAILED that arrives after a load is
     * ignored.
     */
    private boolean adReady;
    /**
     * True from picking a slot until CREATE or FAILED arrives; it stops a second slot from loading
     * in parallel.
     */
    private boolean adLoading;

    boolean userVisible; // the container is currently visible for the user to see

    public AdContainer(Context c, AdConfig[] configs) {
        super(c);
        boolean ok = false;
        // A single non-null config with an id is enough to enable the container; a null array or a
        // monkey run leaves it disabled.
        if (configs != null && !isUserMonkey()) {
            for (AdConfig ac : configs) {
                if (ac != null && ac.adId != null) {
                    ok = true;
                    break;
                }
            }
        }
        hasSlots = ok;
        if (ok) {
            slots = configs;
            // The handler runs on the main looper, so callbacks from any thread reach
            // dispatchMessage on the UI thread.
            handler = new AdHandler(this, Looper.getMainLooper());
        } else {
            slots = null;
            handler = null;
        }
    }

    void loadNetworkAd(AdConfig ad) {
        // The banner is built off the UI thread; the result returns as a CREATE or FAILED message.
        new Thread(new LoadAdRunnable(this, ad)).start();
    }

    /**
     * Only the first call does the reflection; any failure is swallowed and the result is false.
     */
    public static boolean isUserMonkey() {
        boolean result = false;
        if (!monkeyChecked) {
            monkeyChecked = true;
            try {
                isMonkeyMethod = ActivityManager.class.getMethod("isUserAMonkey", new Class[]{});
            } catch (Exception ex) {
                //ignore
            }
        }
        if (isMonkeyMethod != null) {
            try {
                // The method is static, so it is invoked with a null target.
                result = (Boolean) isMonkeyMethod.invoke(null, new Object[]{});
            } catch (Exception ee) {
                //ignore
            }
        }
        return result;
    }

    private void tryNextAdSlot() {
        if (adLoading) return;
        AdConfig ac;
        int length = slots.length;
        // Resumes from slotIndex and skips null or id-less entries. For example, slots [null, A,
        // B] starting at index 0 skip the null, load A and leave the index at 2. The index is not
        // reset here, so once it passes the end no slot is tried.
        while (slotIndex < length) {
            ac = slots[slotIndex];
            slotIndex++;
            if (ac != null && ac.adId != null) {
                adLoading = true;
                AdConfig conf = ac;
                // Before the view is attached, the slot is parked in pendingAd and
                // onAttachedToWindow starts the load.
                if (getWindowAttachCount() == 0) {
                    pendingAd = conf;
                } else {
                    loadNetworkAd(ac);
                }
                return;
            }
        }
    }

    private void showAd() {
        if (visible) return;
        visible = true;
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        if (!containerShown) {
            getHeight();
            // The banner is added invisible so RevealAdRunnable can animate it in; containerShown
            // makes the add happen only once per banner.
            currentAd.setVisibility(View.INVISIBLE);
            containerShown = true;
            addView(currentAd);
        }
        // Posting runs the reveal on a later pass of the main loop, after the addView above.
        currentAd.post(new RevealAdRunnable(this));
    }

    private void hideAd() {
        if (!visible) return;
        visible = false;
        // Keeps focus from moving into the hidden banner.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        AdBanner ad = currentAd;
        int top = getHeight();
        // Slides the banner from its own position down by the container height in pixels; for a
        // 100 px container it moves from 0 to 100 over 400 ms.
        TranslateAnimation tr = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, top);
        tr.setDuration(400);
        if (ad.isShowing()) {
            ad.hide();
        }
        ad.startAnimation(tr);
        // The banner stays a child, so a later showAd only has to run the reveal.
        ad.setVisibility(View.INVISIBLE);
    }

    private void startAd() {
        // layout is called once per banner; FAILED clears adRequested so the next banner can be
        // laid out.
        if (adRequested) return;
        adRequested = true;
        currentAd.layout();
    }

    /**
     * Main-thread state machine fed by AdHandler. CREATE adopts a built banner, LOADED marks it
     * ready and shows it, FAILED tears it down and tries the next slot, and HIDE_AD slides it out.
     */
    public final void dispatchMessage(Message m) {
        if (destroyed) return;
        switch (m.what) {
            case AdHandler.CREATE: {
                AdBanner ad = (AdBanner) m.obj;
                adLoading = false;
                if (!destroyed) {
                    currentAd = ad;
                    // If the container is not started, the banner waits and start2 calls startAd
                    // later.
                    if (started) {
                        startAd();
                    }
                }
                break;
            }
            case AdHandler.LOADED: {
                adReady = true;
                if (started) {
                    showAd();
                    // A timed HIDE_AD is posted only when resumeTime is positive.
                    if (resumeTime > 0) {
                        handler.sendEmptyMessageDelayed(AdHandler.HIDE_AD, resumeTime);
                    }
                }
                break;
            }
            case AdHandler.FAILED: {
                adLoading = false;
                // A failure after a successful load is ignored, so a banner already shown is not
                // replaced.
                if (destroyed || adReady) return;
                if (currentAd != null) {
                    adRequested = false;
                    if (currentAd.isShowing()) {
                        currentAd.hide();
                    }
                    if (containerShown) {
                        containerShown = false;
                        removeView(currentAd);
                    }
                    // The banner is hidden, removed and destroyed before the reference is dropped,
                    // so its network view is released before the next slot loads.
                    currentAd.destroy();
                    currentAd = null;
                }
                // While stopped, the next slot waits until start2 finds currentAd null.
                if (started) {
                    tryNextAdSlot();
                }
                break;
            }
            case AdHandler.HIDE_AD: {
                hideAd();
                break;
            }
        }
    }

    public final boolean hasAds() {
        return hasSlots;
    }

    public final void start2() {
        // Returns when the container is disabled, or when it is already started with no timed
        // hide; with resumeTime at zero, a second start2 does nothing.
        if (!hasSlots || (started && resumeTime == 0)) return;
        started = true;
        if (0 > -1) { // 0 means the ad is never hidden on a timer
            resumeTime = 0;
        }
        // Cancels any pending timed hide before deciding what to show.
        handler.removeMessages(AdHandler.HIDE_AD);
        // There are three cases: a loaded banner is shown, a missing banner means a new slot is
        // picked, and a built banner that has not had layout gets it now.
        if (adReady) {
            showAd();
            if (resumeTime > 0) {
                handler.sendEmptyMessageDelayed(AdHandler.HIDE_AD, resumeTime);
            }
        } else if (currentAd == null) {
            tryNextAdSlot();
        } else if (!adRequested) {
            startAd();
        }
    }

    public final void stop() {
        if (!started || !hasSlots) return;
        started = false;
        // Only a loaded banner is hidden; a banner that is still loading keeps loading while the
        // container is stopped.
        handler.removeMessages(AdHandler.HIDE_AD);
        if (adReady) {
            hideAd();
        }
    }

    public final void resumeAd() {
        userVisible = true;
        // Shows the banner only after it has loaded and the container reveal has run; before that,
        // RevealAdRunnable calls show once userVisible is set.
        if (adReady && currentAd != null && !currentAd.isShowing()
                && visible) {
            currentAd.show();
        }
    }

    public final void pauseAd() {
        if (adReady && currentAd != null && currentAd.isShowing()) {
            currentAd.hide();
        }
        // Cleared after hiding, so a later reveal does not call show.
        userVisible = false;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Picks up a slot that tryNextAdSlot parked before the view had a window; posting delays
        // the load until this callback has returned.
        if (pendingAd != null) {
            AdConfig ac = pendingAd;
            post(new AttachAdRunnable(this, ac));
            pendingAd = null;
        }
    }
}
