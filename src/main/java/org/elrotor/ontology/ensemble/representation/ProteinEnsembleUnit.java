package org.elrotor.ontology.ensemble.representation;

import java.util.Map;

/**
 * The conformer units of one protein, keyed by "PDBID:CHAIN".
 */
public class ProteinEnsembleUnit {

	/**
	 * Raw Map, null until set. The getter returns this same map, not a copy.
	 */
	private Map _conformerUnitMap = null;

	public ProteinEnsembleUnit() {
	}

	public Map getConformerUnitMap() {
		return _conformerUnitMap;
	}

	public void setConformerUnitMap(Map map) {
		_conformerUnitMap = map;
	}
}
