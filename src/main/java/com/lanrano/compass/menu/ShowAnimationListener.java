package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The listener for when the view is being shown.
 */
final class ShowAnimationListener extends AnimatorListenerAdapter {
	final SkinSelector selector;
	
	/**
	 * Basic constructor.
	 */
	ShowAnimationListener(SkinSelector selector) {
		this.selector = selector;
	}

	/**
	 * Ends the showing event.
	 */
	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// This also runs after cancel(), so the next touch can always start a new fade-in.
		selector.showing = false;
	}
}
