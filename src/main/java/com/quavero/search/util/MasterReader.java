/*
 * Loads MagicSearch.xml from the classpath once, during class initialization, and keeps a static
 * map from each top-level entry's name to its code-to-value search parameters. Callers read it
 * through getMap, which returns null for an unknown name.
 */
package com.quavero.search.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class MasterReader
{
	static Map masterMap = null;
	static SAXBuilder builder = new SAXBuilder();
	static Document doc = null;
	static 
	{
		System.out.println("Start reading XML");
		try
		{			
			// If parsing fails, doc stays null and getRootElement below throws, so class
			// initialization fails.
			doc = builder.build(getXml());
		}catch(JDOMException e)
		{
			System.out.println("Error in XML file->"+e);
			e.printStackTrace();			
		}catch(IOException e)
		{
			System.out.println("Problem in reading Xml Document->"+e);
		}
		System.out.println("End reading XML");
		masterMap = new HashMap();
		System.out.println("Start parsing XML");
		Element root = doc.getRootElement();
		readXML(root);
		System.out.println("End parsing XML");
	}

	static void readXML(Element root)
	{
		List docs = root.getChildren();
		Iterator iterator = docs.iterator();
		while(iterator.hasNext())
		{
			Element field = (Element)iterator.next();
			String name = field.getChild("name").getText();
			Element searchParam = field.getChild("search-param");
			List fieldList = searchParam.getChildren();
			// LinkedHashMap keeps codes in document order; codes and values are trimmed, and a
			// repeated code or entry name keeps the last one read.
			HashMap docElement = new LinkedHashMap();
			Iterator itrField = fieldList.iterator();
			while(itrField.hasNext())
			{
				Element child = (Element)itrField.next();
				String code = child.getChild("code").getText().trim();
				String value = child.getChild("value").getText().trim();
				docElement.put(code, value);
			}
			masterMap.put(name, docElement);
		}
	}
	static InputStream getXml()
	{
		return MasterReader.class.getClassLoader().getResourceAsStream("MagicSearch.xml");
	}
	public static Map getMap(String key)
	{
		return (Map)masterMap.get(key);
	}
}
