/*
 * Holds a Context and an info provider and lazily builds one MoreApps instance from the provider's
 * dpi, market id and contact URL, registering itself so new-entry notices reach the provider.
 * initMoreApps must follow construction before getMoreApps can build anything. release drops all
 * three references. buildUI hands this object to a new MPSettingsUI, which reads the context and
 * provider through the package-private getters.
 */
package com.drabevik.controls.settings;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lanrano.moreapps.MAEntry;
import com.lanrano.moreapps.MoreApps;

import java.util.ArrayList;

public class MPSettings implements MoreApps.MANewEntryCB{
	private MoreApps moreApps;
	private IMoreAppsInfoProvider moreAppsCallback;
	private Context context;
	
	public MPSettings(Context context){
		this.context = context;
	}
	
	public void initMoreApps(IMoreAppsInfoProvider callback){
		this.moreAppsCallback = callback;
		getMoreApps();
	}
	
	/**
	 * Returns null while the provider or context is missing, as before initMoreApps or after
	 * release; once built, the same instance is returned until release.
	 */
	public MoreApps getMoreApps(){
		if(moreApps == null){
			if(moreAppsCallback != null && context != null){
				moreApps = new MoreApps(context,0,moreAppsCallback.getDpi(),moreAppsCallback.getMarketId(),false,moreAppsCallback.getContactUrl());
				moreApps.setNewEntryCB(this);
				moreApps.init();
			}
		}
		return moreApps;
	}
	
	@Override
	public void onMAHasNewEntry(MoreApps ma, ArrayList<MAEntry> list) {
		if(moreAppsCallback != null){
			moreAppsCallback.onMAHasNewEntry();
		}
	}
	
	public void release(){
		this.context = null;
		this.moreAppsCallback = null;
		if(moreApps != null){
			moreApps.release();
			moreApps = null;
		}
	}
	
	
	//===== PUBLIC =====
	public interface IMoreAppsInfoProvider{
		String getContactUrl();
		void openMarketPage(String packageName, String title, String url);
		int getMarketId();
		void onMAHasNewEntry();
		void onMANewEntrySeenByUser();
		int getDpi();
	}
	
	IMoreAppsInfoProvider getMoreAppsCallback(){
		return moreAppsCallback;
	}
	
	Context getContext(){
		return context;
	}
	
	public MPSettingsUI buildUI(MPSettingsUI.IMPSettingsCallback callback, RelativeLayout layout, MPSettingsUI.Options options){
		return new MPSettingsUI(this,callback,layout,options);
	}
}
