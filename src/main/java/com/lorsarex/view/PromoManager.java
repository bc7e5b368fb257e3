/*
 * Holds the shared context and host. It lazily creates one com.lanrano.moreapps.d, registers
 * itself on it through a(this), and forwards the a() callback to host.onDismiss. Preferences store
 * a last-shown time, and shouldShow compares that time with now before asking the host. release
 * drops the context and host and calls c() on the object before clearing it.
 */
package com.lorsarex.view;

import android.content.Context;
import android.content.SharedPreferences;

public final class PromoManager implements com.lanrano.moreapps.i {
	private Context						context;
	private com.lanrano.moreapps.d		moreAppsDialog;
	private PromoHost					host;
	private int							position		= 0;
	
	public PromoManager(Context context) {
		this.context = context;
	}
	
	private com.lanrano.moreapps.d obtainDialog(int pos) {
		// The object is built only once, and only when both a host and a context are present.
		// Later calls return the existing one, even if setHost passes a new host.
		if (moreAppsDialog == null && host != null && context != null) {
			// position is recorded only at creation, so getDialog reuses the first position given.
			position = pos;
			moreAppsDialog = new com.lanrano.moreapps.d(context, pos, host.getIconId(), host.getAppId());
			moreAppsDialog.a(this);
			moreAppsDialog.a();
		}
		return moreAppsDialog;
	}
	
	@Override
	public final void a() {
		if (host != null) {
			host.onDismiss();
		}
	}
	
	public final void saveLastShown(long value) {
		SharedPreferences preferences = com.lanrano.helper.Prefs.get(context, "com.drabevik.maui");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("com.drabevik.maui.lt", value);
		com.lanrano.helper.Prefs.commit(editor, true);
	}
	
	public final void setHost(PromoHost host) {
		this.host = host;
		obtainDialog(0);
	}

	public final com.lanrano.moreapps.d getDialog() {
		return obtainDialog(position);
	}

	public final void release() {
		context = null;
		host = null;
		if (moreAppsDialog != null) {
			moreAppsDialog.c();
			moreAppsDialog = null;
		}
	}
	
	final PromoHost getHost() {
		return host;
	}
	
	final Context getContext() {
		return context;
	}
	
	// A promo is due once more than three hours have passed since the stored time.
	final boolean shouldShow() {
		SharedPreferences prefs = com.lanrano.helper.Prefs.get(context, "com.drabevik.maui");
		boolean show = false;
		long lt = prefs.getLong("com.drabevik.maui.lt", -1);
		long now = System.currentTimeMillis();
		
		// A -1 result means nothing was stored. Writing 0 means the next call finds now-0 far
		// beyond the limit and asks the host.
		if (lt<0) {
			saveLastShown(0);
		} else if ((now-lt)>10800000) {
			show = host.isPromoDue();
		}
		return show;
	}
}
