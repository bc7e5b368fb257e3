/*
 * Hooks the compass view's fade-in animation: at start it prepares owner.compassView for
 * animating, at end it disables its layer, and each step then calls the matching static
 * CompassPanel callback.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanrano.helper.ScaleHelper;

final class FadeInListener extends AnimatorListenerAdapter {
	final CompassPanel owner;
	FadeInListener(final CompassPanel owner){
		this.owner = owner;
	}
	@Override
	public final void onAnimationEnd(final Animator animation) {
		super.onAnimationEnd(animation);

		ScaleHelper.disableLayer(owner.compassView);
		CompassPanel.onFadeInEnd(owner);
	}
	@Override
	public final void onAnimationStart(final Animator animation) {
		super.onAnimationStart(animation);

		ScaleHelper.prepareForAnimation(owner.compassView);
		CompassPanel.onFadeInStart(owner);
	}

}
