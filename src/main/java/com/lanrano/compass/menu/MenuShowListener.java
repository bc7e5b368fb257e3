/*
 * Below API 21 the overlay shows with a slide and fade instead of a reveal; when that starts, this
 * marks the menu opened and asks any host to load an ad.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class MenuShowListener extends AnimatorListenerAdapter {
	
	final SideMenuView menu;
	
	MenuShowListener(SideMenuView menu) {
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
