package com.quavero.search;

import com.quavero.search.config.DomainConfig;
import com.quavero.search.util.JsonFormatter;
import com.quavero.search.util.XMLFormatter;

import java.io.InputStream;

/**
 * Converts a Search-Response from Lucene to (a) Customized XML, (b) JSON
 * 
 */
public abstract class Formatter 
{
	public abstract SearchResults format(InputStream in, DomainConfig config);
	public abstract SearchResults format(String resp, DomainConfig config);
	
	/**
	 * Get a Formatter instance for the required format.
	 * 
	 * @param format
	 * 				'json' for JSON formatter else returns an XML formatter.
	 */
	public static Formatter getResponseFormatter(String format)
	{
		// Case is ignored and a null format is accepted; any value other than "json", null
		// included, yields an XML formatter.
		if("json".equalsIgnoreCase(format))
		{
			return new JsonFormatter();
		}
		else
		{
			return new XMLFormatter();
		}
	}
}
