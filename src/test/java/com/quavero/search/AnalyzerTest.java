package com.quavero.search;

import static org.junit.Assert.assertEquals;

import com.quavero.search.analyzer.CustomAnalyzerWithWordDelemeter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.junit.Test;

public class AnalyzerTest {

	static List terms(String text) throws Exception {
		TokenStream ts = new CustomAnalyzerWithWordDelemeter().tokenStream("f", new StringReader(text));
		List terms = new ArrayList();
		Token t = new Token();
		while ((t = ts.next(t)) != null) {
			terms.add(t.term() + (t.getPositionIncrement() == 0 ? "@0" : ""));
		}
		return terms;
	}

	@Test
	public void analyzesJobText() throws Exception {
		// stop words (any case) and the special forms go, AT&T and 500-42 are joined, plurals are
		// stemmed, protected "sales" and "business" stay, sap-r3 gives both joins at one position
		assertEquals("[manag, att, engin, was, 50042, sales, business, sapr, sapr3@0, j2ee, java]",
				terms("The Managers of AT&T Be engineers WAS wAs 500-42 and Sales Business SAP-R3 J2EE java").toString());
	}
}
