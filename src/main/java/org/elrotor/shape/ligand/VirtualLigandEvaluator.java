package org.elrotor.shape.ligand;

import edu.sdsc.mbt.Residue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.qhull.Point;
import org.elrotor.shape.ProteinCaDelaunayTriangulation;
import org.elrotor.shape.ProteinQuickHull;
import org.elrotor.shape.ResidueShape;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.math.SetUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;

public class VirtualLigandEvaluator
{
	
	
	public VirtualLigandEvaluator()
	{
	}
	

	/**
	 * 
	 * @param dt
	 * @param surfProps
	 * @param boundSites
	 * @param receptorResidues
	 * @return int[][] histogram arrays of mean geometric potentials.
	 *         Both rows are int[] of 101 elements indexed by the
	 *         integer part of a site's mean geometric potential.
	 *         Row 0 counts the bound ligand sites, row 1 counts
	 *         randomly generated sites. All counts stay 0 when
	 *         there are no bound sites.
	*/
	public int[][] computeSiteStatistics(ProteinCaDelaunayTriangulation dt, Map surfProps, Map boundSites, Map receptorResidues)
	{
		// Each row has 101 bins, so a mean potential is expected to lie in 0 to 100; a value of
		// 101 or more throws ArrayIndexOutOfBoundsException, while a negative mean down to -1
		// exclusive truncates to 0.
		int[][] stats = new int[2][101];

		// With no bound sites no random sites are drawn either, so both rows stay all zero.
		if (boundSites.size() > 0) {

			Iterator bsiter = boundSites.keySet().iterator();
			while(bsiter.hasNext()) {
				String lig = (String)bsiter.next();
				Set boundSite = (Set)boundSites.get(lig);
				
				double[] gps = computeSiteGeomPotential(boundSite, surfProps, receptorResidues);
				// The cast truncates toward zero, so a mean of 42.9 lands in bin 42.
				int gp_index = (int)gps[1];
				stats[0][gp_index]++;
			}
			
			// generate random sites for comparison
			List randSites = generateRandomSites(dt, boundSites);

			Iterator psiter = randSites.iterator();
			while(psiter.hasNext()) {
				Set randSite = (Set) psiter.next();

				double[] gps = computeSiteGeomPotential(randSite, surfProps, receptorResidues);
				int gp_index = (int) gps[1];
				stats[1][gp_index]++;				
			}
		}

		return stats;
	}
	
	/**
	 * 
	 * site is a set of residue keys (compound code followed by residue id)
	 * @param site
	 * @param surfProps
	 * @param receptorResidues
	 * @return double[] element 0 is max gp for site and element 1 is mean gp for the site
	 */
	private double[] computeSiteGeomPotential(Set site, Map surfProps, Map receptorResidues)
	{
		double[] gps = new double[2];
		// Double.MIN_VALUE is the smallest positive double, not the most negative, so a site whose
		// potentials are all zero or negative reports a maximum just above zero.
		double maxGP = Double.MIN_VALUE;
		double meanGP = 0;
		Iterator iter = site.iterator();
		while(iter.hasNext()) {
			String resKey = (String)iter.next();
			// Every key in the site must map to a residue with a shape entry, or the lookup chain
			// below throws NullPointerException.
			Residue res = (Residue) receptorResidues.get(resKey);
			ResidueShape surfProp = (ResidueShape)surfProps.get(res);			
			double gp = surfProp.getGeomPotential();
			if (gp > maxGP) {
				maxGP = gp;
			}
			meanGP += gp;
		}
		// An empty site divides 0 by 0 and gives NaN, which the caller's int cast turns into bin
		// 0.
		meanGP = meanGP / (double)site.size();
		gps[0] = maxGP;
		gps[1] = meanGP;
		return gps;
	}
	
