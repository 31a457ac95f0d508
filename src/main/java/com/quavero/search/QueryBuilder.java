package com.quavero.search;

/**
 * Builds query strings for the search back-end from field names and values.
 * 
 */
public interface QueryBuilder {

    // Format the queries
    public String getFieldQuery(String fieldName, String value);

    // Creates the query with the splitted String in the form of an array
    public String getRangeQuery(String[] field, String[] val, boolean inclusive, int type);
}
