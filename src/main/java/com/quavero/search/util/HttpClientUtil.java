/*
 * Fetches a response body over HTTP, first from one base URL and, only when that attempt throws,
 * from a second base URL with the same query string appended. Both methods use one static
 * HttpClient backed by a multi-threaded connection manager, so proxy and connection-timeout
 * settings made by any call stay on that client for later calls. The GET variant sets a
 * content-type header, while the POST variant turns a map into bq and fq form parameters. Each
 * returns the body as a string, or null when neither attempt produced one.
 */
package com.quavero.search.util;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpClientUtil {
	/**
	 * Shared by every instance and call; the static block gives it a
	 * MultiThreadedHttpConnectionManager so concurrent callers can each take a pooled connection.
	 */
	static HttpClient client = null;
	static {
		 MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		 client = new HttpClient(connectionManager);
	}
	public String httpClient(String queryString,String url1 , String url2,int start, int size,int connTimeOut,int maxConnRetryVal,String proxy,int port){
		// Plain concatenation: no separator is added between a base URL and the query string.
		String cache_url = url1 + queryString;
		String solr_url = url2 + queryString;
		String content = null;
		GetMethod method = new GetMethod(cache_url);
		
		try{
			method.setRequestHeader("Content-type", "text/html; charset=UTF-8");
			}catch(Exception e){
				System.out.println((getClass().getName()) +" Could not set HTTP headers.........."
	                       );
			}
			// A null proxy or a port of -1 skips this, leaving whatever proxy an earlier call set
			// on the shared host configuration.
			if (proxy != null && port != -1) {
				client.getHostConfiguration().setProxy(proxy, port);
		    }
			
			// Written to the shared connection manager's parameters, so it also applies to later
			// calls; zero or a negative value keeps the previous timeout.
			if(connTimeOut > 0){
				client.getHttpConnectionManager().getParams().setConnectionTimeout(connTimeOut);
			}
			
			// The second argument, false, means a request already sent is not retried; e.g.
			// maxConnRetryVal 3 allows up to three retries, and 0 or below allows none.
			if(maxConnRetryVal > 0){
				method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
						 new DefaultHttpMethodRetryHandler(maxConnRetryVal, false));
			}
			else{
				method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
						 new DefaultHttpMethodRetryHandler(0, false));
			}
			try {
				
	            int statusCode = client.executeMethod(method);
	            // A non-200 status is only logged: the body is still read and returned, and the
	            // second URL is not tried.
	            if (statusCode != HttpStatus.SC_OK) {
	            	System.out.println("Error in connecting to [ " + cache_url + " ]  " +  method.getStatusLine());
	            }
	            // Times only the body read, not the request itself.
	            long readStart=System.currentTimeMillis();
	            content = method.getResponseBodyAsString();
	            long readEnd=System.currentTimeMillis();
				System.out.println("getResponseBodyAsString () time : "+(readEnd-readStart));
	            
	        } catch (Exception e) {
				// Only an exception from the first request or its body read leads here; if the
				// second attempt also throws, content stays null and null is returned.
				System.out.println((getClass().getName()) +" Exception 1 : "
	                        + e.getMessage());
				// fall back to the second url
				try {
					// This is a fresh method, so the header and retry handler set above applied
					// only to the first request. The first one's connection goes back first.
					method.releaseConnection();
					method = new GetMethod(solr_url);
					int statusCode = client.executeMethod(method);
		            if (statusCode != HttpStatus.SC_OK) {
		            	System.out.println("Error in connecting to [ " + solr_url + " ]  " +  method.getStatusLine());
		            }
		            content = method.getResponseBodyAsString();
				}catch (Exception e2) {
					System.out.println((getClass().getName()) +" Exception 2 : "
	                        + e2.getMessage());
				}
		} finally {
                try {
                    // Releases whichever method is current, the fallback one if it was created,
                    // returning its connection to the shared pool.
                    method.releaseConnection();
                } catch (Exception e) {
                	System.out.println(
                            (getClass().getName())
                                    + " Exception while closing connection : "
                                    + (getClass().getName())
                                    + " method httpClient()" + e);
                }
		}
		return content;		
	}
	
	/**
	 * Same two-URL flow as httpClient, but POSTs form parameters built from postParamMap and sets
	 * no content-type header itself.
	 */
	public String httpClientPost(String queryString,String url1 , String url2,int start, int size,int connTimeOut,int maxConnRetryVal,String proxy,int port,Map postParamMap){
		String cache_url = url1 + queryString;
		String solr_url = url2 + queryString;
		String content = null;
		PostMethod method = new PostMethod(cache_url);
			if (proxy != null && port != -1) {
				client.getHostConfiguration().setProxy(proxy, port);
		    }
			
			if(connTimeOut > 0){
				client.getHttpConnectionManager().getParams().setConnectionTimeout(connTimeOut);
			}
			
			if(maxConnRetryVal > 0){
				method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
						 new DefaultHttpMethodRetryHandler(maxConnRetryVal, false));
			}
			else{
				method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
						 new DefaultHttpMethodRetryHandler(0, false));
			}
			// post parameters: "bq" stays as is, every other key becomes an "fq" filter
			if(postParamMap != null){
				// Sized to the map, so each entry fills one slot; e.g.
				// {"brand":"acme","bq":"price:[0 TO 9]"} gives fq=brand:(acme) and bq=(price:[0 TO
				// 9]) in the map's iteration order. A non-String key or value throws
				// ClassCastException out of the method, since this loop runs before the try.
				NameValuePair[] nvpArr = new NameValuePair[postParamMap.size()]; 
				int j=0;
				for(Iterator i=postParamMap.keySet().iterator();i.hasNext();){
		    		String k = (String)i.next();
		    		String v = (String)postParamMap.get(k);
		    		String nk = "fq"; 
		    		if(k.equals("bq")){
		    			nk = "bq";
		    			v="("+v+")";
		    			
		    		}
		    		else{
		    			v=k+":("+v +")";
		    		}
		    		NameValuePair nvp = new NameValuePair(nk,v);
		    		nvpArr[j++]=nvp;
		    	}
				method.setRequestBody(nvpArr);
			}
			
			try {
				
	            int statusCode = client.executeMethod(method);
	            if (statusCode != HttpStatus.SC_OK) {
	            	System.out.println("Error in connecting to [ " + cache_url + " ]  " +  method.getStatusLine());
	            }
	           
	            long readStart=System.currentTimeMillis();
	            content = method.getResponseBodyAsString();
	            long readEnd=System.currentTimeMillis();
				System.out.println("getResponseBodyAsString () time : "+(readEnd-readStart));
	            
	        } catch (Exception e) {
				System.out.println((getClass().getName()) +" Exception 1 : "
	                        + e.getMessage());
				// fall back to the second url
				try {
					// Reads the pairs back from the first method so the POST to the second URL
					// carries the same parameters.
					NameValuePair[] sent = method.getParameters();
					method.releaseConnection();
					method = new PostMethod(solr_url);
					method.addParameters(sent);
					int statusCode = client.executeMethod(method);
		            if (statusCode != HttpStatus.SC_OK) {
		            	System.out.println("Error in connecting to [ " + solr_url + " ]  " +  method.getStatusLine());
		            }
		            content = method.getResponseBodyAsString();
				}catch (Exception e2) {
					System.out.println((getClass().getName()) +" Exception 2 : "
	                        + e2.getMessage());
				}
		} finally {
                try {
                    method.releaseConnection();
                } catch (Exception e) {
                	System.out.println(
                            (getClass().getName())
                                    + " Exception while closing connection : "
                                    + (getClass().getName())
                                    + " method httpClient()" + e);
                }
		}
		return content;		
	}
}
