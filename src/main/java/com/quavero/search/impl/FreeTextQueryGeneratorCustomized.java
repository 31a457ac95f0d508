/*
 * Turns a list of QueryParamBean parameters into a main query string, a list of filter queries and
 * a highlight string for one domain. generateSimpleQuery walks the parameters once. Range and
 * parametric types become filters. Free-text types are normalised, formatted and encoded, then
 * routed to the main query, to the filter list, or into three slots that getFreeTextSDQuery merges
 * at the end. freeTextSD, FreeTextStandard and FreeTextDismax build the per-field clause strings
 * and attach the domain's boosts. generateQuery needs generateSimpleQuery to run first, because
 * that call resets filterList and sets hilightString.
 */
package com.quavero.search.impl;

import com.quavero.search.bean.QueryBean;
import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.util.SearchConstants;
import com.quavero.search.util.SearchUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FreeTextQueryGeneratorCustomized {
	/**
	 * Parameter beans to walk. They are replaced by the filtered list when domain preprocessing is
	 * on.
	 */
	List params;
	DomainConfig domain;
	String operator;
	protected final LuceneQueryBuilder queryBuilder;
	/**
	 * Overwritten from SearchUtil after each free-text parameter, so the last one processed wins.
	 * It stays empty if there is no free-text parameter.
	 */
	String hilightString ="";
	/**
	 * Recreated at the start of each generateSimpleQuery call, so filters never carry over between
	 * calls.
	 */
	List filterList;
	ArrayList encode; 

	/**
	 * Caches the domain's default boolean operator, which joins main-query clauses, and its encode
	 * settings, which are applied to each free-text value.
	 */
	public FreeTextQueryGeneratorCustomized(List queryList, DomainConfig domain) {
		this.params = queryList;
		this.domain = domain;
		operator = domain.getDefaultBoolOperator();
		encode = domain.getEncodeInfo();
		queryBuilder = new LuceneQueryBuilder();
	}

	/**
	 * The recency query is computed as an argument before hilightString and filterList are read,
	 * so those two reflect this run.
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
		// Slots 0, 1 and 2 collect FREETEXTANY, FREETEXTALL and FREETEXTEXCLUDE values on form
		// fields, and "NV" marks an empty slot. The first array holds built field queries and the
		// second holds the raw text.
		String[] defQFreeTexts = new String[] {"NV", "NV", "NV" };
		String[] defQFreeTextsPlane = new String[] {"NV", "NV", "NV" };
		String[] qFields = new String[] { "", "", "", "", "" };
		boolean processFTQ = false;
		String query = "";
		this.filterList = new ArrayList();
		SearchUtil searchUtil = new SearchUtil();
		
		// Preprocessing runs only when the domain flag is the string "true". It filters params,
		// seeds the main query with their OR-ed form in parentheses, and adds the custom and
		// EXACTOR filters.
		if((domain.getPreProcessList() != null && domain.getPreProcessList().equals("true"))){
			CustomQueryGenerator qg = new CustomQueryGenerator();
			params = qg.filterCustomList(params);
			query = qg.getQueryWithOR(params, domain);
			if(!"".equals(query)) {
				query = "(" +query+")";
			}
			// A custom query may hold several filter queries joined by '&'
			String q = qg.generateCustomQuery(domain).trim();
			if(!q.equals("")){
				if(q.contains("&")){
					String[] s = q.split("&");
					for(String fqs : s){
						filterList.add(fqs);
					}
				}else{
					filterList.add(q);	
				}
			}
			
			String filterOrQuery = qg.getQueryWithOR(params, domain, "EXACTOR");
			if(!filterOrQuery.equals("")){				
				filterOrQuery = "(" + filterOrQuery  +")";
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
			boolean synonymStatus=param.getSynonymStatus();
			// Values are joined as in toString and upper-cased. For PARAMETRIC each value is
			// trimmed first.
			String val = this.toString(values, type).toUpperCase();
			// The three range types skip all text handling and go straight to the filter list.
			if ((type == SearchConstants.PARAMETRICRANGE) || (type == SearchConstants.PARAMETRICINRANGE) || (type == SearchConstants.PARAMETRICINRANGE_2)) {
				filterList.add(queryBuilder.getRangeQuery(fields, values, true, type));
			} 
			// Type 6: the field queries are OR-ed into a filter query
			else if(type == SearchConstants.PARAMETRIC){
				// For example, fields {a, b} give getFieldQuery(a, V) OR getFieldQuery(b, V). An
				// empty field array adds nothing.
				String pq ="";
				for (int i = 0; i < fields.length; i++) {
					if(i == 0){
						pq = queryBuilder.getFieldQuery(fields[i], val);
					}else{
						pq +=  " OR " + queryBuilder.getFieldQuery(fields[i], val);
					}
				}
				if(!"".equals(pq)){
					filterList.add(pq);
				}
			}
			// Type 10: like type 6, but the value keeps its original case
			else if(type == SearchConstants.PARAMETRICEXACT){
				val = this.toString(values, type);
				String pq ="";
				for (int i = 0; i < fields.length; i++) {
					if(i == 0){
						pq = queryBuilder.getFieldQuery(fields[i], val);
					}else{
						pq +=  " OR " + queryBuilder.getFieldQuery(fields[i], val);
					}
				}
				if(!"".equals(pq)){
					filterList.add(pq);
				}
			}
			else {
				String val2 = "";
				if ((type == SearchConstants.FREETEXTREFINE) || (type == SearchConstants.FREETEXT) || (type == SearchConstants.FREETEXTEXCLUDE) || (type == SearchConstants.FREETEXTALL) || (type == SearchConstants.FREETEXTANY) || (type == SearchConstants.FREETEXTPHRASE)) {
					// Example: "java and c" becomes "JAVA C"; a leading operator word is dropped
					// too.
					if ((type == SearchConstants.FREETEXTEXCLUDE) || (type == SearchConstants.FREETEXTALL) || (type == SearchConstants.FREETEXTANY)) {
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
					// val2 keeps the text as it was before formatting and encoding, so the
					// leading-NOT test below sees the user's words. For the three types stripped
					// above, a value starting with NOT( still reaches that branch.
					val2 = val;
					val = searchUtil.formatFreeText(val,synonymStatus, boolOperator, this.domain.getSynonymIndexPath());
					val = SearchUtil.encodeString(encode, val);
					hilightString=searchUtil.getHilightString();
					String tempQuery = "";
					if(val2.trim().indexOf("NOT ")== 0 || val2.trim().indexOf("NOT(")==0){
						val = val.replaceAll("NOT "," ");
						// Exclusion form: freeTextSD prefixes every field clause with NOT and
						// never switches to OR.
						tempQuery = freeTextSD(fields, val, domain, SearchConstants.FREETEXTEXCLUDE);
					} else if (("demoDismax".equals(domain.getQueryProcessType()) || "dismax".equals(domain.getQueryProcessType()) || "smartdismax".equals(domain.getQueryProcessType())) && (type == SearchConstants.FREETEXT || type == SearchConstants.FREETEXTALL || type == SearchConstants.FREETEXTANY || type == SearchConstants.FREETEXTREFINE || type == SearchConstants.FREETEXTPHRASE)) {
						// FREETEXT is never matched as a form field, so it always lands here. A
						// value with spaced and/or/not words uses standard syntax, and any other
						// value uses dismax parameters.
						if(! checkFormFields(fields, type)){
							if (setQueryTypeStandard(val)) {
								tempQuery = FreeTextStandard(fields, val, domain, type);
							}else{
								tempQuery = FreeTextDismax(fields, val, domain);
							}
						}else{
							// ANY values on form fields accumulate in slot 0 joined by OR, and ALL
							// values in slot 1 joined by AND. tempQuery stays empty for these.
							// qFields keeps only the fields of the most recent slotted parameter,
							// and the final merge uses those.
							if(type == SearchConstants.FREETEXTANY){
								processFTQ = true;
								qFields = fields;
								if ("NV".equals(defQFreeTexts[0])) {
									defQFreeTexts[0] = freeTextSD(fields, val, domain,type);
									defQFreeTextsPlane[0] = val;
								} else {
									defQFreeTexts[0] += " OR " + freeTextSD(fields, val, domain,type);
									defQFreeTextsPlane[0] = defQFreeTextsPlane[0] + " OR "+val;
								}
							}else if(type == SearchConstants.FREETEXTALL){
								processFTQ = true;
								qFields = fields;
								if ("NV".equals(defQFreeTexts[1])) {
									defQFreeTexts[1] = freeTextSD(fields, val, domain,type);
									defQFreeTextsPlane[1] = val;
								} else {
									defQFreeTexts[1] += " AND " + freeTextSD(fields, val, domain,type);
									defQFreeTextsPlane[1] = defQFreeTextsPlane[1] + " AND "+val;
								}
							} else if (type == SearchConstants.FREETEXTREFINE || type == SearchConstants.FREETEXTPHRASE) {
								// REFINE and PHRASE on form fields are added as filters here. The
								// contains check further down stops them being added twice.
								tempQuery = FreeTextStandard(fields, val, domain,type);
								filterList.add(tempQuery);
							}
						}
					}else{
						tempQuery = FreeTextStandard(fields, val, domain,type);
					}

					// Both slots collect every type 4 value.
					if (type == SearchConstants.FREETEXTEXCLUDE && this.checkFormFields(fields, type)) {
						processFTQ = true;
						if ("NV".equals(defQFreeTexts[2])) {
							defQFreeTexts[2] = freeTextSD(fields, val,domain,type);
						} else {
							defQFreeTexts[2] += " " + freeTextSD(fields, val,domain,type);
						}
						defQFreeTextsPlane[2] = "NV".equals(defQFreeTextsPlane[2]) ? val : defQFreeTextsPlane[2] + " OR " + val;
						qFields = fields;
					}
					
					if(!"".equals(tempQuery.trim())) {
						// Types 0, 2, 4 and 5 become filters unless a form-field slot or the
						// dismax branch above has taken them; types 1 and 3 join the main query
						// with the default operator.
						if ((type == SearchConstants.FREETEXTALL) || (type == SearchConstants.FREETEXTEXCLUDE) || (type == SearchConstants.FREETEXTREFINE) || (type == SearchConstants.FREETEXTPHRASE)) {
							// Trace: REFINE on Title already added in the dismax branch is found
							// by contains and skipped. EXCLUDE on Title is skipped because it
							// lives in slot 2. EXCLUDE on a non-form field becomes a filter.
							if(! checkFormFields(fields, type) || (type != SearchConstants.FREETEXTEXCLUDE && !filterList.contains(tempQuery))){
								filterList.add(tempQuery);
							}
						} else {
						// The first main clause is kept bare for dismax types, whose string
						// carries &qf and &qt parameters, and is wrapped in parentheses otherwise.
						// Later clauses are joined with the default operator.
						if (query.equals("")) {
							if ("demoDismax".equals(domain.getQueryProcessType()) || "dismax".equals(domain.getQueryProcessType()) || "smartdismax".equals(domain.getQueryProcessType())) {
								query += tempQuery ;
							} else {
								query += "( " + tempQuery + " )";
							}
						} else {
							query = QueryGenerator.joinBeforeParams(query, operator, tempQuery);
						}
						}
					}
				}
			}
		}
		// processFTQ is set only when a slot was filled. Without slotted values the query is
		// returned as built.
		if (processFTQ) {
			String textQuery = getFreeTextSDQuery(defQFreeTexts, defQFreeTextsPlane, qFields, domain);
			// The rest of the query joins the combined text query ahead of its trailing
			// parameters.
			query = "".equals(query) ? textQuery : QueryGenerator.joinBeforeParams(textQuery, operator, query);
		}
		
		return query;
	}

	/**
	 * Each field gives getFieldQuery plus the first matching boost, checking boost fields 1 to 5
	 * and then the boost map. Clauses are joined by OR after the first one, or all prefixed with
	 * NOT for exclusions. A blank value gives "". For example, with fields {title, body} and title
	 * as boost field 1 the result is getFieldQuery(title, v) + boostValue1 + " OR " +
	 * getFieldQuery(body, v).
	 */
	public String freeTextSD(String[] freeTextfields, String acutalvalue,	DomainConfig domain, int type) {
		if ("".equals(acutalvalue.trim())) {
			return "";
		}
		String tempQuery = "";
		String ope = "";
		if (type == SearchConstants.FREETEXTEXCLUDE) {
			ope = " NOT ";
		}
		for (int ii = 0; ii < freeTextfields.length; ii++) {
			if((!tempQuery.equals("")) &&  "".equals(ope)){
				ope = " OR ";
			}
			if (freeTextfields[ii].equals(domain.getBoostField1())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], acutalvalue) + domain.getBoostValue1();	
			} else if (freeTextfields[ii].equals(domain.getBoostField2())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], acutalvalue) + domain.getBoostValue2();	
			} else if (freeTextfields[ii].equals(domain.getBoostField3())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], acutalvalue) + domain.getBoostValue3();	
			} else if (freeTextfields[ii].equals(domain.getBoostField4())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], acutalvalue) + domain.getBoostValue4();	
			} else if (freeTextfields[ii].equals(domain.getBoostField5())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], acutalvalue) + domain.getBoostValue5();	
			} else if(domain.getBoostFieldsMap().containsKey(freeTextfields[ii])){
				tempQuery +=  ope + queryBuilder.getFieldQuery(freeTextfields[ii], acutalvalue)  + domain.getBoostFieldsMap().get(freeTextfields[ii]);
			}else {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii],acutalvalue);
			}
		}
		
		return tempQuery;

	}

	/**
	 * plainTexts holds the raw texts and fieldQueries the built field queries. When all three slots
	 * are "NV", the result is "".
	 */
	public String getFreeTextSDQuery(String[] fieldQueries, String[] plainTexts,
			String[] freeTextfields, DomainConfig domain) {

		String textQuery = "";
		String val = "";
		boolean fieldFlag = false;

		if (checkFormFields(freeTextfields, 9999)) {
			fieldFlag = true;
		}

		// Example: slot 0 JAVA and slot 2 C give (JAVA) NOT (C), which is run through freeTextSD
		// over the fields with &qt=standard appended. Type 9999 makes freeTextSD join the fields
		// with OR.
		if ((!"NV".equals(plainTexts[0])) && (!"NV".equals(plainTexts[1])) && (!"NV".equals(plainTexts[2]))) {
			val = "("+plainTexts[0]+") AND ("+plainTexts[1]+")" + " NOT ("+plainTexts[2]+")";
			textQuery = freeTextSD(freeTextfields, val, domain, 9999)+ "&qt=standard";
		} else if ((!"NV".equals(plainTexts[0])) && ("NV".equals(plainTexts[1])) && ("NV".equals(plainTexts[2]))) {
			// Only ANY text is present, so the raw text goes through dismax with the field list.
			textQuery =FreeTextDismax(freeTextfields, plainTexts[0], domain);
		} else if ((!"NV".equals(plainTexts[0])) && ("NV".equals(plainTexts[1])) && (!"NV".equals(plainTexts[2]))) {
			val = "("+plainTexts[0]+")" + " NOT ("+plainTexts[2]+")"; 
			textQuery = freeTextSD(freeTextfields, val, domain, 9999)+ "&qt=standard";
		}
		else if ((!"NV".equals(plainTexts[0])) && (!"NV".equals(plainTexts[1])) && ("NV".equals(plainTexts[2]))) {
			val = "("+ plainTexts[0]+") AND ("+ plainTexts[1] + ")";
			textQuery = freeTextSD(freeTextfields, val, domain, 9999)+ "&qt=standard";
		}
		else if ("NV".equals(plainTexts[0]) && !"NV".equals(plainTexts[1]) && !"NV".equals(plainTexts[2])) {
			val = "("+plainTexts[1] +") NOT ("+plainTexts[2]+ ")";
			textQuery = freeTextSD(freeTextfields, val, domain, 9999)+ "&qt=standard";
		} else if ("NV".equals(plainTexts[0]) && !"NV".equals(plainTexts[1]) && "NV".equals(plainTexts[2])) {
			// With only ALL text or only exclusions, the field queries built during the walk are
			// reused rather than rebuilt from raw text.
			textQuery = "("+fieldQueries[1] + ")" +"&qt=standard";
		} else if ("NV".equals(plainTexts[0]) && "NV".equals(plainTexts[1]) && !"NV".equals(plainTexts[2])) {
			textQuery = fieldQueries[2] + "&qt=standard";
		}
		
	return textQuery;

	}

	/**
	 * Builds the same clause string as freeTextSD. It serves the main query and filters outside
	 * the form-field slots.
	 */
	public String FreeTextStandard(String[] freeTextfields, String val,
			DomainConfig domain, int type) {
		if ("".equals(val.trim())) {
			return "";
		}
		
		String tempQuery = "";
		String ope = "";
		if (type == SearchConstants.FREETEXTEXCLUDE) {
			ope = " NOT ";
		}
		for (int ii = 0; ii < freeTextfields.length; ii++) {
			if((!tempQuery.equals("")) &&  "".equals(ope)){
				ope = " OR ";
			}
			if (freeTextfields[ii].equals(domain.getBoostField1())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], val) + domain.getBoostValue1();	
			} else if (freeTextfields[ii].equals(domain.getBoostField2())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], val) + domain.getBoostValue2();	
			} else if (freeTextfields[ii].equals(domain.getBoostField3())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], val) + domain.getBoostValue3();	
			} else if (freeTextfields[ii].equals(domain.getBoostField4())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], val) + domain.getBoostValue4();	
			} else if (freeTextfields[ii].equals(domain.getBoostField5())) {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii], val) + domain.getBoostValue5();	
			} else if(domain.getBoostFieldsMap().containsKey(freeTextfields[ii])){
				tempQuery +=  ope + queryBuilder.getFieldQuery(freeTextfields[ii], val)  + domain.getBoostFieldsMap().get(freeTextfields[ii]);
			}else {
				tempQuery += ope + queryBuilder.getFieldQuery(freeTextfields[ii],val);
			}
		}
		return tempQuery;
	}


