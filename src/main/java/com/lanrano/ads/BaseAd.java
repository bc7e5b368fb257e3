package com.lanrano.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

/**
 * Base for providers. isAvailable returns false, so subclasses must override it. They override
 * load and release, and report the outcome with onLoadOk or onLoadFailed.
 */
class BaseAd extends FrameLayout {
	private static int osVer = 0;
	private static float density;



	protected final AdsInfo info;
	private final Handler handler;



	private boolean loadMSGSent;
	private boolean npa;
	



	/**
	 * The constructor of this class.
	 * 
	 * @param context
	 *            The reference to the context of the application.
	 * 
	 * @param info
	 *            The ads info object.
	 * 
	 * @param handler
	 *            The handler where to send the MSG_START_OK and
	 *            MSG_LOAD_FAILED notifications.
	 */
	public BaseAd(Context context, AdsInfo info, Handler handler) {
		super(context);
		this.info = info;
		this.handler = handler;
	}
	
	
	
	
	public boolean isAvailable() {
		return false;
	}

	
	
	
	public void load() {
		setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}


	
	
	public void release() {
	}
	
	
	
	
	/**
	 * Only stores the flag. Subclasses read it through getNPA when load runs.
	 */
	void setNPA(boolean npa) {
		this.npa = npa;
	}
	
	protected boolean getNPA() {
		return npa;
	}
	
	
	
	
	protected void onLoadFailed() {
		// Only the first outcome is reported; later calls do nothing.
		if (loadMSGSent) return;
		loadMSGSent = true;
		handler.sendEmptyMessage(AdsManager.MSG_LOAD_FAILED);
	}
	
	
	
	
	protected void onLoadOk() {
		if (loadMSGSent) return;
		loadMSGSent = true;
		handler.sendEmptyMessage(AdsManager.MSG_START_OK);
	}


	
	
	
	/**
	 * SDK_INT is read by reflection and cached. It falls back to 3 if the field cannot be read.
	 */
	protected static int getOSVersion() {
		if (osVer > 0) return osVer;
		
		try {
			osVer = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null);
		} catch (Exception e) {
			// assume Android 1.5 (API level 3)
			osVer = 3;
		}
		
		return osVer;
	}
	
	
	
	

	
	/**
	 * Converts dp to pixels, rounded: 10 at density 1.5 gives 15.
	 */
	protected int s(int size) {
		if (density == 0) {
			DisplayMetrics dm;
			dm = getContext().getResources().getDisplayMetrics();
			density = dm.density;
		}
		
		return (int) ((size * density) + 0.5f);
	}
	
	
	
	
	
	
}
