/*
 * Immutable pair of a network type code and an ad unit id; the container and the sequencer skip
 * any slot whose id is null.
 */
package com.lanrano.ads;

public class AdConfig {

    public static final int ADMOB = 1;
    public static final int MMEDIA = 2;
    public static final int AMAZON = 3;
    public static final int SAMSUNG = 4;
    public static final int INMOBI = 5;

    public final int adType;
    public final String adId;

    public AdConfig(int type, String id) {
        adType = type;
        adId = id;
    }
}
