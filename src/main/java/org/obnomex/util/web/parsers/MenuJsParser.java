package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * contents of script tags for menu.js and callHelp.js scripts.
 */
public class MenuJsParser extends AnchorLinkParser {
    public MenuJsParser() {
        super();
        // Group 1 is the whole script element for menu or callHelp js.
        this.patternStart = "(<script.+?(menu|callHelp).*?js";
        this.patternEnd = ".+?script>)";
    }
}
