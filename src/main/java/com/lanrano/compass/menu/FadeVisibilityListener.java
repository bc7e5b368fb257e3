/*
 * Listens for the end of a TrueNorthView alpha fade and, when the fade was outward, sets the view
 * GONE.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeVisibilityListener extends AnimatorListenerAdapter {
	final TrueNorthView view;
	final boolean visible;
	
	FadeVisibilityListener(TrueNorthView view, boolean show) {
		this.view = view;
		this.visible = show;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// Fade-ins change nothing here.
		if (visible == false) {
			view.setVisibility(View.GONE);
		}
	}
}
