package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanrano.helper.ScaleHelper;

/**
 * This listener is attached to the animation of the scrollView.
 */
final class TutorialFadeListener extends AnimatorListenerAdapter {
	final SideMenuView panel;

	/**
	 * Creates a new listener for a SideMenuView scrollView.
	 */
	TutorialFadeListener(SideMenuView panel) {
		this.panel = panel;
	}

	/**
	 * Makes the scrollView visible before it gets animated.
	 */
	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		// The scrollView is made visible at the start, so the first animated frame is already
		// drawn.
		panel.scrollView.setVisibility(View.VISIBLE);
		// While it animates, the hardware layer sits on the scrollView instead of the panel.
		ScaleHelper.disableLayer(panel);
		ScaleHelper.enableLayer(panel.scrollView);
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// The layer lasts only for the animation's duration.
		ScaleHelper.disableLayer(panel.scrollView);
	}
}