	public List generateRandomSites(ProteinCaDelaunayTriangulation dt, Map boundSites)
	{
		//List randSites is a list of Set
		List sites = new ArrayList(); //List<Set<String>>

		// compute point neighbors for quick neighborhood lookup. we
		// just want a seed residue and then its neighbors,
		// irregardless of whether they are in the alpha shape or not
		Map pointNeighbors = ProteinQuickHull.computePointNeighbors(dt, true);
		
		int totalPoints = dt.getPoints().size();
		// For example, 300 points give 10 sites; fewer than 30 points give 0, but the do-while
		// loop still builds at least one site.
		int maxSites = totalPoints / 30; // number of sites is some fraction of total residues

		Random rand = new Random();
		int numSites = 0;
		// This loop only ends once enough seeds are found that are not binding residues and have a
		// neighbour entry, so it never ends if every residue is bound.
		do {
			int ri = rand.nextInt(totalPoints);
			Residue res = dt.getResidue(ri);
			if (!isBindingResidue(res, boundSites)) {
				Point point = dt.getPoint(res);
				short[] neighbors = (short[]) pointNeighbors.get(point);
				if (neighbors != null) {
					Set randSite = new HashSet(); //Set<String>
					// The key is compound code followed by residue id, matching the keys built for
					// bound sites, so membership tests compare like with like.
					randSite.add(""+res.getCompoundCode()+res.getResidueId());
					for (int i=0; i<neighbors.length; i++) {
						// A 1 in the row marks a neighbour of the seed, and the row index is taken
						// to be the same as the residue index in the triangulation.
						if (neighbors[i] == 1) {
							Residue nres = dt.getResidue(i);
							randSite.add(""+nres.getCompoundCode()+nres.getResidueId());
						}
					}
					sites.add(randSite);
					numSites++;
				}
			}
		}
		while (numSites < maxSites);

		return sites;
	}

