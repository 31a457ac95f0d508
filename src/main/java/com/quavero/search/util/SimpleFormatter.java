/*
 * A Formatter whose format methods, for an input stream and for a string, both return null without
 * reading the input or domain.
 */
package com.quavero.search.util;

import com.quavero.search.Formatter;
import com.quavero.search.SearchResults;
import com.quavero.search.config.DomainConfig;

import java.io.InputStream;

public class SimpleFormatter extends Formatter
    {
    public SearchResults format(InputStream in, DomainConfig domain)
        {
        return null;
        }

    public SearchResults format(String content, DomainConfig domain)
        {
        return null;
        }
    }
