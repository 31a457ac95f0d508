/*
 * Wraps a list of matched Lucene Documents with the total count, query time and highlight
 * keywords, and turns one hit at a time into a map from field name to value. get(posn) reads the
 * domain's configured index fields from the document and skips missing ones. It maps experience
 * codes to numbers for the ExperienceMas field and runs fields on the domain's encode list through
 * three StopWordsEliminationReverse passes. Callers set the hit list, count and keywords after
 * construction, and each getter returns whatever was last set.
 */
package com.quavero.search.impl;

import com.quavero.search.SearchResults;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.depr.StopWordsEliminationReverse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;

/**
 * Holds the matched Lucene documents plus counts, timing and keywords. Cluster, explain, stat and
 * query setters ignore their arguments, and the matching getters return null.
 */
public class LuceneSearchResults implements SearchResults, Serializable {

    /**
     * Entries must be Lucene Documents, because get casts each one to Document.
     */
    private List hitList;
    DomainConfig domain;
    private int count;
    private String qTime;
    private List collapseInfoList;
    private List collapseCountList;
    /**
     * Starts at 0 and changes only through setFullCount, separately from count.
     */
    private int fullCount = 0;
    private Map hilightMap;
    private String keywords;

    public int getFullCount() {
        return fullCount;
    }

    public void setFullCount(int fullCount) {
        this.fullCount = fullCount;
    }

    public void setCollapseInfo(List collapseInfo) {
        this.collapseInfoList = collapseInfo;

    }

    public List getCollapseInfo() {
        return this.collapseInfoList;

    }

    public void setCollapseCount(List collapseCount) {
        this.collapseCountList = collapseCount;
    }

    public List getCollapseCount() {
        return this.collapseCountList;
    }

    public Map getHilightMap() {

        return hilightMap;

    }

    public void setHilightMap(Map hilightMap) {

    }

    /**
     * The domain must be non-null before get is called, because get reads its index fields and
     * encode list.
     */
    public LuceneSearchResults(DomainConfig domain) {
        this.domain = domain;
    }

    public Iterator getHitListIterator() {
        // Returns null rather than an empty iterator when no list has been set.
        return hitList != null ? hitList.iterator() : null;
    }

    public List getHitList() {
        return hitList;
    }

