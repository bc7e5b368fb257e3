/*
 * Marks the menu opened as soon as the overlay's circular reveal begins and, when a host is set,
 * asks it to load an ad.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class MenuRevealListener extends AnimatorListenerAdapter {
	
	final SideMenuView menu;
	
	MenuRevealListener(SideMenuView menu) {
		this.menu = menu;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		
		menu.opened = true;
		if(menu.host != null){
			menu.host.loadAd();
		}
	}
}
