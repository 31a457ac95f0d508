/*
 * Sends query URLs to a Solr server and returns parts of its JSON reply. getJSONResponse,
 * getTermQueryResponse and getFacets each POST the full URL with Commons HttpClient, read the
 * body, release the connection and parse the JSON. They differ only in which part of the reply
 * they pick, and the query parameters travel in the URL itself. getProperty reads query strings
 * from the "solr" properties.
 */
package com.quavero.search.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

public class ReadIndex {
		
		public  static String getProperty(String solrQueryKey) {
			 LoadPropertyFile prop = new LoadPropertyFile();
			 Properties solrQueryObj = prop.getProperty("solr");
			 return solrQueryObj.getProperty(solrQueryKey);
		 }
	
	public static void ReadIndexRespPrintString(String solrQuery) {

		try {

			URL url = new URL(solrQuery);
			// Plain GET through URL.openStream, printing each line as it arrives.
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
			}
			reader.close();
		} catch (MalformedURLException me) {
			me.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
		
		public static JSONObject getJSONResponse(String solr_query) {
			try {
					PostMethod post = new PostMethod(solr_query);
					HttpClient client = new HttpClient();
					
					client.executeMethod(post);

					String response = post.getResponseBodyAsString();
					post.releaseConnection();
					JSONObject jsonObj = new JSONObject(response);
					// Any failure, including a reply without a "response" object, makes the method
					// return null.
					return jsonObj.getJSONObject("response");
					
				} catch(Exception e) {
			e.printStackTrace();
		}
			return null;
	
	}

		public static JSONObject getTermQueryResponse(String solr_query) {
			try {
					PostMethod post = new PostMethod(solr_query);
					HttpClient client = new HttpClient();
					
					client.executeMethod(post);

					String response = post.getResponseBodyAsString();
					post.releaseConnection();
					JSONObject jsonObj = new JSONObject(response);
					// Same flow as getJSONResponse, but picks the "terms" object and returns null
					// without it.
					return jsonObj.getJSONObject("terms");
					
				} catch(Exception e) {
			e.printStackTrace();
		}
			return null;
	
	}

	public static Map getFacets(String solr_query) {
		Map facetmap = new HashMap();
		JSONObject jsonObj = null;
		try {
			PostMethod post = new PostMethod(solr_query);
			HttpClient client = new HttpClient();
			client.executeMethod(post);
			String response = post.getResponseBodyAsString();
			post.releaseConnection();
			 jsonObj = new JSONObject(response);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the request failed, jsonObj is still null, and the resulting exception is caught
		// below.
		try {
			String c = jsonObj.getJSONObject("response").getString("numFound");
			Iterator itr2 = jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields").keys();
			while (itr2.hasNext()) {
				List facetList = new ArrayList();
				String field = (String) itr2.next();
				// Solr lists each facet field as alternating value and count, so j steps by 2.
				// ["java",12,"sql",5] with numFound 40 yields "java:12:40" and "sql:5:40".
				for (int j = 0; j < jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields")
						.getJSONArray(field).length(); j = j + 2) {
					String key = jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields")
							.getJSONArray(field).getString(j);
					String value = jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields")
							.getJSONArray(field).getString(j + 1);
					facetList.add(key + ":" + value+":"+c);
				}
				facetmap.put(field, facetList);
			}
		return facetmap;
	} catch(Exception e) {
			
		System.out.println("Facet Data Not Found");
	}
		// After a failure the map holds only the fields completed before it, possibly none.
		return facetmap;
	}

}
