/*
 * Robolectric tests for Main. start optionally registers an orientation sensor, builds the
 * activity and drains the main looper. feed sends an azimuth to the registered listeners and
 * drains the looper again, so the update posted by CompassSensor reaches Main before any
 * assertion. text reads the string inside a private SimpleTextView field of Main by reflection.
 * The tests cover the labels, the no-sensor fallback, the drawing thread, the wake lock and the
 * banner.
 */
package com.lanrano.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrano.compass.ads.AdsManager;
import com.lanrano.compass.ads.providers.AdmobProvider;
import com.lanrano.compass.views.SimpleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private static ActivityController<Main> start(boolean withSensor) {
		// The sensor has to exist before setup, because CompassSensor.resume returns false when no
		// compass is available.
		if (withSensor)
			shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		// Drains the looper so work posted during setup has run before a test looks at the views.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	static void feed(float azimuth) {
		SensorEvent event = SensorEventBuilder.newBuilder()
				.setSensor(sensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] {azimuth, 0, 0}).build();
		// CompassSensor posts each heading to the UI thread, so the looper must idle before Main's
		// labels change.
		shadowOf(sensorManager()).sendSensorEventToListeners(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Two reflective steps: first the SimpleTextView held in Main's named field, then that view's
	 * private text string.
	 */
	static String text(Main main, String field) throws Exception {
		Field f = Main.class.getDeclaredField(field);
		f.setAccessible(true);
		Field t = SimpleTextView.class.getDeclaredField("text");
		t.setAccessible(true);
		return (String) t.get(f.get(main));
	}

	/**
	 * Searches direct children only and returns the first instance of the type, or null when there
	 * is none.
	 */
	private static <T> T child(ViewGroup parent, Class<T> type) {
		for (int i = 0; i < parent.getChildCount(); i++)
			if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
		return null;
	}

	@Test
	public void readingShowsDegreesAndTheDirectionOfItsSector() throws Exception {
		Main main = start(true).get();
		ViewGroup container = (ViewGroup) main.findViewById(android.R.id.content);
		container = (ViewGroup) container.getChildAt(0);
		// With a sensor the Painter is present and there is no plain TextView label.
		assertNotNull(child(container, Painter.class));
		assertNull(child(container, TextView.class));

		Field needle = Painter.class.getDeclaredField("degrees");
		needle.setAccessible(true);
		// The label shows the azimuth itself, while the painter's degrees field is expected at 360
		// minus it, e.g. 293 for 67. 67 and 68 fall on either side of the NE/E boundary.
		String[][] cases = {{"67", "NE"}, {"68", "E"}, {"338", "N"}, {"200", "S"}};
		for (String[] c : cases) {
			feed(Float.parseFloat(c[0]));
			assertEquals(c[0] + "\u00B0", text(main, "degreesText"));
			assertEquals(c[1], text(main, "directionText"));
			assertEquals(360 - Float.parseFloat(c[0]), needle.getFloat(child(container, Painter.class)), 0.01);
		}
	}

	@Test
	public void withoutACompassTheNoSensorLabelShowsAndNoPainter() {
		Main main = start(false).get();
		ViewGroup container = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertNull(child(container, Painter.class));
		TextView label = child(container, TextView.class);
		assertEquals(main.getString(R.string.no_sensor), label.getText().toString());
	}

	/**
	 * Looks for any live thread with a stack frame in Painter or one of its nested classes, since
	 * the match is a prefix of the class name.
	 */
	private static boolean painterThreadAlive() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (t.getKey().isAlive() && e.getClassName().startsWith(Painter.class.getName())) return true;
		return false;
	}

	@Test
	public void drawingThreadHasEndedWhenTheSurfaceIsDestroyed() throws Exception {
		Main main = start(true).get();
		ViewGroup container = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		Painter painter = child(container, Painter.class);
		// surfaceCreated is called by hand; the 100 ms sleep gives the drawing thread time to
		// start.
		painter.surfaceCreated(painter.getHolder());
		Thread.sleep(100);
		assertTrue(painterThreadAlive());
		// The check comes right after the call, so the thread must already have ended by the time
		// surfaceDestroyed returns.
		painter.surfaceDestroyed(painter.getHolder());
		assertFalse(painterThreadAlive());
	}

	@Test
	public void wakeLockIsHeldWhileResumed() {
		ActivityController<Main> c = start(true);
		// The latest wake lock is the one Main took. It is held while resumed and released by
		// pause.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		c.pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void bannerShowsTheAdmobAd() {
		Main main = start(true).get();
		ViewGroup container = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		AdsManager ads = child(container, AdsManager.class);
		// Main's banner holds an AdmobProvider directly under its AdsManager. The provider is
		// visible with the same "Ad" placeholder the ads tests expect.
		AdmobProvider provider = child(ads, AdmobProvider.class);
		assertEquals(View.VISIBLE, provider.getVisibility());
		TextView placeholder = (TextView) ((ViewGroup) provider.getChildAt(0)).getChildAt(0);
		assertEquals("Ad", placeholder.getText().toString());
	}
}
