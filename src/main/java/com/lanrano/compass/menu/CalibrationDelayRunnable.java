/*
 * Runs 2.5 seconds after CompassLayout is created; if the compass sensor has no sensors or reports
 * itself unavailable, it stops listening and shows an error dialog whose OK button finishes the
 * activity.
 */
package com.lanrano.compass.menu;

import android.app.AlertDialog;
import android.content.Context;

import com.lanrano.compass.R;

final class CalibrationDelayRunnable implements Runnable {
	final CompassLayout owner;
	final Context context;
	CalibrationDelayRunnable(final CompassLayout owner, final Context context){
		this.owner = owner;
		this.context = context;
	}
	@Override
	public final void run() {
		if( !owner.compassSensor.hasSensors() || owner.compassSensor.isUnavailable()){
			// No sensors, stop listening
			owner.compassSensor.stopListening();
			// errorShown limits the dialog to one per layout, even if this check runs again.
			if( !owner.errorShown){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.error));
				builder.setMessage(context.getString(R.string.error_device_message));
				builder.setPositiveButton(android.R.string.ok, new FinishDialogListener(owner, context));
				builder.show();
				owner.errorShown = true;
			}
		}
	}

}
