/*
 * Builds pocket site motifs, one per virtual ligand, by pooling the ligand's own spheres with
 * those of every PDB ligand site motif whose ligands overlap it in space. For each virtual ligand,
 * the overlapping motifs are found first. The pooled spheres are then mapped to the residues they
 * touch. The resulting residue set, residue-to-sphere map, sphere union and overlapping PDB
 * ligands are stored on a new PocketSiteMotif, and motifs are numbered in the order of the input
 * list.
 */
package org.elrotor.ontology.motif;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.shape.ligand.Ligand;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.shape.ligand.VirtualAtom;
import org.elrotor.shape.ligand.VirtualLigand;

public class PocketSiteMotifBuilder extends SiteMotifBuilder {
    
    /**
     * Site ids run POCKET1, POCKET2 and so on, following the order of virtualLigands. A virtual
     * ligand with no overlapping PDB motif still yields a motif, built from its own spheres alone
     * and with an empty ligand set.
     */
    public List computePocketSiteMotifs(List virtualLigands, List pdbLigandMotifs) {
        List motifs = new ArrayList();
        int i = 1;
        for (Iterator lIter = virtualLigands.iterator(); lIter.hasNext(); ) {
            VirtualLigand vtLigand = (VirtualLigand)lIter.next();
            Set pdbLigSiteMotifs = getOverlappedLigSiteMotifs(vtLigand, pdbLigandMotifs);
            Set site = new HashSet();
            Map sfMap = new HashMap();
            // Results come back through the site set and sfMap passed in, which the call fills in
            // place; its return value is not used here.
            computePocketSiteMotif(vtLigand, site, sfMap, pdbLigSiteMotifs);
            if(site != null) {
                PocketSiteMotif motif = new PocketSiteMotif();
                motif.setSiteId("POCKET" + i);
                motif.setMotifType(6);
                motif.setMotifIds(site);
                motif.setSiteSphereMap(sfMap);
                motif.setSpheres(getSpheres(sfMap));
                
                Set ligands = new HashSet();
                for (Iterator motifIter = pdbLigSiteMotifs.iterator(); motifIter.hasNext(); ) {
                    LigandSiteMotif ligMotif = (LigandSiteMotif)motifIter.next();
                    // Ligands are pooled in a set, so a ligand shared by two overlapping motifs is
                    // stored once.
                    ligands.addAll(ligMotif.getLigands());
                }
                motif.setLigands(ligands);
                
                motifs.add(motif);
                i++;
            }
        }
        return motifs;
    }
    
    /**
     * A motif is kept when any one of its PDB ligands overlaps the virtual ligand. The set holds a
     * motif once even when several of its ligands overlap.
     */
    private Set getOverlappedLigSiteMotifs(VirtualLigand vtLig, List pdbLigandMotifs) {
        Set overlappedLigMotifs = new HashSet();
        for (Iterator motifIter = pdbLigandMotifs.iterator(); motifIter.hasNext(); ) {
            LigandSiteMotif ligSiteMotif = (LigandSiteMotif)motifIter.next();
            Set pdbLigands = ligSiteMotif.getLigands();
            for (Iterator ligIter = pdbLigands.iterator(); ligIter.hasNext(); ) {
                PdbLigand pdbLig = (PdbLigand)ligIter.next();
                if(isOverlappedLigands(vtLig, pdbLig)) {
                    overlappedLigMotifs.add(ligSiteMotif);
                }
            }
        }
        return overlappedLigMotifs;
    }
    
    /**
     * Stops at the first pair of spheres that GeometryUtil.isWithinSpheres accepts, so the worst
     * case tests every pair: m times n for m and n spheres. An empty sphere list on either side
     * gives false.
     */
    private boolean isOverlappedLigands(VirtualLigand vtLig, Ligand pdbLig) {
        int overlapped = 0;
        for (Iterator vtIter = vtLig.getSpheres().iterator(); vtIter.hasNext(); ) {
            Sphere vtSphere = (Sphere)vtIter.next();
            for (Iterator pdbIter = pdbLig.getSpheres().iterator(); pdbIter.hasNext(); ) {
                Sphere pdbSphere = (Sphere)pdbIter.next();   
                if(GeometryUtil.isWithinSpheres(vtSphere, pdbSphere)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    
    /**
     * Flattens the residue-to-spheres map into one set of spheres; a sphere near several residues
     * is listed under each of their keys but enters the result as a single set member.
     */
    protected Set getSpheres(Map sfMap) {
        Set spheres = new HashSet();
        for (Iterator iter = sfMap.keySet().iterator(); iter.hasNext(); ) {
            String index = (String)iter.next();
            Set ss = (Set)sfMap.get(index);
            spheres.addAll(ss);
        }
        return spheres;
    }
    
    /**
     * Adds every neighbour residue index of the pooled spheres to motif and records in sfMap which
     * spheres touch each index. Both arguments are changed in place, and motif itself is returned.
     * Example: sphere s1 with neighbours r1 and r2 and sphere s2 with neighbour r2 give motif {r1,
     * r2}, with r1 mapped to {s1} and r2 to {s1, s2}.
     */
    public Set computePocketSiteMotif(VirtualLigand vLig, Set motif, Map sfMap, Set ligSiteMotifs) {
        List allSpheres = new ArrayList();
        allSpheres.addAll(vLig.getSpheres());
        for (Iterator plIter = ligSiteMotifs.iterator(); plIter.hasNext(); ) {
            LigandSiteMotif ligMotif = (LigandSiteMotif)plIter.next();
            allSpheres.addAll(ligMotif.getSpheres());
        }
        
        for (Iterator vtIter = allSpheres.iterator(); vtIter.hasNext(); ) {
            VirtualAtom sphere = (VirtualAtom)vtIter.next();
            Set residues = sphere.getNeighborResidues();
            for (Iterator riter = residues.iterator(); riter.hasNext(); ) {
                String index = (String)riter.next();
                motif.add(index);
                Set spheres = (Set)sfMap.get(index);
                if(spheres == null)
                    spheres = new HashSet();
                spheres.add(sphere);
                // The put only matters for a newly created set; an existing set was already
                // updated in place.
                sfMap.put(index, spheres);         
            }
        }
       return motif;
    }
    
    /**
     * Returns the unit vector pointing from the origin sphere's coordinate towards the neighbour's
     * coordinate.
     */
    private Vector3d getNeighborOrientation(Sphere origin, Sphere neighbor) {
        Vector3d vec = new Vector3d();
        vec.x = neighbor.getCoordinate()[0] - origin.getCoordinate()[0];
        vec.y = neighbor.getCoordinate()[1] - origin.getCoordinate()[1];
        vec.z = neighbor.getCoordinate()[2] - origin.getCoordinate()[2];
        vec.normalize();
        return vec;
        
    }
    
}
