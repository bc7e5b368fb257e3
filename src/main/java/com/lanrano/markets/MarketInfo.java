/*
 * Holds an app's package name and its ids in a store and on the store's web site; the shorter
 * constructors chain to the last one with index 0.
 */
package com.lanrano.markets;

public class MarketInfo {
	
	public final int marketIndex;
	public final String pack;
	public final String marketId;
	public final String marketWebId;
	
	public MarketInfo(final String pack) {
		this(pack, null, null);
	}
	
	public MarketInfo(final String pack, final String marketId) {
		this(pack, marketId, null);
	}
	
	public MarketInfo(final String pack, final String marketId, final String marketWebId) {
		this(0, pack, marketId, marketWebId);
	}
	
	public MarketInfo(final int marketIndex, final String pack, final String marketId, final String marketWebId) {
		this.marketIndex = marketIndex;
		this.pack = pack;
		// Missing ids cascade: new MarketInfo("a.b") gives marketId and marketWebId both "a.b",
		// and marketId "x" alone makes marketWebId "x".
		this.marketId = marketId!=null ? marketId : pack;
		this.marketWebId = marketWebId!=null ? marketWebId : this.marketId;
	}
	
}
