/*
 * Links a host screen, an MPMoreApps and at most one MoreAppsItem. The host attaches a trigger
 * button and forwards lifecycle and back presses here. The item's events are relayed to
 * IMoreAppsCallback, and the panel view is added to and removed from the linked RelativeLayout.
 * DefaultAnimator supplies a fade, and Options carries style values for the panel. Most accessors
 * check for null, so after release they return null or false instead of failing.
 */
package com.drabevik.maui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lanrano.helper.Res;
import com.lanrano.moreapps.MoreApps;

public class MoreAppsUI {
	public static final int MATCH_PARENT = RelativeLayout.LayoutParams.MATCH_PARENT;
	public static final int WRAP_CONTENT = RelativeLayout.LayoutParams.WRAP_CONTENT;
	
	private MPMoreApps mpMoreApps;
	private IMoreAppsCallback callback;
	private RelativeLayout linkedLayout;
	
	private MoreAppsItem maItem;
	/**
	 * Kept so that an item attached after onResume is resumed right away.
	 */
	private boolean isLive = false;
	
	public MoreAppsUI(MPMoreApps ma, IMoreAppsCallback callback, RelativeLayout linkedLayout){
		this.mpMoreApps = ma;
		this.callback = callback;
		this.linkedLayout = linkedLayout;
	}
	
	public void attachMoreAppsView(View button, boolean hasNewApps, Options options){
		attachMoreAppsView(button, hasNewApps, options, new DefaultAnimator());
	}
	
	public void attachMoreAppsView(View button, boolean hasNewApps, Options options, IMoreAppsAnimator animator){
		// Only the first attachment takes effect; later calls are ignored even with another
		// button.
		if(maItem != null)
			return;
		
		maItem = new MoreAppsItem(button, this, hasNewApps, options, animator);
		
		if(isLive)
			maItem.onResume();
	}
	
	public RelativeLayout getLinkedLayout(){
		return linkedLayout;
	}
	
	public Options getUiOptions(){
		return maItem != null ? maItem.getUiOptions() : null;
	}
	
	public void setHasNewApps(boolean hasNewApps){
		if(maItem != null)
			maItem.setHasNewApps(hasNewApps);
	}
	
	void onHasNewAppsChange(boolean hasNewApps){
		if(callback != null)
			callback.onHasNewAppsChange(hasNewApps);
	}
	
	void onMainButtonClick(){
		if(callback != null)
			callback.onMainButtonClick();
	}
	
	Res getRes(){
		return callback != null ? callback.getRes() : null;
	}
	
	void onTitleClick(){
		if(callback != null)
			callback.onTitleClick();
	}
	
	void onRightActionClick(){
		if(callback != null)
			callback.onRightActionClick();
	}
	
	public boolean onMoreAppsViewAdded(){
		return mpMoreApps != null ? mpMoreApps.onMoreAppsViewAdded() : false;
	}
	
	public boolean isInAnimation(){
		return maItem != null ? maItem.isInAnimation() : false;
	}
	
	public void closeWaitScreen(){
		if(maItem != null)
			maItem.closeWaitScreen();
	}
	
	public boolean canPerformAnimation(){
		// Without a host callback, opening is always allowed.
		return callback != null ? callback.allowMoreAppsAnimationStart() : true;
	}
	
	
	public void onResume(){
		isLive = true;
		
		if(maItem != null)
			maItem.onResume();
	}
	
	public void onPause(){
		if(maItem != null)
			maItem.onPause();
		
		isLive = false;
	}
	
	/**
	 * Clears the links before releasing the item, so the item's closing removeView finds no
	 * layout.
	 */
	public void release(){
		callback = null;
		linkedLayout = null;
		mpMoreApps = null;
		if(maItem != null){
			maItem.release();
			maItem = null;
		}
	}
	
	public Context getContext(){
		return mpMoreApps != null ? mpMoreApps.getContext() : null;
	}
	
