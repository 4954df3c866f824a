package org.obnomex.util.web.parsers;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that holds a pattern and parses documents for the contents of
 * menus. Menus contents are on multiline between script tags and are sequential.
 */
public class MenuJsParser2 extends AnchorLinkParser {
    public MenuJsParser2() {
        super();
        // Requires MENU_ITEMS, MENU_POS and MENU_STYLES in that order within one JavaScript script
        // block.
        this.patternStart = "(<script language=\"JavaScript\"[\\S|\\s]+?MENU_ITEMS.+?MENU_POS.+?MENU_STYLES";
        this.patternEnd = "[\\S|\\s]+?script>)";
    }
    
    /**
     * Keeps only matches shorter than 120 characters and prints each one kept.
     */
    public SortedSet getMatches(StringBuffer sb) {
        if (this.filterPattern == null) {
            this.filterPattern = Pattern.compile(this.patternStart + this.patternEnd,0);
        }
        
        TreeSet ans = new TreeSet();
        Matcher m = this.filterPattern.matcher(sb);
        while (m.find()) {
            // Blocks of 120 characters or more are skipped.
            if (m.end(1)-m.start(1) < 120) {
                MatchResult mr = new MatchResult(m.group(1), m.start(1), m.end(1));
                ans.add(mr);
                System.err.println(mr);
            }
        }
        
        return ans;
    }
}
