package com.quavero.search;

import java.util.List;

import org.apache.lucene.queryParser.ParseException;

/**
 * Interface to allow different search back-ends to be implemented 
 * e.g. Lucene, Solr, etc.
 */
public interface Searcher 
{
    /**
     * SearchFactory calls this once, right after creating the searcher, before any search.
     */
    public void configure(String domain);
    
    public SearchResults search(String queryStr) throws ParseException;
    
    public SearchResults search(String queryStr,int start,int size);
    
    public SearchResults search(List queryList) throws ParseException;
    
    public SearchResults search(List queryList,int start,int size);
}
