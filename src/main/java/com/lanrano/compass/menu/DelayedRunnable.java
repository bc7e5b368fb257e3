/*
 * Defers CompassPanel.onDelayedRun for its panel until the runnable executes.
 */
package com.lanrano.compass.menu;

final class DelayedRunnable implements Runnable {
	final CompassPanel owner;
	DelayedRunnable(final CompassPanel owner){
		this.owner = owner;
	}
	@Override
	public final void run() {
		CompassPanel.onDelayedRun(owner);
	}

}
