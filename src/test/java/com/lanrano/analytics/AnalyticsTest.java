/*
 * Checks that Analytics.init keeps the API key and the location setting, and that startAnalytics
 * and stopAnalytics open and close exactly one Flurry session.
 */
package com.lanrano.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void sessionStartsAndEndsWithTheInitSettings() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The started count is read first, so the assertion counts only the session this test
		// opens.
		int started = FlurryAgent.getStartedSessions();
		// The false comes back from getReportLocation; the 35 is not checked here.
		Analytics.init(ctx, "key", false, 35);

		Analytics.startAnalytics(ctx);
		assertEquals(started + 1, FlurryAgent.getStartedSessions());
		assertEquals(1, FlurryAgent.getOpenSessions());
		assertEquals("key", FlurryAgent.getApiKey());
		assertFalse(FlurryAgent.getReportLocation());

		Analytics.stopAnalytics(ctx);
		assertEquals(0, FlurryAgent.getOpenSessions());
	}
}
