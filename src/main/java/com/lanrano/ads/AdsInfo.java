package com.lanrano.ads;

public class AdsInfo {
	
	/**
	 * Provider codes; AdsManager maps each to a provider class name in com.lanrano.ads.
	 */
	public static final int PROVIDER_ADMOB = 1;
	public static final int PROVIDER_MM = 2;
	public static final int PROVIDER_AMAZON = 3;


	
	public final int type;
	public final String id;



	/**
	 * The constructor of this class.
	 * 
	 * @param type
	 *            The type of ads provider.
	 * 
	 * @param id
	 *            The id inside the provider.
	 */
	public AdsInfo(int type, String id) {
		this.type = type;
		this.id = id;
	}


}
