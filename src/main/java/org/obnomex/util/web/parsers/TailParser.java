package org.obnomex.util.web.parsers;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that holds a pattern and parses documents for the contents of html page tail.
 */
public class TailParser extends AnchorLinkParser {
    public TailParser() {
        super();
        // \z in the end pattern means at most one match: from the closing body tag to the end of
        // input.
        this.patternStart = "(</body>";
        this.patternEnd = "[\\S|\\s]+?\\z)";
    }
    
    /**
     * Keeps only matches shorter than 100 characters and prints each one kept.
     */
    public SortedSet getMatches(StringBuffer sb) {
        if (this.filterPattern == null) {
            this.filterPattern = Pattern.compile(this.patternStart + this.patternEnd,0);
        }
        
        TreeSet ans = new TreeSet();
        Matcher m = this.filterPattern.matcher(sb);
        while (m.find()) {
            // Tails of 100 characters or more are skipped.
            if (m.end(1)-m.start(1) < 100) {
                MatchResult mr = new MatchResult(m.group(1), m.start(1), m.end(1));
                ans.add(mr);
                System.err.println(mr);
            }
        }
        
        return ans;
    }
}
