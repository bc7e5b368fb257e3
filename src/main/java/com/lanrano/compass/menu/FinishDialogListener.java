/*
 * Closes the activity when the missing-sensor dialog's OK button is pressed; the stored context
 * must be an Activity, or the cast throws ClassCastException.
 */
package com.lanrano.compass.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishDialogListener implements android.content.DialogInterface.OnClickListener {
	final CompassLayout owner;
	final Context context;
	FinishDialogListener(final CompassLayout owner, final Context context){
		this.owner = owner;
		this.context = context;
	}
	@Override
	public final void onClick( DialogInterface dialog, int which){
		((Activity) context).finish();
	}

}
