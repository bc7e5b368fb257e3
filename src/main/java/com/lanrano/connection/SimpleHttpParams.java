/*
 * Holds name/value pairs in insertion order and renders them as an
 * application/x-www-form-urlencoded string for SimpleHttpConnection to post.
 */
package com.lanrano.connection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SimpleHttpParams {
	
	private final ArrayList<String[]> params;
	
	public SimpleHttpParams(){
		params = new ArrayList<String[]>();
	}
	
	/**
	 * Returns the live list, so callers can change what gets encoded.
	 */
	public ArrayList<String[]> getParams(){
		return params;
	}
	
	public void addParam(String name, String value){
		params.add(new String[]{name, value});
	}
	
	public String getEncodedParams(){
		StringBuilder bs = new StringBuilder();
		
		try{
			boolean first = true;
			
			for (String[] arr : params){
				if (first)
					first = false;
				else
					bs.append("&");
				
				// Name and value are encoded as UTF-8; for example "a b" and "x&y" give a+b=x%26y.
				// Duplicate names are all kept.
				bs.append(URLEncoder.encode(arr[0], "UTF-8"));
				bs.append("=");
				bs.append(URLEncoder.encode(arr[1], "UTF-8"));
			}
		}catch (UnsupportedEncodingException e){
		}
		
		return bs.toString();
	}
	
}
