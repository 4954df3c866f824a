package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * contents of link tags for default.css.
 */
public class DefaultCssLinkParser extends AnchorLinkParser {
    public DefaultCssLinkParser() {
        super();
        // Group 1 is the whole link tag that names default.css, not just an attribute value.
        this.patternStart = "(<link.+?default.css";
        this.patternEnd = ".+?>)";
    }
}
