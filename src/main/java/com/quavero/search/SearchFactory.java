package com.quavero.search;

import com.quavero.search.config.ConfigHelper;

/**
 * Factory class to get the appropriate searcher for a domain. 
 */
public abstract class SearchFactory {

	/**
	 * Get the Searcher instance required for the specified domain.
	 * 
	 * @param domain
	 * Domain name whose configured search class is loaded.
	 * 
	 * @return
	 * An instance of the searcher class for the domain, return null if class cannot be 
	 * loaded or initialized.
	 */
	public static Searcher getSearcherInstance(String domain)
	{
		Searcher searcher = null;
		Class searchClass = null;
		String className = null;
		try
		{
			ConfigHelper config = new ConfigHelper();
			className = config.getDomainSearchClass(domain);
			// The class name comes from the domain configuration; the class needs a public
			// no-argument constructor and must implement Searcher.
			searchClass = Class.forName(className);
			searcher = (Searcher) searchClass.newInstance();
			searcher.configure(domain);
		}
		catch(ClassNotFoundException cnfe)
		{
			System.out.println("SEVERE PROBLEM........Could not load class '"+className+"'");
			cnfe.printStackTrace();
		}
		catch(Exception ex)
		{
			System.out.println("Exception occurred while initializing Searcher of type : "+className);
			ex.printStackTrace();
		}
		
		// Returns null if loading, creating or configuring fails; errors are only printed, so
		// callers must check for null.
		return searcher;
	}
	
}
