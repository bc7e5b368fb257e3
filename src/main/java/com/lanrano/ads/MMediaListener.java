/*
 * Routes the four listener methods to the owning MMediaInt: l and m report a load result of true
 * and false, and n and o report closed with false and true.
 */
package com.lanrano.ads;

import com.millennialmedia.android.fq;

final class MMediaListener implements fq {

    final MMediaInt owner;

    MMediaListener(MMediaInt adView) {
        owner = adView;
    }

    public final void l() {
        owner.reportResult(true);
    }

    public final void m() {
        owner.reportResult(false);
    }

    public final void n() {
        owner.reportClosed(false);
    }

    public final void o() {
        owner.reportClosed(true);
    }
}
