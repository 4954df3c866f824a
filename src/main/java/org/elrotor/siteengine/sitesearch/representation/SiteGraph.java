/*
 * Describes a binding site as a graph whose node i is residue i of _residues. Row and column i of
 * the distance and angle matrices refer to that same residue. SiteGraphBuilder fills all three,
 * and AssociateSiteGraphBuilder reads them by residue index.
 */
package org.elrotor.siteengine.sitesearch.representation;

import java.util.List;

import javax.vecmath.Vector3d;

import org.elrotor.graph.Graph;
import org.elrotor.ontology.motif.PocketSiteMotif;
import org.elrotor.ontology.residueunit.ResidueUnit;

/**
 * SiteGraph - a class to represent a site as graph, inherits methods from Graph
 * class.
 *
 */
public class SiteGraph extends Graph {
	
	// residue list
	private List<ResidueUnit> _residues = null;
	
	// distMatrix and angleMatrix is used to construct edges in AssociateSiteGraph
	private double [][] _distMatrix = null;
	private Vector3d [][] _angleMatrix = null;
	
	private PocketSiteMotif _motif = null;
	
	/**
	 * The builder writes entries only for edges, so a non-edge pair returns 0.0; callers test
	 * isEdge first.
	 */
	public double getEdgeDistance(int i, int j) {
		return _distMatrix[i][j];
	}
	
	/**
	 * Null for pairs that are not edges, since only edge entries are written.
	 */
	public Vector3d getEdgeAngles(int i, int j) {
		return _angleMatrix[i][j];
	}
	
	public ResidueUnit getResidue(int i) {
		return _residues.get(i);
	}
	
	public PocketSiteMotif getMotif() {
		return _motif;
	}
	
	public void setMotif(PocketSiteMotif motif) {
		_motif = motif;
	}

	public Vector3d[][] getAngleMatrix() {
		return _angleMatrix;
	}

	public void setAngleMatrix(Vector3d[][] matrix) {
		_angleMatrix = matrix;
	}

	public double[][] getDistMatrix() {
		return _distMatrix;
	}

	public void setDistMatrix(double[][] matrix) {
		_distMatrix = matrix;
	}

	public List<ResidueUnit> getResidues() {
		return _residues;
	}

	public void setResidues(List<ResidueUnit> _residues) {
		this._residues = _residues;
	}
	
	/**
	 * Name and id are joined with no separator, e.g. "Residue: ALA12".
	 */
	public String toString() {
		
		StringBuffer buff = new StringBuffer();

		ResidueUnit residue;
		
		buff.append("Nodes: " + "\n");
		
		for (int i = 0; i < _residues.size(); i++) {
			residue = _residues.get(i);
			buff.append("Residue: " + residue.getResidueName() + residue.getResidueId() + "\n");
		}
		buff.append("total number of nodes: " + _residues.size());

		return buff.toString();
	}
}
