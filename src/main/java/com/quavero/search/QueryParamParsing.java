package com.quavero.search;

import com.quavero.search.bean.QueryBean;

import java.util.List;
import java.util.Map;

/**
 * Turns HTTP request parameters into a QueryBean, from a whole map, a multi-valued list or one
 * key.
 */
public interface QueryParamParsing 
{
	/**
	 * Handles a request with all its parameters in one shot.
	 */
	public QueryBean parseQueryParam(Map requestMap);
	
	/**
	 * When a parameter key can have multiple values, this method should be used.
	 */
	@SuppressWarnings("unchecked")
	public QueryBean parseQueryParam(List valueList);
	
	/**
	 * Get the appropriate QueryBean for the query parameters written as XML.
	 */
	public QueryBean parseQueryParam(String queryList);
	
}
