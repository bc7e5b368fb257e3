/* Stand-in for the old AdMob SDK (com.admob.android.ads), which cannot be had here: only the members the app calls. */
package com.admob.android.ads;

public final class AdManager {
	private static String[] testDevices = new String[0];

	private AdManager() {}

	public static void setTestDevices(String[] devices) {
		testDevices = devices != null ? devices.clone() : new String[0];
	}
}
