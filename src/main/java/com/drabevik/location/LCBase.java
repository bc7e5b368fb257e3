/*
 * Base class whose empty message hook subclasses override.
 */
package com.drabevik.location;

import android.os.Message;

class LCBase {
	public void onHNMessage(Message m) {
	}
}
