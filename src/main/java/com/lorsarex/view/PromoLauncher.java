/*
 * Turns a click on a view into a popup shown inside the slot's container. onClick builds an
 * AppListView, attaches it through the slot, shows an overlay and asks the presenter to animate it
 * in. When the fade ends, FadeEndListener calls scheduleShow, which posts a ShowPopupTask; that
 * task runs completeShow, which hides the overlay and resumes the popup if the launcher is
 * started. activate and deactivate follow the slot's resume and pause, and destroy detaches
 * everything.
 */
package com.lorsarex.view;

import android.view.View;

public final class PromoLauncher implements View.OnClickListener {
	private PromoSlot			slot;
	private AppListView			popup;
	/**
	 * Set to animateIn's result and cleared by completeShow or scheduleShow. While it is true, no
	 * second animation starts; while it is false, completeShow does nothing.
	 */
	private boolean				pending		= false;
	private boolean				started		= false;
	private boolean				autoShow	= false;
	private final PromoStyle	style;
	private final PromoPresenter	animator;
	
	public PromoLauncher(View view, PromoSlot slot, boolean autoShow, PromoStyle style, PromoPresenter animator) {
		this.slot = slot;
		this.autoShow = autoShow;
		this.style = style;
		this.animator = animator;
		view.setOnClickListener(this);
	}

	private void dismissPopup() {
		if (popup != null) {
			if (slot != null) {
				slot.removeFromContainer(popup);
			}
			// pause is called only on a resumed popup, so pause and resume stay balanced before
			// the host is detached.
			if (popup.isResumed()) {
				popup.pause();
			}
			popup.detachHost();
			popup = null;
		}
	}

	public final void activate() {
		started = true;
		if (popup != null && !popup.isResumed()) {
			popup.resume();
		}
	}
	
	public final void scheduleShow(boolean dismiss) {
		if (popup != null) {
			popup.post(new ShowPopupTask(this, dismiss));
		} else {
			// There is no popup left to finish, so only the pending state is cleared.
			pending = false;
		}
	}
	
	public final void deactivate() {
		if (popup != null && popup.isResumed()) {
			popup.pause();
		}
		started = false;
	}
	
	final void completeShow(boolean dismiss) {
		if (pending) {
			if (dismiss) {
				dismissPopup();
			} else {
				popup.hideOverlay();
				if (started) {
					popup.resume();
				}
			}
			pending = false;
		}
	}
	
	public final void destroy() {
		dismissPopup();
		slot = null;
	}
	
	public final void reset() {
		if (popup != null) {
			popup.hideLoading();
		}
	}
	
	@Override
	public final void onClick(View v) {
		if (popup == null && slot != null) {
			slot.canShow();
			popup = new AppListView(slot.getContext(), slot, style);
			popup.setLayoutParams(animator.createLayoutParams());
			popup.register();
			int r = slot.attachView(popup);
			// An r of -1 means the slot had no container, so the popup was never added and is
			// dropped below.
			if (r != -1) {
				if (r == 1) {
					popup.showLoading();
				}
				slot.notifyHostShow();
                if (!pending && this.popup != null && slot != null) {
                    this.popup.showOverlay();
                    this.pending = this.animator.animateIn(this.popup, this, slot);
                    if (!this.pending) {
                        // The fade could not be posted because the slot has no container, so the
                        // attach is undone.
                        this.dismissPopup();
                    }
                }
			} else {
				popup = null;
			}
		}
	}
}
