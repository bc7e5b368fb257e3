/*
 * Handles a tap on the calibration overlay's close bar: it mutes further calibration overlays,
 * removes the one on screen, and schedules CalibrationReenableRunnable to restore the flag later.
 */
package com.lanrano.compass.menu;

import android.content.Context;
import android.view.View;

final class CalibrationCloseListener implements View.OnClickListener {
	final CompassLayout owner;
	final Context context;
	CalibrationCloseListener(final CompassLayout owner, final Context context){
		this.owner = owner;
		this.context = context;
	}
	@Override
	public final void onClick(View v){
		owner.calibrationMessageEnabled = (false);
		owner.postDelayed(new CalibrationReenableRunnable(this), 60000); // Show message again after 1 minute
		owner.screen.removeView(owner.calibrationOverlay);
	}

}
