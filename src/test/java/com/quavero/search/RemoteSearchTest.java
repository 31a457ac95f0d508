/*
 * Integration tests that drive the search layer against a running local Solr and check the results
 * it hands back. Searches go through SearchFactory searchers, built either from lists of parameter
 * beans or from raw query strings. The formatter tests instead fetch raw text with HttpClientUtil
 * and parse it with both the JSON and the XML formatter, expecting the two to give the same
 * results. Some tests point the remote URL list of the shared domain config at a port that refuses
 * connections, then restore it in a finally block, because that config is a singleton that other
 * tests also read.
 */
package com.quavero.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.RemoteResource;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.impl.DirectURLSearcher;
import com.quavero.search.impl.VisualSearchResults;
import com.quavero.search.util.HttpClientUtil;
import com.quavero.search.util.ReadIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Runs against the Solr 3.6.2 that solr/start.sh starts on 127.0.0.1:8983.
 */
public class RemoteSearchTest {
	static final String SOLR = "http://127.0.0.1:8983/solr/jobs/select";
	/**
	 * The shared remote domain config; its resource URLs are swapped and restored below, and it is
	 * passed to every formatter call.
	 */
	static final DomainConfig REMOTE = SearchConfig.getInstance().getSpecificDomainConfig("www.timesjobs.com");

	/**
	 * Builds a bean with one field and one value; the null and false arguments are passed through
	 * unchanged.
	 */
	static QueryParamBean param(String name, String field, String value, int type) {
		return new QueryParamBean(name, new String[] { field }, new String[] { value }, null, type, false);
	}

	static List javaInLocation12() {
		return new ArrayList(Arrays.asList(
				new QueryParamBean("KEYWORD", new String[] { "Title", "ad_text" }, new String[] { "java" }, null, 1, false),
				param("LOCATION", "LocationCurrentMas", "12", 6), param("facet.field", "companyName", null, 6),
				param("sort.field", "PostDate", "desc", 6)));
	}

	/**
	 * The same URL is passed twice; the raw response text is returned unparsed for the formatters.
	 */
	static String solr(String query) {
		return new HttpClientUtil().httpClient(query, SOLR, SOLR, 0, 10, 2000, 0, null, -1);
	}

	@Test
	public void searchesSolr() throws Exception {
		Searcher searcher = SearchFactory.getSearcherInstance("www.timesjobs.com");
		SearchResults results = searcher.search(javaInLocation12(), 0, 2);
		// The count is the total number of matches (3), while the hit list holds only the
		// requested page of 2.
		assertEquals(3, results.getCount());
		assertEquals(2, results.getHitList().size());
		assertEquals("1", results.get(0).get("id"));
		// stored placeholders of encode-field-list fields come back decoded
		assertEquals("Manager for c++ and java products", results.get(1).get("ad_text"));
		// Facet values come back as value:count, with the higher count first here.
		assertEquals("[Zenith:2, Acme:1]", results.getClusterMap().get("companyName").toString());
		// The highlight map is keyed by document id, and each value maps field name to snippet.
		assertEquals("<em>Java</em> Developer", ((Map) results.getHilightMap().get("1")).get("Title"));
		// The built URL is also the failure message; it shows the keyword upper-cased and Title
		// boosted by 4 (%5E4) in qf.
		assertTrue(results.getQuery(), results.getQuery().startsWith(SOLR + "?q=JAVA&qf=Title%5E4+ad_text+&qt=dismax"));

		RemoteResource resource = REMOTE.getIndexResource().getRemoteResource();
		String urls = resource.getUrls();
		try {
			// Port 1 refuses connections, so the same count of 3 shows the search still succeeds
			// when the first URL fails.
			resource.setUrls("http://127.0.0.1:1/solr/jobs/select");
			assertEquals(3, searcher.search(javaInLocation12(), 0, 2).getCount());
		} finally {
			// Restored in finally so a failed assertion cannot leave the singleton config broken
			// for later tests.
			resource.setUrls(urls);
		}

		// a filter value with an ampersand stays one value
		List params = new ArrayList();
		// Unencoded, the ampersand would split the request into two parameters; exactly one match,
		// id 6, shows it was kept whole.
		params.add(param("COMPANY", "companyName", "AT&T", 10));
		results = searcher.search(params, 0, 10);
		assertEquals(1, results.getCount());
		assertEquals("6", results.get(0).get("id"));
		// an intellisort boost before a sort field leaves the sort in force
		params = new ArrayList(Arrays.asList(javaInLocation12().get(0),
				new QueryParamBean("sort.field", new String[] { "ISORT", "id" }, new String[] { "", "asc" }, null, 6, false)));
		results = searcher.search(params, 0, 10);
		// The keyword alone matches 4 documents; id 5 in the last place shows the ascending id
		// sort held after the empty ISORT value.
		assertEquals(4, results.getCount());
		assertEquals("5", results.get(3).get("id"));
		// a bean without a name is a plain filter
		params = javaInLocation12();
		// Adding id=5 to the java-in-location-12 search narrows it from 3 matches to 1.
		params.add(new QueryParamBean(null, new String[] { "id" }, new String[] { "5" }, null, 6, false));
		assertEquals(1, searcher.search(params, 0, 10).getCount());
		// parameters that do not parse give no results, not the whole core
		params = new ArrayList();
		params.add(new QueryParamBean("KEYWORD", new String[] { "Title" }, null, null, 1, false));
		// A KEYWORD bean with a null value array yields null instead of a match-all result.
		assertNull(searcher.search(params, 0, 10));
	}

