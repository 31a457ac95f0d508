/*
 * Builds Lucene-style query strings from QueryParamBean search parameters, removing the beans it
 * consumes from the caller's list. filterCustomList must run before generateCustomQuery: it moves
 * the CUSTOM, C_OPERATOR and C_EXCLUDE beans into the customQueryList field, which
 * generateCustomQuery then reads. generateCustomQuery fills two parallel 8-slot arrays, one per
 * degree field set, by pairing qualification and stream values through getCustomQuery. formQuery
 * then joins those slots into the final query. The remaining methods are stateless string helpers
 * shared by these paths.
 */
package com.quavero.search.impl;

import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.util.SearchConstants;
import com.quavero.search.util.SearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomQueryGenerator {
	/**
	 * Null until filterCustomList runs; generateCustomQuery iterates it and reads its size, so
	 * calling that method first throws. Each filterCustomList call replaces it.
	 */
	private List customQueryList;

	/**
	 * Mutates paramList in place and returns the same list, now without the three custom-block
	 * bean kinds; beans with a null name stay.
	 */
	public List filterCustomList(List paramList) {
		customQueryList = new ArrayList();
		Iterator it = paramList.iterator();

		while (it.hasNext()) {
			QueryParamBean bean = (QueryParamBean) it.next();
			String name = bean.getName();
			if (name != null
					&& (name.equals("CUSTOM") || name.equals("C_OPERATOR")
							|| name.equals("C_EXCLUDE"))) {
				customQueryList.add(bean);
				// Removing through the iterator lets the list shrink during iteration without a
				// ConcurrentModificationException.
				it.remove();
			}
		}

		return paramList;
	}
	/**
	 * Only the first entry of each matching bean's fields is used; matches are joined with " OR ",
	 * so two beans give "qA OR qB". Every bean whose name equals type is removed, even one with no
	 * fields that adds nothing.
	 */
	public String getQueryWithOR(List paramList, DomainConfig domain ,String type) {
		String query = "";
		SearchUtil searchUtil = new SearchUtil();		
		LuceneQueryBuilder queryBuilder = new LuceneQueryBuilder();

		Iterator it = paramList.iterator();
		
		while (it.hasNext()) {
			QueryParamBean bean = (QueryParamBean) it.next();
			String name = bean.getName();

			if (name != null && name.equals(type)) {
				if(bean.getFields() != null && bean.getFields().length > 0) {
					
					String val = toString(bean.getValues(), bean.getType());
					String q = "";
					if(bean.getType() == SearchConstants.FREETEXT){						
						// The caret is swapped for a placeholder token before formatFreeText and
						// restored after it, so a boost caret in the user's text survives that
						// call unchanged.
						val = val.replaceAll("\\^", "0krt0");
						val = searchUtil.formatFreeText(val, bean.getSynonymStatus(), bean.getOperator(), domain.getSynonymIndexPath());			
						val = val.replaceAll("0krt0", "^");	
						val = SearchUtil.encodeString(domain.getEncodeInfo(), val);
						// Free-text clauses are wrapped and boosted by 500, so "(f:x)^500";
						// non-free-text clauses get no boost.
						q ="("+queryBuilder.getFieldQuery(bean.getFields()[0],val)+")^500";
					}else{
						q = queryBuilder.getFieldQuery(bean.getFields()[0],val);
					}			
					
					if("".equals(query)){
						query=q;
					}else{						
						query+=" OR "+ q;
					}
				}
				
				it.remove();
			}
		}		
		
		return query;
	}
	
	
	/**
	 * Same as the three-argument form with type fixed to "EXACTMATCH".
	 */
	public String getQueryWithOR(List paramList, DomainConfig domain) {
		return getQueryWithOR(paramList, domain, "EXACTMATCH");
	}
	/**
	 * Builds the same OR-joined EXACTMATCH query as getQueryWithOR, but stores it in postParamMap
	 * under "bq" instead of returning it.
	 */
	public void getQueryWithORPostMap(List paramList, Map postParamMap, DomainConfig domain) {
		String query = "";
		SearchUtil searchUtil = new SearchUtil();	
		LuceneQueryBuilder queryBuilder = new LuceneQueryBuilder();
		Iterator it = paramList.iterator();
		
		while (it.hasNext()) {
			QueryParamBean bean = (QueryParamBean) it.next();
			String name = bean.getName();

			if (name != null && name.equals("EXACTMATCH")) {
				if(bean.getFields() != null && bean.getFields().length > 0) {
					String val = toString(bean.getValues(), bean.getType());
					String q = "";
				
					if(bean.getType() == SearchConstants.FREETEXT){					
						val = val.replaceAll("\\^", "0krt0");
						val = searchUtil.formatFreeText(val, bean.getSynonymStatus(), bean.getOperator(), domain.getSynonymIndexPath());			
						val = val.replaceAll("0krt0", "^");	
						val = SearchUtil.encodeString(domain.getEncodeInfo(), val);
						q ="("+queryBuilder.getFieldQuery(bean.getFields()[0],val)+")^500";
					}else{
						q = queryBuilder.getFieldQuery(bean.getFields()[0],val);
					}	
					
					if("".equals(query)){
						query=q;
					}else{				
						query+=" OR "+ q;
					}
				}
				
				// Written after each matching bean, so the map ends up holding the cumulative
				// query. A matching bean with no fields still writes the current value, which can
				// be "".
				postParamMap.put("bq", query);				
				it.remove();
			}
		}		
	}

	/**
	 * Slot layout in pattern and pattern2: 0 qualification/stream block one, 1 institute id, 2
	 * institute name, 3 pass-year range, and 4 to 7 the same for block two. pattern phrases each
	 * criterion on the first-degree fields and pattern2 on the second-degree fields, so either
	 * degree slot can match.
	 */
	public String generateCustomQuery(DomainConfig domain) {
		String[] pattern = { "", "", "", "", "", "", "", "" };
		String[] pattern2 = { "", "", "", "", "", "", "", "" };
		String QuaExclude = "";
		String eduExcludeQuery = "";
		int qmQueryStarter = 0;
		int qm2QueryStarter = 0;
		String[] qm = { "", "", "", "", "", "", "", "", "", "" };
		String[] qs = { "", "", "", "", "", "", "", "", "", "" };
		String[] qm2 = { "", "", "", "", "", "", "", "", "", "" };
		String[] qs2 = { "", "", "", "", "", "", "", "", "", "" };

		String qmFields[] = { "QualificationMas",
				"QualificationMas2" };
		String qsFields[] = { "StreamDegreeMas1",
				"StreamDegreeMas2" };
		
		int cnt = 0;
		LuceneQueryBuilder queryBuilder = new LuceneQueryBuilder();
		String[] qMasQuery = { "", "" };
		String[] qMasQuery2 = { "", "" };
		String qualOp = "OR";		

		Iterator it = customQueryList.iterator();
		while (it.hasNext()) {
			cnt++;
			QueryParamBean bean = (QueryParamBean) it.next();
			String name = bean.getName();

			if (name.equals("CUSTOM")) {
				String[] fields = bean.getFields();
				String[] values = bean.getValues();
				int type = bean.getType();

				// Beans of any other type are ignored. Each field name fills a fixed slot, and a
				// later bean with the same field overwrites the earlier value.
				if (type == SearchConstants.PARAMETRIC || type == SearchConstants.PARAMETRICRANGE) {
					// Qualification and stream beans only store their values and bump the block
					// counter; the actual query is built once both have arrived, or on the last
					// bean.
					if (fields[0].equals(qmFields[0])) {
						qm = values;
						qmQueryStarter = qmQueryStarter + 1;
						pattern[0] = "";
						pattern2[0] = "";
					} else if (fields[0].equals(qsFields[0])) {
						qs = values;
						qmQueryStarter = qmQueryStarter + 1;
					} else if (fields[0].equals("institute1_id")) {
						pattern[1] = queryBuilder
										.getFieldQuery("institute1_id",
														toString(values, type));
						pattern2[1] = queryBuilder
										.getFieldQuery("institute2_id",
														toString(values, type));
					} else if (fields[0].equals("institute1")) {
						pattern[2] = queryBuilder
										.getFieldQuery("institute1",
														toString(values, type));
						pattern2[2] = queryBuilder
										.getFieldQuery("institute2",
														toString(values, type));
					} else if (fields[0].equals("Degree1PassYear")) {
							pattern[3] = queryBuilder.getParametricRangeQuery(
										"Degree1PassYear", values, true);
							pattern2[3] = queryBuilder.getParametricRangeQuery(
										"Degree2PassYear", values, true);
							
					} else if (fields[0].equals(qmFields[1])) {
						qm2 = values;
						qm2QueryStarter = qm2QueryStarter + 1;
						pattern[4] = "";
						pattern2[4] = "";
					} else if (fields[0].equals(qsFields[1])) {
						qs2 = values;
						qm2QueryStarter = qm2QueryStarter + 1;
					} else if (fields[0].equals("institute2_id")) {
						pattern[5] = queryBuilder
										.getFieldQuery("institute1_id",
														toString(values, type));
						pattern2[5] = queryBuilder
										.getFieldQuery("institute2_id",
														toString(values, type));
					} else if (fields[0].equals("institute2")) {
						pattern[6] = queryBuilder
										.getFieldQuery("institute1",
														toString(values, type));
						pattern2[6] = queryBuilder
										.getFieldQuery("institute2",
														toString(values, type));
					} else if (fields[0].equals("Degree2PassYear")) {
							pattern[7] = queryBuilder.getParametricRangeQuery(
										"Degree1PassYear", values, true);
							pattern2[7] = queryBuilder.getParametricRangeQuery(
										"Degree2PassYear", values, true);
					}
				}
			} else if (name.equals("C_OPERATOR")) {
				// Only the first value is used, trimmed; formQuery accepts exactly "AND", "OR" or
				// "NONE".
				qualOp = bean.getValues()[0].trim();
			} else if (name.equals("C_EXCLUDE")) {
				// getCustomQuery reads the exclusion when a block completes, so a C_EXCLUDE bean
				// that comes after the pair does not filter that block, though it still feeds the
				// final exclusion clause.
				QuaExclude = bean.getValues()[0].trim();
			}	
			
			

			// The counter counts beans, not distinct fields, so two QualificationMas beans also
			// reach 2. qs is still all "", and getCustomQuery then takes its qualification-only
			// branch.
			if (qmQueryStarter == 2) {
				qMasQuery = getCustomQuery(qm, qs, qmFields, qsFields, QuaExclude);
				
				pattern[0] = qMasQuery[0];
				pattern2[0] = qMasQuery[1];
				

				qmQueryStarter = 0;
			} 
			
			else if (qm2QueryStarter == 2) {
				
				qMasQuery2 = getCustomQuery(qm2, qs2, qmFields, qsFields, QuaExclude);
				
				pattern[4] = qMasQuery2[0];
				pattern2[4] = qMasQuery2[1];
				
				qm2QueryStarter = 0;
			
			}
			
			// On the last bean, a block that saw only one of its two beans falls back to the
			// query on that bean's own fields.
			if (cnt == customQueryList.size()) {
				if (qmQueryStarter == 1) {
					qMasQuery = qm[0].equals("") ? getCustomQuery(qs, qsFields, QuaExclude)
							: getCustomQuery(qm, qmFields, QuaExclude);
					
					pattern[0] = qMasQuery[0];
					pattern2[0] = qMasQuery[1];
				}
				
				if (qm2QueryStarter == 1) {
					qMasQuery2 = qm2[0].equals("") ? getCustomQuery(qs2, qsFields, QuaExclude)
							: getCustomQuery(qm2, qmFields, QuaExclude);
					
					pattern[4] = qMasQuery2[0];
					pattern2[4] = qMasQuery2[1];
				}
			}
		}
		// The exclusion clause is built once from the last C_EXCLUDE value seen.
		if (QuaExclude != null && !("".equals(QuaExclude))) {
			eduExcludeQuery = getExcludeQueryString(QuaExclude, qmFields);
		}
		
		
		return
				formQuery(pattern, pattern2, qualOp, eduExcludeQuery, domain.getDefaultBoolOperator());
	}
	

	// queryFormater for Degree Query
	public String formQuery(String[] pattern1, String[] pattern2, String qualOp,
			String eduExcludeQuery, String operator) {
		String query = "";
		String query1 = "";
		String query2 = "";
		
		String query11 = "";
		String query22 = "";
		// Slots 0 to 3 form the first block and 4 to 7 the second, each joined with the domain's
		// default operator; appendQuery skips empty slots.
		for (int i = 0; i <= 7; i++) {
			/*pattern[0] : QualificationMas
			 *pattern[4] : QualificationMas2
			 *pattern[1] : institute1_id
			 *pattern[5] : institute2_id
			 *pattern[2] : Institue1
			 *pattern[6] : Institute2
			 *pattern[3] : Degree1PassYear
			 *pattern[7] : Degree2PassYear
			 */
			
			
			
			if (i < 4) {
				query1 = appendQuery(query1, operator, pattern1[i]);
				query11 = appendQuery(query11, operator, pattern2[i]);
			} else {
				query2 = appendQuery(query2, operator, pattern1[i]);
				query22 = appendQuery(query22, operator, pattern2[i]);		
			}
		}
		
		// Each non-empty block becomes "(first-degree form) OR (second-degree form)".
		if (!("".equals(query1.trim()))){
			query1 = "(" + query1 + ") OR (" + query11 + ")";
		}
		if (!("".equals(query2.trim()))){
			query2 = "(" + query2 + ") OR (" + query22 + ")";

		}

		// With "AND" or "OR" both blocks are joined by that operator, and a single block stands
		// alone. Any other qualOp except "NONE" leaves query empty.
		if (qualOp.equals("AND") || qualOp.equals("OR")) {
			if (!("".equals(query1.trim())) && !("".equals(query2))){
				query = "((" + query1 + ") " + qualOp + " (" + query2 + "))";
			}else if ("".equals(query1.trim()) && !("".equals(query2.trim()))){
				query = "(" + query2 + ")";
				
			}else if ("".equals(query2.trim())  && !("".equals(query1.trim()))){
				query = "(" + query1 + ")";
			}
		} else if (qualOp.equals("NONE")) {
			// NONE keeps the second block and subtracts the first, "(q2)&-(q1)". With only the
			// first block present it yields "-(q1)".
			if (!("".equals(query1.trim())) && !("".equals(query2))){
				query = "(" + query2 + ")&-(" + query1 + ")";
			}else if ("".equals(query2.trim())){
				query = "-(" + query1 + ")";
				
			}else if ("".equals(query1.trim())){
				query = "(" + query2 + ")";
			}
		}
		// The exclusion clause is appended with "&" even when query itself is empty.
		if (eduExcludeQuery.trim().length() > 0) {			
			query += "&" + eduExcludeQuery;
		}

		return query;
	}

	// pattern1[0..4] and pattern1[5..9] form the two halves; pattern1[10] holds the operator joining them
	public String formQuery(String[] pattern1, String[] pattern2, String operator) {
		String query = "";
		String query1 = "";
		String query2 = "";
		
		String query11 = "";
		String query22 = "";
		// pattern2 must have at least 10 entries and pattern1 at least 11, because index 10 is
		// read as the operator.
		for (int i = 0; i <= 9; i++) {
			if (i < 5) {
				query1 = appendQuery(query1, operator, pattern1[i]);
				query11 = appendQuery(query11, operator, pattern2[i]);
			} else {
				query2 = appendQuery(query2, operator, pattern1[i]);
				query22 = appendQuery(query22, operator, pattern2[i]);		
			}
		}
		
		if (!("".equals(query1.trim()))){
			query1 = "(" + query1 + ") OR (" + query11 + ")";
		}
		if (!("".equals(query2.trim()))){
			query2 = "(" + query2 + ") OR (" + query22 + ")";

		}

		if (pattern1[10].equals("AND") || pattern1[10].equals("OR")) {
			if (!("".equals(query1.trim())) && !("".equals(query2))){
				query = "((" + query1 + ") " +pattern1[10] + " (" + query2 + "))";
			}else if ("".equals(query1.trim()) ){
				query = "(" + query2 + ")";
				
			}else if ("".equals(query2.trim())){
				query = "(" + query1 + ")";
			}
		} else if (pattern1[10].equals("NONE")) {
			// Unlike the degree version, NONE here yields "((q2) - (q1))", and no exclusion clause
			// is appended.
			if (!("".equals(query1.trim())) && !("".equals(query2))){
				query = "((" + query2 + ") - (" + query1 + "))";
			}else if ("".equals(query2.trim())){
				query = "-(" + query1 + ")";
				
			}else if ("".equals(query1.trim())){
				query = "(" + query2 + ")";
			}
		}
	
		return query;
	}
	
	
	/**
	 * Returns query unchanged for an empty partQuery. A blank query is concatenated without an
	 * operator, so ("", "AND", "x") gives "x" and ("a", "AND", "b") gives "a AND b".
	 */
	public String appendQuery(final String query, final String operator,
								final String partQuery) {
		String query1 = query;
				
		if (!(partQuery.equals(""))) {
			if ("".equals(query1.trim())){
				query1 = query1 + partQuery;
			}
			else{
				query1 = query1 + " " + operator + " " + partQuery;
			}
		}
		return query1;
	}

	/**
	 * Null entries are skipped. For PARAMETRIC each value is trimmed and its spaces become " OR ",
	 * so {"10 20", "30"} gives "10 OR 20 OR 30". Other types are space-joined and trimmed.
	 */
	public String toString(final String[] s, final int type) {
		String val = "";
		for (int i = 0; i < s.length; i++) {
			if (s[i] != null){				
				if(type == SearchConstants.PARAMETRIC){
					if(i != 0){
						val += " OR "+ s[i].trim().replaceAll(" ", " OR ");
					}else{
						val += s[i].trim().replaceAll(" ", " OR ");	
					}	
				}else{
					val += s[i] + " ";	
				}				
			}
		}
		return val.trim();
	}

	/**
	 * Joins the non-null entries with qualOp, so {"a", null, "b"} with "AND" gives "a AND b". A
	 * blank running query is replaced rather than joined.
	 */
	public String innerQMasQuery(String[] QS, String qualOp) {
		String query = "";
		int i = 0;
		
		// "NONE" is matched case-insensitively and joins as OR.
		if("NONE".equalsIgnoreCase(qualOp)){
			qualOp = "OR";
		}
		
		for (String qs : QS) {
			if (qs != null) {
				if (i == 0) {
					query = qs;
				} else { // Add Operator & Query with the first QUERY
					if (!("".equals(query.trim()))){
						query = query + " " + qualOp + " " + qs;
					}else{
						query = qs;
					}						
				}
				i = i + 1;
			}
		}		
		
		return query;
	}

	public String getExcludeQueryString(final String exclQual, final String[] field) {
		String excludeQ = "";
		String exclQual1 = exclQual;
		// Removes a "290 " token only when it sits between two three-digit tokens that are each
		// followed by whitespace, so "101 290 102 " becomes "101 102 ", while "101 290 102" with
		// no trailing space is unchanged.
		String pattern = "(.*?)(\\d\\d\\d\\s)290\\s(\\d\\d\\d\\s)(.*?)";
		exclQual1 = exclQual1.replaceAll(pattern, "$1$2$3$4");
		
		if (exclQual1.trim().length() > 0) {
			// The same value list is negated on both qualification fields; nothing is built if the
			// list is blank after the replacement.
			excludeQ +="+NOT+"+"("+field[0]+":("+exclQual1+"))";
			excludeQ +="+AND+"+ "NOT"+"("+field[1]+":("+exclQual1+"))";			
		}		
		return excludeQ;
	}

	public boolean checkStream(final HashMap<String, String> hm, final String qms,
								final String qss) {
		boolean result = false;
		// qms must be a key of hm, otherwise this throws; matches are exact against the
		// "+"-joined streams.
		String[] arr = hm.get(qms).split("\\+");
		
		// No early exit; the result becomes true once any stream equals qss exactly.
		for (String qs : arr) {
			if (qs.equals(qss)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Substring test, so any input containing one of these names anywhere returns true.
	 */
	public boolean checkQualMasField(final String input) {		
		boolean result = false;
		if (input.contains("QualificationMas")
				|| input.contains("QualificationMas2")
				|| input.contains("StreamDegreeMas1")
				|| input.contains("StreamDegreeMas2")) {
			result = true;
		}

		return result;
	}

	/**
	 * Returns two clauses, index 0 on the first field of each array and index 1 on the second. A
	 * stream pairs with a qualification when its first three characters equal it; values equal to
	 * QuaExclude are skipped.
	 */
	public String[] getCustomQuery(final String[] qm, final String[] qs,
									final String[] qmfield, final String[] qsfield, final String QuaExclude) {
		String[] query = { "", "" };
		String qss;
		String qms;
		int c = 0;
		HashMap<String, String> hm = new HashMap<String, String>();
		HashMap<String, Integer> qmH = new HashMap<String, Integer>();
		HashMap<String, Integer> qsH = new HashMap<String, Integer>();
		String othQM = "";
		String othQS = "";

		// Each stream must have at least three characters or substring throws.
		if (!qs[0].equals("")) {
			for (String s : qs) {
				qss = s;
				for (String s2 : qm) {
					qms = s2;
					if (!qms.equals(QuaExclude)) {						
						// Example: qm {"101","102"} and qs {"101A"} map 101 to "101A", mark 101
						// and 101A as matched (1), and 102 as unmatched (0).
						if (qss.substring(0, 3).equals(qms)) {
							qmH.put(qms, 1);
							qsH.put(qss, 1);
							if (hm.containsKey(qms)) {
								if (!checkStream(hm, qms, qss)) {									
									String val = hm.get(qms) + "+" + qss;
									hm.put(qms, val);
								}
							} else {
								hm.put(qms, qss);
							}
						} else {							
							// A 0 is written only for a new key, so a value matched on one pass is
							// never reset by a later mismatch.
							if(!qmH.containsKey(qms)){
								qmH.put(qms, 0);
							}
							if(!qsH.containsKey(qss)){
								qsH.put(qss, 0);
							}
						}
					}
				}
			}

			// HashMap order is unspecified, so the order of the OR-joined pair clauses can vary
			// between runs.
			Iterator iter = hm.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry pairs = (Map.Entry) iter.next();	

				// The first pair starts each clause without "+OR+". Later pairs are prefixed by it
				// and added to both field sets.
				if (c != 0) {
					for (int k = 0; k < qmfield.length; k++) {
						query[k] += "+OR+" + "((" + qmfield[k] + ":("
								+ pairs.getKey() + "))" + "+AND+" + "("
								+ qsfield[k] + ":(" + pairs.getValue() + ")))";
					}
				} else {
					query[0] += "((" + qmfield[0] + ":(" + pairs.getKey()
							+ "))" + "+AND+" + "(" + qsfield[0] + ":("
							+ pairs.getValue() + ")))";
					query[1] += "((" + qmfield[1] + ":" + pairs.getKey()
							+ ")" + "+AND+" + "(" + qsfield[1] + ":("
							+ pairs.getValue() + ")))";

				}
				c++;
			}
			
			// Qualifications that never paired go into one catch-all clause, as in
			// "+OR+(QualificationMas:(102 ))" for the example above.
			if (!qmH.isEmpty()) {				
				Iterator iqmH = qmH.entrySet().iterator();
				Map.Entry pairs = null;				
				while (iqmH.hasNext()) {					
					pairs = (Map.Entry) iqmH.next();
					
					if (pairs.getValue().equals(0)) {					
						othQM += pairs.getKey() + " ";
					}
				}				
				if (!(othQM.equals(""))) {
					for (int k = 0; k < qmfield.length; k++) {
						query[k] += "+OR+" + "(" + qmfield[k] + ":("
								+ othQM + "))";
					}
				}

			}
			

			if (!qsH.isEmpty()) {
				
				Iterator iqsH = qsH.entrySet().iterator();
				Map.Entry pairs = null;					
				while (iqsH.hasNext()) {
					pairs = (Map.Entry)iqsH.next();		
					if (pairs.getValue().equals(0)) {			
						othQS += pairs.getKey() + " ";
					}
				}				

				if (!(othQS.equals(""))) {
					
					for (int k = 0; k < qsfield.length; k++) {
						query[k] += "+OR+" + "(" + qsfield[k] + ":("
								+ othQS + "))";
					}
				}

			}
		} else {
			// With no streams, every qualification is space-joined, including any equal to
			// QuaExclude, and the result has no outer parentheses.
			for (String s : qm) {
				othQM += s + " ";
			}
			query[0] = qmfield[0] + ":(" + othQM + ")";
			query[1] = qmfield[1] + ":(" + othQM + ")";

		}

		return query;
	}

	/**
	 * Single-list fallback used when a block saw only one of its two beans; values equal to
	 * QuaExclude are dropped. {"a","b"} gives "(f:(a%20b%20))".
	 */
	public String[] getCustomQuery(final String[] qm, final String[] qmfield,
			final String QuaExclude) {
		String[] query = { "", "" };
		String qms;
		String partQuery = "";

		for (String s : qm) {
			qms = s;
			if (!qms.equals(QuaExclude)) {
				partQuery +=  qms + "%20";			
			}
		}
		
		query[0] = "("+qmfield[0] + ":(" + partQuery+"))";
		query[1] = "("+qmfield[1] + ":(" + partQuery+"))";

		return query;
	}

}
