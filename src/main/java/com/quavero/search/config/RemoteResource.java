/*
 * Holds a remote index's urls text and search service name as plain strings, set from the
 * remote-resource element's children.
 */
package com.quavero.search.config;

public class RemoteResource extends IndexResource {
	String urls;
	String searchService;

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getSearchService() {
		return searchService;
	}

	public void setSearchService(String searchService) {
		this.searchService = searchService;
	}

}
