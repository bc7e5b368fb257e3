package com.drabevik.location;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands each message back to its owner's onHNMessage. The owner is held weakly, so queued
 * messages never keep it alive; messages that arrive after it is collected are dropped.
 */
class HN extends Handler {
	private final WeakReference<LCBase> ownerRef;

	HN(LCBase owner) {
		ownerRef = new WeakReference<>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		LCBase owner = ownerRef.get();
		if (owner != null)
			owner.onHNMessage(msg);
	}
}
