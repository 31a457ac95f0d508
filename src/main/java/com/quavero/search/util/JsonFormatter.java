/*
 * Turns a Solr JSON response into a SearchResults. The stream variant reads all bytes, decodes
 * them as UTF-8 and hands the string to the string variant, which picks grouped or plain
 * documents, sets count and QTime, then fills facets, explain weights, stats, collapse data and
 * optionally highlighting through the helper methods. Most helpers catch their own exceptions and
 * return what they built so far, so an absent section usually yields an empty map or list instead
 * of failing the whole result. Values of fields in the domain's encode field list are decoded
 * through SearchUtil.decodeString.
 */
package com.quavero.search.util;

import com.quavero.search.Formatter;
import com.quavero.search.SearchResults;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.impl.RemoteSearchResults;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormatter extends Formatter {
	/**
	 * Matches term-frequency entries of an explain string: "tf(termFreq(title:shoe)=2.0)" gives
	 * group 1 "title", group 2 "shoe" and group 3 "2.0"; the dots do not cross line breaks.
	 */
	private String REG_EXP ="tf\\(termFreq\\((.*):(.*)\\)=(.*)\\)";
	/**
	 * Matches a phrase fieldWeight line plus the next line's phraseFreq; group 1 is the field,
	 * group 2 the quoted phrase and group 5 the phrase frequency.
	 */
	private String P_REG_EXP ="fieldWeight\\((.*):\"(.*)\"(.*)\n(.*)tf\\(phraseFreq=([0-9.]*)\\)";

	@Override
	public SearchResults format(InputStream jstream, DomainConfig domain) {

		SearchResults searchResults = new RemoteSearchResults();
		
		String jsonstr=null;
		
		try
			{
				byte[] bytes = getBytesFromInputStream(jstream);
				// Solr writes UTF-8. On any failure an empty RemoteSearchResults is returned.
				jsonstr = new String(bytes, "UTF-8");
				searchResults = format(jsonstr,domain);
			}catch(Exception e)
			{
				System.out.println("json exception" + e.getMessage());
			}
			return searchResults;		

	}
	
	/**
	 * Builds document key to (field to highlight text) from the "highlighting" section; several
	 * snippets for one field are joined with "<br>", e.g. ["a","b"] gives "a<br>b", and an empty
	 * array gives "".
	 */
	public Map getHighlightingData(JSONObject jsonObj, DomainConfig domain) {
		Map Hilightmap = new HashMap();
		String fieldName;
		try {
			Iterator itr = jsonObj.getJSONObject("highlighting").keys();
			while (itr.hasNext()) {
				Map HilightDoc = new HashMap();
				String key = (String) itr.next();
				JSONObject HilightDOC = jsonObj.getJSONObject("highlighting")
						.getJSONObject(key);
				Iterator itr1 = HilightDOC.keys();
				while (itr1.hasNext()) {
					fieldName = (String) itr1.next();

					JSONArray HilightText = HilightDOC.getJSONArray(fieldName);
					String text = "";
					for (int i = 0; i < HilightText.length(); i++) {
						if (i == 0) {
							text = HilightText.getString(i);
						} else {
							text = text + "<br>" + HilightText.getString(i);
						}
					}
					
					// Decoding runs after joining, so decodeString receives the whole joined text
					// including the "<br>" separators.
					if(domain.getEncodeInfo()!=null && domain.getEncodeFieldList().indexOf(fieldName)>=0){
						text =SearchUtil.decodeString(domain.getEncodeInfo(),text);
					}
					
					HilightDoc.put(fieldName, text);
				}
				Hilightmap.put(key, HilightDoc);
			}
			return Hilightmap;
		} catch (Exception e) {
			// The map returned after this keeps every document finished before the failure.
			System.out.println("Exception in getHighlightingData() method...."
					+ e.toString());
		}

		return Hilightmap;

	}
	
	@Override
	public SearchResults format(String content, DomainConfig domain) {

		SearchResults searchResults = new RemoteSearchResults();
		JSONObject jsonObj =null;
		String c = null;
		String qTime = null;
		int count = 0;
		List docList = null;
		try {
			jsonObj = new JSONObject(content);
			// For grouped responses the count comes from ngroups of the field named by the
			// group.field request parameter, so it counts groups rather than documents.
			if(isGrouped(jsonObj)){
				String fieldName = jsonObj.getJSONObject("responseHeader").getJSONObject("params").getString("group.field");
				c = jsonObj.getJSONObject("grouped").getJSONObject(fieldName).getString("ngroups");
				count = Integer.parseInt(c);
				docList = getGroupedJsonData(jsonObj.getJSONObject("grouped").getJSONObject(fieldName),domain);
			} else{
				c = jsonObj.getJSONObject("response").getString("numFound");
				count = Integer.parseInt(c);
				docList = getJsonData(jsonObj,domain);
			}
				
				// Every step shares one try, so a failure keeps the setters already called and
				// skips the rest; e.g. a missing QTime leaves hits and count set but no facets,
				// explain, stats or highlighting.
				searchResults.setHitList(docList);
				searchResults.setCount(count);

				qTime = jsonObj.getJSONObject("responseHeader")
						.getString("QTime");
				searchResults.setQTime(qTime);
				
				
				// The facet, explain and stat helpers catch their own exceptions, so an absent
				// section just yields an empty map.
				Map clusterMap = getFacetData(jsonObj);
				searchResults.setClusterMap(clusterMap);
				
				searchResults.setExplainMap(getExplainData(jsonObj, domain));
				
				searchResults.setStatMap(getStatData(jsonObj));
				
				
				//collapse info data
				List collapseInfoList = getCollapseInfoJSON(jsonObj);
				// getCollapseInfoJSON returns null on a JSONException, e.g. when collapse_counts
				// is absent, and only then are collapse counts and the full count not looked up.
				if(collapseInfoList != null){
					searchResults.setCollapseInfo(collapseInfoList);
					
					List collapseCountList = getCollapseCount(jsonObj,searchResults);
					searchResults.setCollapseCount(collapseCountList);
				}
				
				// Highlighting is parsed only when the domain's highlight field list is non-null
				// and not equal to ""; otherwise the hilight map is never set.
				if(domain.getHighlightFieldList() !=null && !"".equals(domain.getHighlightFieldList()))
			{
				
				Map HilightMap = getHighlightingData(jsonObj, domain);
				searchResults.setHilightMap(HilightMap);
				}
		} catch (Exception e) {
			System.out.println("json exception" + e.getMessage());
		}
		return searchResults;
	}
	
	/**
	 * Returns true when the response has a "grouped" object; getJSONObject throws otherwise, which
	 * is what makes it false. The reassignment only changes the local parameter.
	 */
	public boolean isGrouped(JSONObject jsonObj){
		boolean flag = true;
		try{
			jsonObj = jsonObj.getJSONObject("grouped");
		}catch (Exception e) {
			System.out.println("Exception in getJsonData() method...."
					+ e.toString());
			flag=false;
		}
		
		return flag;
	}
	public List getJsonData(JSONObject jsonObj, DomainConfig domain) {
		List docList = new ArrayList();
		try {
			int len = jsonObj.getJSONObject("response").getJSONArray("docs")
					.length();
			for (int i = 0; i < len; i++) {
				// A TreeMap keeps each document's fields sorted by name rather than in JSON order.
				Map jmap = new TreeMap();
				Iterator itr1 = jsonObj.getJSONObject("response")
				.getJSONArray("docs").getJSONObject(i).keys();
				while (itr1.hasNext()) {
					String jkey=(String)itr1.next();
					String val =jsonObj.getJSONObject("response")
					.getJSONArray("docs").getJSONObject(i).getString(jkey);
					if(domain.getEncodeInfo()!=null &&domain.getEncodeFieldList().indexOf(jkey)>=0){
						val =SearchUtil.decodeString(domain.getEncodeInfo(),val);
					}
					jmap.put(jkey, val);
				}

				docList.add(jmap);
			}

			return docList;
		} catch (Exception e) {
			System.out.println("Exception in getJsonData() method...."
					+ e.toString());
		}

		return docList;

	}

	/**
	 * Same as getJsonData, but reads docs from a "doclist" object directly under the object passed
	 * in, which format takes from the group field's entry in "grouped".
	 */
	public List getGroupedJsonData(JSONObject jsonObj, DomainConfig domain) {
		List docList = new ArrayList();
		try {
			int len = jsonObj.getJSONObject("doclist").getJSONArray("docs")
					.length();
			for (int i = 0; i < len; i++) {
				Map jmap = new TreeMap();
				Iterator itr1 = jsonObj.getJSONObject("doclist")
				.getJSONArray("docs").getJSONObject(i).keys();
				while (itr1.hasNext()) {
					String jkey=(String)itr1.next();
					String val =jsonObj.getJSONObject("doclist")
					.getJSONArray("docs").getJSONObject(i).getString(jkey);
					if(domain.getEncodeInfo()!=null &&domain.getEncodeFieldList().indexOf(jkey)>=0){
						val =SearchUtil.decodeString(domain.getEncodeInfo(),val);
					}
					jmap.put(jkey, val);
				}

				docList.add(jmap);
			}

			return docList;
		} catch (Exception e) {
			System.out.println("Exception in getJsonData() method...."
					+ e.toString());
		}

		return docList;

	}
	
	public Map getFacetData(JSONObject jsonObj)
			{
		Map facetmap = new HashMap();
		String facetField;
		
				try{
					Iterator itr2 = jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields").keys();
					
					while (itr2.hasNext()) {
						List facetList = new ArrayList();
						facetField = (String)itr2.next();
						// Each facet array alternates term and count, so j steps by 2; e.g. terms
						// red and blue with counts 5 and 3 give "red:5" and "blue:3". An odd
						// length makes getString(j+1) throw, and the catch keeps only fields
						// finished earlier.
						for(int j=0; j<jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields").getJSONArray(facetField).length(); j=j+2){
							String key = jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields").getJSONArray(facetField).getString(j);
							String value = jsonObj.getJSONObject("facet_counts").getJSONObject("facet_fields").getJSONArray(facetField).getString(j+1);
							facetList.add( key + ":" +value) ;
						}
						facetmap.put(facetField, facetList);
					}
					return facetmap;
				} catch (Exception e) {
					System.out.println("Facet Data Not Found");
				}
			
		return facetmap;

	}
	
	//collapse info
	public List getCollapseInfoJSON(JSONObject jsonObj) {
        String key,value;
        LinkedList collapseInfoList = new LinkedList();
        try{
            // collapse_counts is a flat list of names and values; each "collapseInfo" name is
            // followed by an array of alternating key and value turned into "key:value" strings,
            // and i=i+1 steps onto that array so the loop's i++ moves past it. Only JSONException
            // is caught here; other exceptions reach format's catch.
            int len = jsonObj.getJSONArray("collapse_counts").length();
            JSONArray jsonExtra;
            JSONArray jsonArr=jsonObj.getJSONArray("collapse_counts");
           
            for(int i=0;i<len;i++){
               	           		
            	if(jsonArr.getString(i).equals("collapseInfo")){
            		i=i+1;
            		jsonExtra = jsonArr.getJSONArray(i);
            		int extraLen = jsonExtra.length();
            		for(int j=0; j<extraLen;){
            			key=jsonExtra.getString(j);
            			value=jsonExtra.getString(j+1);
            			j=j+2;
            			collapseInfoList.add(key + ":" +value);
            		}
            	}
            }
            return collapseInfoList;
        
        }catch(JSONException e){
            System.out.println("Collapse info Not Found");
        }
        return null;
    }

	//collapse counts per document, also sets the full count
	public List getCollapseCount(JSONObject jsonObj,SearchResults searchResults) {
        String key,value;
        LinkedList collapseCountList = new LinkedList();
        try{
            // Same scan, for "count" entries, whose pair arrays give per-key collapse counts, and
            // for "fullCount", whose next element is parsed as an int and stored directly on
            // searchResults. Unlike getCollapseInfoJSON, a failure returns the list built so far,
            // never null.
            int len = jsonObj.getJSONArray("collapse_counts").length();
            JSONArray jsonExtra;
            JSONArray jsonArr=jsonObj.getJSONArray("collapse_counts");
            String fullCount="";
            for(int i=0;i<len;i++){
                if(jsonArr.getString(i).equals("count")){
                	i=i+1;
                	jsonExtra = jsonArr.getJSONArray(i);
                    int extraLen = jsonExtra.length();
                    for(int j=0; j<extraLen;){
                        key=jsonExtra.getString(j);
                        value=jsonExtra.getString(j+1);
                        j=j+2;
                        collapseCountList.add(key + ":" +value);
                    }
                }
                if(jsonArr.getString(i).equals("fullCount")){
            		i=i+1;
            		fullCount=jsonArr.getString(i);
            		searchResults.setFullCount(Integer.parseInt(fullCount));
                }
            }
            return collapseCountList;
        }catch(Exception e){
            System.out.println("Collapse Count Not Found");
        }
        return collapseCountList;
    }

	/**
	 * Copies the stream one byte at a time through buffered wrappers; the finally closes the input
	 * stream even when a read throws.
	 */
	public static byte[] getBytesFromInputStream(InputStream is)
			throws Exception {
		BufferedInputStream bufIn = new BufferedInputStream(is);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		try {
			int c = bufIn.read();

			while (c != -1) {
				bos.write(c);
				c = bufIn.read();
			}

			// The buffered stream may still hold bytes; flushing moves them into baos, otherwise
			// toByteArray could miss the tail of the response.
			bos.flush();
			baos.flush();
		} finally {
			bufIn.close();
		}
		bos.close();

		return baos.toByteArray();
	}
	
	public Map getExplainData(JSONObject jsonObj, DomainConfig domain)
	{
		Map<String,Map<String,String>> explainMap = new HashMap<String, Map<String,String>>();
		String key;
		try
			{
				// Maps each document key under debug.explain to the field#value to weight map
				// parsed from its explain text.
				Iterator itr1 = jsonObj.getJSONObject("debug").getJSONObject("explain").keys();
				while(itr1.hasNext())
					{
						key = (String)itr1.next();
						String value = jsonObj.getJSONObject("debug").getJSONObject("explain").getString(key);
						explainMap.put(key,getFieldValueWeightMap(value,domain));
					}
				
				return explainMap;
			}catch(Exception e)
			{
				System.out.println("explain Data Not Found");
			}
		
		return explainMap;
	}
	
	public Map<String,String> getFieldValueWeightMap(String explain, DomainConfig domain)
	{
		Map<String, String> explainMap = new HashMap<String, String>();
		String field;
		String value;
		String weight;
		
		// Term matches are stored first and phrase matches second, so a phrase entry with the same
		// field#value key replaces the term weight.
		Pattern p = Pattern.compile(REG_EXP);
		Matcher m = p.matcher(explain);
		while(m.find())
			{
				field = m.group(1);
				value = m.group(2);
				weight = m.group(3);
									
				value =SearchUtil.decodeString(domain.getEncodeInfo(),value);
				// The key joins field and decoded value with "#", e.g. title and shoe give
				// "title#shoe" with weight "2.0".
				explainMap.put(field + "#" +value, weight);
			}			
			p = Pattern.compile(P_REG_EXP);
			m = p.matcher(explain);
			// E.g. a line fieldWeight(title:"red shoe" in 4) followed by a line ending
			// tf(phraseFreq=1.0) gives key "title#red shoe" with weight "1.0".
			while(m.find())
				{
					field = m.group(1);
					value = m.group(2);
					weight = m.group(5);
										
					value =SearchUtil.decodeString(domain.getEncodeInfo(),value);
					explainMap.put(field + "#" +value, weight);
				}		
			
			
			
		return explainMap;		
	}
	
	public Map getStatData(JSONObject jsonObj)
	{
	Map statMap = new HashMap();				
			
				try{					
					// Builds stats field to (stat name to value as a string) from
					// stats.stats_fields; an absent section gives an empty map.
					Iterator itr1 = jsonObj.getJSONObject("stats").getJSONObject("stats_fields").keys();
							while (itr1.hasNext()) {
								Map valueMap = new HashMap();
								String key = (String)itr1.next();
								Iterator itr2 = jsonObj.getJSONObject("stats").getJSONObject("stats_fields").getJSONObject(key).keys();
								while(itr2.hasNext())
								{
									String key1 = (String) itr2.next();
									String value1 = jsonObj.getJSONObject("stats").getJSONObject("stats_fields").getJSONObject(key).getString(key1);
									valueMap.put(key1, value1);
								}
								statMap.put(key, valueMap);
							}
							return statMap;
				}catch(Exception e)
				{
					System.out.println("Facet Data Not Found");
				}
			
	
		return statMap;
		
	}

}
