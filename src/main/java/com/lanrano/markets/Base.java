package com.lanrano.markets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

abstract class Base {
	private boolean availableChecked;
	private boolean isAvailable;

	/**
	 * The first isMarketAvailable result is cached for this instance. Packages installed or
	 * removed later are not noticed.
	 */
	public boolean isAvailable(Context ctx) {
		if (!availableChecked) {
			isAvailable = isMarketAvailable(ctx);
			availableChecked = true;
		}
		return isAvailable;
	}

	public String getMarketAction() {
		return null;
	}

	public void putMarketExtras(Intent i) {
	}

	/**
	 * The store app's package, bound to the market intent; null leaves the intent unbound.
	 */
	public String getMarketPackage(Context ctx) {
		return null;
	}

	/**
	 * When true, openMarketPage calls openCustomMarket instead of building a URL intent.
	 */
	public boolean hasCustomMarketIntent() {
		return false;
	}

	public void openCustomMarket(Context ctx, MarketInfo appInfo, boolean newTask) {
	}

	/**
	 * True only when the package is installed. NameNotFoundException means absent and yields
	 * false.
	 */
	protected boolean packageExists(Context ctx, String p) {
		boolean exists = false;
		PackageManager pm = ctx.getPackageManager();
		try {
			pm.getApplicationInfo(p, 0);
			exists = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return exists;
	}

	protected abstract boolean isMarketAvailable(Context ctx);
	
	public abstract String getWebUrl(MarketInfo appInfo);

	public abstract String getMarketUrl(MarketInfo appInfo);
}
