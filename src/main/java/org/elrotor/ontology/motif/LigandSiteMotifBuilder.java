package org.elrotor.ontology.motif;

import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.StructureMap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.neighbor.RangeNeighborCalculator;
import org.elrotor.compgeom.qhull.DelaunayTriangulation;
import org.elrotor.compgeom.qhull.Facet;
import org.elrotor.compgeom.qhull.QuickHull;
import org.elrotor.external.pdb.LigandContactAtom;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.shape.ligand.PdbLigandBuilder;
import org.elrotor.shape.ligand.VirtualAtom;
import org.elrotor.shape.ligand.VirtualLigandUtil;
import org.elrotor.shape.util.AtomGeometryUtil;
import org.elrotor.siteengine.ligandsite.LigandSiteBuilder;
import org.elrotor.util.PdbHetId;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.util.error.InvalidArgumentException;

/**
 * <p>Title: LigandSiteMotifBuilder</p>
 * 
 * <p>Description: Builds protein-ligand binding site motifs, either from
 * the bound ligands of a structure or from a site definition file.
 * </p>
 */
public class LigandSiteMotifBuilder extends PocketSiteMotifBuilder {

	/**
	 * Stays null with the no-argument constructor, and then bound ligand building cannot work.
	 */
	private StructureMap _structMap = null;

	/**
	 * Constructor builds a LigandSiteMotifBuilder instance with default environment
	 */
	public LigandSiteMotifBuilder() {
		super();
	}


