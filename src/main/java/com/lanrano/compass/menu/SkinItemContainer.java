package com.lanrano.compass.menu;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lanrano.compass.needle.NeedleView;

/**
 * The container used by the SkinPager.
 * The class is used to make sure the released views can be
 * completely removed from memory when dismissed.
 */
final class SkinItemContainer extends RelativeLayout {
	/**
	 * Creates a new SkinItemContainer
	 */
	public SkinItemContainer(Context context) {
		super(context);
	}
	
	/**
	 * Prepares the needle to be detached/removed from the view.
	 */
	public final void release() {
		// This assumes child 0 is a NeedleView. An empty container does nothing.
		if (getChildCount() > 0) {
			NeedleView v = (NeedleView) getChildAt(0);
			v.prepareForRemoval();
			v.stopUpdates();
		}
	}
}
