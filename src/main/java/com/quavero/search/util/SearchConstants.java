/*
 * Holds fixed stop-word lists, query-type codes and response-format names, plus a protected-word
 * string read once from protwords.xml when the class initialises. getProtWords loads the resource
 * from the classpath, and loadDocument parses it with external entity and DTD loading turned off.
 * getContents then takes the text of the first prot-words element inside each domain-config
 * element. Any failure along that path is printed, and PROT_WORDS becomes an empty string.
 */
package com.quavero.search.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class SearchConstants {

	public static final String[] ENGLISH_STOP_WORDS = {
		    "a", "an", "and", "are", "as", "at", "but", "by",
		    "for", "if", "in", "into", "is", "no", "not", "of", "on", "or", "s", "such",
		    "t", "that", "the", "their", "then", "there", "these",
		    "they", "this", "to", "will", "with","p","class"      	
	 };
	
	public static final String[] SPECIAL_STOP_WORDS = {
	    "be", "Be", "bE", "was" ,"Was", "wAs", "waS", "WAs", "WaS", "wAS"          	
 };
	
	/**
	 * Evaluated during class initialisation, so problems with protwords.xml are printed when the
	 * class is first used.
	 */
	public static final String PROT_WORDS = getProtWords();
	
	public static final char[] SPECIAL_CHARACTERS = {'@', ',' };
	
	/**
	 * Query-type codes; each name has its own value from 0 to 12.
	 */
	public static final int FREETEXTREFINE = 0;
	public static final int FREETEXT = 1;
	public static final int FREETEXTALL = 2;
	public static final int FREETEXTANY= 3;
	public static final int FREETEXTEXCLUDE = 4;
	public static final int FREETEXTPHRASE = 5;
	public static final int PARAMETRIC = 6;
	public static final int PARAMETRICRANGE = 7;
	public static final int PARAMETRICINRANGE = 8;
	public static final int PARAMETRICINRANGE_2 = 9;	
	public static final String RESPONSE_XML = "xml";
	public static final String RESPONSE_JSON = "json";
	public static final int PARAMETRICEXACT=10;
	public static final int PARAMETRICPC = 11;
	public static final int FREETEXTVISUAL=12;
	
	
	//Function to get protwords.xml file 
	public static String getProtWords() {
		
		
		String protWords = "";
		try {
				
			
			InputStream propertyFilePath = new SearchConstants().getPropertyFilePath("protwords.xml");
			
			// A missing resource gives a null stream. Parsing it fails inside loadDocument, which
			// returns null; getContents then throws, and the catch below handles it.
			Document loadDocument = loadDocument(propertyFilePath);
			
			protWords =getContents(loadDocument);
			if(!(protWords == null || "".equals(protWords)))
				System.out.println("*****ProtWords Loaded*****");			
			
		} catch(Exception e) {
			System.out.println("Error in getting protwords string--- Starts ------------");
			e.printStackTrace();
			System.out.println("Error in getting protwords string ----- Ends -----------");
		}
		
		return protWords;
	}
	
private static String getContents(Document doc) {
		
			NodeList listOfReqParams = doc.getElementsByTagName("domain-config");
			
			String protWords ="";
			
		    for(int s=0; s<listOfReqParams.getLength() ; s++){
		    	Node paramNode = listOfReqParams.item(s);
		    	
		    	if(paramNode.getNodeType() == Node.ELEMENT_NODE){
		    		Element prodElement = (Element)paramNode;
		    		
		    		if(prodElement != null) {
		    			
		    			
		    			// Each domain-config overwrites the previous value, so the last one in the
		    			// document wins.
		    			protWords = getFirstValue(prodElement, "prot-words");
		    	    }
		    	}
		    }
		

		// A null from getFirstValue makes this call throw; getProtWords catches that and returns
		// an empty string.
		return protWords.toLowerCase();
	}


	private static String getFirstValue(Element element, String nodeName){
		NodeList nodeList = element.getElementsByTagName(nodeName);
		Element firstElement = (Element) nodeList.item(0);
		
		try{ 
			firstElement.getChildNodes();
		   } catch (NullPointerException e){
		    	System.out.println("No node with name [" + nodeName + "] found");
		   }

		
		
		NodeList textFNList = firstElement.getChildNodes();
		// Only the first child counts: <prot-words> foo </prot-words> gives "foo", while an
		// element as first child has a null value and yields null.
		if(textFNList.item(0) != null && textFNList.item(0).getNodeValue()!= null) {			
			return (textFNList.item(0)).getNodeValue().trim();
		}
		return null;
	}	
	
	private InputStream getPropertyFilePath(String fileName){
		InputStream is=null;
		try{
			// Looked up by its plain name at the classpath root. Returns null when the resource is
			// absent.
			is=this.getClass().getClassLoader().getResourceAsStream(fileName);
		}
		catch(Exception e){
  
		}
		return is;
	}
	

	
	public static Document loadDocument(InputStream inputStream) {
		
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Keep external entities and DTDs from being resolved
		try {
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException pce) {
		}
		
		// An unsupported feature throws ParserConfigurationException, which is ignored above, so
		// parsing goes on with the factory defaults.
		try {
			
			
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse (inputStream);
			// Normalising merges adjacent text nodes, so getFirstValue reads a single text child.
			doc.getDocumentElement ().normalize ();
			
			return doc;
			
			} catch (SAXParseException err) {
			System.out.println ("** Parsing error" + ", line " 
			     + err.getLineNumber () + ", uri " + err.getSystemId ());
				System.out.println(" " + err.getMessage ());
				
			}catch (SAXException e) {
			Exception x = e.getException ();
			((x == null) ? e : x).printStackTrace ();
			
			}catch (Throwable t) {
			System.out.println(" " + t.getMessage ());
			}
		
		
		// Every failure path ends here with null, which callers must handle.
		return null;
	}
	
	
	
}
