/*
 * Highlights query matches inside a text with Lucene's span scorer, wrapping matched terms in
 * configurable pre and post markers. It returns either one joined snippet or a list of scored
 * fragments. The constructor loads the domain's config, whose encode info drives encoding of the
 * query and the text before analysis and decoding of the output. A query must be set through
 * setQuery, setHilightParams or the three-argument constructor before highlight is called. The
 * query and the text are both analyzed as field "f" with the same word-delimiter analyzer.
 */
package com.quavero.search.highlight;

import com.quavero.search.analyzer.CustomAnalyzerWithWordDelemeter;
import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;
import com.quavero.search.util.SearchUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SpanScorer;
import org.apache.lucene.search.highlight.TextFragment;

public class MyHighlighter
{
    private String pre;
    private String post;
    private Query query;
    DomainConfig domain;
    /**
     * Size handed to GapFragmenter; it stays 0 if only the one-argument constructor is used and no
     * setter assigns it.
     */
    int fragsize;
    public MyHighlighter(String domainName)
    {
        SearchConfig config =SearchConfig.getInstance();
        domain = config.getSpecificDomainConfig(domainName);
    }
    public void setPre(String pre)
    {
        this.pre=pre;
    }
    public void setPost(String post)
    {
        this.post=post;
    }
    public void setQuery(String queryText,boolean synonymStatus)
    {
        this.query = buildQuery(queryText,synonymStatus);
    }
    public void setFragsize(int fragsize)
    {
     this.fragsize = fragsize;   
    }
    public void setHilightParams(String queryText,boolean synonymStatus,String pre,String post,int fragsize)
    {
        this.pre=pre;
        this.post=post;
        this.query = buildQuery(queryText,synonymStatus);
        this.fragsize = fragsize;
    }
    /**
     * this(domainName) must run first because buildQuery reads domain; the markers default to
     * strong tags and the fragment size to 100.
     */
    public MyHighlighter(String domainName, String queryText,boolean synonymStatus)
    {
     this(domainName);
        setHilightParams(queryText,synonymStatus,"<strong>", "</strong>", 100);
    }

    public String highlight(String text)
    {
        return highlight(text,false);
    }
    public String highlight(String text,boolean skipEncoding)
    {
     SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(pre, post);
     CustomAnalyzerWithWordDelemeter analyzer = new CustomAnalyzerWithWordDelemeter();

     // The text is encoded before tokenizing, so fragment offsets refer to the encoded text and
     // every returned string is decoded.
     text=encodeDoc(text,skipEncoding);

     TokenOrderingFilter filter = new TokenOrderingFilter(analyzer.tokenStream("f", new StringReader(text)), 10);
     // Caching lets SpanScorer and getBestFragments both read the same tokens from one analysis
     // pass.
     CachingTokenFilter tokenStream = new CachingTokenFilter(filter);
     try
     {
         Highlighter highlighter = new Highlighter(formatter, new SpanScorer(query, "f", tokenStream));
         Fragmenter fragmenter = new GapFragmenter(fragsize);
         highlighter.setTextFragmenter(fragmenter);
         // Limits analysis to the text's full length, so matches near the end are not cut off.
         highlighter.setMaxDocCharsToAnalyze(text.length());

        // Joins up to 20 fragments with the separator; when nothing matches, the whole decoded
        // text is returned instead.
        String result = highlighter.getBestFragments(tokenStream, text, 20, "<strong>.....</strong>");
        if(result==null || "".equals(result))
        {
            return decodeString(text);
        }

        return decodeString(result);
     }
     catch(IOException io)
     {
         // On a read failure the decoded text is returned without highlighting.
         System.out.println("Problem in Reading .......");
         io.printStackTrace();
         return decodeString(text);
     }

    }


