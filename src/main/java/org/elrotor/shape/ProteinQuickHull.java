/*
 * Builds a 3D Delaunay triangulation over protein points, either one sphere per residue at the Cα
 * level or one per atom, by calling the inherited computeConstraintDelaunayTriangulation. It then
 * splits the tetrahedral facets into inside and outside sets and copies the kept facets, ridges
 * and points into a protein-specific triangulation object. Facet, Ridge and Point flags (outside,
 * bound, on hull) are changed in place, and the facet and ridge lists taken from the source
 * triangulation are filtered with removeAll before being handed on. The code treats point index i
 * as element i of the residue or atom list. computePointNormals later turns the bound flags into
 * per-point normals.
 */
package org.elrotor.shape;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Residue;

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
import org.elrotor.compgeom.neighbor.RangeNeighborCalculator;
import org.elrotor.compgeom.qhull.DelaunayTriangulation;
import org.elrotor.compgeom.qhull.Facet;
import org.elrotor.compgeom.qhull.Point;
import org.elrotor.compgeom.qhull.QuickHull;
import org.elrotor.compgeom.qhull.Ridge;
import org.elrotor.shape.dotsurface.DotSurface;
import org.elrotor.shape.util.AtomGeometryUtil;
import org.elrotor.shape.util.ResidueGeometryUtil;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.math.SortUtils;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.logging.PdbLogger;

/**
 * Finds the Delaunay Triangulation((triangles) to compute the Convex hull in
 * 3D.
 * 
 */
public class ProteinQuickHull extends QuickHull {

    /**
     * Relative ASA threshold used in peelSimplex: a residue with getRelASA() of 0.01 or more marks
     * its point bound, so 0.005 leaves the point unbound and 0.01 marks it bound.
     */
    private static final double MIN_ASA = 0.01;
    private static final double MIN_OUTSIDE_FACET_EDGE = 6;
    /**
     * Circumsphere radius cutoff in computeInsideSimplex: a facet with radius at most 6 is always
     * taken inside, and once every point is covered the first facet with a radius above 6 ends the
     * scan.
     */
    private static final double MAX_INSIDE_SPHERE_RADIUS = 6; // peeling value
    /**
     * Passed as the last argument to computeConstraintDelaunayTriangulation by all three public
     * entry points.
     */
    private static final double DT_CONSTRAINT = 20;
    /**
     * Search range handed to RangeNeighborCalculator in computeCaOutsideFacets; an atom sphere
     * found within this range of a facet's weighted center keeps that facet inside.
     */
    private static final double MAX_NEIGHBOR_RANGE = 1.7;

    public ProteinQuickHull() {}

    /**
     * Compute the DT of protein residues at Ca atom level.
     * 
     * @param structId
     * @param residues
     * @return
     * @throws InvalidArgumentException
     */
    public ProteinCaDelaunayTriangulation /**/computeProteinCaDelaunayTriangulation(
            String structId,
            List residues,
                Map resSurfProps) throws InvalidArgumentException {

        System.err.println("    Number of Residues: " + residues.size());

        ProteinCaDelaunayTriangulation structDt = null;
        List spheres = PdbIOUtil.getCaSpheres(residues);
        // At least five Cα spheres are needed, so smaller inputs return null without building a
        // triangulation.
        if (spheres.size() > 4) {
            DelaunayTriangulation dt = computeConstraintDelaunayTriangulation(
                    structId, 3, spheres,
                    DT_CONSTRAINT);
            // The cast holds because peelSimplex returns the object built by computeInsideSimplex,
            // which is always a ProteinCaDelaunayTriangulation.
            structDt = (ProteinCaDelaunayTriangulation) peelSimplex(dt, residues,
                    resSurfProps);
        }
        return structDt;
    }

    /**
     * Compute the DT of protein residues at Ca atom level.
     * 
     * @param structId
     * @param residues
     * @return
     * @throws InvalidArgumentException
     */
    public ProteinCaDelaunayTriangulation /**/computeProteinCaDelaunayTriangulation(
            String structId,
            List residues,
                List atoms) throws InvalidArgumentException {

        ProteinCaDelaunayTriangulation structDt = null;
        List spheres = PdbIOUtil.getCaSpheres(residues);
        // Same five-point guard as the surface-property variant, but here facets are classified by
        // residue contacts and nearby atoms in partitionCaSimplex instead of by peeling.
        if (spheres.size() > 4) {
            System.out.println("compute dt");
            DelaunayTriangulation dt = computeConstraintDelaunayTriangulation(
                    structId, 3, spheres,
                    DT_CONSTRAINT);
            System.out.println("partition simplex");
            structDt = partitionCaSimplex(dt, residues, atoms);
        }
        return structDt;
    }

