/*
 * Stand-in for the Google consent library's ConsentInformation, which cannot be had here. The
 * status lives in the app's preferences; every request location counts as in the EEA.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
	static final String PREFS = "consent";
	static final String KEY_STATUS = "consent_status";

	private final SharedPreferences prefs;

	private ConsentInformation(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	/** Answers with the stored status on the next turn of the main looper. */
	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				listener.onConsentInfoUpdated(getConsentStatus());
			}
		});
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus status) {
		prefs.edit().putString(KEY_STATUS, status.name()).apply();
	}
}
