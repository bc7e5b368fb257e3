/*
 * Tests the main menu. open taps menuButton, idles 400 ms for the animation and requires a menu.
 * The tests cover opening and closing; the "Our apps" panel with an interstitial due, including
 * across pause and destroy; the calibration row; the share dialog; the mail intent flags; and the
 * GDPR row.
 */
package com.lanrano.compass.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanrano.ads.IntAdsManager;
import com.lanrano.compass.R;
import com.lanrano.helper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest extends ScreenTest {

	private Menu open() {
		View button = field(face(), "menuButton");
		button.performClick();
		idle(400);
		Menu menu = screen().getMenu();
		assertNotNull(menu);
		return menu;
	}

	@Test
	public void menuOpensOnceAndClosesByBackOrAnOutsideTap() {
		start(true, true);
		Menu menu = open();
		assertTrue(text(menu, activity.getString(R.string.our_apps)).isShown());
		((View) field(face(), "menuButton")).performClick();
		// A second tap while the menu is open keeps the same menu instead of opening another.
		assertEquals(menu, screen().getMenu());

		// Back closes the menu without finishing the activity.
		activity.onBackPressed();
		idle(400);
		assertNull(screen().getMenu());
		assertFalse(activity.isFinishing());

		menu = open();
		// A touch on the menu view closes it the same way back does.
		touch(menu);
		idle(400);
		assertNull(screen().getMenu());
	}

	/** Opens "Our apps" on a visit where an interstitial is due. */
	private Menu openOurAppsWithAnAdDue() {
		start(true, true);
		// A time saved earlier lets the panel run an interstitial before the list.
		Prefs.get(activity, "com.drabevik.maui").edit().putLong("com.drabevik.maui.lt", 0).commit();
		Menu menu = open();
		clickRow(menu, activity.getString(R.string.our_apps));
		return menu;
	}

	static View waitScreen(Menu menu) {
		// The panel's loadingView is the wait screen; the field reads null once that screen has
		// gone.
		return field(find(menu, com.drabevik.maui.MoreAppsView.class), "loadingView");
	}

	@Test
	public void ourAppsWaitsForTheInterstitialThenListsTheAppsAndATapOpensThePage() {
		Menu menu = openOurAppsWithAnAdDue();
		// The wait screen stays until the interstitial is done; only then does the list fill in.
		assertNotNull(waitScreen(menu));
		waitFor(() -> waitScreen(menu) == null);
		waitFor(() -> text(menu, "Ruler Pro") != null);
		// The icons follow the list.
		waitFor(() -> ((ImageView) menu.findViewById(3141590)).getDrawable() != null);
		assertNotNull(text(menu, activity.getString(R.string.more_apps_buy)));
		idle(400);

		clickRow(menu, "Ruler Pro");
		// A tap on a row starts an activity whose data is that app's store page.
		assertEquals("https://play.google.com/store/apps/details?id=com.lanrano.ruler", nextStarted().getDataString());

		// A single back after the panel closes the whole menu.
		activity.onBackPressed();
		idle(600);
		assertNull(screen().getMenu());
	}

	@Test
	public void interstitialLoadedWhileAwayIsShownOnReturnAndTheWaitScreenGoes() {
		Menu menu = openOurAppsWithAnAdDue();
		// While paused, the interstitial finishes loading and is kept rather than shown.
		controller.pause();
		idle(300);
		IntAdsManager ads = field(activity, "intAdsManager");
		assertTrue(ads.hasLoaded());
		assertNotNull(waitScreen(menu));

		// Resuming shows the kept ad, so hasLoaded turns false and the wait screen goes.
		controller.resume();
		assertFalse(ads.hasLoaded());
		waitFor(() -> waitScreen(menu) == null);
	}

	@Test
	public void interstitialStillLoadingWhenTheScreenGoesIsDropped() {
		openOurAppsWithAnAdDue();
		IntAdsManager ads = field(activity, "intAdsManager");
		// An ad still loading when the activity is destroyed is never marked loaded.
		controller.pause().stop().destroy();
		controller = null;
		idle(300);
		assertFalse(ads.hasLoaded());
	}

	@Test
	public void calibrationRowFlipsItsSwitchAndTheWarnings() {
		start(true, true);
		Menu menu = open();
		// The calibration switch has id 102 and starts checked. Clicking its row unchecks it,
		// stores false and turns off the face's warning flag.
		CompoundButton toggle = menu.findViewById(102);
		assertTrue(toggle.isChecked());
		clickRow(menu, activity.getString(R.string.calibration));
		assertFalse(toggle.isChecked());
		assertFalse(Prefs.getVer(activity).getBoolean("isCallibrationMessageDisabled", true));
		assertFalse((Boolean) field(face(), "isCalibrationWarningEnabled"));
	}

	@Test
	public void shareOffersTheServicesAndClosesTheMenu() {
		start(true, true);
		clickRow(open(), activity.getString(R.string.share));
		AlertDialog dialog = latestDialog();
		// The share dialog lists services including Facebook, and the menu closes once the dialog
		// is shown.
		assertTrue(java.util.Arrays.asList(shadowOf(dialog).getItems()).contains("Facebook"));
		idle(400);
		assertNull(screen().getMenu());
	}

	@Test
	public void mailAppIsOfferedAndOpensInItsOwnTaskWithoutClearingIt() throws Exception {
		start(true, true);
		// A mail activity that answers ACTION_SEND for message/rfc822 is registered, so the dialog
		// offers "E-Mail".
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("message/rfc822");
		pm.addIntentFilterForActivity(mail, filter);

		clickRow(open(), activity.getString(R.string.share));
		AlertDialog dialog = latestDialog();
		int mailRow = java.util.Arrays.asList(shadowOf(dialog).getItems()).indexOf("E-Mail");
		assertTrue(mailRow >= 0);
		shadowOf(dialog).clickOnItem(mailRow);
		// The send intent arrives inside EXTRA_INTENT of the started intent. It has
		// FLAG_ACTIVITY_NEW_TASK set and FLAG_ACTIVITY_CLEAR_TASK clear.
		Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", sent.getType());
		assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(0, sent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	@Test
	public void gdprRowShowsOnceConsentIsKnownAndReopensTheForm() {
		start(true, true);
		Menu menu = open();
		// The GDPR row reopens the consent form, and answering it negatively sets the NPA flag.
		clickRow(menu, "GDPR");
		idle(400);
		AlertDialog form = consentForm();
		assertNotNull(form);
		form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(300);
		assertTrue(activity.getConsentNPA());
	}
}
