/*
 * Holds one annotated stretch of a peptide, from start to end position, with its gene and peptide
 * ids. Equality and hashing use all five fields, but the natural order uses only the peptide id
 * and start position, so a sorted set such as DomainSet keeps just one of two domains sharing
 * peptide and start, even when equals says they differ.
 */
package org.obnomex.util.funcdist;

import java.io.Serializable;

/**
 * Domain represents an annotated region (start to end position) of a
 * peptide belonging to a gene.
 */

public class Domain implements Comparable, Serializable {

    private String _geneId;
    private String _pepId;
    private String _annotation;
    private int _startPos;
    private int _endPos;

    public Domain(String geneId, String pepId, String annotation, int startPos, int endPos) {
        _geneId = geneId;
        _pepId = pepId;
        _annotation = annotation;
        _startPos = startPos;
        _endPos = endPos;
    }

    public static void main(String[] args) {

    }

    /**
     * @return Returns the annotation.
     */
    public String getAnnotation() {
        return _annotation;
    }

    /**
     * @return Returns the geneId.
     */
    public String getGeneId() {
        return _geneId;
    }
    
    /**
     * @return Returns the endPos.
     */
    public int getEndPos() {
        return _endPos;
    }
    
    /**
     * @return Returns the pepId.
     */
    public String getPepId() {
        return _pepId;
    }

    /**
     * @return Returns the startPos.
     */
    public int getStartPos() {
        return _startPos;
    }

    public boolean equals(Object obj){
        if (obj != null && obj instanceof Domain){
            Domain that = (Domain)obj;
            // All five fields must match, and the string fields are compared case-sensitively.
            if (this.getGeneId().equals(that.getGeneId())
                    && this.getPepId().equals(that.getPepId())
                    && this.getAnnotation().equals(that.getAnnotation())
                    && this.getStartPos() == that.getStartPos()
                    && this.getEndPos() == that.getEndPos()){
                return true;
            }
            else return false;
        }
        else return false;
    }
    
    public int hashCode(){
        // Joining every field with "|" keeps the hash in step with equals: gene "g1", peptide
        // "p1", "kinase", 3 to 40 hashes the string "g1|p1|kinase|3|40".
        String hashString = _geneId + "|" + _pepId + "|" + _annotation + "|"
            + _startPos + "|" + _endPos;
        return hashString.hashCode();
    }
    
    /**
     * The natural order of Domain objects is by ascending
     * pepId and then ascending startPos.
     */
    public int compareTo(Object anotherDomain){
        // Both a null and a non-Domain argument throw ClassCastException instead of returning a
        // result.
        if (anotherDomain == null)
            throw new ClassCastException("The domain object is null");
        
        if (!(anotherDomain instanceof Domain))
            throw new ClassCastException("A Domain object expected.");
        
        String anotherPepId = ((Domain)anotherDomain).getPepId();
        int anotherStartPos = ((Domain)anotherDomain).getStartPos();
        
        // Within one peptide the result is the difference of start positions, so start 10 against
        // start 25 gives -15; different peptides sort by the string order of their ids.
        if (this.getPepId().equals(anotherPepId))
           return this.getStartPos() - anotherStartPos; 
        else
            return this.getPepId().compareTo(anotherPepId);
    }
    
    public String toString(){
        StringBuffer buff = new StringBuffer();
        // The gene id is left out, and the trailing newline lets several domains be appended one
        // after another.
        buff.append(_pepId + ", " + _annotation + ", " + _startPos + ", "
                + _endPos + "\n");
        return buff.toString();
    }
}
