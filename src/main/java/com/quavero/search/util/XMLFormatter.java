/*
 * Turns a Solr XML response into a SearchResults object. format parses the stream with the shared
 * parser while holding its lock and reads numFound from the result element. It then fills the hit
 * list, collapse data and QTime, facet lists, explain weights, field stats and, if highlight
 * fields are configured, highlight snippets, each helper scanning the root's children for its
 * named section. Values of fields in the domain's encode list are decoded through SearchUtil along
 * the way. Exceptions are printed and swallowed, so callers get back a possibly partly filled
 * SearchResults instead of an exception.
 */
package com.quavero.search.util;

import com.quavero.search.Formatter;
import com.quavero.search.SearchResults;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.impl.RemoteSearchResults;

import java.io.ByteArrayInputStream;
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

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;

/**
 * Formatter used to format the XML data from SOLR and is used for remote based
 * connection
 * 
 */
public class XMLFormatter extends Formatter {

	/**
	 * Matches explain text such as tf(termFreq(skill:java)=2.0), giving field "skill", value
	 * "java" and weight "2.0"; since . stops at a newline, each match stays within one line.
	 */
	private String REG_EXP = "tf\\(termFreq\\((.*):(.*)\\)=(.*)\\)";
	/**
	 * Spans exactly two lines: group 1 is the field, group 2 the quoted phrase, group 3 the rest
	 * of the first line, group 4 the second line up to tf(phraseFreq=, and group 5 the numeric
	 * frequency used as the weight.
	 */
	private String P_REG_EXP = "fieldWeight\\((.*):\"(.*)\"(.*)\n(.*)tf\\(phraseFreq=([0-9.]*)\\)";
	/**
	 * Shared by every instance, so the features set in the static block apply to every parse. A
	 * SAXBuilder parses one document at a time, so every build holds its lock.
	 */
	static SAXBuilder builder = new SAXBuilder();

