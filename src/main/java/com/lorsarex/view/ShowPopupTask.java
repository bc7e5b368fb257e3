/*
 * Posted to the popup by scheduleShow, so completeShow runs on a later pass of the message queue
 * with the dismiss flag.
 */
package com.lorsarex.view;

final class ShowPopupTask implements Runnable {
	final PromoLauncher	launcher;
	final boolean				showFlag;
	
	ShowPopupTask(PromoLauncher launcher, boolean flag) {
		this.launcher = launcher;
		showFlag = flag;
	}
	
	@Override
	public final void run() {
		launcher.completeShow(showFlag);
	}
}
