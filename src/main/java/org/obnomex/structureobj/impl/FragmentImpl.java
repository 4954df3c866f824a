package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;

import org.obnomex.structureobj.Atom;
import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.Fragment;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.impl.interfaces.StructureComponentSort;

/**
 * 
 * disulphides apply here, but nothin else (so far)
 * 
 */
public class FragmentImpl extends StructureComponentImpl implements Fragment, Serializable {

	
	private Residue start, end;
	/**
	 * the one from pdb may be different from the SwissProt one
	 */
	private String sequence = null;
	private Chain chain;

	/**
	 * Throws if start or end is null.
	 */
	public String toString() {
		return super.toString()
		+ "-frag_" + getFragmentId()
		+ "-start_" + getFirstResidue().getResidueId()
		+ "-end_" + getLastResidue().getResidueId();
	}
	/**
	 * 
	 * @param root
	 * @param entityId id of a StructureComponent
	 * @param chainId id of a StructureComponent
	 * @param fragmentId id of a StructureComponent
	 * @param start first residue of the fragment
	 * @param end last residue of the fragment
	 * 
	 */
	public FragmentImpl(StructureComponentRoot root, String entityId, String chainId, String fragmentId, Residue start, Residue end) {
		super(root, entityId, chainId);
		this.start = start;
		this.end = end;
		this.fragmentId = fragmentId;
		// Chain is resolved once here; later residue and atom lookups use this copy.
		chain=root.getChain(chainId);
		
	}


	public Iterator residueIterator(){
		return root.iterator(start,end);
	}
	public SortedSet getResidues(){	
		return root.getComponentRange(start, end);
	}
	
	public int getSize(){
		return root.size(start,end);
	}
	public Residue getResidue(Integer residueId) {
		// Residues outside the range give null even when the chain holds them.
		if ( residueIdWithinRange(residueId)==false) return null;//XXX may need to handle for numbers > 9999 & alternates
		return chain.getResidue(residueId);
	}

	public Atom getAtom(Integer residueId, Integer atomId) { //XXX may need to handle for numbers > 9999
		if ( residueIdWithinRange(residueId)){
			return chain.getAtom(residueId,atomId);
		}else{
			return null;
		}
		
	}
	public boolean contains(StructureComponent o) {
		// Casts o to StructureComponentSort; other StructureComponent types throw
		// ClassCastException.
		if(   (super.contains(o))&&(residueIdWithinRange((((StructureComponentSort)o).getResidueId())))){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	
	/**
	 * Compares Integers, so with start 5 and end 9 ids 5 through 9 pass; a null residueId throws.
	 */
	private boolean residueIdWithinRange(Integer residueId){
		if ( (residueId.compareTo(start.getResidueId())>=0) && (residueId.compareTo(end.getResidueId())<=0) ){
			return true;
		}else{
			return false;
		}
	}
	
	
	public Residue getFirstResidue() {
		return start;
	}
	public Residue getLastResidue() {
		return end;
	}
	public String getSingleLetterId() {
		return null; //if a compoundExp has an aligned fragment, it should use getFirstResidue().getThreeLetterId()
	}
	
}
