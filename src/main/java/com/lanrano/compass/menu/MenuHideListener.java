/*
 * Runs the overlay's hide animation: at start it flags the menu as closing and adds a hardware
 * layer to the overlay; at end it removes the layer, detaches the overlay, hides the compass and
 * clears the flag.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanrano.helper.ScaleHelper;

final class MenuHideListener extends AnimatorListenerAdapter {
	
	final SideMenuView menu;
	
	MenuHideListener(SideMenuView menu) {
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
