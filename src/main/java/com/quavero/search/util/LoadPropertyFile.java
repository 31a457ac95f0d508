package com.quavero.search.util;

import java.io.InputStream;
import java.util.Properties;

public class LoadPropertyFile {
	/**
	 * Loads the property set of that name, PropertyFiles/<name>.properties on the classpath.
	 * Returns null after printing the error when the file cannot be read.
	 */
	public Properties getProperty(String propertyName){
		Properties properties = new Properties();
		try {
			InputStream in = new Utility().getPropertyFilePath(propertyName + ".properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			System.out.println("Could not load property file " + propertyName + " : " + e);
			return null;
		}
		return properties;
	}

}
