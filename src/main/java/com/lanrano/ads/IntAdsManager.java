/*
 * Runs an interstitial waterfall over an ordered AdsInfo array. loadAd asks the provider at
 * providerIndex to load; on failure the next provider is tried until the last one fails, and then
 * the index resets and the callback is told once. Providers report through onProviderStatus and
 * onProviderOpenStatus, which post to a main-looper handler, so state only changes on the main
 * thread. Loads wait for the first consent decision.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/*
 * How to use:
 *  1. Add as member variable: IntAdsManager intAdsManager;
 *  2. In onCreate:
 *		intAdsManager = new IntAdsManager(this, Config.ADS_INFO, ICB);
 *	   ICB is implemented on caller and is called back when int ads are received.
 *		if (!intAdsManager.hasAds()) {
 *			intAdsManager.release();
 *			intAdsManager = null;
 *		}
 *	3. You can show ad with intAdsManager.showAd();
 *  4. trigger loading with intAdsManager.loadAd();
 *  5. In onDestroy: if (intAdsManager != null) intAdsManager.release();
 *  6. In onResume: if (intAdsManager != null) intAdsManager.resume();
 *  7. In onPause: if (intAdsManager != null) intAdsManager.pause();
 */
public class IntAdsManager {
	private static final int MSG_PROVIDER_STATUS = 1;
	private static final int MSG_OPEN_STATUS = 2;
	
	public interface IntAdsCallback {
		void onIntAdLoaded();
		void onIntAdFailed();
		void onIntAdOpened();
		void onIntAdClosed(final int state);
	}

	private final boolean hasAds;
	private boolean isLoading;
	private boolean released;
	private boolean isPlaying;
	private boolean hasLoaded;
	private int providerIndex;
	private AdsInfo[] info;
	private Activity act;
	private IntAdsCallback cb;
	private INTHN handler;
	/**
	 * One provider instance per ad class, created lazily; AdsInfo entries that share a class share
	 * the instance.
	 */
	private HashMap<Class<? extends AdsInfo.AdsInfoInterface>, BaseIntAd> providers;
	private boolean hasConsentStatus;
	private boolean consentNPA;
	/**
	 * Set when a load was asked for before any consent decision; the first setConsentNPA call
	 * replays it as a forced load.
	 */
	private boolean requestedLoadingWhileConsent;
	
	public IntAdsManager(final Context ctx, AdsInfo[] info, final IntAdsCallback cb) {
		act = (Activity)ctx;
		
		// A null or empty array, or a monkey test run, disables ads; cb, info and handler then
		// stay null and hasAds stays false.
		if (info == null || info.length <= 0 || AdsManager.isMonkey()) {
			hasAds = false;
		} else {
			hasAds = true;
			this.cb = cb;
			this.info = info;
			handler = new INTHN(this, Looper.getMainLooper());
		}
	}

	public void setConsentNPA(final Activity act, final boolean npa) {
		boolean changed = consentNPA != npa;
		consentNPA = npa;
		
		// Providers are updated on the first decision and whenever the flag flips; walking the
		// list also instantiates any provider not yet cached.
		if ((changed || !hasConsentStatus) && hasAds) {
			for (AdsInfo info : info) {
				if (info.isEmpty) continue;
				BaseIntAd provider = this.getProviderByInfo(info);
				if (provider == null || !provider.isAvailable(act)) continue;
				provider.setNPA(act, npa);
			}
		}

		if (!hasConsentStatus) {
			hasConsentStatus = true;
			if (requestedLoadingWhileConsent) {
				requestedLoadingWhileConsent = false;
				loadAd(true);
			}
		}
	}

	public IntAdsCallback getCallback() {
		return cb;
	}

	private BaseIntAd getProviderByInfo(final AdsInfo adsInfo) {
		if (adsInfo == null) return null;
		if (providers == null)
			providers = new HashMap<>(info.length);
		
		BaseIntAd provider;
		provider = providers.get(adsInfo.adClass);
		if (provider != null)
			return provider;

		try {
			// Providers need a public (AdsInfo, IntAdsManager) constructor; any reflection
			// failure, or a result not extending BaseIntAd, yields null and is not cached, so it
			// is retried on the next call.
			AdsInfo.AdsInfoInterface ai = (AdsInfo.AdsInfoInterface) adsInfo.adClass.getConstructor(AdsInfo.class, IntAdsManager.class).newInstance(adsInfo, this);
			if (!(ai instanceof BaseIntAd)) return null;

			provider = (BaseIntAd)ai;
			providers.put(adsInfo.adClass, provider);
			return provider;
		} catch (Exception e) {
			// provider could not be instantiated
		}
		return null;
	}

