package com.quavero.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavero.search.util.MasterReader;
import com.quavero.search.util.NearByLocation;
import com.quavero.search.util.OpenKeywordParser;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class LookupTest {

	static String sorted(String ids) {
		return new TreeSet(Arrays.asList(ids.trim().split(" "))).toString();
	}

	@Test
	public void findsNearbyCities() {
		// Delhi (1): Noida, Gurgaon, Agra and Jaipur lie within 250 km, Lucknow about 420 km off
		assertEquals("[1, 2, 3, 4, 5]", sorted(NearByLocation.getNearByCitiesAsString("1")));
		NearByLocation.init(new int[] { 100, 1000 });
		assertEquals("[1, 2, 3]", sorted(NearByLocation.getNearByCitiesAsString("1", 100)));
		assertEquals("[1, 2, 3, 4, 5, 7]", sorted(NearByLocation.getNearByCitiesAsString("1", 1000)));
		assertEquals("[6, 8]", sorted(NearByLocation.getNearByCitiesAsString("6", 500)));
	}

	@Test
	public void parsesKeywordsAgainstMasterLists() {
		Map locations = MasterReader.getMap("Location");
		OpenKeywordParser parser = new OpenKeywordParser("Java Jobs in Bombay with 5 years");
		assertEquals("java bombay 5 years", parser.keyword.trim());
		assertEquals("6", parser.getParametricBean(locations, true));
		assertEquals("5", parser.getExperienceBean("$ months/$ month", "$ years/$ year/$ yrs"));
		assertEquals("java", parser.getKeyWord());
		// each parser keeps its own phrase
		parser = new OpenKeywordParser("java in bombay");
		new OpenKeywordParser("sales in pune");
		assertEquals("6", parser.getParametricBean(locations, true));
		assertEquals("13 3", parser.removeDuplicate("13 3 13"));

		parser = new OpenKeywordParser("openings for 6 months in new delhi, pune");
		assertEquals("0", parser.getExperienceBean("$ months/$ month", "$ years/$ year/$ yrs"));
		assertEquals("1 8", parser.getParametricBean(locations, false));
		assertEquals("new delhi  pune", parser.getKeyWord());

		parser = new OpenKeywordParser("Navi  Mumbai", false);
		assertEquals("6", parser.getParametricBeanExact(locations, true));
		assertEquals("", parser.getKeyWord());
		assertNull(new OpenKeywordParser("java bombay", false).getParametricBeanExact(locations, true));
	}
}
