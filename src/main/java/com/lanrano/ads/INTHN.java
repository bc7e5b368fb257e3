/*
 * Does the same forwarding for IntAdsManager: messages run on the given looper and reach its
 * handleMessage only while the manager has not been garbage collected.
 */
package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class INTHN extends Handler {
	private final WeakReference<IntAdsManager> managerRef;
	public INTHN(final IntAdsManager manager, final Looper looper) {
		super(looper);
		managerRef = new WeakReference<>(manager);
	}
	
	@Override
	public void handleMessage(final Message msg) {
		IntAdsManager m = managerRef.get();
		if (m != null) {
			m.handleMessage(msg);
		}
	}
}
