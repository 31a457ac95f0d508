/*
 * Sends a text query to the domain's remote search service over HTTP and turns the response into
 * SearchResults, using the formatter named by the domain's default response writer. configure
 * loads the domain settings, and search reads all its URLs, timeouts, retries and proxy from them.
 * The two string helpers are not called by the search path.
 */
package com.quavero.search.impl;

import com.quavero.search.Formatter;
import com.quavero.search.SearchResults;
import com.quavero.search.Searcher;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.util.HttpClientUtil;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.queryParser.ParseException;

public class DirectURLSearcher implements Searcher {
	/**
	 * Set by configure. It stays null until then, so configure must run before any search call.
	 */
	DomainConfig domain = null;
	
	public SearchResults search(String query) throws ParseException {
		// Asks for the first page with ten rows.
		return search(query, 0, 10);
	}

	@Override
	public SearchResults search(String query, int start, int size) {
		String content = null;
		// The start argument is a page number and becomes a row offset: page 2 with size 10 gives
		// offset 20.
		start  = (start)*size;
		HttpClientUtil httpClientRequest = new HttpClientUtil();
		SearchResults remoteSearchResults = null;
		String responseWriter = domain.getDefaultResponseWriter();
		String cache_url = domain.getIndexResource().getRemoteResource().getUrls();
		String solr_url = domain.getIndexResource().getRemoteResource().getSearchService();
		int connTimeOut = 0;
		// If the getter throws NumberFormatException the timeout stays 0. The retry count below is
		// handled the same way.
		try{
			connTimeOut =  domain.getHttpConnectionTimeOut();
		}catch(NumberFormatException e){
		}
		int maxConnRetryVal =0;
		try{
			maxConnRetryVal = domain.getMaxConnRetry();
		}catch(NumberFormatException e){
		}
		String proxy = null;
		int port = -1;
		// The proxy is read as host:port. A value that does not split into exactly two parts
		// leaves proxy null and port -1.
		if(null != domain.getProxyPort() && ! "".equals(domain.getProxyPort())){
			String[] proxyPortArr = domain.getProxyPort().split(":");
			if(proxyPortArr.length ==2){
				proxy = proxyPortArr[0];
				port = Integer.parseInt(proxyPortArr[1]);
			}
		}
		
		content = httpClientRequest.httpClient(query, cache_url,  solr_url,  start,  size,  connTimeOut,  maxConnRetryVal,  proxy,  port);
		
		Formatter formatter = Formatter.getResponseFormatter(responseWriter);
		remoteSearchResults = formatter.format(content, domain);
		return remoteSearchResults;
	}

	@Override
	public SearchResults search(List queryList) throws ParseException {
		return null;
	}

	@Override
	public SearchResults search(List queryList, int start, int size) {
		return null;
	}

	public SearchResults searchDirectUrl(String query, int start, int size) {
		return search(query, start, size);
	}

	@Override
	public void configure(String domainName) {
		SearchConfig config = SearchConfig.getInstance();
		domain = config.getSpecificDomainConfig(domainName);
	}
	
	/**
	 * Drops characters below 32, turns spaces into '+', and percent-encodes braces, double quotes,
	 * square brackets and the caret. For example, a b{c} becomes a+b%7Bc%7D.
	 */
	public String partialURLEncodeVal(String val) throws IOException {		
		StringBuffer dest = new StringBuffer();
		for (int i = 0; i < val.length(); i++) {
			char ch = val.charAt(i);
			if (ch < 32) {
				continue;
			}
			switch (ch) {
			case ' ':
				dest.append('+');
				break;
			case '{':
				dest.append("%7B");
				break;
			case '}':
				dest.append("%7D");
				break;	
			case '"':
				dest.append("%22");
				break;
			case '[': dest.append("%5B"); 
				break;
			case ']': dest.append("%5D"); 
				break;
			case '^': dest.append("%5E"); 
				break;
			default:
					dest.append(ch);
				break;
			}
		}

		return dest.toString();
	}
	
	/**
	 * Joins the values with single spaces and trims the result. Null gives null, and an empty
	 * array gives an empty string.
	 */
	public String convertToStr(String[] vals) {
		if (vals == null) {
		      return null;
		    }
		    String r = "";
		    for (int i = 0; i < vals.length; i++) {
		      r += " " + vals[i];
		    }

		    return r.trim();
	}

}
