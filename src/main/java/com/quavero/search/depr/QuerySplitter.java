/*
 * Converts between a list of query parameter beans and a Lucene query string, in both directions,
 * using the domain configuration chosen when the object is built. getLuceneQuery hands the bean
 * list to LuceneQueryParamParsing and joins the recency query and the filters it returns with AND.
 * getQueryParam reads such a string back, token by token, into QueryParamBean objects: one for a
 * Postdate range and one for each field clause it recognises. The domain config is the only state
 * they share, and getQueryParam also uses it to decode free-text words when it carries encode
 * info.
 */
package com.quavero.search.depr;

import com.quavero.search.bean.QueryBean;
import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.impl.LuceneQueryParamParsing;
import com.quavero.search.util.SearchConstants;
import com.quavero.search.util.SearchUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class QuerySplitter {
	/**
	 * Default domain name, read only by the no-argument constructor.
	 */
	String domainName = "www.timesjobs.com";
	/**
	 * Stays null until a constructor fills it from the SearchConfig singleton; both methods below
	 * depend on it.
	 */
	DomainConfig domain=null;
	/**
	 * The parameter shadows the field, so the config comes from the argument while the field keeps
	 * its default value.
	 */
	public QuerySplitter(String domainName) {
		SearchConfig config= SearchConfig.getInstance();
		domain=	config.getSpecificDomainConfig(domainName);
	}
	
	public QuerySplitter() {
		SearchConfig config= SearchConfig.getInstance();
		domain=	config.getSpecificDomainConfig(domainName);
	}
	
	/**
	 * Example: recency query "R" and filters ["f1", "f2"] give "R AND f1 AND f2"; with a blank
	 * recency query the same filters give "f1 AND f2".
	 */
	public String getLuceneQuery(List queryBeanList){
		LuceneQueryParamParsing parser=new LuceneQueryParamParsing(domain);
		QueryBean bean=parser.parseQueryParam(queryBeanList);
		String query=bean.getRecencyQuery().trim();
		List list=bean.getFilterList();
		Iterator itr=list.iterator();
		while(itr.hasNext()){
			// A blank query takes the first filter as it is, so the result never starts with " AND
			// ".
			if(query!=null && !"".equals(query.trim())){
				query=query+" AND "+itr.next();
			}else{
				query=(String)itr.next();
			}
		}
		return query;
	}
	

	/**
	 * Each clause must have the form field:(...) and close with ")". The inner loops call
	 * nextToken without checking for more tokens, so an unclosed clause throws
	 * NoSuchElementException out of this method.
	 */
	public List getQueryParam(String query) throws Exception {
		String level = "";
		// keyWord holds the text of the ad_text, Title2 or companyName clause being read; it is
		// emptied for each token, so no clause takes another's words.
		String keyWord = "";
		String rdoMatch = null;
		List list = new ArrayList();
		QueryParamBean parambean = null;
		// The range is read in a pass of its own, with "[", "]" and space as delimiters. The field
		// scan below splits on other characters.
		if (query.indexOf("Postdate:[") != -1) {
			String date1 = null, date2 = null;
			StringTokenizer st = new StringTokenizer(query, "[] ", true);
			while (st.hasMoreTokens()) {
				String val = st.nextToken();
				if (val.equals("[")) {
					boolean inside = true;
					while (inside) {
						// Spaces and the word TO are skipped, so "[A TO B]" gives date1 "A" and
						// date2 "B". The loop breaks on the second value and leaves "]" for the
						// outer loop.
						String val1 = st.nextToken();
						if (val1.equals("]")) {
							inside = false;
						} else if (val1.equals(" ") || val1.equals("TO")) {
							;
						} else if (date1 == null) {
							date1 = val1;
						} else {
							date2 = val1;
							break;
						}
					}
				}
			}
			String[] fields = { "Postdate" };
			String[] value = { date1, date2 };
			// rdoMatch is still null at this point, because no text clause has been read yet.
			parambean = new QueryParamBean("", fields, value, rdoMatch, SearchConstants.PARAMETRICRANGE,false);
			list.add(parambean);
		}
		boolean ad_textFlg = false;
		// Delimiters are returned as tokens, so a field name such as "Title2" arrives as a token
		// of its own and every space inside a clause is a separate token.
		StringTokenizer st1 = new StringTokenizer(query, ":()~ ", true);
		String currentStr = null;
		while (st1.hasMoreTokens()) {
			currentStr = st1.nextToken();
			ad_textFlg = false;
			// Emptied at the start of each token, so each text clause starts with no words.
			keyWord = "";
			if (currentStr.equals("ad_text") && !ad_textFlg) {
				boolean flg = false;
				while (!flg && st1.hasMoreTokens()) {
					String val = st1.nextToken();
					// Tokens up to "(" (the ":" after the field name) are skipped; a clause with
					// no "(" consumes the rest of the string.
					if (val.equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val1 = st1.nextToken();
							if (val1.equals(")")) {
								inflg = true;
								flg = true;
							}
							// Every token, including the space tokens, is appended as it is, so
							// spacing is kept and each "~" becomes a double quote. For example,
							// (~java AND sql~) gives "java AND sql" in quotes.
							if (!inflg && !val1.equals("~")) {
								keyWord = keyWord + val1;
							} else if (!inflg && val1.equals("~")) {
								keyWord = keyWord + "\"";
							}
						}
						// Only the word AND selects AND. OR is the default here, while Title2 and
						// companyName default to AND.
						if ((" " + keyWord + " ").indexOf(" AND ") != -1) {
							rdoMatch = "AND";
						} else {
							rdoMatch = "OR";
						}
					}
				}

				// The words are decoded only when the domain config has encode info; otherwise
				// they stay as parsed.
				if(domain.getEncodeInfo()!=null){
					keyWord=SearchUtil.decodeString(domain.getEncodeInfo(), keyWord);
				}
				// ad_text values end with a trailing space; Title2 and companyName values do not.
				keyWord = keyWord + " ";
				ad_textFlg = true;
				String[] fields = { "ad_text" };
				String[] value = { keyWord };
				parambean = new QueryParamBean("", fields, value, rdoMatch, SearchConstants.FREETEXT,true);
				list.add(parambean);
			}
			if (currentStr.equals("Title2") && !ad_textFlg) {
				boolean flg = false;
				while (!flg && st1.hasMoreTokens()) {
					String val = st1.nextToken();
					if (val.equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val1 = st1.nextToken();
							if (val1.equals(")")) {
								inflg = true;
								flg = true;
							}
							if (!inflg && !val1.equals("~")) {
								// Each token is trimmed and prefixed with a space. "(java OR sql)"
								// gives " java  OR  sql", because each space token adds a single
								// space.
								keyWord = keyWord+" "+val1.trim();
							}
						}
						// Only the word OR selects OR.
						if ((keyWord + " ").indexOf(" OR ") != -1) {
							rdoMatch = "OR";
						} else {
							rdoMatch = "AND";
						}
					}
				}
				if(domain.getEncodeInfo()!=null){
					keyWord=SearchUtil.decodeString(domain.getEncodeInfo(), keyWord);
				}
				ad_textFlg = true;
				String[] fields = { "Title2" };
				String[] value = { keyWord };
				parambean = new QueryParamBean("", fields, value, rdoMatch, SearchConstants.FREETEXT,true);
				list.add(parambean);
			}

			// parsing for company name
			if (currentStr.equals("companyName") && !ad_textFlg) {
				boolean flg = false;
				while (!flg && st1.hasMoreTokens()) {
					String val = st1.nextToken();
					if (val.equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val1 = st1.nextToken();
							if (val1.equals(")")) {
								inflg = true;
								flg = true;
							}
							if (!inflg && !val1.equals("~")) {
								keyWord = keyWord+" "+val1.trim();
								
							}
						}
						if ((keyWord + " ").indexOf(" OR ") != -1) {
							rdoMatch = "OR";
						} else {
							rdoMatch = "AND";
						}
					}
				}
				if(domain.getEncodeInfo()!=null){
					keyWord=SearchUtil.decodeString(domain.getEncodeInfo(), keyWord);
				}
				ad_textFlg = true;
				String[] fields = { "companyName" };
				String[] value = { keyWord };
				// The last argument is false here, where ad_text and Title2 pass true; the rest of
				// the clause is handled the same way as Title2.
				parambean = new QueryParamBean("", fields, value, rdoMatch, SearchConstants.FREETEXT,false);
				list.add(parambean);
			}

			// parsing for FuncAreaSpec
			if (currentStr.equals("FuncAreaSpec")) {
				// Each of the parametric clauses FuncAreaSpec, FunctionAreaMas, LocationCurrentMas
				// and IndustryMas collects every value between the parentheses into its own list.
				List funcAreaSpec = new ArrayList();
				boolean flg = false;
				while (!flg) {
					// This loop has no hasMoreTokens check, so the clause must contain "(".
					if (st1.nextToken().equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val = st1.nextToken();
							if (val.equals(")")) {
								inflg = true;
								flg = true;
							} else if (!val.equals("~") && !val.equals(" ")
									&& !val.equals("OR")) {
								funcAreaSpec.add(val);
							}
						}
					}
				}
				String[] fields = { "FuncAreaSpec" };
				String[] value =toStringArray(funcAreaSpec);
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRIC,false);
				list.add(parambean);

			}
			// parsing for FunctionAreaMas
			if (currentStr.equals("FunctionAreaMas")) {
				List functional_Area = new ArrayList();
				boolean flg = false;
				while (!flg) {
					if (st1.nextToken().equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val = st1.nextToken();
							if (val.equals(")")) {
								inflg = true;
								flg = true;
							} else if (!val.equals("~") && !val.equals(" ")
									&& !val.equals("OR")) {
								functional_Area.add(val);
							}
						}
					}
				}
				String[] fields = { "FunctionAreaMas" };
				String[] value = toStringArray(functional_Area);
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRIC,false);
				list.add(parambean);
			}

			// parsing for Location
			if (currentStr.equals("LocationCurrentMas")) {
				List location = new ArrayList();
				boolean flg = false;
				while (!flg) {
					if (st1.nextToken().equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val = st1.nextToken();
							if (val.equals(")")) {
								inflg = true;
								flg = true;
							} else if (!val.equals("~") && !val.equals(" ") && !val.equals("OR")) {
								location.add(val);
							}
						}
					}
				}
				String[] fields = { "LocationCurrentMas" };
				String[] value = toStringArray(location);
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRIC,false);
				list.add(parambean);
			}
			
			//parsing for industry.
			if (currentStr.equals("IndustryMas")) {
				List industry = new ArrayList();
				boolean flg = false;
				while (!flg) {
					if (st1.nextToken().equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val = st1.nextToken();
							if (val.equals(")")) {
								inflg = true;
								flg = true;
							} else if (!val.equals("~") && !val.equals(" ") && !val.equals("OR")) {
								industry.add(val);
							}
						}
					}
				}
				String[] fields = { "IndustryMas" };
				String[] value = toStringArray(industry);
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRIC,false);
				list.add(parambean);
			}

			// parsing for Level
			if (currentStr.equals("LevelMas")) {
				boolean flg = false;
				while (!flg && st1.hasMoreTokens()) {
					String val = st1.nextToken();
					if (val.equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val1 = st1.nextToken();
							if (val1.equals(")")) {
								inflg = true;
								flg = true;
							}
							if (!inflg && !val1.equals("~")) {
								// Only the last non-"~" token is kept, and a space counts as a
								// token. "level" is declared for the whole method, so a LevelMas
								// clause with empty parentheses keeps the value of an earlier
								// clause, or "" if there was none.
								level = val1;
							}
						}
					}
				}
				String[] fields = { "LevelMas" };
				String[] value = { level };
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRIC,false);
				list.add(parambean);
			}
			
			// parsing for ExperienceCode
			if (currentStr.equals("ExperienceCode")) {
				// Kept when the clause holds only zeros or separators. "(0)" gives "1", while "(0
				// OR 5)" gives "5".
				String exp="1";
				boolean flg = false;
				while (!flg && st1.hasMoreTokens()) {
					String val = st1.nextToken();
					if (val.equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val1 = st1.nextToken();
							if (val1.equals(")")) {
								inflg = true;
								flg = true;
							}
							if (!inflg && !val1.equals("~") && !val1.equals(" ") && !val1.equals("OR") && !val1.equals("0")) {
								exp = val1;
							}
						}
					}
				}
				// Two field names share one value and are marked PARAMETRICINRANGE.
				String[] fields = { "ExperienceCode","ExperienceCode2" };
				String[] value = { exp };
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRICINRANGE,false);
				list.add(parambean);
			}

			// parsing for Qualification
			if (currentStr.equals("Qualification")) {
				// Stays null when the parentheses hold only blanks or "~".
				String degree = null;
				boolean flg = false;
				while (!flg && st1.hasMoreTokens()) {
					String val = st1.nextToken();
					if (val.equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val1 = st1.nextToken();
							if (val1.equals(")")) {
								inflg = true;
								flg = true;
							}
							// Blank tokens are skipped and the last remaining token is kept,
							// trimmed.
							if (!inflg && !val1.equals("~") && !val1.trim().equals("")&& val1!=null) {
								degree = val1.trim();
							}
						}
					}
				}
				String[] fields = { "Qualification" };
				String[] value = { degree };
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRIC,false);
				list.add(parambean);
			}
			
			if (currentStr.equals("QualificationMas")) {
				String degree = null;
				boolean flg = false;
				while (!flg && st1.hasMoreTokens()) {
					String val = st1.nextToken();
					if (val.equals("(")) {
						boolean inflg = false;
						while (!inflg) {
							String val1 = st1.nextToken();
							if (val1.equals(")")) {
								inflg = true;
								flg = true;
							}
							if (!inflg && !val1.equals("~") && !val1.trim().equals("")&& val1!=null) {
								degree = val1.trim();
							}
						}
					}
				}
				String[] fields = { "QualificationMas" };
				String[] value = { degree };
				parambean = new QueryParamBean("", fields, value, null, SearchConstants.PARAMETRIC,false);
				list.add(parambean);
			}
		}
		return list;
	}
	
	
	
	public String[] toStringArray(List list){
		// Each element is cast to String, so a list holding any other type throws
		// ClassCastException.
		String[] s=new String[list.size()];
		for(int i=0; i<list.size();i++){
			s[i]=(String)list.get(i);
		}
		return s;
	}

}