	/**
	 * False when no layout is linked; DefaultAnimator returns this as its "animation started"
	 * answer.
	 */
	public boolean postToLayout(Runnable action){
		if(linkedLayout != null){
			linkedLayout.post(action);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Status codes read by MoreAppsItem: -1 when nothing was added, otherwise the view is added
	 * first and then 1 if MPMoreApps says ads should be initialized, else 0.
	 */
	int addView(View child){
		if(linkedLayout == null)
			return -1;
		
		linkedLayout.addView(child);
		return onMoreAppsViewAdded() ? 1 : 0;
	}
	
	
	public void removeView(View child){
		if(linkedLayout != null)
			linkedLayout.removeView(child);
	}
	
	public boolean onBackPressed(){
		return maItem != null ? maItem.onBackPressed() : false;
	}
	
	public MoreApps getMoreApps(){
		return mpMoreApps != null ? mpMoreApps.getMoreApps() : null;
	}
	
	public MPMoreApps.IMoreAppsInfoProvider getMoreAppsInfoProvider(){
		return mpMoreApps != null ? mpMoreApps.getMoreAppsCallback() : null;
	}
	
	public ScrollView getContentScrollView(){
		return maItem != null ? maItem.getContentScrollView() : null;
	}
	
	
	
	
	/**
	 * animateMA returns true only if it will later call item.onAnimationEndListener with the same
	 * isHiding; false makes the item close the view at once.
	 */
	public static interface IMoreAppsAnimator{
		public boolean animateMA(View button, final MoreAppsView view, final MoreAppsItem item, final MoreAppsUI maUI, final boolean isHiding);
		public RelativeLayout.LayoutParams getMALayoutParams();
	}
	
	public static class DefaultAnimator implements IMoreAppsAnimator{
		@Override
		public RelativeLayout.LayoutParams getMALayoutParams(){
			// The panel covers the whole linked layout.
			return new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		}
		
		@Override
		public boolean animateMA(View button, final MoreAppsView view, final MoreAppsItem item, final MoreAppsUI maUI, final boolean isHiding){
			// The animation is set on the view now, but starting it is posted to the linked
			// layout; the result is whether the post was made.
			final Animation customAnimation = getCustomAnimation(item, isHiding);
	        view.setAnimation(customAnimation);
	        
	        return maUI.postToLayout(new Runnable(){
				public void run(){
					view.startAnimation(customAnimation);
				}
			});
		}

		protected Animation getCustomAnimation(final MoreAppsItem item, final boolean isHiding) {
	        // Showing fades from 0 to 1 and hiding from 1 to 0, over 150 ms.
	        AlphaAnimation alphaAnimation = new AlphaAnimation(isHiding ? 1 : 0, isHiding ? 0 : 1);
	        alphaAnimation.setDuration(150L);
	        alphaAnimation.setAnimationListener(new Animation.AnimationListener(){
	            public void onAnimationEnd(Animation animation) {
	                // Reports the end to the item, which either finishes showing or removes the
	                // view.
	                item.onAnimationEndListener(isHiding);
	            }
	            public void onAnimationRepeat(Animation animation) { }
	            public void onAnimationStart(Animation animation) { }
	        });
	        return alphaAnimation;
	    }
	}
	
	
	
	
	
	
	
	
	/**
	 * Host hooks: getRes supplies resources, allowMoreAppsAnimationStart can block opening, and
	 * the remaining methods receive the events that MoreAppsUI relays.
	 */
	public static interface IMoreAppsCallback{
		public Res getRes();
		public boolean allowMoreAppsAnimationStart();
		public void onHasNewAppsChange(boolean hasNewApps);
		public void onMainButtonClick();
		public void onTitleClick();
		public void onRightActionClick();
	}
	
	
	/**
	 * Plain public fields with defaults, read by the panel code; the item keeps the instance it
	 * was attached with, and getUiOptions returns it.
	 */
	public static class Options {
		public int defaultMargin = 15;
	    public int bgrColor = 0xff202020;
	    
	    public int contentBgrColor = 0;
	    public boolean contentFillViewport = false;
		
		public String titleText = null;
	    public Typeface titleTypeface = null;
	    public int titleIcon = 0;
	    public int titleBgrColor = 0xff242831;
	    public int titleBgrPressedColor = 0;
	    public int titleBgrFocusedColor = 0;
	    public int titleTextColor = 0xffffffff;
	    public int titleTextCompoundPadding = 7;
	    public int titleTextSize = 16;
	    public int titlePaddingTop = -1;
	    public int titlePaddingBottom = -1;
	    
	    public int[] itemIconBackground = {0xff121212, 0xff121212};
	    public int itemTitleSize = 15;
	    public int itemTitleColor = 0xfffefefe;
	    public Typeface itemTitleTypeface = null;
	    
	    public int itemTextSize = 13;
	    public Typeface itemTextTypeface = null;
	    public int itemTextColor = 0xfffefefe;
	    public int itemVerticalMargin = 30;
	    public int itemHorizontalMargin = 16;
	    public int itemSeparatorColor = 0xff424242;
	    public int itemSelectorDrawableColor = 0xff2a2a2a;
	    
	    public int itemTextMarginLeft = 15;
	    public int itemBtnTextSize = 13;
	    public Typeface itemBtnTypeface = null;
	    public int itemBtnTextColor = 0xfff5f5f5;
	    public int itemBtnCornerRadius = 20;
	    public int itemBtnInset = 0;
	    public boolean isAlignButtons;
	    
	    public int[] itemBtnStoreGradient = {0xff212121, 0xff000000};
	    public int[] itemBtnInstalledGradient = {0xff212121, 0xff000000};
	    
	    
	    
		/**material entry**/
	    public boolean useMaterial = false;
		public int itemRowHorizontalMargin = 0;
		
		public int materialTitleHeight = 48;
		public int materialTitleTextLeftMargin = 72;
		public int materialTitleIconSize = 62;
		public int materialTitleIconLeftMargin = 16;
		
		
		
		
		/**
		 * Texts for the item buttons and error state; null unless the host sets them.
		 */
		public String moreAppsTextOpen, moreAppsTextFree, moreAppsTextBuy, moreAppsTextError;
		
		public int titleIconLeftPadding = -1;
		public int titleIconRightPadding = -1;
		public Drawable titleRightActionDrawable;
		
		public int itemBtnInstalledTextColor = 0;
		
		public int itemBtnTextPadding = -1;
	    
		public Options(){}
	}
	    
	
	
	
	
}
