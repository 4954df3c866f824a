package org.obnomex.util.web.parsers;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * src contents of script tags.
 */
public class SrcLinkParser extends AnchorLinkParser {
    
    public SrcLinkParser() {
        super();
        // Captures src of script tags that have a closing tag.
        this.patternStart = "(?i:<script.+?src=['|\"](";
        this.patternEnd = ".*?)['|\"].*?</script>)";
    }

}
