/*
 * When the fade-out ends, it finishes owner.compassView and removes it from the panel before
 * CompassPanel.onFadeOutEnd runs.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeOutListener extends AnimatorListenerAdapter {
	final CompassPanel owner;
	FadeOutListener(final CompassPanel owner){
		this.owner = owner;
	}
	@Override
	public final void onAnimationEnd(final Animator animation) {
		super.onAnimationEnd(animation);

		owner.compassView.finish();
		owner.removeView(owner.compassView);

		CompassPanel.onFadeOutEnd(owner);
	}

}