	public void resume() {
		BaseIntAd provider = getCurrentAd();
		if (provider != null)
			provider.resume();
	}

	public void pause() {
		BaseIntAd provider = getCurrentAd();
		if (provider != null)
			provider.pause();
	}

	public void release() {
		if (!hasAds) return;
		BaseIntAd provider = getCurrentAd();
		if (provider != null)
			provider.release();

		// Provider reports that arrive later still reach the handler but are ignored by the
		// released checks.
		released = true;
		act = null;
		providers = null;
		cb = null;
	}

	public boolean hasAds() {
		return hasAds;
	}

	public void loadAd() {
		loadAd(false);
	}

	public void loadAd(final boolean force) {
		// force skips these guards; it is used when replaying a load that was deferred for
		// consent.
		if (!force && (!hasAds || isLoading || released || hasLoaded))
			return;
		isLoading = true;

		// These failures go through onProviderStatusInternal synchronously, so the waterfall
		// advances and the callback can fire before loadAd returns.
		if (!hasConsentStatus || info[providerIndex].isEmpty || isPlaying) {
			if (!hasConsentStatus)
				requestedLoadingWhileConsent = true;
			onProviderStatusInternal(false);
			return;
		}

		BaseIntAd provider = getProviderByInfo(info[providerIndex]);
		if (provider == null || !provider.isAvailable(act)) {
			onProviderStatusInternal(false);
			return;
		}

		provider.setNPA(act, consentNPA);
		provider.load(act);
	}

	protected BaseIntAd getCurrentAd() {
		if (!hasAds || released) {
			return null;
		} else {
			return getProviderByInfo(info[providerIndex]);
		}
	}

	public boolean hasLoaded() {
		return hasLoaded;
	}

	public boolean showAd() {
		if (!hasAds || released || !hasLoaded) {
			return false;
		} else {
			BaseIntAd provider = getProviderByInfo(info[providerIndex]);
			provider.show(act);

			// Resetting the index makes the next load start again at the first provider.
			hasLoaded = false;
			providerIndex = 0;
			return true;
		}
	}

	public void onProviderStatus(final boolean status) {
		// Posting to the main-looper handler makes the state change run on the main thread, after
		// the caller returns.
		handler.sendMessage(Message.obtain(null, MSG_PROVIDER_STATUS, status ? 1<<0 : 0, 0));
	}

	public void onProviderOpenStatus(final boolean status, final int userState) {
		handler.sendMessage(Message.obtain(null, MSG_OPEN_STATUS, status ? 1<<0 : 0, userState));
	}

	private void onProviderStatusInternal(final boolean status) {
		if (released) return;
		isLoading = false;
		if (status) {
			hasLoaded = true;
			cb.onIntAdLoaded();

		} else {
			boolean failNotified = false;
			// A failure after a successful load drops the loaded ad and notifies at once, so
			// reaching the end of the waterfall does not notify again.
			if (hasLoaded) {
				hasLoaded = false;
				cb.onIntAdFailed();
				failNotified = true;
			}

			// Example with three providers: index 0 fails, so index 1 is tried, then index 2; when
			// 2 fails the index resets to 0 and onIntAdFailed fires once.
			if (providerIndex < info.length - 1) {
				providerIndex++;
				loadAd();
			} else {
				providerIndex = 0;
				if (!failNotified)
					cb.onIntAdFailed();
			}
		}
	}

	private void onProviderOpenStatusInternal(final boolean status, final int userState) {
		if (released) return;
		if (status) {
			// While isPlaying is true, loadAd treats every load as a failure.
			isPlaying = true;
			cb.onIntAdOpened();
		} else {
			isPlaying = false;
			cb.onIntAdClosed(userState);
		}
	}

	
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case MSG_PROVIDER_STATUS:
			onProviderStatusInternal(msg.arg1 == 1);
			break;
		case MSG_OPEN_STATUS:
			onProviderOpenStatusInternal(msg.arg1 == 1, msg.arg2);
			break;
		}
	}

}
