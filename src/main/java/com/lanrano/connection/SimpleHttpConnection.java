/*
 * Sends one HTTP request per call to a fixed URL and returns the body as a String, a byte array or
 * an open stream. When params are given, the request also carries them as a form-encoded body.
 * Each execute method opens a connection and hands it to prepareConnection. That method applies
 * the timeouts and cache flag and writes any body before the response is read. A final host
 * different from the requested one counts as a redirect. execute and executeBytes then store it in
 * redirectURL and return null. executeStream keeps its connection in tmpConn so the header getters
 * can query it while the caller reads; disconnect releases it.
 */
package com.lanrano.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SimpleHttpConnection{
	
	private HttpURLConnection tmpConn;
	private URL redirectURL;
	
	private boolean cache;
	
	private int readTimeout, connectionTimeout;
	
	private final URL url;
	private final SimpleHttpParams postParams;
	
	public SimpleHttpConnection(URL url, SimpleHttpParams params){
		this.url = url;
		this.postParams = params;
		
		// setKeepAlive writes the process-wide http.keepAlive system property, so building any
		// instance turns keep-alive off for every HttpURLConnection in the process.
		setKeepAlive(false);
		// Connect timeout is 25000 ms; the read timeout stays 0, which HttpURLConnection treats as
		// no timeout, until setReadTimeout is called.
		setConnectionTimeout(25000);
	}
	
	public URL getRedirectURL(){
		return redirectURL;
	}
	
	public void setUseCache(boolean state){
		this.cache = state;
	}
	
	public void setConnectionTimeout(int value){
		this.connectionTimeout = value;
	}
	
	public void setReadTimeout(int value){
		readTimeout = value;
	}
	
	public void setKeepAlive(boolean state){
		final String ka = state? "true" : "false";
		System.setProperty("http.keepAlive", ka);
	}
	
	private void prepareConnection(HttpURLConnection conn) throws IOException{
		conn.setUseCaches(cache);
		conn.setConnectTimeout(connectionTimeout);
		conn.setReadTimeout(readTimeout);
		
		conn.setInstanceFollowRedirects(true);
		conn.setAllowUserInteraction(false);
		conn.setDoInput(true);
		
		// Opening the output stream makes HttpURLConnection send a POST. The body must be written
		// here, before getInputStream, because output can't be sent once the response has been
		// read.
		if (postParams != null){
			conn.setRequestProperty(
				"Content-Type", "application/x-www-form-urlencoded"
			);
			conn.setDoOutput(true);
			
			byte[] bytes = postParams.getEncodedParams().getBytes("UTF-8");
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(bytes);
			outputStream.close();
		}
	}
	
	public String execute(){
		HttpURLConnection conn = null;
		
		try{
			conn = (HttpURLConnection)url.openConnection();
			prepareConnection(conn);
			InputStream is = conn.getInputStream();
			
			// Only hosts are compared, so a redirect to another path on the same host is read as a
			// normal response.
			if (!url.getHost().equals(conn.getURL().getHost())){
				is.close();
				redirectURL = conn.getURL();
				return null;
			}
			
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			String s = slurp(isr);
			isr.close();
			return s;
		}catch (IOException e){
		}finally{
			if (conn != null)
				conn.disconnect();
		}
		
		// Reached after any IOException, including error statuses, since getInputStream throws for
		// 4xx and 5xx responses.
		return null;
	}
	
	public byte[] executeBytes(){
		HttpURLConnection conn = null;
		
		try{
			conn = (HttpURLConnection)url.openConnection();
			prepareConnection(conn);
			InputStream is = conn.getInputStream();
			
			if (!url.getHost().equals(conn.getURL().getHost())){
				is.close();
				redirectURL = conn.getURL();
				return null;
			}
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int bytes;
			
			// Reads until -1 (end of stream); a zero-length read is skipped rather than written.
			while ((bytes = is.read(b, 0, 1024)) != -1){
				if (bytes > 0)
					bout.write(b, 0, bytes);
			}
			
			return bout.toByteArray();
		}catch (IOException e){
		}finally{
			if (conn != null)
				conn.disconnect();
		}
		
		return null;
	}
	
	/**
	 * Affects only a connection kept by executeStream; execute and executeBytes already disconnect
	 * their own.
	 */
	public void disconnect(){
		if (tmpConn != null){
			tmpConn.disconnect();
			tmpConn = null;
		}
	}
	
	public InputStream executeStream(){
		return executeStream(null, true);
	}
	
	// DO NOT call this method if you are not still using executeStream!
	public int getResponseCode(){
		if (tmpConn != null){
			try{
				return tmpConn.getResponseCode();
			}catch (Exception e){}
		}
		
		// 0 means no kept connection or the status lookup failed.
		return 0;
	}
	
	public String getContentType(){
		if (tmpConn != null)
			return tmpConn.getContentType();
		
		return null;
	}
	
	public int getContentLen(){
		if (tmpConn != null)
			return tmpConn.getContentLength();
		
		// 0 only when no connection is kept; a kept connection with unknown length gives -1.
		return 0;
	}
	
	public InputStream executeStream(
		HashMap<String, String> headers, boolean checkRedirectsAndDisconnect
	){
		HttpURLConnection conn = null;
		
		try{
			conn = (HttpURLConnection)url.openConnection();
			prepareConnection(conn);
			setHeaders(conn, headers);
			
			InputStream is = conn.getInputStream();
			
			// With false, a cross-host redirect is accepted and its stream returned.
			if (checkRedirectsAndDisconnect){
				if (!url.getHost().equals(conn.getURL().getHost())){
					is.close();
					
					conn.disconnect();
					
					// Unlike execute, this path leaves redirectURL unchanged.
					return null;
				}
			}
			
			// The caller now owns tmpConn and should call disconnect after closing the stream.
			tmpConn = conn;
			return is;
		}catch (IOException e){
			// Kept so getResponseCode can tell an error status from a network failure.
			tmpConn = conn;
		}
		
		if (conn != null)
			conn.disconnect();
		
		return null;
	}
	
	private void setHeaders(HttpURLConnection conn, HashMap<String, String> headers){
		if (headers == null){
			return;
		}
		
		for (Map.Entry<String, String> e : headers.entrySet()){
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
	}
	
	private String slurp(final InputStreamReader in) throws IOException{
		char[] buf = new char[4096];
		StringBuilder out = new StringBuilder();
		
		int i;
		
		// read returns -1 at end of input, so the loop stops there.
		while ((i = in.read(buf, 0, 4096)) >= 0){
			out.append(buf, 0, i);
		}
		
		return out.toString();
	}
	
}
