/*
 * Turns a BioJava structure into an SMAPStructure and attaches one biological unit info. Chain ids
 * are collected from every model. Compound names and ids give the descriptions of their chains,
 * and DBRef records with database "UNP" give the accessions. The non-ligand chains of the new
 * structure map give the molecule types. A null input returns null.
 */
package org.elrotor.util;

import edu.sdsc.mbt.StructureMap;
import edu.sdsc.mbt.io.StructureFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.biojava.nbio.structure.Compound;
import org.biojava.nbio.structure.DBRef;
import org.biojava.nbio.structure.Structure;

/**
 * Turns a structure read by the BioJava PDB reader into an SMAPStructure: the model's components
 * (atoms of model 1, the file's helix and strand ranges) and one biological unit info holding
 * every chain of the file with its UniProt reference, molecule description and type.
 */
public class BjToMbtConverter {

    public static SMAPStructure bjStructureToMbtStructure(org.biojava.bio.structure.Structure bj, String fileName) {
        if (bj == null) return null;
        Structure s = bj.getStructure();
        SMAPStructure structure = new SMAPStructure(StructureFactory.getComponents(s), fileName);

        PdbBiologicalUnitInfo info = new PdbBiologicalUnitInfo();
        // Must run before any add or put, because the info's collections are created only here.
        info.initBiolUnitInfo();
        // Chains are added in model order. The info keeps chain ids in a LinkedHashSet, so a chain
        // repeated in later models appears once, in its first position.
        for (int m = 0; m < s.nrModels(); m++) {
            List chains = s.getModel(m);
            for (int c = 0; c < chains.size(); c++) {
                info.addChainId(((org.biojava.nbio.structure.Chain) chains.get(c)).getChainID());
            }
        }
        Iterator compounds = s.getCompounds().iterator();
        while (compounds.hasNext()) {
            Compound compound = (Compound) compounds.next();
            Iterator chainIds = compound.getChainIds().iterator();
            while (chainIds.hasNext()) {
                // For example, molecule name "LYSOZYME" with molecule id 1 gives
                // "LYSOZYME_entity_1" for each of its chains.
                info.putMolDescription((String) chainIds.next(), compound.getMolName() + "_entity_" + compound.getMolId());
            }
        }
        Iterator dbRefs = s.getDBRefs().iterator();
        while (dbRefs.hasNext()) {
            DBRef dbRef = (DBRef) dbRefs.next();
            // Only UniProt references are kept; a later reference for the same chain replaces an
            // earlier one.
            if ("UNP".equals(dbRef.getDatabase())) info.putDbRef(dbRef.getChainId(), dbRef.getDbAccession());
        }
        StructureMap map = structure.getStructureMap();
        for (int c = 0; c < map.getChainCount(); c++) {
            // Chains classified as LIGAND get no type. Types are keyed by the structure map's
            // chain ids, not the BioJava chain objects.
            if (!StructureMap.LIGAND.equals(map.getChain(c).getClassification())) {
                info.putMolType(map.getChain(c).getChainId(), map.getChain(c).getClassification());
            }
        }
        Set infos = new HashSet();
        infos.add(info);
        structure.setBiologicalUnitInfos(infos);
        return structure;
    }
}