	@Test
	public void returnsDecodedResponseText() throws Exception {
		List params = new ArrayList();
		params.add(new QueryParamBean("KEYWORD", new String[] { "ad_text" }, new String[] { "C++" }, null, 1, false));
		// The fourth constructor argument asks for the response text in XML; this bean has no
		// fields or values.
		params.add(new QueryParamBean("TEXT_RESP", null, null, "xml", 0, false));
		SearchResults results = SearchFactory.getSearcherInstance("www.timesjobs.com").search(params, 0, 10);
		String text = results.getResultStr();
		assertTrue(text, text.contains("<result name=\"response\" numFound=\"1\""));
		assertTrue(text, text.contains("Manager for c++ and java products"));
		// The raw text must carry the decoded value; the stored placeholder form must not leak
		// through.
		assertFalse(text.contains("cplusplus"));
	}

	@Test
	public void postsLongValueListsAsFilter() throws Exception {
		// more than Solr's default 1,024 clauses, posted as an fq filter
		String[] ids = new String[1200];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = "none" + i;
		}
		// One real id near the start and one past clause 1,024 ensure the tail of the list is not
		// cut off; every other value matches nothing, so exactly 2 hits are expected.
		ids[10] = "2";
		ids[1100] = "4";
		Searcher searcher = SearchFactory.getSearcherInstance("www.timesjobs.com");
		RemoteResource resource = REMOTE.getIndexResource().getRemoteResource();
		String urls = resource.getUrls();
		try {
			// once on the first URL, once through the fallback to the second URL
			for (String first : new String[] { urls, "http://127.0.0.1:1/solr/jobs/select" }) {
				resource.setUrls(first);
				List params = new ArrayList();
				params.add(new QueryParamBean("IDS", new String[] { "id" }, ids, null, 6, false));
				SearchResults results = searcher.search(params, 0, 10);
				// The URL is the assertion message, so a failure shows which pass broke.
				assertEquals(first, 2, results.getCount());
				assertEquals(2, results.getHitList().size());
			}
		} finally {
			resource.setUrls(urls);
		}
	}

	@Test
	public void searchesDirectUrl() throws Exception {
		Searcher searcher = SearchFactory.getSearcherInstance("direct.timesjobs.com");
		// The query string goes to Solr as written; sort=id asc puts document 1, Java Developer,
		// first among the 4 matches.
		SearchResults results = searcher.search("?q=ad_text:java&sort=id+asc&wt=json", 0, 10);
		assertEquals(4, results.getCount());
		assertEquals("Java Developer", results.get(0).get("Title"));
		assertEquals(4, ((DirectURLSearcher) searcher).searchDirectUrl("?q=ad_text:java&wt=json", 0, 10).getCount());
		// A bean list passed to the direct-URL searcher gives null.
		assertNull(searcher.search(new ArrayList(), 0, 10));
	}

	@Test
	public void formatsJsonAndXmlResponses() throws Exception {
		// Requests facets, highlighting, debug explanations and stats in one call, so every map
		// the formatter fills gets checked; the writer name is appended per format.
		String query = "?q=java&fl=id,Title&sort=id+asc&facet=true&facet.field=companyName&hl=true&hl.fl=Title"
				+ "&debugQuery=true&stats=true&stats.field=salary&wt=";
		SearchResults json = Formatter.getResponseFormatter("json").format(solr(query + "json"), REMOTE);
		SearchResults xml = Formatter.getResponseFormatter("xml").format(solr(query + "xml"), REMOTE);
		for (SearchResults results : new SearchResults[] { json, xml }) {
			assertEquals(4, results.getCount());
			assertEquals("{Title=Java Developer, id=1}", results.get(0).toString());
			assertNotNull(results.getQTime());
			// Both companies tie at 2 here, unlike the location-filtered search above.
			assertEquals("[Acme:2, Zenith:2]", results.getClusterMap().get("companyName").toString());
			assertEquals("<em>Java</em> Architect", ((Map) results.getHilightMap().get("3")).get("Title"));
			// Explanations are keyed by document id.
			assertEquals("{ad_text#java=1}", results.getExplainMap().get("5").toString());
			// Stats values are kept as strings, so the minimum reads "20.0".
			assertEquals("20.0", ((Map) results.getStatMap().get("salary")).get("min"));
		}

		SearchResults grouped = Formatter.getResponseFormatter("json").format(
				solr("?q=java&fl=id&group=true&group.field=companyName&group.ngroups=true&group.format=simple&wt=json"), REMOTE);
		// With ngroups the count is the number of groups (2), not the number of matching
		// documents.
		assertEquals(2, grouped.getCount());
		assertEquals(2, grouped.getHitList().size());

		String header = "\"responseHeader\":{\"QTime\":1},\"response\":{\"numFound\":3,\"docs\":[{\"id\":\"1\"}]}";
		// Hand-built responses: JSON lists the collapse data as a flat name/value array, XML as
		// nested lst elements, and both must give the same collapse counts, info and full count of
		// 5, although numFound is 3.
		SearchResults collapsed = Formatter.getResponseFormatter("json").format("{" + header
				+ ",\"collapse_counts\":[\"field\",\"companyName\",\"count\",[\"1\",2],\"collapseInfo\",[\"1\",\"Acme\"],\"fullCount\",5]}", REMOTE);
		SearchResults collapsedXml = Formatter.getResponseFormatter("xml").format("<response><lst name=\"responseHeader\">"
				+ "<int name=\"QTime\">1</int></lst><result name=\"response\" numFound=\"3\"><doc><str name=\"id\">1</str></doc></result>"
				+ "<lst name=\"collapse_counts\"><lst name=\"count\"><int name=\"1\">2</int></lst><int name=\"fullCount\">5</int>"
				+ "<lst name=\"collapseInfo\"><str name=\"1\">Acme</str></lst></lst></response>", REMOTE);
		for (SearchResults results : new SearchResults[] { collapsed, collapsedXml }) {
			assertEquals("[1:2]", results.getCollapseCount().toString());
			assertEquals("[1:Acme]", results.getCollapseInfo().toString());
			assertEquals(5, results.getFullCount());
		}

		// a multi-valued field comes back with its values in either format
		String visual = "http://127.0.0.1:8983/solr/VisualSearch/select";
		for (String writer : new String[] { "json", "xml" }) {
			// Queries the VisualSearch core directly; the multi-valued refMap must come back as
			// the same JSON array string in both formats.
			String response = new HttpClientUtil().httpClient("?q=refKey:java&fl=refMap&wt=" + writer, visual, visual, 0, 1,
					2000, 0, null, -1);
			assertEquals("[\"spring\",\"hibernate\"]",
					Formatter.getResponseFormatter(writer).format(response, REMOTE).get(0).get("refMap"));
		}
	}

	@Test
	public void looksUpVisualSearchCores() {
		VisualSearchResults visual = new VisualSearchResults();
		// Expected lists follow the VisualSearch cores' data, in the order they return it, limited
		// to the requested size.
		assertEquals("[Java, Spring, Hibernate]", visual.getTopSkills(Type.SKILL, 3).toString());
		assertEquals("[Java Developer, Java Architect]", visual.getTopRoles(Type.ROLE, 2).toString());
		assertEquals("{Java=[Spring, Hibernate, J2ee]}", visual.getSkills(Arrays.asList("java"), Type.SKILL, 5).toString());
		assertEquals("{Java Developer=[Java, Hibernate, J2ee, Spring]}",
				visual.getSkills(Arrays.asList("java developer"), Type.ROLE, 5).toString());
		assertEquals("{Java Developer=[Java Architect, J2ee Developer]}",
				visual.getRoles(Arrays.asList("java developer"), Type.ROLE, 5).toString());
		assertEquals("[Java, Javascript]", visual.getSugestion("jav", Type.SKILL, 5).toString());
		// The prefix "c+" must still match despite the plus sign, returning only C++.
		assertEquals("[C++]", visual.getSugestion("c+", Type.SKILL, 5).toString());
		assertEquals("[Java Developer, Java Architect]", visual.getSugestion("java", Type.ROLE, 5).toString());
	}

	@Test
	public void readsSolrProperties() {
		assertEquals("http://127.0.0.1:8983/solr/", ReadIndex.getProperty("visualsearch.url"));
	}
}
