/*
 * Builds small Lucene sample indexes under target/indexes: a jobs index from the JOBS rows, a
 * synonym index, a spell-check dictionary, and an empty resume index. It also writes a
 * one-document index at each RESUME_INDEXES path that does not yet hold one. A synchronized static
 * flag makes repeat calls in the same JVM return at once. The flag is set only at the end, so a
 * call that throws leaves it false and the next call starts again.
 */
package com.quavero.search;

import com.quavero.search.analyzer.CustomAnalyzerWithWordDelemeter;

import java.io.File;
import java.io.StringReader;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.spell.PlainTextDictionary;
import org.apache.lucene.search.spell.SpellChecker;
import org.apache.lucene.store.FSDirectory;

/**
 * The host's part: builds the small sample indexes the local domains of searchconfig.xml read, and
 * the monthly resume indexes at the paths LuceneSearcherObject names, once per JVM. Run it before
 * the first LuceneSearcher is configured, as that loads LuceneSearcherObject.
 */
public class TestIndexes {
	static final String[] RESUME_INDEXES = { "/opt/indexes/resume/INDEXES/resumeindex1",
			"/opt/indexes/resume/INDEXES/resumeindex2", "/opt/indexes/resume/INDEXES/resumeindex0906",
			"/opt/indexes/resume/INDEXES/resumeindex1006", "/opt/indexes/resume/INDEXES/resumeindex1106",
			"/opt/indexes/resume/INDEXES/resumeindex1206", "/opt/indexes/resume/INDEXES/resumeindex0107",
			"/opt/indexes/resume/INDEXES/resumeindex0207", "/opt/indexes/resume/INDEXES/resumeindex0307",
			"/opt/indexes/resume/INDEXES/resumeindex0407", "/opt/indexes/resume/INDEXES/resumeindex0507",
			"/opt/indexes/resume/INDEXES/resumeindex0607", "/opt/indexes/resume/INDEXES/resumeindex0707",
			"/opt/indexes/resume/INDEXES/resumeindex0807", "/opt/indexes/resume/INDEXES/resumeindex0907",
			"/opt/indexes/resume/INDEXES/resumeindex1007", "/opt/indexes/resume/INDEXES/resumeindex1107",
			"/opt/indexes/resume/INDEXES/resumeindex1207", "/opt/indexes/resume/INDEXES/resumeindex0108",
			"/opt/indexes/resume/INDEXES/resumeindex0208", "/opt/indexes/resume/INDEXES/resumeindex0308",
			"/backup/indexes/resume/INDEXES/resumeindex0408", "/backup/indexes/resume/INDEXES/resumeindex0508" };

	// id, Title, ad_text, companyName, ExperienceMas, LocationCurrentMas, Source, PostDate
	static final String[][] JOBS = {
			{ "1", "Java Developer", "Java developer for J2EE web applications", "Acme", "C", "12", "campus", "20261201" },
			{ "2", "0rad Manager", "R and D manager for cplusplus products", "Zenith", "E", "12", "direct", "20261115" },
			{ "3", "Java Architect", "Senior java architect for banking", "Acme", "J", "34", "campus", "20261210" },
			{ "4", "Sales Executive", "Sales executive for business software", "Orbit", "B", "34", "direct", "20261020" },
			{ "5", "C0plus0plus Trainee", "Java trainee, fresher", "Zenith", "ONE", "56", "campus", "20261105" } };
	/**
	 * Column order matches the JOBS rows; position f in a row is stored under JOB_FIELDS[f].
	 */
	static final String[] JOB_FIELDS = { "id", "Title", "ad_text", "companyName", "ExperienceMas",
			"LocationCurrentMas", "Source", "PostDate" };

	/**
	 * Guarded by build's class lock; true only after every index has been written.
	 */
	private static boolean built = false;

	public static synchronized void build() throws Exception {
		if (built) {
			return;
		}
		// The create flag true replaces any index already at the path, so each build starts from
		// empty.
		IndexWriter writer = new IndexWriter("target/indexes/jobs", new CustomAnalyzerWithWordDelemeter(), true,
				IndexWriter.MaxFieldLength.UNLIMITED);
		for (int i = 0; i < JOBS.length; i++) {
			Document doc = new Document();
			for (int f = 0; f < JOB_FIELDS.length; f++) {
				// id, Source and PostDate are indexed as single untokenized terms for exact
				// matching and sorting, e.g. "campus" stays one term; the other columns go through
				// the analyzer.
				boolean keyword = f == 0 || f == 6 || f == 7;
				doc.add(new Field(JOB_FIELDS[f], JOBS[i][f], Field.Store.YES,
						keyword ? Field.Index.UN_TOKENIZED : Field.Index.TOKENIZED));
			}
			writer.addDocument(doc);
		}
		writer.close();

		writer = new IndexWriter("target/indexes/synonyms", new CustomAnalyzerWithWordDelemeter(), true,
				IndexWriter.MaxFieldLength.UNLIMITED);
		// In each row the first entry is the word and the rest are its synonyms, so "developer"
		// gets two syn fields.
		String[][] synonyms = { { "java", "j2ee" }, { "developer", "programmer", "engineer" }, { "manager", "lead" } };
		for (int i = 0; i < synonyms.length; i++) {
			Document doc = new Document();
			// The word is one untokenized term for exact lookup; synonyms are stored but not
			// indexed, so they can be read back but not searched.
			doc.add(new Field("word", synonyms[i][0], Field.Store.YES, Field.Index.UN_TOKENIZED));
			for (int s = 1; s < synonyms[i].length; s++) {
				doc.add(new Field("syn", synonyms[i][s], Field.Store.YES, Field.Index.NO));
			}
			writer.addDocument(doc);
		}
		writer.close();

		SpellChecker spell = new SpellChecker(FSDirectory.getDirectory("target/indexes/spell"));
		// Cleared first so the dictionary holds only the eight words below, not words from an
		// earlier run.
		spell.clearIndex();
		spell.indexDictionary(new PlainTextDictionary(new StringReader(
				"java\ndeveloper\nmanager\narchitect\nsales\nexecutive\ntrainee\nengineer\n")));

		writer = new IndexWriter("target/indexes/resume", new CustomAnalyzerWithWordDelemeter(), true,
				IndexWriter.MaxFieldLength.UNLIMITED);
		// Opened with create and closed at once, leaving a valid index with no documents.
		writer.close();
		for (int i = 0; i < RESUME_INDEXES.length; i++) {
			// An existing segments.gen marks an index already there, which is kept rather than
			// wiped by create.
			if (new File(RESUME_INDEXES[i], "segments.gen").exists()) {
				continue;
			}
			writer = new IndexWriter(RESUME_INDEXES[i], new CustomAnalyzerWithWordDelemeter(), true,
					IndexWriter.MaxFieldLength.UNLIMITED);
			Document doc = new Document();
			// The id is the directory's last name, e.g. resumeindex0408, so a hit shows which
			// monthly index it came from.
			doc.add(new Field("id", new File(RESUME_INDEXES[i]).getName(), Field.Store.YES, Field.Index.UN_TOKENIZED));
			doc.add(new Field("Title", "Java Developer resume", Field.Store.YES, Field.Index.TOKENIZED));
			doc.add(new Field("ad_text", "java developer with five years", Field.Store.YES, Field.Index.TOKENIZED));
			writer.addDocument(doc);
			writer.close();
		}
		built = true;
	}
}
