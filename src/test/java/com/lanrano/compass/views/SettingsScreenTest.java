/*
 * Tests the settings screen through ScreenTest. Each test starts MainActivity with personalized
 * consent answered, opens settings with the face's settingsButton, then clicks rows found by their
 * visible text. The tests check choosing a skin, the calibration switch, the more-apps list,
 * sharing and the logo link. Results are read back from the view tree, stored preferences and
 * intents the shadow application recorded.
 */
package com.lanrano.compass.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.drabevik.controls.switches.SwitchButton;
import com.lanrano.compass.R;
import com.lanrano.compass.views.skins.GalaxySkin;
import com.lanrano.helper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends ScreenTest {

	/**
	 * idle(700) gives the settings screen time to appear; find returns null if Settings is not yet
	 * in the tree.
	 */
	private Settings open() {
		View button = field(face(), "settingsButton");
		button.performClick();
		idle(700);
		return find(screen(), Settings.class);
	}

	@Test
	public void choosingASkinChangesItAndKeepsItAcrossARestart() {
		start(true, true);
		// text matches exact visible text, so the resource string is upper-cased to match the
		// label the row shows.
		clickRow(open(), activity.getString(R.string.compass_type).toUpperCase());
		AlertDialog choice = latestDialog();
		// Item 2 of the skin list is expected to give GalaxySkin.
		shadowOf(choice).clickOnItem(2);
		idle(800);
		assertNotNull(find(face(), GalaxySkin.class));

		// With null no form is answered, so the skin seen after the restart must come from what
		// the first run stored.
		restart(null);
		assertNotNull(find(face(), GalaxySkin.class));
		assertTrue(text(open(), "Galaxy") != null);
	}

	@Test
	public void calibrationSwitchTurnsTheWarningsOffAndIsKept() {
		start(true, true);
		Settings settings = open();
		SwitchButton toggle = find(settings, SwitchButton.class);
		assertTrue(toggle.isChecked());
		clickRow(settings, activity.getString(R.string.disable_calibration_messages).toUpperCase());
		// The switch eases over while it is drawn, then settles.
		Canvas canvas = new Canvas(Bitmap.createBitmap(toggle.getWidth() + 1, toggle.getHeight() + 1, Bitmap.Config.ARGB_8888));
		// Each check draws the switch one frame, since its change of state only completes as it is
		// drawn. waitFor gives up after ten seconds.
		waitFor(() -> {
			toggle.draw(canvas);
			return !toggle.isChecked();
		});
		// The default passed is true, so false here can only come from a stored value.
		assertFalse(Prefs.getVer(activity).getBoolean("isCallibrationMessageDisabled", true));
		assertFalse((Boolean) field(face(), "isCalibrationWarningEnabled"));
	}

	@Test
	public void moreAppsListsTheServersAppsAndATapOpensItsMarketPage() {
		start(true, true);
		Settings settings = open();
		clickRow(settings, activity.getString(R.string.more_apps).toUpperCase());
		waitFor(() -> text(settings, "Flashlight") != null);
		waitFor(() -> ((ImageView) settings.findViewById(3141590)).getDrawable() != null);
		assertNotNull(text(settings, "Bubble Level"));
		assertNotNull(text(settings, activity.getString(R.string.more_apps_buy)));
		// Lets the remaining loads and redraws finish before the row is clicked.
		idle(800);

		clickRow(settings, "Flashlight");
		Intent page = nextStarted();
		// A web link is expected because no store app is installed here, as MarketTest shows for
		// Play.
		assertEquals("https://play.google.com/store/apps/details?id=com.other.flashlight", page.getDataString());
	}

	@Test
	public void shareOffersTheServicesAndStartsTheChosenOne() {
		start(true, true);
		clickRow(open(), activity.getString(R.string.share_this_app).toUpperCase());
		AlertDialog dialog = latestDialog();
		assertEquals(activity.getString(R.string.share), shadowOf(dialog).getTitle().toString());
		assertTrue(Arrays.asList(shadowOf(dialog).getItems()).contains("Twitter"));
		int twitter = Arrays.asList(shadowOf(dialog).getItems()).indexOf("Twitter");
		shadowOf(dialog).clickOnItem(twitter);
		Intent tweet = nextStarted();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The data string doubles as the failure message, so a wrong link shows up in the report.
		assertTrue(tweet.getDataString(), tweet.getDataString().contains("play.google.com"));
	}

	@Test
	public void logoOpensTheHomePage() {
		start(true, true);
		Settings settings = open();
		View logo = settings.findViewById(9);
		logo.performClick();
		assertEquals("http://homepage.example/", nextStarted().getDataString());
	}
}
