/*
 * When the indicator animation ends, it removes owner.tutorialOverlay from the panel and then
 * calls CompassPanel.onRemoveIndicatorEnd.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RemoveIndicatorListener extends AnimatorListenerAdapter {
	final CompassPanel owner;
	RemoveIndicatorListener(final CompassPanel owner){
		this.owner = owner;
	}
	@Override
	public final void onAnimationEnd(final Animator animation) {
		super.onAnimationEnd(animation);
		owner.removeView(owner.tutorialOverlay);
		CompassPanel.onRemoveIndicatorEnd(owner);
	}

}
