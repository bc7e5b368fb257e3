/*
 * Settings row that, when clicked, lays a full-screen MoreAppsView over the settings UI and fades
 * it in; a back press fades it out and then closes it. The row icon shows whether new apps are
 * flagged, and hiding the view clears that flag and tells the info provider. isInAnimation blocks
 * overlapping animations, and the end of each fade is posted to the view and handled in
 * onMoreAppsViewAnimaitonFinished. Resume and pause are forwarded to the view, and release closes
 * it.
 */
package com.drabevik.controls.settings.items;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.drabevik.controls.settings.MPSettings;
import com.drabevik.controls.settings.MPSettingsUI;

public class MoreAppsItem extends
								SimpleClickItem{

	/**
	 * Non-null only while the panel is shown or animating; closeMoreAppsView resets it.
	 */
	private MoreAppsView view;
	private int iconMoreApps, iconNewApps;
	/**
	 * Set from a successful post of an animation until its end is handled.
	 */
	private boolean isInAnimation = false;
	private boolean hasNewApps = false;
	
	
	public MoreAppsItem
	(int id,
			MPSettingsUI b,
			int moreAppsIcon,
			int newAppsIcon,
			boolean hasNewApp){
		super(id, b);
		
		this.iconMoreApps = moreAppsIcon;
		this.iconNewApps = newAppsIcon;
		this.hasNewApps = hasNewApp;
	}
	
	public View createView (String value){
		// The icon is chosen once here; later changes go through changeKeyIcon.
		return createView
				(hasNewApps ? iconNewApps : iconMoreApps, value);
	}

	protected void onClickPerformed(View v) {
		// At most one panel exists at a time. If the builder refuses the view, the reference is
		// dropped and no animation starts.
		if (view == null &&
				builder != null){			
			view = new MoreAppsView (builder.getContext(), builder);
			view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			
			view.buildInterface();
			
			boolean canShow = builder.addView(view);
			if (canShow) onStartAnimation(false);
			else view = null;
		}
	}
	
	private void onHasNewAppsChange (boolean newOnes){
		changeKeyIcon(newOnes ? iconNewApps : iconMoreApps);
	}
	
	/**
	 * Skipped while another fade runs. Builder and panel are prepared before the start is posted.
	 * If postToLayout returns false, the flag stays false and the panel is closed at once, since
	 * no end callback will come.
	 */
	public void onStartAnimation (final boolean hide){
		if (!isInAnimation &&
				view != null &&
				builder != null){
			// Only a hide clears the new-apps flag, so the provider hears about it once, when the
			// user leaves the panel.
			if (hide &&
					hasNewApps){
				hasNewApps = false;
				onHasNewAppsChange(hasNewApps);
				MPSettings.IMoreAppsInfoProvider p = builder.getMoreAppsInfoProvider();
				if (p != null) p.onMANewEntrySeenByUser();
			}
			
			final Animation aw = getCustomAnimation(hide);
	
			view.setAnimation(aw);
			
			builder.onBeforeAnimation();
			view.onBeforeAnimation();
			
			isInAnimation = builder.postToLayout(new Runnable (){
				public void run() {
					view.startAnimation(aw);
				}
			});
			if (!isInAnimation) closeMoreAppsView();
		}
	}
	
	/**
	 * Does nothing when no panel exists. The panel is paused before onDestroy so its loader is
	 * cancelled.
	 */
	private void closeMoreAppsView (){
		if (view != null){
			if (builder != null) builder.removeView(view);
			if (view.isLive()) view.onPause();
			view.onDestroy();
			view = null;
		}
	}
	
	/**
	 * Ignored unless an animation is marked as running. After a show, the panel is resumed only if
	 * this item is itself live.
	 */
	void onMoreAppsViewAnimaitonFinished
	(boolean isHiding){
		if (isInAnimation){
			builder.onAfterAnimation();
			if (isHiding) closeMoreAppsView();
			else {
				view.onAfterAnimation();
				if (isLive()) view.onResume();
			}
			isInAnimation = false;
		}
	}
	
	/**
	 * A hide goes from alpha 1 to 0 and a show from 0 to 1, over 150 ms. The end handler posts
	 * completion to the view, or just clears the flag if the view is already gone.
	 */
	private Animation getCustomAnimation
	(final boolean isHiding){
		AlphaAnimation aw = new AlphaAnimation
				(isHiding ? 1.0f : 0.0f, isHiding ? 0.0f : 1.0f);
		
		aw.setDuration(150);
		
		aw.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationEnd(Animation a) {
				if (view != null){
					view.post(new Runnable(){
						public void run() {
							onMoreAppsViewAnimaitonFinished(isHiding);
						}
					});
				} else isInAnimation = false;
			}

			public void onAnimationRepeat(Animation a) {}
			public void onAnimationStart(Animation a) {}
			
		});
		
		return aw;
	}

	
	public void onResume() {
		super.onResume();		
		// The isLive check avoids resuming twice, since each resume can post a status check.
		if (view != null &&
				!view.isLive()) view.onResume();
	}
	
	public void onPause() {
		if (view != null &&
				view.isLive()) view.onPause();
		super.onPause();
	}
	public boolean onBackPressed (){
		// Consumed while a fade runs (ignored) or while the panel is shown (starts the hide);
		// false only when neither.
		boolean used = true;
		if (!isInAnimation){
			if (view != null) onStartAnimation(true);
			else used = false;
		}
		return used;
	}
	
	public void release (){
		// Closed before super.release because removing the view needs the builder.
		closeMoreAppsView();
		super.release();
	}
}
