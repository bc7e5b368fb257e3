/*
 * Hosts the compass Controller view and wires together analytics, the interstitial manager, the
 * more-apps and settings builders, and a consent flow. On create, consent is requested. Its
 * outcome reaches setConsentNPA, which initializes the ad configuration once and then passes the
 * non-personalised-ads flag to the interstitial manager and the controller. Ads are loaded through
 * the initializeAds callback. A loaded interstitial is shown straight away only while isLive is
 * true; otherwise onResume shows it, and onResume likewise opens a consent form that loaded while
 * paused.
 */
package com.lanrano.compass;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrano.ads.IntAdsManager;
import com.lanrano.analytics.Analytics;
import com.lanrano.compass.views.Controller;
import com.lanrano.compass.views.Menu;
import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Prefs;
import com.lanrano.helper.ScreenInfo;
import com.lanrano.markets.Market;
import com.lanrano.markets.MarketInfo;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.drabevik.controls.settings.MPSettings;
import com.drabevik.maui.MPMoreApps;

import java.net.URL;

public class MainActivity extends Activity implements MPMoreApps.IMoreAppsInfoProvider, MPSettings.IMoreAppsInfoProvider, IntAdsManager.IntAdsCallback {
	private static final String MARKET_URL = "https://apps.example/moreapps/index.php";

	private Controller controller;
	private MPMoreApps maBuilder;
	private MPSettings settingsBuilder;
	private IntAdsManager intAdsManager;
	/**
	 * Set by onIntAdFailed and read by initializeAds right after loadAd, catching failures
	 * reported before loadAd returns.
	 */
	private boolean intAdsFailed;
	private Market market;

	private ConsentForm consentForm;
	private boolean inConsentReq;
	/**
	 * Stays true until a consent status is settled, so each onResume retries the request.
	 */
	private boolean mustReqConsent;
	/**
	 * Set when the consent form finished loading while paused; onResume then shows it.
	 */
	private boolean mustOpenForm;
	private boolean adsInited;
	private boolean hasConsent;
	private boolean consentNPA;
	/**
	 * Guards Config.initialize so it starts at most once; adsInited turns true in its callback.
	 */
	private boolean inAdsInit;
	
	/**
	 * True between onResume and onPause; ads and the consent form are only shown while it is set.
	 */
	private boolean isLive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new Controller(this);
		setContentView(controller);

		Analytics.init(this, Config.FLURRY_KEY, false, EnvInfo.getOSVersion());

		intAdsManager = new IntAdsManager(this, Config.ADS_INFO_INT, this);
		// Without ads the manager is dropped, and every later use checks for null.
		if (!intAdsManager.hasAds()) {
			intAdsManager.release();
			intAdsManager = null;
		}
		
		maBuilder = new MPMoreApps(this);
		maBuilder.initMoreApps(this);
		settingsBuilder = new MPSettings(this);
		settingsBuilder.initMoreApps(this);

