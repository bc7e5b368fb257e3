/*
 * Delivers messages on the given looper to the AdsManager, held only weakly so queued messages
 * cannot keep it alive; once it is collected, messages are dropped.
 */
package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class HN extends Handler {
	private final WeakReference<AdsManager> managerRef;
	public HN(final AdsManager manager, final Looper looper) {
		super(looper);
		managerRef = new WeakReference<>(manager);
	}
	
	@Override
	public void handleMessage(final Message msg) {
		AdsManager m = managerRef.get();
		if (m != null) {
			m.handleMessage(msg);
		}
	}
}
