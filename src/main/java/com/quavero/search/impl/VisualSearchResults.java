/*
 * Looks up skill and role relations in Solr cores reached over HTTP and turns the replies into
 * display-ready lists. Callers ask for the top skills or roles, for the skills or roles mapped to
 * given keys, or for prefix suggestions. Each request builds a query string by hand, with terms
 * passed through encode_decode and buildQuery, and fetches it through ReadIndex. Replies come back
 * as either documents or facet counts. They are parsed by getDoc, createRespData, getFacetData or
 * the terms-array loop, and every returned term is decoded and title-cased. No state is kept
 * between calls, and failures are printed and yield partial, empty or null results.
 */
package com.quavero.search.impl;

import com.quavero.search.Type;
import com.quavero.search.VisualSearcher;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.util.ReadIndex;
import com.quavero.search.util.VisualSearchContants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisualSearchResults implements VisualSearcher{

		DomainConfig domain =null;
		
		public VisualSearchResults() {
		}
		
		/**
		 * Both top-N lookups pass an empty query, so getTopMappingData matches every document and
		 * facets the field that belongs to the given type.
		 */
		public List<String> getTopSkills(Type type, int size) {
			return getTopMappingData(type, size,"");
		}

		public List<String> getTopRoles(Type type, int size) {
			return getTopMappingData(type, size,"");
		}

		public Map<String, List<String>> getSkills(List<String> keys,Type type, int size) {
			return getMappingSkills(keys,type,size);
		}

		public Map<String, List<String>> getRoles(List<String> keys,Type type, int size) {
			return getMappingRoles(keys, type, size);
		}

		/**
		 * Returns up to size index terms that start with the given text, for autocomplete.
		 */
		public List<String> getSugestion(String term, Type type, int size) {
			return getTermQueryData(term,type,size);
		}
		
		/**
		 * Runs one Solr query per key and maps each title-cased key to its related terms. How the
		 * query is built and read depends on the type.
		 */
		public Map<String, List<String>> getMappingSkills(List<String> keys,Type type, int size){
			VisualSearchContants vs = new VisualSearchContants();
			Map<String, List<String>> responseData = new HashMap<String, List<String>>();
			JSONObject jo = null;
			String queryStr ="";
			String qVars ="";
			String field_Ref ="term1";
			String field_Map ="term2";
			String solr_url = vs.getVisualSearchUrl();
			String core = "TagCloud";
			String sort="";
			String qt="";
			String model = "current";
			
			// For SKILL, both term fields are searched and hits are sorted by weight. For ROLE,
			// the RoleSkill core is used with its role and cskill fields.
			if(type.toString().equals("SKILL")){
				field_Ref ="term2";
				field_Map ="term1";
				core = "TagCloud";
				sort="&sort=weight%20desc";
			}else if(type.toString().equals("ROLE")){
				field_Ref ="role";
				field_Map = "cskill";
				 core = "RoleSkill";
			}
			String[]fields = {field_Ref,field_Map};
		
			// Each key is queried alone. Twice size rows are requested because createRespData
			// drops duplicates and self-matches before it reaches size.
			for(int k=0; k<keys.size(); k++){
				List<String> lkey = new ArrayList<String>();
				lkey.add(keys.get(k));
				qVars = buildQuery(fields,lkey,"OR");
				queryStr = ("?q="+qVars+"&start=0&rows="+(size*2)+"&indent=on&wt=json"+sort+qt+"&fl="+field_Ref+","+field_Map);
				if(type.toString().equals("SKILL")){
					if(model.equals("final")){
						core="VisualSearch";
						field_Ref = "refKey";
						field_Map = "refMap";
						String [] field_Skill = {field_Ref};
						qVars = buildQuery(field_Skill,lkey,"OR");
						queryStr = ("?q="+qVars+"&start=0&rows="+(size*2)+"&indent=on&wt=json&fq=type:SS"+qt+"&fl="+field_Ref+","+field_Map);
						System.out.println("Solr query:====================== "+solr_url+core+"/select"+queryStr);
						jo = ReadIndex.getJSONResponse(solr_url+core+"/select"+queryStr);
						responseData.put(getUCString(keys.get(k)), getDoc(keys,jo,field_Ref,field_Map,size).get(getUCString(keys.get(k))));
					}else{
						try{
								System.out.println("Solr query:====================== "+solr_url+core+"/select"+queryStr);
								jo = ReadIndex.getJSONResponse(solr_url+core+"/select"+queryStr);
								// createRespData fills entries for all keys, but only the current
								// key's list is stored. It is looked up by title-cased name to
								// match how the parser decodes index values.
								responseData.put(getUCString(keys.get(k)), createRespData(keys,jo,field_Ref,field_Map,size).get(getUCString(keys.get(k))));
							}catch(Exception e){
								e.printStackTrace();
							}	
					}
				}else if(type.toString().equals("ROLE")){
					try{
							// For ROLE, the key becomes a role filter such as
							// role:(%22java%20developer%22). getTopMappingData then facets cskill
							// over the matching documents, giving that role's top skills.
							responseData.put(getUCString(keys.get(k)), getTopMappingData(type,size,"role:(%22"+encode_decode(keys.get(k),true)+"%22)"));
						}catch(Exception e){
								e.printStackTrace();
					}
				}
			}
			return responseData;
		}
		
		/**
		 * Maps each title-cased key to related roles by fetching documents from the VisualSearch
		 * core, one query per key.
		 */
		public Map<String, List<String>> getMappingRoles(List<String> keys,Type type, int size){
			VisualSearchContants vs = new VisualSearchContants();
			Map<String, List<String>> responseData = new HashMap<String, List<String>>();
			JSONObject jo = null;
			String queryStr ="";
			String qVars ="";
			String field_Ref ="refKey";
			String field_Map ="refMap";
			String solr_url = vs.getVisualSearchUrl();
			String core = "RoleSkill";
			String sort="&sort=weight%20desc";
			String qt="";
			String model = "final";
			Map facets = null;
			
			for(int k=0; k<keys.size(); k++){
				List<String> lkey = new ArrayList<String>();
				lkey.add(keys.get(k));
				
				core="VisualSearch";
				if(model.equals("final")){
					String [] fields = {field_Ref};
					qVars = buildQuery(fields,lkey,"OR");
					// Only refKey is searched, and the fq filter keeps documents whose type is RR;
					// each hit carries its mapped values in refMap.
					queryStr = ("?q="+qVars+"&start=0&rows="+(size*2)+"&indent=on&wt=json&fq=type:RR"+qt+"&fl="+field_Ref+","+field_Map);
					if(type.toString().equals("ROLE")){
						try{
								System.out.println("Solr query:====================== "+solr_url+core+"/select"+queryStr);
								jo = ReadIndex.getJSONResponse(solr_url+core+"/select"+queryStr);
								responseData.put(getUCString(keys.get(k)), getDoc(keys,jo,field_Ref,field_Map,size).get(getUCString(keys.get(k))));
							}catch(Exception e){
								e.printStackTrace();
							}
					}			
				}else{
					field_Ref = "role";
					String[] fields = {"cskill"};
					qVars = buildQuery(fields,lkey,"OR");
					// Facets the role field over documents whose cskill matches the key. It asks
					// for size+3 facet values so getFacetData has room to drop filtered entries.
					queryStr = ("?q="+qVars+"&start=0&rows=0&indent=on&wt=json"+"&facet=true&facet.field="+field_Ref+"&facet.mincount=1&facet.limit="+(size+3));
					try{
							System.out.println("Solr query:====================== "+solr_url+"RoleSkill"+"/select"+queryStr);
							facets = ReadIndex.getFacets(solr_url+"RoleSkill"+"/select"+queryStr);
							// In this branch the result is stored under the key exactly as given,
							// not title-cased.
							responseData.put(keys.get(k), getFacetData(facets,type,size,field_Ref,keys.get(k)));
						}catch(Exception e){
								e.printStackTrace();
							}
				}
			}
			return responseData;
		}
		
		/**
		 * Builds a map from each document's decoded refKey to its decoded refMap array. Every
		 * requested key is pre-filled with null, so keys with no hit are still present. A parse
		 * failure returns whatever was filled so far.
		 */
		private Map<String, List<String>> getDoc(List<String> keys,JSONObject jo, String field_Ref,String field_Map,int size){
			Map<String, List<String>> data = new HashMap<String, List<String>>();
			JSONArray docs = null;
			JSONArray mappedData = null;
			String key = "";
			List<String> mData = new ArrayList<String>();
			try{
				for(int i=0; i<keys.size(); i++){
					data.put(keys.get(i),null);
				}
				docs = jo.getJSONArray("docs");
				 for (int n = 0; n < docs.length(); n++) {
			        	JSONObject list = (JSONObject) docs.get(n);
			        	mappedData = (JSONArray) list.get(field_Map);
			        	// Decoding also title-cases, so the key lines up with the getUCString
			        	// lookup the caller performs.
			        	key = encode_decode(list.get(field_Ref).toString(),false);
			        	mData = new ArrayList<String>();
			        	for(int i=0; i<mappedData.length(); i++){
			        		mData.add(encode_decode(mappedData.get(i).toString(),false));
			        }
			        // If two documents share a key, the later one replaces the earlier list.
			        data.put(key, mData);
				}
				return data;
			}catch(Exception e){
				return data;
			}
		}
		
		
		/**
		 * Turns documents holding a reference/mapping pair into a map from each title-cased key to
		 * its distinct partners. Only keys that gained at least one partner are returned.
		 */
		public Map<String, List<String>> createRespData(List<String> keys,JSONObject jo, String field_Ref,String field_Map,int size){
			Map<String, List<String>> respdata = new HashMap<String, List<String>>();
			Map<String, String[]> data = new HashMap<String, String[]>();
			JSONArray docs = null;
			String key = "";
			String map ="";
			// Starts at 1 and rises with each accepted mapping, so at most size mappings are added
			// in total across all keys.
			int limit = 1;
			try{
				for(int i=0; i<keys.size(); i++){
					data.put(getUCString(keys.get(i)),null);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				docs = jo.getJSONArray("docs");
				String refValue="";
				String mapValue="";
				for (int n = 0; n < docs.length(); n++) {
					if(limit<=size){
					String[] mappings = {};
			        	JSONObject list = (JSONObject) docs.get(n);
			        	refValue = encode_decode(list.get(field_Ref).toString(),false);
			        	mapValue = encode_decode(list.get(field_Map).toString(),false);
			        	// The key may sit in either field because the SKILL query ORs both fields;
			        	// the other field's value becomes the partner.
			        	if(data.containsKey(refValue)){
			        		key = refValue;
			        		map = mapValue;
			        	}else if(data.containsKey(mapValue)){
			        		key = mapValue;
			        		map = refValue;
			        	}
			        	// Literal "null" values in the index are skipped.
			        	if(key!=null && map!=null && !key.equalsIgnoreCase("null") && !map.equalsIgnoreCase("null")){
							if(data.get(key)!=null){
				        		mappings = data.get(key);
				        	}
				        	
					        	// A partner is added only if it is not already listed (ignoring
					        	// case) and is not the key itself.
					        	if(checkMapping(mappings,map)==false && key.equalsIgnoreCase(map)==false){
					        		mappings = push(mappings,map);
						        	data.put(key, mappings);
						        	limit++;
					        	}
				        	}
					}
			}
				for (Map.Entry<String, String[]> entry : data.entrySet()) {
			            String[] values = entry.getValue();
			            if(values != null){
			            	respdata.put(entry.getKey(), Arrays.asList(values));
			            }
			         }
				return respdata;
			}catch(Exception e){
				e.printStackTrace();
			}
			return respdata;
		}
			
	
			
		/**
		 * Returns up to size facet terms from the RoleSkill core, or null if the request or
		 * parsing throws.
		 */
		public List<String> getTopMappingData(Type type, int size,String q){
			VisualSearchContants vs = new VisualSearchContants();
			Map facets = null;
			String field ="";
			String solr_url = vs.getVisualSearchUrl();
			String core = "RoleSkill";
			// With no query, all documents are matched and the type's own field is faceted. A
			// filter query instead facets the opposite field, so a ROLE filter yields skills.
			if(q.equals("")){
				q = "*:*";
				if(type.toString().equals("SKILL")){
					field = "cskill";
				}else if(type.toString().equals("ROLE")){
					field = "role";
				}
			}else{
				if(type.toString().equals("SKILL")){
					field = "role";
				}else if(type.toString().equals("ROLE")){
					field = "cskill";
				}
			}
			solr_url=solr_url+core+"/select";
			// rows=0 returns only facet counts. The three extra facets leave slack for the entries
			// getFacetData filters out.
			String queryStr = ("?q="+q+"&start=0&rows=0&indent=on&wt=json&facet=true&facet.field="+field+"&facet.limit="+(size+3));
			try{
				System.out.println("Solr query:====================== "+solr_url+queryStr);
				facets = ReadIndex.getFacets(solr_url+queryStr);
				if(q.equals("")){
					return getFacetData(facets,type,size,"","");
				}else{
					return getFacetData(facets,type,size,field,"");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}	
		
		/**
		 * Reads the facet list for a field and returns up to size decoded, title-cased terms,
		 * skipping placeholders and the exact key.
		 */
		private List<String> getFacetData(Map facets,Type type,int size,String field,String key){
			List<String> fdata = new ArrayList<String>();
			List<String> facetList = new ArrayList<String>();
			try{
				if(field.equals("")){
					if(type.toString().equals("SKILL")){
						// With no field given, the name comes from the type: "c" + "skill" gives
						// cskill for SKILL, and ROLE gives role.
						facetList  = (List<String>) facets.get("c"+type.toString().toLowerCase());
					}else if(type.toString().equals("ROLE")){
						facetList  = (List<String>) facets.get(type.toString().toLowerCase());
					}
				}else{
					if(type.toString().equals("SKILL")){
						facetList  = (List<String>) facets.get(field);
					}else if(type.toString().equals("ROLE")){
						facetList  = (List<String>) facets.get(field);
					}
				}
				int c = 0;
				for (int n = 0; n < facetList.size(); n++) {
					String val = facetList.get(n).toString();
					// Each facet entry is read as "term:count", and only the part before the first
					// colon is used.
					String[] fw = val.split(":");
					// "null", "fresher" and "currently unemployed" are dropped regardless of case.
					// Counting stops adding once size terms are kept.
					if(c<size && fw[0].equalsIgnoreCase("null")==false && fw[0].equalsIgnoreCase("fresher")==false && fw[0].equalsIgnoreCase("currently unemployed")==false){
						if(key.equals("")){
							fdata.add(encode_decode(fw[0],false));
							c++;
						}else if(fw[0].equals(key)==false){
							fdata.add(encode_decode(fw[0],false));
							c++;
						}
					}
				}
				
				return fdata;
			}catch (Exception e){
				e.printStackTrace();
			}
			return fdata;
		}
		
		/**
		 * Builds a Solr query that ORs the keys within each field and joins the fields with qo.
		 * For example, fields {term2, term1}, keys [Java] and OR give
		 * (term2:(%22java%22))+OR+(term1:(%22java%22)).
		 */
		private String buildQuery(String[] fields, List<String> keys,String qo){
	    	String query ="";
	    	String[] qp = new String[fields.length];
	    	String key = "";
	    	int cnt=0;
	    	for (String f: fields) {
	    		for(int i1=0; i1<keys.size(); i1++){
		    		key = encode_decode(keys.get(i1),true);
		    		if(i1==0){
		    			qp[cnt] = "("+f+":(%22"+key+"%22))";
		    		}else{
		    			qp[cnt] = qp[cnt]+"+OR+("+f+":(%22"+key+"%22))";
		    		} 
		    	}
	    		// With several keys, each field's OR chain is wrapped in parentheses so qo binds
	    		// around whole groups.
	    		if(keys.size()>1){
	    			qp[cnt] = "("+qp[cnt]+")";
	    		}
	    		cnt++;
	    	}
	    	
	    	for(int n=0; n<qp.length; n++){
	    		if(n==0){
	    			query = qp[n];
	    		}else{
	    			query = query+"+"+qo+"+"+qp[n];
	    		}
	    	}
	    	
	    	return query;
	    }
		
		/**
		 * Returns a new array one element longer with push at the end; the input array is left
		 * unchanged.
		 */
		private String[] push(String[] array, String push) {
		    String[] longer = new String[array.length + 1];
		    for (int i = 0; i < array.length; i++)
		        longer[i] = array[i];
		    longer[array.length] = push;
		    return longer;
		}
		
		/**
		 * Queries the Solr terms component for terms matching the typed prefix. The match is a
		 * regex: the escaped term followed by .*
		 */
		private List<String> getTermQueryData(String term, Type type,int size){
			List<String> data = new ArrayList<String>();
			VisualSearchContants vs = new VisualSearchContants();
			JSONObject jo=null;
			JSONArray terms=null;
			String field = "";
			String query ="";
			try{
				if(type.toString().equals("SKILL")){
					field = "term1T";
					query = vs.getAutoSuggestSkillUrl();
					// Skill terms are first encoded the same way as indexed values, then
					// regex-escaped. The backslashes added by escaping are sent as %5C.
					query = query + "&terms.fl="+field+"&terms.regex="+quoteRegex(encode_decode(term,true)).replace("\\","%5C")+".*"+"&terms.limit="+size;
				}else{
					field = "roleT";
					query = vs.getAutoSuggestRoleUrl();
					// Role terms are regex-escaped and URL-encoded as UTF-8, without the token
					// encoding used for skills.
					query = query + "&terms.fl="+field+"&terms.regex="+URLEncoder.encode(quoteRegex(term),"UTF-8")+".*"+"&terms.limit="+size;
				}
				jo = ReadIndex.getTermQueryResponse(query);
				terms = jo.getJSONArray(field);
				// the terms array alternates term and count; only the terms are taken
				for (int i = 0; i < terms.length(); i=i+2) {
					data.add(encode_decode(terms.get(i).toString(),false));
				}
				return data;
			}catch(Exception e){
				e.printStackTrace();
			}
			return data;
		}
		
		
		/**
		 * Puts a backslash before each regex metacharacter, so c++ becomes c\+\+ and matches
		 * literally.
		 */
		private String quoteRegex(String s){
			StringBuilder sb = new StringBuilder();
			for(char ch : s.toCharArray()){
				if("\\^$.|?*+()[]{}".indexOf(ch)>=0){
					sb.append('\\');
				}
				sb.append(ch);
			}
			return sb.toString();
		}
		
		/**
		 * Reports whether val is already in mappings, ignoring case.
		 */
		private boolean checkMapping(String[] mappings, String val){
			boolean flag = false;
			for(String map: mappings){
				if(map.equalsIgnoreCase(val)){
					flag = true;
				}
			}
			return flag;
		}
		
		/**
		 * Encoding lowercases the text, percent-escapes it and swaps dot, plus and hash for word
		 * tokens. Decoding turns the tokens back and title-cases the result. For example, "C++
		 * Dev" encodes to coplusoplus%20dev, and "coplusoplus dev" decodes to "C++ Dev".
		 */
		public String encode_decode(String input,boolean encode){
			if(encode){
				input = input.toLowerCase();
				// Percent signs are escaped first, so the %xx sequences added by later steps are
				// not escaped again.
				input = input.replaceAll("%", "%25");
				input = input.replaceAll("\\\\", "%5C%5C");
				input = input.replaceAll("&", "%26");
				// The alternation tries ", " before ",", so "a, b" becomes a%20b rather than
				// a%20%20b.
				input = input.replaceAll(", |,| ", "%20");
				input = input.replaceAll("\"","%5C%22");
				input = input.replaceAll("\\.","odot");
				input = input.replaceAll("\\+","oplus");
				input = input.replaceAll("#","ohash");
			}else{
				// Capitalized tokens are replaced before lowercase ones. Text that getUCString has
				// already title-cased, like Oplus at the start of a word, still decodes.
				input = input.replaceAll("Odot","\\.");
				input = input.replaceAll("Oplus", "\\+");
				input = input.replaceAll("Ohash", "#");
				input = input.replaceAll("Oamp", "&");
				
				input = input.replaceAll("odot","\\.");
				input = input.replaceAll("oplus", "\\+");
				input = input.replaceAll("ohash", "#");
				input = input.replaceAll("oamp", "&");
				
				input = getUCString(input);
			}
			return input;
		}
		
		/**
		 * Splits on single whitespace characters and upper-cases the first letter of each word,
		 * for example java developer becomes Java Developer. The rest of each word is left as it
		 * is.
		 */
		public String getUCString(String s) {
		    String results = "";
		    String[] words = s.split("\\s");
		    int l = words.length;
		    for (int i = 0; i < l; ++i) {
		      if (i > 0) {
		        results = results + " ";
		      }
		      results = results + Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
		    }
		    return results;
		  }
	}
