package com.quavero.search;

import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.highlight.MyHighlighter;
import com.quavero.search.impl.VisualSearchResults;
import com.quavero.search.util.NearByLocation;
import com.quavero.search.util.SpellCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library in use: a local and a remote search, a highlight, a spelling suggestion, a visual
 * search lookup and the nearby cities of Delhi. Needs the Solr of solr/start.sh.
 */
public class Example {

	static void print(String title, SearchResults results) throws Exception {
		System.out.println("== " + title + ": " + results.getCount() + " hits");
		for (int i = 0; i < results.getHitList().size(); i++) {
			System.out.println("   " + results.get(i));
		}
		System.out.println("   facets: " + results.getClusterMap());
		System.out.println("   highlighting: " + results.getHilightMap());
	}

	static List javaJobs(boolean facet) {
		List params = new ArrayList();
		params.add(new QueryParamBean("KEYWORD", new String[] { "Title", "ad_text" }, new String[] { "java" }, null, 1, false));
		if (facet) {
			// only the remote searcher facets
			params.add(new QueryParamBean("facet.field", new String[] { "companyName" }, null, null, 6, false));
		}
		return params;
	}

	public static void main(String[] args) throws Exception {
		// the host's part: the sample local indexes
		TestIndexes.build();

		print("local search on response.timesjobs.com",
				SearchFactory.getSearcherInstance("response.timesjobs.com").search(javaJobs(false), 0, 10));
		print("remote search on www.timesjobs.com (Solr)",
				SearchFactory.getSearcherInstance("www.timesjobs.com").search(javaJobs(true), 0, 10));

		MyHighlighter highlighter = new MyHighlighter("response.timesjobs.com", "java", false);
		System.out.println("== highlight: " + highlighter.highlight("Senior Java architect for banking"));
		System.out.println("== spelling of 'developr': " + new SpellCheck("response.timesjobs.com").gsuggestSpell("developr"));
		System.out.println("== skills of the role 'java developer': "
				+ new VisualSearchResults().getSkills(Arrays.asList("java developer"), Type.ROLE, 5));
		System.out.println("== cities within 250 km of Delhi (1): " + NearByLocation.getNearByCities("1").values());
	}
}
