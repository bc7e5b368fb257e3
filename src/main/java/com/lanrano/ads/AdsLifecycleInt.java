/*
 * Declares hooks that pass each Activity lifecycle event and the back press to an ad component,
 * which returns a boolean for the back press.
 */
package com.lanrano.ads;

import android.app.Activity;

public interface AdsLifecycleInt {
    void onLifecycleCreate(final Activity act);
    void onLifecycleResume(final Activity act);
    void onLifecycleStart(final Activity act);
    void onLifecyclePause(final Activity act);
    void onLifecycleStop(final Activity act);
    void onLifecycleDestroy(final Activity act);
    boolean onLifecycleBackPressed(final Activity act);
}
