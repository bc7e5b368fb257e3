/*
 * Turns sensor readings into a compass heading in degrees and passes it to a callback that is held
 * only weakly. The constructor looks up the sensors and computes declination if a fix is given. It
 * also starts a dedicated HandlerThread, on which startListening registers for accelerometer and
 * magnetometer events, or for the orientation sensor when either of those is missing. Each event
 * is smoothed by a low-pass filter and turned into an azimuth, which is then inverted, offset for
 * screen rotation, mirrored when gravity's z is negative and reduced by declination when true
 * north is on. Callers pair startListening with stopListening and call destroySensorsThread once
 * finished.
 */
package com.lanrano.compass.sensors;

import android.app.Activity;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import com.lanrano.helper.ScreenInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Compass implements SensorEventListener {
	/**
	 * Low-pass factor: each sample moves the filtered value 10% of the way toward the raw value,
	 * e.g. filtered 10.0 and raw 9.0 give 9.9.
	 */
	private static final float ALPHA = .1f;

	public interface CompassCallback {
		public void onCCNewData(double degrees);

		public void onCCCalibrated(boolean newAccuracy);
	}

	private SensorManager sensorManager;
	private Sensor accelerometer, magnetometer, typeOrientation;
	private boolean isAlreadyListening,
			errorReadingSensorsData, isTrueNorth, canCalibrate;
	/**
	 * Gravity starts from a preset vector so a heading can be computed before the first
	 * accelerometer sample, while mGeomagnetic stays null until the first event in the combined
	 * branch.
	 */
	private float[] mGravity = new float[] { -.072f, .814f, 10.26f },
			mGeomagnetic;
	private final float rotationMatrix[] = new float[9];
    private final float inclinationMatrix[] = new float[9];
	private float[] orientation = new float[3];
	private HandlerThread handlerThread;
	private Handler handler;
	private double trueNorthDeclination;
	/**
	 * Weak so the compass does not keep the callback alive; every use checks get() for null.
	 */
	private WeakReference<CompassCallback> callback;
	
	private Display display;
	private Method getRotation;
	/**
	 * rotate is a 0 or 180 degree offset added to each heading; displayOrientation is the last
	 * display rotation seen.
	 */
	private int rotate, displayOrientation;
	
	public Compass(Context ctx, CompassCallback cb,
			Activity activity, Location location) {
		callback = new WeakReference<Compass.CompassCallback>(cb);

		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		typeOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (location != null) {
			updateDeclination(location);
		}
		// Sensor events are delivered on this thread's looper, so onSensorChanged and both
		// callbacks run off the main thread.
		handlerThread = new HandlerThread("sensor's thread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		
		display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// If the reflective lookup fails, getRotation stays null and displayOrientation 0; any
		// later invoke then throws, which onSensorChanged catches and ignores.
		try {
			getRotation = Display.class.getMethod("getRotation");
			displayOrientation = (Integer) getRotation.invoke(display);
		} catch (Exception e) {
		}
	}

	public void startListening() {
		// The flag prevents registering twice; isAvailable blocks registration when neither sensor
		// set exists.
		if (!isAlreadyListening && isAvailable()) {
			if (usePreciseSensors()) {
				sensorManager.registerListener(this, accelerometer,
						SensorManager.SENSOR_DELAY_GAME, handler);
				sensorManager.registerListener(this, magnetometer,
						SensorManager.SENSOR_DELAY_GAME, handler);
			} else {
				sensorManager.registerListener(this, sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_GAME, handler);
			}
			isAlreadyListening = true;
		}
	}

	public void stopListening() {
		if (isAlreadyListening) {
			// Unregisters every sensor this listener holds in one call.
			sensorManager.unregisterListener(this);
			isAlreadyListening = false;
		}
	}
	
	public void destroySensorsThread() {
		// Ends the event thread for good; a HandlerThread cannot be restarted, so call this only
		// when the compass is done.
		handlerThread.getLooper().quit();
	}

	/**
	 * The magnetic declination at the given fix, for true north.
	 */
	public void updateDeclination(Location location) {
		GeomagneticField geoField = new GeomagneticField(
			(float) location.getLatitude(),
			(float) location.getLongitude(),
			(float) location.getAltitude(),
			System.currentTimeMillis()
		);
		double declination = geoField.getDeclination();
		// Normalized to 0..360, e.g. -4.5 becomes 355.5, which is the same shift modulo 360.
		if (declination < 0) {
			declination += 360;
		}
		trueNorthDeclination = declination;
	}

	public void toggleTrueNorth(boolean isTrueNorthActive) {
		isTrueNorth = isTrueNorthActive;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		CompassCallback cb = callback.get();
		
		// canCalibrate records that an accuracy-0 report was already sent, so the callback fires
		// once on entering that state (false) and once on leaving it (true), not on every change.
		if (accuracy == 0 && !canCalibrate) {
			if (cb != null) cb.onCCCalibrated(false);
			canCalibrate = true;
		} else if (accuracy != 0 && canCalibrate) {
			if (cb != null) cb.onCCCalibrated(true);
			canCalibrate = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		
		int type = event.sensor.getType();
		double degrees = 0;
		CompassCallback cb = callback.get();
		
		switch (type) {
		case Sensor.TYPE_ACCELEROMETER:
			// Accuracy-0 samples are not blended into gravity, but the heading is still recomputed
			// below.
			if (event.accuracy != 0) {
				mGravity[0] += ALPHA * (event.values[0] - mGravity[0]);
				mGravity[1] += ALPHA * (event.values[1] - mGravity[1]);
				mGravity[2] += ALPHA * (event.values[2] - mGravity[2]);
			}
			// falls through: recompute the heading with the latest readings
		case Sensor.TYPE_MAGNETIC_FIELD:
			// Starts at zeros, so the filter climbs toward real values over several magnetic
			// events; after one event each component is 10% of the raw value.
			if (mGeomagnetic == null)
				mGeomagnetic = new float[3];
			if (type == Sensor.TYPE_MAGNETIC_FIELD) {
				mGeomagnetic[0] += ALPHA * (event.values[0] - mGeomagnetic[0]);
				mGeomagnetic[1] += ALPHA * (event.values[1] - mGeomagnetic[1]);
				mGeomagnetic[2] += ALPHA * (event.values[2] - mGeomagnetic[2]);
			}

			if (mGravity == null || mGeomagnetic == null) {
				errorReadingSensorsData = true;
				return;
			}

			degrees = extractDegrees(mGravity, mGeomagnetic);
			errorReadingSensorsData = false;
			break;
		case Sensor.TYPE_ORIENTATION: // Only used on devices with only one
										// sensor
			degrees = event.values[0];
		}
		
		// Inverts the angle for both sensor paths, e.g. azimuth 90 becomes 270.
		degrees = 360 - degrees;

		try  {
			arrowRotation();
		} catch (Exception e)  {
		}
		
		// Adds the 0 or 180 offset kept by arrowRotation.
		degrees += rotate;
		
		// Applies only on the two-sensor path: a negative filtered z mirrors the angle again, e.g.
		// 270 becomes 90.
		if (usePreciseSensors() && mGravity != null
				&& mGravity[2] < 0) {
			degrees = 360 - degrees;
		}
		if (isTrueNorth)
			degrees -= trueNorthDeclination;
		if (cb != null) cb.onCCNewData(degrees);
	}

	private void arrowRotation() throws IllegalAccessException, InvocationTargetException  {
		// Only at screen size 4 and above: any rotation change, including a 90 degree one, stores
		// the new rotation and toggles rotate between 0 and 180.
		if (ScreenInfo.getSize() >= 4 && (Integer) getRotation.invoke(display) != displayOrientation)  {
			displayOrientation = (Integer) getRotation.invoke(display);
			
			if (rotate != 0)  {
				rotate -= 180;
			} else  {
				rotate += 180;
			}
		}
	}
	
	public boolean isAvailable() {
		return (accelerometer != null && magnetometer != null)
				|| typeOrientation != null;
	}

	public boolean errorReadingSensorsData() {
		return errorReadingSensorsData;
	}

	private boolean usePreciseSensors() {
		return accelerometer != null && magnetometer != null;
	}

	// Extracting orientation degrees from 3D field
	private double extractDegrees(float[] mGravity, float[] mGeomagnetic) {
		// Fills both matrices from the filtered vectors; on false the method returns 0.
		boolean isSuccessful = SensorManager.getRotationMatrix(rotationMatrix,
				inclinationMatrix, mGravity, mGeomagnetic);

        double degree = 0;
        
		if (isSuccessful) {
			SensorManager.getOrientation(rotationMatrix, orientation);
            // getOrientation gives the azimuth in radians from -π to π, e.g. -0.5 rad is about
            // -28.6 degrees and becomes 331.4.
            degree = Math.toDegrees(orientation[0]);
            if (degree < 0) {
                degree += 360;
            }
		}
		
		return degree;
	}
}
