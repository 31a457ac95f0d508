/*
 * Turns placeholder tokens in a search string back into the text they stand for, using pairs of
 * parallel arrays in which the code at index i maps to the replacement at the same index.
 * pharseWords and stopWords replace substrings anywhere in the text through the case-insensitive
 * replaceAll. specificFieldWords and specificWords replace whole tokens and rebuild the string
 * from its tokens.
 */
package com.quavero.search.depr;

import java.util.StringTokenizer;

public class StopWordsEliminationReverse {

	static String[] replacement = new String[] {"AS-400","as 400","as400","as /400","as -400", "as / 400", "R&D", "R & D", "Research & Development","Research&Development", "AT&T","*","-","&"};

	/**
	 * Where a code appears more than once, only its first entry takes effect: pharseWords replaces
	 * every occurrence at that index, so later entries find nothing. "0as4" therefore becomes
	 * "AS-400" and "0rad" becomes "R&D".
	 */
	static String[] actual = new String[] {"0as4", "0as4","0as4","0as4", "0as4","0as4", "0rad", "0rad", "0rad", "0rad","0att","0star","0hyph","0amp"};
			
	static String[] spec_field_word_Replacement = new String[] {"WAS","AS","AT","BE","IT","A"};
	
	static String[] spec_field_word = new String[] {"0was","0as","0at","0be","0it","0a"};
	
	static String[] stop_word_Replacement = new String[] {"+","#",".","/"};
	
	static String[] stop_word = new String[] {"0plus","0hash","0dot","0slash"};
	
	static String[] specific_word_Replacement = new String[] {"WAS","BE","IT"};
	
	static String[] specific_word = new String[] {"0was","0be","0it"};
	
	
	public static void main(String[] args) {
		new StopWordsEliminationReverse();
	}
	
	public static String pharseWords(String exact){
		String duplicate = exact;
		for (int i = 0; i < actual.length; i++) {
			if (exact.indexOf(actual[i]) != -1 || exact.indexOf(actual[i].toLowerCase()) != -1) {
				exact = replaceAll(exact, actual[i].toLowerCase(),replacement[i]);
			}
		}
		return exact;
	}

	/**
	 * The match ignores case, so "0AS" and "0as" both become "AS". The output starts with a space
	 * and joins tokens with single spaces, so commas, tabs and newlines are lost: "0as java,0it"
	 * gives " AS java IT".
	 */
	public static String specificFieldWords(String exact) {
		StringTokenizer st = new StringTokenizer(exact, " , \t \n");
		String token = "";
		int k = 0;
		boolean flag = false;
		String str = "";
		while (st.hasMoreTokens()) {
			k = 0;
			flag = false;
			token = st.nextToken();
			for(k=0;k<spec_field_word.length;k++){
			  if(token.equalsIgnoreCase(spec_field_word[k])){
			  str = str +" "+spec_field_word_Replacement[k];
			  flag =  true;
			  break;
			  }
			}
			
			if(!flag){
			  str = str+" "+token;
			}
		}
		return str;	
	}
	
	public static String specificWords(String exact) {
		// Matching is case-sensitive and "." is also a delimiter, so dots are dropped from the
		// output.
		StringTokenizer st = new StringTokenizer(exact, " , \t \n .");
		String token = "";
		int k = 0;
		boolean flag = false;
		String str = "";
		while (st.hasMoreTokens()) {
			k = 0;
			flag = false;
			token = st.nextToken();
			for(k=0;k<specific_word.length;k++){
			  if(token.equals(specific_word[k])){
			  str = str +" "+specific_word_Replacement[k];
			  flag =  true;
			  break;
			  }
			}
			if(!flag){
			  str = str+" "+token;
			}
			
		}
		return str;	
	}
	
	public static String stopWords(String exact) { 
		for (int i = 0; i < stop_word.length; i++) {
			if (exact.indexOf(stop_word[i]) != -1 || exact.indexOf(stop_word[i].toLowerCase()) != -1) {
				exact = replaceAll(exact, stop_word[i].toLowerCase(),stop_word_Replacement[i]);
			}
		}
		return exact;
	}
	
	/**
	 * oldStr must be lower case, because only the text is lowercased before searching.
	 * replaceAll("x0PLUSy", "0plus", "+") gives "x+y", with the text around each match copied from
	 * the original. An empty result falls back to the input unchanged.
	 */
	public static String replaceAll(String toSearchIn, String oldStr,
			String newStr) {
		int fromIndex = 0;
		String newString = "";
		int oldStrLen = oldStr.length();
		String str = "";

		// search case-insensitively, but copy the untouched text from the original
		String lowerCaseText = toSearchIn.toLowerCase();
		int start = lowerCaseText.indexOf(oldStr, fromIndex);

		while (start >= 0) {
			if (fromIndex < lowerCaseText.length()) {
				str = toSearchIn.substring(fromIndex, start);
				newString = newString + str + newStr;
				fromIndex = start + oldStrLen;
				start = lowerCaseText.indexOf(oldStr, fromIndex);
			}
		}

		if (fromIndex < toSearchIn.length()) {
			newString = newString
					+ toSearchIn.substring(fromIndex, toSearchIn.length());
		}

		newString = ((newString != null) && !"".equals(newString)) ? newString
				: toSearchIn;

		return newString;
	}

}
