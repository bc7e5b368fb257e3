/*
 * Holds what one redirection needs: the source url, the resolved uri, the ad id, a weakly held
 * context and extra data. It also supplies default hooks that HttpRedirectionTask consults, and
 * subclasses can override them.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;

class HttpRedirection
{
    String url;
    Uri uri;
    long adId;
    /**
     * Held weakly, so a pending task does not keep the context alive.
     */
    WeakReference<Context> contextRef;
    String extraData;

    public HttpRedirection() {
    }

    /**
     * Returning false lets mmvideo URIs go on to VideoHandler.
     */
    public boolean isUriHandled(Uri uri) {
        return false;
    }

    /**
     * Null means run attaches no settings extra to the intent.
     */
    public AdSettings getSettings() {
        return null;
    }

    public void onFinish() {

    }

    public boolean shouldStartActivity() {
        return true;
    }

    public boolean isBlocked() {
        return false;
    }

    public void logStartActivity(Uri uri) {
        MMLog.info(TAG, String.format("Starting activity for %s", uri) );
    }

    private static final String TAG = "HttpRedirection";
}
