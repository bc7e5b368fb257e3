/*
 * Tests MoreApps against a local more-apps server that is started fresh for each test and stopped
 * after it. start builds a MoreApps from a target id and a server address, registers a Recorder
 * for new entries, then calls init and load, passing the same Recorder for data callbacks. The
 * first test loads the list and icons, stops the server and starts again: titles match, there are
 * no new entries, icons are present and the request count is unchanged. The second test stops the
 * server before loading and expects error code 8 with no titles.
 */
package com.lanrano.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lanrano.ads.AdsTest.waitFor;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moreappsserver.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
	private MoreAppsServer server;

	/** Records what MoreApps reports. */
	static final class Recorder implements MoreApps.MADataCB, MoreApps.MANewEntryCB {
		/**
		 * Titles of the latest list in order, with " (paid)" appended for paid entries; cleared on
		 * each load, so earlier lists leave nothing behind.
		 */
		final List<String> titles = new ArrayList<>();
		/**
		 * Packages from every new-entry report, added across calls and never cleared.
		 */
		final List<String> newEntries = new ArrayList<>();
		boolean imagesLoaded;
		/**
		 * Stays 0 until a data error arrives, then holds that error's code.
		 */
		int error;

		@Override public void onMABeginLoadingData(MoreApps ma) {}
		@Override public void onMADataLoaded(MoreApps ma, ArrayList<MAEntry> entries) {
			titles.clear();
			for (MAEntry e : entries) titles.add(e.title + (e.isPaid ? " (paid)" : ""));
		}
		@Override public void onMABeginLoadingImages(MoreApps ma) {}
		@Override public void onMAImagesLoaded(MoreApps ma) { imagesLoaded = true; }
		@Override public void onMADataError(MoreApps ma, int errorCode, Exception e) { error = errorCode; }
		@Override public void onMAImagesError(MoreApps ma, int errorCode, Exception e) {}
		@Override public void onMAHasNewEntry(MoreApps ma, ArrayList<MAEntry> entries) {
			for (MAEntry e : entries) newEntries.add(e.pack);
		}
	}

	@Before
	public void startServer() throws Exception {
		server = MoreAppsServer.start(0, new File("stubs/moreappsserver/data"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private MoreApps start(int targetId, String url, Recorder r) {
		Context ctx = RuntimeEnvironment.getApplication();
		MoreApps ma = new MoreApps(ctx, targetId, 160, 1, false, url);
		// The new-entry callback is registered before init and load run.
		ma.setNewEntryCB(r);
		ma.init();
		ma.load(r);
		return ma;
	}

	@Test
	public void listLoadsInOrderWithIconsAndIsCachedForTheNextStart() throws Exception {
		Recorder first = new Recorder();
		MoreApps ma = start(1, server.url(), first);
		waitFor(() -> first.imagesLoaded);
		assertEquals(List.of("Bubble Level", "Ruler Pro (paid)", "Flashlight"), first.titles);
		// All three entries are reported as new on a first load.
		assertEquals(3, first.newEntries.size());
		assertNotNull(ma.getImage("com.other.flashlight"));
		ma.release();
		// Read after release so the second start's requests can be compared against it.
		int requests = server.requestCount();

		// A second start reads the fresh cache and asks the server nothing.
		server.stop();
		Recorder second = new Recorder();
		MoreApps again = start(1, server.url(), second);
		waitFor(() -> second.imagesLoaded);
		assertEquals(first.titles, second.titles);
		assertTrue(second.newEntries.isEmpty());
		assertNotNull(again.getImage("com.lanrano.level"));
		assertEquals(requests, server.requestCount());
	}

	@Test
	public void serverDownReportsTheErrorToTheDataCallback() throws Exception {
		server.stop();
		Recorder r = new Recorder();
		start(2, server.url(), r);
		// Uses AdsTest's waitFor, imported statically.
		waitFor(() -> r.error != 0);
		// Only the data callback is checked here; the images callback is ignored by Recorder.
		assertEquals(8, r.error);
		assertTrue(r.titles.isEmpty());
	}
}
