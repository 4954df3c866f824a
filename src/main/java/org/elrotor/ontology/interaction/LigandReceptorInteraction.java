package org.elrotor.ontology.interaction;

import java.io.Serializable;

/**
 * <p>Title: LigandReceptorInteraction</p>
 * 
 * <p>Description: Includes information about a protein receptor-ligand interaction.
 * </p>
 */
public class LigandReceptorInteraction implements Serializable {

	// the version id for this class
	public static final long serialVersionUID = "LigandReceptorInteraction".hashCode();
	
	protected String _receptorStructId;
	
	protected String _ligandId;
	
	protected String _ligandName;

	/**
	 * Every field starts null; callers fill them through the setters.
	 */
	public LigandReceptorInteraction() {
		
	}


	/**
	 * @return Returns the _receptorStructId.
	 */
	public String getReceptorStructId() {
		return _receptorStructId;
	}


	/**
	 * @param structId The _receptorStructId to set.
	 */
	public void setReceptorStructId(String structId) {
		_receptorStructId = structId;
	}


	/**
	 * @return Returns the _ligandId.
	 */
	public String getLigandId() {
		return _ligandId;
	}


	/**
	 * @param id The _ligandId to set.
	 */
	public void setLigandId(String id) {
		_ligandId = id;
	}


	/**
	 * @return Returns the _ligandName.
	 */
	public String getLigandName() {
		return _ligandName;
	}


	/**
	 * @param name The _ligandName to set.
	 */
	public void setLigandName(String name) {
		_ligandName = name;
	}

}
