/*
 * Matches a search phrase against master lists of slash-separated aliases and turns the matches
 * into codes. The constructors normalise the phrase, pad it with spaces so whole-word matches work
 * at both ends, and optionally strip stop words. Each getCode variant rewrites keyword, so later
 * calls see only what earlier calls left. getExperienceBean pulls out a year or month count. The
 * parametric methods return the keys whose aliases matched, with duplicates removed.
 */
package com.quavero.search.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class OpenKeywordParser {

	/**
	 * The phrase of this parser.
	 */
	public String keyword = null;
	public OpenKeywordParser(String key)
	{
		this.keyword = SearchUtil.getMeargePhrase(key);
		this.keyword = " "+this.keyword+" ";
		this.removeStopWords(MasterReader.getMap("StopWords"));
	}

	public OpenKeywordParser(String key, boolean removeStopWords) {
		
		this.keyword = SearchUtil.getMeargePhrase(key);
		this.keyword = " "+this.keyword+" ";
		
		if(removeStopWords)
			this.removeStopWords(MasterReader.getMap("StopWords"));
	}

	/**
	 * Lowercases the phrase and turns commas and slashes into spaces. Each stop word is then
	 * removed as a whole word, matched as plain text.
	 */
	private void removeStopWords(Map stopwords)
	{
		keyword = keyword.toLowerCase().replaceAll("[,/]"," ");
		// Stop words come from the "StopWords" entry as one slash-separated list.
		String val = ((String)stopwords.get("StopWords")).trim();
		String[] pls =	val.toLowerCase().trim().split("[/]");
		for(int j=pls.length-1;j>=0;--j)
		{
			// Replacing the space-padded word as plain text keeps it from matching inside longer
			// words.
			keyword = keyword.replace(" "+pls[j].trim().toLowerCase()+" "," ");
		}
	}
	
	public String getKeyWord()
	{
		keyword=keyword.trim();
		// A lone boolean operator would stand as the whole query, so it is cleared.
		if(keyword.equals("and") || keyword.equals("or") || keyword.equals("not") )
			keyword="";
		keyword = SearchUtil.getSplitPhrase(keyword);
		return this.keyword;
	}

	private String getCode(Map vars,boolean alterText)
	{
		String code = null;
		Set st = vars.keySet();
		String txt = " "+this.keyword.toLowerCase()+" ";

		Iterator itr = st.iterator();
		while(itr.hasNext())
		{
			String key = (String)itr.next();
			// Each value is a slash-separated alias list. A key is appended once per matching
			// alias, which is why callers pass the result through removeDuplicate.
			String val = ((String)vars.get(key)).trim();
			String[] pls =	val.toLowerCase().trim().split("[/]");
			for(int j=0; j<=pls.length-1;++j)
			{
				int fnd = txt.indexOf(" "+pls[j].trim().toLowerCase()+" ");
				if(fnd >=0)
				{
					if(alterText)
						txt = txt.replace(" "+pls[j].trim().toLowerCase()+" "," ");
					if(code == null)
					{
						code = key;
					}
					else
					{
						code = code+" "+key;
					}
				}
			}
		}
		txt=txt.trim();
		// keyword is rewritten even when alterText is false, so it always ends up lowercased and
		// trimmed.
		this.keyword = txt;
		return code;
	}

	private static String stripExtraSpaces(String input) {
		
		if(input == null || "".equals(input.trim()))
			return "";
			
		String[] temp = input.trim().split("\\s+");
		
		if(temp == null || temp.length <= 0)
			return input.toLowerCase().trim();
		
		StringBuilder result = new StringBuilder();
		for(int i =0; i<temp.length; i++) {
			if(!"".equals(temp[i].trim()))
			result.append(temp[i].trim()).append(" ");
		}
		return result.toString().trim();
	}
	
	private String getCodeExact(Map vars,boolean alterText)
	{
		String code = null;
		Set st = vars.keySet();
		String txt = this.keyword.toLowerCase();

		Iterator itr = st.iterator();
		while(itr.hasNext())
		{
			String key = (String)itr.next();
			String val = ((String)vars.get(key)).trim();
			String[] pls =	val.toLowerCase().trim().split("[/]");
			for(int j=0; j<=pls.length-1;++j)
			{
				txt=stripExtraSpaces(txt);
				String temp =stripExtraSpaces(pls[j]); 
				// Only a match of the whole phrase counts. With alterText the text becomes a
				// single space and later ends as empty.
				if(txt.equalsIgnoreCase(temp))
				{
					if(alterText)
						txt = (" "+txt+" ").replace(" "+temp+" "," ");
					if(code == null)
					{
						code = key;
					}
					else
					{
						code = code+" "+key;
					}
				}
			}
		}
		txt=txt.trim();
		this.keyword = txt;
		return code;
	}


	private String getCode(String vars,int size)
	{
		String code = null;
		String txt = " "+this.keyword.toLowerCase()+" ";

		for(int i=0; i<=size;++i)
		{
			// Each $ in the template becomes i. For example, "$ years" against "java 5 years"
			// matches at i = 5 and leaves " java ".
			String[] pls =	vars.replaceAll("[$]",i+"").toLowerCase().split("[/]");
			for(int j=0; j<=pls.length-1;++j)
			{
				int fnd = txt.indexOf(" "+pls[j].trim().toLowerCase()+" ");
				if(fnd >=0)
				{

					txt = txt.replace(" "+pls[j].trim().toLowerCase()+" "," ");
					this.keyword = txt;

					// The scan stops at the first, smallest matching i, and values above 21 are
					// reported as 21.
					if(i <= 21)
					{
						code = i+"";
					}
					else
					{
						code = "21";
					}
					return code;

				}
			}
		}
		txt=txt.trim();
		this.keyword = txt;
		return code;
	}

	public String getExperienceBean(String monthS,String yearS)
	{
		String code = getCode(yearS, 45);
		if(code == null)
		{
			// Years from 0 to 45 are tried first; any month count from 0 to 11 is reported as "0".
			code = getCode(monthS, 11);
			if(code != null)
				code="0";
		}
		return code;
	}

	public String getParametricBean(Map master,boolean alterText)
	{
		String code = getCode(master,alterText);
		return removeDuplicate(code);
	}
	
public String getParametricBeanExact(Map master,boolean alterText)
	{
		String code = getCodeExact(master,alterText);
		return removeDuplicate(code);
	}
	
	
	public String removeDuplicate(String objName){

			if(objName == null)
				return objName;

			String retString="";
			StringTokenizer st = new StringTokenizer(objName.trim());
			
			if(st.countTokens()>1){
				while(st.hasMoreTokens()){
				String perToken = st.nextToken();
				// Keeps the first occurrence of each token in its original order, e.g. "IT HR IT"
				// gives "IT HR".
				if((" "+retString).indexOf(" "+perToken+" ")< 0){
					retString=retString+perToken+" ";
					}
				}
			}
			else{
					retString=objName.trim();
				}
			return retString.trim();
		}
}
