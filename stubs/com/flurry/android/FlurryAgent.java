/*
 * Stand-in for Flurry's FlurryAgent, which cannot be had here: it records the session calls that
 * the app makes by reflection.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	private static int openSessions;
	private static int startedSessions;
	private static boolean reportLocation = true;
	private static String apiKey;

	private FlurryAgent() {}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		startedSessions++;
		openSessions++;
	}

	public static void onEndSession(Context context) {
		if (openSessions > 0) openSessions--;
	}

	public static void setReportLocation(boolean report) {
		reportLocation = report;
	}

	public static int getOpenSessions() { return openSessions; }
	public static int getStartedSessions() { return startedSessions; }
	public static boolean getReportLocation() { return reportLocation; }
	public static String getApiKey() { return apiKey; }
}
