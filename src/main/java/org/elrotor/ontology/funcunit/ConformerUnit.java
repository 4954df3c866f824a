package org.elrotor.ontology.funcunit;

import java.util.ArrayList;
import java.util.List;

import org.elrotor.ontology.residueunit.ResidueUnit;

/**
 * The functional unit of one protein chain set: its residue units in chain order and its site
 * motifs (ligand, pocket and catalytic), with the chain's UniProt ids and molecule description.
 * Units are cached as serialized .object files by ConformerUnitIO.
 */
public class ConformerUnit extends FuncUnitImpl implements Cloneable {

	/**
	 * The cached .object files are read back against this fixed id. Change it, or change the
	 * serialized fields incompatibly, and existing cache files no longer load.
	 */
	public static final long serialVersionUID = 101L;

	private String _pdbId;
	private String _chainId;
	private List _residueUnits = null;
	private String _dbRefIds;
	private String _structInfo;

	/**
	 * Site motifs start as an empty list, but residue units stay null until set. getResidueUnit
	 * throws on a unit that was never filled.
	 */
	public ConformerUnit() {
		_siteMotifs = new ArrayList();
	}

	public String getPdbId() {
		return _pdbId;
	}

	public void setPdbId(String id) {
		_pdbId = id;
	}

	public String getChainId() {
		return _chainId;
	}

	public void setChainId(String id) {
		_chainId = id;
	}

	public List getResidueUnits() {
		return _residueUnits;
	}

	public void setResidueUnits(List units) {
		_residueUnits = units;
	}

	public ResidueUnit getResidueUnit(int i) {
		return (ResidueUnit) _residueUnits.get(i);
	}

	public String getDbRefIds() {
		return _dbRefIds;
	}

	public void setDbRefIds(String ids) {
		_dbRefIds = ids;
	}

	public String getStructInfo() {
		return _structInfo;
	}

	public void setStructInfo(String info) {
		_structInfo = info;
	}

	/**
	 * A copy that shares the residue units and motifs, but in new lists, so the caller can
	 * replace the residue units without touching this unit.
	 */
	public Object clone() {
		// The clone is built through the constructor, not super.clone. Only the fields copied
		// below carry over, so a new field must be added here as well.
		ConformerUnit unit = new ConformerUnit();
		unit.setPdbId(_pdbId);
		unit.setChainId(_chainId);
		unit.setDbRefIds(_dbRefIds);
		unit.setStructInfo(_structInfo);
		if (_residueUnits != null)
			unit.setResidueUnits(new ArrayList(_residueUnits));
		if (_siteMotifs != null)
			unit.setSiteMotifs(new ArrayList(_siteMotifs));
		return unit;
	}
}
