/*
 * Builds a search-server query string from a list of QueryParamBean entries and the configured
 * DomainConfig, sends it over HTTP, and wraps the response in SearchResults. configure must run
 * before search, because search reads the domain field that configure sets. When the domain
 * enables faceting, search pulls control beans out of the caller's list: response type, log
 * parameters, facet, sort and collapse fields, and oversized value lists. It then adds a domain
 * filter bean and hands the list to LuceneQueryParamParsing for the main query and filters.
 * partialURLEncodeVal escapes query characters but keeps existing escapes and the "&name="
 * separators between parameters.
 */
package com.quavero.search.impl;

import com.quavero.search.Formatter;
import com.quavero.search.SearchResults;
import com.quavero.search.Searcher;
import com.quavero.search.bean.QueryBean;
import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.util.HttpClientUtil;
import com.quavero.search.util.SearchConstants;
import com.quavero.search.util.SearchUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.lucene.queryParser.ParseException;

public class RemoteSearcher implements Searcher {

	List resultList = null;
	Map clusterMap = null;
	int count = 0;
	/**
	 * Stays null until configure(domainName) runs, and search reads it directly, so configure must
	 * be called first.
	 */
	DomainConfig domain = null;
	/**
	 * Matches a percent sign followed by two hex digits, so an escape already in the string, such
	 * as "%2B", can be told apart from a literal percent.
	 */
	private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");
	/**
	 * Matches an ampersand that starts a parameter, such as "&fq=" or "&facet.field=", as opposed
	 * to an ampersand inside a value.
	 */
	private static final Pattern PARAMETER = Pattern.compile("&[\\w.]+=");

