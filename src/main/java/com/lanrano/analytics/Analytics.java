package com.lanrano.analytics;

import android.content.Context;

import java.lang.reflect.Method;

public class Analytics {
	
	private static boolean methodsChecked;
	private static Method startSession;
	private static Method stopSession;
	private static Method setReportLocation;

	private static String key;
	private static boolean reportLocationPref;
	private static int osVersion;

	/**
	 * Keeps the settings that startAnalytics(Context) starts each session with.
	 */
	public static void init(Context ctx, String apiKey, boolean reportLocation, int osVer) {
		key = apiKey;
		reportLocationPref = reportLocation;
		osVersion = osVer;
	}

	public static void startAnalytics(Context ctx) {
		startAnalytics(ctx, key, reportLocationPref, osVersion);
	}

	
	
	/**
	 * If osVer is 10 or more and Flurry is missing, no session starts. The lookup runs once. Call
	 * failures are swallowed.
	 */
	public static void startAnalytics(Context ctx, String apiKey, boolean reportLocation, int osVer) {
		// Flurry is only used from API level 10 on.
		if (osVer < 10) return;
		
		if (!methodsChecked) {
			try {
				Class<?> cls = Class.forName("com.flurry.android.FlurryAgent");
				startSession = cls.getMethod("onStartSession", new Class[] {Context.class, String.class});
				stopSession = cls.getMethod("onEndSession", new Class[] {Context.class});
				setReportLocation = cls.getMethod("setReportLocation", new Class[] {boolean.class});
			} catch (Exception e) {
				// Without Flurry no session is reported.
			}
			methodsChecked = true;
		}
		
		if (startSession != null) {
			try {
				if (!reportLocation) setReportLocation.invoke(null, false);
				startSession.invoke(null, ctx, apiKey);
			} catch (Exception e) {
			}
		}
	}
	

	
	
	/**
	 * Does nothing until startAnalytics has resolved the methods.
	 */
	public static void stopAnalytics(Context ctx) {
		if (stopSession != null) {
			try {
				stopSession.invoke(null, ctx);
			} catch (Exception e) {
			}
		}
	}

	
	
	

}
