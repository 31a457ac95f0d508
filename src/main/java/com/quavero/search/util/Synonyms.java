package com.quavero.search.util;

import java.util.ArrayList;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;

/**
 * Looks words up in a synonym index laid out as Lucene's WordNet contrib builds it: one document
 * per word, an untokenized field "word" and stored "syn" values.
 */
public class Synonyms {

	/**
	 * Returns the word followed by its synonyms, or an empty list when the word has no document or
	 * the index cannot be opened.
	 */
	public static ArrayList getSynonyms(String indexDir, String word) {
		ArrayList synList = new ArrayList();
		IndexSearcher searcher = null;
		try {
			searcher = new IndexSearcher(indexDir);
			Hits hits = searcher.search(new TermQuery(new Term("word", word)));
			if (hits.length() > 0) {
				synList.add(word);
				String[] syns = hits.doc(0).getValues("syn");
				for (int i = 0; syns != null && i < syns.length; i++) {
					synList.add(syns[i]);
				}
			}
		} catch (Exception e) {
			System.out.println("Synonym lookup failed for '" + word + "' in " + indexDir + " : " + e);
		} finally {
			try {
				if (searcher != null) {
					searcher.close();
				}
			} catch (Exception x) {
			}
		}
		return synList;
	}
}