    /**
     * Compute the DT of protein's atom points. PointSph contains input atoms.
     * Create points and facets.
     * 
     * @param structId
     * @param atoms
     * @return
     */
    public ProteinAtomDelaunayTriangulation computeProteinAtomDelaunayTriangulation(
            String structId,
            List atoms) throws InvalidArgumentException {

        ProteinAtomDelaunayTriangulation structDt = null;
        List atomSpheres = PdbIOUtil.getAtomSpheres(atoms);
        // With five or more atom spheres the triangulation is built and split by
        // computeAtomSimplex; otherwise null is returned.
        if (atomSpheres.size() > 4) {
            DelaunayTriangulation dt = computeConstraintDelaunayTriangulation(
                    structId, 3, atomSpheres,
                    DT_CONSTRAINT);
            structDt = computeAtomSimplex(
                    dt, atoms);
        }
        return structDt;
    }

    /**
     * Reads the four vertex coordinates through the facet's own triangulation reference, so that
     * reference must already be set and must hold the points under the same indices as the source
     * triangulation.
     */
    public Sphere /**/computeWeightedCenterSphere(Facet facet) {

        DelaunayTriangulation dt = facet.getDelaunayTriangulation();
        double[] c0 = dt.getPoint(facet.getPoint(0)).getCoordinate();
        double[] c1 = dt.getPoint(facet.getPoint(1)).getCoordinate();
        double[] c2 = dt.getPoint(facet.getPoint(2)).getCoordinate();
        double[] c3 = dt.getPoint(facet.getPoint(3)).getCoordinate();
        Sphere sphere = GeometryUtil.weightedCenterSphere(c0, c1, c2, c3);
        return sphere;
    }

    /**
     * Partition Ca level DT simplex. Compute the outside and inside simplices
     * for a environment, using the atoms near each facet's weighted center.
     * 
     * @param dt
     * @param residues
     * @param atoms
     * @return
     */
    public ProteinCaDelaunayTriangulation /**/partitionCaSimplex(
            DelaunayTriangulation dt,
            List residues,
                List atoms) {

        // intialize a ProteinCaDelaunayTriangulation
        ProteinCaDelaunayTriangulation structDt = new ProteinCaDelaunayTriangulation();
        // The residues and points are copied in so that facets re-pointed to structDt still
        // resolve their point indices and residues.
        structDt.setResidues(residues);
        structDt.addAllPoints(dt.getPoints());

        // compute and set sphere to each facet
        Iterator fIter = dt.facetIterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();
            Sphere centerSphere = computeWeightedCenterSphere(facet);
            facet.setWeightedCenterSphere(centerSphere);
            // Re-pointing is needed before computeCaOutsideFacets, because isOutsideCaFacet casts
            // the facet's triangulation to ProteinCaDelaunayTriangulation to look up residues.
            facet.setDelaunayTriangulation(structDt);
        }

        // Reads the weighted center spheres stored on each facet by the loop above, so that loop
        // must run first.
        List outsideFacets = computeCaOutsideFacets(dt, atoms);
        System.err.println("outside ca facets: " + outsideFacets.size());

        // Besides collecting outside ridges, this marks boundary ridges and points bound and
        // clears the outside neighbor of each ridge that separates an inside facet from an outside
        // one.
        List outsideRidges = computeOutsideRidges(dt, outsideFacets);
        List ridges = dt.getRidges();
        // The ridge and facet lists obtained from dt are filtered in place and then given to
        // structDt as its inside sets.
        ridges.removeAll(outsideRidges);
        structDt.setRidges(ridges);

        List facets = dt.getFacets();
        facets.removeAll(outsideFacets);
        structDt.setFacets(facets);

        structDt.setOutsideRidges(outsideRidges);
        structDt.setOutsideFacets(outsideFacets);

