/*
 * Builds the SearchConfig object tree from an XML document using Apache Commons Digester pattern
 * rules. digest registers rules for each element path, then parses either an InputStream or a URL.
 * The root SearchConfig is created on the search-config element, and each domain-config element
 * becomes a DomainConfig appended through addDomainsConfig. Nested index-resource, local-resource
 * and remote-resource elements are attached to their parents through setters. print walks the
 * domain list of a parsed result and writes selected settings to standard output.
 */
package com.quavero.search.config;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;

public class DigesterDriver {
	/**
	 * Takes an Object so callers can pass either an InputStream or a URL. Any other type skips
	 * parsing and returns null, and an exception during setup or parsing is printed and also
	 * yields null, so callers must check the result.
	 */
	public SearchConfig digest(Object configFile) {
		SearchConfig searchConfig = null;
		Digester digester = new Digester(); // create a new instance
		try {
			System.out.println("Digester starting to digest config file......");

			// configure the digester instance
			digester.setValidating(false);
			// do not resolve external entities from the config document
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Creates the root SearchConfig on the outer element; because it stays at the bottom
			// of the object stack, parse returns it when the document ends.
			digester.addObjectCreate("search-config", SearchConfig.class);
			// Each domain-config element pushes a fresh DomainConfig on top of the stack, so the
			// property and method rules below act on it until the element closes.
			digester.addObjectCreate("search-config/domain-config", DomainConfig.class);
			// Copies the element's name attribute into setName, which getSpecificDomainConfig
			// later matches against after trimming.
			digester.addSetProperties("search-config/domain-config", "name", "name");
			// addBeanPropertySetter copies the element's body text into the named bean property,
			// converting it to the setter's parameter type, as for the int setters such as
			// setFacetMinCount and setMaxConnRetry.
			digester.addBeanPropertySetter("search-config/domain-config/default-search-field-name", "defaultSearchFieldName");
			// With zero parameters, addCallMethod calls the method with the element's body text,
			// so the analyzer is stored as a class name and only instantiated later by
			// getQueryAnalyzer.
			digester.addCallMethod("search-config/domain-config/query-analyzer", "setQueryAnalyzer", 0);
			digester.addBeanPropertySetter("search-config/domain-config/recs-per-page", "recsPerPage");
			// Index field names arrive as one semicolon-separated string that setIndexFields
			// splits into an array; for example, a;b;c gives three entries.
			digester.addCallMethod("search-config/domain-config/index-fields", "setIndexFields", 0);
			digester.addBeanPropertySetter("search-config/domain-config/default-boolean-operator", "defaultBoolOperator");
			digester.addBeanPropertySetter("search-config/domain-config/max-clause-count", "maxClauseCount");
			digester.addBeanPropertySetter("search-config/domain-config/searcher-impl-class", "searchImplClass");
			digester.addBeanPropertySetter("search-config/domain-config/searcher-freeText-class", "searchFreeTextClass");
			// Facet fields use the same semicolon split inside setFacetFields.
			digester.addCallMethod("search-config/domain-config/facet-fields", "setFacetFields", 0);
			digester.addBeanPropertySetter("search-config/domain-config/perform-facet", "performFacet");
			digester.addBeanPropertySetter("search-config/domain-config/facet-min-count", "facetMinCount");
			digester.addBeanPropertySetter("search-config/domain-config/facet-limit", "facetLimit");
			digester.addBeanPropertySetter("search-config/domain-config/default-response-writer", "defaultResponseWriter");
			digester.addBeanPropertySetter("search-config/domain-config/synonym-index-path", "synonymIndexPath");
			digester.addBeanPropertySetter("search-config/domain-config/spell-index-path", "spellIndexPath");
			digester.addBeanPropertySetter("search-config/domain-config/http-connection-timeout", "httpConnectionTimeOut");
			digester.addBeanPropertySetter("search-config/domain-config/domain-field", "domainField");
			digester.addBeanPropertySetter("search-config/domain-config/domain-field-value", "domainFieldValue");
			digester.addBeanPropertySetter("search-config/domain-config/max-conn-retry", "maxConnRetry");
			digester.addBeanPropertySetter("search-config/domain-config/sort-field-name", "sortField");
			digester.addBeanPropertySetter("search-config/domain-config/proxy-port", "proxyPort");
			digester.addBeanPropertySetter("search-config/domain-config/special-query", "specialQuery");
			// Encode info is also split on semicolons, but into an ArrayList that setEncodeInfo
			// rebuilds on each call.
			digester.addCallMethod("search-config/domain-config/encode-info", "setEncodeInfo", 0);
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-name1", "boostField1");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-name2", "boostField2");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-name3", "boostField3");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-name4", "boostField4");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-name5", "boostField5");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-value1", "boostValue1");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-value2", "boostValue2");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-value3", "boostValue3");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-value4", "boostValue4");
			digester.addBeanPropertySetter("search-config/domain-config/boost-field-value5", "boostValue5");
			digester.addBeanPropertySetter("search-config/domain-config/pre-process-list", "preProcessList");
			digester.addBeanPropertySetter("search-config/domain-config/query-process-type","queryProcessType");
			digester.addBeanPropertySetter("search-config/domain-config/encode-field-list", "encodeFieldList");
			digester.addBeanPropertySetter("search-config/domain-config/highlight-field-list", "highlightFieldList");
			// The boost-fields text is parsed by setBoostFieldsLists into the field-to-weight map,
			// so its comma and colon format is set by that setter.
			digester.addBeanPropertySetter("search-config/domain-config/boost-fields", "boostFieldsLists");
			// The set-next rule fires when the domain-config element ends, after all child rules
			// have filled the DomainConfig. It then passes the DomainConfig to addDomainsConfig on
			// the SearchConfig beneath it on the stack.
			digester.addSetNext("search-config/domain-config", "addDomainsConfig");

			// Each index-resource element creates an IndexResource that, when the element ends, is
			// handed to the enclosing DomainConfig through setIndexResource.
			digester.addObjectCreate("search-config/domain-config/index-resource", IndexResource.class);
			digester.addSetNext("search-config/domain-config/index-resource", "setIndexResource");

			// A local resource is filled with its index path and then attached to the
			// IndexResource through setLocalResource.
			digester.addObjectCreate("search-config/domain-config/index-resource/local-resource", LocalResource.class);
			digester.addBeanPropertySetter("search-config/domain-config/index-resource/local-resource/index-path", "indexPath");
			digester.addSetNext("search-config/domain-config/index-resource/local-resource", "setLocalResource");

			// A remote resource is built the same way from its urls and search-service children.
			// Rules for different patterns fire by element, not by registration order, so the
			// search-service rule registered after setNext still applies.
			digester.addObjectCreate("search-config/domain-config/index-resource/remote-resource", RemoteResource.class);

			digester.addBeanPropertySetter("search-config/domain-config/index-resource/remote-resource/urls", "urls");
			digester.addSetNext("search-config/domain-config/index-resource/remote-resource", "setRemoteResource");
			digester.addBeanPropertySetter("search-config/domain-config/index-resource/remote-resource/search-service", "searchService");

			// start the digester
			if (configFile instanceof InputStream) {
				// The cast is to the root object created by the search-config rule, which parse
				// returns.
				searchConfig = (SearchConfig) digester.parse((InputStream) configFile);
			} else if (configFile instanceof URL) {
				searchConfig = (SearchConfig) digester.parse((URL) configFile);
			}
		} catch (Exception e) {
			// Failures are reported only on standard output, leaving searchConfig null for the
			// caller.
			System.out.println("Exception in digest(): " + e.toString());
		}
		return searchConfig;
	}

	/* DEBUG Code */
	public void print(SearchConfig searchConfig) {
		// Expects every domain to have an index resource with both a local and a remote resource,
		// since all three are dereferenced without checks. Index and facet field names print on
		// one line, each preceded by a comma and a space.
		if (searchConfig != null) {
			// The domain list is shared by all SearchConfig instances, so this prints every domain
			// loaded so far, not only those from one parse.
			List domainLst = searchConfig.getDomainsConfig();
			Iterator it = domainLst.iterator();
			while (it.hasNext()) {
				DomainConfig domainCfg = (DomainConfig) it.next();
				System.out.println("----------------------------------------------------------------");
				System.out.println("Name = " + domainCfg.getName());
				System.out.println("boostField1 = " + domainCfg.getBoostField1());
				System.out.println("defaultSearchFieldName = " + domainCfg.getDefaultSearchFieldName());
				System.out.println("recsperPage = " + domainCfg.getRecsPerPage());
				String[] fields = domainCfg.getIndexFields();
				String[] facetf;
				System.out.println("\n");
				if (fields != null) {
					System.out.println("Index fields === ");
					for (int i = 0; i < fields.length; i++) {
						System.out.print(", " + fields[i]);
					}
				}
				System.out.println("defaultBoolOperator = " + domainCfg.getDefaultBoolOperator());
				System.out.println("maxclauseCount = " + domainCfg.getMaxClauseCount());
				System.out.println("searchClass = " + domainCfg.getSearchImplClass());

				facetf = domainCfg.getFacetFields();
				if (facetf != null) {
					System.out.println("facet fields === ");
					for (int i = 0; i < facetf.length; i++) {
						System.out.print(", " + facetf[i]);
					}
				}
				System.out.println("perform facet = " + domainCfg.getPerformFacet());
				System.out.println("localResource = " + domainCfg.getIndexResource().getLocalResource().getIndexPath());
				System.out.println("remoteResource = " + domainCfg.getIndexResource().getRemoteResource().getUrls());
			}
		}
	}
}