	/***
	 * returns the HTTP client search request response for solr query parameter
	 * 
	 */
	public SearchResults search(List list, int start, int size) {

		String content = null;
		// The incoming start is a page index and becomes a row offset: page 2 with size 20 gives
		// start 40, which is used both in the "start" parameter and in the HTTP client call.
		start = start * size;
		HttpClientUtil httpClientRequest = new HttpClientUtil();

		SearchResults remoteSearchResults = null;

		// A null or empty list returns null before any domain setting is read.
		if (list == null || list.isEmpty()) {
			System.out.println("Empty List!!!");
			return null;
		}

		String facet[] = null;
		String[] collapseField = null;
		String facetQuery = "";
		String sortQuery = "";
		String collapseQuery = "";
		String sortField[] = null;
		String sortVal[] = null;

		QueryParamBean bean = null;
		String queryStr = "?q=";

		facetQuery = "&facet=true";
		String log = "";
		String performFacet  = domain.getPerformFacet();
		int facetMinCount = domain.getFacetMinCount();
		String responseWriter = domain.getDefaultResponseWriter();
		String cache_url = domain.getIndexResource().getRemoteResource().getUrls();
		String solr_url = domain.getIndexResource().getRemoteResource().getSearchService();
		String domainField = domain.getDomainField();
		String domainFieldVal = domain.getDomainFieldValue();
		List filterList = null;
		int connTimeOut = 0;
		boolean gtalkFlag = false;
		Map postParamMap = new HashMap();
		try {
			// If the getter throws NumberFormatException, the timeout stays 0; the retry count
			// below is handled the same way.
			connTimeOut = domain.getHttpConnectionTimeOut();
		} catch (NumberFormatException ne) {
			// set this to default
		}
		int maxConnRetryVal = 0;
		try {
			maxConnRetryVal = domain.getMaxConnRetry();
		} catch (NumberFormatException ne) {
			// set this to default
		}

		String proxy = null;
		int port = -1;
		// The proxy setting must be "host:port". Any other shape leaves proxy null and port -1,
		// and a non-numeric port makes parseInt throw out of search.
		if (domain.getProxyPort() != null
				&& !"".equals(domain.getProxyPort())) {
			// expected format is host:port
			String portArr[] = domain.getProxyPort().split(":");
			if (portArr.length == 2) {
				proxy = portArr[0];
				port = Integer.parseInt(portArr[1]);
			}
		}

		System.out.println("cache  " + cache_url + " solr  " + solr_url
				+ " minCount   " + facetMinCount + "  responseWriter   "
				+ responseWriter);

		String keyword = "";

		// Beans are scanned and removed only when performFacet is exactly "true". Otherwise all
		// beans go to the parser unchanged, and facetQuery stays the bare "&facet=true".
		if (performFacet != null && "true".equals(performFacet)) {
			Iterator it = list.iterator();

			while (it.hasNext()) {
				bean = (QueryParamBean) it.next();

				String name = bean.getName();
				// A TEXT_RESP bean asks for the raw response text. Its operator may switch the
				// writer to xml or json, and gtalkFlag later skips the formatter.
				if (name != null && name.equals("TEXT_RESP")) {
					String resType = bean.getOperator();
					// keeping text format default for this type
					gtalkFlag = true;
					if (resType != null && !"".equals(resType)
							&& (resType.equals("xml") || resType.equals("json"))) {
						responseWriter = resType;
					}
					// Each it.remove() removes the bean from the caller's own list, so that list
					// is changed when search returns.
					it.remove();
				}

				// Each LOG value is appended as its own parameter: values {"a=1","b=2"} give
				// "&a=1&b=2".
				if ("LOG".equals(name) && bean.getValues() != null) {
					for (int i = 0; i < bean.getValues().length; i++) {
						log += "&" + bean.getValues()[i];
					}
					if (log.endsWith("&")) {
						log = log.substring(0, log.length() - 1);
					}
					it.remove();
				}
				if ("facet.field".equals(name) || "sort.field".equals(name)
						|| "collapse.field".equals(name)) {
					if (name.equals("collapse.field")) {
						collapseField = bean.getFields();
					}
					if (name.equals("facet.field")) {
						facet = bean.getFields();
					}
					if (name.equals("sort.field")) {
						sortField = bean.getFields();
						sortVal = bean.getValues();
					}

					it.remove();
				}
				// The keyword comes from the first value of a FREETEXT bean, and a later FREETEXT
				// bean overwrites it; it is used only for the NOT test further down.
				if (bean.getType() == SearchConstants.FREETEXT) {
					if (bean.getValues() != null) {

						keyword = bean.getValues()[0].trim();
					}
				}
				// A bean with more than 1000 values, unless named EXACTMATCH, moves into
				// postParamMap under its first field, with the values joined by spaces. A
				// non-empty map makes the request go out as a POST.
				if (bean.getValues() != null && bean.getValues().length > 1000
						&& !"EXACTMATCH".equals(bean.getName())) {
					postParamMap.put(bean.getFields()[0],
							convertToStr(bean.getValues()));

					it.remove();

				}

			}

			if (collapseField != null) {
				// Collapsing is fixed at two adjacent results, and each collapse field adds its
				// own collapse.field parameter.
				collapseQuery = "&collapse=true&collapse.max=2&collapse.type=adjacent";
				for (int i = 0; i < collapseField.length; i++) {
					collapseQuery = collapseQuery + "&collapse.field="
							+ collapseField[i];
				}

			}

			if (facet != null) {
				for (int i = 0; i < facet.length; i++) {
					// Null, empty and literal "null" entries are skipped, so a facet list holding
					// only those adds no facet.field.
					if (facet[i] != null && !facet[i].equals("null") && !"".equals(facet[i])) {

						facetQuery = facetQuery + "&facet.field=" + facet[i];
					}
				}
				// facet.limit is sent only when facet fields were given and the configured limit
				// is nonzero.
				if (domain.getFacetLimit() != 0) {
					facetQuery = facetQuery + "&facet.limit="
							+ domain.getFacetLimit();
				}
			}

			if (sortField != null && sortVal != null) {
				for (int j = 0; j < sortField.length; j++) {
					// ISORT and ISORTC put a recip(rord(...)) boost on the domain sort field;
					// ISORTC also boosts on app_count.
					if (sortField[j].equalsIgnoreCase("ISORT")) {
						System.out
								.println("************    intellisort query   Hire*************");
						// boost functions go in front, so a later sort field extends the sort
						// parameter at the end
						sortQuery = "&bf=recip(rord("
								+ domain.getSortField() + "),1,1000,1000)" + sortQuery;
					}

					else if (sortField[j].equalsIgnoreCase("ISORTC")) {
						System.out
								.println("************    intellisort query   candidate*************");
						sortQuery = "&bf=recip(rord("
								+ domain.getSortField()
								+ "),1,1000,1000)^1500 linear(app_count,-1,99999)^6" + sortQuery;
					}

					else if (sortField[j] != null
							&& sortVal[j] != null
							&& (sortVal[j].equals("desc") || sortVal[j]
									.equals("asc"))) {

						System.out
								.println("***********    standard query   **************"
										+ sortField[j] + " " + sortVal[j]);
						// The first standard field opens "&sort=" and later ones are appended with
						// commas: price asc then date desc gives "&sort=price asc, date desc".
						// Values other than asc and desc are ignored.
						if (sortQuery.indexOf("&sort=") != -1) {
							sortQuery = sortQuery + ", " + sortField[j] + " "
									+ sortVal[j];
						} else {
							sortQuery = sortQuery + "&sort=" + sortField[j]
									+ " " + sortVal[j];
						}
					}
				}// for sortField ends here....
			}// if sortField != null Ends here...

		}// end of performFacet

		CustomQueryGenerator cg = new CustomQueryGenerator();
		// Only the side effects of this call count; its return value is not kept.
		cg.getQueryWithORPostMap(list, postParamMap, domain);
		LuceneQueryParamParsing queryParser = new LuceneQueryParamParsing(domain);
		QueryBean qb = new QueryBean();

		// The domain restriction is added as a PARAMETRIC bean only when both the field and its
		// value are non-blank, and it is also appended to the caller's list.
		if (domainField != null && !"".equals(domainField.trim()) 
				&& domainFieldVal != null && !"".equals(domainFieldVal.trim()) ) {
			QueryParamBean domainBean = new QueryParamBean();
			String[] fields = { domainField };
			String[] values = { domainFieldVal };
			domainBean.setName("DomainField");
			domainBean.setFields(fields);
			domainBean.setValues(values);
			domainBean.setType(SearchConstants.PARAMETRIC);

			list.add(domainBean);
			
		}
		// Any parse failure makes search return null.
		try {
			qb = queryParser.parseQueryParam(list);
		} catch (Exception e) {
			System.out.println(this.getClass().getName()
					+ " Error in parsing the query........... " + e);
			return null;
		}
		if (qb.getRecencyQuery() != null && !"".equals(qb.getRecencyQuery().trim())) {
			// a plus sign in the query text is a character, not a URL-encoded space
			qb.setRecencyQuery(qb.getRecencyQuery().replace("+", "%2B"));
			// A keyword that starts with NOT, checked without regard to case, replaces the special
			// query with a descending sort on the domain sort field: "not java" becomes "NOT JAVA"
			// and matches at index 0.
			if (keyword.toUpperCase().indexOf("NOT ") == 0
					|| keyword.toUpperCase().indexOf("NOT(") == 0) {
				queryStr += qb.getRecencyQuery() + "&sort="
						+ domain.getSortField() + " desc";
			} else {

				if (domain.getSpecialQuery() != null) {
					queryStr += qb.getRecencyQuery() + domain.getSpecialQuery();
				} else {
					queryStr += qb.getRecencyQuery();
				}
			}
		} else if ("dismax".equals(domain.getQueryProcessType())
				|| "standard".equals(domain.getQueryProcessType())) {
			queryStr = "?q.alt=*:*&qt=dismax";

		} else if ("demoDismax".equals(domain.getQueryProcessType())) {
			queryStr = "?q.alt=*:*&qt=demoDismax";
		} else if (domain.getSpecialQuery() != null) {
			queryStr += "*:* " + domain.getSpecialQuery();
		} else {
			queryStr += "*:*";
		}

		filterList = qb.getFilterList();
		// Each filter becomes its own "&fq=" parameter, in the order the parser returned them.
		Iterator flItr = filterList.iterator();
		String filterQuery = "";
		while (flItr.hasNext()) {

			filterQuery += "&fq=" + flItr.next();
		}

		if (queryStr != null && !"".equals(queryStr)) {
			
			queryStr += filterQuery + facetQuery + sortQuery ;
	
			if (!"".equals(log) && !"&".equals(log)) {
				queryStr += log;
			}

			if (domain.getHighlightFieldList() != null
					&& !"".equals(domain.getHighlightFieldList())) {
				String HL = "&hl=true&hl.fl="
						+ domain.getHighlightFieldList().trim();

				queryStr += HL;
			}

			if (domain.getQueryProcessType() != null
					&& domain.getQueryProcessType().equals("standard")) {
				queryStr += "&qt=dismax";
			}// if global query type is demoDismax
			else if (domain.getQueryProcessType() != null
					&& domain.getQueryProcessType().equals("demoDismax")) {
				queryStr += "&qt=demoDismax";
			}

			 
			// Encoding runs before the paging, writer and collapse parameters are appended, so
			// those are never escaped; on IOException the unencoded string is kept.
			try {
				queryStr = partialURLEncodeVal(queryStr);
			} catch (IOException ioe) {
				System.out.println(this.getClass().getName()
						+ " Error while URL encoding....... " + ioe.toString());
			}

			queryStr += "&version=2.2&indent=on&start=" + start + "&rows="
					+ size + "&facet.mincount=" + facetMinCount + "&wt="
					+ responseWriter + collapseQuery;

			System.out
					.println("query string ########   " + cache_url + queryStr);

			// search

			if (postParamMap != null && postParamMap.size() > 0) {

				content = httpClientRequest.httpClientPost(queryStr, cache_url,
						solr_url, start, size, connTimeOut, maxConnRetryVal,
						proxy, port, postParamMap);

			} else {
				content = httpClientRequest.httpClient(queryStr, cache_url,
						solr_url, start, size, connTimeOut, maxConnRetryVal,
						proxy, port);
			}

		}

		Formatter formatter = Formatter.getResponseFormatter(responseWriter);
		// In raw-text mode the content is decoded when the domain has encode information, and it
		// is stored without parsing.
		if(gtalkFlag){
			remoteSearchResults = new RemoteSearchResults();
			if (domain.getEncodeInfo() != null) {
				content = SearchUtil.decodeString(domain.getEncodeInfo(),
						content);
			}
			remoteSearchResults.setResultStr(content);
		}else{
			remoteSearchResults = formatter.format(content, domain);
		}
		
		System.out.println("------Total Result found #########: "
				+ remoteSearchResults.getCount());
		// The recorded query string includes the cache URL prefix, so it shows the full request.
		remoteSearchResults.setQueryString(cache_url + queryStr);
		remoteSearchResults.setKeywords(qb.getHilightString());

		return remoteSearchResults;
	}

