/*
 * Describes the result of one search through getters and setters: the list of hits, their counts,
 * the keywords, the query string and query time, and optional cluster, collapse, highlight,
 * explain and stats data. Formatter.format and each Searcher.search overload return it, so a
 * back-end fills it in and callers read it.
 */
package com.quavero.search;

import java.util.List;
import java.util.Map;

/**
 * Class to hold /hit the search results
 */
public interface SearchResults {

	public int getCount();
	
	public int getFullCount();
	
	public void setFullCount(int resCount);
	
	/**
	 * Reads one hit by position as a Map; callers must handle the checked Exception it declares.
	 */
	public Map get(int i) throws Exception;
	
	public void setHitList(List resultList);
	
	public Map getClusterMap();
	
	public void setKeywords(String keywords);
	
	public String getKeywords();
	
	public void setQTime(String qTime);
	
	public String getQTime();
	
	public void setQueryString(String queryStr);
	
	public String getQuery();
	
	public void setCount(int count);
	
	public void setClusterMap(Map clustersMap);
	
	public void setCollapseInfo(List collapseInfo);
	
	public List getCollapseInfo();
	
	public void setCollapseCount(List count);
	
	public List getCollapseCount();
	
	public List getHitList();
	
	public void setHilightMap(Map hilightMap);
	
	public Map getHilightMap();
	
	public void setResultStr(String resultStr);
	
	public String getResultStr();
	
	public Map getExplainMap();
	
	public void setExplainMap(Map explainMap);
	
	//this is added for extracting stats for a search result
	public Map getStatMap();
	
	public void setStatMap(Map statIn);
	
}
