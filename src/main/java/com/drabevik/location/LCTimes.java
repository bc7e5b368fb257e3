/*
 * Holds the minimum update interval and the timeout delays, in milliseconds, that the location
 * classes read.
 */
package com.drabevik.location;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class LCTimes {
	
	public static final int GPS_DELAY = 1000 * 10;
	public static final int NO_DATA_DELAY = 1000 * 20;
	public static final int CACHED_DELAY = 1000 * 15;
	public static final int NETWORK_DELAY = 1000 * 5;
	public static final int MIN_UPDATE = 1000 * 60 * 15;
	
	public final long minUpdate;
	public final int gpsDelay, noDataDelay, cachedDelay, networkDelay;
	
	public LCTimes(long minUpdate) {
		this(minUpdate, 0, 0, 0, 0);
	}
	// Any value of zero or below takes its default, so LCTimes(0) yields a 15-minute minUpdate and
	// delays of 15 s cached, 20 s no data, 5 s network and 10 s GPS.
	public LCTimes(long minUpdate, int cachedDelay, int noDataDelay, int networkDelay, int gpsDelay) {
		this.minUpdate = (minUpdate <= 0 ? MIN_UPDATE: minUpdate);
		this.cachedDelay = (cachedDelay <= 0 ? CACHED_DELAY : cachedDelay);
		this.noDataDelay = (noDataDelay <= 0 ? NO_DATA_DELAY: noDataDelay);
		this.networkDelay = (networkDelay <= 0 ? NETWORK_DELAY: networkDelay);
		this.gpsDelay = (gpsDelay <= 0 ? GPS_DELAY : gpsDelay);
	}
}
