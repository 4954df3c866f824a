package org.obnomex.util.web.parsers;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * assumed href contents of menu_items.js.
 */
public class MenuItemParser extends AnchorLinkParser {
    
    public MenuItemParser() {
        super();
        // Matches an array literal whose first element is quoted; group 1 is the second quoted
        // element, taken as the link.
        this.patternStart = "\\[.*?(?:'.*?'|\".*?\").*?,.*?['|\"](";
        // ".+?" requires at least one character, so empty links are not matched.
        this.patternEnd = ".+?)['|\"].*?]";
    }
    
    
    /**
     * @param fileName - name of file to parse
     * @return SortedSet - set of matched links. The set will be
     * empty if there are no matches.
     * @see java.util.Set
     */
    public SortedSet getLinks(String fileName) {
        SortedSet ans = null;
        // Only files named menu_items.js are parsed; any other name gets an empty set. A null
        // fileName throws.
        if (fileName.endsWith("menu_items.js")) {
            ans = super.getLinks(fileName);
        } else {
            ans = new TreeSet();
        }
        return ans;
    }

}
