/*
 * Base for Robolectric tests of MainActivity's screens. A local more-apps server is started once
 * per test class, and its address is put in the system property moreapps.url before any activity
 * is built. Each test calls start or restart first, which sets controller and activity. screen,
 * face and settle read those fields, and finish tears the activity down after the test. The static
 * helpers walk the view tree by class or visible text, advance the main looper with idle and
 * waitFor, read private fields by reflection and push orientation readings through the sensor
 * shadow.
 */
package com.lanrano.compass.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrano.compass.MainActivity;
import com.lanrano.compass.views.skins.BaseSkin;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import moreappsserver.MoreAppsServer;

/**
 * Runs MainActivity the way the app's host does: the more-apps server stand-in behind it, the
 * compass fed through Robolectric's sensor shadows.
 */
abstract class ScreenTest {
	private static MoreAppsServer server;

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// The data folder path is relative to the working directory of the test run.
		server = MoreAppsServer.start(0, new File("stubs/moreappsserver/data"));
		System.setProperty("moreapps.url", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("moreapps.url");
	}

	@After
	public void finish() {
		// Null when a test never called start. restart destroys the old controller before
		// replacing it, so only the latest one is torn down here.
		if (controller != null) controller.pause().stop().destroy();
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Starts MainActivity; with consent set, the form is answered with that choice. */
	protected MainActivity start(boolean withCompass, Boolean personalized) {
		// Checked first so that a second start in one test, as restart does, does not add another
		// orientation sensor. With withCompass false and no sensor added, no orientation sensor is
		// offered.
		if (withCompass && sensors().getDefaultSensor(Sensor.TYPE_ORIENTATION) == null)
			shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// Robolectric's setup() runs create, start, postCreate and resume, and makes the activity
		// visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Lets posted work run, so a consent form that loads on a later looper turn is showing
		// before it is looked for.
		idle(300);
		if (personalized != null) {
			AlertDialog form = consentForm();
			assertNotNull("consent form", form);
			// true clicks the positive button and false the negative one. A null personalized
			// skips this block and leaves any form unanswered.
			form.getButton(personalized ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			idle(300);
		}
		return activity;
	}

	protected MainActivity restart(Boolean personalized) {
		controller.pause().stop().destroy();
		return start(true, personalized);
	}

	/** Runs the main looper for ms of its clock, in steps that give worker threads real time too. */
	static void idle(long ms) {
		// E.g. idle(300) runs 15 steps of 20 ms of looper time and sleeps about 75 ms of wall
		// time. A value that is not a multiple of 20 rounds up: idle(30) runs two steps, 40 ms.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				// The looper clock is simulated, so this sleep is what gives background threads
				// real time to deliver their results.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall time. The condition is checked before each idle step, so one that is
		// already true returns at once without idling.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(20);
		}
	}

	static AlertDialog latestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when the latest dialog is not an AlertDialog or has been closed, even if an older
		// dialog is still showing.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** The consent form while it is up. */
	static AlertDialog consentForm() {
		// The form is told apart by the text Personalized on its positive button. isShowing skips
		// forms already answered.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog
					&& "Personalized".contentEquals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText())) return (AlertDialog) d;
		return null;
	}

	/** Whether a shown dialog carries the given message. */
	static boolean showing(String message) {
		// contentEquals compares the characters, so a styled CharSequence message still matches a
		// plain String.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog
					&& message.contentEquals(shadowOf((AlertDialog) d).getMessage())) return true;
		return false;
	}

	Controller screen() {
		// Assumes the Controller is the first child of the content frame.
		return (Controller) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	Interface face() {
		return find(screen(), Interface.class);
	}

	/**
	 * Depth-first, parent before children, returning the first match or null. Hidden views are
	 * searched too, unlike in text.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	/** The shown view whose text is the given one. */
	static TextView text(View v, String text) {
		// A view that is not VISIBLE hides its whole subtree, because its children are never
		// visited.
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = text(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** Clicks the row that holds the given text. */
	static void clickRow(View root, String text) {
		View v = text(root, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Class<?> c = owner.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(owner);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					// Past the top of the hierarchy with no match, the NoSuchFieldException is
					// rethrown and wrapped by the outer catch.
					if (c == null) throw e;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends values[0] as the azimuth, with zero pitch and roll, to every registered listener.
	 * start with withCompass true must have added the orientation sensor first.
	 */
	static void feed(float azimuth) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] {azimuth, 0, 0}).build());
	}

	/** Draws the skin until its smoothed turn settles; the header follows each frame. */
	void settle() {
		BaseSkin skin = find(face(), BaseSkin.class);
		// Drawing only starts once the skin's arrow field, read by reflection, is non-null.
		waitFor(() -> field(skin, "arrow") != null);
		// The +1 keeps the bitmap at least 1 by 1, because Bitmap.createBitmap rejects a zero
		// width or height, as an unlaid view would give.
		Bitmap bitmap = Bitmap.createBitmap(skin.getWidth() + 1, skin.getHeight() + 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A fixed 400 frames; the loop does not check whether the turn has settled.
		for (int i = 0; i < 400; i++) skin.draw(canvas);
	}

	static void touch(View v) {
		// Down time and event time are the same instant, and only an ACTION_DOWN at (1, 1) is
		// sent, with no matching up.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static Intent nextStarted() {
		// Removes and returns the oldest started intent not yet taken, or null if there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void grantLocation(boolean granted) {
		if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}
}
