/*
 * Builds Lucene query-syntax strings from field names and values: a field-scoped group, an
 * inclusive or exclusive range, or a pair of OR-lists that split numbers 0 to 45 at a given value.
 * getRangeQuery chooses between the two range forms using its type argument. No state is kept, so
 * the methods can be called in any order.
 */
package com.quavero.search.impl;

import com.quavero.search.QueryBuilder;
import com.quavero.search.util.SearchConstants;

public class LuceneQueryBuilder implements QueryBuilder {
    
    public String getFieldQuery(String field, String queryText) {
        // For example, field "Title" and text "java dev" give "Title:(java dev)". String.valueOf
        // turns a null field into the text "null".
        return new StringBuilder(String.valueOf(field)).append(":(").append(queryText).append(")").toString();
        
    }
    
    public String getRangeQuery(String[] field, String[] val, boolean inclusive, int type) {
        if (type == SearchConstants.PARAMETRICINRANGE) {
            // This branch reads the whole field array but only val[0]; the other branch reads only
            // field[0] and val[0] and val[1].
            return getParametricInRangeQuery(field, val[0]);
        } else {
            return getParametricRangeQuery(field[0], val, inclusive);
        }
    }
    
    public String getParametricRangeQuery(String field, String[] val, boolean inclusive) {
        
        String query = null;
        if (inclusive) {
            // Square brackets make a Lucene range include both ends; curly braces exclude them.
            query = new StringBuilder(String.valueOf(field)).append(":[").append(val[0]).append(" TO ").append(val[1]).append("]").toString();
        } else {           
            // For example, field "Exp" with val {"2","5"} gives "Exp:{2 TO 5}".
            query = new StringBuilder(String.valueOf(field)).append(":{").append(val[0]).append(" TO ").append(val[1]).append("}").toString();
        }
        return query;        
    }    
    
    // field[0] matches 0..val, field[1] matches val..45
    public String getParametricInRangeQuery(String[] field, String val) {
        String query = "";
        // val must parse as an int or a NumberFormatException is thrown. For example, field
        // {"A","B"} and val "2" give "A:(0 OR 1 OR 2) AND B:(45 OR 44 ... OR 3 OR 2)".
        for (int i = 0; i <= Integer.parseInt(val); i++) {
            if (i == 0)
                query = new StringBuilder(String.valueOf(field[0])).append(":(").append(i).toString();
            else
                query = new StringBuilder(query).append(" OR ").append(i).toString();
        }
        
        query = new StringBuilder(query).append(") AND ").toString();
        for (int i = 45; i >= Integer.parseInt(val); i--) {
            if (i == 45)
                query = new StringBuilder(query).append(field[1]).append(":(").append(i).toString();
            else
                query = new StringBuilder(query).append(" OR ").append(i).toString();
        }       
        query = new StringBuilder(query).append(")").toString();
        return query;
    }
    
}
