/*
 * Posted by CalibrationCloseListener to run a minute after the close tap; it resets
 * calibrationMessageEnabled from the stored preference, which reads as true when the key is
 * absent.
 */
package com.lanrano.compass.menu;

import com.lanrano.helper.PreferencesHelper;

final class CalibrationReenableRunnable implements Runnable {
	final CalibrationCloseListener listener;
	CalibrationReenableRunnable(final CalibrationCloseListener listener){
		this.listener = listener;
	}
	@Override
	public final void run() {
		listener.owner.calibrationMessageEnabled = (PreferencesHelper.getPreferences(listener.context).getBoolean("isCallibrationMessageDisabled", true));
	}

}
