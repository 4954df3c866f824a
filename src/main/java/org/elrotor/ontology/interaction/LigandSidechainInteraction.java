package org.elrotor.ontology.interaction;

/**
 * <p>Title: LigandSidechainInteraction</p>
 * 
 * <p>Description: Includes information about a protein receptor-ligand side-chain group
 * interaction.
 * </p>
 */
public class LigandSidechainInteraction extends LigandReceptorInteraction {

	protected String _ligandAtomType;
	
	protected String _receptorAtomType;
	
	protected String _receptorResId;
	
	/**
	 * Defaults to 0.0 until setDistance is called, so an unset distance cannot be told apart from
	 * a zero one.
	 */
	protected double _distance;
	
	/**
	 * Fields start null, and the distance starts at 0.0.
	 */
	public LigandSidechainInteraction() {
	}

	/**
	 * @return Returns the _ligandAtomType.
	 */
	public String getLigandAtomType() {
		return _ligandAtomType;
	}

	/**
	 * @param atomType The _ligandAtomType to set.
	 */
	public void setLigandAtomType(String atomType) {
		_ligandAtomType = atomType;
	}

	/**
	 * @return Returns the _receptorAtomType.
	 */
	public String getReceptorAtomType() {
		return _receptorAtomType;
	}

	/**
	 * @param atomType The _receptorAtomType to set.
	 */
	public void setReceptorAtomType(String atomType) {
		_receptorAtomType = atomType;
	}

	/**
	 * @return Returns the _receptorResId.
	 */
	public String getReceptorResId() {
		return _receptorResId;
	}

	/**
	 * @param resId The _receptorResId to set.
	 */
	public void setReceptorResId(String resId) {
		_receptorResId = resId;
	}

	/**
	 * @return Returns the _distance.
	 */
	public double getDistance() {
		return _distance;
	}

	/**
	 * @param _distance The _distance to set.
	 */
	public void setDistance(double _distance) {
		this._distance = _distance;
	}

}
