/*
 * Turns search parameters, given as a Map, a List or an XML string, into a QueryBean for one
 * domain. Each form is converted to a list and passed with the held DomainConfig to a
 * QueryGenerator, whose generateQuery result is returned. Only the List form can use
 * FreeTextQueryGeneratorCustomized instead, when the domain's free-text class name contains that
 * name. The domain is fixed at construction: it is passed in directly, or looked up in
 * SearchConfig by a given name or by a built-in default name.
 */
package com.quavero.search.impl;

import com.quavero.search.QueryParamParsing;
import com.quavero.search.bean.QueryBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.util.SearchUtil;

import java.util.List;
import java.util.Map;

public class LuceneQueryParamParsing implements QueryParamParsing {

    DomainConfig domain;

    public LuceneQueryParamParsing(DomainConfig domain) {
        this.domain = domain;
    }

    public LuceneQueryParamParsing() {
        SearchConfig config = SearchConfig.getInstance();
        // Uses a fixed default domain name when none is given.
        domain = config.getSpecificDomainConfig("www.timesjobs.com");
    }

    public LuceneQueryParamParsing(String domainName) {
        SearchConfig config = SearchConfig.getInstance();
        domain = config.getSpecificDomainConfig(domainName);
    }

    /* (non-Javadoc)
     * @see com.quavero.search.QueryParamParsing#parseQueryParam(java.util.Map)
     */
    public QueryBean parseQueryParam(Map queryList) {
        // The Map is converted to a list first, but this path never checks for the customized
        // free-text generator.
        QueryGenerator generator = new QueryGenerator(SearchUtil.MaptoList(queryList),
                                                      domain);
        return generator.generateQuery();
    }

    /* (non-Javadoc)
     * @see com.quavero.search.QueryParamParsing#parseQueryParam(java.util.List)
     */
    public QueryBean parseQueryParam(List queryList) {
        // Add instance for customization .. free text
        if ((domain.getSearchFreeTextClass() != null) &&
            (domain.getSearchFreeTextClass().contains("FreeTextQueryGeneratorCustomized"))) {
            // The class name is matched as a substring, so any configured name that contains this
            // text selects the customized generator.
            FreeTextQueryGeneratorCustomized customizedGenerator =
                new FreeTextQueryGeneratorCustomized(queryList, domain);
            return customizedGenerator.generateQuery();
        }
        QueryGenerator generator = new QueryGenerator(queryList, domain);
        return generator.generateQuery();
    }

    public QueryBean parseQueryParam(String queryList) {
        // The string is read as XML by SearchUtil.XmltoList and then handled like a plain list.
        QueryGenerator generator = new QueryGenerator(SearchUtil.XmltoList(queryList),
                                                      domain);
        return generator.generateQuery();
    }
}
