package org.elrotor.util;

/**
 * A PDB het group id (chemical component code) that ligand names are matched against.
 */
public class PdbHetId {

	private String _idName;

	/**
	 * Stores the id exactly as given, without trimming or case change.
	 */
	public PdbHetId(String idName) {
		_idName = idName;
	}

	public String getIdName() {
		return _idName;
	}
}
