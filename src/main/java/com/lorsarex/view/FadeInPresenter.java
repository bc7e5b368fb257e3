/*
 * Shows the popup at full size with a 150 ms fade from transparent to opaque. The start of the
 * fade is posted to the slot's container, and the call reports whether that post worked.
 */
package com.lorsarex.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public final class FadeInPresenter implements PromoPresenter {
	@Override
	public final RelativeLayout.LayoutParams createLayoutParams() {
		// In RelativeLayout.LayoutParams, -1 is MATCH_PARENT for both width and height.
		return new RelativeLayout.LayoutParams(-1, -1);
	}
	
	@Override
	public final boolean animateIn(AppListView popup, PromoLauncher launcher, PromoSlot slot) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(150L);
		animation.setAnimationListener(new FadeEndListener(this, launcher));
		popup.setAnimation(animation);
		return slot.postRunnable(new StartAnimationTask(this, popup, animation));
	}
	
}
