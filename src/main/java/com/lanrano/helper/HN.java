/*
 * Handler that passes each delivered Message, together with a caller-chosen index, to a callback
 * held only through a weak reference. Once that callback has been collected, messages are dropped
 * without notice.
 */
package com.lanrano.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HN extends Handler {
	private WeakReference<HNCallback> callbackRef;
	/**
	 * Returned with every message so that one callback can tell several handlers apart; the
	 * constructors without an index use 0.
	 */
	private int handlerIndex;

	public HN(HNCallback callback) {
		this.init(0, callback);
	}

	public HN(HNCallback callback, int index) {
		this.init(index, callback);
	}

	public HN(Looper looper, HNCallback callback) {
		super(looper);
		this.init(0, callback);
	}

	public HN(Looper looper, HNCallback callback, int index) {
		super(looper);
		this.init(index, callback);
	}

	@Override
	public void handleMessage(Message msg) {
		HNCallback callback = this.callbackRef.get();

		if(callback != null)
			callback.onHNMessage(msg, this.handlerIndex);
	}

	private void init(int index, HNCallback callback) {
		this.handlerIndex = index;
		this.callbackRef = new WeakReference<HNCallback>(callback);
	}

	public interface HNCallback {
		public void onHNMessage(Message msg, int index);
	}
}
