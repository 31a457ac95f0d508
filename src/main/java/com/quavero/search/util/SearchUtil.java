/*
 * Turns search input into query strings. XmltoList and MaptoList build QueryParamBean lists.
 * formatFreeText cleans free text in a fixed order (strip special characters, join quoted phrases
 * with "~~", rewrite " & " as AND, collapse operator runs, join terms) and can expand terms
 * through Synonyms.getSynonyms. Expansion fills the public hilightString field, which
 * getHilightString then tidies, so those instance calls share state. encodeDoc, encodeString and
 * decodeString apply "from:to" pairs in each direction, and replaceAll is the literal replacement
 * used throughout.
 */
package com.quavero.search.util;

import com.quavero.search.bean.QueryParamBean;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;

public class SearchUtil {

    /**
     * Reads query parameters written as in searchconfig.xml: a query-params root of query-param
     * elements, each named by its name attribute, with repeated field and value elements and
     * optional operator, type and synonym-status; a left-out element keeps the bean's default.
     * Malformed XML gives an empty list after printing the error.
     */
    public static List XmltoList(String queryList) {
        List list = new ArrayList();
        try {
            // XMLFormatter's builder, which resolves no external entities, used under its lock
            Document doc;
            synchronized (XMLFormatter.builder) {
                doc = XMLFormatter.builder.build(new StringReader(queryList));
            }
            // Only the root's direct query-param children are read; the root's own name is not
            // checked.
            Iterator itr = doc.getRootElement().getChildren("query-param").iterator();
            while (itr.hasNext()) {
                Element param = (Element) itr.next();
                QueryParamBean bean = new QueryParamBean();
                bean.setName(param.getAttributeValue("name"));
                // field and value are always set, to an empty array when their elements are
                // absent.
                bean.setFields(getTexts(param.getChildren("field")));
                bean.setValues(getTexts(param.getChildren("value")));
                if (param.getChild("operator") != null) {
                    bean.setOperator(param.getChildTextTrim("operator"));
                }
                if (param.getChild("type") != null) {
                    // A non-numeric type throws NumberFormatException, which the catch below
                    // takes.
                    bean.setType(Integer.parseInt(param.getChildTextTrim("type")));
                }
                if (param.getChild("synonym-status") != null) {
                    // Any text other than true, in any case, gives false.
                    bean.setSynonymStatus(Boolean.valueOf(param.getChildTextTrim("synonym-status")).booleanValue());
                }
                list.add(bean);
            }
        } catch (Exception e) {
            // Beans added before a failure stay in the list, so a bad entry drops itself and every
            // later entry.
            e.printStackTrace();
        }
        return list;
    }

    private static String[] getTexts(List elements) {
        String[] texts = new String[elements.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((Element) elements.get(i)).getTextTrim();
        }
        return texts;
    }

