/*
 * Runs Lucene searches for one domain, and configure must be called before any search. configure
 * loads the domain's index path, default field, parameter parser and query analyzer. Each search
 * parses the parameter list into a QueryBean and joins its recency query and filter clauses with
 * AND. It then parses that text with Lucene's QueryParser and runs it on a MultiSearcher. That
 * searcher comes from SercherObject by index path, or in the paged search from
 * LuceneSearcherObject by a RECENCY month value. Hits are wrapped in a LuceneSearchResults; no
 * hits, parse errors and IO errors all return null.
 */
package com.quavero.search.impl;

import com.quavero.search.SearchResults;
import com.quavero.search.Searcher;
import com.quavero.search.bean.QueryBean;
import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.util.SercherObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;

/**
 * Each instance keeps the queryParser and analyzer of the domain it was configured for.
 */
public class LuceneSearcher implements Searcher {

    private LuceneQueryParamParsing queryParser;
    private String indexPath;
    private Analyzer analyzer;
    private String default_field;
    /**
     * This field is reassigned on every search and on every call to getSearcherType(int).
     */
    private MultiSearcher searcher;
    private DomainConfig domain;
    LuceneSearcherObject luceneSearcherObject = null;

    /* (non-Javadoc)
     * @see com.quavero.search.Searcher#configure(java.lang.String)
     */
    public void configure(String domainName) {
        SearchConfig config = SearchConfig.getInstance();
        domain = config.getSpecificDomainConfig(domainName);
        // The domain must have a local index resource; an unknown domain name that yields null
        // throws NullPointerException here.
        indexPath =
                domain.getIndexResource().getLocalResource().getIndexPath();
        default_field = domain.getDefaultSearchFieldName();
        // The parser shares this same DomainConfig, so queries are built with the searched
        // domain's settings.
        queryParser = new LuceneQueryParamParsing(domain);
        luceneSearcherObject = new LuceneSearcherObject();
        try {
            // If the analyzer cannot be loaded, the error is only printed and the analyzer keeps
            // its previous value.
            analyzer = domain.getQueryAnalyzer();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.quavero.search.Searcher#search(java.util.List)
     */
    public SearchResults search(List paramList) throws ParseException {
        // Returns every hit, not a page, or null on no hits or any parse or IO error.
        SearchResults results = null;
        try {
            QueryBean qb = queryParser.parseQueryParam(paramList);
            QueryParser qp = new QueryParser(default_field, analyzer);
            String query = qb.getRecencyQuery();
            List list = qb.getFilterList();

            Iterator itr = list.iterator();
            // For example, recency "R" with filters ["A","B"] gives "R AND (A ) AND (B )". With no
            // recency, the first filter is used bare: "A AND (B )".
            while (itr.hasNext()) {
                if ((query != null) && !("".equals(query.trim())))
                    query =
                            new StringBuilder(query).append(" AND (").append(itr.next()).append(" )").toString();
                else
                    query = (String) itr.next();
            }
            Query q = qp.parse(query);
           // This is a static Lucene setting, so it raises the clause limit for every BooleanQuery
           // in the JVM, not just this one.
           BooleanQuery.setMaxClauseCount(50000);
            System.out.println(new StringBuilder("search Query->").append(query).toString());
            try {

                // This path uses the index path from configure and takes no RECENCY value into
                // account.
                searcher = getSearcherType();
                if (searcher == null)
                    throw new IOException("no index searcher");
                System.out.println(new StringBuilder("search -----searcher+->").append(searcher).append("  domain->").append(domain.getName()).toString());
                Hits hits = searcher.search(q);
                System.out.println(new StringBuilder("search printing hits->").append(hits).toString());
                // Zero hits leaves results null, the same as a failure.
                if (hits != null && (hits.length() > 0)) {
                    results = new LuceneSearchResults(domain);
                    results.setHitList(toList(hits, 0, hits.length()));
                    results.setCount(hits.length());
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return results;
    }

    /**
     * Always returns null.
     */
    public SearchResults search(String Paramquery) {
        return null;
    }

    /**
     * Always returns null.
     */
    public SearchResults search(String query, int start, int size) {
        return null;
    }

    /**
     * Copies the Documents from position start up to start+size-1 and stops at the hit count. For
     * example, 25 hits with start 20 and size 10 give 5 documents. A start past the count gives an
     * empty list.
     */
    private List toList(Hits hits, int start, int size) throws IOException {
        System.out.println(new StringBuilder("search getting Result->").append(hits.length()).append(" start->").append(start).append("  size->").append(size).toString());
        List list = new ArrayList();
        for (int i = start; ((i < (start + size)) && (i < hits.length())); i++) {
            list.add(hits.doc(i));
        }
        System.out.println(new StringBuilder("search returning Result->").append(list.size()).append(" start->").append(start).append("  size->").append(size).toString());
        return list;
    }

    /**
     * Maps the month values 0, 1, 3, 6, 9, 12 and 13 to seven LuceneSearcherObject sources; for
     * example, 6 selects EmpSearcherObject4. Any other value leaves the searcher field as it was,
     * which is null on first use, otherwise the previous searcher. Any exception sets it to null.
     */
    public MultiSearcher getSearcherType(int monthsOld) {
        try {
            System.out.println(new StringBuilder("search -------------Searching for last ").append(monthsOld).append(" months--------------").toString());
            if (monthsOld == 0) {
                searcher = LuceneSearcherObject.EmpSearcherObject1();
            } else if (monthsOld == 1) {
                searcher = LuceneSearcherObject.EmpSearcherObject2();
            } else if (monthsOld == 3) {
                searcher = LuceneSearcherObject.EmpSearcherObject3();
            } else if (monthsOld == 6) {
                searcher = LuceneSearcherObject.EmpSearcherObject4();
            } else if (monthsOld == 9) {
                searcher = LuceneSearcherObject.EmpSearcherObject5();
            } else if (monthsOld == 12) {
                searcher = LuceneSearcherObject.EmpSearcherObject6();
            } else if (monthsOld == 13) {
                searcher = LuceneSearcherObject.EmpSearcherObject7();
            }
        } catch (Exception exp) {
            System.out.println(new StringBuilder("Exception in getting Searcher object  ResumeSearchResults.jsp ").append(exp).toString());
            searcher = null;
        }
        return searcher;
    }

    /**
     * The result depends only on the index path set by configure.
     */
    public MultiSearcher getSearcherType() {
        return SercherObject.getSearcherObject(indexPath);
    }

    /**
     * Returns one page of results, where start is a page number. The sort, RECENCY and
     * campusdirect1 entries are removed from the caller's list in place before the rest is parsed.
     */
    public SearchResults search(List paramlist, int start, int size) {
         SearchResults results = null;
        String sortFields = null;
        String sortVals = null;
        int monthsOld = 0;
        QueryParamBean bean = null;
        boolean sort = false;
         Hits hits = null;
         // Converts the page number into a document offset; for example, page 2 with size 10
         // starts at document 20.
         start = start * size;



         Query campus[] = null;

          // sort, recency and campus params are consumed here and removed from the list
          Iterator it = paramlist.iterator();
        while (it.hasNext()) {

              bean = (QueryParamBean)it.next();
              String name = bean.getName();
              System.out.println(new StringBuilder("search-----name+->").append(name).toString());
              // A null name is checked only for the campusdirect1 test; the equals calls on the
              // constants already handle null. All three names are removed from the list below.
              if(  "sort.field".equals(name) || "RECENCY".equals(name)||(name != null && name.trim().equals("campusdirect1")) )  {
                 if(name.trim().equals("campusdirect1") && bean.getFields() != null){
                     // Each value becomes an exact-match TermQuery on the Source field.
                     campus = new TermQuery[bean.getValues().length];
                  for(int i=0; i< bean.getValues().length;i++){
                         sortVals = bean.getValues()[i];
                         campus[i]=new TermQuery(new Term("Source",sortVals) );
                  }

                 }
                if(name.equals("sort.field") ){
                    if(bean.getFields() != null){
                    sortFields = bean.getFields()[0];
                    sortVals = bean.getValues()[0];
                    // Only the first field and value pair is used. Only the exact value "desc"
                    // gives reverse order; any other value sorts ascending.
                    if( "desc".equals(sortVals) )
                    sort = true;
                    else
                      sort = false;
                      }
                  System.out.println( new StringBuilder("sortFields ->").append(sortFields).append("  sortVals->").append(sortVals).append(" sort->").append(sort).toString());
                 }
                  try{
                   // A RECENCY value that is not a number, or has no values, falls back to 0.
                   if( name.equals("RECENCY") ) {
                       if(bean.getFields() != null)
                      monthsOld = Integer.parseInt( bean.getValues()[0] );
                   }
            }catch(Exception e) {
                monthsOld = 0;
              }
                  // Entries are removed through the iterator so the loop can keep going.
                  it.remove();
              }
        }

        try {
            QueryBean qb = queryParser.parseQueryParam(paramlist);
            QueryParser qp = new QueryParser(default_field, analyzer);
            String query = qb.getRecencyQuery();
            List list = qb.getFilterList();

            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                if ((query != null) && !("".equals(query.trim())))
                    query =
                            new StringBuilder(query).append(" AND (").append(itr.next()).append(" )").toString();
                else
                    query = new StringBuilder("( ").append((String) itr.next()).append(" )").toString();
            }

            BooleanQuery q = new BooleanQuery();
            Query bq = null;
            try{
            // An empty or null query text leaves bq null, so only the campus terms, if any, make
            // up the query.
            if(query != null && !"".equals(query.trim()))
                 bq = qp.parse(query);

            System.out.println(new StringBuilder("search Query bq->").append(bq).toString());

               // With campus terms, the parsed query and the campus terms are both MUST clauses.
               // Without them, the parsed query is the only clause, and as the lone SHOULD clause
               // it must still match.
               if(campus != null){
                   if(bq != null)
                   q.add(bq, BooleanClause.Occur.MUST);
                   Query campusQuery = null;
                   if(campus.length > 1){
                       // Query.combine merges the term queries into one query that matches a
                       // Source equal to any of the given values.
                       campusQuery = campus[0].combine(campus);
                   }else{
                       campusQuery = campus[0];
                   }
                    q.add(campusQuery, BooleanClause.Occur.MUST);
               }else {
                   if(bq != null)
                     q.add(bq, BooleanClause.Occur.SHOULD);
               }


            System.out.println(new StringBuilder("search Query->").append(q).toString());


               // One fixed domain name ignores RECENCY and uses the index-path searcher.
               if( "response.timesjobs.com".equals(domain.getName()) ) {
                   searcher = getSearcherType();
               } else
                 searcher = getSearcherType(monthsOld);
               // An index that could not be opened, or an unmapped RECENCY value, leaves no
               // searcher: reported like an index read failure
               if (searcher == null)
                   throw new IOException("no index searcher");


            if(sortFields == null) {
                hits = searcher.search(q);
            }
            else {
                 // The sort flag is passed as Lucene's reverse flag, so "desc" sorts the field in
                 // descending order.
                 hits = searcher.search(q, new Sort(sortFields, sort) );
            }
           if (hits != null && (hits.length() > 0)) {
                System.out.println( new  StringBuilder("search count hits->").append(hits.length()).toString());
                results = new LuceneSearchResults(domain);
                // The hit list keeps only the requested page, but the count is the full number of
                // hits.
                results.setHitList(toList(hits, start, size));
                results.setCount(hits.length());
                results.setKeywords(qb.getHilightString());
            }

            }catch(IOException ex){
                // IO failures are only printed, and results stays null.
                System.out.println(new StringBuilder("search ->>").append(ex).toString());
            }

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return results;
    }

}
