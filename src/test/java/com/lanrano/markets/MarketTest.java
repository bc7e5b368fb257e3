package com.lanrano.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	private static Intent open(int store, MarketInfo info) {
		Application app = RuntimeEnvironment.getApplication();
		new Market(store, new MarketInfo("com.lanrano.compass")).openMarketPage(app, info, true);
		// Takes the intent off the recorded queue, so each call sees only the one it just started.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void install(String pack) {
		PackageInfo p = new PackageInfo();
		p.packageName = pack;
		// Only the package name is set, which is enough for the shadow package manager to list the
		// package as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	@Test
	public void pageOpensInTheStoreAppWhenInstalledElseOnTheWeb() {
		MarketInfo info = new MarketInfo("com.lanrano.level");
		Intent web = open(Market.MARKET_PLAY, info);
		assertEquals("https://play.google.com/store/apps/details?id=com.lanrano.level", web.getDataString());

		install("com.android.vending");
		Intent store = open(Market.MARKET_PLAY, info);
		assertEquals("market://details?id=com.lanrano.level", store.getDataString());
		assertNull(store.getPackage());
	}

	@Test
	public void theIdPicksTheStoreAndItsAppIsBound() {
		// An entry's own store index overrides the default one.
		MarketInfo info = new MarketInfo(Market.MARKET_SOCIO, "com.lanrano.level", null, null);
		assertEquals("http://mall.soc.io/apps/com.lanrano.level", open(Market.MARKET_PLAY, info).getDataString());

		install("com.gigamarket.sociomall");
		Intent store = open(Market.MARKET_PLAY, info);
		assertEquals("market://details?id=com.lanrano.level", store.getDataString());
		assertEquals("com.gigamarket.sociomall", store.getPackage());

		// Ids with no store class behind them fall back to Play.
		assertEquals("https://play.google.com/store/apps/details?id=com.lanrano.level",
				open(Market.MARKET_GETJAR, new MarketInfo("com.lanrano.level")).getDataString());
	}
}
