/*
 * Reuses IntAdsManager's loading and showing unchanged under a separate type.
 */
package com.lanrano.ads;

import android.content.Context;

public class RewardAdsManager extends IntAdsManager {
	public RewardAdsManager(final Context ctx, AdsInfo[] info, final IntAdsCallback cb) {
		super(ctx, info, cb);
	}
}
