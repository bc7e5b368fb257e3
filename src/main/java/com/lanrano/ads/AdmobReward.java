/*
 * Loads and shows a rewarded full-screen ad through the Google Mobile Ads SDK, reporting each
 * outcome to the IntAdsManager through the BaseIntAd status helpers. A successful load stores the
 * ad, and show consumes it, so each showing needs a fresh load first. While the ad is on screen,
 * the earned-reward listener sets a flag. Dismissal then reports that flag as userState 1 or 0.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobReward extends BaseIntAd {
    /**
     * Holds the ad from a successful load until the next show or release; null means nothing is
     * ready to show.
     */
    private RewardedAd ad;
    /**
     * Reset before each show and after each dismissal, so a reward earned in one showing never
     * carries into the next.
     */
    private boolean receivedReward;

    public AdmobReward(final AdsInfo i, final IntAdsManager manager) {
        super(i, manager);
    }

    @Override
    public boolean isAvailable(final Activity act) {
        // The provider counts as available only when BaseAd reports an OS version of at least 14;
        // the Activity is not consulted.
        return getOSVersion()>=14;
    }

    @Override
    public void load(final Activity act) {
        AdRequest.Builder b = new AdRequest.Builder();
        // When non-personalized ads were requested, the "npa" extra is attached for the AdMob
        // adapter.
        if (getNPA()) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            b.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        RewardedAd.load(act, info.id, b.build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final RewardedAd rewardedAd) {
                        ad = rewardedAd;
                        // The content callback is attached before load success is reported, so
                        // show and dismiss events for this ad reach the manager.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                setOpenStatus(true);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                setOpenStatus(false);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // A user who earned the reward produces (false, 1) here; closing
                                // early produces (false, 0).
                                setOpenStatus(false, receivedReward?1:0);
                                receivedReward = false;
                            }
                        });
                        setLoadStatus(true);
                    }

                    @Override
                    public void onAdFailedToLoad(final LoadAdError loadAdError) {
                        setLoadStatus(false);
                    }
                }
        );
    }

    @Override
    public void show(final Activity act) {
        if(ad!=null) {
            receivedReward = false;
            ad.show(act, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(final RewardItem rewardItem) {
                    receivedReward = true;
                }
            });
            // The reference is dropped right after show, so the same ad cannot be shown twice; its
            // callbacks still fire because they are bound to the ad object.
            ad = null;
        } else {
            // With no loaded ad, a failed open is reported at once instead of showing nothing
            // silently.
            setOpenStatus(false);
        }
    }

    @Override
    public void release() {
        ad = null;
        super.release();
    }
}
