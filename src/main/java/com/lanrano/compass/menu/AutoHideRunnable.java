package com.lanrano.compass.menu;

import android.animation.ObjectAnimator;

/**
 * Hides the dots after a small delay.
 * This is essential when first starting the app.
 */
final class AutoHideRunnable implements Runnable {
	final SkinSelector selector;
	
	/**
	 * Basic constructor.
	 */
	AutoHideRunnable(SkinSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final void run() {
		if (selector.skinTabBar != null) {
			// This mirrors ACTION_UP in SelectorTouchListener. A hide is scheduled unless one is
			// pending, in which case that one is cancelled.
			if (selector.skinTabBar != null && (selector.hideAnimator == null || selector.hideScheduled == false)) {
				selector.hideAnimator = ObjectAnimator.ofFloat(selector.skinTabBar, "alpha", 0f);
				selector.hideAnimator.addListener(new HideAnimationListener(selector));
				// After the selector is built, the dots stay visible for 3 s and then fade out
				// over 500 ms.
				selector.hideAnimator.setStartDelay(3000);
				selector.hideAnimator.setDuration(500);
				selector.hideAnimator.start();
				selector.hideScheduled = true;
			} else {
				selector.hideAnimator.cancel();
			}
		}
	}
}
