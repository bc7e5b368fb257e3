/*
 * Holds an ad view inside the layout and works through a fixed list of provider classes in order.
 * loadAd creates the first provider, or asks the current one to reload. Providers report back
 * through onAdSuccess and onAdFail, which pass the result to a Handler. On the first success the
 * ad appears with a slide-up animation. On a failure before any success, the next provider
 * replaces the current one.
 */
package com.lanrano.compass.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanrano.compass.ads.providers.AdmobProvider;
import com.lanrano.compass.ads.providers.BaseProvider;

import java.lang.reflect.Constructor;

public class AdsManager extends RelativeLayout
{
	/**
	 * Tried in this order; each class needs a public constructor taking Context and AdsManager.
	 */
	private Class<?>[] providers = new Class<?>[] { AdmobProvider.class };
	
	private int currentProviderId = -1;
	private BaseProvider currentProvider;
	/**
	 * Set on the first success and never cleared, so later success or failure reports are ignored.
	 */
	private boolean adSuccess = false;
	
	private static final int AD_SUCCESS = 1;
	private static final int AD_FAIL = 2;
	
	private float scaleRatio;
	
	public AdsManager(Context context)
	{
		super(context);
		scaleRatio = context.getResources().getDisplayMetrics().density;
	}
	
	public void resume() { }
	public void pause() { }
	
	/**
	 * currentProviderId stays −1 until a provider has been added.
	 */
	public void loadAd()
	{
		if (currentProviderId == -1)
			nextProvider();
		else
		{
			if (currentProvider != null)
				currentProvider.reload();
		}
	}
	
	public float getScaleRatio()
	{
		return scaleRatio;
	}
	
	public void onAdSuccess()
	{
		if (!adSuccess)
		{
			adSuccess = true;
			handler.sendEmptyMessage(AD_SUCCESS);
		}
	}
	
	public void onAdFail()
	{
		if (!adSuccess)
			handler.sendEmptyMessage(AD_FAIL);
	}
	
	/**
	 * Does nothing once the list runs out, so the last provider stays in place; a new provider
	 * starts invisible until it reports success.
	 */
	private void nextProvider()
	{
		BaseProvider newProvider = getProvider(currentProviderId + 1);
		
		if (newProvider != null)
		{
			if (currentProvider != null)
			{
				currentProvider.release();
				removeView(currentProvider);
			}
			
			currentProvider = newProvider;
			currentProviderId += 1;
			currentProvider.setVisibility(View.INVISIBLE);
			addView(currentProvider);
			
			currentProvider.init();
		}
	}
	
	/**
	 * Returns null if the index is past the list or the class cannot be constructed by reflection.
	 */
	private BaseProvider getProvider(int id)
	{
		if (id >= providers.length)
			return null;
		
		Class<?> clz = providers[id];
		
		Constructor<?> constructor;
		BaseProvider provider = null;
        
		try
		{
			constructor = clz.getConstructor(new Class[] {Context.class, AdsManager.class});
			provider = (BaseProvider)constructor.newInstance(getContext(), this);
		}
		catch (Exception e)
		{
			provider = null;
		}
        
        return provider;
	}
	
	private void internalOnAdSuccess()
	{
		// Slides the ad up 80 dp into place over one second.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 80 * scaleRatio, 0);
		anim.setDuration(1000);
		
		currentProvider.setVisibility(View.VISIBLE);
		currentProvider.startAnimation(anim);
	}
	
	/**
	 * Handles the result messages on the thread whose Looper the Handler uses, so the view changes
	 * after onAdSuccess or onAdFail run there.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case AD_SUCCESS:
					internalOnAdSuccess();
					break;
					
				case AD_FAIL:
					nextProvider();
					break;
			}
		}
	};
}
