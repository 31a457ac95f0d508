/*
 * Opens 23 on-disk Lucene indexes once, when the class is first loaded, and exposes seven shared
 * MultiSearcher instances, each spanning a different subset of those indexes. The static
 * initializer resolves each path to a Directory, then builds every subset as an array of
 * IndexSearchers and wraps it in a MultiSearcher stored in a static field. The seven getters only
 * hand back those fields, so calling any of them first forces the initializer to run. The
 * searchers are never reopened or closed here, so index changes made after loading are not seen
 * through them.
 */
package com.quavero.search.impl;

import java.io.Serializable;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Instances carry no state, because all fields are static, so serializing an instance writes
 * nothing about the searchers.
 */
public class LuceneSearcherObject implements Serializable {
	/**
	 * Each field stays null until the static block assigns it, and stays null for good if the
	 * block fails before reaching its assignment.
	 */
	private static MultiSearcher searcher1 = null;
	private static MultiSearcher searcher2 = null;
	private static MultiSearcher searcher3 = null;
	private static MultiSearcher searcher4 = null;
	private static MultiSearcher searcher5 = null;
	private static MultiSearcher searcher6 = null;
	private static MultiSearcher searcher7 = null;

	static {
		// One try covers the whole build, so the first failing open or construction skips every
		// later step.
		try {
			System.out
					.println("########## EMPLOYER SEARCHER GETTING INITIALIZED ###########################");
			// Indexes 1 to 21 are read from one directory tree and indexes 22 and 23 from another;
			// each name is used as given to locate its index.
			String indexName1 = "/opt/indexes/resume/INDEXES/resumeindex1";
			String indexName2 = "/opt/indexes/resume/INDEXES/resumeindex2";
			String indexName3 = "/opt/indexes/resume/INDEXES/resumeindex0906";
			String indexName4 = "/opt/indexes/resume/INDEXES/resumeindex1006";
			String indexName5 = "/opt/indexes/resume/INDEXES/resumeindex1106";
			String indexName6 = "/opt/indexes/resume/INDEXES/resumeindex1206";
			String indexName7 = "/opt/indexes/resume/INDEXES/resumeindex0107";
			String indexName8 = "/opt/indexes/resume/INDEXES/resumeindex0207";
			String indexName9 = "/opt/indexes/resume/INDEXES/resumeindex0307";
			String indexName10 = "/opt/indexes/resume/INDEXES/resumeindex0407";
			String indexName11 = "/opt/indexes/resume/INDEXES/resumeindex0507";
			String indexName12 = "/opt/indexes/resume/INDEXES/resumeindex0607";
			String indexName13 = "/opt/indexes/resume/INDEXES/resumeindex0707";
			String indexName14 = "/opt/indexes/resume/INDEXES/resumeindex0807";
			String indexName15 = "/opt/indexes/resume/INDEXES/resumeindex0907";
			String indexName16 = "/opt/indexes/resume/INDEXES/resumeindex1007";
			String indexName17 = "/opt/indexes/resume/INDEXES/resumeindex1107";
			String indexName18 = "/opt/indexes/resume/INDEXES/resumeindex1207";
			String indexName19 = "/opt/indexes/resume/INDEXES/resumeindex0108";
			String indexName20 = "/opt/indexes/resume/INDEXES/resumeindex0208";
			String indexName21 = "/opt/indexes/resume/INDEXES/resumeindex0308";
			String indexName22 = "/backup/indexes/resume/INDEXES/resumeindex0408";
			String indexName23 = "/backup/indexes/resume/INDEXES/resumeindex0508";
			// Directory handles are created once and shared; each subset below opens its own
			// IndexReader on them, so a directory used by several subsets gets several readers.
			Directory fsDir1 = null, fsDir2 = null, fsDir3 = null, fsDir4 = null, fsDir5 = null, fsDir6 = null, fsDir7 = null, fsDir8 = null, fsDir9 = null, fsDir10 = null, fsDir11 = null, fsDir12 = null, fsDir13 = null, fsDir14 = null, fsDir15 = null, fsDir16 = null, fsDir17 = null, fsDir18 = null, fsDir19 = null, fsDir20 = null, fsDir21 = null, fsDir22 = null, fsDir23 = null;
			fsDir1 = FSDirectory.getDirectory(indexName1);
			fsDir2 = FSDirectory.getDirectory(indexName2);
			fsDir3 = FSDirectory.getDirectory(indexName3);
			fsDir4 = FSDirectory.getDirectory(indexName4);
			fsDir5 = FSDirectory.getDirectory(indexName5);
			fsDir6 = FSDirectory.getDirectory(indexName6);
			fsDir7 = FSDirectory.getDirectory(indexName7);
			fsDir8 = FSDirectory.getDirectory(indexName8);
			fsDir9 = FSDirectory.getDirectory(indexName9);
			fsDir10 = FSDirectory.getDirectory(indexName10);
			fsDir11 = FSDirectory.getDirectory(indexName11);
			fsDir12 = FSDirectory.getDirectory(indexName12);
			fsDir13 = FSDirectory.getDirectory(indexName13);
			fsDir14 = FSDirectory.getDirectory(indexName14);
			fsDir15 = FSDirectory.getDirectory(indexName15);
			fsDir16 = FSDirectory.getDirectory(indexName16);
			fsDir17 = FSDirectory.getDirectory(indexName17);
			fsDir18 = FSDirectory.getDirectory(indexName18);
			fsDir19 = FSDirectory.getDirectory(indexName19);
			fsDir20 = FSDirectory.getDirectory(indexName20);
			fsDir21 = FSDirectory.getDirectory(indexName21);
			fsDir22 = FSDirectory.getDirectory(indexName22);
			fsDir23 = FSDirectory.getDirectory(indexName23);

			// Every subset array begins with the highest-numbered directory it uses and counts
			// down to the lowest.
			Searcher[] searchers1 = null;
			Searcher[] searchers2 = null;
			Searcher[] searchers3 = null;
			Searcher[] searchers4 = null;
			Searcher[] searchers5 = null;
			Searcher[] searchers6 = null;
			Searcher[] searchers7 = null;

			System.out.println("########## EMPLOYER 1111");
			// Searcher 1 covers all 23 directories, from fsDir23 at slot 0 down to fsDir1 at slot
			// 22.
			searchers1 = new Searcher[23];
			searchers1[0] = new IndexSearcher(IndexReader.open(fsDir23));
			searchers1[1] = new IndexSearcher(IndexReader.open(fsDir22));
			searchers1[2] = new IndexSearcher(IndexReader.open(fsDir21));
			searchers1[3] = new IndexSearcher(IndexReader.open(fsDir20));
			searchers1[4] = new IndexSearcher(IndexReader.open(fsDir19));
			searchers1[5] = new IndexSearcher(IndexReader.open(fsDir18));
			searchers1[6] = new IndexSearcher(IndexReader.open(fsDir17));
			searchers1[7] = new IndexSearcher(IndexReader.open(fsDir16));
			searchers1[8] = new IndexSearcher(IndexReader.open(fsDir15));
			searchers1[9] = new IndexSearcher(IndexReader.open(fsDir14));
			searchers1[10] = new IndexSearcher(IndexReader.open(fsDir13));
			searchers1[11] = new IndexSearcher(IndexReader.open(fsDir12));
			searchers1[12] = new IndexSearcher(IndexReader.open(fsDir11));
			searchers1[13] = new IndexSearcher(IndexReader.open(fsDir10));
			searchers1[14] = new IndexSearcher(IndexReader.open(fsDir9));
			searchers1[15] = new IndexSearcher(IndexReader.open(fsDir8));
			searchers1[16] = new IndexSearcher(IndexReader.open(fsDir7));
			searchers1[17] = new IndexSearcher(IndexReader.open(fsDir6));
			searchers1[18] = new IndexSearcher(IndexReader.open(fsDir5));
			searchers1[19] = new IndexSearcher(IndexReader.open(fsDir4));
			searchers1[20] = new IndexSearcher(IndexReader.open(fsDir3));
			searchers1[21] = new IndexSearcher(IndexReader.open(fsDir2));
			searchers1[22] = new IndexSearcher(IndexReader.open(fsDir1));
			// MultiSearcher runs a query against every sub-searcher in the array and merges their
			// hits into one result.
			searcher1 = new MultiSearcher(searchers1);

			System.out.println("########## EMPLOYER 122211");
			// Searcher 2 covers only the two highest-numbered directories, fsDir23 and fsDir22.
			searchers2 = new Searcher[2];
			searchers2[0] = new IndexSearcher(IndexReader.open(fsDir23));
			searchers2[1] = new IndexSearcher(IndexReader.open(fsDir22));
			searcher2 = new MultiSearcher(searchers2);

			System.out.println("########## EMPLOYER 13333111");
			// Searcher 3 widens the range to four directories, fsDir23 down to fsDir20.
			searchers3 = new Searcher[4];
			searchers3[0] = new IndexSearcher(IndexReader.open(fsDir23));
			searchers3[1] = new IndexSearcher(IndexReader.open(fsDir22));
			searchers3[2] = new IndexSearcher(IndexReader.open(fsDir21));
			searchers3[3] = new IndexSearcher(IndexReader.open(fsDir20));
			searcher3 = new MultiSearcher(searchers3);

			System.out.println("########## EMPLOYER 14444111");
			// Searcher 4 covers seven directories, fsDir23 down to fsDir17.
			searchers4 = new Searcher[7];
			searchers4[0] = new IndexSearcher(IndexReader.open(fsDir23));
			searchers4[1] = new IndexSearcher(IndexReader.open(fsDir22));
			searchers4[2] = new IndexSearcher(IndexReader.open(fsDir21));
			searchers4[3] = new IndexSearcher(IndexReader.open(fsDir20));
			searchers4[4] = new IndexSearcher(IndexReader.open(fsDir19));
			searchers4[5] = new IndexSearcher(IndexReader.open(fsDir18));
			searchers4[6] = new IndexSearcher(IndexReader.open(fsDir17));
			searcher4 = new MultiSearcher(searchers4);

			System.out.println("########## EMPLOYER 555");
			// Searcher 5 covers ten directories, fsDir23 down to fsDir14.
			searchers5 = new Searcher[10];
			searchers5[0] = new IndexSearcher(IndexReader.open(fsDir23));
			searchers5[1] = new IndexSearcher(IndexReader.open(fsDir22));
			searchers5[2] = new IndexSearcher(IndexReader.open(fsDir21));
			searchers5[3] = new IndexSearcher(IndexReader.open(fsDir20));
			searchers5[4] = new IndexSearcher(IndexReader.open(fsDir19));
			searchers5[5] = new IndexSearcher(IndexReader.open(fsDir18));
			searchers5[6] = new IndexSearcher(IndexReader.open(fsDir17));
			searchers5[7] = new IndexSearcher(IndexReader.open(fsDir16));
			searchers5[8] = new IndexSearcher(IndexReader.open(fsDir15));
			searchers5[9] = new IndexSearcher(IndexReader.open(fsDir14));
			searcher5 = new MultiSearcher(searchers5);

			System.out.println("########## EMPLOYER 116611");
			// Searcher 6 covers thirteen directories, fsDir23 down to fsDir11. Searchers 1 through
			// 6 all start at fsDir23, so that directory alone gets six readers.
			searchers6 = new Searcher[13];
			searchers6[0] = new IndexSearcher(IndexReader.open(fsDir23));
			searchers6[1] = new IndexSearcher(IndexReader.open(fsDir22));
			searchers6[2] = new IndexSearcher(IndexReader.open(fsDir21));
			searchers6[3] = new IndexSearcher(IndexReader.open(fsDir20));
			searchers6[4] = new IndexSearcher(IndexReader.open(fsDir19));
			searchers6[5] = new IndexSearcher(IndexReader.open(fsDir18));
			searchers6[6] = new IndexSearcher(IndexReader.open(fsDir17));
			searchers6[7] = new IndexSearcher(IndexReader.open(fsDir16));
			searchers6[8] = new IndexSearcher(IndexReader.open(fsDir15));
			searchers6[9] = new IndexSearcher(IndexReader.open(fsDir14));
			searchers6[10] = new IndexSearcher(IndexReader.open(fsDir13));
			searchers6[11] = new IndexSearcher(IndexReader.open(fsDir12));
			searchers6[12] = new IndexSearcher(IndexReader.open(fsDir11));
			searcher6 = new MultiSearcher(searchers6);

			System.out.println("########## EMPLOYER 177111");
			// Searcher 7 covers the lower eleven directories, fsDir11 down to fsDir1. With
			// searcher 6 it spans all 23, and fsDir11 appears in both. Across the seven subsets
			// 23+2+4+7+10+13+11 = 70 readers are opened.
			searchers7 = new Searcher[11];
			searchers7[0] = new IndexSearcher(IndexReader.open(fsDir11));
			searchers7[1] = new IndexSearcher(IndexReader.open(fsDir10));
			searchers7[2] = new IndexSearcher(IndexReader.open(fsDir9));
			searchers7[3] = new IndexSearcher(IndexReader.open(fsDir8));
			searchers7[4] = new IndexSearcher(IndexReader.open(fsDir7));
			searchers7[5] = new IndexSearcher(IndexReader.open(fsDir6));
			searchers7[6] = new IndexSearcher(IndexReader.open(fsDir5));
			searchers7[7] = new IndexSearcher(IndexReader.open(fsDir4));
			searchers7[8] = new IndexSearcher(IndexReader.open(fsDir3));
			searchers7[9] = new IndexSearcher(IndexReader.open(fsDir2));
			searchers7[10] = new IndexSearcher(IndexReader.open(fsDir1));
			searcher7 = new MultiSearcher(searchers7);

			// This message is printed only when every open succeeded and all seven fields are set.
			System.out
					.println("########## EMPLOYER SEARCHER GETTING INITIALIZED Successfully ###########################");
		} catch (Exception e) {
			// The exception is printed and then dropped, so class loading still completes. Every
			// field assigned before the failure keeps its searcher, and every later field stays
			// null.
			System.out.println(e);
		}
	}

