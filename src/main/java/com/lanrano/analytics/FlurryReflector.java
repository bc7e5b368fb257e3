/*
 * Starts and ends Flurry analytics sessions without a compile-time dependency. The first
 * startSession that passes its checks looks up FlurryAgent's methods by reflection, and later
 * calls reuse them. Location reporting is switched off before each session starts. endSession does
 * nothing until a startSession call has found the methods, and every reflection error is
 * swallowed.
 */
package com.lanrano.analytics;

import android.content.Context;

import java.lang.reflect.Method;

public final class FlurryReflector {

    private static boolean checked;
    private static Method onStartSessionMethod;
    private static Method onEndSessionMethod;
    private static Method setReportLocationMethod;

    public static void endSession(Context context) {
        if (onEndSessionMethod != null) {
            try {
                onEndSessionMethod.invoke(null, context);
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    public static void startSession(Context context, String key, int minSdk) {
        // A minSdk below 10 or a null key skips even the lookup; for example, minSdk 9 never loads
        // the class.
        if (minSdk < 10 || key == null) {
            return;
        }
        if (!checked) {
            checked = true;
            try {
                Class<?> flClass = Class.forName("com.flurry.android.FlurryAgent");
                onStartSessionMethod = flClass.getMethod("onStartSession", new Class[]{Context.class, String.class});
                onEndSessionMethod = flClass.getMethod("onEndSession", new Class[]{Context.class});
                setReportLocationMethod = flClass.getMethod("setReportLocation", new Class[]{Boolean.TYPE});
            } catch (Exception ex) {
                //ignore
            }
        }
        if (onStartSessionMethod != null) {
            try {
                setReportLocationMethod.invoke(null, new Object[]{false});
                onStartSessionMethod.invoke(null, new Object[]{context, key});
            } catch (Exception ee) {
                //ignore
            }
        }
    }
}
