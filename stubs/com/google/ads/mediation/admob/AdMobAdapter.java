/* Stand-in for the Google Mobile Ads SDK's AdMob adapter: a key for network extras only. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
