/*
 * Robolectric tests for the banner AdsManager and the IntAdsManager interstitial. Banners are
 * built in a fresh activity, shown, and polled with waitFor until the first provider child is
 * visible. The interstitial test records each callback in a list and checks their order across
 * consent, load, show and close. Config supplies the provider entries.
 */
package com.lanrano.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrano.compass.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** Runs the main looper until the condition holds, for work done on worker threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is ten seconds. Each pass drains the main looper, where results from worker
		// threads are posted back, then sleeps 10 ms so those threads can run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails with "timed out" only after the deadline has passed and the condition is still
			// false.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static AdsManager showBanner(AdsInfo[] info) throws InterruptedException {
		// setContentView attaches the manager to the activity's view tree before show is called.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AdsManager manager = new AdsManager(activity, info);
		activity.setContentView(manager);
		manager.show();
		waitFor(() -> manager.getChildCount() > 0 && manager.getChildAt(0).getVisibility() == View.VISIBLE);
		return manager;
	}

	@Test
	public void bannerShowsTheAdmobAdAndHidesAndShowsAgain() throws Exception {
		AdsManager manager = showBanner(Config.ADS_INFO);
		View provider = manager.getChildAt(0);
		assertTrue(provider instanceof Admob);
		// The placeholder is the first child of the provider's first child, and is expected to be
		// a TextView reading "Ad".
		View placeholder = ((ViewGroup) ((ViewGroup) provider).getChildAt(0)).getChildAt(0);
		assertEquals("Ad", ((TextView) placeholder).getText().toString());

		manager.hide();
		assertEquals(View.INVISIBLE, provider.getVisibility());
		// show takes effect through the main looper, so the test idles before it checks
		// visibility.
		manager.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, provider.getVisibility());
	}

	@Test
	public void bannerHiddenByItsDelayShowsAgainOnTheNextShow() throws Exception {
		AdsManager manager = showBanner(Config.ADS_INFO);
		View provider = manager.getChildAt(0);
		// show(1000) hides the banner after one second, so idling for two seconds lets the hide
		// run. The next show makes the same provider visible again.
		manager.show(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, provider.getVisibility());
		manager.show(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, provider.getVisibility());
	}

	@Test
	public void entryWhoseProviderCannotBeBuiltFallsThrough() throws Exception {
		// The MM entry's provider is not built, so the manager falls through to the Admob entry
		// and ends up with exactly one child.
		AdsManager manager = showBanner(new AdsInfo[] {
				new AdsInfo(AdsInfo.PROVIDER_MM, "site"),
				new AdsInfo(AdsInfo.PROVIDER_ADMOB, "unit")});
		assertEquals(1, manager.getChildCount());
		assertTrue(manager.getChildAt(0) instanceof Admob);
	}

	@Test
	public void interstitialLoadsAfterConsentThenShowsAndCloses() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<>();
		IntAdsManager manager = new IntAdsManager(activity, Config.ADS_INFO_INT, new IntAdsManager.IntAdsCallback() {
			@Override public void onIntAdLoaded() { events.add("loaded"); }
			@Override public void onIntAdFailed() { events.add("failed"); }
			@Override public void onIntAdOpened() { events.add("opened"); }
			@Override public void onIntAdClosed(int state) { events.add("closed " + state); }
		});
		assertTrue(manager.hasAds());

		// Before consent the request fails at once and is kept for replay.
		manager.loadAd();
		assertEquals(List.of("failed"), events);
		assertTrue(!manager.hasLoaded());

		// Consent replays the request that failed earlier. Loading completes off the main thread,
		// so the test polls with waitFor.
		manager.setConsentNPA(activity, true);
		waitFor(manager::hasLoaded);
		assertEquals(List.of("failed", "loaded"), events);
		assertTrue(manager.getCurrentAd().getNPA());
		// A changed answer reaches the provider at once.
		manager.setConsentNPA(activity, false);
		assertFalse(manager.getCurrentAd().getNPA());

		// showAd returns true once an ad has loaded. The opened and closed callbacks arrive later,
		// so the test waits until four events are recorded; the close state is 0.
		assertTrue(manager.showAd());
		waitFor(() -> events.size() == 4);
		assertEquals(List.of("failed", "loaded", "opened", "closed 0"), events);
	}
}
