package com.quavero.search.util;

/**
 * Endpoint and connection settings. The Solr base URL is the visualsearch.url key of the "solr"
 * property set (PropertyFiles/solr.properties), read once when the class loads, and every URL is
 * built on it. There are no setters, so every instance returns the same values.
 */
public class VisualSearchContants {

    private static String VISUALSEARCH_URL=ReadIndex.getProperty("visualsearch.url");
    /**
     * Both autosuggest URLs already carry query parameters, so callers must append further
     * parameters with "&", not "?".
     */
    private String AUTOSUGGEST_ROLE_URL=VISUALSEARCH_URL+"RoleSkill/terms?terms.regex.flag=case_insensitive&wt=json&indent=on";
    private String AUTOSUGGEST_SKILL_URL=VISUALSEARCH_URL+"TagCloud/terms?terms.regex.flag=case_insensitive&wt=json&indent=on";
    private String VS_SOLR_URL=VISUALSEARCH_URL;
    private int PORT=8983;
    private String PROXY="proxy.example:80";
    private int MAXRETRIAL=2;
    private int CONNECTION_TIMEOUT=2000;
    public String getVisualSearchUrl(){
    
        return VISUALSEARCH_URL;
    }
    public String getVSSolrUrl(){
    
        return VS_SOLR_URL;
    }
    public String getAutoSuggestSkillUrl(){
    
        return AUTOSUGGEST_SKILL_URL;
    }
    public String getAutoSuggestRoleUrl(){
    
        return AUTOSUGGEST_ROLE_URL;
    }
    public int getConTimeOut(){
    
        return CONNECTION_TIMEOUT;
    }
    public int getPort(){
    
        return PORT;
    }
    public String getProxy(){
    
        return PROXY;
    }
    public int getMaxRetrial(){
    
        return MAXRETRIAL;
    }
}
