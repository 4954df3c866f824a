package org.elrotor.ontology.motif;

/**
 * <p>Title: CatSiteMotif</p>
 * 
 * <p>Description: Represents the catalytic site motif.
 * </p>
 */
public class CatSiteMotif extends PocketSiteMotif {

	/**
	 * Adds no state; the type alone marks a catalytic site.
	 */
	public CatSiteMotif() {
		
	}

}
