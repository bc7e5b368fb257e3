/*
 * Wraps at most one skin view as its child zero and passes lifecycle, drawing and heading calls
 * through to it. Each method does nothing when the container has no child.
 */
package com.lanrano.compass.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;

import com.lanrano.compass.views.skins.BaseSkin;

@SuppressLint("ViewConstructor")
class SkinContainer extends RelativeLayout {

	public SkinContainer(Context context) {
		super(context);
	}
	
	public void onResume() {
		if(getChildCount() > 0) ((BaseSkin)getChildAt(0)).onResume();
	}
	
	/**
	 * Pauses the skin before destroying it, so teardown goes through the skin's pause step first.
	 */
	public void release() {
		if(getChildCount() > 0) {
			BaseSkin skin = (BaseSkin)getChildAt(0);
			skin.onPause();
			skin.onDestroy();
		}
	}
	
	public void stopDrawing() {
		// `getChildAt` returns null, not an exception, for an empty container, and the null check
		// relies on that.
		BaseSkin skin = (BaseSkin)getChildAt(0);
		if(skin != null) skin.stopDrawing();
	}
	
	public void startDrawing() {
		BaseSkin skin = (BaseSkin)getChildAt(0);
		if(skin != null) skin.startDrawing();
	}

	public void onDegree(double degree) {
		BaseSkin skin = (BaseSkin)getChildAt(0);
		if(skin != null) skin.setDegrees(degree);
	}
	
	public void onPause() {
		if(getChildCount() > 0) {
			BaseSkin skin = (BaseSkin)getChildAt(0);
			skin.stopDrawing();
			skin.onPause();
		}
	}

}
