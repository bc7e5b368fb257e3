/*
 * Picks a store implementation by numeric id, turns a MarketInfo into a store-app or web URL, and
 * opens it. The store built in the constructor serves the default app and any MarketInfo whose
 * marketIndex is zero, negative or equal to the default's. Other indices get a fresh store object
 * on every call through getMarketObj. To open a page, the code asks the store whether its app is
 * installed. If it is, the store's custom intent is used, or else its market URL with its action,
 * extras and package; if not, the web URL is opened with ACTION_VIEW.
 */
package com.lanrano.markets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Market {
	public static final int MARKET_PLAY = 1;
	public static final int MARKET_AMAZON = 2;
	public static final int MARKET_ANDROIDPIT = 3;
	public static final int MARKET_GETJAR = 4;
	public static final int MARKET_SLIDEME = 5;
	public static final int MARKET_SOCIO = 6;
	public static final int MARKET_MOBANGO = 7;
	public static final int MARKET_APPSLIB = 8;
	public static final int MARKET_SAMSUNGAPPS = 9;
	public static final int MARKET_APPWORLD = 10;

	private final MarketInfo defaultApp;
	/**
	 * Store for the default app, kept for the object's life so its availability result is checked
	 * only once.
	 */
	private Base market;
	
	/**
	 * Unknown ids, and the stores no class stands for (AndroidPit, GetJar, AppsLib), fall through
	 * to default and get Play. Every call builds a new instance, so
	 * availability caching does not carry over.
	 */
	private Base getMarket(int market) {
		Base result;
		switch (market) {
		default:
		case MARKET_PLAY:
			result = new Play();
			break;
		case MARKET_AMAZON:
			result = new Amazon();
			break;
		case MARKET_SLIDEME:
			result = new SlideME();
			break;
		case MARKET_SOCIO:
			result = new SocIO();
			break;
		case MARKET_MOBANGO:
			result = new Mobango();
			break;
		case MARKET_SAMSUNGAPPS:
			result = new SamsungApps();
			break;
		case MARKET_APPWORLD:
			result = new AppWorld();
			break;
		}
		return result;
	}

	/**
	 * defaultApp must be non-null, because getMarketObj reads its marketIndex on every per-app
	 * call.
	 */
	public Market(int market, MarketInfo defaultApp) {
		this.market = getMarket(market);
		this.defaultApp = defaultApp;
	}

	public MarketInfo getDefaultAppInfo() {
		return defaultApp;
	}
	
	public String getWebUrl(MarketInfo appInfo) {
		return getMarketObj(appInfo).getWebUrl(appInfo);
	}

	public String getMarketUrl(MarketInfo appInfo) {
		return getMarketObj(appInfo).getMarketUrl(appInfo);
	}

	/**
	 * Unlike the per-app overloads, these always use the constructor's store, whatever
	 * defaultApp.marketIndex holds.
	 */
	public String getWebUrl() {
		return market.getWebUrl(defaultApp);
	}

	public String getMarketUrl() {
		return market.getMarketUrl(defaultApp);
	}
	
	public void openMarketPage(Context ctx, boolean newTask) {
		openMarketPage(ctx, defaultApp, newTask);
	}

	public boolean canOpenMarketPage(Context ctx) {
		return canOpenMarketPage(ctx, defaultApp);
	}

	/**
	 * Mirrors the URL choice in openMarketPage but ignores the custom-intent path. For example,
	 * Mobango is never available and its market URL is null, so the result depends on its web URL
	 * alone.
	 */
	public boolean canOpenMarketPage(Context ctx, MarketInfo appInfo) {
		boolean result;
		Base m = getMarketObj(appInfo);
		String url;
		if (m.isAvailable(ctx)) {
			url = m.getMarketUrl(appInfo);
		} else {
			url = m.getWebUrl(appInfo);
		}
		result = (url != null);
		return result;
	}

	public void openMarketPage(Context ctx, MarketInfo appInfo, boolean newTask) {
		Base m = getMarketObj(appInfo);
		String url;
		// A null action becomes ACTION_VIEW below, and a null package leaves the intent free for
		// any app to resolve.
		String action = null;
		String marketPackage = null;
		if (m.isAvailable(ctx)) {
			// A store opened by its own intent needs no URL.
			if (m.hasCustomMarketIntent()) {
				m.openCustomMarket(ctx, appInfo, newTask);
				return;
			}
			url = m.getMarketUrl(appInfo);
			action = m.getMarketAction();
			marketPackage = m.getMarketPackage(ctx);
		} else {
			url = m.getWebUrl(appInfo);
		}
		// With no URL, nothing is opened and the caller is not told.
		if (url != null) {
			if (action == null) {
				action = Intent.ACTION_VIEW;
			}
			Intent intent;
			if (url != null) {
				intent = new Intent(action, Uri.parse(url));
			} else {
				intent = new Intent(action);
			}
			m.putMarketExtras(intent);
			// The store's app handles its own link; the web page is left to any browser.
			if (marketPackage != null) {
				intent.setPackage(marketPackage);
			}
			if (newTask) {
				// CLEAR_TASK together with NEW_TASK clears the task the store opens in before the
				// store's activity starts.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			// startActivity throws ActivityNotFoundException when nothing handles the URI; it is
			// not caught here.
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Reports only the default store, not the store any particular MarketInfo would map to.
	 */
	public boolean isAvailable(Context ctx) {
		return market.isAvailable(ctx);
	}
	
	private Base getMarketObj(MarketInfo appInfo) {
		// With default index 1, appInfo index 2 builds a new Amazon store each time, while index 0
		// or 1 reuses the cached default.
		if (appInfo.marketIndex > 0 && appInfo.marketIndex != defaultApp.marketIndex) {
			return getMarket(appInfo.marketIndex);
		} else {
			return market;
		}
	}
}
