/* Stand-in for the old AdMob SDK (com.admob.android.ads), which cannot be had here: only the members the app calls. */
package com.admob.android.ads;

public final class AdManager {
	private AdManager() {}

	/** Test devices only matter to the real ad server; the stand-in serves every device alike. */
	public static void setTestDevices(String[] devices) {
	}
}
