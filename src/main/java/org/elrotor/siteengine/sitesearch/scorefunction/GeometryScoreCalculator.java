/*
 * Prints, for each clique of a site graph alignment, how well the surface normals of aligned
 * residue pairs agree. The alignment-level method walks the cliques and calls the clique-level one
 * on each. The clique-level method looks up each associate pair's residues by index in the
 * transformed query and target unit residue lists. It prints the cosine of the angle between their
 * normals, between a header line and a separator line. Output goes only to standard output;
 * nothing is stored.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import java.util.Iterator;
import java.util.List;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;

public class GeometryScoreCalculator
{
    /**
     * Print the orientation agreement (cosine of the angle between normals)
     * of the associated residues of each clique
     */
    public static void orientationScore(SiteGraphAlignment siteAlign)
    {
        Iterator iter  = siteAlign.cliqueAlignmentsIterator();
        
        // for each clique
        while ( iter.hasNext() ) 
        {
            SiteSuperposition cAlign = (SiteSuperposition)iter.next();

            orientationScore(cAlign);
        }
    }
    
    public static void orientationScore(SiteSuperposition cAlign)
    {
        List querySpheres  = cAlign.getTransformedQueryUnitResidues();        
        List targetSpheres = cAlign.getTransformedTargetUnitResidues();
        List pairs         = cAlign.getAlignedAssociateNodes();
        
        System.out.println("ANGLE:");
        
        Iterator iter = pairs.iterator();
        
        while (iter.hasNext())
        {
            AssociateResidue pair = (AssociateResidue)iter.next();
            // These indexes must be valid positions in the transformed unit residue lists, or get
            // throws IndexOutOfBoundsException.
            int queryIndex  = pair.getFirstResidueIndex();
            int targetIndex = pair.getSecondResidueIndex();
            
            ResidueUnit queryS  = (ResidueUnit)querySpheres.get(queryIndex);
            ResidueUnit targetS = (ResidueUnit)targetSpheres.get(targetIndex);
            
            Vector3d queryOrient  =  GeometryUtil.arrToVector3d( queryS.getPoint().getNormal() );
            Vector3d targetOrient =  GeometryUtil.arrToVector3d( targetS.getPoint().getNormal() );
            
            // Vector3d.angle returns radians in [0, π]; taking the cosine gives 1 for parallel, 0
            // for perpendicular and −1 for opposite normals.
            double angle =  queryOrient.angle( targetOrient );
            
            angle = Math.cos(angle);
            
            System.out.println ( queryS.getResidueName() + queryS.getResidueId() + "<->" + targetS.getResidueName() + targetS.getResidueId() + ": " + angle );
            
        }
        System.out.println("-------------------");
    }
    
    
    public static void main(String[] args)
    {

    }

}
