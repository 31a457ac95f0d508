package com.quavero.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavero.search.bean.QueryBean;
import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.depr.QuerySplitter;
import com.quavero.search.highlight.MyHighlighter;
import com.quavero.search.impl.LuceneQueryParamParsing;
import com.quavero.search.impl.LuceneSearcher;
import com.quavero.search.util.SearchUtil;
import com.quavero.search.util.SpellCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocalSearchTest {
	static final String JOBS = "response.timesjobs.com";
	static final String RESUME = "resume.timesjobs.com";

	@BeforeClass
	public static void indexes() throws Exception {
		TestIndexes.build();
	}

	static QueryParamBean param(String name, String field, String value, int type, boolean synonyms) {
		return new QueryParamBean(name, field.split(","), new String[] { value }, null, type, synonyms);
	}

	static List list(QueryParamBean... beans) {
		return new ArrayList(Arrays.asList(beans));
	}

	static List ids(SearchResults results) throws Exception {
		List ids = new ArrayList();
		for (int i = 0; results != null && i < results.getHitList().size(); i++) {
			ids.add(results.get(i).get("id"));
		}
		return ids;
	}

	@Test
	public void factoryGivesConfiguredSearcherPerDomain() throws Exception {
		Searcher jobs = SearchFactory.getSearcherInstance(JOBS);
		assertTrue(jobs instanceof LuceneSearcher);
		assertNull(SearchFactory.getSearcherInstance("unknown.example"));
		// a second domain's searcher leaves the first one's settings alone: only the jobs domain
		// encodes C++ as the index holds it
		SearchFactory.getSearcherInstance(RESUME);
		SearchResults results = jobs.search(list(param("KEYWORD", "Title,ad_text", "C++", 1, false)));
		assertEquals("[2]", ids(results).toString());
	}

	@Test
	public void searchesLocalIndex() throws Exception {
		Searcher searcher = SearchFactory.getSearcherInstance(JOBS);
		SearchResults results = searcher.search(list(param("KEYWORD", "Title,ad_text", "java", 1, false),
				param("LOCATION", "LocationCurrentMas", "12", 6, false)));
		assertEquals(1, results.getCount());
		Map hit = results.get(0);
		assertEquals("Java Developer", ((String) hit.get("Title")).trim());
		assertEquals("3", hit.get("ExperienceMas"));
		assertEquals("Acme", hit.get("companyName"));

		results = searcher.search(list(param("KEYWORD", "Title", "manager trainee", 1, false)));
		List titles = new ArrayList();
		for (int i = 0; i < results.getCount(); i++) {
			titles.add(((String) results.get(i).get("Title")).trim());
		}
		assertEquals("[R&D Manager, C++ Trainee]", titles.toString());
	}

	@Test
	public void pagesSortsAndFiltersByCampus() throws Exception {
		Searcher searcher = SearchFactory.getSearcherInstance(JOBS);
		QueryParamBean campus = param("campusdirect1", "Source", "campus", 6, false);
		QueryParamBean sort = param("sort.field", "PostDate", "desc", 6, false);
		SearchResults page = searcher.search(list(param("KEYWORD", "Title,ad_text", "java", 1, true), sort, campus), 0, 2);
		assertEquals(3, page.getCount());
		assertEquals("[3, 1]", ids(page).toString());
		assertEquals("java::j2ee", page.getKeywords());
		page = searcher.search(list(param("KEYWORD", "Title,ad_text", "java", 1, true), sort, campus), 1, 2);
		assertEquals("[5]", ids(page).toString());
		// the campus filter alone, its name with a space around it
		page = searcher.search(list(param(" campusdirect1 ", "Source", "direct", 6, false)), 0, 10);
		assertEquals("[2, 4]", ids(page).toString());
		// a bean without a name is a plain filter
		page = searcher.search(list(param("KEYWORD", "Title,ad_text", "java", 1, false),
				param(null, "LocationCurrentMas", "12", 6, false)), 0, 10);
		assertEquals("[1]", ids(page).toString());
	}

	@Test
	public void searchesResumesByRecency() throws Exception {
		Searcher searcher = SearchFactory.getSearcherInstance(RESUME);
		SearchResults recent = searcher.search(list(param("KEYWORD", "ad_text", "java", 1, false),
				param("RECENCY", "RECENCY", "1", 6, false)), 0, 50);
		assertEquals(2, recent.getCount());
		assertTrue(ids(recent).containsAll(Arrays.asList("resumeindex0408", "resumeindex0508")));
		SearchResults all = searcher.search(list(param("KEYWORD", "ad_text", "java", 1, false),
				param("RECENCY", "RECENCY", "0", 6, false)), 0, 50);
		assertEquals(TestIndexes.RESUME_INDEXES.length, all.getCount());
		// on a new searcher, a months value with no index group finds nothing
		assertNull(SearchFactory.getSearcherInstance(RESUME).search(list(param("KEYWORD", "ad_text", "java", 1, false),
				param("RECENCY", "RECENCY", "2", 6, false)), 0, 50));
	}

	@Test
	public void parsesQueryParamsFromListMapAndXml() {
		LuceneQueryParamParsing parser = new LuceneQueryParamParsing(JOBS);
		QueryBean fromList = parser.parseQueryParam(list(param("KEYWORD", "Title,ad_text", "java", 1, false),
				param("LocationCurrentMas", "LocationCurrentMas", "12", 6, false)));
		assertEquals("( Title:(JAVA)^4 OR ad_text:(JAVA) )", fromList.getRecencyQuery());
		assertEquals("[LocationCurrentMas:(12)]", fromList.getFilterList().toString());

		Map request = new HashMap();
		request.put("LocationCurrentMas", new String[] { "12", "34" });
		request.put("Source", "campus");
		QueryBean fromMap = parser.parseQueryParam(request);
		assertEquals("", fromMap.getRecencyQuery());
		assertTrue(fromMap.getFilterList().contains("LocationCurrentMas:(12 34)"));
		assertTrue(fromMap.getFilterList().contains("Source:(CAMPUS)"));

		QueryBean fromXml = parser.parseQueryParam("<query-params><query-param name=\"KEYWORD\">"
				+ "<field>Title</field><field>ad_text</field><value>java</value><operator>AND</operator>"
				+ "<type>1</type><synonym-status>false</synonym-status></query-param>"
				+ "<query-param name=\"LOC\"><field>LocationCurrentMas</field><value>12</value><type>6</type></query-param>"
				+ "</query-params>");
		assertEquals(fromList.getRecencyQuery(), fromXml.getRecencyQuery());
		assertEquals(fromList.getFilterList(), fromXml.getFilterList());
	}

	@Test
	public void splitsQueryStringAndRebuildsIt() throws Exception {
		QuerySplitter splitter = new QuerySplitter(JOBS);
		List params = splitter.getQueryParam("ad_text:(java developer) AND LocationCurrentMas:(12 OR 34)");
		assertEquals(2, params.size());
		QueryParamBean keyword = (QueryParamBean) params.get(0);
		assertEquals("ad_text", keyword.getFields()[0]);
		assertEquals("java developer ", keyword.getValues()[0]);
		assertEquals("[12, 34]", Arrays.asList(((QueryParamBean) params.get(1)).getValues()).toString());
		// the rebuilt free-text bean has synonyms on
		assertEquals("( ad_text:(( ( java OR j2ee ) OR ( developer OR programmer OR engineer ) )) ) AND LocationCurrentMas:(12 34)",
				splitter.getLuceneQuery(params));
		// each clause keeps its own words; only the words AND and OR choose the match
		params = splitter.getQueryParam("ad_text:(BRAND MANAGER) AND Title2:(ORACLE DEVELOPER)");
		assertEquals("OR", ((QueryParamBean) params.get(0)).getOperator());
		assertEquals(" ORACLE  DEVELOPER", ((QueryParamBean) params.get(1)).getValues()[0]);
		assertEquals("AND", ((QueryParamBean) params.get(1)).getOperator());
	}

	@Test
	public void formatsFreeTextWithSynonyms() {
		SearchUtil util = new SearchUtil();
		assertEquals("( java OR j2ee )", util.formatFreeText("JAVA", true, "", "target/indexes/synonyms"));
		assertEquals("java::j2ee", util.getHilightString());
		assertEquals("( ( java OR j2ee ) AND ( developer OR programmer OR engineer ) AND ( sql ) )",
				util.formatFreeText("JAVA DEVELOPER SQL", true, "AND", "target/indexes/synonyms"));
		assertEquals("JAVA", util.formatFreeText("JAVA", false, "", "target/indexes/synonyms"));
		// short words are words, not operators
		assertEquals("( ( a ) AND ( java OR j2ee ) )", util.formatFreeText("A JAVA", true, "AND", "target/indexes/synonyms"));
		// only the quoted phrase is joined
		assertEquals("new york \"new~~york\" jobs", SearchUtil.getMeargePhrase("new york \"new york\" jobs"));
	}

	@Test
	public void suggestsSpelling() {
		SpellCheck spell = new SpellCheck(JOBS);
		assertEquals("<i>developer</i>", spell.gsuggestSpell("developr"));
		assertNull(spell.gsuggestSpell("java"));
		// no suggestion for the whole phrase: each unknown word takes its closest suggestion
		assertEquals("java <i>developer</i> <i>architect</i>", spell.gsuggestSpell("java develper archtect").trim());
	}

	@Test
	public void highlightsQueryWords() {
		MyHighlighter highlighter = new MyHighlighter(JOBS, "java", false);
		String text = "Senior Java architect. We build banking software on the JVM for large customers; "
				+ "the team also maintains older systems written in Java and C.";
		String marked = highlighter.highlight(text);
		assertTrue(marked, marked.contains("<strong>Java</strong> architect"));
		highlighter.setFragsize(40);
		List fragments = highlighter.highlight(text, 5);
		assertEquals(2, fragments.size());
		assertTrue(fragments.toString(), ((String) fragments.get(0)).contains("<strong>Java</strong>"));
	}
}
