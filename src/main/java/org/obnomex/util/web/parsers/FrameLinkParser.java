package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * src contents of frame tags.
 */
public class FrameLinkParser extends AnchorLinkParser {
    public FrameLinkParser() {
        super();
        // Captures the src value of frame tags, ignoring case.
        this.patternStart = "(?i:<frame.+?src=['|\"](";
        this.patternEnd = ".*?)['|\"].*?>)";
    }
}