        return structDt;
    }

    /**
     * Peeling incrementally.
     * 
     * @param dt
     * @param residues
     * @param surfProps
     * @return
     */
    public ProteinDelaunayTriangulation peelSimplex(
            DelaunayTriangulation dt,
            List residues,
                Map surfProps) {

        // Gives the first split by circumsphere radius; when surfProps is null that split is
        // returned unchanged.
        ProteinDelaunayTriangulation pdt = computeInsideSimplex(dt, residues);

        if (surfProps != null) {
            // mark the point as exposed or not
            for (int i = 0; i < residues.size(); i++) {
                Residue res = (Residue) residues.get(i);
                Point p = dt.getPoint(i);

                DotSurface surfProp = (DotSurface) surfProps.get(res);
                if (surfProp.getRelASA() >= MIN_ASA)
                    p.setBound(true);
                else
                    p.setBound(false);
            }

            List outsideFacets = new ArrayList();
            List outsideRidges = new ArrayList();
            List insideRidges = new ArrayList();
            // A separate worklist lets ridges be dropped after each pass without changing pdt's
            // own ridge list while it is iterated.
            insideRidges.addAll(pdt.getRidges());
            boolean cont = true;

            // Each pass finds ridges with exactly one outside neighbor facet and tests the inside
            // one (held in outsideF) for exposure; exposed facets become outside, so the outside
            // region grows inward.
            do {

                int processed = 0;
                Iterator riter = insideRidges.iterator();
                while (riter.hasNext()) {
                    Ridge ridge = (Ridge) riter.next();
                    Facet topF = ridge.getTopNeighborFacet();
                    Facet bottomF = ridge.getBottomNeighborFacet();

                    // Hull ridges with only one neighbor facet are skipped, so peeling only
                    // crosses interior ridges.
                    if (topF != null && bottomF != null) {
                        Facet outsideF = null;
                        if (topF.isOutside() && !bottomF.isOutside())
                            outsideF = bottomF;
                        else if (!topF.isOutside() && bottomF.isOutside())
                            outsideF = topF;
                        // The facet is flagged outside at once, so ridges visited later in the
                        // same pass already see it as outside and a single pass can peel more than
                        // one layer.
                        if (outsideF != null && isExposedFacet(pdt, outsideF)) {
                            outsideF.setOutside(true);
                            ridge.setOutside(true);
                            outsideFacets.add(outsideF);
                            outsideRidges.add(ridge);
                            processed++;
                        }
                    }
                }
                // Only the ridge between the newly peeled facet and its outside neighbor leaves
                // the worklist; the peeled facet's other ridges stay and are tested in later
                // passes.
                insideRidges.removeAll(outsideRidges);

                // Each productive pass removes at least one ridge from the worklist, so the loop
                // stops after at most as many passes as there are ridges.
                if (processed == 0)
                    cont = false;
            } while (cont);

            pdt.getRidges().removeAll(outsideRidges);
            pdt.getFacets().removeAll(outsideFacets);
            pdt.getOutsideFacets().addAll(outsideFacets);
            pdt.getOutsideRidges().addAll(outsideRidges);
            // Neighbor facets have changed outside state, so bound, on-hull and outside flags are
            // recomputed for every ridge still inside pdt.
            Iterator rIter = pdt.ridgeIterator();
            while (rIter.hasNext()) {
                Ridge ridge = (Ridge) rIter.next();
                updateRidgeStates(pdt, ridge);
            }
        }
        return pdt;
    }

    /**
     * Compute the inside simplex for a environment. MAX_INSIDE_SPHERE_RADIUS
     * has to be reasonable to determine which DT edge is short enough to be
     * part of the structure/complex.
     * 
     * @param dt
     * @param residues
     * @return pdt
     */
    public ProteinDelaunayTriangulation computeInsideSimplex(
            DelaunayTriangulation dt,
            List residues) {

        // intialize a ProteinCaDelaunayTriangulation
        ProteinCaDelaunayTriangulation structDt = new ProteinCaDelaunayTriangulation();
        structDt.setResidues(residues);
        structDt.addAllPoints(dt.getPoints());

        // compute and set sphere to each facet
        Iterator iter = dt.facetIterator();
        while (iter.hasNext()) {
            Facet facet = (Facet) iter.next();
            // The facet is re-pointed before its weighted center sphere is computed, so the vertex
            // lookup goes through structDt's copied points.
            facet.setDelaunayTriangulation(structDt);
            Sphere centerSphere = computeWeightedCenterSphere(facet);
            facet.setWeightedCenterSphere(centerSphere);
        }

        Map facetSpheres = computeFacetSpheres(dt);
        // The arrays have one slot per facet with a sphere entry. A facet whose circumsphere
        // failed has no entry, so it is never taken inside and ends up outside.
        double[] radius = new double[facetSpheres.size()];
        Facet[] sortedFacets = new Facet[facetSpheres.size()];
        // Sorts radius together with sortedFacets, so index i of both arrays still names the same
        // facet in the loop below.
        sortFacetSpheres(facetSpheres, radius, sortedFacets);

        List insideFacets = new ArrayList();
        int totalPoints = dt.getPoints().size();
        Set pointIndexSet = new HashSet();
        for (int i = 0; i < sortedFacets.length; i++) {

            // Stops only when every point is already covered by an inside facet and the current
            // radius exceeds 6; for example, with all 100 points covered, a facet of radius 6.5
            // ends the scan.
            if ((pointIndexSet.size() == totalPoints)
                    && (radius[i] > MAX_INSIDE_SPHERE_RADIUS))
                break;

            Facet facet = sortedFacets[i];
            // a facet is kept if it adds a new point or its sphere is small enough
            boolean containPoint = true;
            // containPoint stays true only when all four vertices are already covered by earlier
            // inside facets.
            for (int p = 0; p < 4; p++) {
                int pIndex = facet.getPoint(p);
                if (!pointIndexSet.contains(pIndex)) {
                    containPoint = false;
                }
            }
            // A facet is kept if it covers at least one new point or its radius is at most 6:
            // radius 9 with one unseen vertex is kept, radius 9 with all four vertices seen is
            // rejected.
            if (!containPoint || radius[i] <= MAX_INSIDE_SPHERE_RADIUS) {
                facet.setOutside(false);
                insideFacets.add(facet);
                for (int p = 0; p < 4; p++) { // add four points in pointSet.
                    int pIndex = facet.getPoint(p);
                    pointIndexSet.add(pIndex);
                }
            }
        }

        // Every facet not taken inside is outside, including facets whose circumsphere failed and
        // so never reached the sorted arrays.
        List outsideFacets = new ArrayList();
        outsideFacets.addAll(dt.getFacets());
        outsideFacets.removeAll(insideFacets);
        Iterator fIter = outsideFacets.iterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();
            facet.setOutside(true);
        }

        // set ridge on hull. for those ridges, they are in surface if the top
        // or bottom
        // neighbor is in outside; if they are in inside, it belongs to the
        // inside complex.
        // In both cases, they still contribute to solvent exposed/ASA.
        List outsideRidges = new ArrayList();
        Iterator rIter = dt.ridgeIterator();
        while (rIter.hasNext()) {
            Ridge ridge = (Ridge) rIter.next();

            // Runs after all facet outside flags are final, since each ridge's state is read from
            // its two neighbor facets.
            boolean outside = updateRidgeStates(dt, ridge);
            if (outside) {
                outsideRidges.add(ridge);
            }
        }

        List ridges = dt.getRidges();
        ridges.removeAll(outsideRidges);
        structDt.setRidges(ridges);
        List facets = dt.getFacets();
        facets.removeAll(outsideFacets);
        structDt.setFacets(facets);

        structDt.setResidues(residues);
        structDt.setOutsideRidges(outsideRidges);
        structDt.setOutsideFacets(outsideFacets);

        return structDt;
    }

    /**
     * Classifies one ridge from its neighbor facets. A ridge with one neighbor is on the hull: the
     * ridge, that facet and the three vertices are marked bound, and the ridge is outside when
     * that facet is. A ridge between an inside and an outside facet is bound but stays inside. A
     * ridge between two outside facets is outside and not on the hull. A ridge between two inside
     * facets is left unchanged and returns false. The method expects at least one neighbor facet.
     */
    private boolean updateRidgeStates(DelaunayTriangulation dt, Ridge ridge) {

        boolean outside = false;
        Facet topF = ridge.getTopNeighborFacet();
        Facet bottomF = ridge.getBottomNeighborFacet();
        if (bottomF == null && topF != null) {
            ridge.setBound(true);
            topF.setBound(true);
            ridge.setOnHull(true);
            setBoundPoint(ridge, dt);
            if (topF.isOutside()) {
                outside = true;
                ridge.setOutside(true);
            }
        } else if (topF == null && bottomF != null) {
            ridge.setBound(true);
            ridge.setOnHull(true);
            bottomF.setBound(true);
            setBoundPoint(ridge, dt);
            if (bottomF.isOutside()) {
                outside = true;
                ridge.setOutside(true);
            }
        } else if (!topF.isOutside() && bottomF.isOutside()) { // top in,
            // bottom out.
            // set top bound
            ridge.setBound(true);
            topF.setBound(true);
            setBoundPoint(ridge, dt);
        } else if (topF.isOutside() && !bottomF.isOutside()) { // top out,
            // bottom in.
            // set bottom bound
            ridge.setBound(true);
            bottomF.setBound(true);
            setBoundPoint(ridge, dt);
        } else if (topF.isOutside() && bottomF.isOutside()) {
            ridge.setOnHull(false);
            outside = true;
            ridge.setOutside(true);
        }
        return outside;
    }

    private void setBoundPoint(Ridge ridge, DelaunayTriangulation dt) {
        // A ridge is a triangle, so exactly three vertex indices are marked bound.
        for (int i = 0; i < 3; i++) {
            int pIndex = ridge.getPoint(i);
            Point point = dt.getPoint(pIndex);
            point.setBound(true);
        }
    }

    public ProteinAtomDelaunayTriangulation /**/computeAtomSimplex(
            DelaunayTriangulation dt,
            List atoms) {

        ProteinAtomDelaunayTriangulation structDt = new ProteinAtomDelaunayTriangulation();
        structDt.setAtoms(atoms);
        structDt.addAllPoints(dt.getPoints());

        // Facets are re-pointed first because computeWeightedCenterSphere and isEmptyFacet both
        // read vertices through facet.getDelaunayTriangulation().
        Iterator fIter = dt.facetIterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();

            facet.setDelaunayTriangulation(structDt);
        }

        // only keep the facet empty of atoms
        List outsideFacets = computeAtomOutsideFacets(dt, atoms);
        List facets = dt.getFacets();
        facets.removeAll(outsideFacets);
        structDt.setFacets(facets);

        structDt.setOutsideFacets(outsideFacets);

        // Ridges and outside ridges are computed and stored only when debug logging is on;
        // otherwise this method sets no ridges on structDt.
        if (PdbLogger.isDebugOn()) {
            System.err.println("  compute outside ridges");

            List outsideRidges = computeOutsideRidges(dt, outsideFacets);
            List ridges = dt.getRidges();
            ridges.removeAll(outsideRidges);
            structDt.setRidges(ridges);

            structDt.setOutsideRidges(outsideRidges);
        }

        return structDt;
    }

    private List computeOutsideRidges(DelaunayTriangulation dt, List outsideFacets) {

        // A set is used so that a ridge shared by two outside facets is classified once.
        Set thisRidges = new HashSet();
        Iterator fIter = outsideFacets.iterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();
            for (int i = 0; i < 4; i++) {
                Ridge ridge = facet.getRidge(i);
                thisRidges.add(ridge);
            }
        }

        List outsideRidges = new ArrayList();
        Iterator rIter = thisRidges.iterator();
        while (rIter.hasNext()) {
            Ridge ridge = (Ridge) rIter.next();
            Facet topF = ridge.getTopNeighborFacet();
            Facet bottomF = ridge.getBottomNeighborFacet();
            // Only ridges of outside facets are gathered, so a hull ridge counts as outside only
            // when its single neighbor is outside, and two inside neighbors cannot occur.
            if (topF == null && bottomF != null) {
                if (bottomF.isOutside()) {
                    bottomF.setBound(true);
                    ridge.setBound(true);
                    ridge.setOutside(true);
                    ridge.setOnHull(true);
                    setBoundPoint(ridge, dt);
                    outsideRidges.add(ridge);
                }
            } else if (topF != null && bottomF == null) {
                if (topF.isOutside()) {
                    topF.setBound(true);
                    ridge.setBound(true);
                    ridge.setOutside(true);
                    ridge.setOnHull(true);
                    setBoundPoint(ridge, dt);
                    outsideRidges.add(ridge);
                }
            } else if (topF != null && bottomF != null) {
                if (topF.isOutside() && bottomF.isOutside()) {
                    ridge.setOutside(true);
                    outsideRidges.add(ridge);
                } else if (!topF.isOutside() && bottomF.isOutside()) {
                    topF.setBound(true);
                    ridge.setBound(true);
                    setBoundPoint(ridge, dt);
                    // Clearing the outside neighbor leaves the ridge with only its inside facet,
                    // so later code that checks for one null neighbor treats it as a boundary
                    // ridge of the inside region.
                    ridge.setBottomNeighborFacet(null);
                } else if (topF.isOutside() && !bottomF.isOutside()) {
                    bottomF.setBound(true);
                    ridge.setBound(true);
                    setBoundPoint(ridge, dt);
                    ridge.setTopNeighborFacet(null);
                }
            }
        }
        return outsideRidges;
    }

    /**
     * Marks each facet whose atoms are not all in contact as outside.
     * 
     * @param dt
     * @param atoms
     * @return the outside facets
     */
    private List computeAtomOutsideFacets(DelaunayTriangulation dt, List atoms) {

        // Also caches each facet's weighted center sphere as a side effect, and needs each facet
        // already re-pointed to the triangulation whose points match the atom list.
        List outsideFacets = new ArrayList();
        Iterator fIter = dt.facetIterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();
            Sphere centerSphere = computeWeightedCenterSphere(facet);
            facet.setWeightedCenterSphere(centerSphere);

            if (isEmptyFacet(facet, atoms)) {
                // we have a potential external facet here
                facet.setOutside(true);
                outsideFacets.add(facet);
            } else {
                facet.setOutside(false);
            }
        }

        return outsideFacets;
    }

    /**
     * A facet is outside only when isOutsideCaFacet finds a non-contacting residue pair and no
     * atom sphere lies within MAX_NEIGHBOR_RANGE of its weighted center sphere; either contact on
     * every checked pair or one nearby atom keeps it inside.
     */
    private List computeCaOutsideFacets(DelaunayTriangulation dt, List atoms) {

        List atomSpheres = PdbIOUtil.getAtomSpheres(atoms);
        RangeNeighborCalculator rnCalc = new RangeNeighborCalculator(
                atomSpheres, MAX_NEIGHBOR_RANGE);

        List outsideFacets = new ArrayList();
        Iterator fIter = dt.facetIterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();

            // The weighted center sphere must have been stored on the facet beforehand, as
            // partitionCaSimplex does.
            Sphere caSphere = facet.getWeightedCenterSphere();
            List neighbors = rnCalc.getNeighborSpheres(caSphere);
            if (isOutsideCaFacet(facet) && neighbors.size() < 1) {
                facet.setOutside(true);
                outsideFacets.add(facet);
            } else {
                facet.setOutside(false);
            }
        }
        return outsideFacets;
    }

    private boolean isOutsideCaFacet(Facet f) {

        // The cast requires the facet to have been re-pointed to a ProteinCaDelaunayTriangulation.
        ProteinCaDelaunayTriangulation dt = (ProteinCaDelaunayTriangulation) f
                .getDelaunayTriangulation();
        // Checks the six vertex pairs and returns true at the first pair that is not in contact;
        // for vertices 3, 4, 10 and 20 the pair (3, 4) is skipped and the other five are tested.
        for (int i = 0; i < f.getPoints().length - 1; i++) {
            Residue ri = dt.getResidue(f.getPoint(i));
            for (int j = i + 1; j < f.getPoints().length; j++) {
                Residue rj = dt.getResidue(f.getPoint(j));

                // consecutive residues are skipped
                if (java.lang.Math.abs(f.getPoint(i) - f.getPoint(j)) > 1) {

                    boolean contact = ResidueGeometryUtil.isContact(ri, rj);
                    if (!contact)
                        return true;
                }
            }
        }
        return false;
    }

    private boolean isOutsideCaFacet(Facet facet, List atomOutsideFacets) {

        boolean outside = false;
        Iterator iter = atomOutsideFacets.iterator();
        while (iter.hasNext()) {
            Facet atomFacet = (Facet) iter.next();
            Sphere sphere = atomFacet.getWeightedCenterSphere();
            if (GeometryUtil.insideFacet(facet, sphere))
                return true;
        }
        return outside;
    }

    private Map computeFacetSpheres(DelaunayTriangulation dt) {

        Map facetSpheres = new HashMap();
        Iterator fIter = dt.facetIterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();

            // One circumsphere per facet; a facet whose computation throws is printed and left out
            // of the map.
            double[] c0 = dt.getPoint(facet.getPoint(0)).getCoordinate();
            double[] c1 = dt.getPoint(facet.getPoint(1)).getCoordinate();
            double[] c2 = dt.getPoint(facet.getPoint(2)).getCoordinate();
            double[] c3 = dt.getPoint(facet.getPoint(3)).getCoordinate();
            Sphere sphere = null;
            try {
                sphere = GeometryUtil.circumscribedSphere(c0, c1, c2, c3);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sphere != null)
                facetSpheres.put(facet, sphere);

        }
        return facetSpheres;
    }

    private void sortFacetSpheres(
            Map facetSpheres,
            double[] radius,
            Facet[] sortedFacets) {

        // The arrays must have exactly one slot per map entry; they are filled in the map's key
        // order before sorting.
        int i = 0;
        Iterator iter = facetSpheres.keySet().iterator();
        while (iter.hasNext()) {

            Facet facet = (Facet) iter.next();
            Sphere sphere = (Sphere) facetSpheres.get(facet);
            double radia = sphere.getRadius();
            radius[i] = radia;
            sortedFacets[i] = facet;
            i++;
        }

        // If the sort throws, the arrays keep the map's iteration order, which for a HashMap is
        // unspecified.
        try {
            SortUtils.sort(radius, sortedFacets);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A facet off the hull is exposed when all four points are bound, none is
     * on the hull, and no two points are consecutive residues.
     */
    private boolean isExposedFacet(DelaunayTriangulation dt, Facet facet) {

        // Point bound flags come from the ASA marking in peelSimplex and from setBoundPoint, so a
        // facet with three bound vertices and one buried vertex is not exposed.
        if (facet.isOnHull())
            return false;
        int count = 0;
        for (int i = 0; i < 4; i++) {
            int pi = facet.getPoint(i);
            if (dt.getPoint(pi).isBound() && !dt.getPoint(pi).isOnHull())
                count++;
        }
        if (count == 4 && isNonConjuctResidueFacet(facet))
            return true;
        return false;
    }

    /**
     * Counts non-contacting atom pairs, but returns true as soon as the first one is found; only a
     * facet whose six atom pairs are all in contact returns false. The atom for a vertex is the
     * atoms entry at the vertex's point index.
     */
    private boolean isEmptyFacet(Facet f, List atoms) {

        DelaunayTriangulation dt = f.getDelaunayTriangulation();
        int contacted = 0;
        for (int i = 0; i < f.getPoints().length - 1; i++) {
            dt.getPoint(f.getPoint(i));
            Atom r1 = (Atom) atoms.get(f.getPoint(i));
            for (int j = i + 1; j < f.getPoints().length; j++) {
                dt.getPoint(f.getPoint(j));
                Atom r2 = (Atom) atoms.get(f.getPoint(j));

                if (!AtomGeometryUtil.isContact(r1, r2))
                    contacted++;

                if (contacted > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns false if any two points of the facet have consecutive indices.
     * 
     */
    private boolean isNonConjuctResidueFacet(Facet f) {
        f.getDelaunayTriangulation();
        // Vertices 5, 6, 12 and 30 return false because 5 and 6 differ by one; vertices 5, 7, 12
        // and 30 return true.
        for (int i = 0; i < f.getPoints().length - 1; i++) {
            for (int j = i + 1; j < f.getPoints().length; j++) {
                if (java.lang.Math.abs(f.getPoint(i) - f.getPoint(j)) == 1)
                    return false;
            }
        }
        return true;
    }

    /**
     * Maps each point of an outside facet to flags over the outside facet
     * indices it belongs to.
     * 
     * @param dt
     * @return
     */
    public static Map computeOutsideFacetNeighbors(ProteinDelaunayTriangulation dt) {

        // Keyed by Point; each array has one slot per outside facet, and a point in several
        // outside facets gets the slot for each facet set to 1.
        Map facetNeighbors = new HashMap();
        Iterator fIter = dt.getOutsideFacets().iterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();
            int fi = dt.indexOfOutsideFacet(facet);

            for (int i = 0; i < 4; i++) {
                Point point = dt.getPoint(facet.getPoint(i));
                short[] neighbors = (short[]) facetNeighbors.get(point);
                // A point's array is created on first sight and reused afterward, since get
                // returns the stored array.
                if (neighbors == null)
                    neighbors = new short[dt.getOutsideFacets().size()];

                neighbors[fi] = 1;
                facetNeighbors.put(point, neighbors);
            }
        }
        return facetNeighbors;
    }

    public static Map computeOutsideFacetSpheres(ProteinDelaunayTriangulation dt) {

        // Circumsphere per outside facet; facets whose computation throws are printed and omitted.
        Map facetSpheres = new HashMap();
        Iterator fIter = dt.getOutsideFacets().iterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();
            double[] c0 = dt.getPoint(facet.getPoint(0)).getCoordinate();
            double[] c1 = dt.getPoint(facet.getPoint(1)).getCoordinate();
            double[] c2 = dt.getPoint(facet.getPoint(2)).getCoordinate();
            double[] c3 = dt.getPoint(facet.getPoint(3)).getCoordinate();
            Sphere sphere = null;
            try {
                sphere = GeometryUtil.circumscribedSphere(c0, c1, c2, c3);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sphere != null)
                facetSpheres.put(facet, sphere);
        }
        return facetSpheres;
    }

    /**
     * Returns null when the circumsphere computation throws, after printing the exception.
     */
    public static Sphere computeCircumscribedSphere(
            ProteinDelaunayTriangulation dt,
            Facet facet) {

        double[] c0 = dt.getPoint(facet.getPoint(0)).getCoordinate();
        double[] c1 = dt.getPoint(facet.getPoint(1)).getCoordinate();
        double[] c2 = dt.getPoint(facet.getPoint(2)).getCoordinate();
        double[] c3 = dt.getPoint(facet.getPoint(3)).getCoordinate();
        Sphere sphere = null;
        try {
            sphere = GeometryUtil.circumscribedSphere(c0, c1, c2, c3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sphere;
    }

    /**
     * Same result as computeOutsideFacetSpheres, built through computeCircumscribedSphere, so
     * facets without a sphere are omitted.
     */
    public static Map computeOutsideCircumscribedSpheres(ProteinDelaunayTriangulation dt) {

        Map facetSpheres = new HashMap();
        Iterator fIter = dt.getOutsideFacets().iterator();
        while (fIter.hasNext()) {
            Facet facet = (Facet) fIter.next();
            Sphere sphere = computeCircumscribedSphere(dt, facet);
            if (sphere != null)
                facetSpheres.put(facet, sphere);
        }
        return facetSpheres;
    }

    public void computePointNormals(DelaunayTriangulation dt) {

        // R_1: compute bound ridge normals and all neighbor points
        Map ridgeNeighbors = computeBoundRidgeNeighbors(dt);
        computeBoundRidgeNormals(dt);

        Set boundPoints = new HashSet();
        for (int i = 0; i < dt.getPoints().size(); i++) {
            Point p = dt.getPoint(i);
            Vector3d normal = new Vector3d();
            Set neighbors = (Set) ridgeNeighbors.get(p);
            if (neighbors != null) {
                Iterator iter = neighbors.iterator();
                while (iter.hasNext()) {
                    Ridge ridge = (Ridge) iter.next();
                    double[] rNormArr = ridge.getNormal();

                    // Ridges that have no normal are skipped in the sum.
                    if (rNormArr != null) {
                        Vector3d rNorm = GeometryUtil.arrToVector3d(rNormArr);
                        normal.add(rNorm);
                    }
                }
                // The summed ridge normals are rescaled to unit length; every point present in the
                // ridge map counts as having a normal from here on.
                normal.normalize();
                double[] normArr = new double[3];
                normArr[0] = normal.x;
                normArr[1] = normal.y;
                normArr[2] = normal.z;
                p.setNormal(normArr);
                boundPoints.add(p);
            }
        }

        // R_2: compute unbound point normals, so interface points still have
        // values with all neighbor unbound points
        Map pointNeighbors = computePointNeighbors(dt, false);
        int round = 1;
        boolean stillNull;
        boolean progressed;
        // Normals spread outward one neighbor ring per round from the bound points. If some point
        // can never reach a point with a normal, the loop stops once a round adds no normal.
        do {
            stillNull = false;
            progressed = false;
            for (int i = 0; i < dt.getPoints().size(); i++) {
                Point p = dt.getPoint(i);
                if (p.getNormal() == null) {
                    computeUnboundPointNormal(dt, pointNeighbors, boundPoints, p);
                    if (p.getNormal() != null)
                        progressed = true;
                }
                if (p.getNormal() == null)
                    stillNull = true;
            }

            // add all computed points into set
            for (int i = 0; i < dt.getPoints().size(); i++) {
                Point p = dt.getPoint(i);
                if (p.getNormal() != null)
                    boundPoints.add(p);
            }
            round++;
        } while (stillNull && progressed);
    }

    /**
     * Averages the normals of neighbors flagged 1 that are in boundPoints and already have a
     * normal, without rescaling; neighbors with (0,0,1) and (1,0,0) give (0.5, 0, 0.5). With no
     * such neighbor the point's normal is left null.
     */
    private void computeUnboundPointNormal(
            DelaunayTriangulation dt,
            Map pointNeighbors,
            Set boundPoints,
            Point p) {

        double[] normal = new double[3];
        int total = 0;
        short[] neighbors = (short[]) pointNeighbors.get(p);
        if (neighbors != null) {
            // Slot j of the neighbor array is point index j.
            for (int j = 0; j < neighbors.length; j++) {
                Point np = dt.getPoint(j);
                if (neighbors[j] == 1 && boundPoints.contains(np)
                        && np.getNormal() != null) {
                    double[] nnorm = np.getNormal();
                    normal[0] += nnorm[0];
                    normal[1] += nnorm[1];
                    normal[2] += nnorm[2];
                    total++;
                }
            }
            if (total > 0) {
                normal[0] /= total;
                normal[1] /= total;
                normal[2] /= total;
                p.setNormal(normal);
            }
        }
    }

    public void computeBoundRidgeNormals(DelaunayTriangulation dt) {

        Iterator rIter = dt.ridgeIterator();
        while (rIter.hasNext()) {
            Ridge ridge = (Ridge) rIter.next();
            // Only bound ridges get a normal here; other ridges keep whatever normal they already
            // had.
            if (ridge.isBound()) {
                Vector3d normal = computeBoundRidgeNormal(dt, ridge);
                double[] normArr = GeometryUtil.vector3dToArr(normal);
                ridge.setNormal(normArr);
            }
        }
    }

    protected Vector3d computeBoundRidgeNormal(DelaunayTriangulation dt, Ridge ridge) {

        // Uses the facet chosen by getBoundFacet as the side to orient the normal away from.
        Facet facet = getBoundFacet(ridge);
        return computeBoundRidgeNormal(dt, ridge, facet);
    }

    /**
     * Takes the cross product of the ridge edges (c1 − c0) and (c2 − c0), then flips it when it
     * points toward the facet vertex returned by getOffRidgePoint. For a ridge in the plane z = 0
     * with that vertex at z = +1 and a cross product of (0,0,1), the dot product is positive, so
     * the result is (0,0,−1). A zero dot product keeps the cross product's direction.
     */
    protected Vector3d computeBoundRidgeNormal(
            DelaunayTriangulation dt,
            Ridge ridge,
                Facet facet) {

        Vector3d normal = new Vector3d();
        Point offP = getOffRidgePoint(dt, ridge, facet);

        double[] offC = offP.getCoordinate();
        double[] c0 = dt.getPoint(ridge.getPoint(0)).getCoordinate();
        double[] c1 = dt.getPoint(ridge.getPoint(1)).getCoordinate();
        double[] c2 = dt.getPoint(ridge.getPoint(2)).getCoordinate();

        Vector3d offV = new Vector3d(
                offC[0] - c0[0],
                offC[1] - c0[1],
                offC[2] - c0[2]);
        Vector3d v1 = new Vector3d(c1[0] - c0[0], c1[1] - c0[1], c1[2] - c0[2]);
        Vector3d v2 = new Vector3d(c2[0] - c0[0], c2[1] - c0[1], c2[2] - c0[2]);
        normal.cross(v1, v2);
        normal.normalize();
        if (offV.dot(normal) > 0) // pointing toward the off-ridge point
            normal.negate();

        return normal;
    }

    public static Map computePointNeighbors(
            DelaunayTriangulation dt,
            boolean bound) {

        // Maps each point to an array with one slot per point; a point on no ridge has no entry.
        // Each ridge marks every vertex as a neighbor of the other two.
        Map surfNeighbors = new HashMap();
        Iterator rIter = dt.ridgeIterator();
        while (rIter.hasNext()) {
            Ridge ridge = (Ridge) rIter.next();
            for (int i = 0; i < 3; i++) {
                Point p1 = dt.getPoint(ridge.getPoint(i));

                short[] neighbors = (short[]) surfNeighbors.get(p1);
                if (neighbors == null)
                    neighbors = new short[dt.getPoints().size()];

                for (int j = 0; j < 3; j++) {
                    if (i != j) {
                        int pi = ridge.getPoint(j);
                        Point p2 = dt.getPoint(pi);
                        if (bound) {
                            if (p2.isBound()) {
                                neighbors[pi] = 1;
                            } else {
                                neighbors[pi] = 1;
                            }
                        } else {
                            neighbors[pi] = 1;
                        }
                    }
                }

                surfNeighbors.put(p1, neighbors);
            }
        }
        return surfNeighbors;
    }

    public static void main(String[] args) {}
}
