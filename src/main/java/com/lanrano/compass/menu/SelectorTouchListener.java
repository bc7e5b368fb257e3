package com.lanrano.compass.menu;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

final class SelectorTouchListener implements View.OnTouchListener {
	final SkinSelector selector;
	
	/**
	 * Basic constructor.
	 */
	SelectorTouchListener(SkinSelector selector) {
		this.selector = selector;
	}
	
	/**
	 * Displays the skin dots at touch.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN and ACTION_UP are handled; every other action leaves the dots as they
		// are.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (selector.skinTabBar != null) {
					// Don't bother trying if it is already showing it's juice
					if (selector.showAnimator != null && selector.showing) {
						// Do nothing
					} else {
						// Stop any hiding
						if (selector.hideAnimator != null) {
							// A pending hide is cancelled so it cannot fade out the dots again
							// right after they are shown.
							if (selector.hideScheduled) {
								selector.hideAnimator.cancel();
							}
						}
						
						// The fade runs from the current alpha up to 1 over 500 ms.
						selector.showAnimator = ObjectAnimator.ofFloat(selector.skinTabBar, "alpha", 1f);
						selector.showAnimator.addListener(new ShowAnimationListener(selector));
						selector.showAnimator.setDuration(500);
						selector.showAnimator.start();
						selector.showing = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (selector.skinTabBar != null) {
					// The hide is scheduled 3 s after the finger lifts. If one is already pending,
					// that one is cancelled and scheduled again from this lift.
					if (selector.skinTabBar != null && (selector.hideAnimator == null || selector.hideScheduled == false)) {
						selector.hideAnimator = ObjectAnimator.ofFloat(selector.skinTabBar, "alpha", 0f);
						selector.hideAnimator.addListener(new HideAnimationListener(selector));
						selector.hideAnimator.setStartDelay(3000);
						selector.hideAnimator.setDuration(500);
						selector.hideAnimator.start();
						selector.hideScheduled = true;
					} else {
						selector.hideAnimator.cancel();
						selector.hideAnimator.start();
						selector.hideScheduled = true;
					}
				}
				break;
		}
		
		// Returns false so the pager still receives the touch and can swipe.
		return false;
	}
}
