package com.lanrano.ads;

public class AdsInfo {
	
	/**
	 * Provider codes; AdsManager maps each to a provider class name in com.lanrano.ads.
	 */
	public static final int PROVIDER_ADMOB = 1;
	public static final int PROVIDER_MM = 2;
	public static final int PROVIDER_AMAZON = 3;


	
	/**
	 * Marks a provider class that an entry can name.
	 */
	public interface AdsInfoInterface {
	}

	public final int type;
	public final String id;
	public final Class<? extends AdsInfoInterface> adClass;
	/**
	 * True for an entry with no provider or no id.
	 */
	public final boolean isEmpty;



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
		this.adClass = null;
		this.isEmpty = (id == null);
	}

	/**
	 * An entry naming its provider class, built through its (AdsInfo, IntAdsManager) constructor.
	 */
	public AdsInfo(Class<? extends AdsInfoInterface> adClass, String id) {
		this.type = 0;
		this.id = id;
		this.adClass = adClass;
		this.isEmpty = (adClass == null || id == null);
	}


}
