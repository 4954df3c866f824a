package org.elrotor.ontology.motif;

import java.io.Serializable;
import java.util.Set;

/**
 * <p>Title: FuncMotifImpl</p>
 * 
 * <p>Description: Functional Site Motif implementations.
 * </p>
 */
public class FuncMotifImpl implements FuncMotifIfc, Serializable {

	public static final long serialVersionUID = 300L;
	
	protected int _motifType = FuncMotifIfc.ALL_SITE_TYPE;

	/**
	 * Stays null until setMotifIds is called; callers such as toString assume it has been set.
	 */
	protected Set<String> _motifIds = null;
	
	protected String _siteId;

	
	/**
	 * @return the motif Ids
	 */
	public Set getMotifIds() {
		// Returns the stored set itself, so changes made by the caller are seen by this motif.
		return _motifIds;
	}

	/**
	 * @param ids The motif Ids to set.
	 */
	public void setMotifIds(Set ids) {
		// Stores the caller's set without copying it.
		_motifIds = ids;
	}

	/**
	 * @return the motif type of this site
	 * @see FuncMotifIfc
	 */
	public int getMotifType() {
		return _motifType;
	}

	/**
	 * @param type The motif type to set.
	 * @see FuncMotifIfc
	 */
	public void setMotifType(int type) {
		_motifType = type;
	}

	/**
	 * @return Returns the siteId.
	 */
	public String getSiteId() {
		return _siteId;
	}

	/**
	 * @param id The siteId to set.
	 */
	public void setSiteId(String id) {
		_siteId = id;
	}

}