    /**
     * Takes a request parameter map as ServletRequest.getParameterMap() gives it, name to String[]
     * or String. Each entry becomes a parametric bean named after the parameter, searching the
     * field of that name, with no operator.
     */
    public static List MaptoList(Map queryList) {
        List list = new ArrayList();
        Iterator itr = queryList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            QueryParamBean bean = new QueryParamBean();
            bean.setName(name);
            bean.setFields(new String[] { name });
            // A lone value is wrapped in a one-element array, and a null value becomes the text
            // "null".
            bean.setValues(value instanceof String[] ? (String[]) value : new String[] { String.valueOf(value) });
            bean.setType(SearchConstants.PARAMETRIC);
            list.add(bean);
        }
        return list;
    }

    /**
     * Removes every double quote, then one trailing "::" left after the last term, so red::"big
     * car":: becomes red::big car.
     */
    public String getHilightString() {
        hilightString = hilightString.replaceAll("\"", "");

        if (hilightString.endsWith("::")) {
            hilightString = hilightString.substring(0, hilightString.length() - 2);
        }
        return hilightString;
    }

    /**
     * Expansion runs only to fill hilightString, and its result is dropped. If a failure comes
     * before expansion resets the field, the text from an earlier call is returned.
     */
    public String getHilightString(String val, String domainName) {
        try {
            SearchConfig config = SearchConfig.getInstance();
            DomainConfig domain = config.getSpecificDomainConfig(domainName);
            // called for its side effect of filling hilightString
            getSynanym(val, true, "OR", domain.getSynonymIndexPath());

        } catch (Throwable ex) {
            Logger.getLogger(SearchUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return getHilightString();
    }

    /**
     * With synonymStatus false, val comes back unchanged and hilightString is left alone; a blank
     * expansion also returns val.
     */
    public String getSynanym(String val, boolean synonymStatus, String match, String indexDir) throws Throwable {
        if (synonymStatus) {
            String temp = getKeywordWithSynonyms(val, match, indexDir);
            if (!(temp == null || "".equals(temp.trim()))) {
                return "( " + temp + " )";
            }
        }
        return val;
    }

    /**
     * Text between a pair of quotes that contains a space is trimmed, lower-cased and has its
     * spaces turned into "~~", so say "Big Red" now becomes say "big~~red" now. A last unpaired
     * quote ends the scan.
     */
    public static String getMeargePhrase(String queryString) {
        int increement = 0;
        for (int endOfPhrase = -1; queryString.indexOf("\"", endOfPhrase + 1) >= 0; endOfPhrase += increement) {
            int indx = queryString.indexOf("\"", endOfPhrase + 1);
            increement = 0;
            if (queryString.indexOf("\"", indx + 1) >= 0) {
                endOfPhrase = queryString.indexOf("\"", indx + 1);
                String qtext = queryString.substring(indx + 1, endOfPhrase);
                if (qtext.trim().indexOf(" ") >= 0) {
                    // endOfPhrase was found before the rewrite, and each replaced space adds one
                    // character. The loop step therefore moves it by the space count so it lands
                    // on the closing quote again; for "a b c" that is 2.
                    increement = qtext.trim().split(" ").length - 1;
                    String temp = qtext.trim().replaceAll(" ", "~~");
                    // Only the text inside this pair is replaced.
                    queryString = queryString.substring(0, indx + 1) + temp.toLowerCase() + queryString.substring(endOfPhrase);
                }
            } else {
                break;
            }
        }
        return queryString;
    }

    /**
     * Every "~~" becomes a space, including any that were already in the input.
     */
    public static String getSplitPhrase(String queryString) {
        return queryString.replaceAll("~~", " ");
    }

    /**
     * Each info entry is "from:to", applied in list order with from as a case-insensitive regex
     * and to as a regex replacement. An entry without a colon throws
     * ArrayIndexOutOfBoundsException. A null info also skips the fixed replacements.
     */
    public static String encodeDoc(ArrayList info, String text) {
        if (info == null) {
            return text;
        }
        Iterator itr = info.iterator();
        while (itr.hasNext()) {
            String[] s = ((String) itr.next()).split(":");
            text = text.replaceAll("(?i)" + s[0].trim(), s[1].trim());
        }
        // This replacement is literal and pads the token, so "x&y" becomes "x oamp y".
        text = replaceAll(text, "&", " oamp ");
        // It matches only when no word character follows the plus, so "grade A+ only" gives "grade
        // aoplus only" while "A+B" is kept.
        text = text.replaceAll("(?i)\\ba\\+\\B", "aoplus");
        text = text.replaceAll("(?i)\\ba \\+\\B", "aoplus");
        return text;
    }

    public static String encodeDoc(ArrayList info, String text, boolean skipEncoding) {
        if (info == null) {
            return text;
        }
        Iterator itr = info.iterator();
        while (itr.hasNext()) {
            String[] s = ((String) itr.next()).split(":");
            text = text.replaceAll("(?i)" + s[0].trim(), s[1].trim());
        }
        // skipEncoding drops the padding spaces around the token.
        if (!skipEncoding) {
            text = replaceAll(text, "&", " oamp ");
        } else {
            text = replaceAll(text, "&", "oamp");
        }
        text = text.replaceAll("(?i)\\ba\\+\\B", "aoplus");
        text = text.replaceAll("(?i)\\ba \\+\\B", "aoplus");
        return text;
    }

    public static String encodeString(ArrayList info, String text) {
        if (info == null) {
            return text;
        }
        Iterator itr = info.iterator();
        while (itr.hasNext()) {
            String[] s = ((String) itr.next()).split(":");
            text = text.replaceAll("(?i)" + s[0].trim(), s[1].trim());
        }
        text = replaceAll(text, "&", " oamp ");
        text = text.replaceAll("(?i)\\ba\\+\\B", "aoplus");
        text = text.replaceAll("(?i)\\ba \\+\\B", "aoplus");
        // replaceAll here is literal, so "." removes dots only.
        text = replaceAll(text, "#", "");
        text = replaceAll(text, ".", "");
        return text;
    }

    /**
     * Pairs run in the same list order, but from the to part back to the from part. Padding added
     * by encoding survives: "x & y" encodes to "x  oamp  y" and decodes to "x  &  y". "aoplus"
     * always returns as "A+".
     */
    public static String decodeString(ArrayList info, String text) {
        if (info == null) {
            return text;
        }
        Iterator itr = info.iterator();
        while (itr.hasNext()) {
            String[] s = ((String) itr.next()).split(":");
            text = text.replaceAll("(?i)" + s[1].trim(), s[0].trim());
        }
        text = replaceAll(text, "oamp", "&");
        text = replaceAll(text, "aoplus", "A+");
        text = replaceAll(text, " odot ", ". ");
        return text;
    }

    public String removeEscapeChar(String queryString) {
        queryString = queryString.replace('/', ' ');
        queryString = queryString.replaceAll("-", "");
        queryString = queryString.replace('\\', ' ');
        queryString = queryString.replace('*', ' ');
        queryString = queryString.replace(']', ' ');
        queryString = queryString.replace('[', ' ');
        queryString = queryString.replace('}', ' ');
        queryString = queryString.replace('{', ' ');
        queryString = queryString.replace(':', ' ');
        queryString = queryString.replace('!', ' ');
        queryString = queryString.replace('?', ' ');
        queryString = queryString.replace('^', ' ');
        queryString = queryString.replace(';', ' ');
        queryString = queryString.replace('|', ' ');

        // The three-space pass followed by the two-space pass turns any run of up to four spaces
        // into one.
        queryString = queryString.replaceAll("   ", " ");
        queryString = queryString.replaceAll("  ", " ");
        queryString = replaceAll(queryString, "\"\"", "\"");
        // Carets were blanked above, so every caret left in the result comes from CTT.
        queryString = replaceAll(queryString, "CTT", "^");
        return queryString;
    }

    public String amptoandConverter(String queryString) {
        queryString = replaceAll(queryString, "( ", "(");
        queryString = replaceAll(queryString, " )", ")");

        Pattern p = Pattern.compile("(\\S*) & (\\S*)");
        Matcher m = p.matcher(queryString);
        String replaced = "";
        // Each pass rewrites the first " & " and then re-matches. "~~AND~~" holds no space, so a
        // finished group is one \S* run: "a & b & c" gives "(a~~AND~~b) & c", then
        // "((a~~AND~~b)~~AND~~c)", and finally "((a AND b) AND c)".
        while (m.find()) {
            replaced = m.replaceFirst("($1~~AND~~$2)");
            p = Pattern.compile("(\\S*) & (\\S*)");
            m = p.matcher(replaced);
        }
        // replaced stays empty when no " & " was found.
        if (!"".equals(replaced.trim())) {
            queryString = replaced.replaceAll("~~AND~~", " AND ");
        }
        return queryString;

    }

    public String formatFreeText(String queryString, boolean synonymStatus, String operator, String indexDir) {
        if (operator == null || operator.equals("null") || operator.equals("")) {
            operator = "";
        }
        queryString = removeEscapeChar(queryString);
        String query = "";
        String extraword = "";
        // Phrases are joined first, so a " & " inside quotes has already become "~~&~~" and is not
        // rewritten as AND.
        queryString = getMeargePhrase(queryString);
        queryString = amptoandConverter(queryString);
        queryString = replaceAll(queryString, "(", " ( ");
        queryString = replaceAll(queryString, ")", " ) ");
        queryString = queryString.trim();
        queryString = removeConcurrentBoolOpe(queryString);
        // When no padded parenthesis or upper-case operator is found, the text is plain. Only
        // operator AND rebuilds it, so "red shoes, blue hat" gives "red AND shoes AND blue AND
        // hat"; any other operator keeps the cleaned string.
        if (queryString.indexOf(" ( ") < 0 && queryString.indexOf(" ) ") < 0 && queryString.indexOf(" AND ") < 0 && queryString.indexOf(" OR ") < 0 && queryString.indexOf(" NOT ") < 0 && queryString.indexOf("NOT ") < 0) {
            String tokens[] = null;
            if (queryString.indexOf(",") >= 0) {
                tokens = queryString.split(",");
            } else {
                tokens = queryString.split(" ");
            }
            for (int j = 0; j < tokens.length; j++) {
                if (operator.equals("AND")) {
                    if (j == 0) {
                        query = query + tokens[j].trim().replaceAll(" ", " " + operator + " ");
                    } else {
                        query = query + " " + operator + " " + tokens[j].trim().replaceAll(" ", " " + operator + " ");
                    }
                } else {
                    query = queryString;
                }
                // A token with an inner ampersand such as "AT&T" adds the alternative OR "AT and
                // T", which is appended after the main query in parentheses.
                if (tokens[j].trim().indexOf("&") > 0 && !tokens[j].endsWith("&") && !tokens[j].startsWith("&")) {
                    extraword = extraword + " OR \"" + tokens[j].replaceAll("&", " and ").replaceAll("\"", "") + "\"";
                }
            }
            extraword = getSplitPhrase(extraword);
        } else {
            query = queryString.replaceAll(",", " ");
        }
        query = getSplitPhrase(query);
        try {
            // A failure here leaves query unexpanded.
            query = getSynanym(query, synonymStatus, operator, indexDir);
        } catch (Throwable e) {
        }
        query = query.replace(',', ' ');
        if (!"".equals(extraword)) {
            return " ( " + query.trim().replaceAll("  ", " ") + " ) " + extraword;
        }
        return query.trim().replaceAll("  ", " ");
    }

    /**
     * A pair of AND and OR keeps its first word, and any pair with NOT becomes NOT, so "a AND OR
     * NOT b" becomes "a AND NOT b" and then "a NOT b". Only upper-case operators match. Afterwards
     * one leading AND or OR and one trailing AND, OR or NOT are cut, while a leading NOT stays.
     */
    public String removeConcurrentBoolOpe(String rawStr) {
        int i = 0;
        // Padding lets operators at either end match the space-delimited patterns. Every
        // replacement shortens the string, so the loop ends.
        rawStr = " " + rawStr + " ";
        while (true) {
            i = rawStr.indexOf("  "); //removes space if two or more found
            if (i >= 0) {
                rawStr = rawStr.replaceAll("  ", " ");
                continue;
            }
            i = rawStr.indexOf(" AND AND ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" AND AND ", " AND ");
                continue;
            }

            i = rawStr.indexOf(" OR OR ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" OR OR ", " OR ");
                continue;
            }

            i = rawStr.indexOf(" AND OR ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" AND OR ", " AND ");
                continue;
            }

            i = rawStr.indexOf(" OR AND ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" OR AND ", " OR ");
                continue;
            }

            i = rawStr.indexOf(" NOT NOT ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" NOT NOT ", " NOT ");
                continue;
            }
            i = rawStr.indexOf(" NOT AND ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" NOT AND ", " NOT ");
                continue;
            }
            i = rawStr.indexOf(" AND NOT ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" AND NOT ", " NOT ");
                continue;
            }
            i = rawStr.indexOf(" NOT OR ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" NOT OR ", " NOT ");
                continue;
            }

            i = rawStr.indexOf(" OR NOT ");
            if (i >= 0) {
                rawStr = rawStr.replaceAll(" OR NOT ", " NOT ");
                continue;
            }
            break;
        }
        rawStr = rawStr.trim();
        if (rawStr.startsWith("AND ")) {
            rawStr = rawStr.substring(4);
        }
        if (rawStr.startsWith("OR ")) {
            rawStr = rawStr.substring(3);
        }
        if (rawStr.endsWith(" AND")) {
            rawStr = rawStr.substring(0, rawStr.length() - 4);
        }
        if (rawStr.endsWith(" OR")) {
            rawStr = rawStr.substring(0, rawStr.length() - 3);
        }
        if (rawStr.endsWith(" NOT")) {
            rawStr = rawStr.substring(0, rawStr.length() - 4);
        }
        return rawStr;
    }

    public static String replaceAll(String aInput, String aOldPattern, String aNewPattern) {
        // An empty pattern would match at each index without moving startIdx, so the loop below
        // would never end.
        if (aOldPattern.equals("")) {
            throw new IllegalArgumentException("Old pattern must have content.");
        }

        StringBuffer result = new StringBuffer();
        //startIdx and idxOld delimit various chunks of aInput; these
        //chunks always end where aOldPattern begins
        int startIdx = 0;
        int idxOld = 0;
        while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
            //grab a part of aInput which does not include aOldPattern
            result.append(aInput.substring(startIdx, idxOld));
            //add aNewPattern to take place of aOldPattern
            result.append(aNewPattern);

            //reset the startIdx to just after the current match, to see
            //if there are any further matches
            startIdx = idxOld + aOldPattern.length();
        }
        //the final chunk will go to the end of aInput
        result.append(aInput.substring(startIdx));
        return result.toString();
    }
    /**
     * Each expanded term or synonym is appended followed by "::"; only getKeywordWithSynonyms
     * resets it to empty.
     */
    public String hilightString = "";

    /**
     * A keyword without commas is first looked up whole. If that returns more than one synonym,
     * they are joined with OR and match is ignored: a lookup giving car and auto yields "car OR
     * auto" and hilightString "car::auto::". Several comma parts go to getSynonymString instead. A
     * single part with at most one synonym is split on spaces and slashes and handed over the same
     * way. On an Exception the trace is printed and the syn built so far is returned.
     */
    public String getKeywordWithSynonyms(String keyword, String match, String indexDir) throws Throwable {
        String syn = "";
        hilightString = "";
        try {
            keyword = getMeargePhrase(keyword);
            keyword = keyword.toLowerCase();
            keyword = keyword.replaceAll("  ", " ").trim();
            String[] aWords = keyword.trim().split("[,]");
            if (aWords.length == 1) {
                ArrayList aList = Synonyms.getSynonyms(indexDir, keyword.toLowerCase().trim());
                if (aList.size() > 1) {
                    Iterator itr = aList.iterator();
                    while (itr.hasNext()) {
                        String synn = (String) itr.next();
                        syn += synn.trim();
                        hilightString += synn.trim() + "::";
                        if (itr.hasNext()) {
                            syn += " OR ";
                        }
                    }
                    syn = syn.trim();
                    return syn;
                }
            } else if (aWords.length > 1) {
                syn = getSynonymString(aWords, indexDir, match);
                return syn;
            }

            aWords = keyword.split("[ /]");
            if (aWords.length > 0) {
                syn = getSynonymString(aWords, indexDir, match);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syn;
    }

    /**
     * Lower-case and, or, not and parentheses pass through. Every other token becomes "( syn1 OR
     * syn2 )", or "( token )" when it has no synonyms, with match between adjacent groups. So red
     * shoes with AND gives "( red ) AND ( shoes )", and red or shoes gives "( red ) OR ( shoes )".
     */
    public String getSynonymString(String[] aWords, String indexDir, String match) {
        String synList = "";
        String syn = "";
        ArrayList aList = new ArrayList();
        for (int i = 0; i < aWords.length; i++) {
            synList = "";

            // Whole-word test; an empty token also matches and adds nothing.
            if (aWords[i].trim().matches("|and|or|not|\\(|\\)")) {
                // A leading and or or is dropped because nothing precedes it, while not is kept.
                if ("( )".indexOf(aWords[i].trim()) >= 0) {
                    syn += aWords[i];
                }
                else if (!"".equals(syn.trim()) || aWords[i].equals("not")) {
                    syn += " " + aWords[i].toUpperCase() + " ";
                }

            } else {
                aWords[i] = getSplitPhrase(aWords[i]);
                aList = Synonyms.getSynonyms(indexDir, aWords[i].toLowerCase().trim());
                Iterator itr = aList.iterator();
                if (aList.size() > 0) {
                    while (itr.hasNext()) {
                        String synn = (String) itr.next();
                        synList += synn.trim();
                        hilightString += synn.trim() + "::";
                        if (itr.hasNext()) {
                            synList += " OR ";
                        }
                    }
                } else {
                    synList += aWords[i].trim() + " ";
                    hilightString += aWords[i].trim() + "::";
                }
            }
            if ("( ) ,".indexOf(aWords[i].trim()) >= 0) {
                syn += "";
            } else if (!"".equals(synList.trim())) {
                // syn is blank while i is 0, so aWords[i - 1] is read only when a previous token
                // exists.
                if (!"".equals(syn.trim()) && !aWords[i - 1].matches("|and|or|not|\\(")) {
                    syn += " " + match + " ( " + synList + " )";
                } else {
                    syn += "( " + synList + " )";
                }
            }
        }
        return syn.trim().replaceAll("  ", " ");
    }
}
