package com.quavero.search.util;

import java.io.InputStream;

public class Utility {

    /**
     * Opens PropertyFiles/fileName from the classpath. Returns null when the resource is absent,
     * since getResourceAsStream yields null, or when the lookup throws.
     */
    public InputStream getPropertyFilePath(String fileName) {
        InputStream is = null;  
        try {   
            is = this.getClass().getClassLoader().getResourceAsStream("PropertyFiles/" + fileName);
            
        } catch (Exception ex) {
            System.out.println("getPropertyFilePath() EXCEPTION filePATH in UTILITY " + ex);
        }
        return is;
    }

    public String getFilePath(String fileName) {
        String filePath=null;  
        try {           
            filePath = this.getClass().getClassLoader().getResource("PropertyFiles/" + fileName).toString();
            // Drops the first five characters, the "file:" scheme, so
            // "file:/app/PropertyFiles/a.properties" becomes "/app/PropertyFiles/a.properties".
            filePath = filePath.substring(5, filePath.length());
        } catch (Exception ex) {
            System.out.println("getFilePath() EXCEPTION filePATH in UTILITY " + ex);
        }
        return filePath;
    }
}
