/*
 * Suggests spelling corrections with a Lucene SpellChecker over the domain's spell index, loaded
 * into a RAMDirectory. gsuggestSpell returns null for a known text; otherwise it asks for one
 * whole-text suggestion at the accuracy get_acc_score sets. Without one, it builds a word-by-word
 * suggestion chosen by edit distance. The output is HTML, with words escaped and replacements in
 * <i> tags. Fields carry state between steps, so calls on one instance must not overlap.
 */
package com.quavero.search.util;

import com.quavero.search.config.DomainConfig;
import com.quavero.search.config.SearchConfig;

import java.io.IOException;

import org.apache.lucene.search.spell.SpellChecker;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

public class SpellCheck
    {

    /**
     * Holds the smallest edit distance seen for the current word; it is reset to 100 before each
     * word and after each call.
     */
    int min = 100;

    Integer[] ed_val;

    String[] words;

    String single_suggestion = " ";

    int no_of_sugg;

    SpellChecker spellchecker;

    float score;

    int intflag = 0;

    EditDistance ed;

    String sugg_word = " ";

    public SpellCheck(String domainName)
        {

        try
            {
            this.ed_val = new Integer[10];
            ed = new EditDistance();
            SearchConfig config = SearchConfig.getInstance();
            DomainConfig domain = config.getSpecificDomainConfig(domainName);
            Directory index = new RAMDirectory(domain.getSpellIndexPath());
            spellchecker = new SpellChecker(index); }
        catch (java.io.IOException ex)
            {
            ex.printStackTrace();
            }
        }

    public String gsuggestSpell(String word)
    {
            try
            {
                // A text found as one dictionary entry needs no suggestion.
                if (spellchecker.exist(word)){
                    sugg_word=null;
                }else{
					// Must run first, because it sets both the accuracy and the words array.
					get_acc_score(word);
					spellchecker.setAccuracy(score);
					String[] suggestions = spellchecker.suggestSimilar(word, 1);
					// The first whole-text suggestion is returned at once, so the equality check
					// near the end never sees it.
					for (int i=0;i<suggestions.length;i++){
						sugg_word="<i>"+escapeHtml(suggestions[i])+"</i>";
						return sugg_word;
						}

					if (suggestions.length == 0)
						{
						// no suggestion for the whole phrase: suggest word by word
						score = 0.3f;
						spellchecker.setAccuracy(score);
						for (int j = 0; j < words.length; j++)
							{
							// Known words, and unknown words of one or two characters, are copied
							// as they are. A longer unknown word is replaced by the closest of up
							// to five candidates.
							if (spellchecker.exist(words[j]))
								{
								single_suggestion = single_suggestion + " "
									+ escapeHtml(words[j]);
								}
							else if (words[j].length() > 2)
								{
								String[] temp_single_suggestion = spellchecker
									.suggestSimilar(words[j], 5);
								int temp_sugg_no = 0;
								min = 100;

								for (int k = 0; k < temp_single_suggestion.length; k++)
									{
									this.ed_val[k] = new Integer(ed.getDistance(
										words[j], temp_single_suggestion[k]));
									// Strict less-than keeps the earliest candidate on ties:
									// distances 2, 1, 1 pick index 1.
									if (this.ed_val[k].intValue() < min)
										{
										min = this.ed_val[k].intValue();

										temp_sugg_no = k;
										}
									}

								if (temp_single_suggestion.length == 0)
									single_suggestion = single_suggestion + " "
										+ escapeHtml(words[j]);
								else

									single_suggestion = single_suggestion
										+ " <i>"
										+ escapeHtml(temp_single_suggestion[temp_sugg_no])
										+ "</i>";

								} else
								{
								single_suggestion = single_suggestion + " "
									+ escapeHtml(words[j]);
								}
							}

						sugg_word = single_suggestion;
						//for onceagain
						single_suggestion = " ";
						min = 100;
						}
						}
				// A result that only repeats the input counts as no suggestion: for "big dog" with
				// both words known, it trims to "big dog" and becomes null.
				if (sugg_word != null && escapeHtml(word).equals(sugg_word.trim())){
						sugg_word=null;
				}
               }catch (IOException ex){
                    ex.printStackTrace();
                }
			   return sugg_word;
            }

    private static String escapeHtml(String text)
        {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
            {
            char c = text.charAt(i);
            switch (c)
                {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
                }
            }
        return out.toString();
        }

    /**
     * Fills words, which the word-by-word path reads. It sets score to 0.6 for one word under
     * three characters such as "ox", 0.8 for a longer single word, and 0.5 for several words.
     */
    public void get_acc_score(String word)
        {
        words = word.split(" ");

        //TO CHECK ACCURACY.
        if (words.length == 1)
            {
            if (words[0].length() < 3)
                //SMALL WORD;
                score = 0.6f;
            else
                score = 0.8f;
            }
        else
            {
            score = 0.5f;
            // is composite
            }
        }
    }