	public SearchResults search(List list) throws ParseException {
		// Defaults to the first page of 20 rows.
		return search(list, 0, 20);

	}

	public SearchResults search(String Paramquery) {
		return null;
	}

	public SearchResults search(String query, int start, int size) {
		return null;
	}

	public void configure(String domainName) {
		// Looks the domain up by name in the SearchConfig singleton; search reads only this field.
		SearchConfig sc = SearchConfig.getInstance();
		domain = sc.getSpecificDomainConfig(domainName);

	}// end of configure()

	public String partialURLEncodeVal(String val) throws IOException {

		StringBuffer dest = new StringBuffer();
		for (int i = 0; i < val.length(); i++) {
			char ch = val.charAt(i);
			// Control characters below 32, such as newlines and tabs, are dropped rather than
			// encoded.
			if (ch < 32) {
				// Guard against anything really stupid
				continue;
			}

			switch (ch) {

			case '[':
				dest.append("%5B");
				break;

			case ']':
				dest.append("%5D");
				break;

			case '{':
				dest.append("%7B");
				break;

			case '}':
				dest.append("%7D");
				break;

			case '^':
				dest.append("%5E");
				break;

			case '"':
				dest.append("%22");
				break;

			case '#':
				dest.append("%23");
				break;

			// '%' and '&' that start an escape or a parameter stay; inside a value they are encoded
			case '%':
				// "%2B" is kept as is, while "100%" becomes "100%25", because a percent sign not
				// followed by two hex digits does not match ESCAPE.
				dest.append(ESCAPE.matcher(val).region(i, val.length()).lookingAt() ? "%" : "%25");
				break;

			case '&':
				// "&fq=" is kept as a separator, but in "a & b" the ampersand is followed by a
				// space, fails PARAMETER and becomes "%26".
				dest.append(PARAMETER.matcher(val).region(i, val.length()).lookingAt() ? "&" : "%26");
				break;

			// Convert space to plus

			case ' ':
				// A real plus sign was turned into "%2B" earlier, so every plus produced here
				// means a space.
				dest.append('+');
				break;

			default:
				dest.append(ch);

			}

		}

		return dest.toString();

	}

	/**
	 * Joins the values with single spaces: {"a","b"} gives "a b". Null returns null and an empty
	 * array returns "".
	 */
	public String convertToStr(String[] args) {
		String r = "";
		if (args == null) {
			return null;
		}
		for (int i = 0; i < args.length; i++) {
			r += " " + args[i];
		}
		return r.trim();
	}

	private String setQueryType(String query) {

		// The operators are matched in lower case with spaces around them, so "java AND sql"
		// matches but "AND" alone at the start does not. The qt replacement then works on the
		// original string.
		if (query != null
				&& query.trim().length() > 0
				&& (query.trim().toLowerCase().contains(" and ")
						|| query.trim().toLowerCase().contains(" or ") || query
								.trim().toLowerCase().contains(" not "))) {
			if (query.trim().contains("qt=dismax")) {
				query = query.replaceFirst("qt=dismax", "qt=standard");
			} else if (!query.trim().contains("qt=standard")) {
				query += "&qt=standard";
			}
		}

		return query;
	}

}