	// Keep the parser from resolving external entities and DTDs in the response
	static {
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * Reads two root sections: collapse_counts, whose count and collapseInfo entries become
	 * "name:value" strings, for example "java:12", and whose fullCount is parsed as an int, and
	 * responseHeader, whose QTime text is stored. The one catch covers the whole scan, so the
	 * first failure, such as a non-numeric fullCount, stops reading every later section.
	 */
	public void collapse(Element root, DomainConfig domain, SearchResults searchResults) {

		try {
			List rootChildrenLst = root.getChildren();
			Iterator itrField = rootChildrenLst.iterator();

			while (itrField.hasNext()) {
				Element child = (Element) itrField.next();
				String attributeString = child.getAttributeValue("name");
				if (attributeString.equals("collapse_counts")) {
					List collapseLst = child.getChildren();
					Iterator itrFld = collapseLst.iterator();
					LinkedList collapseCountList = new LinkedList();
					LinkedList collapseInfoList = new LinkedList();
					while (itrFld.hasNext()) {
						Element collpaseChild = (Element) itrFld.next();
						String attributeStr = collpaseChild.getAttributeValue("name");
						if (attributeStr.equals("count")) {
							List docList = collpaseChild.getChildren();
							Iterator itrColl = docList.iterator();
							while (itrColl.hasNext()) {
								Element childColl = (Element) itrColl.next();
								collapseCountList.add(childColl.getAttributeValue("name") + ":" + childColl.getValue());
							}
							// Set after the inner loop, so the results get the finished list; if
							// no count entry appears, setCollapseCount is never called.
							searchResults.setCollapseCount(collapseCountList);
						} else if (attributeStr.equals("fullCount")) {
							searchResults.setFullCount(Integer.parseInt(collpaseChild.getValue()));
						} else if (attributeStr.equals("collapseInfo")) {
							List docList = collpaseChild.getChildren();
							Iterator itrColl = docList.iterator();
							while (itrColl.hasNext()) {
								Element childColl = (Element) itrColl.next();
								collapseInfoList.add(childColl.getAttributeValue("name") + ":" + childColl.getValue());
							}
							searchResults.setCollapseInfo(collapseInfoList);
						}
					}
				} else if (attributeString.equals("responseHeader")) {
					List responseList = child.getChildren();
					Iterator itrFld = responseList.iterator();
					String qTime = null;
					while (itrFld.hasNext()) {
						Element responseElmnt = (Element) itrFld.next();
						String attributeStr = responseElmnt.getAttributeValue("name");
						if (attributeStr.equals("QTime")) {
							qTime = responseElmnt.getValue();
							searchResults.setQTime(qTime);
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Collapse Data Not found");
		}
	}

	/**
	 *
	 * This method take the InputStream from the SOLR and convert that into
	 * SearchResults format
	 * 
	 * @param strXMLInput
	 *            Response from SOLR
	 * @param domain
	 *            Provides the domain specific information
	 * @return SearchResults results get from searching
	 */
	@Override
	public SearchResults format(InputStream strXMLInput,DomainConfig domain) {

		// Created before parsing so any failure below still returns an object, with whatever
		// setters ran before the failure.
		SearchResults searchResults = new RemoteSearchResults();
		int count = 0;
		Document doc = null;
		Element root = null;
		Element result = null;

		try {
			synchronized (builder) {
				doc = builder.build(strXMLInput);
			}
			root = doc.getRootElement();
			result = root.getChild("result");
			// With no result element this throws; the generic catch then returns results with
			// nothing set.
			count = Integer.parseInt(result.getAttributeValue("numFound"));
			searchResults.setCount(count);
			// The steps run in order inside one try, so an exception in an earlier helper leaves
			// every later part of the results unset.
			List docList = getDocList(result,domain);
			searchResults.setHitList(docList);
			collapse(root,domain,searchResults);
			Map clusterMap = getClusterMap(root);
			searchResults.setClusterMap(clusterMap);
			searchResults.setExplainMap(getExplainMap(root,domain));
			searchResults.setStatMap(getStatMap(root));
			// Highlighting is read only when a non-empty highlight field list is configured;
			// otherwise setHilightMap is never called.
			if ((domain.getHighlightFieldList() != null) && (!"".equals(domain.getHighlightFieldList()))) {
				Map HilightMap = getHighlightingData(root,domain);
				searchResults.setHilightMap(HilightMap);
			}
		} catch (JDOMException e) {
			System.out.println(e.getMessage());
		} catch (Exception e) {
			System.out.println(e);
		}
		return searchResults;
	}

	/**
	 * Builds a map from each document key (the name of a child of the highlighting section) to a
	 * map of field name to snippet text. A field's several snippets are joined with "<br>", so "a"
	 * and "b" become "a<br>b".
	 */
	public Map getHighlightingData(Element root, DomainConfig domain) {
		Map Hilightmap = new HashMap();
		try {
			List rootChild = root.getChildren();
			Iterator itrRootChild = rootChild.iterator();
			while (itrRootChild.hasNext()) {
				Element data = (Element) itrRootChild.next();
				String childAttribute = data.getAttributeValue("name");

				if ("highlighting".equals(childAttribute)) {
					Iterator itr = data.getChildren().iterator();
					while (itr.hasNext()) {
						Map HilightDoc = new HashMap();
						Element childElement = (Element) itr.next();
						String key = childElement.getAttributeValue("name");
						Iterator itr1 = childElement.getChildren().iterator();
						while (itr1.hasNext()) {
							Element child = (Element) itr1.next();
							String fieldName = child.getAttributeValue("name");
							Iterator itr2 = child.getChildren().iterator();
							String text = "";
							while (itr2.hasNext()) {
								Element textVal = (Element) itr2.next();
								// The first non-empty snippet starts the text without a separator,
								// so an empty first snippet is dropped and the next value is not
								// preceded by "<br>".
								if (text.equals("")) {
									text = textVal.getText();
								} else {
									text += "<br>" + textVal.getText();
								}
							}
							// Decoding runs on the joined text, separators included, and only when
							// the encode field list's indexOf finds the field name.
							if ((domain.getEncodeInfo() != null) && (domain.getEncodeFieldList().indexOf(fieldName) >= 0)) {
								text = SearchUtil.decodeString(domain.getEncodeInfo(), text);
							}
							HilightDoc.put(fieldName, text);
						}
						Hilightmap.put(key, HilightDoc);
					}
				}
			}
			return Hilightmap;
		} catch (Exception e) {
			System.out.println("Highlighting Data not found");
		}
		return Hilightmap;
	}

	/**
	 *
	 * This method take the String response from the SOLR and convert that into
	 * SearchResults format
	 * 
	 * @param xmlstr
	 *            Response from SOLR
	 * @param domain
	 *            Provides the domain specific information
	 * @return SearchResults results get from searching
	 */
	@Override
	public SearchResults format(String xmlstr,DomainConfig domain) {
		SearchResults searchResults = new RemoteSearchResults();
		InputStream strXML = null;
		try {
			// The string is turned into UTF-8 bytes so it can go through the stream overload; a
			// null string throws here and the empty results object is returned.
			strXML = new ByteArrayInputStream(xmlstr.getBytes("UTF-8"));
			searchResults = format(strXML,domain);
		} catch (Exception e) {
			System.out.println(e);
		}
		return searchResults;
	}

	/**
	 * Turns each child of the result element into a TreeMap from field name to text, so the keys
	 * come out sorted. A repeated field name in one document keeps only its last value.
	 */
	public List getDocList(Element result , DomainConfig domain) {
		List docList = new ArrayList(); // List used to store the doclist in
		List docs = result.getChildren(); // get the result lst.
		Iterator iterator = docs.iterator(); // put the result list into
												// iterator
		Element field = null;
		while (iterator.hasNext()) { // iterate through the result lst.
			field = (Element) iterator.next();
			List fieldList = field.getChildren();
			Map docElement = new TreeMap();
			Iterator itrField = fieldList.iterator();
			while (itrField.hasNext()) {
				Element child = (Element) itrField.next();
				String attributeString = child.getAttributeValue("name");
				// A multi-valued field holds its values in child elements; they are given as a JSON
				// array string, as JsonFormatter gives them.
				String contentString = child.getText();
				// A multi-valued field becomes a JSON array string, for example ["java","sql"],
				// and the text of the field element itself is then ignored.
				if (!child.getChildren().isEmpty()) {
					JSONArray values = new JSONArray();
					for (Iterator itrValue = child.getChildren().iterator(); itrValue.hasNext();) {
						values.put(((Element) itrValue.next()).getText());
					}
					contentString = values.toString();
				}
				// Decoding is applied after the JSON conversion, so for a multi-valued field it
				// receives the whole array string.
				if ((domain.getEncodeInfo() != null) && (domain.getEncodeFieldList().indexOf(attributeString) >= 0)) {
					contentString = SearchUtil.decodeString(domain.getEncodeInfo(), contentString);
				}
				docElement.put(attributeString, contentString);
			}
			docList.add(docElement);
		}
		return docList;
	}

	/**
	 * Reads facet_counts/facet_fields: each facet field maps to a list of "term:count" strings in
	 * document order, for example "skill" to ["java:5"]. The outer TreeMap orders the facet fields
	 * by name. This method catches nothing, so its errors end format's processing.
	 */
	public Map getClusterMap(Element root) {
		Map clusterMap = new TreeMap();
		List rootChild = root.getChildren();
		Iterator itrRootChild = rootChild.iterator();
		while (itrRootChild.hasNext()) {
			Element childElement = (Element) itrRootChild.next();
			String childAttribute = childElement.getAttributeValue("name");
			if ("facet_counts".equals(childAttribute)) {
				List rootFacet = childElement.getChildren();
				Iterator itrFacetChild = rootFacet.iterator();
				while (itrFacetChild.hasNext()) {
					Element childFacet = (Element) itrFacetChild.next();
					String childFacetAttribute = childFacet
							.getAttributeValue("name");
					if ("facet_fields".equals(childFacetAttribute)) {
						List clusterList = childFacet.getChildren();

						Iterator itrCluster = clusterList.iterator();
						while (itrCluster.hasNext()) {
							Element clusterElement = (Element) itrCluster
									.next();
							List clusterElementChild = clusterElement.getChildren();
							List resultClusterList = new ArrayList();
							Iterator itrclusterChild = clusterElementChild
									.iterator();
							while (itrclusterChild.hasNext()) {
								Element finalElement = (Element) itrclusterChild
										.next();
								String key = finalElement
										.getAttributeValue("name");
								String value = finalElement.getText();
								resultClusterList.add(key + ":" + value);
							}
							String clusterName = clusterElement
									.getAttributeValue("name");
							clusterMap.put(clusterName, resultClusterList);
						}
					}

				}
			}
		}
		return clusterMap;
	}

	/**
	 * Reads debug/explain, keying each entry's parsed term weights by its name attribute. A
	 * repeated name overwrites the earlier entry.
	 */
	public Map getExplainMap(Element root , DomainConfig domain) {
		Map<String, Map<String, String>> explainMap = new HashMap<String, Map<String, String>>();
		List rootChild = root.getChildren();
		Iterator itrRootChild = rootChild.iterator();
		while (itrRootChild.hasNext()) {
			Element childElement = (Element) itrRootChild.next();
			String childAttribute = childElement.getAttributeValue("name");
			if ("debug".equals(childAttribute)) {
				List rootDebug = childElement.getChildren();
				Iterator itrDebugChild = rootDebug.iterator();

				while (itrDebugChild.hasNext()) {

					Element childDebug = (Element) itrDebugChild.next();
					String childDebugAttribute = childDebug
							.getAttributeValue("name");
					if ("explain".equals(childDebugAttribute)) {
						List clusterList = childDebug.getChildren();
						Iterator iterator = clusterList.iterator();
						while (iterator.hasNext()) {
							Element child = (Element) iterator.next();
							String attributeString = child
									.getAttributeValue("name");
							String contentString = child.getText();
							explainMap.put(attributeString, getFieldValueWeightMap(contentString, domain));
						}

					}

				}
			}
		}
		return explainMap;
	}

	/**
	 * Reads stats/stats_fields into a map from field name to that field's named statistics, each
	 * kept as its element's text. A repeated statistic name keeps the last value.
	 */
	public Map getStatMap(Element root) {
		Map<String, Map<String, String>> statMap = new HashMap<String, Map<String, String>>();
		List rootChild = root.getChildren();
		Iterator itrRootChild = rootChild.iterator();
		while (itrRootChild.hasNext()) {
			Element childElement = (Element) itrRootChild.next();
			String childAttribute = childElement.getAttributeValue("name");
			if ("stats".equals(childAttribute)) {
				List rootDebug = childElement.getChildren();
				Iterator itrDebugChild = rootDebug.iterator();

				while (itrDebugChild.hasNext()) {

					Element childStat = (Element) itrDebugChild.next();
					String childStatAttribute = childStat
							.getAttributeValue("name");
					if ("stats_fields".equals(childStatAttribute)) {
						List statList = childStat.getChildren();

						Iterator itrCluster = statList.iterator();
						while (itrCluster.hasNext()) {
							Element statElement = (Element) itrCluster.next();
							List statElementChild = statElement.getChildren();

							Map<String, String> statChildMap = new HashMap<String, String>();
							Iterator itrStatChild = statElementChild.iterator();
							while (itrStatChild.hasNext()) {
								Element finalElement = (Element) itrStatChild
										.next();
								String  key= finalElement.getAttributeValue("name");
								String value = finalElement.getText();
								statChildMap.put(key, value);
							}

							

							String fieldName = statElement
									.getAttributeValue("name");
							statMap.put(fieldName, statChildMap);
						}

					}

				}
			}
		}
		return statMap;
	}

	/**
	 * Makes one key per matched term or phrase in the form field#value, for example "skill#java"
	 * with value "2.0". The term pattern runs first and the phrase pattern second, so a phrase
	 * match with the same key replaces the term weight. Both patterns are compiled again on every
	 * call.
	 */
	public Map<String, String> getFieldValueWeightMap(String explain, DomainConfig domain) {

		Map<String, String> explainMap = new HashMap<String, String>();

		Pattern p = Pattern.compile(REG_EXP);
		Matcher m = p.matcher(explain);

		while (m.find()) {
			String field = m.group(1);
			String value = m.group(2);
			String weight = m.group(3);
			// The value is decoded with the domain's encode info on every match, whether or not
			// the field is in the encode list.
			value = SearchUtil.decodeString(domain.getEncodeInfo(), value);
			explainMap.put(field + "#" + value, weight);
		}

		p = Pattern.compile(P_REG_EXP);
		m = p.matcher(explain);
		while (m.find()) {
			String field = m.group(1);
			String value = m.group(2);
			// Group 5 holds the phraseFreq number, so a phrase's weight is its phrase frequency
			// from the next line.
			String weight = m.group(5);
			value = SearchUtil.decodeString(domain.getEncodeInfo(), value);
			explainMap.put(field + "#" + value, weight);
		}

		return explainMap;
	}

}
