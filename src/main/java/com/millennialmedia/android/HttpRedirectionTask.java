/*
 * Turns an HttpRedirection's url into a started activity. run unwraps the url and stores the
 * parsed Uri back on the handler. It then either passes mmvideo links to VideoHandler or asks
 * createLaunchIntent for an Intent chosen by scheme. That intent gets the handler's settings and
 * is launched unless it names InlineVideoActivity or the handler vetoes the launch. Both the
 * handler and its context are held weakly, so the work stops quietly at whichever step finds one
 * of them collected.
 */
package com.millennialmedia.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Resolves a redirected URL and starts the activity that matches its scheme.
 */
final class HttpRedirectionTask implements Runnable
{
    /**
     * Weak so a queued task does not keep the handler alive; run does nothing once the handler has
     * been collected.
     */
    final WeakReference<HttpRedirection> handlerRef;

    HttpRedirectionTask(WeakReference<HttpRedirection> handlerRef)
    {
        this.handlerRef = handlerRef;
    }

    @Override
    public final void run()
    {
        HttpRedirection self = handlerRef.get();
        if (self != null)
        {
            // A null result ends the task without logging or launching anything.
            String resolvedUrl = UrlUnwrapper.unwrap(self.url);
            if (resolvedUrl != null)
            {
                // Stored on the handler before createLaunchIntent runs, because that method reads
                // redirectionHandler.uri rather than taking the Uri as an argument; moving this
                // later would build the intent from a stale or null uri.
                self.uri = Uri.parse(resolvedUrl);
                if (self.uri != null)
                {
                    // A collected context ends the task silently, before any intent is built or
                    // any analytics are tracked.
                    Context context = self.contextRef.get();
                    if (context != null)
                    {
                        Intent launchIntent = null;
                        // A null scheme, like the mmvideo path, leaves launchIntent null, so
                        // nothing below runs.
                        String scheme = self.uri.getScheme();
                        if (scheme != null)
                        {
                            if (scheme.equalsIgnoreCase("mmvideo"))
                            {
                                // The handler's isUriHandled can claim the URI first; otherwise
                                // VideoHandler receives the URI's host together with the handler
                                // itself.
                                if (!self.isUriHandled(self.uri))
                                {
                                    VideoHandler.handle(context, self.uri.getHost(), self);
                                }
                            }
                            else
                            {
                                launchIntent = createLaunchIntent(self);
                            }
                        }

                        if (launchIntent != null)
                        {
                            // Settings are attached only when the handler supplies them; the base
                            // HttpRedirection returns null, so its intents carry no settings
                            // extra.
                            AdSettings settings = self.getSettings();
                            if (launchIntent != null && settings != null)
                            {
                                // extraData overwrites the settings' own value only when it is
                                // non-null, so a null here keeps whatever the settings already
                                // held.
                                if (self.extraData != null)
                                {
                                    settings.extraData = self.extraData;
                                }

                                launchIntent.putExtra("settings", settings);
                            }

                            // Intents whose class extra names InlineVideoActivity are built but
                            // not launched here. Intents with no class extra, such as the
                            // ACTION_VIEW ones, pass this check.
                            String launchClass = launchIntent.getStringExtra("class");
                            if (launchClass == null || !launchClass.equals(InlineVideoActivity.class.getCanonicalName()))
                            {
                                try
                                {
                                    Uri uri = self.uri;
                                    // shouldStartActivity lets the handler veto the launch;
                                    // logStartActivity runs only after launch returns without
                                    // throwing.
                                    if (self.shouldStartActivity())
                                    {
                                        ActivityLauncher.launch(context, launchIntent);
                                        self.logStartActivity(self.uri);
                                    }
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    // ActivityNotFoundException is logged and swallowed, so the
                                    // task ends normally when no activity matches the intent.
                                    MMLog.log(TAG, String.format("No activity found for %s", self.uri), e);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Reached when Uri.parse gave null for the unwrapped url; the other early
                    // exits log nothing.
                    MMLog.error(TAG, String.format("Could not start activity for %s", resolvedUrl));
                }
            }
        }
    }

    /**
     * Builds the intent for the handler's URI according to its scheme, or returns null.
     */
    private Intent createLaunchIntent(HttpRedirection redirectionHandler)
    {
        Intent launchIntent = null;
        Uri uri = redirectionHandler.uri;
        // Returns null when the context has been collected, the uri is null or its scheme is null.
        // Otherwise each scheme branch, including the fallback for unknown schemes, assigns an
        // intent. Schemes match with equalsIgnoreCase, so "TEL" and "tel" behave the same.
        Context context = redirectionHandler.contextRef.get();
        if (context != null)
        {
            if (uri != null)
            {
                String scheme = uri.getScheme();
                if (scheme != null)
                {
                    if (scheme.equalsIgnoreCase("market"))
                    {
                        MMLog.log(UTILS_TAG, "Creating Android Market intent.");
                        launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Analytics are tracked while the intent is built, so they are counted
                        // even if run later skips or fails the launch.
                        AnalyticsTracker.track(context, "market", redirectionHandler.adId);
                    }
                    else if (scheme.equalsIgnoreCase("rtsp"))
                    {
                        MMLog.log(UTILS_TAG, "Creating streaming video player intent.");
                        // rtsp links, and http links to video files, open inside MMActivity. The
                        // class extra names the activity to show, and run also checks it before
                        // launching.
                        launchIntent = new Intent(context, MMActivity.class);
                        launchIntent.setData(uri);
                        launchIntent.putExtra("class", "com.millennialmedia.android.VideoPlayerActivity");
                    }
                    else if (scheme.equalsIgnoreCase("tel"))
                    {
                        MMLog.log(UTILS_TAG, "Creating telephone intent.");
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call.
                        launchIntent = new Intent(Intent.ACTION_DIAL, uri);
                        AnalyticsTracker.track(context, "tel", redirectionHandler.adId);
                    }
                    else if (scheme.equalsIgnoreCase("sms"))
                    {
                        MMLog.log(UTILS_TAG, "Creating txt message intent.");
                        String moreInfo = uri.getSchemeSpecificPart();
                        // Example: "sms:123,456?body=Hi" gives recipients "123;456" and body "Hi",
                        // since pos + 6 skips the six characters of "?body=". Without "?body=",
                        // the whole part is the recipient list.
                        int pos = moreInfo.indexOf("?body=");
                        String dest = "";
                        if (pos != -1)
                        {
                            if (moreInfo.length() > pos)
                            {
                                dest = moreInfo.substring(0, pos).replace(',', ';');
                            }
                        }
                        else
                        {
                            dest = moreInfo.replace(',', ';');
                        }
                        // The rebuilt sms: Uri keeps only the recipients, and the body travels
                        // separately as the sms_body extra.
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + dest));
                        if (pos != -1)
                        {
                            launchIntent.putExtra("sms_body", moreInfo.substring(pos + 6));
                        }

                        AnalyticsTracker.track(context, "sms", redirectionHandler.adId);
                    }
                    else if (scheme.equalsIgnoreCase("mailto"))
                    {
                        launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        AnalyticsTracker.track(context, "email", redirectionHandler.adId);
                    }
                    else if (scheme.equalsIgnoreCase("geo"))
                    {
                        MMLog.log(UTILS_TAG, "Creating Google Maps intent.");
                        launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        AnalyticsTracker.track(context, "geo", redirectionHandler.adId);
                    }
                    else if (scheme.equalsIgnoreCase("https"))
                    {
                        // https goes straight to the browser, while http below first checks
                        // whether the link points at a video file.
                        MMLog.log(UTILS_TAG, "Creating launch browser intent.");
                        launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        AnalyticsTracker.track(context, "browser", redirectionHandler.adId);
                    }
                    else if (scheme.equalsIgnoreCase("mmbrowser"))
                    {
                        String url = uri.toString().substring(12);
                        if (url != null && !url.contains("://"))
                        {
                            url = url.replaceFirst("//", "://");
                        }

                        MMLog.log(UTILS_TAG, "MMBrowser - Creating launch browser intent.");
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        AnalyticsTracker.track(context, "browser", redirectionHandler.adId);
                    }
                    else if (scheme.equalsIgnoreCase("http"))
                    {
                        // Only the last path segment is checked, and endsWith is case-sensitive,
                        // so a segment ending in ".MP4" opens the browser instead of the video
                        // player.
                        if (uri.getLastPathSegment() != null &&
                                (uri.getLastPathSegment().endsWith(".mp4") || uri.getLastPathSegment().endsWith(".3gp")))
                        {
                            MMLog.log(UTILS_TAG, "Creating video player intent.");
                            launchIntent = new Intent(context, MMActivity.class);
                            launchIntent.setData(uri);
                            launchIntent.putExtra("class", "com.millennialmedia.android.VideoPlayerActivity");
                            AnalyticsTracker.track(context, "streamingVideo", redirectionHandler.adId);
                        }
                        else
                        {
                            MMLog.log(UTILS_TAG, "Creating launch browser intent.");
                            AnalyticsTracker.track(context, "browser", redirectionHandler.adId);
                            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        }
                    }
                    else
                    {
                        // Unknown schemes get a plain ACTION_VIEW intent with no analytics
                        // tracking.
                        MMLog.log(UTILS_TAG, String.format("Creating intent for unrecognized URI. %s", uri));
                        launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                    }
                }
            }

            if (launchIntent != null)
            {
                // Logged once per call, whether or not an intent was built.
                MMLog.log(UTILS_TAG, String.format("%s resolved to Intent: %s", uri, launchIntent));
            }
            else
            {
                MMLog.log(UTILS_TAG, String.format("%s", uri));
            }
        }

        return launchIntent;
    }

    private static final String TAG = "HttpRedirection";

    private static final String UTILS_TAG = "Utils";
}
