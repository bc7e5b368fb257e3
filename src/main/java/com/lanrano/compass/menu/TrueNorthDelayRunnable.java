/*
 * Fades in the true-north toggle only if a last known location exists; otherwise it leaves the
 * toggle unchanged.
 */
package com.lanrano.compass.menu;

final class TrueNorthDelayRunnable implements Runnable {
	final CompassLayout owner;
	TrueNorthDelayRunnable(final CompassLayout owner){
		this.owner = owner;
	}
	@Override
	public final void run() {
		if( owner.locationSource.getLastLocation() != null)
			owner.trueNorthToggle.fade(true);

	}

}
