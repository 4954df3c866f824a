package org.elrotor.ontology.motif;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.elrotor.compgeom.Sphere;
import org.elrotor.shape.ligand.Ligand;
import org.elrotor.shape.ligand.PdbLigand;

/**
 * <p>Title: PocketSiteMotif</p>
 * 
 * <p>Description: Functional site motif of a pocket.
 * Holds meta data for a protein-ligand binding site.
 * </p>
 */
public class PocketSiteMotif extends FuncMotifImpl {
	protected Map<String, Set> _siteSphereMap = null;	
	protected Set<Sphere> _spheres = null;
	
	protected Set<Ligand> _ligands = null;

	public PocketSiteMotif() {
	}

	/**
	 * Get the site spheres
	 * @return the site spheres.
	 */
	public Map getSiteSphereMap() {
		return _siteSphereMap;
	}

	/** 
	 * Sets the site spheres.
	 * @param atoms: the site spheres.
	 */
	public void setSiteSphereMap(Map atoms) {
		_siteSphereMap = atoms;
	}

	/**
	 * @return Returns the spheres.
	 */
	public Set getSpheres() {
		return _spheres;
	}

	/**
	 * @param spheres The spheres to set.
	 */
	public void setSpheres(Set spheres) {
		_spheres = spheres;
	}

	/**
	 * @return Returns the ligands.
	 */
	public Set<Ligand> getLigands() {
		return _ligands;
	}

	/**
	 * @param ligands The ligands to set.
	 */
	public void setLigands(Set<Ligand> ligands) {
		_ligands = ligands;
	}

	/**
	 * @return returns a String representing PdbLigand Names
	 */
	public String getPdbLigandNameString() {
		StringBuffer ligName = new StringBuffer();
		// This throws if the ligands were never set, and the cast assumes every ligand is a
		// PdbLigand.
		Iterator ligIter = getLigands().iterator();
		while (ligIter.hasNext()) {
			PdbLigand lig = (PdbLigand) ligIter.next();
			ligName.append(lig.getName() + ",");
		}
		if (ligName.length() > 0) {
			ligName.deleteCharAt(ligName.length() - 1);
		} else {
			// "???" means there are no ligands, matching the placeholder name used for
			// user-defined sites.
			ligName.append("???");
		}
		return ligName.toString();
	}
	
	/**
	 * Return the String representation of this object.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(">" + getSiteId() + ":" + getMotifType() + "\n");
		if (getSpheres() != null) {
			buff.append("number of spheres:  " + getSpheres().size() + "\n");
		} else {
			buff.append("number of spheres:   0\n");			
		}
		if (getLigands() != null) {
			Iterator iter = getLigands().iterator();
			while (iter.hasNext()) {
				PdbLigand lig = (PdbLigand) iter.next();
				buff.append("Ligand: " + lig.getName() + "\n");
			}
		}
		// This throws if the motif ids were never set.
		buff.append("number of residues: " + getMotifIds().size() + "\n");
		// now print out residues
		Iterator idIter = getMotifIds().iterator();
		while (idIter.hasNext()) {
			String id = (String) idIter.next();
			// Every id is followed by ", ", including the last one.
			buff.append(" " + id + ", ");
		}
		return buff.toString();
	}

}
