/*
 * Base for ad provider views: a RelativeLayout holding the AdsManager that subclasses notify.
 * Resume and pause do nothing by default.
 */
package com.lanrano.compass.ads.providers;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lanrano.compass.ads.AdsManager;

public abstract class BaseProvider extends RelativeLayout
{
	protected AdsManager manager;
	
	public BaseProvider(Context context, AdsManager manager)
	{
		super(context);
		this.manager = manager;
	}
	
	public abstract void init();
	public abstract void reload();
	
	public void release()
	{
		// Subclass callbacks check for null, so they stop reporting once this runs.
		manager = null;
	}
	
	public void resume()
	{}
	
	public void pause()
	{}
}
