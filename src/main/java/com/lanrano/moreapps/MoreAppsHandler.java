/*
 * Forwards each message's what, arg1 and obj to a MoreApps held weakly, so queued messages don't
 * keep it alive; once it has been collected, messages are dropped.
 */
package com.lanrano.moreapps;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MoreAppsHandler extends Handler {
	private WeakReference<MoreApps> cb;

	public MoreAppsHandler(MoreApps ma) {
		cb = new WeakReference<MoreApps>(ma);
	}

	public void handleMessage(Message msg) {
		MoreApps ma = cb.get();
		if (ma != null) {
			ma.handleMessage(msg.what, msg.arg1, msg.obj);
		}
	}
}
