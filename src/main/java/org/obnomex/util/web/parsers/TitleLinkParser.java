package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the contents of title tags.
 */
public class TitleLinkParser extends AnchorLinkParser {
    public TitleLinkParser() {
        super();
        // Group 1 covers the title element from its opening tag through the closing one.
        this.patternStart = "(<title";
        this.patternEnd = ".+?title>)";
    }
}
