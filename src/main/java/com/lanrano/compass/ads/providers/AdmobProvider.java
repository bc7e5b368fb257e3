/*
 * Wraps an AdMob AdView as a provider view. init builds the view and listens to it, reload
 * requests a fresh ad, and release detaches and clears it. Load results go to the AdsManager as
 * success or failure.
 */
package com.lanrano.compass.ads.providers;

import android.app.Activity;
import android.content.Context;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.lanrano.compass.ads.AdsManager;

public class AdmobProvider extends BaseProvider implements AdListener
{
	private AdView ad;
	
	public AdmobProvider(Context context, AdsManager manager)
	{
		super(context, manager);
	}
	
	@Override
	public void init()
	{
		AdManager.setTestDevices(new String[] {"emulator", "C180AB1DF5FC51B45236E8B9746C3152",
											   "8D21D7C609850B9E0B9BCA9558298D89",
											   "0BA58790C3CBE5EEE375746B9EA75ABE"});
		// The cast means the provider must be built with an Activity context.
		ad = new AdView((Activity)getContext());
		ad.setAdListener(this);
		addView(ad);
	}

	@Override
	public void reload()
	{
		if(ad != null)
			ad.requestFreshAd();
	}

	@Override
	public void release()
	{
		if(ad != null)
		{
			removeView(ad);
			// Detaching the listener stops later load callbacks from reaching this released
			// provider.
			ad.setAdListener(null);
			ad.cleanup();
			ad = null;
		}
		super.release();
	}

	@Override
	public void onReceiveAd(AdView adView)
	{
		if(manager != null)
			manager.onAdSuccess();
	}

	@Override
	public void onReceiveRefreshedAd(AdView adView)
	{
		if(manager != null)
			manager.onAdSuccess();
	}

	@Override
	public void onFailedToReceiveAd(AdView adView)
	{
		if(manager != null)
			manager.onAdFail();
	}

	/**
	 * A failed refresh is deliberately not reported, so the manager only hears of first-load
	 * failures.
	 */
	@Override
	public void onFailedToReceiveRefreshedAd(AdView adView)
	{}

}
