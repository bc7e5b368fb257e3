package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The weak reference lets a collected IntAdsManager drop late messages instead of being kept alive
 * by the queue.
 */
class INTHN extends Handler {
	private final WeakReference<IntAdsManager> cb;
	public INTHN(final IntAdsManager mn, final Looper looper) {
		super(looper);
		cb = new WeakReference<>(mn);
	}
	
	@Override
	public void handleMessage(final Message msg) {
		IntAdsManager m = cb.get();
		if (m != null) {
			m.handleMessage(msg);
		}
	}
}
