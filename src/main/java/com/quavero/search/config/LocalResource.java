package com.quavero.search.config;

/**
 * Inherits IndexResource's local and remote slots; the parser sets only indexPath here, the
 * directory of the domain's local Lucene index.
 */
public class LocalResource extends IndexResource {
	String indexPath;

	public String getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(String indexPath) {
		this.indexPath = indexPath;
	}

}