    public void setHitList(List hitList) {
        this.hitList = hitList;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns null if no list is set and throws for a position at or past the end. A negative
     * position fails inside List.get instead. The map holds only fields whose stored value is
     * neither null nor the literal text "null". For example, fields {"Title","ExperienceMas"} with
     * values "Java Dev" and "C" give Title mapped to "Java Dev", or its parsed form if Title is on
     * the encode list, and ExperienceMas mapped to "3".
     */
    public Map get(int posn) throws Exception {

        if (hitList == null) {
            return null;
        }
        if (posn >= hitList.size()) {
            throw new Exception("No Document Found at index : " + posn);
        }
        Map result = new HashMap();
        Document doc = (Document)hitList.get(posn);
        // The domain's index field list decides both which fields are read and the keys of the
        // result map.
        String displayFields[] = domain.getIndexFields();


        for (int i = 0; i < displayFields.length; i++) {
            String data = doc.get(displayFields[i]);
            if (data == null || "null".equals(data))
                continue;
            else {
                // ExperienceMas values go only through expCodeConverter and skip the encode-list
                // pass, even if that field is listed.
                if (displayFields[i].equals("ExperienceMas")) {

                    result.put(displayFields[i], expCodeConverter(data));

                } else {
                    // A field is treated as listed when indexOf finds its trimmed name in the
                    // encode list.
                    if ((data != null) && (domain.getEncodeFieldList() != null) &&
                        (domain.getEncodeFieldList().indexOf(displayFields[i].trim()) >= 0)) {
                        data = this.getParsedValueTit(data);
                    }
                    result.put(displayFields[i], data);
                }
            }

        }

        return result;
    }

    public Map getClusterMap() {
        return null;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getQTime() {
        return qTime;
    }

    public String getQuery() {
        return null;
    }

    public void setClusterMap(Map clusterMap) {

    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setQueryString(String query_string) {
    }

    public void setQTime(String qTime) {
        this.qTime = qTime;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Runs the three passes in order, each on the output of the one before. It returns null for
     * null input. On any exception it prints the error and returns the output of the last pass
     * that succeeded, or null if the first pass failed.
     */
    public String getParsedValueTit(String value) {
        String str = null;
        try {
            if (value != null) {
                str = StopWordsEliminationReverse.specificFieldWords(value);
                str = StopWordsEliminationReverse.stopWords(str);
                str = StopWordsEliminationReverse.pharseWords(str);
            }
        } catch (Exception e) {
            System.out.println("Exception at ResumeSearchResults.jsp in getParsedValue method " +
                               e);
        }
        return str;

    }


    /**
     * Maps letter codes to the numbers "1" to "45" as strings; for example "C" gives "3" and "S19"
     * gives "19". Any code not listed, including "A", is returned unchanged. A null argument
     * throws NullPointerException, but get never passes null.
     */
    public String expCodeConverter(String exp) {
        if (exp.equals("ONE"))
            return "1";
        else if (exp.equals("B"))
            return "2";
        else if (exp.equals("C"))
            return "3";
        else if (exp.equals("D"))
            return "4";
        else if (exp.equals("E"))
            return "5";
        else if (exp.equals("F"))
            return "6";
        else if (exp.equals("G"))
            return "7";
        else if (exp.equals("H"))
            return "8";
        else if (exp.equals("I"))
            return "9";
        else if (exp.equals("J"))
            return "10";
        else if (exp.equals("K"))
            return "11";
        else if (exp.equals("L"))
            return "12";
        else if (exp.equals("M"))
            return "13";
        else if (exp.equals("N"))
            return "14";
        else if (exp.equals("O"))
            return "15";
        else if (exp.equals("P"))
            return "16";
        else if (exp.equals("Q"))
            return "17";
        else if (exp.equals("R"))
            return "18";
        else if (exp.equals("S19"))
            return "19";
        else if (exp.equals("T20"))
            return "20";
        else if (exp.equals("U"))
            return "21";
        else if (exp.equals("V"))
            return "22";
        else if (exp.equals("W"))
            return "23";
        else if (exp.equals("X"))
            return "24";
        else if (exp.equals("Y"))
            return "25";
        else if (exp.equals("AA"))
            return "26";
        else if (exp.equals("BB"))
            return "27";
        else if (exp.equals("CC"))
            return "28";
        else if (exp.equals("DD"))
            return "29";
        else if (exp.equals("EE"))
            return "30";
        else if (exp.equals("FF"))
            return "31";
        else if (exp.equals("GG"))
            return "32";
        else if (exp.equals("HH"))
            return "33";
        else if (exp.equals("II"))
            return "34";
        else if (exp.equals("JJ"))
            return "35";
        else if (exp.equals("KK"))
            return "36";
        else if (exp.equals("LL"))
            return "37";
        else if (exp.equals("MM"))
            return "38";
        else if (exp.equals("NN"))
            return "39";
        else if (exp.equals("OO"))
            return "40";
        else if (exp.equals("PP"))
            return "41";
        else if (exp.equals("QQ"))
            return "42";
        else if (exp.equals("RR"))
            return "43";
        else if (exp.equals("SS"))
            return "44";
        else if (exp.equals("TT"))
            return "45";
        else
            return exp;
    }


    /**
     * Always returns null, and setResultStr stores nothing.
     */
    public String getResultStr() {
        return null;
    }

    public void setResultStr(String result) {
    }

    public Map getExplainMap() {
        return null;
    }

    public void setExplainMap(Map explain) {
    }

    public Map getStatMap() {
        return null;
    }

    public void setStatMap(Map stat) {
    }


}
