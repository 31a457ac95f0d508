package com.quavero.search.highlight;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.search.highlight.Fragmenter;

/**
 * Starts a new fragment every fragsize characters, and also where a token's position increment is
 * above INCREMENT_THRESHOLD, the gap between the values of a multi-valued field.
 */
public class GapFragmenter implements Fragmenter {
	public static final int INCREMENT_THRESHOLD = 50;
	private int fragsize;
	private int fragStart;

	public GapFragmenter(int fragsize) {
		this.fragsize = fragsize;
	}

	public void start(String originalText) {
		fragStart = 0;
	}

	public boolean isNewFragment(Token token) {
		boolean isNew = token.endOffset() >= fragStart + fragsize
				|| token.getPositionIncrement() > INCREMENT_THRESHOLD;
		if (isNew) {
			fragStart = token.startOffset();
		}
		return isNew;
	}
}
