/*
 * Wraps CompassPanel.onOwnerRun for its panel so the call can be posted.
 */
package com.lanrano.compass.menu;

final class OwnerRunnable implements Runnable {
	final CompassPanel owner;
	OwnerRunnable(final CompassPanel owner){
		this.owner = owner;
	}
	@Override
	public final void run() {
		CompassPanel.onOwnerRun(owner);
	}

}
