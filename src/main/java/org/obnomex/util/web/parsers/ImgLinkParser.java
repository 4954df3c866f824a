package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * src contents of img tags.
 */
public class ImgLinkParser extends AnchorLinkParser {
    public ImgLinkParser() {
        super();
        // Case-insensitive and multiline; captures the img src value.
        this.patternStart = "(?im:<img.+?src=['|\"](";
        this.patternEnd = ".*?)['|\"].*?>)";
    }
}
