package com.quavero.search.analyzer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Splits a token into parts at each character that is neither letter nor digit, and between
 * letters and digits; a token of one part passes unchanged. Non-zero flags choose what is emitted:
 * the letter parts, the digit parts, each run of two or more adjacent letter or digit parts joined,
 * and all parts joined. "sap-r3" gives "sapr" and "sapr3" with catenateWords and catenateAll.
 * A form already emitted for the same token is not emitted again. The first form keeps the token's
 * position increment, the others get 0.
 */
public class WordDelimiterFilter extends TokenFilter {
	private int generateWordParts;
	private int generateNumberParts;
	private int catenateWords;
	private int catenateNumbers;
	private int catenateAll;
	private LinkedList queue = new LinkedList();

	public WordDelimiterFilter(TokenStream in, int generateWordParts, int generateNumberParts,
			int catenateWords, int catenateNumbers, int catenateAll) {
		super(in);
		this.generateWordParts = generateWordParts;
		this.generateNumberParts = generateNumberParts;
		this.catenateWords = catenateWords;
		this.catenateNumbers = catenateNumbers;
		this.catenateAll = catenateAll;
	}

	public Token next(Token reusableToken) throws IOException {
		while (queue.isEmpty()) {
			Token token = input.next(reusableToken);
			if (token == null) {
				return null;
			}
			List parts = split(token.term());
			if (parts.size() < 2) {
				return token;
			}
			emitForms(token, parts);
		}
		return (Token) queue.removeFirst();
	}

	/**
	 * Returns each part as {start, end} within the text.
	 */
	private static List split(String text) {
		List parts = new ArrayList();
		int start = -1;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			boolean alnum = Character.isLetterOrDigit(c);
			if (start >= 0 && (!alnum || Character.isDigit(text.charAt(start)) != Character.isDigit(c))) {
				parts.add(new int[] { start, i });
				start = -1;
			}
			if (start < 0 && alnum) {
				start = i;
			}
		}
		return parts;
	}

	private void emitForms(Token token, List parts) {
		String text = token.term();
		List forms = new ArrayList();
		int runStart = 0;
		for (int i = 1; i <= parts.size(); i++) {
			boolean digits = Character.isDigit(text.charAt(((int[]) parts.get(runStart))[0]));
			if (i < parts.size() && Character.isDigit(text.charAt(((int[]) parts.get(i))[0])) == digits) {
				continue;
			}
			// parts runStart .. i-1 form one run of the same type
			for (int j = runStart; j < i; j++) {
				if ((digits ? generateNumberParts : generateWordParts) != 0) {
					add(token, parts, j, j + 1, forms);
				}
			}
			if (i - runStart > 1 && (digits ? catenateNumbers : catenateWords) != 0) {
				add(token, parts, runStart, i, forms);
			}
			runStart = i;
		}
		if (catenateAll != 0) {
			add(token, parts, 0, parts.size(), forms);
		}
	}

	/**
	 * Queues parts from .. to-1 joined, unless that form was queued already for this token.
	 */
	private void add(Token token, List parts, int from, int to, List forms) {
		String text = token.term();
		StringBuffer joined = new StringBuffer();
		for (int i = from; i < to; i++) {
			int[] part = (int[]) parts.get(i);
			joined.append(text.substring(part[0], part[1]));
		}
		String form = joined.toString();
		if (forms.contains(form)) {
			return;
		}
		Token t = new Token(token.startOffset() + ((int[]) parts.get(from))[0],
				token.startOffset() + ((int[]) parts.get(to - 1))[1]);
		t.setTermBuffer(form);
		t.setType(token.type());
		t.setPositionIncrement(forms.isEmpty() ? token.getPositionIncrement() : 0);
		forms.add(form);
		queue.add(t);
	}
}
