package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * val1 contents of csaction tags.
 */
public class CsactionLinkParser extends AnchorLinkParser {
    public CsactionLinkParser() {
        super();
        // Same capture layout as anchors, but matches the val1 attribute of csaction tags.
        this.patternStart = "(?i:<csaction.+?val1=['|\"](";
        this.patternEnd = ".*?)['|\"].*?>)";
    }
}
