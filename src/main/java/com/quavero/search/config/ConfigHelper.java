/*
 * Looks up a domain's settings by name and returns its configured search implementation class
 * name, logging both to standard output.
 */
package com.quavero.search.config;

public class ConfigHelper{
		
	public String getDomainSearchClass(String domain) {
		SearchConfig searchConfig = SearchConfig.getInstance();
		DomainConfig domainCfg = searchConfig.getSpecificDomainConfig(domain);
		System.out.println("DOMAIN........"+domain);
		
		String className = domainCfg.getSearchImplClass();
		System.out.println("className ===== "+className);
		return className;
	}
	
}