public String FreeTextDismax(String[] freeTextfields, String val, DomainConfig domain) {
		
	if ("".equals(val.trim())) {
			return "";
	}
	
	// Result shape is value&qf=fields&qt=type. For example, JAVA with fields {title, body}, title
	// as boost field 1 with boost B, and process type dismax gives JAVA&qf=titleB body &qt=dismax.
	String tempQuery = val+"&qf=";
	for (int ii = 0; ii < freeTextfields.length; ii++) {
		if (freeTextfields[ii].equals(domain.getBoostField1())) {
			tempQuery += domain.getBoostField1() + domain.getBoostValue1() + " ";	
		} else if (freeTextfields[ii].equals(domain.getBoostField2())) {
			tempQuery += domain.getBoostField2() + domain.getBoostValue2() + " ";	
		} else if (freeTextfields[ii].equals(domain.getBoostField3())) {
			tempQuery += domain.getBoostField3() + domain.getBoostValue3() + " ";	
		} else if (freeTextfields[ii].equals(domain.getBoostField4())) {
			tempQuery += domain.getBoostField4() + domain.getBoostValue4() + " ";	
		} else if (freeTextfields[ii].equals(domain.getBoostField5())) {
			tempQuery += domain.getBoostField5() + domain.getBoostValue5() + " ";	
		} else if(domain.getBoostFieldsMap().containsKey(freeTextfields[ii])){
			tempQuery += freeTextfields[ii] + domain.getBoostFieldsMap().get(freeTextfields[ii]) + " ";	}
		else {
			tempQuery += freeTextfields[ii] + " ";	
		}
		}
		// A null or empty process type falls back to qt=dismax. Otherwise the trimmed type is
		// used.
		tempQuery += (domain.getQueryProcessType()==null || domain.getQueryProcessType().length()<=0)?"&qt=dismax":"&qt="+domain.getQueryProcessType().trim();
	return tempQuery;
	}

	/**
	 * Null entries are skipped. PARAMETRIC values are trimmed and joined by one space, while other
	 * values keep their inner spacing. So {"a ", "b"} becomes "a  b", but "a b" for PARAMETRIC.
	 */
	public String toString(String[] val, int type) {
		String nBuf = "";
		for (int i = 0; i < val.length; i++) {
			if (val[i] != null) {
				if(type == SearchConstants.PARAMETRIC){
					if(i != 0){
						nBuf += " " +  val[i].trim();
					}else{
						nBuf += val[i].trim();
					}
				}else{
					nBuf += val[i] + " ";
				}
			}
		}

		return nBuf.trim();
	}

	/**
	 * True when the trimmed, lower-cased value contains and, or, or not with a space on each side,
	 * as in JAVA AND C. A value that begins with the word does not match.
	 */
	private boolean setQueryTypeStandard(String val) {
		
		if(val != null && val.trim().length() > 0 ){
			if(val.trim().toLowerCase().contains(" and ") || val.trim().toLowerCase().contains(" or ") || val.trim().toLowerCase().contains(" not ")){
			return true;
			}
		}
		return false;
	}

	/**
	 * For 9999, ALL, REFINE, EXCLUDE and ANY, returns true when any field equals ad_text, Title,
	 * SkillSet or ParamText, ignoring case. PHRASE always gives true, and every other type gives
	 * false.
	 */
	private boolean checkFormFields(String[] freeTextfields, int type) {

		boolean flag = false;

		if ((type == 9999) || (type == SearchConstants.FREETEXTALL) || (type == SearchConstants.FREETEXTREFINE) || (type == SearchConstants.FREETEXTEXCLUDE) || (type == SearchConstants.FREETEXTANY)) {
			for (int ii = 0; ii < freeTextfields.length; ii++) {
				if ((freeTextfields[ii].equalsIgnoreCase("ad_text"))
						|| (freeTextfields[ii].equalsIgnoreCase("Title"))
						|| (freeTextfields[ii].equalsIgnoreCase("SkillSet"))
						|| (freeTextfields[ii].equalsIgnoreCase("ParamText"))) {
					flag = true;
				}
			}
		} else if (type == SearchConstants.FREETEXTPHRASE) {
			flag = true;
		}

		return flag;
	}

}
