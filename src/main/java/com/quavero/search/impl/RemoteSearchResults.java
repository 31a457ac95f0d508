package com.quavero.search.impl;

import com.quavero.search.SearchResults;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Wrapper for the hit list returned from remote search executions.
 */
public class RemoteSearchResults implements SearchResults, Serializable {

	
private List	hitList;
    
    private Map	clusterMap;
    
    /**
     * getCount returns only what was set here. It is not computed from the hit list.
     */
    private int	rowfounds	= 0;
    
    private String	qTime;
    
    private String	keywords;
    
    private String  queryString;
    
    private List collapseInfoList;
    
    private List collapseCountList;
       
    /**
     * Stored separately from the count and stays 0 unless it is set.
     */
    private int fullCount = 0;
    
    private String resultStr;
    
    private Map explainMap;
    
    private Map statMap;
    
    private Map hilightMap;
    
    public int getFullCount() {
		return fullCount;
	}

	public void setFullCount(int fullCount) {
		this.fullCount = fullCount;
	}

    public String getResultStr() {
		return resultStr;
	}

	public void setResultStr(String resultStr) {
		this.resultStr = resultStr;
	}

	public void setCollapseInfo(List collapseInfoList) {
        this.collapseInfoList = collapseInfoList;
    }

    public List getCollapseInfo() {
        return this.collapseInfoList;
    }
    
	public void setCollapseCount(List collapseCountList) {
        this.collapseCountList = collapseCountList;
    }

    public List getCollapseCount() {
        return this.collapseCountList;
    }

    /**
     * Returns the result set(hitlist).
     *
     */
    public List getHitList() {
        // Returns the stored list itself, so changes made by the caller are seen by this object.
        return hitList;
    }

    /**
     * Sets the result list for use in the class.
     *
     */
    public void setHitList(List hitList) {
        this.hitList = hitList;
    }    

    
    /**
     * Sets the no of records satisfy the key word.
     */
    public void setCount(int rowfounds) {
        this.rowfounds = rowfounds;
    }

    /**
     * Returns the no of records satisfy the key word.
     *
     */
    public int getCount() {
        return rowfounds;
    }    
  

    /**
     * Returns the record at the given position.
     */

    public Map get(int posn) throws Exception {
        // Every hit must be a TreeMap, or this cast throws ClassCastException. A position outside
        // the list throws IndexOutOfBoundsException, and a hit list that was never set throws
        // NullPointerException.
        return (TreeMap)hitList.get(posn);
    }

    /**
     * Sets the Map containing cluster ids and their respective scores.
     *
     * @param clusterMap Map object to be set.
     */
    public void setClusterMap(Map clusterMap) {
        this.clusterMap = clusterMap;
    }

    /**
     * Used to get a Map of clusters.
     *
     * @return a Map of clusterids and scores.
     */
    public Map getClusterMap() {
        return clusterMap;
    }
    
    /**
     * Return the keywords used for executing the query.
     *
     */
    public String getKeywords() {
        return keywords;
    }
    
    /**
     * Return the time taken to execute the query.
     *
     */
    public String getQTime() {
        return qTime;
    }    
    
    /**
     * Return the actual query used during execution.
     *
     */
    public String getQuery() {
        return queryString;
    }

    /**
     * Set the keywords used for the query execution.
     *
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    
    /**
     * Set the query execution time.
     *
     */
    public void setQTime(String qTime) {
        this.qTime = qTime;
    }    
    
    /**
     * Set the actual query being executed.
     *
     */
    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

	/**
	 * @return the hilightMap
	 */
	public Map getHilightMap() {
		return hilightMap;
	}

	/**
	 * @param hilightMap the hilightMap to set
	 */
	public void setHilightMap(Map hilightMap) {
		this.hilightMap = hilightMap;
	}

	/**
	 * @return the explainMap
	 */
	public Map getExplainMap() {
		return explainMap;
	}

	/**
	 * @param explainMap the explainMap to set
	 */
	public void setExplainMap(Map explainMap) {
		this.explainMap = explainMap;
	}

	/**
	 * @return the statMap
	 */
	public Map getStatMap() {
		return statMap;
	}

	/**
	 * @param statMap the statMap to set
	 */
	public void setStatMap(Map statMap) {
		this.statMap = statMap;
	}
   
}
