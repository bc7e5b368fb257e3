/*
 * Removes the calibration overlay from the panel when calibration becomes available again.
 */
package com.lanrano.compass.menu;

final class CalibrationHideRunnable implements Runnable {
	final CompassLayout owner;
	CalibrationHideRunnable(final CompassLayout owner){
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.screen.removeView(owner.calibrationOverlay);
	}

}
