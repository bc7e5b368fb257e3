/*
 * Links a screen's RelativeLayout container, the shared PromoManager and one PromoLauncher. launch
 * creates the launcher once, and resume and pause are forwarded to it. The launcher reaches the
 * container, context, dialog and host only through this class. Once destroy clears the references,
 * each accessor returns null or does nothing.
 */
package com.lorsarex.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public final class PromoSlot {
	/**
	 * Remembers the resume state, so a launcher created after resume starts out active.
	 */
	private boolean				resumed			= false;
	private PromoManager		manager;
	private RelativeLayout		container;
	private PromoContext		containerHost;
	private PromoLauncher		launcher;
	
	public PromoSlot(PromoManager manager, PromoContext host, RelativeLayout container) {
		this.manager = manager;
		containerHost = host;
		this.container = container;
	}
	
	// Returns -1 without a container, 1 when a promo is due, 0 otherwise.
	final int attachView(View view) {
		if (container != null) {
			container.addView(view);
			// The view is added before the due check, so a result of 0 still leaves it attached.
			return manager!=null && manager.shouldShow() ? 1 : 0;
		} else {
			return -1;
		}
	}
	
	final void notifyHostShow() {
		if (containerHost != null) {
			containerHost.show();
		}
	}
	
	public final void launch(View button, boolean autoShow, PromoStyle style, PromoPresenter animator) {
		// A second launch is ignored, which keeps the first button's listener and options.
		if (launcher == null) {
			launcher = new PromoLauncher(button, this, autoShow, style, animator);
			if (resumed) {
				launcher.activate();
			}
		}
	}
	
	public final boolean postRunnable(Runnable r) {
		if (container != null) {
			// r runs later from the container's message queue. A false result tells the presenter
			// that nothing was scheduled.
			container.post(r);
			return true;
		}
		return false;
	}
	
	final com.lanrano.helper.Res getHelper() {
		return containerHost != null ? containerHost.getHelper() : null;
	}
	
	public final void removeFromContainer(View view) {
		if (container != null) {
			container.removeView(view);
		}
	}
	
	final void hideHost() {
		if (containerHost != null) {
			containerHost.hide();
		}
	}
	
	final void prepareHost() {
		if (containerHost != null) {
			PromoContext host = containerHost;
		}
	}
	
	public final void dismiss() {
		if (launcher != null) {
			launcher.reset();
		}
	}
	
	public final boolean canShow() {
		if (containerHost != null) {
			PromoContext host = containerHost;
		}
		// Returns true in every case.
		return true;
	}
	
	public final void resume() {
		resumed = true;
		if (launcher != null) {
			launcher.activate();
		}
	}
	
	public final void pause() {
		if (launcher != null) {
			launcher.deactivate();
		}
		resumed = false;
	}
	
	public final void destroy() {
		containerHost = null;
		container = null;
		manager = null;
		if (launcher != null) {
			// container is already null at this point, so the launcher's dismissal skips removing
			// the popup from it.
			launcher.destroy();
			launcher = null;
		}
	}
	
	public final Context getContext() {
		return manager != null ? manager.getContext() : null;
	}
	
	public final com.lanrano.moreapps.d getDialog() {
		return manager != null ? manager.getDialog() : null;
	}
	
	public final PromoHost getHost() {
		return manager != null ? manager.getHost() : null;
	}
}
