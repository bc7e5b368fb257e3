/*
 * Holds the name, package name and slug of the app to link to, plus the store codes that
 * StoreLauncher maps to StoreLink classes. The constructor fills gaps in a chain: packageName
 * defaults to name and appSlug to packageName, so AppInfo("x", null, null) gives "x" for all
 * three.
 */
package com.lanrano.store;

public final class AppInfo
{
	/**
	 * Codes with no matching case in StoreLauncher.getStoreForType fall back to the GOOGLE_PLAY
	 * link.
	 */
	public final static int UNKNOWN = 0;
	public final static int GOOGLE_PLAY = 1;
	public final static int AMAZON = 2;
	public final static int SAMSUNG = 9;
	public final static int SLIDEME = 5;
	public final static int SOCIOMALL = 6;
	public final static int MOBANGO = 7;
	public final static int XIAOMI = 12;
	public final static int WANDOUJIA = 13;
	public final static int LG = 14;
	public final static int BLACKBERRY = 10;
	
	public final int storeType = 0;
	
	public final String name;
	public final String packageName;
	public final String appSlug;
	
	public AppInfo(
		final String name, final String packageName, final String appSlug)
	{
		this.name = name;
		this.packageName = (packageName != null ? packageName : this.name);
		this.appSlug = (appSlug != null ? appSlug : this.packageName);
	}
}
