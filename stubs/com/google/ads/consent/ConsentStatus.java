/* Stand-in for the Google consent library, which cannot be had here: only the members the app calls. */
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
