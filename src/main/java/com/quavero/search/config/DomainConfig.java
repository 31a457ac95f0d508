/*
 * Holds the settings of one search domain, filled in by the digester rules from a domain-config
 * element and looked up by name through SearchConfig. Most values keep the body text as it
 * arrived, including numeric ones such as recsPerPage and maxClauseCount, while the int fields
 * receive converted values. A few setters derive data: setIndexFields and setFacetFields split on
 * semicolons, setEncodeInfo builds a list, and setBoostFieldsLists fills boostFieldsMap. Reading
 * those getters before their setters ran gives null or an empty map. getQueryAnalyzer turns the
 * stored class name into a new Analyzer on each call.
 */
package com.quavero.search.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;

public class DomainConfig {

	/**
	 * Null until the digester attaches an index-resource child; a domain without one keeps null.
	 */
	private IndexResource indexResource;
	/**
	 * Stored as text, so callers must parse it themselves.
	 */
	private String recsPerPage;
	private String[] indexFields;
	private String defaultBoolOperator;

	private String maxClauseCount;
	private String name;
	/**
	 * Fully qualified Analyzer class name stored by setQueryAnalyzer, not an Analyzer instance.
	 */
	private String analyzer;
	private String defaultSearchFieldName;
	private String searchImplClass;

	private String[] facetFields;
	private String performFacet;
	private int facetMinCount;
	/**
	 * Stays zero unless the configuration supplies facet-limit.
	 */
	private int facetLimit = 0;
	private String defaultResponseWriter;
	private String synonymIndexPath;
	private int httpConnectionTimeOut;
	private String domainField;
	private String domainFieldValue;
	private int maxConnRetry;
	private String proxyPort;
	private String searchFreeTextClass;
	private String sortField;
	private ArrayList encodeInfo;
	private String encodeFieldList;
	private String specialQuery;
	private String boostField1;
	private String boostField2;
	private String boostField3;
	private String boostField4;
	private String boostField5;
	private String boostValue1;
	private String boostValue2;
	private String boostValue3;
	private String boostValue4;
	private String boostValue5;
	private String preProcessList;
	private String queryProcessType;
	private String spellIndexPath;
	private String highlightFieldList;
	private String boostFieldsLists;
	/**
	 * Derived from boostFieldsLists. It starts empty and is only added to, never cleared, so
	 * entries from earlier calls of setBoostFieldsLists remain.
	 */
	private Map<String, String> boostFieldsMap = new HashMap<String, String>();

	/**
	 * Returns the live map, so a caller's changes are seen by every later reader of this
	 * DomainConfig.
	 */
	public Map<String, String> getBoostFieldsMap() {
		return boostFieldsMap;
	}

	public String getBoostFieldsLists() {
		return boostFieldsLists;
	}

	/**
	 * Splits the text on commas into entries and each entry on colons. Exactly two parts give a
	 * field and its weight; any other count maps the first part to 1.0. For example,
	 * title:2.5,body gives title 2.5 and body 1.0, and a:b:c gives a 1.0. An empty string gives an
	 * empty key with 1.0, and a repeated field keeps its last weight. Text is not trimmed, so a
	 * space after a comma stays in the key. The argument must not be null.
	 */
	public void setBoostFieldsLists(String boostFieldsLists) {
		this.boostFieldsLists = boostFieldsLists;

		String[] temp = boostFieldsLists.split(",");
		if (temp != null) {
			for (String s : temp) {
				String[] t = s.split(":");
				if (t.length == 2)
					this.boostFieldsMap.put(t[0], t[1]);
				else
					this.boostFieldsMap.put(t[0], "1.0"); // Default value
			}
		}
	}

	public String getSpellIndexPath() {
		return spellIndexPath;
	}

	public void setSpellIndexPath(String spellIndexPath) {
		this.spellIndexPath = spellIndexPath;
	}

	public int getFacetLimit() {
		return facetLimit;
	}

	public void setFacetLimit(int facetLimit) {
		this.facetLimit = facetLimit;
	}

	public String getEncodeFieldList() {
		return encodeFieldList;
	}

	public void setEncodeFieldList(String encodeFieldList) {
		this.encodeFieldList = encodeFieldList;
	}

	public String getQueryProcessType() {
		return queryProcessType;
	}

	public void setQueryProcessType(String queryProcessType) {
		this.queryProcessType = queryProcessType;
	}

	public String getPreProcessList() {
		return preProcessList;
	}

	public void setPreProcessList(String preProcessList) {
		this.preProcessList = preProcessList;
	}

	public String getBoostField1() {
		return boostField1;
	}

	public void setBoostField1(String boostField1) {
		this.boostField1 = boostField1;
	}

	public String getBoostField2() {
		return boostField2;
	}

	public void setBoostField2(String boostField2) {
		this.boostField2 = boostField2;
	}

	public String getBoostField3() {
		return boostField3;
	}

	public void setBoostField3(String boostField3) {
		this.boostField3 = boostField3;
	}

	public String getBoostValue1() {
		return boostValue1;
	}

	public void setBoostValue1(String boostValue1) {
		this.boostValue1 = boostValue1;
	}

	public String getBoostValue2() {
		return boostValue2;
	}

	public void setBoostValue2(String boostValue2) {
		this.boostValue2 = boostValue2;
	}

	public String getBoostValue3() {
		return boostValue3;
	}

	public void setBoostValue3(String boostValue3) {
		this.boostValue3 = boostValue3;
	}

	public String getSpecialQuery() {
		return specialQuery;
	}

