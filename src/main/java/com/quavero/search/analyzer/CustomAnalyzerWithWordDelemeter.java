/*
 * Builds the token chain for text: standard tokenizing, stop-word removal, lowercasing,
 * word-delimiter splitting, then Porter stemming of all but protected words. The constructors only
 * fill the two word sets that tokenStream reads.
 */
package com.quavero.search.analyzer;

import com.quavero.search.util.SearchConstants;

import java.io.Reader;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Custom analyzer: standard tokenizing, stop word removal, lower casing,
 * word delimiter splitting and Porter stemming that skips protected words.
 */
public class CustomAnalyzerWithWordDelemeter extends Analyzer 
{
	private Set stopSet;
	private Set protectedWords;
	
	public CustomAnalyzerWithWordDelemeter()
	{
		this(SearchConstants.ENGLISH_STOP_WORDS, SearchConstants.PROT_WORDS);
	}
	
    public CustomAnalyzerWithWordDelemeter(String prot) 
    {
    	this(SearchConstants.ENGLISH_STOP_WORDS, prot);
    }
    
    public CustomAnalyzerWithWordDelemeter(String[] stopWords) 
    {
    	this(stopWords, SearchConstants.PROT_WORDS);
    }
    
    // prot is a comma separated list of words that are not stemmed
    public CustomAnalyzerWithWordDelemeter(String[] stopWords, String prot) 
    {
        // Stop words match ignoring case, because this filter runs before lowercasing.
        stopSet = StopFilter.makeStopSet(stopWords, true);
        // Each entry is taken exactly as written between commas, spaces included.
        protectedWords = StopFilter.makeStopSet(prot.split(","));
    }

    public final TokenStream tokenStream(String fieldName, Reader reader) 
    {
        TokenStream result = new StandardTokenizer(reader);
        result = new StopFilter(result, stopSet, true);
        // Special stop words match with exact case, as tokens are not yet lowercased.
        result = new StopFilter(result, SearchConstants.SPECIAL_STOP_WORDS, false);
        result = new LowerCaseFilter(result);
        result = new WordDelimiterFilter(result, 0, 0, 1, 1, 1);
        // Stemming runs last so split parts are stemmed too; protected words pass unchanged.
        result = new EnglishPorterFilter(result, protectedWords);
        return result;
    }
	
}
