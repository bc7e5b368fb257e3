/*
 * Sorts name-value pairs by their value strings in descending lexical order, so "9" sorts before
 * "10".
 */
package com.lanrano.moreapps;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

class EntryOrderComparator implements Comparator<BasicNameValuePair> {
	@Override
	public int compare(BasicNameValuePair o1, BasicNameValuePair o2) {
		return o2.getValue().compareTo(o1.getValue());
	}
}
