/*
 * Holds one regex match's text with its start and end offsets, plus a replacement string that may
 * be set later. Instances sort by start offset, so a TreeSet of them iterates in document order.
 */
package org.obnomex.util.web.parsers;

/**
 * Very simple class that encapsulates a Pattern matching result for our
 * link parsing capabilities. We want to keep the matched text and positions
 * for potential use in file rewriting.
 */
public class MatchResult implements Comparable {
    protected String matchedText;
    protected String replacementText;
    protected int startPosition;
    protected int endPosition;
    
    public MatchResult(String matchedText, int startPosition, int endPosition) {
        this.matchedText = matchedText;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }
    
    public String getReplacementText() {
        return this.replacementText;
    }
    
    public void setReplacementText(String str) {
        this.replacementText = str;
    }
    
    public int getEndPosition() {
        return this.endPosition;
    }
    
    public String getMatchedText() {
        return this.matchedText;
    }
    
    public int getStartPosition() {
        return this.startPosition;
    }
    
    /**
     * Compares start offsets only, so two results that start at the same position are equal and a
     * TreeSet keeps just the first one added.
     */
    public int compareTo(Object o) {
        MatchResult other = (MatchResult) o;
        return this.startPosition - other.startPosition;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("The text '");
        sb.append(this.matchedText);
        sb.append("' matched at positions ");
        sb.append(this.startPosition);
        sb.append("-");
        sb.append(this.endPosition);
        // The replacement clause is added only when one was set, for example "The text 'a' matched
        // at positions 3-4 to be replaced by 'b'".
        if (this.replacementText != null) {
            sb.append(" to be replaced by '");
            sb.append(this.replacementText);
            sb.append("'");
        }
        return sb.toString();
    }
}
