/*
 * Posted through the slot's container by FadeInPresenter, so the popup's fade starts on a later
 * pass of the message queue rather than during the click that attached it.
 */
package com.lorsarex.view;

import android.view.animation.Animation;

final class StartAnimationTask implements Runnable {
	final FadeInPresenter	presenter;
	final AppListView			popup;
	final Animation				animation;
	
	StartAnimationTask(FadeInPresenter presenter, AppListView view, Animation animation) {
		this.presenter = presenter;
		popup = view;
		this.animation = animation;
	}
	
	@Override
	public final void run() {
		popup.startAnimation(animation);
	}
}
