package com.quavero.search;

import java.util.List;
import java.util.Map;

public interface VisualSearcher {
	/**
	 * Top lists and lookups are limited by a number of years; suggestions by a prefix and count.
	 */
	public List<String> getTopSkills(Type type, int years);
	
	public List<String> getTopRoles(Type type, int years);
	
	public Map<String,List<String>> getSkills(List<String> skills, Type type, int years);
	
	public Map<String,List<String>> getRoles(List<String> roles, Type type, int years);
	
	public List<String> getSugestion(String prefix, Type type, int count);
}
