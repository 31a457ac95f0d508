/*
 * Declares an empty class with no fields or methods.
 */
package com.quavero.search.config;

public class ConfigurationManager {

}
