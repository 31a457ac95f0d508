package com.quavero.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavero.search.bean.QueryBean;
import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.impl.FreeTextQueryGeneratorCustomized;
import com.quavero.search.impl.LuceneQueryBuilder;
import com.quavero.search.impl.QueryGenerator;
import com.quavero.search.util.SearchUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QueryRulesTest {

	static QueryParamBean param(String name, String fields, String values, int type) {
		return new QueryParamBean(name, fields.split(","), values.split(","), null, type, false);
	}

	static QueryBean generate(DomainConfig domain, QueryParamBean... beans) {
		return new QueryGenerator(new ArrayList(Arrays.asList(beans)), domain).generateQuery();
	}

	static DomainConfig preProcessing() {
		DomainConfig domain = new DomainConfig();
		domain.setDefaultBoolOperator("AND");
		domain.setPreProcessList("true");
		return domain;
	}

	static DomainConfig dismax() {
		DomainConfig domain = new DomainConfig();
		domain.setDefaultBoolOperator("AND");
		domain.setQueryProcessType("dismax");
		return domain;
	}

	@Test
	public void queryGeneratorTypes() {
		DomainConfig jobs = SearchConfig.getInstance().getSpecificDomainConfig("response.timesjobs.com");
		QueryBean qb = generate(jobs, param("P", "PostDate", "20261101,20261201", 7),
				param("E", "ExperienceMin,ExperienceMax", "3", 8),
				param("F", "FunctionAreaMas,FUNC_Area_Spec", "AB,CD", 11),
				param("C", "FUNC_Area_Spec", "AB12", 11),
				param("X", "Title,ad_text", "sales and marketing", 4),
				param("K", "Title,ad_text", "java developer", 1),
				param("N", "Title,ad_text", "NOT manager", 1));
		// the Title boost of boost-fields, a later clause joined by the default operator, and text
		// starting with NOT kept whole in the default field
		assertEquals("( Title:(JAVA DEVELOPER)^4 OR ad_text:(JAVA DEVELOPER) ) AND (ad_text:(NOT MANAGER) )",
				qb.getRecencyQuery());
		List filters = qb.getFilterList();
		assertEquals("PostDate:[20261101 TO 20261201]", filters.get(0));
		String inRange = (String) filters.get(1);
		assertTrue(inRange.startsWith("ExperienceMin:(0 OR 1 OR 2 OR 3) AND ExperienceMax:(45 OR 44"));
		assertTrue(inRange.endsWith(" OR 4 OR 3)"));
		// exclusion words lose their operators and every field is negated
		assertEquals(" NOT Title:(SALES MARKETING)^4 NOT ad_text:(SALES MARKETING)", filters.get(2));
		// a child pairs with the parent of its first two characters; an unpaired parent stands alone
		assertEquals("((FunctionAreaMas:(AB))+AND+(FUNC_Area_Spec:(AB12)))+OR+(FunctionAreaMas:(CD ))", filters.get(3));
		// only a leading operator word goes, not the same letters ending a later word
		assertEquals("[ NOT Title:(BRAND MANAGEMENT)^4 NOT ad_text:(BRAND MANAGEMENT)]",
				generate(jobs, param("X", "Title,ad_text", "and brand management", 4)).getFilterList().toString());
		// two dismax clauses share one set of parameters
		assertEquals("JAVA AND (SPRING )&qf=Title ad_text &qt=dismax",
				generate(dismax(), param("K", "Title,ad_text", "java", 1), param("K2", "Title,ad_text", "spring", 1)).getRecencyQuery());
		assertEquals("PostDate:{20261101 TO 20261201}", new LuceneQueryBuilder().getRangeQuery(new String[] { "PostDate" },
				new String[] { "20261101", "20261201" }, false, 7));
	}

	@Test
	public void customDegreeBlocksAndExactMatches() {
		QueryBean qb = generate(preProcessing(), param("CUSTOM", "QualificationMas", "101,102", 6),
				param("CUSTOM", "StreamDegreeMas1", "101005", 6),
				param("CUSTOM", "QualificationMas2", "201", 6),
				param("C_OPERATOR", "C_OPERATOR", "AND", 6),
				param("C_EXCLUDE", "C_EXCLUDE", "201", 6),
				param("EXACTMATCH", "Title", "java developer", 1),
				param("EXACTOR", "companyName", "Acme", 6));
		assertEquals("((Title:(java developer))^500)", qb.getRecencyQuery());
		List filters = qb.getFilterList();
		// first block: 101 pairs with its stream, 102 stands alone, for degree 1 or degree 2; the
		// second block has no stream and its only qualification is excluded; C_OPERATOR joins them
		assertEquals("(((((QualificationMas:(101))+AND+(StreamDegreeMas1:(101005)))+OR+(QualificationMas:(102 ))) OR "
				+ "(((QualificationMas2:101)+AND+(StreamDegreeMas2:(101005)))+OR+(QualificationMas2:(102 )))) AND "
				+ "(((QualificationMas:())) OR ((QualificationMas2:()))))", filters.get(0));
		assertEquals("+NOT+(QualificationMas:(201))+AND+NOT(QualificationMas2:(201))", filters.get(1));
		assertEquals("(companyName:(Acme))", filters.get(2));
		// a block given only in its second half, or only by its stream, keeps its criteria
		assertEquals("[(((QualificationMas:(201%20))) OR ((QualificationMas2:(201%20))))]",
				generate(preProcessing(), param("CUSTOM", "QualificationMas2", "201", 6),
						param("C_OPERATOR", "C_OPERATOR", "NONE", 6)).getFilterList().toString());
		assertEquals("[(((StreamDegreeMas1:(101005%20))) OR ((StreamDegreeMas2:(101005%20))))]",
				generate(preProcessing(), param("CUSTOM", "StreamDegreeMas1", "101005", 6)).getFilterList().toString());
	}

	@Test
	public void customizedGeneratorCombinesTextSlots() {
		DomainConfig dismax = dismax();
		QueryBean qb = new FreeTextQueryGeneratorCustomized(new ArrayList(Arrays.asList(param("ANY", "Title,ad_text", "java", 3),
				param("ALL", "Title,ad_text", "spring", 2), param("NONE", "Title,ad_text", "php", 4),
				param("LOC", "LocationCurrentMas", "12", 6))), dismax).generateQuery();
		assertEquals("Title:((JAVA) AND (SPRING) NOT (PHP)) OR ad_text:((JAVA) AND (SPRING) NOT (PHP))&qt=standard",
				qb.getRecencyQuery());
		assertEquals("[LocationCurrentMas:(12)]", qb.getFilterList().toString());
		// one slot alone goes as dismax over the fields
		qb = new FreeTextQueryGeneratorCustomized(new ArrayList(Arrays.asList(param("ANY", "Title,ad_text", "java", 3))),
				dismax).generateQuery();
		assertEquals("JAVA&qf=Title ad_text &qt=dismax", qb.getRecencyQuery());
		// every exclusion is kept, and a further clause joins ahead of the parameters
		qb = new FreeTextQueryGeneratorCustomized(new ArrayList(Arrays.asList(param("ANY", "Title,ad_text", "java", 3),
				param("N1", "Title,ad_text", "php", 4), param("N2", "Title,ad_text", "perl", 4),
				param("K", "companyName", "acme", 1))), dismax).generateQuery();
		assertEquals("Title:((JAVA) NOT (PHP OR PERL)) OR ad_text:((JAVA) NOT (PHP OR PERL)) AND (ACME )&qt=standard",
				qb.getRecencyQuery());
		// without dismax, a form-field slot value becomes a filter
		dismax.setQueryProcessType(null);
		qb = new FreeTextQueryGeneratorCustomized(new ArrayList(Arrays.asList(param("ALL", "Title,ad_text", "spring", 2))),
				dismax).generateQuery();
		assertEquals("[Title:(SPRING) OR ad_text:(SPRING)]", qb.getFilterList().toString());
	}

	@Test
	public void cleansOperatorsAndConvertsAmpersands() {
		SearchUtil util = new SearchUtil();
		assertEquals("java AND sql NOT oracle", util.removeConcurrentBoolOpe("AND java AND AND OR sql NOT AND oracle OR"));
		assertEquals("java OR sql", util.formatFreeText("java OR OR sql AND", false, "", null));
		assertEquals("(((a AND b)) AND c)", util.amptoandConverter("( a & b ) & c"));
		assertEquals("( AT&T AND java )  OR \"AT and T\"", util.formatFreeText("AT&T java", false, "AND", null).trim());
	}
}
