/*
 * Runs one more-apps panel opened from an external button. A click builds a MoreAppsView, adds it
 * to the layout through MoreAppsUI and starts the show animation through the given animator. A
 * back press starts the hiding animation, which removes and destroys the view at its end.
 * isInAnimation blocks new clicks, back-driven hides and further animations while one runs. isLive
 * mirrors the host's resume and pause, so the view is resumed only while the host is live.
 */
package com.drabevik.maui;

import android.view.View;
import android.widget.ScrollView;

public class MoreAppsItem implements View.OnClickListener{
	private MoreAppsUI builder;
	private MoreAppsView view;
	/**
	 * hasNewApps is cleared on the first hide after opening; isLive follows onResume and onPause.
	 */
	private boolean hasNewApps = false, isInAnimation = false, isLive = false;
	private final MoreAppsUI.Options uiOptions;
	private final MoreAppsUI.IMoreAppsAnimator animator;
	
	public MoreAppsItem(View externalView, MoreAppsUI b, boolean hasNewApps, MoreAppsUI.Options uiOptions, MoreAppsUI.IMoreAppsAnimator animator){
		this.builder = b;
		this.hasNewApps = hasNewApps;
		this.uiOptions = uiOptions;
		this.animator = animator;
		externalView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		// Allows only one panel at a time and lets the host callback veto the opening.
		if(view != null || builder == null || !builder.canPerformAnimation())
			return;
		
		view = new MoreAppsView(builder.getContext(), builder, uiOptions);
        view.setLayoutParams(animator.getMALayoutParams());
        view.buildInterface();
        
        // -1 means no layout, so nothing was added; 1 means ads should be initialized, so a wait
        // screen covers the panel; 0 opens it plainly.
        int addStatus = builder.addView(view);
        if(addStatus == -1){
        	view = null;
        	return;
        }else if(addStatus == 1)
        	view.addWaitScreen();        
        
        builder.onMainButtonClick();
        onStartAnimation(v, false);
	}
	
	
	public void onStartAnimation(View button, final boolean isHiding) {
		if(isInAnimation || view == null || builder == null)
			return;
		
		// New apps count as seen only when the panel is hidden, and then the host and provider are
		// told once.
		if(isHiding && hasNewApps){
        	hasNewApps = false;
        	builder.onHasNewAppsChange(false);
        	MPMoreApps.IMoreAppsInfoProvider prov = builder.getMoreAppsInfoProvider();
        	if(prov != null)
        		prov.onMANewEntrySeenByUser();
        }
		
		view.onBeforeAnimation();
		
		// When the animator cannot start, for example DefaultAnimator with no linked layout, the
		// view is closed at once rather than left attached.
		isInAnimation = animator.animateMA(button, view, this, builder, isHiding);
        if(!isInAnimation)
        	closeMoreAppsView();
	}
	
	public void onAnimationEndListener(final boolean isHiding) {
		if(view != null){
			// Runs the finish step from the view's message queue instead of inside the animation
			// callback.
			view.post(new Runnable(){
				public void run(){
					onMoreAppsViewAnimaitonFinished(isHiding);
				}
			});
		}else
			isInAnimation = false;
	}
	
	private void closeMoreAppsView() {
    	if(view == null)
    		return;
    	
    	if(builder != null)
    		builder.removeView(view);
        // Pauses only a view that was resumed, so onPause and onResume stay paired before destroy.
        if(view.isLive())
        	view.onPause();
        view.onDestroy();
        view = null;
    }
	
	void onMoreAppsViewAnimaitonFinished(boolean isHiding){
		// A finish with no animation running is ignored.
		if(!isInAnimation)
			return;
		
		if(isHiding)
        	closeMoreAppsView();
        else{
        	view.onAfterAnimation();
        	
        	// The view is resumed only after the show animation ends and only if the host is live.
        	if(isLive)
        		view.onResume();
        }
        isInAnimation = false;
	}
	
	public void onResume(){
		isLive = true;
		
		if(view != null && !view.isLive())
    		view.onResume();
	}
	
	public void onPause(){
		if(view != null && view.isLive())
    		view.onPause();
		
		isLive = false;
	}
	
	public boolean onBackPressed(){
		if(isInAnimation)
        	return true;
        
        if(view != null){
        	// The first back press closes a wait screen if present, a later one hides the panel;
        	// true consumes the press while the panel is open or animating.
        	if(!view.removeWaitScreen())//no wait screen was closed, so hide the view
        		onStartAnimation(null, true);
        	return true;
        }
        
        return false;
	}
	
	public ScrollView getContentScrollView(){
		return view != null ? view.getContentScrollView() : null;
	}
	
	public boolean isInAnimation(){
		return isInAnimation;
	}
	
	public void release(){
		closeMoreAppsView();
		builder = null;		
	}
	
	public void setHasNewApps(boolean newApps){
		hasNewApps = newApps;
	}
	
	public MoreAppsUI.Options getUiOptions(){
		return uiOptions;
	}
	
	public void closeWaitScreen(){
		if(view != null)
			view.removeWaitScreen();
	}
}