		requestConsent();
	}
	
	@Override
	protected void onStart() {
		Analytics.startAnalytics(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		Analytics.stopAnalytics(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		
		if (maBuilder != null) {
			maBuilder.release();
			maBuilder = null;
		}
		if (settingsBuilder != null) {
			settingsBuilder.release();
			settingsBuilder = null;
		}
		if (intAdsManager != null) {
			intAdsManager.release();
			intAdsManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isLive = false;
		controller.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume();
		isLive = true;
		// An interstitial that loaded while paused is shown now.
		if (intAdsManager != null && intAdsManager.hasLoaded()) onIntAdLoaded();
		
		// A pending form takes priority, and the return skips the consent request on this resume.
		if (mustOpenForm && consentForm != null) {
			mustOpenForm = false;
			consentForm.show();
			return;
		}
		if (mustReqConsent) {
			requestConsent();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

	@Override
	public void onBackPressed() {
		if (!controller.onBackPressed()) {
			super.onBackPressed();
		}
	}


	public MPMoreApps getMoreAppsBuilder() {
		return maBuilder;
	}
	public MPSettings getSettingsBuilder() {
		return settingsBuilder;
	}
	public Market getMarket() {
		if (market == null) {
			// Example: with MARKET_ID and MARKET_WEB_ID both null, both ids fall back to the
			// package name.
			String marketId = Config.MARKET_ID != null ? Config.MARKET_ID : getPackageName();
			String marketWebId = Config.MARKET_WEB_ID != null ? Config.MARKET_WEB_ID : marketId;
			
			market = new Market((Config.MARKET), new MarketInfo(getPackageName(), marketId, marketWebId));
		}
		return market;
	}

	@Override
	public void openMarketPage(final String pack, String id, String idWeb) {
		getMarket().openMarketPage(this, new MarketInfo(pack, id, idWeb), true);
	}

	@Override
	public void onMAHasNewEntry() {
		SharedPreferences.Editor editor = Prefs.get(this).edit();
		editor.putBoolean("hasNewEntry", true);
		Prefs.commit(editor, true);
	}

	@Override
	public void onMANewEntrySeenByUser() {
		SharedPreferences.Editor editor = Prefs.get(this).edit();
		editor.putBoolean("hasNewEntry", false);
		Prefs.commit(editor, true);
	}

	@Override
	public int getMarketId() {
		return Config.MARKET;
	}

	@Override
	public String getContactUrl() {
		// The moreapps.url setting points the app at another more-apps server.
		return System.getProperty("moreapps.url", MARKET_URL);
	}
	
	@Override
	public int getDpi() {
		return ScreenInfo.getDpi();
	}


	@Override
	public boolean initializeAds() {
		if (intAdsManager != null) {
			// onIntAdFailed can run inside loadAd when consent is missing, a provider is
			// unavailable or an ad is open, so the flag reflects that immediate outcome; failures
			// reported later are not seen here.
			intAdsFailed = false;
			intAdsManager.loadAd();
			return !intAdsFailed;
		} else {
			return false;
		}
	}


	@Override
	public void onIntAdLoaded() {
		// A loaded ad is shown only while resumed. Otherwise it stays loaded until onResume shows
		// it.
		if (intAdsManager != null && isLive) {
			// The more-apps builder is notified after each show attempt.
			intAdsManager.showAd();
			if (maBuilder != null) {
				maBuilder.onAdsShown();
			}
		}
	}

	@Override
	public void onIntAdFailed() {
		// A failure, like a close, dismisses the menu's wait screen.
		intAdsFailed = true;
		closeWaitScreen();
	}

	@Override
	public void onIntAdOpened() {
	}

	@Override
	public void onIntAdClosed(int state) {
		closeWaitScreen();
	}

	private void closeWaitScreen() {
		if (controller != null) {
			Menu menu = controller.getMenu();
			if (menu != null)
				menu.closeWaitScreen();
		}
	}


	/**
	 * Permission
	 */

	public static final int LOCATION_PERMISSION_REQUEST_CODE = 100;

	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   final String[] permissions,
										   final int[] grantResults) {
		switch (requestCode) {
			case LOCATION_PERMISSION_REQUEST_CODE: {
				// An empty result, as when the request is interrupted, counts as denied.
				boolean granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
				controller.setHasLocationPermission(granted);
				return;
			}
		}
	}


	/**
	 * Consent
	 */

	private void requestConsent() {
		// Skipped on watches and once a consent status is known.
		if (!hasConsent && !ScreenInfo.isWatch()) {
			mustReqConsent = true;
			reqConsentInternal();
		}
	}

	public boolean hasConsent() {
		return hasConsent;
	}
	public boolean getConsentNPA() {
		return consentNPA;
	}

	public void changeConsent() {
		showConsentForm(new ConsentFormCB() {
			@Override public void onStatus(ConsentStatus status) {
				// Any status other than PERSONALIZED, including unknown, selects non-personalised
				// ads; form errors leave the current setting.
				if (status == ConsentStatus.PERSONALIZED)
					setConsentNPA(false);
				else
					setConsentNPA(true);
			}
			@Override public void onError() {
			}
		});
	}

	private void reqConsentInternal() {
		// Only one consent info request runs at a time; either listener callback or the 3000 ms
		// timer clears the lock.
		if (inConsentReq) return;
		inConsentReq = true;

		// releases the request lock if no consent info arrives in time
		final boolean checked[] = new boolean[]{ false };
		controller.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (checked[0]) return;
				inConsentReq = false;
			}
		}, 3000);

		final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {getPublisherId()};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				checked[0] = true;
				inConsentReq = false;

				// Inside the EEA, or where location is unknown, a stored choice is used or the
				// form is shown; elsewhere personalised ads are used without asking.
				if (consentInformation.isRequestLocationInEeaOrUnknown()) {
					if(consentStatus == ConsentStatus.PERSONALIZED) {
						mustReqConsent = false;
						setConsentNPA(false);

					} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
						mustReqConsent = false;
						setConsentNPA(true);

					} else {
						// Unknown status: the user is asked, and whatever the form returns settles
						// the request.
						showConsentForm(new ConsentFormCB() {
							@Override public void onStatus(ConsentStatus status) {
								mustReqConsent = false;
								if (status == ConsentStatus.PERSONALIZED)
									setConsentNPA(false);
								else
									setConsentNPA(true);
							}
							@Override public void onError() {
							}
						});
					}

				} else {
					mustReqConsent = false;
					setConsentNPA(false);
				}
			}
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				inConsentReq = false;
			}
		});
	}

	private void showConsentForm(final ConsentFormCB cb) {
		// Only one form exists at a time; a second request fails at once.
		if (consentForm != null) {
			cb.onError();
			return;
		}
		URL privacyUrl;
		try {
			privacyUrl = new URL(getPrivacyPolicyUrl());
			consentForm = new ConsentForm.Builder(this, privacyUrl)
					.withListener(new ConsentFormListener() {
						@Override
						public void onConsentFormLoaded() {
							if (consentForm != null) {
								// A form that loaded while paused is deferred to onResume via
								// mustOpenForm.
								if (isLive)
									consentForm.show();
								else
									mustOpenForm = true;
							}
						}

						@Override
						public void onConsentFormError(String errorDescription) {
							consentForm = null;
							cb.onError();
						}

						@Override public void onConsentFormOpened() {}
						@Override
						public void onConsentFormClosed(
								ConsentStatus consentStatus, Boolean userPrefersAdFree) {
							// Clearing the field lets a later changeConsent build a new form.
							consentForm = null;
							cb.onStatus(consentStatus);
						}
					})
					.withPersonalizedAdsOption()
					.withNonPersonalizedAdsOption()
					.build();
			consentForm.load();

		} catch (Exception e) {
			// A malformed privacy URL or a builder failure also ends in onError.
			cb.onError();
		}
	}

	private interface ConsentFormCB {
		void onStatus(ConsentStatus status);
		void onError();
	}

	private void setConsentNPA(final boolean npa) {
		// The first call starts Config.initialize; calls made while it is pending only update the
		// fields, which setConsent reads once the init callback runs.
		hasConsent = true;
		consentNPA = npa;

		if (adsInited) {
			setConsent();
		} else if (!inAdsInit) {
			inAdsInit = true;
			Config.initialize(this, () -> {
				adsInited = true;
				setConsent();
			});
		}
	}

	private void setConsent() {
		// Before the ad configuration is ready there is nothing to pass on; the init callback
		// calls this again.
		if (!adsInited || !hasConsent) return;

		// On the first call this also replays any load that was deferred for consent.
		if (intAdsManager != null)
			intAdsManager.setConsentNPA(this, consentNPA);
		controller.setConsentNPA(consentNPA);
	}

	private String getPrivacyPolicyUrl() {
		return "http://apps.example/privacypolicy.html";
	}
	private String getPublisherId() {
		return "ADMOB_PUBLISHER_ID";
	}
}
