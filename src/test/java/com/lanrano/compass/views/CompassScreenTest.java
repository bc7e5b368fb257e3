/*
 * Tests the compass screen through ScreenTest's helpers. They cover the first start with its
 * consent form, the non-personalized answer and its effects on ads, analytics and the stored skin;
 * the banner being requested again after the answer; readings turning the dial; the calibration
 * warning; the no-compass error dialog; and the settings button and panel.
 */
package com.lanrano.compass.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.SensorEventListener;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.lanrano.compass.R;
import com.lanrano.compass.views.skins.FutureSkin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassScreenTest extends ScreenTest {

	@Test
	public void startAsksConsentInitializesAdsStartsAnalyticsAndShowsTheStoredSkin() {
		// Open sessions are read before start, so the check counts only the session this start
		// opens.
		int sessions = FlurryAgent.getOpenSessions();
		start(true, null);
		AlertDialog form = consentForm();
		assertNotNull(form);
		assertFalse(activity.hasConsent());
		// Before consent no interstitial can load.
		assertFalse(activity.initializeAds());

		// The negative button is the non-personalized answer. Afterwards consent is known, the NPA
		// flag is set, the stored status is NON_PERSONALIZED and initializeAds succeeds.
		form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(300);
		assertTrue(activity.hasConsent());
		assertTrue(activity.getConsentNPA());
		assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
		assertTrue(activity.initializeAds());
		assertEquals(sessions + 1, FlurryAgent.getOpenSessions());
		assertNotNull(find(face(), FutureSkin.class));

		// The next start knows the answer and asks nothing.
		restart(null);
		// The stored status means no form appears on the second start.
		assertNull(consentForm());
		assertTrue(activity.hasConsent());
	}

	@Test
	public void bannerShownBeforeTheAnswerIsRequestedAgainAsNonPersonalized() {
		start(true, null);
		// The banner first shows the "Ad" text; after the answer it is replaced by
		// "Non-personalized ad", and the old text is gone.
		waitFor(() -> text(screen(), "Ad") != null);
		consentForm().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> text(screen(), "Non-personalized ad") != null);
		assertNull(text(screen(), "Ad"));
	}

	@Test
	public void readingsTurnTheSkinAndTheHeaderShowsDegreesAndDirection() {
		start(true, true);
		feed(100);
		settle();
		// The dial turns against the heading: 100 degrees of azimuth is a 260 degree turn.
		int shown = Integer.parseInt(((SimpleTextView) field(face(), "tvDegrees")).text);
		// A tolerance of 1 allows for rounding to whole degrees.
		assertEquals(260, shown, 1);
		assertEquals(" W", ((SimpleTextView) field(face(), "tvDirection")).text);

		// An azimuth of 340 turns the dial to 20, which reads " N"; direction strings carry a
		// leading space.
		feed(340);
		settle();
		assertEquals(" N", ((SimpleTextView) field(face(), "tvDirection")).text);
	}

	@Test
	public void calibrationWarningFollowsAccuracyUnlessSwitchedOff() {
		start(true, true);
		String title = activity.getString(R.string.calibration_message_title);
		// The first registered sensor listener is taken to be the compass's.
		SensorEventListener compass = shadowOf(sensors()).getListeners().get(0);

		// Accuracy 0 (SENSOR_STATUS_UNRELIABLE) shows the warning and 3
		// (SENSOR_STATUS_ACCURACY_HIGH) hides it. Once switched off, accuracy 0 no longer shows
		// it.
		compass.onAccuracyChanged(null, 0);
		idle(50);
		assertNotNull(text(screen(), title));
		compass.onAccuracyChanged(null, 3);
		idle(50);
		assertNull(text(screen(), title));

		screen().toggleCalibrationMessages(false);
		compass.onAccuracyChanged(null, 0);
		idle(50);
		assertNull(text(screen(), title));
	}

	@Test
	public void withoutACompassTheErrorDialogComesAfterTwoAndAHalfSecondsAndYesFinishes() {
		start(false, true);
		assertNull(latestDialog());
		// 2600 ms is just past the two and a half seconds before the error dialog appears; at the
		// start there is no dialog.
		idle(2600);
		AlertDialog error = latestDialog();
		assertNotNull(error);
		assertEquals(activity.getString(R.string.error_device_message), shadowOf(error).getMessage().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsButtonShowsOnTouchFadesAndOpensAndClosesSettings() {
		start(true, true);
		idle(300);
		View button = field(face(), "settingsButton");
		// The button is gone within 5.5 s of idling. A touch brings it back for another such
		// period.
		idle(5500);
		assertEquals(View.GONE, button.getVisibility());
		touch(face());
		idle(300);
		assertEquals(View.VISIBLE, button.getVisibility());
		idle(5500);
		assertEquals(View.GONE, button.getVisibility());

		String title = activity.getString(R.string.title).toUpperCase();
		// Title, dim tap and back each close it.
		for (int way = 0; way < 3; way++) {
			button.performClick();
			idle(700);
			Settings settings = find(screen(), Settings.class);
			assertNotNull(settings);
			// The dim layer sits directly below the settings panel among the screen's children.
			// While settings is open, the banner provider is invisible and no sensor listener is
			// registered.
			View dim = screen().getChildAt(screen().indexOfChild(settings) - 1);
			assertEquals(Controller.DIM_COLOR, ((android.graphics.drawable.ColorDrawable) dim.getBackground()).getColor());
			assertEquals(View.INVISIBLE, ((View) field(field(screen(), "adsManager"), "currentProvider")).getVisibility());
			assertTrue("compass stopped", shadowOf(sensors()).getListeners().isEmpty());

			if (way == 0) text(settings, title).performClick();
			else if (way == 1) touch(dim);
			else activity.onBackPressed();
			// After each way of closing, the panel is removed and the compass listener is
			// registered again.
			idle(800);
			assertNull(find(screen(), Settings.class));
			assertFalse(shadowOf(sensors()).getListeners().isEmpty());
		}
		// Back finishes the activity only once settings is closed; the three closings left it
		// running.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
