/*
 * Swallows every touch on the view it is attached to by returning true, so nothing beneath reacts.
 */
package com.lanrano.compass.menu;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	final CompassLayout owner;
	ConsumeTouchListener(final CompassLayout owner){
		this.owner = owner;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event){
		return true; // Consume event
	}

}
