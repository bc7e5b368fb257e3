/*
 * Handles taps on the menu button by asking the panel to show the compass.
 */
package com.lanrano.compass.menu;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
	final CompassLayout owner;
	MenuClickListener(final CompassLayout owner){
		this.owner = owner;
	}
	@Override
	public final void onClick( View v){
		owner.menuButton.getTop();
		owner.screen.showCompass();
	}

}
