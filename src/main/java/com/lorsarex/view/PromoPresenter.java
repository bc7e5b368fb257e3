/*
 * Lays out and animates in the launcher's popup. The result of animateIn becomes the launcher's
 * pending state.
 */
package com.lorsarex.view;

import android.widget.RelativeLayout;

public interface PromoPresenter {
	RelativeLayout.LayoutParams createLayoutParams();

	boolean animateIn(AppListView popup, PromoLauncher launcher, PromoSlot slot);
}
