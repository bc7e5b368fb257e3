/*
 * Stand-in for the old AdMob SDK's banner view, which cannot be had here. Like the SDK's view it
 * asks for an ad as soon as it is built; the ad "arrives" on the next turn of the main looper as a
 * plain placeholder. requestFreshAd replaces it the same way.
 */
package com.admob.android.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean hasAd;

	public AdView(Activity activity) {
		super(activity);
		request();
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void requestFreshAd() {
		request();
	}

	public void cleanup() {
		handler.removeCallbacksAndMessages(null);
		removeAllViews();
		listener = null;
	}

	private void request() {
		handler.post(new Runnable() {
			@Override public void run() {
				boolean refreshed = hasAd;
				removeAllViews();
				float d = getResources().getDisplayMetrics().density;
				TextView placeholder = new TextView(getContext());
				placeholder.setText("Ad");
				placeholder.setTextColor(Color.BLACK);
				placeholder.setGravity(Gravity.CENTER);
				placeholder.setBackgroundColor(0xFF81D4FA);
				addView(placeholder, new LayoutParams((int) (320 * d), (int) (48 * d)));
				hasAd = true;
				if (listener == null) return;
				if (refreshed) listener.onReceiveRefreshedAd(AdView.this);
				else listener.onReceiveAd(AdView.this);
			}
		});
	}
}
