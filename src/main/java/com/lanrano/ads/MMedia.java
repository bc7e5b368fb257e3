/*
 * Banner slot for the Millennial Media view. layout sizes this frame to 320 by 50 dp, creates the
 * network view with the slot id, adds it and registers this object as its listener. The listener
 * method l maps to reportLoaded and m to reportFailure, while n and o do nothing. destroy removes
 * the view and unregisters this listener.
 */
package com.lanrano.ads;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.millennialmedia.android.cx;
import com.millennialmedia.android.dn;
import com.millennialmedia.android.dw;
import com.millennialmedia.android.dx;
import com.millennialmedia.android.fq;

class MMedia extends AdBanner implements fq {

    private cx mediaView;

    public MMedia(Context context, AdConfig ad, Handler h) {
        super(context, ad, h);
    }

    @Override
    public final boolean isAvailable() {
        // Requires SDK level 10 or higher, so LoadAdRunnable sends FAILED on older devices.
        return getSdkVersion() >= 10;
    }

    @Override
    public final void layout() {
        super.layout();
        try {
            mediaView = new cx(getContext());
            mediaView.a_(adSlot.adId);
            mediaView.setId(dx.a());
            mediaView.c();
            mediaView.a();
            // super.layout has just set WRAP_CONTENT params, so these are not null; they are then
            // fixed to 320 by 50 dp, which is 640 by 100 px at density 2.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = dp(320);
            params.height = dp(50);
            addView(mediaView);
            ((dn) mediaView).a(this);
            dw adProps = new dw();
            ((dn) mediaView).a(adProps);
            mediaView.d();
        } catch (Exception ee) {
            reportFailure();
        }
    }

    @Override
    public final void destroy() {
        if (mediaView != null) {
            try {
                removeView(mediaView);
            } catch (Exception ex) {
                //ignore
            }
            ((dn) mediaView).a((fq) null);
            mediaView = null;
        }
        super.destroy();
    }

    public final void l() {
        reportLoaded();
    }

    public final void m() {
        reportFailure();
    }

    public final void n() {
        // do nothing
    }

    public final void o() {
        // do nothing
    }
}
