/*
 * Sends HEAD requests through HttpURLConnection from one lazily built shared instance. head
 * appends URL-encoded query parameters, then sets the method, the timeouts (3 s connect, 60 s
 * read) and the caller's headers. readResponse then opens the stream and reads the body, dropping
 * a leading UTF-8 byte order mark. It wraps status, body and header fields in an HttpResponse.
 * Failures are printed and turned into null or a status-and-message response instead of being
 * thrown.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public final class HttpConnector{

	private static int CONNECT_TIMEOUT = 3000;
	private static int READ_TIMEOUT = 60000;
	private static boolean enabled = true;
	private static volatile HttpConnector instance = null;
	private HttpConnector(){
	}
	
	public static HttpConnector getInstance(){
		// Double-checked locking: the volatile field makes the instance built inside the lock
		// visible to other threads that skip the lock.
		if(instance == null){
			synchronized(HttpConnector.class){
				if(instance == null){
					instance = new HttpConnector();
				}
			}
		}
		
		return instance;
	}
	
	public static final int getConnectTimeout(){
		return CONNECT_TIMEOUT;
	}
	
	public static final int getReadTimeout(){
		return READ_TIMEOUT;
	}
	
	/**
	 * Append query to given url
	 * @param url Original url
	 */
	private String appendQuery(String url, Map<String, String> params){
		if(url == null){
			return null;
		}
		
		StringBuffer sb = new StringBuffer(url);

		// If the url has no '?', one is added and the first pair gets no '&'; otherwise every pair
		// is preceded by '&'. So /img with {w: 10} becomes /img?w=10, and /img?a=1 becomes
		// /img?a=1&w=10. An empty but non-null map still adds the '?'.
		if(params != null){
			boolean first = false;
			if(url.indexOf("?") == -1){ // url에 ?가 없다면
				sb.append("?");	// ?를 붙여준다.
				first = true; // 첫번째 라면
			}
			
			for(String key : params.keySet()){
				if(first == false){  // 첫번째가 아니면 &를 붙여준다.
					sb.append("&");
				}
				sb.append(urlEncode(key));
				sb.append("=");
				sb.append(urlEncode(params.get(key)));
				first = false;
			}
		}
		
		return sb.toString();
	}
	
	public HttpResponse head(String url, Map<String, String> headers, Map<String, String> params){
		HttpURLConnection connection = null;
		try{
			connection = (HttpURLConnection)new URL(
						appendQuery(url, params)
					).openConnection();
			
			connection.setRequestMethod("HEAD");
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection.setConnectTimeout(HttpConnector.getConnectTimeout());
			connection.setReadTimeout(HttpConnector.getReadTimeout());
			
		}catch(Exception e){
			e.printStackTrace();
			if(connection != null){
				connection.disconnect();
			}
			return null;
		}
		
		// Headers can still be set here because openConnection does not connect; the request goes
		// out when readResponse asks for the input stream.
		if(headers != null){
			for(String key : headers.keySet()){
				connection.setRequestProperty(key, headers.get(key));
			}
		}
		
		return readResponse(connection);
	}
	
	
	private HttpResponse readResponse(HttpURLConnection conn){
		HttpResponse response = null;
		try{
			// getInputStream sends the request and throws for error statuses, which the catch
			// below turns into a status-only response.
			InputStream in = conn.getInputStream();
			byte[] body = HttpConnector.readBytes(in);
			in.close();
			
			int statusCode = conn.getResponseCode();
			response = new HttpResponse(statusCode, body, conn.getHeaderFields());
			
		}catch(Exception e){
			e.printStackTrace();
			try{
				int statusCode = conn.getResponseCode();
				
				if(statusCode == -1){ // 유효한 응답 코드가 없으면 null
					return null;
				}else{
					// For an error status the response carries the status code and reason phrase,
					// but no body or headers.
					response = new HttpResponse(statusCode, conn.getResponseMessage());
					return response;
				}
				
			}catch(IOException ie){
				ie.printStackTrace();
			}
		}finally{
			// Runs on every path, including the early returns inside the catch, so the connection
			// is always released.
			conn.disconnect();
		}

		return response;
	}
	
	private static byte[] readBytes(InputStream inputStream){
		try{
		    byte[] buffer = new byte[ 1024 ];
	
		    boolean first = true;
		    int len = 0;
		    ByteArrayBuffer bab = new ByteArrayBuffer( 65536 );
			// Reads in 1 KB chunks until read returns 0 or -1. Only the first chunk is checked for
			// the three-byte mark, and only when it holds at least 3 bytes.
			while( ( len = inputStream.read( buffer, 0, buffer.length ) ) > 0 ) {	    	
				int start = 0;
		    	if( first ) {
		    		// remove byte order mark
		    		if( len >= 3 &&
		    			( buffer[0] & 0x00ff ) == 0x00ef &&
		    			( buffer[1] & 0x00ff ) == 0x00bb &&
		    			( buffer[2] & 0x00ff ) == 0x00bf )
		    		{
		    			start = 3;
		    			len -= 3;
		    		}
		    		first = false;
		    	}
		    	bab.append( buffer, start, len );
			}
			
			return bab.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static String urlEncode(String str) {
		try {
			// URLEncoder produces form encoding, and the replacements turn it into percent
			// encoding: "a b*~" first becomes "a+b*%7E", then "a%20b%2A~".
			return URLEncoder.encode(str, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
