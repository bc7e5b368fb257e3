/*
 * Wraps one lazily created MoreApps instance and keeps a stored timestamp in shared preferences
 * that decides when ads may be initialized as the more-apps view is added. initMoreApps stores the
 * info provider and then builds MoreApps from the provider's dpi, market id and contact URL. It
 * registers itself for new-entry events and forwards them to the provider. release clears the
 * context and provider and releases MoreApps, so a later getMoreApps returns null.
 */
package com.drabevik.maui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.lanrano.helper.Prefs;
import com.lanrano.moreapps.MAEntry;
import com.lanrano.moreapps.MoreApps;

import java.util.ArrayList;

public class MPMoreApps implements MoreApps.MANewEntryCB{
	
	public static final int ADS_TIMEOUT = 0;
	
	private Context context;
	private MoreApps moreApps;
	private IMoreAppsInfoProvider moreAppsCallback;
	/**
	 * Type the instance was built with; the no-argument getMoreApps passes it back in.
	 */
	private int maType = 0;
	
	public MPMoreApps(Context context){
		this.context = context;
	}
	
	public void initMoreApps(IMoreAppsInfoProvider callback){
		initMoreApps(callback, 0);
	}
	
	public void initMoreApps(IMoreAppsInfoProvider callback, int type){
		this.moreAppsCallback = callback;
		getMoreApps(type);
	}
	
	public MoreApps getMoreApps(){
		return getMoreApps(maType);
	}
	
	public MoreApps getMoreApps(int type){
		// Builds only once, and only after initMoreApps has set a provider and before release;
		// once built, the type argument is ignored and the existing instance, or null, is
		// returned.
		if(moreApps == null && moreAppsCallback != null && context != null){
			maType = type;
			moreApps = new MoreApps(context, type, moreAppsCallback.getDpi(), moreAppsCallback.getMarketId(), false, moreAppsCallback.getContactUrl());
			moreApps.setNewEntryCB(this);
			moreApps.init();
		}
		
		return moreApps;
	}
	
	@Override
	public void onMAHasNewEntry(MoreApps ma, ArrayList<MAEntry> newEntries){
		// The new entries themselves are not passed on; the provider only learns that something is
		// new.
		if(moreAppsCallback != null)
			moreAppsCallback.onMAHasNewEntry();
	}
	
	public void release(){
		context = null;
		moreAppsCallback = null;
		if(moreApps != null){
			moreApps.release();
			moreApps = null;
		}
	}
	
	IMoreAppsInfoProvider getMoreAppsCallback(){
		return moreAppsCallback;
	}
	
	Context getContext(){
		return context;
	}
	
	public MoreAppsUI buildUI(MoreAppsUI.IMoreAppsCallback callback, RelativeLayout linkedLayout){
		return new MoreAppsUI(this, callback, linkedLayout);
	}
	
	public static interface IMoreAppsInfoProvider{
		public int getDpi();
		public int getMarketId();
		public String getContactUrl();
		
		public boolean initializeAds();
		public void openMarketPage(String marketType, String marketBaseUrl, String marketIdEx);
		public void onMAHasNewEntry();
		public void onMANewEntrySeenByUser();
	}
	
	private static final String SP_NAME = "com.drabevik.maui";
	private static final String SP_LAST_TIME = SP_NAME + ".lt";
	public void saveSPTime(long time){
		SharedPreferences.Editor editor = Prefs.get(context, SP_NAME).edit();
		editor.putLong(SP_LAST_TIME, time);
		Prefs.commit(editor, true);
	}
	
	public long getSPTime(){
		// Returns -1 when nothing has been stored yet, which onMoreAppsViewAdded treats as the
		// first run.
		return Prefs.get(context, SP_NAME).getLong(SP_LAST_TIME, -1);
	}
	
	public boolean initializeAds(){
		return moreAppsCallback.initializeAds();
	}
	
	/**
	 * First call: stored -1, so 0 is saved and false returned, with no ads. Later calls: stored 0
	 * or the last ad time; if the current time is past it, the provider's initializeAds answer is
	 * returned.
	 */
	boolean onMoreAppsViewAdded(){
		long time = getSPTime();
		long t = System.currentTimeMillis();
		if(time < 0)//no saved time yet
			saveSPTime(0);
		else if(t - time > 0)//check time out
			return initializeAds();
        return false;
	}
	
	public void onAdsShown(){
		saveSPTime(System.currentTimeMillis());
	}
}