	/**
	 * Constructor builds a LigandSiteMotifBuilder instance for a structure
	 * @param structMap: the StructureMap of the protein model
	 */
	public LigandSiteMotifBuilder(StructureMap structMap) {
		super();
		_structMap = structMap;
	}
	
	
	/**
	 * Build the user-defined site motifs from a site "definition" file
	 * @param structId: the PDB entry structure ID
	 * @param chainIds: the TreeSet of chain IDs of the structure
	 * @param conformUnit: the ConformationUnit instance
	 * @param siteFile: the filename of the site file
	 * @return the Set of PocketSiteMotifs with user-defined sites
	 */
	public Set buildUserDefinedSiteMotifs(String structId, TreeSet chainIds, 
			ConformerUnit conformUnit, String siteFile) {
		// Parsing comes first because the virtual ligands are built from each motif's residue ids.
		Set motifs = buildUserDefinedSiteMotifs(siteFile);
		buildUserDefinedMotifVirtualLigand(structId, chainIds, conformUnit, motifs);
		return motifs;
	}
	
	
	/**
	 * Parse the site motifs from a site "definition" file; reading stops at the first empty line
	 * @param siteFile: the filename of the site file
	 * @return the Set of user-defined PocketSiteMotifs
	 */
	private Set buildUserDefinedSiteMotifs(String siteFile) {
		Set motifs = new HashSet();
		Set resIds = null;
		Set ligSet = null;
		String line = null;
		String siteId = null;
		String ligName = null;
		PocketSiteMotif siteMotif = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(siteFile)));
			// Reading stops at the first empty line, so any sites after a blank line are ignored.
			while ((line = br.readLine()) != null && line.length() > 0) {
				if (line.toUpperCase().contains("SITE ID=")) {
					// Takes everything after the first 8 characters of the trimmed line, so the
					// key must start the line; the matching itself is case-insensitive.
					siteId = line.trim().substring(8);
					resIds = new TreeSet();
					siteMotif = new PocketSiteMotif();
				} else if (line.toUpperCase().contains("RESIDUE IDS=")) {
					String[] ids = line.trim().substring(12).split(",");
					for (int i = 0; i < ids.length; i++) {
						// The residue ids go into a TreeSet, so duplicates collapse and the ids
						// are kept in sorted order.
						resIds.add(ids[i].trim());
					}
				} else if (line.toUpperCase().contains("LIGAND ID=")) {
					ligName = line.trim().substring(10);
				} else if (line.toUpperCase().contains("SITE END")) {
					// A site with no ligand line gets "???" as its ligand name.
					if (ligName == null)
						ligName = "???";
					PdbLigand dumLig = new PdbLigand();
					dumLig.setName(ligName);
					ligSet = new HashSet();
					ligSet.add(dumLig);
					// The name is reset here so that it does not carry over into the next site.
					ligName = null;
					/**
					 * set the site id and add this site to the set.
					 */
					siteMotif.setSiteId(siteId);
					siteMotif.setMotifType(FuncMotifIfc.POCKET_SITE_TYPE);
					siteMotif.setMotifIds(resIds);
					siteMotif.setLigands(ligSet);
					motifs.add(siteMotif);
				}
			}
			br.close();
			br = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return motifs;
	}
	
	/**
	 * Builds the virtual ligand spheres of each user-defined site motif
	 * @param structId: the structure id of this protein model
	 * @param chainIds: the chain ids of the chains to consider
	 * @param conformUnit: the ConformationUnit instance
	 * @param motifs: the Set of PocketSiteMotifs with user-defined sites
	 */
	public void buildUserDefinedMotifVirtualLigand(String structId, TreeSet chainIds, 
			ConformerUnit conformUnit, Set motifs) {
		// The structure is loaded again from the structure id; the map given to the constructor is
		// not used here.
		StructureMap structMap = PdbIOUtil.getStructureMap(structId);
		Iterator iter = motifs.iterator();
		while (iter.hasNext()) {
			PocketSiteMotif siteMotif = (PocketSiteMotif) iter.next();
			List residueUnits = conformUnit.getResidueUnits();
			// The same chain atoms are recomputed for every motif.
			Vector atoms = PdbIOUtil.getProteinChainAtoms(
					structMap, chainIds);
			Set virtualAtoms = buildVirtualLigand(residueUnits, atoms, siteMotif.getMotifIds());
			siteMotif.setSpheres(virtualAtoms);
		}
	}
	
	
	/**
	 * Builds the LigandSiteMotif instances
	 * @param pdbId: the structure ID of the protein model
	 * @param chainId: the chain ID of the chain to consider
	 * @param ligId: the PDB ChemComp ID of the ligand to consider, or null for all
	 * @param resUnits: the List of ResidueUnit instances
	 * @param atoms: the List of Atom instances 
	 * @return a List of LigandSiteMotif instances
	 */
	public List buildLigandSiteMotifs(String pdbId, String chainId, 
			PdbHetId ligId, List resUnits, List atoms) {
		TreeSet chainIds = new TreeSet();
		chainIds.add(chainId);
		return buildLigandSiteMotifs(pdbId, chainIds, ligId, resUnits, atoms);		
	}
	
	
	/**
	 * Builds the LigandSiteMotif instances
	 * @param pdbId: the structure ID of the protein model
	 * @param chainIds: the TreeSet of chain IDs of the chains to consider
	 * @param ligId: the PDB ChemComp ID of the ligand to consider, or null for all
	 * @param resUnits: the List of ResidueUnit instances
	 * @param atoms: the List of Atom instances 
	 * @return a List of LigandSiteMotif instances
	 */
	public List buildLigandSiteMotifs(String pdbId, TreeSet chainIds, 
			PdbHetId ligId, List resUnits, List atoms) {
		List siteMotifs = new ArrayList();
		Map residueMap = computeSiteResidueMap(pdbId, chainIds, ligId);
		Iterator iter = residueMap.keySet().iterator();
		while (iter.hasNext()) {
			String ligandChain = (String) iter.next();
			LigandSiteMotif siteMotif = buildLigandSiteMotif(pdbId, ligandChain, 
					residueMap, resUnits, atoms);
			siteMotifs.add(siteMotif);
		}
		return siteMotifs;
	}
	
	
	/**
	 * Builds a LigandSiteMotif
	 * @param pdbId: the structure id of this protein model
	 * @param ligandChain: the chain ID of the ligand to consider
	 * @param residueMap: the ligand-residue mapping of the PDB structure
	 * @param resUnits: the list of residue site units of the PDB model
	 * @param atoms: the atoms of the PDB structure
	 * @return the ligand site instance
	 */
	private LigandSiteMotif buildLigandSiteMotif(String pdbId, String ligandChain,
			Map residueMap, List resUnits, List atoms) {
		LigandSiteMotif siteMotif = new LigandSiteMotif(pdbId);
		siteMotif.setSiteId(ligandChain);
		siteMotif.setMotifType(FuncMotifIfc.BOUND_LIGANG_SITE_TYPE);
		Set resIds = (Set) residueMap.get(ligandChain);
		siteMotif.setMotifIds(resIds);
		PdbLigandBuilder ligBuilder = new PdbLigandBuilder(_structMap);
		PdbLigand ligand = ligBuilder.computePdbLigand(ligandChain);
		Set ligands = new HashSet();
		ligands.add(ligand);
		siteMotif.setLigands(ligands);
		Set virtualAtoms = buildVirtualLigand(resUnits, atoms, resIds);
		/**
		 * set the additional information about this site.
		 */
		siteMotif.setSpheres(virtualAtoms);
		return siteMotif;
	}

	
	/*
	 * Builds a virtual ligand given a set of residue IDs.
	 * @param resUnits: the list of residue site units of the PDB model
	 * @param atoms: the atoms of the PDB structure
	 * @param resIds: the set of residue IDs of the site
	 * @return the Set of VirtualAtoms that build the site instance
	 */
	public Set buildVirtualLigand(List resUnits, List atoms, Set resIds) {
		Set virtualAtoms = new HashSet();
		List siteResUnits = ResidueUnitUtil.getSiteResidueUnits(resUnits, resIds);
		List spheres = ResidueUnitUtil.getResidueUnitSpheres(siteResUnits);
		VirtualAtom virtualAtom;
		// A 3D Delaunay triangulation needs at least five points here; with four or fewer spheres
		// a single weighted centre atom stands in for the whole site.
		if (spheres.size() > 4) {
			DelaunayTriangulation dt = null;
			QuickHull qh = new QuickHull();
			try {
				// If triangulation fails, a single weighted centre atom stands in for the whole site.
				dt = qh.computeDelaunayTriangulation("site", 3, spheres);
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
				virtualAtoms.add(new VirtualAtom(
						GeometryUtil.weightedCenterSphere(spheres)));
				return virtualAtoms;
			}
			List atomSpheres = AtomGeometryUtil.getAtomSpheres(atoms);
			RangeNeighborCalculator rnCalc = new RangeNeighborCalculator(
					atomSpheres, 1.6);
			Iterator iter = dt.facetIterator();
			while (iter.hasNext()) {
				Facet outsideFacet = (Facet) iter.next();
				/**
				 * built the virtual atom for the center of this OUTSIDE (consider) facet
				 */
				virtualAtom = VirtualLigandUtil.computeVirtualAtom(outsideFacet);
				List neighborAtoms = rnCalc.getNeighborSpheres(virtualAtom);
				int neighbors = neighborAtoms.size();
				// Only facet centres with no protein atom nearby are kept, so the virtual ligand
				// fills empty space.
				if (neighbors < 1) {
					Set resNeighbors = getFacetNeighborResidues(outsideFacet, siteResUnits);
					virtualAtom.addAllNeighborResidues(resNeighbors);
					virtualAtoms.add(virtualAtom);
				}
			}
		} else {
			virtualAtom = new VirtualAtom(
					GeometryUtil.weightedCenterSphere(spheres));
			virtualAtoms.add(virtualAtom);
		}
		return virtualAtoms;
	}
	

	/**
	 * getFacetNeighborResidues, computes the neighbor residues of this facet instance.
	 * @param facet: the Facet instance to consider
	 * @param resUnits: the site residue units
	 */
	private Set getFacetNeighborResidues(Facet facet, List resUnits) {
		Set neighbors = new HashSet();
		// a facet of the 3D Delaunay triangulation has four points
		for (int i = 0; i < 4; i++) {
			int pi = facet.getPoint(i);
			// The point indices refer to the order of the sphere list, which must match the order
			// of siteResUnits.
			ResidueUnit resUnit = (ResidueUnit) resUnits.get(pi);
			String resId = resUnit.getResidueId();
			neighbors.add(resId);
		}
		return neighbors;
	}

	
	/**
	 * Computes ligand-protein site residue map
	 * @param structId: the structure id of this protein model
	 * @param chainIds: the chain ids of the chains to consider
	 * @param ligId: the PDB ChemComp ID of the ligand to consider.
	 * @return the map of <ligand chain ID, contacting residue IDs>
	 */
	private Map computeSiteResidueMap(String structId, TreeSet chainIds, 
			PdbHetId ligId) {
		Map residueMap = new HashMap();
		List ligandChains = PdbIOUtil.getLigandChains(_structMap);
		List receptorChains = LigandSiteBuilder.removeIsoChains(
				PdbIOUtil.getProteinChains(_structMap));
		Vector waterAtoms = PdbIOUtil.getWaterAtoms(_structMap);
		// The map is keyed by atom key, so a later chain's entry with the same key replaces the
		// earlier one.
		Map contactAtoms = new TreeMap();
		Iterator ligandIter = ligandChains.iterator();
		while (ligandIter.hasNext()) {
			Chain ligandChain = (Chain) ligandIter.next();
			if (ligId != null) {
				String ligandName = PdbIOUtil.getLigandName(ligandChain);
				// Matching is by substring, so a short id can select other ligands whose names
				// contain it.
				if (!ligandName.contains(ligId.getIdName())) {
					continue;
				}
			}
			for (int i = 0; i < receptorChains.size(); i++) {
				Chain proteinChain = (Chain) receptorChains.get(i);
				// A null chainIds means that every receptor chain is used.
				if (chainIds == null || chainIds.contains(proteinChain.getChainId())) {
					Map thisAtoms = LigandSiteBuilder.getLigandContactAtomMap(
							structId, waterAtoms, ligandChain, proteinChain);
					if (thisAtoms.size() > 0) {
						contactAtoms.putAll(thisAtoms);
					}
				}				
			}
		}
		if (!contactAtoms.isEmpty()) {
			Iterator resIter = contactAtoms.keySet().iterator();
			while (resIter.hasNext()) {
				String atomKey = (String) resIter.next();
				LigandContactAtom ligContactAtom = 
					(LigandContactAtom) contactAtoms.get(atomKey);
				// Residues are grouped by ligand chain, so each ligand chain becomes one site.
				String residueIndex = ligContactAtom.getProteinResidueIndex();
				String ligandChain = ligContactAtom.getLigandContactAtomKey().getLigandChainId();
				Set residues = (Set) residueMap.get(ligandChain);
				if (residues == null) {
					residues = new HashSet();
				}
				residues.add(residueIndex);
				residueMap.put(ligandChain, residues);
			}
		}
		return residueMap;
	}

	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
	}

}
