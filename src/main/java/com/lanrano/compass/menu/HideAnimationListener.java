package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * This listener will simply clear the hide flag
 * so a new hide animation can be scheduled the next time the selector gets touched.
 */
final class HideAnimationListener extends AnimatorListenerAdapter {
	final SkinSelector selector;
	
	/**
	 * Basic constructor.
	 */
	HideAnimationListener(SkinSelector selector) {
		this.selector = selector;
	}

	/**
	 * Clears the flag once the animation has ended.
	 */
	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// Android animators call onAnimationEnd after cancel() too, so a cancelled hide also
		// clears the flag.
		selector.hideScheduled = false;
	}
}
