/*
 * Extends a ligand superposition with transformed structure atoms for the query and the target,
 * plus a map from each query ligand to its transformed atoms, and renders them as PDB text. copy
 * pulls the base-class state from any LigandSuperposition. toPdb writes query atoms on chain A
 * followed by "TER", then target residues and the target ligand on chain B, numbering atom serials
 * continuously across both chains. printPdb writes that text to a file in the directory named by
 * the SUPER_PDB_OUTPUT_DIR property. copy does not set the two structure lists, so they must be
 * set through their setters before toPdb can include them.
 */
package org.elrotor.shape.ligand.comparison;

import edu.sdsc.mbt.Atom;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.shape.ligand.PdbAtom;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.SmapProperties;

public class PdbLigandSuperposition extends LigandSuperposition {
	/**
	 * Holds edu.sdsc.mbt Atom objects, as the cast in the three-argument toAtomPdbChain requires.
	 */
	private List _transformedQueryStructAtoms;
	/**
	 * Holds ResidueUnit objects, and each one is written as a single CA line.
	 */
	private List _transformedTargetStructAtoms;
	/**
	 * Maps a PdbLigand to a List of its atoms. The no-argument constructor starts it as an empty
	 * HashMap, so get and put work without calling the setter first.
	 */
	private Map _transformedQueryLigandAtomMap;
	
	public PdbLigandSuperposition() {
		super();
		_transformedQueryLigandAtomMap = new HashMap();		
	}
	
	public PdbLigandSuperposition(LigandSuperposition ligSuper) {
		// this() runs first so the ligand atom map exists before copy fills in the other fields.
		this();
		copy(ligSuper);
	}
	
	/**
	 * Sets only the base-class fields. The structure atom lists and the ligand atom map keep
	 * whatever values they already have.
	 */
	public void copy(LigandSuperposition ligSuper) {
		setAlignedAssociateAtoms(ligSuper.getAlignedAssociateAtoms());
		setAlignedCenter(ligSuper.getAlignedCenter());
		setLigandSuperpositionStatistics(ligSuper.getLigandSuperpositionStatistics());
		setLsFits(ligSuper.getLsFits());
		setQueryId(ligSuper.getQueryId());
		setQueryLigand(ligSuper.getQueryLigand());
		setTargetId(ligSuper.getTargetId());
		setTargetLigand(ligSuper.getTargetLigand());
		setTransformedQueryAtoms(ligSuper.getTransformedQueryAtoms());
		setTransformedQueryMotifAtoms(ligSuper.getTransformedQueryMotifAtoms());
		setTransformedTargetAtoms(ligSuper.getTransformedTargetAtoms());
		setTransformedTargetMotifAtoms(ligSuper.getTransformedTargetMotifAtoms());
	}
	
	public void printPdb(String filename, boolean query, boolean target)
	{
		// The path is the property value, then the platform separator, then filename.
		File pdbFile = new File(SmapProperties.get("SUPER_PDB_OUTPUT_DIR")
									+ File.separator + filename);
		try {
			FileOutputStream out = new FileOutputStream(pdbFile);
			out.write(toPdb(query, target).getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Worked example: with 10 query structure atoms, 5 query ligand atoms and 20 target residues,
	 * serials 1–10 are the structure atoms, 11–15 are ligand atoms with residue number 5000, then
	 * "TER", 16–35 are the residue CA lines, and the target ligand starts at 36 with residue 6000.
	 */
	public String toPdb(boolean query, boolean target)
	{
		StringBuffer buff = new StringBuffer();
		int start = 1;
		if (query) {
			if (_transformedQueryStructAtoms != null) {
				buff.append(toAtomPdbChain(_transformedQueryStructAtoms, start, "A"));
				// Advancing start keeps the serials of later blocks continuing after this one.
				start += _transformedQueryStructAtoms.size();	
			}			
			if (_transformedQueryAtoms != null) {
				buff.append(toAtomPdbChain(_transformedQueryAtoms, start, 5000, "A"));
				start += _transformedQueryAtoms.size();
			}
			// "TER" is written whenever query is true, even if both query lists are null.
			buff.append("TER\n");			
		}
		if (target) {
			if (_transformedTargetStructAtoms != null) {
				buff.append(toResiduePdbChain(_transformedTargetStructAtoms, start, "B"));
				start += _transformedTargetStructAtoms.size();
			}
			if (_targetLigand != null) {
				buff.append(_targetLigand.toPdbAtom("B", 6000, start));
				start += _targetLigand.getAtoms().size();
			}			
		}
		return buff.toString();
	}	
	
	/**
	 * Each Atom keeps its own residue number and compound name.
	 */
	private String toAtomPdbChain(List atoms, int atomIndex, String chainId)
	{
		StringBuffer buff = new StringBuffer();
		for (Iterator iter = atoms.iterator(); iter.hasNext();) {
			Atom res = (Atom)iter.next();
			buff.append(PdbIOUtil.getPdbAtomLine(res.coordinate, atomIndex, res.name, res.residue_id, res.compound, chainId) + "\n");
			atomIndex++;		
		}
		return buff.toString();			
	}
	
	/**
	 * Every PdbAtom gets the same residue number resIndex, and its element is used as the atom
	 * name.
	 */
	private String toAtomPdbChain(List atoms, int atomIndex, int resIndex, String chain)
	{
		StringBuffer buff = new StringBuffer();
		for (Iterator iter = atoms.iterator(); iter.hasNext();) {
			PdbAtom res = (PdbAtom)iter.next();
			buff.append(PdbIOUtil.getPdbAtomLine(res.getCoordinate(), atomIndex, res.getElement(), resIndex, res.getCompound(), chain) + "\n");
			atomIndex++;
		}
		return buff.toString();		
	}
	
	private String toResiduePdbChain(List residues, int start, String chain)
	{
		StringBuffer buff = new StringBuffer();
		for (Iterator iter = residues.iterator(); iter.hasNext();) {
			ResidueUnit res = (ResidueUnit)iter.next();
			// The residue number is the residue id without its first character, so "A123" gives
			// 123. If the rest is not an integer, parseInt throws NumberFormatException.
			buff.append(PdbIOUtil.getPdbAtomLine(res.getPoint().getCoordinate(), start, "CA", Integer.parseInt(res.getResidueId().substring(1)), 
					res.getResidueName(), chain) + "\n");
			start++;		
		}
		return buff.toString();			
	}
	
	public List getTransformedQueryStructAtoms() {
		return _transformedQueryStructAtoms;
	}
	public void setTransformedQueryStructAtoms(List queryStructAtoms) {
		_transformedQueryStructAtoms = queryStructAtoms;
	}
	public List getTransformedTargetStructAtoms() {
		return _transformedTargetStructAtoms;
	}
	public void setTransformedTargetStructAtoms(List targetStructAtoms) {
		_transformedTargetStructAtoms = targetStructAtoms;
	}
	public Map getTransformedQueryLigandAtomMap() {
		return _transformedQueryLigandAtomMap;
	}
	public void setTransformedQueryLigandAtomMap(Map queryLigandAtoms) {
		_transformedQueryLigandAtomMap = queryLigandAtoms;
	}
	
	/**
	 * With the default HashMap, this returns null for a ligand that was never put.
	 */
	public List getTransformedQueryLigandAtomMap(PdbLigand lig)
	{
		return (List)_transformedQueryLigandAtomMap.get(lig);
	}
	
	public void putTransformedQueryLigandAtomMap(PdbLigand lig, List atoms)
	{
		_transformedQueryLigandAtomMap.put(lig, atoms);
	}			
}
