package org.elrotor.ontology.motif;

import java.util.Set;

/**
 * <p>Title: FuncMotifIfc</p>
 * 
 * <p>Description: Functional Site motif interface
 * </p>
 */
public interface FuncMotifIfc {
	
	/**
	 * Type codes stored in the motif type; 0 is the default for a motif with no specific type set.
	 */
	int ALL_SITE_TYPE = 0;	

	int CAT_SITE_TYPE = 1;
	
	int BOUND_LIGANG_SITE_TYPE = 2;
	
	int MAPPED_LIGANG_SITE_TYPE = 3;

	int PROTEIN_SITE_TYPE = 4;
	
	int BOND_SITE_TYPE = 5;
	
	int POCKET_SITE_TYPE = 6;
	
	/**
	 * @return Returns the motifIds.
	 */
	public Set getMotifIds();

	/**
	 * @param ids The motifIds to set.
	 */
	public void setMotifIds(Set ids);

	/**
	 * @return Returns the motifType of this site
	 */
	public int getMotifType();

	
	/**
	 * @param type The motifType to set.
	 */
	public void setMotifType(int type);

	/**
	 * @return Returns the siteId.
	 */
	public String getSiteId();

	/**
	 * @param id The siteId to set.
	 */
	public void setSiteId(String id);

}
