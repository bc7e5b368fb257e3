package com.lanrano.compass;

import android.os.Handler;
import android.os.Looper;

import com.lanrano.compass.sensors.Compass;

/**
 * Main's compass: the headings of sensors.Compass handed to Main.onSensorChange on the UI thread,
 * as whole degrees 0..360.
 */
class CompassSensor implements Compass.CompassCallback {
	private final Main main;
	private final Compass compass;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	CompassSensor(Main main) {
		this.main = main;
		compass = new Compass(main, this, main, null);
	}

	/**
	 * Starts listening; false when the phone has no compass sensor.
	 */
	boolean resume() {
		if (!compass.isAvailable()) return false;
		compass.startListening();
		return true;
	}

	void pause() {
		compass.stopListening();
	}

	@Override
	public void onCCNewData(double degrees) {
		// Compass gives the dial's rotation, the heading inverted; Main wants the heading itself.
		double heading = (360 - degrees) % 360;
		if (heading < 0) heading += 360;
		final int whole = (int) Math.round(heading);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				main.onSensorChange(whole);
			}
		});
	}

	@Override
	public void onCCCalibrated(boolean newAccuracy) {
	}
}
