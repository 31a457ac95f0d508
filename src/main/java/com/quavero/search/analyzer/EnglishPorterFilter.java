package com.quavero.search.analyzer;

import java.io.IOException;
import java.util.Set;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.tartarus.snowball.ext.EnglishStemmer;

/**
 * Replaces each token by its English (Porter2) stem, except tokens whose text is in
 * protectedWords, which pass unchanged.
 */
public class EnglishPorterFilter extends TokenFilter {
	private Set protectedWords;
	private EnglishStemmer stemmer = new EnglishStemmer();

	public EnglishPorterFilter(TokenStream in, Set protectedWords) {
		super(in);
		this.protectedWords = protectedWords;
	}

	public Token next(Token reusableToken) throws IOException {
		Token token = input.next(reusableToken);
		if (token == null) {
			return null;
		}
		String text = token.term();
		if (protectedWords == null || !protectedWords.contains(text)) {
			stemmer.setCurrent(text);
			stemmer.stem();
			token.setTermBuffer(stemmer.getCurrent());
		}
		return token;
	}
}
