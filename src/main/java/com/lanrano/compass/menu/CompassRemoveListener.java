package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanrano.helper.ScaleHelper;

/**
 * This listener is attached to the animation that slides the scrollView out.
 * 
 * While the animation runs, the panel is marked as busy.
 * 
 * When the animation ends, this instance will remove the scrollView
 * from its parent and, if requested, hide the compass view.
 */
final class CompassRemoveListener extends AnimatorListenerAdapter {
	final SideMenuView panel;
	final boolean hideOnEnd;
	

	/**
	 * Creates a new listener for a SideMenuView scrollView.
	 */
	CompassRemoveListener(SideMenuView panel, boolean hideOnEnd) {
		this.panel = panel;
		this.hideOnEnd = hideOnEnd;
	}

	/**
	 * Marks the panel as busy.
	 */
	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		// The panel stays busy for the whole slide-out.
		panel.busy = true;
	}

	/**
	 * Removes the scrollView from the panel.
	 */
	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// onAnimationEnd also runs after cancel(), so the flag is cleared and the scrollView
		// removed even when the slide is cancelled.
		panel.busy = false;
		
		// The layer is dropped before the removal. onScrollViewRemoved runs only after the
		// scrollView has left the panel.
		ScaleHelper.disableLayer(panel);
		panel.removeView(panel.scrollView);
		panel.onScrollViewRemoved();
		if (hideOnEnd) {
			// The compass is hidden only after the scrollView is gone.
			panel.host.hideCompass();
		}
	}
}
