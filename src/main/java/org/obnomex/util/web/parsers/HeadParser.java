package org.obnomex.util.web.parsers;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that holds a pattern and parses documents for the contents of html page head.
 */
public class HeadParser extends AnchorLinkParser {
    public HeadParser() {
        super();
        // \A anchors at the start of input, so there is at most one match: everything up to and
        // including the body tag.
        this.patternStart = "(\\A";
        this.patternEnd = "[\\S|\\s]+?<body.*?>)";
    }
    
    /**
     * Keeps only matches shorter than 500 characters and prints each one kept.
     */
    public SortedSet getMatches(StringBuffer sb) {
        if (this.filterPattern == null) {
            this.filterPattern = Pattern.compile(this.patternStart + this.patternEnd,0);
        }
        
        TreeSet ans = new TreeSet();
        Matcher m = this.filterPattern.matcher(sb);
        while (m.find()) {
            // A head of 500 characters or more is dropped, so the result is then empty.
            if (m.end(1)-m.start(1) < 500) {
                MatchResult mr = new MatchResult(m.group(1), m.start(1), m.end(1));
                ans.add(mr);
                System.err.println(mr);
            }
        }
        
        return ans;
    }
}
