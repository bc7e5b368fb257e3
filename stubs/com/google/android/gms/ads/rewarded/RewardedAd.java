/*
 * Stand-in for the Google Mobile Ads SDK's rewarded ad, which cannot be had here. A request for a
 * unit id loads on the next turn of the main looper; showing it reports shown, then dismissed,
 * without a reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private FullScreenContentCallback callback;
	private boolean shown;


	public static void load(Context context, final String adUnitId, final AdRequest request, final RewardedAdLoadCallback cb) {
		HANDLER.post(new Runnable() {
			@Override public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) cb.onAdFailedToLoad(new LoadAdError());
				else cb.onAdLoaded(new RewardedAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback cb) { callback = cb; }

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		final FullScreenContentCallback cb = callback;
		if (cb == null) return;
		if (shown) {
			cb.onAdFailedToShowFullScreenContent(new AdError());
			return;
		}
		shown = true;
		cb.onAdShowedFullScreenContent();
		HANDLER.post(new Runnable() {
			@Override public void run() {
				cb.onAdDismissedFullScreenContent();
			}
		});
	}
}
