/*
 * Sends one HTTP GET per URL in array order and logs each attempt. If one request fails, the
 * failure is logged and the loop moves on to the next URL.
 */
package com.millennialmedia.android;

final class EventLoggerTask implements Runnable
{
    final String[] urls;

    EventLoggerTask(String[] urls)
    {
        this.urls = urls;
    }

    @Override
    public final void run()
    {
        // A null array throws NullPointerException here, and an empty array sends nothing.
        for (String urlText : this.urls)
        {
            MMLog.log(TAG, String.format("Logging event to: %s", urlText));
            try
            {
                HttpGetRequest request = new HttpGetRequest();
                request.send(urlText);
            }
            catch (Exception e)
            {
                MMLog.log(TAG, "Logging request failed.", e);
            }
        }
    }

    private static final String TAG = "HttpGetRequest";
}
