package org.obnomex.util.web.parsers;

import java.util.SortedSet;

/**
 * Interface for classes that take filename pattern and return a
 * SortedSet of String objects corresponding to the links that match
 * the pattern.
 */
public interface LinkParser {
    /**
     * Returns a sorted set of links in the file
     * @param fileName
     * @return SortedSet of links
     */
    public SortedSet getLinks(String fileName);
    /**
     * Returns a sorted set of links in the file
     *  that match the specified pattern. Patterns should be
     * valid Perl 5 regular expressions. 
     * @param fileName
     * @param pattern
     * @return SortedSet of links that match the pattern
     */
    public SortedSet getLinks(String fileName, String pattern);
}
