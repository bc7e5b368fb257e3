/* Stand-in for the Google consent library, which cannot be had here: only the members the app calls. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
	public void onConsentFormLoaded() {}
	public void onConsentFormError(String reason) {}
	public void onConsentFormOpened() {}
	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {}
}
