package com.quavero.search.highlight;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Passes tokens on in start-offset order within a window of windowSize tokens, so the
 * highlighter reads them in text order. Tokens with the same start keep their input order.
 */
public class TokenOrderingFilter extends TokenFilter {
	private int windowSize;
	private LinkedList queue = new LinkedList();
	private boolean done = false;

	public TokenOrderingFilter(TokenStream in, int windowSize) {
		super(in);
		this.windowSize = windowSize;
	}

	public Token next(Token reusableToken) throws IOException {
		while (!done && queue.size() < windowSize) {
			Token token = input.next(reusableToken);
			if (token == null) {
				done = true;
				break;
			}
			token = (Token) token.clone();
			int i = queue.size();
			while (i > 0 && ((Token) queue.get(i - 1)).startOffset() > token.startOffset()) {
				i--;
			}
			queue.add(i, token);
		}
		return queue.isEmpty() ? null : (Token) queue.removeFirst();
	}
}