    /**
     * Returns a raw list of decoded fragment strings with positive scores only, so it may be
     * empty. It returns null when no fragments come back or reading fails.
     */
    public ArrayList highlight(String text, int maxFrag)
    {
     SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(pre, post);
     CustomAnalyzerWithWordDelemeter analyzer = new CustomAnalyzerWithWordDelemeter();

     // Always pads punctuation, unlike highlight(text, true).
     text = encodeDoc(text);
     TokenOrderingFilter filter = new TokenOrderingFilter(analyzer.tokenStream("f", new StringReader(text)), 10);
     CachingTokenFilter tokenStream = new CachingTokenFilter(filter);
     try {
         Highlighter highlighter = new Highlighter(formatter, new SpanScorer(query, "f", tokenStream));

         Fragmenter fragmenter = new GapFragmenter(fragsize);
         highlighter.setTextFragmenter(fragmenter);
         highlighter.setMaxDocCharsToAnalyze(text.length());
         // Passing false keeps adjacent fragments separate instead of merging them.
         TextFragment[] frag = highlighter.getBestTextFragments(tokenStream, text, false, maxFrag);

         if (frag.length > 0) {
             ArrayList fragTexts = new ArrayList();
             for (int j = 0; j < frag.length; j++) {
                 if ( frag[j] != null && (frag[j].getScore() > 0))
                 {
                     
                    fragTexts.add(decodeString(frag[j].toString()));
                 }
             }
             return fragTexts;
         }

         return null;
     } catch (IOException io) {
         System.out.println("Problem in Reading .......");
         io.printStackTrace();
         return null;
     }

    }
    private Query buildQuery(String q,boolean synonymStatus)
    {
        SearchUtil util = new SearchUtil();
        // The query is upper-cased and expanded through the domain's synonym index before
        // encoding, so its terms match the encoded text.
        q = util.formatFreeText(q.toUpperCase(),synonymStatus,null,domain.getSynonymIndexPath());
        q = encodeString(q);
        Query query=null;
        CustomAnalyzerWithWordDelemeter analyzer = new CustomAnalyzerWithWordDelemeter();
        QueryParser qp = new QueryParser("f", analyzer);
        try
        {
         // If parsing fails, query stays null and null is returned.
         query = qp.parse(q);
        }
        catch(ParseException pe)
        {
         System.out.println("Query Parsing Error.....Please Provide Correct Query");
         pe.printStackTrace();
        }
        return query;
    }
    private String encodeDoc(String text)
    {
        // Pads commas, slashes and brackets so they become separate tokens, and turns braces into
        // parentheses; "a,b{c}" becomes "a , b ( c ) ".
        text=text.replaceAll(",", " , ");
        text=text.replaceAll("/"," / ");
        text=text.replaceAll("[({]"," ( ");
        text=text.replaceAll("[)}]"," ) ");
        if(this.domain.getEncodeInfo()!=null)
        {
        text=SearchUtil.encodeDoc( this.domain.getEncodeInfo(),text);
        }
        return text;

    }
    /**
     * skipEncoding skips the punctuation padding and is also passed on to SearchUtil.encodeDoc.
     */
    private String encodeDoc(String text, boolean skipEncoding)
    {
        if(!skipEncoding)
        {
          text=text.replaceAll(",", " , ");
          text=text.replaceAll("/"," / ");
          text=text.replaceAll("[({]"," ( ");
          text=text.replaceAll("[)}]"," ) ");
        }
        if(this.domain.getEncodeInfo()!=null)
        {
        text=SearchUtil.encodeDoc( this.domain.getEncodeInfo(),text,skipEncoding);
        }
        return text;

    }
    private String encodeString(String text)
    {
        if(this.domain.getEncodeInfo()!=null)
        {
        text=SearchUtil.encodeString( this.domain.getEncodeInfo(),text);
        }
        return text;

    }
    /**
     * Returns the text unchanged when the domain has no encode info, as the encode helpers also
     * do.
     */
    private String decodeString(String text)
    {
        if(this.domain.getEncodeInfo()!=null)
        {
        text=SearchUtil.decodeString(this.domain.getEncodeInfo(),text);
        }
        return text;

    }

}