	/**
	 * Returns the shared searcher over all 23 indexes, or null if the build failed. Callers share
	 * this one instance.
	 */
	public static MultiSearcher EmpSearcherObject1() {
		return searcher1;
	}

	/**
	 * Returns the shared two-index searcher (fsDir23 and fsDir22), or null if the build failed
	 * before it was assigned.
	 */
	public static MultiSearcher EmpSearcherObject2() {
		return searcher2;
	}

	/**
	 * Returns the shared four-index searcher (fsDir23 to fsDir20), or null if it was never
	 * assigned.
	 */
	public static MultiSearcher EmpSearcherObject3() {
		return searcher3;
	}

	/**
	 * Returns the shared seven-index searcher (fsDir23 to fsDir17), or null if it was never
	 * assigned.
	 */
	public static MultiSearcher EmpSearcherObject4() {
		return searcher4;
	}

	/**
	 * Returns the shared ten-index searcher (fsDir23 to fsDir14), or null if it was never
	 * assigned.
	 */
	public static MultiSearcher EmpSearcherObject5() {
		return searcher5;
	}

	/**
	 * Returns the shared thirteen-index searcher (fsDir23 to fsDir11), or null if it was never
	 * assigned.
	 */
	public static MultiSearcher EmpSearcherObject6() {
		return searcher6;
	}

	/**
	 * Returns the shared searcher over the lower eleven indexes (fsDir11 to fsDir1). It is the
	 * last one built, so any failure in the initializer leaves it null.
	 */
	public static MultiSearcher EmpSearcherObject7() {
		return searcher7;
	}

}
