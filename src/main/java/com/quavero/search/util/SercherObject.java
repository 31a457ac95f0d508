/*
 * Keeps one shared MultiSearcher over a single index directory, opened by the first
 * getSearcherObject call. Later calls return it whatever indexName they pass. If opening fails,
 * the exception is printed, null is returned and the next call tries again.
 */
package com.quavero.search.util;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Searchable;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class SercherObject {

    private static MultiSearcher searcher = null;

    /**
     * Synchronized so that concurrent first calls open the index once.
     */
    private static synchronized void initIndex(String indexName) {
        try {
            if (searcher == null) {
                System.out.println("########## SEARCHER GETTING INITIALIZED ###########################");
                Directory fsDir = FSDirectory.getDirectory(indexName);
                IndexSearcher searcher = new IndexSearcher(IndexReader.open(fsDir));
                SercherObject.searcher = new MultiSearcher(new Searchable[] { searcher });
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public static MultiSearcher getSearcherObject(String indexName) {
        initIndex(indexName);
        return searcher;
    }
}