	/**
	 * 
	 * Determines if residue is a bound residue or not
	 * @param res
	 * @param boundSites
	 * @return
	 */
	private boolean isBindingResidue(Residue res, Map boundSites)
	{
		// This scans every site on each call, so the cost grows with the total number of bound
		// residues.
		String resKey = ""+res.getCompoundCode()+res.getResidueId();
		Iterator iter = boundSites.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String) iter.next();
			Set residues = (Set) boundSites.get(key);
			if (residues.contains(resKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * Method intended to compute sensitivity, specificity, and efficiency
	 * metrics for binding sites mapped onto the protein.
	 * @param dt
	 * @param structId
	 * @param chainIds
	 * @param boundSites
	 * @param virtualLigands
	 * @param receptorResidues
	 */
	public void computeVirtualBindingSiteAccuracies(ProteinCaDelaunayTriangulation dt, String structId, TreeSet chainIds, Map boundSites, List virtualLigands, Map receptorResidues)
	{		
		// bound sites map key is .eg (LigandId,LigandChainId)---
		// value is a set of residue chain IDs that are within some
		// cutoff dist of lig.
		if (boundSites == null) {
			// Loaded from the database only when the caller passes null; an empty map passed in
			// skips the load.
			boundSites = getBoundSites(dt, structId, chainIds);
		}
		if (boundSites.size() > 0) {
			// compute centroids of all bound sites
			Map boundSiteCMasses = computeBoundSiteCenterOfMasses(dt, boundSites, receptorResidues);

			// virtual atoms name their residues by chain id + residue number
			Map keyByChainResId = new HashMap();
			Iterator riter = receptorResidues.keySet().iterator();
			while(riter.hasNext()) {
				String resKey = (String) riter.next();
				Residue res = (Residue) receptorResidues.get(resKey);
				keyByChainResId.put(""+res.getChainId()+res.getResidueId(), resKey);
			}

			Iterator iter = virtualLigands.iterator();			
			while(iter.hasNext()) {
				VirtualLigand ligand = (VirtualLigand)iter.next();
				Set mappedSite = new HashSet();
				Iterator aiter = ligand.getSpheres().iterator();
				while(aiter.hasNext()) {
					Iterator niter = ((VirtualAtom) aiter.next()).getNeighborResidues().iterator();
					while(niter.hasNext()) {
						Object resKey = keyByChainResId.get(niter.next());
						if (resKey != null) mappedSite.add(resKey);
					}
				}
				double[] center = GeometryUtil.centerOfMass(ligand.getSpheres());
				// the ligand is scored against the bound site it covers best
				Iterator biter = boundSites.keySet().iterator();
				while(biter.hasNext()) {
					String ligKey = (String) biter.next();
					Set boundSite = (Set) boundSites.get(ligKey);
					double sens = computeSensitivity(mappedSite, boundSite);
					if (sens > ligand.getSensitivity()) {
						ligand.setSensitivity(sens);
						ligand.setSpecificity(computeSpecificity(mappedSite, boundSite, receptorResidues));
						ligand.setRmsd(GeometryUtil.distance(center, (double[]) boundSiteCMasses.get(ligKey)));
					}
				}
			}
		
		}
	}

	/**
	 * @param dt
	 * @param boundSites
	 * @return
	 */
	private Map computeBoundSiteCenterOfMasses(ProteinCaDelaunayTriangulation dt, Map boundSites, Map receptorResidues)
	{
		Map cmass = new HashMap();
		Iterator iter = boundSites.keySet().iterator();
		while(iter.hasNext()) {
			String ligKey = (String) iter.next();
			Set residues = (Set)boundSites.get(ligKey);
			double[] cm = computeBoundSiteCenterOfMass(residues, dt, receptorResidues);
			cmass.put(ligKey, cm);
		}
		return cmass;		
	}

	/**
	 * @param residues
	 * @return
	 */
	private double[] computeBoundSiteCenterOfMass(Set residues, ProteinCaDelaunayTriangulation dt, Map receptorResidues)
	{
		double x = 0;
		double y = 0;
		double z = 0;
		Iterator iter = residues.iterator();
		while(iter.hasNext()) {
			String resKey = (String)iter.next();
			Residue res = (Residue) receptorResidues.get(resKey);
			Point point = dt.getPoint(res);
			double[] coor = point.getCoordinate();
			x += coor[0];
			y += coor[1];
			z += coor[2];
		}
		double[] cmass = new double[3];
		// An empty residue set gives NaN for each coordinate.
		cmass[0] = x / residues.size();
		cmass[1] = y / residues.size();
		cmass[2] = z / residues.size();
		return cmass;
	}

	/**
	 * Percentage of true negatives among all non-bound residues; it divides by zero if the bound
	 * site covers every receptor residue.
	 */
	private double computeSpecificity(Set mappedSite, Set boundSite, Map receptorResidues)
	{
		//Using sets, compute ((All \ boundSite) intersect (All \ mappedSite)) / (All \ boundSite)
		Set allNegtives = SetUtils.difference(receptorResidues.keySet(), boundSite);
		Set predNegtives = SetUtils.difference(receptorResidues.keySet(), mappedSite);
		Set trueNegtives = SetUtils.intersection(allNegtives, predNegtives);
		double spec = (double)trueNegtives.size() / (double)allNegtives.size();
		spec = spec * 100;
		return spec;
	}	

	private double computeSensitivity(Set mappedSite, Set boundSite)
	{
		Set truePositives = SetUtils.intersection(boundSite, mappedSite);
		// Percentage of bound residues that the mapped site covers; an empty bound site gives NaN.
		double sens = (double) truePositives.size() / (double)boundSite.size();
		sens = sens * 100;
		return sens;
	}
		
	private Map getBoundSites(ProteinCaDelaunayTriangulation dt, String structId, TreeSet chainIds)
	{
		// escape quotes so the id cannot break out of the literal
		String safeStructId = structId == null ? null : structId.replace("'", "''");
		String queryString = new StringBuilder()
				.append(" select distinct ligand_id, ligand_chain_id, residue_name, residue_index " +
						" from ligand_contact_residue " +
						" where struct_id = '").append(safeStructId).append("' ")
				.append(" and chain_id in ").append(PdbIOUtil.getChainConditionQueryString(chainIds)).toString();
			
		Map boundSites = new HashMap();			
		CachedRowSet results = null;
		try {
			results = QueryLookupValues.querySql(queryString);
			while(results.next()) {
				String ligId = results.getString(1);				
				String ligChain = results.getString(2);
				String resName = results.getString(3);
				String resId = results.getString(4);
				// The ligand key is ligand id followed by ligand chain id with no separator
				// between them.
				String ligKey = new StringBuilder().append(ligId).append(ligChain).toString();
				
				Set residues = (Set)boundSites.get(ligKey);
				if (residues == null) {
					residues = new HashSet();
				}
				residues.add(new StringBuilder().append(resName).append(resId).toString());
				boundSites.put(ligKey, residues);
			}
		}
		catch (DatabaseNotAvailableException e) {
			// Query failures are only printed, and the method goes on with whatever sites were
			// read before the failure.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		//Remove all sites with only a few residues
		Iterator siter = boundSites.keySet().iterator();
		while(siter.hasNext()) {
			String ligKey = (String) siter.next();
			Set residues = (Set)boundSites.get(ligKey);
			// Sites with five or fewer contact residues are dropped, so every site returned has at
			// least six residues.
			if (residues.size() <=5) {
				siter.remove();
			}
		}

		return boundSites;
	}

	/**
	 * @param spheres
	 * @return
	 */
	private double maximumRadius(Vector spheres)
	{
		// An empty vector, or one whose radii are all zero or negative, returns Double.MIN_VALUE.
		double maxr = Double.MIN_VALUE;
		Iterator iter = spheres.iterator();
		while(iter.hasNext()) {
			Sphere sphere = (Sphere)iter.next();
			double r = sphere.getRadius();
			if (r > maxr) {
				maxr = r;
			}
		}
		return maxr;
	}

}
