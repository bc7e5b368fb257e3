package com.lanrano.moreapps;

import java.io.Serializable;

/**
 * One listed app, as the server describes it; kept in the serialized DB cache.
 */
public class MAEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pack;
	public String title;
	public String desc;
	public String marketId;
	public String marketWebId;
	public boolean isPaid;
	public int order;
	public int category;
	public long modified;
	public long imageModified;
}
