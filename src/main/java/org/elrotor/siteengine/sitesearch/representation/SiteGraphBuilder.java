package org.elrotor.siteengine.sitesearch.representation;

import java.util.List;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.motif.PocketSiteMotif;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;

/**
 * SiteGraphBuilder -  Utility for building graph from motif
 * 
*/
public class SiteGraphBuilder {

	/**
	 * constructSiteGraph(ConformerUnit unit, PocketSiteMotif motif)
	 */
	public SiteGraph constructSiteGraph(ConformerUnit unit, PocketSiteMotif motif) {
		SiteGraph sGraph = new SiteGraph();

		int numNodes;
		short[][] graphMatrix;
		
		double[][] distMatrix;
		Vector3d[][] angleMatrix;
		List residues;

		// get all residues that are in motif
		residues = ResidueUnitUtil.getSiteResidueUnits(unit, motif);

		// Node i in the graph matrices corresponds to residues.get(i).
		numNodes = residues.size();

		// construct an empty matrix with size: numNodes x numNodes
		graphMatrix = new short[numNodes][numNodes];
		distMatrix = new double[numNodes][numNodes];
		angleMatrix = new Vector3d[numNodes][numNodes];
		
		// construct the edges
		constructEdges(residues, graphMatrix, distMatrix, angleMatrix);

		// set fields of SiteGraph        
        sGraph.setNumNodes(numNodes);
        sGraph.setMotif(motif);
        sGraph.setResidues(residues);
        
        sGraph.setGraphMatrix(graphMatrix);
        sGraph.setDistMatrix(distMatrix);
        sGraph.setAngleMatrix(angleMatrix);
        
		return sGraph;
	}
	
	/**
	 *  constructEdges(List residues, short[][] graphMatrix, ...) - here, we regard two residues
	 *  as connected if their distance is positive and at most 12 angstroms
	 */
	public void constructEdges(List residues, short[][] graphMatrix,
			                     double[][] distMatrix, Vector3d[][] angleMatrix) {
		double dist;
		ResidueUnit res1;
		ResidueUnit res2;
		
		for (int i = 0; i < residues.size(); i++) {
			res1 = (ResidueUnit) residues.get(i);
			for (int j = i + 1; j < residues.size(); j++) {
				res2 = (ResidueUnit) residues.get(j);
				dist = GeometryUtil.distance(res1.getPoint(), res2.getPoint());
				// The requirement dist > 0 leaves out pairs at identical points, which would
				// otherwise be linked at zero distance. The threshold is inclusive, so 12.0 counts
				// as an edge.
				if ((dist <= SiteGraphIfc.DISTANCE_THRESHOLD) && (dist > 0.0d)) {
					graphMatrix[i][j] = graphMatrix[j][i] = 1; 
					distMatrix[i][j] = distMatrix[j][i] = dist;
					// The same angle vector object is stored in both [i][j] and [j][i], so
					// changing one changes the other.
					angleMatrix[i][j] = angleMatrix[j][i] = ResidueUnitUtil.dihedralAngle(res1, res2);
				}
			}// end for j
		}// end for i
	}
    
	public static void main(String [] args) {
		
	}
}
