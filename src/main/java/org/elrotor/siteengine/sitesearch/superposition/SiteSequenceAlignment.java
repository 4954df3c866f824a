/*
 * Builds a printable pairwise residue alignment from a list of aligned residue pairs. The pairs
 * are first keyed in a TreeMap by the numeric part of the first residue's id, so they come out in
 * ascending residue-number order. Each pair then adds one token to each row. Match type 0 writes
 * both residues, 1 writes the query residue against a gap, and 2 writes a gap against the target
 * residue. The midline is set only by the no-argument constructor or its setter; building never
 * changes it.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.shape.util.PdbAminoAcidUtil;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.util.PdbIOUtil;

public class SiteSequenceAlignment implements Serializable {
    /**
     * The UID is the hash of a fixed string literal, so it stays the same as long as that literal
     * is unchanged.
     */
    private static final long serialVersionUID = "SiteSequenceAlignment".hashCode();  
    
    protected String _querySequence = null;
    protected String _targetSequence = null;  
    protected String _midLine = null;  
    
    public SiteSequenceAlignment() {
    	_querySequence = "TEST";
    	_midLine = "TEST";
    	_targetSequence = "TEST";
    }
    
    /**
     * Builds both rows at once; the midline stays null on this path.
     */
    public SiteSequenceAlignment(List pairs) {
        buildSequenceAlignment(pairs);
    }
    
    /**
     * Pairs whose first residues have the same number collide on one key, for example A12 and B12,
     * and the later pair replaces the earlier one.
     */
    private Map sortAlignedAssociateNodes(List pairs) {
	int count = 1;
        Map sortedPairs = new TreeMap();
        for (int i=0; i<pairs.size(); i++) {
            AssociateResidue pair = (AssociateResidue)pairs.get(i);
            
            ResidueUnit firstRes = pair.getFirstResidueUnit();
            Integer resId = getResidueIndex(firstRes.getResidueId());
	    sortedPairs.put(resId, pair);
	    count++;
        }
        return sortedPairs;
    }

    public void buildSequenceAlignment(List pairs) {
	Map sortedPairs = sortAlignedAssociateNodes(pairs);
	buildSequenceAlignment(sortedPairs);
    }

    /**
     * Walks the map in its key order, which is ascending residue number when the map comes from
     * sortAlignedAssociateNodes. A pair with any other match type leaves both tokens as a single
     * "-".
     */
    public void buildSequenceAlignment(Map sortedPairs) {
        StringBuffer query = new StringBuffer();
        StringBuffer target = new StringBuffer();
        
        Iterator iter = sortedPairs.keySet().iterator();
        while(iter.hasNext()) {
            Integer resId = (Integer)iter.next();
            AssociateResidue pair = (AssociateResidue)sortedPairs.get(resId);
            
            String qalign = "-";
            String talign = "-";
            if (pair.getMatchType() == 0) {
        	qalign = getAlignedResidue(pair.getFirstResidueUnit());
        	talign = getAlignedResidue(pair.getSecondResidueUnit());
            } else if (pair.getMatchType() == 1) {
        	qalign = getAlignedResidue(pair.getFirstResidueUnit());
        	// The gap token is seven characters wide. That matches a residue token with a
        	// one-letter chain when padEnd pads the number to four characters, for example "A:G12
        	// ", so the two rows stay column-aligned.
        	talign = "  -    ";
            } else if (pair.getMatchType() == 2) {
        	qalign = "  -    ";
        	talign = getAlignedResidue(pair.getSecondResidueUnit());     	
            }

            query.append(qalign);
            target.append(talign);
        }
        _querySequence = query.toString();
        // Removes the last character of the row, the trailing pad of the final token. The length
        // guard makes an empty map yield an empty row instead of throwing.
        if (_querySequence.length() > 0) {
            _querySequence = _querySequence.substring(0, _querySequence.length()-1);
        }
        _targetSequence = target.toString();
        if (_targetSequence.length() > 0) {
            _targetSequence = _targetSequence.substring(0, _targetSequence.length()-1);  
        }      
    }
    
    private String getAlignedResidue(ResidueUnit qr) {
	StringBuffer qalign = new StringBuffer();
        
        char qaa = PdbAminoAcidUtil.getOneLetterCode(qr.getResidueName());
        int qid = getResidueIndex(qr.getResidueId());

	// Removes every digit to get the chain part, so "A12" gives "A".
	String chainId = qr.getResidueId().replaceAll("\\d+", "");
	qalign.append(chainId + ":");

	qalign.append(qaa);
	qalign.append(PdbIOUtil.padEnd(String.valueOf(qid),4));
	
	return qalign.toString();
    }
    
    /**
     * Expects letters followed by digits: "A12" gives the chain "A" and the number 12. An
     * insertion letter after the number, as in "A12B", leaves "2B", and Integer.valueOf throws
     * NumberFormatException.
     */
    private Integer getResidueIndex(String idStr) {

	String chainId = idStr.replaceAll("\\d+", "");
	String countStr = idStr.substring(chainId.length());
	Integer resId = Integer.valueOf(countStr);
        return resId;
    }
    
    /**
     * Prints the three rows under labels of equal width, one line each and without wrapping.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        
        buff.append("QUERY  :" + _querySequence + "\n");
        buff.append("MIDLINE:" + _midLine + "\n");
        buff.append("TARGET :" + _targetSequence + "\n");

        return buff.toString();
    }

    public void toString(StringBuffer sb) {
	
    }
    
    public String getQuerySequence() {
        return _querySequence;
    }
    
    public void setQuerySequence(String seq) {
        _querySequence = seq;
    }
    
    public String getMidLine() {
        return _midLine;
    }
    
    public void setMidLine(String seq) {
        _midLine = seq;
    }
    
    public String getTargetSequence() {
        return _targetSequence;
    }
    
    public void setTargetSequence(String seq) {
        _targetSequence = seq;
    }    
}
