package org.elrotor.ontology.motif;

/**
 * <p>Title: LigandSiteMotif</p>
 * 
 * <p>Description: Pocket site motif of a protein-ligand binding site.
 * Holds meta data for a protein-ligand binding site.
 * </p>
 */
public class LigandSiteMotif extends PocketSiteMotif {

	public static final long serialVersionUID = 500L;
	
	/**
	 * Kept apart from the site id, which holds the ligand chain id for bound ligand sites.
	 */
	private String _pdbId;
	
	
	public LigandSiteMotif() {
		super();
	}

	public LigandSiteMotif(String pdbId) {
		this();
		_pdbId = pdbId;
	}

	
	/**
	 * @param id: the PDB ID of the structure this ligand belongs to
	 */
	public void setPdbId(String id) {
		_pdbId = id;
	}
	
	/**
	 * @return the PDB ID of the structure this ligand belongs to
	 */
	public String getPdbId() {
		return _pdbId;
	}

	/**
	 * toString, overrides Objects toString method
	 */
	public String toString() {
		// Adds nothing beyond the superclass output, so the PDB id is not printed.
		StringBuffer buff = new StringBuffer();
		buff.append(super.toString());
		return buff.toString();
	}
	
}
