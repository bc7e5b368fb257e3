/*
 * Tests true north and altitude. switchOf opens the menu and returns a row's switch, whose id is
 * the row number plus 100. answer sets the permission state and delivers the result to the
 * activity. fix builds a GPS location at fixed coordinates. The tests cover the explained
 * permission request and the declination shift, a denial, altitude units, a device without
 * providers, and the timeout when no fix arrives.
 */
package com.lanrano.compass.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.lanrano.compass.MainActivity;
import com.lanrano.compass.R;
import com.lanrano.compass.views.skins.BaseSkin;
import com.lanrano.helper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest extends ScreenTest {
	private static final String[] LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION };

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The fix is stamped with the current time, the same moment the expected declination is
	 * computed for.
	 */
	static Location fix(double altitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(61.2);
		l.setLongitude(-149.9);
		l.setAltitude(altitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private CompoundButton switchOf(int row) {
		View button = field(face(), "menuButton");
		button.performClick();
		idle(400);
		// Row 1 is the true north switch and row 7 the metric switch, going by the tests below.
		return screen().getMenu().findViewById(row + 100);
	}

	private void answer(boolean granted) {
		// The permission state is set before the result is delivered, so the activity sees the
		// same answer both ways.
		grantLocation(granted);
		activity.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, LOCATION,
				new int[] { granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		idle(300);
	}

	/** Turns true north on; the first time the explanation comes before the system request. */
	private void turnOnExplained(CompoundButton trueNorth) {
		trueNorth.toggle();
		// The first toggle shows the explanation and makes no system request until its positive
		// button is pressed.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(showing(activity.getString(R.string.permission_explanation_message_compass)));
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	private double target() {
		// Feeds azimuth 100 each time and reads the skin's private target, so two calls compare
		// the same reading with and without the correction.
		feed(100);
		return (Double) field(find(face(), BaseSkin.class), "degrees");
	}

	@Test
	public void trueNorthAsksPermissionThenShiftsTheHeadingByTheDeclinationOfAFix() {
		start(true, true);
		double magnetic = target();
		CompoundButton trueNorth = switchOf(1);
		turnOnExplained(trueNorth);
		answer(true);
		assertTrue(Prefs.get(activity).getBoolean("isTrueNorthActive", false));
		TrueNorthIndicator indicator = find(face(), TrueNorthIndicator.class);
		assertTrue(indicator.isShown());

		Location fix = fix(0);
		shadowOf(locations()).simulateLocation(fix);
		idle(300);
		// The expected value comes from the platform's GeomagneticField at the fix's coordinates,
		// altitude 0 and the current time.
		float declination = new GeomagneticField((float) fix.getLatitude(), (float) fix.getLongitude(), 0,
				System.currentTimeMillis()).getDeclination();
		// Both sides are normalised to 0..360 with a 0.5 degree tolerance. For a declination of
		// 15, -15 % 360 + 360 gives 345 as the expected shift.
		double shift = ((target() - magnetic) % 360 + 360) % 360;
		assertEquals(((-declination % 360) + 360) % 360, shift, 0.5);
		assertTrue(indicator.isShown());
		assertEquals(1f, indicator.getAlpha(), 0);
	}

	@Test
	public void deniedPermissionFlipsTheSwitchBackAndSavesNothingThenAsksWithoutExplaining() {
		start(true, true);
		CompoundButton trueNorth = switchOf(1);
		turnOnExplained(trueNorth);
		answer(false);
		// A denial unchecks the switch, stores false and hides the indicator.
		assertFalse(trueNorth.isChecked());
		assertFalse(Prefs.get(activity).getBoolean("isTrueNorthActive", false));
		assertFalse(find(face(), TrueNorthIndicator.class).isShown());

		// The second toggle goes straight to a new system request without the explanation;
		// assertNotSame compares the request objects.
		Object firstRequest = shadowOf(activity).getLastRequestedPermission();
		trueNorth.toggle();
		assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
		assertFalse(showing(activity.getString(R.string.permission_explanation_message_compass)));
	}

	@Test
	public void altitudeShowsInMetresThenFeet() {
		grantLocation(true);
		start(true, true);
		shadowOf(locations()).simulateLocation(fix(100));
		idle(100);
		SimpleTextView altitude = field(face(), "tvAltitude");
		// Metres are shown as given; switching to feet turns 100 m into 100 / 0.3048 = 328.08,
		// shown as 328.
		assertEquals("100 m", altitude.text);

		CompoundButton metric = switchOf(7);
		assertTrue(metric.isChecked());
		metric.toggle();
		assertEquals("328 ft", altitude.text);
		assertFalse(Prefs.get(activity).getBoolean("elevMeters", true));

		// A later fix without altitude clears the line, and the switch brings back no value.
		Location noAltitude = fix(0);
		// The 0.01 degree latitude step moves roughly 1.1 km, and the elapsed time is 31 s.
		noAltitude.removeAltitude();
		// Past the update interval and distance the app asks for.
		noAltitude.setLatitude(61.21);
		noAltitude.setElapsedRealtimeNanos(31_000_000_000L);
		shadowOf(locations()).simulateLocation(noAltitude);
		idle(100);
		metric.toggle();
		// Toggling back to metres shows an empty line, not the earlier 100 m.
		assertEquals("", altitude.text);
	}

	@Test
	public void withoutAProviderTheUserIsTold() {
		grantLocation(true);
		// With both the GPS and network providers removed before start, the no-location-sensor
		// message is shown.
		shadowOf(locations()).removeProvider(LocationManager.GPS_PROVIDER);
		shadowOf(locations()).removeProvider(LocationManager.NETWORK_PROVIDER);
		start(true, true);
		assertTrue(showing(activity.getString(R.string.message_no_location_sensor)));
	}

	@Test
	public void withoutAFixInAMinuteTheUserIsTold() {
		grantLocation(true);
		start(true, true);
		String noFix = activity.getString(R.string.message_no_location);
		// The message is absent at 55 s and present by 61 s, which brackets the one-minute wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
		assertFalse(showing(noFix));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(showing(noFix));
	}
}
