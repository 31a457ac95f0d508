package com.quavero.search.util;

import java.util.Properties;

public class LoadPropertyFile {
	/**
	 * Always returns null, whatever name is given.
	 */
	public Properties getProperty(String propertyName){
		return null;
	}

}