	public void setSpecialQuery(String specialQuery) {
		this.specialQuery = specialQuery;
	}

	/**
	 * Returns null until setEncodeInfo has run.
	 */
	public ArrayList getEncodeInfo() {
		return encodeInfo;
	}

	/**
	 * Replaces the list on each call rather than appending to it. String.split drops trailing
	 * empty pieces but keeps leading and inner ones, so x;;y gives x, an empty string and y, while
	 * x;y; gives only x and y. A null argument throws.
	 */
	public void setEncodeInfo(String encodeinfo) {
		encodeInfo = new ArrayList();
		String info[] = encodeinfo.split(";");

		for (int i = 0; i < info.length; i++) {
			encodeInfo.add(info[i]);
		}

	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortField() {
		return sortField;
	}

	/**
	 * Uses the same split rules as setEncodeInfo; text without semicolons becomes a one-element
	 * array.
	 */
	public void setFacetFields(String fields) {
		this.facetFields = fields.split(";");
	}

	public String[] getFacetFields() {
		return facetFields;
	}

	public void setPerformFacet(String performFacet) {
		this.performFacet = performFacet;
	}

	public String getPerformFacet() {
		return performFacet;
	}

	public String getDefaultSearchFieldName() {
		return defaultSearchFieldName;
	}

	public void setDefaultSearchFieldName(String defaultSearchFieldName) {
		this.defaultSearchFieldName = defaultSearchFieldName;
	}

	/**
	 * Loads the class by name and creates a new instance on each call through its public
	 * no-argument constructor. setQueryAnalyzer must have supplied the name first. The class must
	 * exist and extend Analyzer; otherwise one of the declared exceptions or a ClassCastException
	 * results.
	 */
	public Analyzer getQueryAnalyzer() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		return (Analyzer) Class.forName(analyzer).newInstance();
	}

	public void setQueryAnalyzer(String analyzer) {
		this.analyzer = analyzer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultBoolOperator() {
		return defaultBoolOperator;
	}

	public void setDefaultBoolOperator(String defaultBoolOperator) {
		this.defaultBoolOperator = defaultBoolOperator;
	}

	public String[] getIndexFields() {
		return indexFields;
	}

	/**
	 * Splits on semicolons, so a;b;c gives three field names; trailing empty pieces are dropped as
	 * in setEncodeInfo.
	 */
	public void setIndexFields(String indexFields) {
		this.indexFields = indexFields.split(";");
	}

	public IndexResource getIndexResource() {
		return indexResource;
	}

	public void setIndexResource(IndexResource indexResource) {
		this.indexResource = indexResource;
	}

	public String getMaxClauseCount() {
		return maxClauseCount;
	}

	public void setMaxClauseCount(String maxClauseCount) {
		this.maxClauseCount = maxClauseCount;
	}

	public String getRecsPerPage() {
		return recsPerPage;
	}

	public void setRecsPerPage(String recsPerPage) {
		this.recsPerPage = recsPerPage;
	}

	public void setSearchImplClass(String searchImplClass) {
		this.searchImplClass = searchImplClass;
	}

	public String getSearchImplClass() {
		return searchImplClass;
	}

	public void setFacetMinCount(int facetMinCount) {
		this.facetMinCount = facetMinCount;
	}

	public int getFacetMinCount() {
		return facetMinCount;
	}

	public void setDefaultResponseWriter(String defaultResponseWriter) {
		this.defaultResponseWriter = defaultResponseWriter;
	}

	public String getDefaultResponseWriter() {
		return defaultResponseWriter;
	}

	public void setSynonymIndexPath(String synonymIndexPath) {
		this.synonymIndexPath = synonymIndexPath;
	}

	public String getSynonymIndexPath() {
		return synonymIndexPath;
	}

	public void setHttpConnectionTimeOut(int httpConnectionTimeOut) {
		this.httpConnectionTimeOut = httpConnectionTimeOut;
	}

	public int getHttpConnectionTimeOut() {
		return httpConnectionTimeOut;
	}

	public void setDomainField(String domainField) {
		this.domainField = domainField;
	}

	public void setDomainFieldValue(String domainFieldValue) {
		this.domainFieldValue = domainFieldValue;
	}

	public String getDomainField() {
		return domainField;
	}

	public String getDomainFieldValue() {
		return domainFieldValue;
	}

	public void setMaxConnRetry(int maxConnRetry) {
		this.maxConnRetry = maxConnRetry;
	}

	public int getMaxConnRetry() {
		return maxConnRetry;
	}

	public String getBoostField4() {
		return boostField4;
	}

	public void setBoostField4(String boostField4) {
		this.boostField4 = boostField4;
	}

	public String getBoostField5() {
		return boostField5;
	}

	public void setBoostField5(String boostField5) {
		this.boostField5 = boostField5;
	}

	public String getBoostValue4() {
		return boostValue4;
	}

	public void setBoostValue4(String boostValue4) {
		this.boostValue4 = boostValue4;
	}

	public String getBoostValue5() {
		return boostValue5;
	}

	public void setBoostValue5(String boostValue5) {
		this.boostValue5 = boostValue5;
	}

	public String getHighlightFieldList() {
		return highlightFieldList;
	}

	public void setHighlightFieldList(String highlightFieldList) {
		this.highlightFieldList = highlightFieldList;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setSearchFreeTextClass(String searchFreeTextClass) {
		this.searchFreeTextClass = searchFreeTextClass;
	}

	public String getSearchFreeTextClass() {
		return searchFreeTextClass;
	}

}
