/*
 * Turns a list of query parameter beans and a domain configuration into one main query string, a
 * list of filter clauses and a highlight string. generateSimpleQuery walks the parameters and
 * routes each by its type. Range, parametric and exact types become filter clauses. Free-text
 * types are cleaned, formatted and encoded, then either appended to the main query or added as
 * filters. Values for the two PC fields are gathered and turned into one combined filter at the
 * end. generateSimpleQuery rebuilds filterList and updates hilightString, and generateQuery reads
 * both only after it returns.
 */
package com.quavero.search.impl;

import com.quavero.search.bean.QueryBean;
import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.util.SearchConstants;
import com.quavero.search.util.SearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryGenerator {
	/**
	 * Holds QueryParamBean items; preprocessing in generateSimpleQuery can replace this list with
	 * a filtered one.
	 */
	List params;

	DomainConfig domain;

	/**
	 * The domain's default boolean operator, used only to join a second or later free-text clause
	 * onto the main query.
	 */
	String operator;

	protected final LuceneQueryBuilder queryBuilder;

	/**
	 * Set from SearchUtil after each free-text parameter, so the last one wins; stays "" when no
	 * free-text parameter is present.
	 */
	String hilightString = "";

	/**
	 * Replaced by a new list at each generateSimpleQuery call, so filters from earlier calls are
	 * dropped.
	 */
	List filterList;

	ArrayList encode;

	public QueryGenerator(List queryList, DomainConfig domain) {
		this.params = queryList;
		this.domain = domain;
		this.operator = domain.getDefaultBoolOperator();
		encode = domain.getEncodeInfo();
		queryBuilder = new LuceneQueryBuilder();
	}

	/**
	 * generateSimpleQuery must run before the highlight string and filter list are copied, since
	 * it is what fills them.
	 */
	public QueryBean generateQuery() {
		QueryBean qb = new QueryBean();
		qb.setRecencyQuery(generateSimpleQuery());
		qb.setHilightString(hilightString);
		qb.setFilterList(filterList);
		return qb;
	}

	public String generateSimpleQuery() {
		QueryParamBean param = null;
		String[] fields = null;
		String[] values = null;
		String boolOperator = null;
		String query = "";
		filterList = new ArrayList();
		String qPFields = "FunctionAreaMas";
		String qCFields = "FUNC_Area_Spec";
		String[] qP = { "" };
		String[] qC = { "" };
		boolean pcFlag = false;
		SearchUtil searchUtil = new SearchUtil();

		// Preprocessing runs only when the domain's preprocess setting is exactly the string
		// "true"; its OR query becomes the start of the main query, wrapped in parentheses.
		if (domain.getPreProcessList() != null	&& domain.getPreProcessList().equals("true")) {
			CustomQueryGenerator qg = new CustomQueryGenerator();
			params = qg.filterCustomList(params);
			query = qg.getQueryWithOR(params, domain);

			if (!"".equals(query)) {
				query = "(" + query + ")";
			}
			String q = qg.generateCustomQuery(domain).trim();

			if (!q.equals("")) {
				// A custom query such as "a&b" becomes two separate filters, "a" and "b".
				if (q.contains("&")) {
					String[] s = q.split("&");
					for (String fqs : s) {
						filterList.add(fqs);
					}
				} else {
					filterList.add(q);
				}

			}

			String filterOrQuery = qg.getQueryWithOR(params, domain, "EXACTOR");
			if (!filterOrQuery.equals("")) {
				filterOrQuery = "(" + filterOrQuery + ")";
				filterList.add(filterOrQuery);
			}
		}
		Iterator itr = params.iterator();
		while (itr.hasNext()) {
			param = (QueryParamBean) itr.next();
			fields = param.getFields();
			values = param.getValues();
			boolOperator = param.getOperator();
			int type = param.getType();
			boolean synonymStatus = param.getSynonymStatus();

			// Joined values in upper case; PARAMETRICEXACT recomputes this without upper-casing.
			String val = toString(values, type).toUpperCase();

			if (type == SearchConstants.PARAMETRICRANGE || type == SearchConstants.PARAMETRICINRANGE || type == SearchConstants.PARAMETRICINRANGE_2) {

				filterList.add(queryBuilder.getRangeQuery(fields, values, true,	type));
			} else if (type == SearchConstants.PARAMETRICPC) {
				// For the PC type, a later parameter overwrites earlier values for the same field;
				// pcFlag is set only when the parent field appears.
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].equals(qPFields)) {
						qP = values;
						pcFlag = true;
					}

					else if (fields[i].equals(qCFields)) {
						qC = values;
					}
				}
			} else if (type == SearchConstants.PARAMETRIC) {
				String pq = "";
				// Joins one field query per field with OR, e.g. fields [a, b] give "Qa OR Qb"; an
				// empty field array adds no filter.
				for (int i = 0; i < fields.length; i++) {
					if (i == 0) {
						pq = queryBuilder.getFieldQuery(fields[i], val);
					} else {
						pq += " OR "+ queryBuilder.getFieldQuery(fields[i], val);
					}
				}
				if (!"".equals(pq)) {
					filterList.add(pq);
				}
			} else if (type == SearchConstants.PARAMETRICEXACT) {
				val = toString(values, type);
				String pq = "";
				for (int i = 0; i < fields.length; i++) {
					if (i == 0) {
						pq = queryBuilder.getFieldQuery(fields[i], val);
					} else {
						pq += " OR "+ queryBuilder.getFieldQuery(fields[i], val);
					}
				}
				if (!"".equals(pq)) {
					filterList.add(pq);
				}
			}
			
			else if (type == SearchConstants.FREETEXTVISUAL || type == SearchConstants.FREETEXTREFINE || type == SearchConstants.FREETEXT || type == SearchConstants.FREETEXTEXCLUDE
					|| type == SearchConstants.FREETEXTALL || type == SearchConstants.FREETEXTANY || type == SearchConstants.FREETEXTPHRASE) {
				String tempQuery = "";

				// The value is already upper case, so these matches catch any casing of the words;
				// a leading operator is replaced by a space rather than removed.
				if (type == SearchConstants.FREETEXTEXCLUDE || type == SearchConstants.FREETEXTALL || type == SearchConstants.FREETEXTANY) {
					// Strip boolean operators from the free text for boolean match.
					val = val.replaceAll(" AND ", " ");
					val = val.replaceAll(" OR ", " ");
					val = val.replaceAll(" NOT ", " ");
					if (val.startsWith("AND ")) {
						val = val.replaceFirst("AND ", " ");
					}
					if (val.startsWith("OR ")) {
						val = val.replaceFirst("OR ", " ");
					}
					if (val.startsWith("NOT ")) {
						val = val.replaceFirst("NOT ", " ");
					}
				}

				// Keeps the value from before formatting so the leading-NOT check below sees the
				// user's text.
				String rawVal= val;

				val = searchUtil.formatFreeText(val, synonymStatus, boolOperator, domain.getSynonymIndexPath());
				val = SearchUtil.encodeString(encode, val);     
				hilightString = searchUtil.getHilightString();
							
				// Text that starts with "NOT " or "NOT(" skips the per-field builders and is
				// queried against the default search field only.
				if ((rawVal.trim().indexOf("NOT ") != 0) && (rawVal.trim().indexOf("NOT(") != 0	)) {

					// The dismax form is used only for these four process types combined with
					// these four free-text types; every other combination takes the standard form.
					if (("standard".equals(domain.getQueryProcessType()) || "dismax".equals(domain.getQueryProcessType())	|| "smartdismax".equals(domain.getQueryProcessType()) || "demoDismax".equals(domain.getQueryProcessType()))
							&& (type == SearchConstants.FREETEXTVISUAL || type == SearchConstants.FREETEXT || type == SearchConstants.FREETEXTALL || type == SearchConstants.FREETEXTANY)
							) {
						tempQuery = FreeTextDismax(fields, val, domain);
					} else {
						tempQuery = FreeTextStandard(fields, val, domain, type);
					}
				}

				else {
					tempQuery = queryBuilder.getFieldQuery(
							domain.getDefaultSearchFieldName(), val);
				}

				if (!"".equals(tempQuery.trim())) {
					// These types become filters; FREETEXT, FREETEXTVISUAL and FREETEXTANY feed
					// the main query.
					if (type == SearchConstants.FREETEXTALL || type == SearchConstants.FREETEXTEXCLUDE || type == SearchConstants.FREETEXTREFINE || type == SearchConstants.FREETEXTPHRASE) {
						filterList.add(tempQuery);
					} else {
						if (query.equals("")) {
							// For the listed process types the first clause goes in bare, which
							// keeps a dismax clause's &qf/&qt tail at the end; for others it is
							// wrapped as "( x )".
							if (("standard".equals(domain.getQueryProcessType())
									|| "demoDismax".equals(domain
											.getQueryProcessType())
									|| "dismax".equals(domain
											.getQueryProcessType())
									|| "smartdismax".equals(domain
											.getQueryProcessType()))) {
								query += tempQuery;
							} else {
								query += "( " + tempQuery + " )";
							}
						} else {
							query = joinBeforeParams(query, operator, tempQuery);
						}
					}
				}
			}

		}
		// Without any child field, qC stays {""}, and getCustomQuery then builds a parent-only
		// clause.
		if (pcFlag) {
			String fqval = getCustomQuery(qP, qC, qPFields, qCFields, "");
			if (fqval.trim().length() > 0) {
				filterList.add(fqval);
			}
		}
		return query;
	}

	/**
	 * A blank value gives "". Clauses are joined with " OR " after the first; for FREETEXTEXCLUDE,
	 * " NOT " is set before the loop and prefixes every clause, giving " NOT c1 NOT c2". A field
	 * matching a boost field gets that boost appended right after its clause.
	 */
	public String FreeTextStandard(String[] fields, String val,
			DomainConfig domain, int type) {

		if ("".equals(val.trim()))
			return "";

		String tempQuery = "";

		String ope = "";
		if (type == SearchConstants.FREETEXTEXCLUDE) {
			ope = " NOT ";
		}
		for (int i = 0; i < fields.length; i++) {
			if (!tempQuery.equals("") && "".equals(ope)) {
				ope = " OR ";
			}

			if (fields[i].equals(domain.getBoostField1())) {
				tempQuery += ope
						+ queryBuilder.getFieldQuery(fields[i], val)
						+ domain.getBoostValue1();
			}

			else if (fields[i].equals(domain.getBoostField2())) {
				tempQuery += ope
						+ queryBuilder.getFieldQuery(fields[i], val)
						+ domain.getBoostValue2();
			}

			else if (fields[i].equals(domain.getBoostField3())) {
				tempQuery += ope
						+ queryBuilder.getFieldQuery(fields[i], val)
						+ domain.getBoostValue3();
			}

			else if (fields[i].equals(domain.getBoostField4())) {
				tempQuery += ope
						+ queryBuilder.getFieldQuery(fields[i], val)
						+ domain.getBoostValue4();
			}

			else if (fields[i].equals(domain.getBoostField5())) {
				tempQuery += ope
						+ queryBuilder.getFieldQuery(fields[i], val)
						+ domain.getBoostValue5();
			}

			else if (domain.getBoostFieldsMap().containsKey(fields[i])) {
				tempQuery += ope
						+ queryBuilder.getFieldQuery(fields[i], val)
						+ domain.getBoostFieldsMap().get(fields[i]);
			}
			else {
				tempQuery += ope + queryBuilder.getFieldQuery(fields[i], val);
			}
		}

		return tempQuery;
	}

	/**
	 * Builds "value&qf=fields&qt=type". For example, value "x", fields [a, b] with a as boost
	 * field 1 (boost B1) and an empty process type give "x&qf=aB1 b &qt=dismax".
	 */
	public String FreeTextDismax(String[] fields, String val,
			DomainConfig domain) {

		if ("".equals(val.trim()))
			return "";

		String tempQuery = val + "&qf=";

		for (int i = 0; i < fields.length; i++) {
			if (fields[i].equals(domain.getBoostField1())) {
				tempQuery += domain.getBoostField1()
						+ domain.getBoostValue1() + " ";
			}

			else if (fields[i].equals(domain.getBoostField2())) {
				tempQuery += domain.getBoostField2()
						+ domain.getBoostValue2() + " ";
			}

			else if (fields[i].equals(domain.getBoostField3())) {
				tempQuery += domain.getBoostField3()
						+ domain.getBoostValue3() + " ";
			}

			else if (fields[i].equals(domain.getBoostField4())) {
				tempQuery += domain.getBoostField4()
						+ domain.getBoostValue4() + " ";
			}

			else if (fields[i].equals(domain.getBoostField5())) {
				tempQuery += domain.getBoostField5()
						+ domain.getBoostValue5() + " ";
			}

			else if (domain.getBoostFieldsMap().containsKey(fields[i])) {
				tempQuery += fields[i]
						+ domain.getBoostFieldsMap().get(fields[i])
						+ " ";
			}

			else {
				tempQuery += fields[i] + " ";
			}
		}

		// A null or empty process type falls back to "&qt=dismax"; otherwise the trimmed type is
		// used.
		tempQuery += domain.getQueryProcessType() == null
				|| domain.getQueryProcessType().length() <= 0 ? "&qt=dismax"
				: "&qt=" + domain.getQueryProcessType().trim();

		return tempQuery;
	}

	/**
	 * Null entries are skipped. PARAMETRIC trims each value and joins with one space, while other
	 * types keep values untrimmed, so ["a ", null, "b"] gives "a b" for PARAMETRIC and "a  b"
	 * otherwise.
	 */
	public String toString(String[] s, int type) {
		String val = "";

		for (int i = 0; i < s.length; i++) {
			if (s[i] != null) {
				if (type == SearchConstants.PARAMETRIC) {
					if (i != 0)
						val += " " + s[i].trim();
					else
						val += s[i].trim();
				} else
					val += s[i] + " ";
			}
		}
		return val.trim();
	}

	/**
	 * Pairs each child code with the parent equal to its first two characters; a child shorter
	 * than two characters throws StringIndexOutOfBoundsException. With qP [10, 20] and qC [1001,
	 * 1002], hm is {10: "1001+1002"} and qPH is {10: 1, 20: 0}. The result is
	 * "((P:(10))+AND+(C:(1001+1002)))+OR+(P:(20 ))". Clause order follows HashMap iteration, which
	 * is not fixed.
	 */
	public String getCustomQuery(String[] qP, String[] qC, String pField,
			String cField, String QuaExclude) {
		String query = "";
		int c = 0;
		HashMap hm = new HashMap();
		HashMap qPH = new HashMap();
		String othQM = "";
		int subSize = 2;
		// When the first child is empty, only a parent clause is built, e.g. "(P:(10 20 ))".
		if (!qC[0].equals("")) {
			for (String qCs : qC) {
				for (String qPs : qP) {
					if (qCs.substring(0, subSize).equals(qPs)) {

						qPH.put(qPs, 1);
						if (hm.containsKey(qPs)) {
							// Skips a child code already stored for this parent, so duplicates are
							// not joined twice.
							if (!checkStream(hm, qPs, qCs)) {
								String val = hm.get(qPs) + "+" + qCs;
								hm.put(qPs, val);
							}
						} else
							hm.put(qPs, qCs);

					} else {
						// A parent marked 1 by any match is never reset to 0; only parents that
						// never matched are OR-ed in bare.
						if (!qPH.containsKey(qPs))
							qPH.put(qPs, 0);
					}
				}
			}


			Iterator iter = hm.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (c == 0)

				{
					query += "((" + pField + ":(" + entry.getKey() + "))"
							+ "+AND+" + "(" + cField + ":("
							+ entry.getValue() + ")))";
				}

				else {
					query += "+OR+((" + pField + ":(" + entry.getKey() + "))"
							+ "+AND+" + "(" + cField + ":("
							+ entry.getValue() + ")))";
				}
				c++;
			}

			if (!qPH.isEmpty()) {
				Iterator iqPH = qPH.entrySet().iterator();
				while (iqPH.hasNext()) {
					Map.Entry entry = (Map.Entry) iqPH.next();
					if (entry.getValue().equals(0))
						othQM += entry.getKey() + " ";
				}
				if (!othQM.equals(""))
					query += "+OR+(" + pField + ":(" + othQM + "))";
				return query;
			}

			return query;
		} else {
			for (String qPs : qP) {
				othQM += qPs + " ";
			}
			query += "(" + pField + ":(" + othQM + "))";
			return query;
		}
	}

	/**
	 * Joins clause to query with operator, ahead of the "&q" parameters (the dismax form's &qf and
	 * &qt) that end query; the clause's own parameters are dropped. Without parameters this gives
	 * "a AND (b )" for query "a", operator AND and clause "b".
	 */
	static String joinBeforeParams(String query, String operator, String clause) {
		int q = query.indexOf("&q") < 0 ? query.length() : query.indexOf("&q");
		int c = clause.indexOf("&q") < 0 ? clause.length() : clause.indexOf("&q");
		// With dismax tails, query "x&qf=a &qt=dismax", operator AND and clause "y&qf=a
		// &qt=dismax" give "x AND (y )&qf=a &qt=dismax".
		return query.substring(0, q) + " " + operator + " (" + clause.substring(0, c) + " )" + query.substring(q);
	}

	/**
	 * Splits the stored "+"-joined child list and reports whether qCs equals any piece; the caller
	 * checks that the key exists first, since the lookup must not be null.
	 */
	public boolean checkStream(HashMap<String, String> hm, String qPs,
			String qCs) {
		boolean result = false;
		String[] arr = hm.get(qPs).split("\\+");
		for (String qs : arr)
			if (qs.equals(qCs))
				result = true;
		return result;
	}

}
