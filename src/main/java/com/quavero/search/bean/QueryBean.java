/*
 * Serializable holder for a query string, a highlight string and an untyped filter list.
 * getRecencyQuery and setRecencyQuery read and write the simpleQuery field.
 */
package com.quavero.search.bean;

import java.io.Serializable;
import java.util.List;

public class QueryBean implements Serializable{
	private String simpleQuery;
	private String hilightString;

	private List filterList;

	public List getFilterList() {
		return filterList;
	}
	public void setFilterList(List filterList) {
		this.filterList = filterList;
	}
	public String getHilightString() {
		return hilightString;
	}
	public void setHilightString(String hilightString) {
		this.hilightString = hilightString;
	}
	public String getRecencyQuery() {
		return simpleQuery;
	}
	public void setRecencyQuery(String simpleQuery) {
		this.simpleQuery = simpleQuery;
	}

}
