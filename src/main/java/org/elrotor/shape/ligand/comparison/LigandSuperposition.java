package org.elrotor.shape.ligand.comparison;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.shape.ligand.Ligand;
import org.elrotor.util.PdbIOUtil;

/**
 * this data structure is used to store a pairwise ligand alignment.
 */
public class LigandSuperposition 
{
	/**
	 * id of the query
	 */
	protected String _queryId;
	
	/**
	 * id of the target
	 */
	protected String _targetId;

	/**
	 * the query ligand
	 */
	protected Ligand _queryLigand = null;
	
	/**
	 * the target ligand
	 */
	protected Ligand _targetLigand = null;
	
	/**
	 * the transformed atoms from the query ligand
	 */
	protected List _transformedQueryAtoms = null;
	
	/**
	 * the transformed atoms from the target ligand
	 */
	protected List _transformedTargetAtoms = null;
	
	/**
	 * the transformed motif atoms from the query ligand
	 */
	protected List _transformedQueryMotifAtoms = null;
	
	/**
	 * the transformed motif atoms from the target ligand
	 */
	protected List _transformedTargetMotifAtoms = null;
	
	/**
	 * the set of matched atom pairs
	 */
	protected List _alignedAssociateAtoms = null;
	
	/**
	 * the array of LSFit data structure
	 * array[0] is the LSFit of the original query alignment
	 * array[1] is the LSFit of the original target alignment
	 */
	protected LeastSquareFit[] _lsFits;
	
	/**
	 * the aligned center
	 */
	protected double[] _alignedCenter = null;
	
	protected LigandSuperpositionStatistics _ligStat = null;
	
	public LigandSuperposition()
	{
		//init list
		_alignedAssociateAtoms = new ArrayList();
		// Statistics start at zero, so an unscored superposition compares equal to others at score
		// zero.
		_ligStat = new LigandSuperpositionStatistics();
	}
	
	/**************************************************
	 *     getters and setters for member fields     *
	 **************************************************/
	
	public void addAlignedAssociateAtom(AssociateAtom pair)
	{
		_alignedAssociateAtoms.add(pair);
	}
	
	public List getAlignedAssociateAtoms()
	{
		return _alignedAssociateAtoms;
	}
	
	public void setAlignedAssociateAtoms(List aligned)
	{
		_alignedAssociateAtoms = aligned;
	}
	
	public List getTransformedQueryAtoms()
	{
		return _transformedQueryAtoms;
	}
	
	public void setTransformedQueryAtoms(List querySpheres)
	{
		_transformedQueryAtoms = querySpheres;
	}
	
	public List getTransformedTargetAtoms()
	{
		return _transformedTargetAtoms;
	}
	
	public void setTransformedTargetAtoms(List targetSpheres)
	{
		_transformedTargetAtoms = targetSpheres;
	}
	
	public List getTransformedQueryMotifAtoms()
	{
		return _transformedQueryMotifAtoms;
	}
	
	public void setTransformedQueryMotifAtoms(List querySpheres)
	{
		_transformedQueryMotifAtoms = querySpheres;
	}
	
	public List getTransformedTargetMotifAtoms()
	{
		return _transformedTargetMotifAtoms;
	}
	
	public void setTransformedTargetMotifAtoms(List targetSpheres)
	{
		_transformedTargetMotifAtoms = targetSpheres;
	}
	
	public Ligand getQueryLigand()
	{
		return _queryLigand;
	}
	
	public void setQueryLigand(Ligand ligand)
	{
		_queryLigand = ligand;
	}
	
	public Ligand getTargetLigand()
	{
		return _targetLigand;
	}
	
	public void setTargetLigand(Ligand ligand)
	{
		_targetLigand = ligand;
	}
	
	public double[] getAlignedCenter()
	{
		return _alignedCenter;
	}
	
	public void setAlignedCenter(double[] center)
	{
		_alignedCenter = center;
	}
	
	public LeastSquareFit[] getLsFits()
	{
		return _lsFits;
	}
	
	public void setLsFits(LeastSquareFit[] fits)
	{
		_lsFits = fits;
	}
	
	public void printPdb(String filename)
	{
		//create a PDB file
		File pdbFile = new File(PdbIOUtil.LOCAL_PDB_DIR + File.separator + filename);
		try {
			// Errors are only printed; the stream is not closed if write throws.
			FileOutputStream out = new FileOutputStream(pdbFile);
			out.write(toPdb().getBytes());
			out.close();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void printPdb()
	{
		printPdb("hgalign");
	}
	
	public String toPdb()
	{
		StringBuffer buff = new StringBuffer();
		
		// Query atoms are chain C numbered from 1 and target atoms chain D numbered after them; a
		// query with 12 atoms puts the first target atom at 13.
		buff.append(_queryLigand.toPdbAtom("C", 1, 1));
		buff.append(_targetLigand.toPdbAtom("D", 1, _queryLigand.getAtoms().size() + 1));
		// CONECT offsets must use the same starting numbers as the atom records above, or bonds
		// point at wrong atoms.
		buff.append(_queryLigand.toPdbConect(1));
		buff.append(_targetLigand.toPdbConect(_queryLigand.getAtoms().size() + 1));
		return buff.toString();
	}
	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		
		// Only the query id, clique score and RMSD are printed; the target id is left out.
		buff.append(_queryId + "\t" + _ligStat.getCliqueScore() + "\t" + _ligStat.getLigandRmsd() + "\n");
		
		return buff.toString();
	}
	
	public String getQueryId() {
		return _queryId;
	}
	public void setQueryId(String id) {
		this._queryId = id;
	}
	public String getTargetId() {
		return _targetId;
	}
	public void setTargetId(String id) {
		this._targetId = id;
	}



	public LigandSuperpositionStatistics getLigandSuperpositionStatistics() {
		return _ligStat;
	}

	public void setLigandSuperpositionStatistics(LigandSuperpositionStatistics LigandStat) {
		this._ligStat = LigandStat;
	}
}
