/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which cannot be had here. A request for a
 * unit id "loads" on the next turn of the main looper and shows a plain placeholder, which says
 * when the request asked for a non-personalized ad (npa=1); a request without a unit id fails.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class AdView extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdSize adSize;
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) { adSize = size; }
	public void setAdUnitId(String id) { adUnitId = id; }
	public void setAdListener(AdListener l) { listener = l; }

	public void loadAd(final AdRequest req) {
		handler.post(new Runnable() {
			@Override public void run() {
				if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
					if (listener != null) listener.onAdFailedToLoad(new LoadAdError());
					return;
				}
				removeAllViews();
				float d = getResources().getDisplayMetrics().density;
				TextView placeholder = new TextView(getContext());
				Bundle extras = req.getNetworkExtrasBundle(AdMobAdapter.class);
				placeholder.setText(extras != null && "1".equals(extras.getString("npa")) ? "Non-personalized ad" : "Ad");
				placeholder.setTextColor(Color.BLACK);
				placeholder.setGravity(Gravity.CENTER);
				placeholder.setBackgroundColor(0xFFFFD54F);
				addView(placeholder, new LayoutParams((int) (adSize.getWidth() * d), (int) (adSize.getHeight() * d)));
				if (listener != null) listener.onAdLoaded();
			}
		});
	}

	public void pause() {}
	public void resume() {}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		removeAllViews();
		listener = null;
	}
}
