package com.lanrano.moreapps;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The list cache: the entries and when and for which locale they were last checked.
 */
class DB implements Serializable {
	private static final long serialVersionUID = 1L;

	ArrayList<MAEntry> entries;
	String lang;
	String country;
	String changes;
	long checked;
	long checkInterval;
}
