package com.quavero.search;

import java.util.List;
import java.util.Map;

public interface VisualSearcher {
	/**
	 * Top lists and lookups return at most size values; suggestions take a prefix and a count.
	 */
	public List<String> getTopSkills(Type type, int size);
	
	public List<String> getTopRoles(Type type, int size);
	
	public Map<String,List<String>> getSkills(List<String> skills, Type type, int size);
	
	public Map<String,List<String>> getRoles(List<String> roles, Type type, int size);
	
	public List<String> getSugestion(String prefix, Type type, int count);
}
