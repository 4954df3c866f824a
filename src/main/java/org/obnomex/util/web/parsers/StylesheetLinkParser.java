package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * href contents of link tags.
 */
public class StylesheetLinkParser extends AnchorLinkParser {
    public StylesheetLinkParser() {
        super();
        // There is no outer group and no (?i:, so group 1 is the href value itself, and the match
        // is case-sensitive.
        this.patternStart = "<link.+?href=['|\"](";
        this.patternEnd = ".*?)['|\"].*?>";
    }
}
