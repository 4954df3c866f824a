/*
 * Builds the ConformerUnit of one structure and a set of its chains by loading the structure once
 * and passing its StructureMap to each builder. Residue units come first, because ligand site
 * motifs need them and pocket motifs need both the virtual ligands found while building them and
 * the ligand motifs.
 */
package org.elrotor.ontology.funcunit;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.elrotor.ontology.motif.CatSiteMotifBuilder;
import org.elrotor.ontology.motif.LigandSiteMotifBuilder;
import org.elrotor.ontology.residueunit.ResidueUnitBuilder;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.SMAPStructure;
import org.elrotor.util.SMAPStructureLoader;
import org.obnomex.util.logging.PdbLogger;

import edu.sdsc.mbt.StructureMap;

/**
 * Builds the ConformerUnit of a chain set: residue units, ligand site motifs, pocket motifs
 * from the virtual ligands, catalytic site motifs, UniProt ids and molecule description.
 */
public class ConformerUnitBuilder {

	private String _pdbId;
	/**
	 * A TreeSet keeps the chain ids sorted, so the same chains always give the same joined chain
	 * id string.
	 */
	private TreeSet _chainIds;

	public ConformerUnitBuilder(String pdbId, TreeSet chainIds) {
		_pdbId = pdbId;
		_chainIds = chainIds;
	}

	/**
	 * Returns null when the structure or its residue units cannot be built.
	 */
	public ConformerUnit buildConformerUnit() {
		SMAPStructure structure = null;
		try {
			// A load failure is only logged, and the method then returns null like a missing
			// structure, so callers must check for null.
			structure = SMAPStructureLoader.loadSMAPStructureById(_pdbId, PdbIOUtil.getStructFileFormat());
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
		}
		if (structure == null)
			return null;
		StructureMap structMap = structure.getStructureMap();

		ResidueUnitBuilder resBuilder = new ResidueUnitBuilder(_pdbId, structMap, _chainIds);
		List resUnits = resBuilder.buildResidueUnits(null);
		if (resUnits == null)
			return null;

		List motifs = new ArrayList();
		LigandSiteMotifBuilder ligBuilder = new LigandSiteMotifBuilder(structMap);
		List ligMotifs = ligBuilder.buildLigandSiteMotifs(_pdbId, _chainIds, null, resUnits,
				PdbIOUtil.getProteinChainAtoms(structMap, _chainIds));
		motifs.addAll(ligMotifs);
		// Pocket motifs are added only when residue building produced virtual ligands. The motif
		// list is ordered ligand, pocket, then catalytic.
		if (resBuilder.getVirtualLigands() != null)
			motifs.addAll(ligBuilder.computePocketSiteMotifs(resBuilder.getVirtualLigands(), ligMotifs));
		motifs.addAll(new CatSiteMotifBuilder(structMap).buildCatSiteMotifs(_pdbId, _chainIds));

		ConformerUnit unit = new ConformerUnit();
		unit.setPdbId(_pdbId);
		unit.setChainId(PdbIOUtil.getChainIdString(_chainIds));
		unit.setResidueUnits(resUnits);
		unit.setSiteMotifs(motifs);
		unit.setDbRefIds(FuncUnitUtil.getDbRefIds(structure, _chainIds));
		unit.setStructInfo(FuncUnitUtil.getStructInfo(structure, _chainIds));
		return unit;
	}
}
