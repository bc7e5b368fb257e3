/*
 * Waits for the fade-in to end and then hands control back to the launcher. The start and repeat
 * events are ignored.
 */
package com.lorsarex.view;

import android.view.animation.Animation;

final class FadeEndListener implements Animation.AnimationListener {
	final FadeInPresenter	presenter;
	final PromoLauncher				launcher;
	final boolean							resumeFlag;
	
	FadeEndListener(FadeInPresenter presenter, PromoLauncher launcher) {
		this.presenter = presenter;
		this.launcher = launcher;
		// This is fixed at false, so when the fade ends, completeShow hides the overlay and does
		// not dismiss the popup.
		resumeFlag = false;
	}

	@Override
	public final void onAnimationRepeat(Animation a) {}

	@Override
	public final void onAnimationStart(Animation a) {}
	
	@Override
	public final void onAnimationEnd(Animation a) {
		launcher.scheduleShow(resumeFlag);
	}
}
