/*
 * Loads the search configuration once in a static initializer and exposes the parsed domains
 * through a singleton. The initializer finds searchconfig.xml on the class path and passes it to
 * DigesterDriver. Its rules create a SearchConfig and call addDomainsConfig for each domain.
 * Because the domain list is static, every instance sees the same domains, including the one
 * getInstance creates when parsing yielded null.
 */
package com.quavero.search.config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchConfig {
	protected static String search_config = "searchconfig.xml";
	protected static List domainsConfig = new ArrayList();
	private static SearchConfig searchConfig = null;
	static {

		try {

			InputStream in = null;
			DigesterDriver digester = new DigesterDriver();

			URL url = SearchConfig.class.getClassLoader().getResource(search_config);
			if (url != null) {
				System.out.println("GOT URL RESOURCE......" + url.toString());
				searchConfig = digester.digest(url.openStream());
			} else {
				System.out.println("TRYING FOR STREA.......");
				in = SearchConfig.class.getClassLoader().getResourceAsStream(search_config);
			}
			// Only the else branch assigns in, so this second parse and the debug print run only
			// when the URL lookup found nothing.
			if (in != null) {
				searchConfig = digester.digest(in);
				digester.print(searchConfig);
				System.out.println("GOT INPUT STREAM......");

			}
		} catch (Exception exc) {
			System.out.println("SEVERE ERROR IN STATIC BLOCK......" + exc.toString());
		}

	}

	synchronized public static SearchConfig getInstance() {
		if (searchConfig == null) {
			searchConfig = new SearchConfig();

		}
		return searchConfig;
	}

	public void addDomainsConfig(DomainConfig domainsConfig) {
		SearchConfig.domainsConfig.add(domainsConfig);
	}

	public List getDomainsConfig() {
		return domainsConfig;
	}

	/**
	 * Returns the first domain whose trimmed name equals the argument, or null when none matches;
	 * the argument must not be null.
	 */
	public DomainConfig getSpecificDomainConfig(String domain) {
		DomainConfig domainConfig = null;
		Iterator it = domainsConfig.iterator();
		while (it.hasNext()) {
			domainConfig = (DomainConfig) it.next();
			if (domain.equals(domainConfig.getName().trim()))
				return domainConfig;
		}
		return null;
	}

}
