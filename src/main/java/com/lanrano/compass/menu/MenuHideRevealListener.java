/*
 * Listener for the API 21+ circular hide of the overlay: start flags the menu as closing and
 * layers the overlay; end removes the layer and the overlay, hides the compass, then clears
 * closing so dismiss can run again.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanrano.helper.ScaleHelper;

final class MenuHideRevealListener extends AnimatorListenerAdapter {

	final SideMenuView menu;

	MenuHideRevealListener(SideMenuView menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		ScaleHelper.disableHardwareLayer(menu.overlay);

		menu.removeView(menu.overlay);

		menu.host.hideCompass();

		menu.closing = false;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);

		menu.closing = true;
		ScaleHelper.enableHardwareLayer(menu.overlay);
	}
}
