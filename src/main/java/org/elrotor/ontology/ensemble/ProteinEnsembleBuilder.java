/*
 * Builds a protein ensemble. The representative conformer is loaded, then each hit named by the
 * pairwise aligned blocks is loaded and laid over it by a least-squares fit on selected aligned
 * columns. All conformers are kept in one map keyed by id, which is then stored on the ensemble
 * unit. A multiple alignment is built from the same blocks, and computeAverageConformer walks its
 * columns, looking up each column's residue units through that map.
 */
package org.elrotor.ontology.ensemble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.ontology.ensemble.alignment.MultiAlignedBlock;
import org.elrotor.ontology.ensemble.alignment.MultiAlignedBlockBuilder;
import org.elrotor.ontology.ensemble.alignment.MultiAlignedColumn;
import org.elrotor.ontology.ensemble.alignment.PairAlignedBlock;
import org.elrotor.ontology.ensemble.alignment.PairAlignedBlockBuilder;
import org.elrotor.ontology.ensemble.alignment.PairAlignedColumn;
import org.elrotor.ontology.ensemble.representation.ProteinEnsembleUnit;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.funcunit.ConformerUnitIO;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitLeastSquareFitFactory;
import org.elrotor.shape.FragmentShapeUtil;

public class ProteinEnsembleBuilder {
    
    
    public ProteinEnsembleUnit buildProteinEnsemble(String uniprotId) {
        ProteinEnsembleUnit ensembleUnit = new ProteinEnsembleUnit();
        
        //STEP1
        Set structIdSet = null;
        
        //STEP2 Map of structure id to conformer unit
        Map protStructUnitMap = new HashMap();
        
        
        //STEP3 Get conformation of the representative unit and its aligned hits
        String[] representStr = null;
        // The representative's two id parts are joined with ":" to form its map key, the same form
        // as hit target ids, which are split on ":" below.
        ConformerUnit parentUnit = ConformerUnitIO.getConformerUnit(representStr[0],representStr[1],0);
        protStructUnitMap.put(representStr[0]+":"+representStr[1],parentUnit);
        
        PairAlignedBlockBuilder alignBuilder = new PairAlignedBlockBuilder();
        // The list of pairwise blocks is walked here and passed again to the multiple alignment in
        // step 4.
        List alignedBlocks = alignBuilder.computeAlignedBlocks(representStr[0], representStr[1], structIdSet);
        Iterator iter = alignedBlocks.iterator();
        while (iter.hasNext()) {
            PairAlignedBlock block = (PairAlignedBlock) iter.next();
            String hitId = block.getTargetId();
            // A target id with no ":" leaves items with one element, so items[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] items = hitId.split(":");
            ConformerUnit hitUnit = ConformerUnitIO.getConformerUnit(items[0], items[1], 0);
            
            //Calculate Least Square Fit and do transformation of conformer
            ConformerUnit transformedHitUnit = transformHitUnit(parentUnit,hitUnit,block.getAlignedColumns());
            // Stored under the unsplit target id, because computeAverageConformer looks conformers
            // up by the ids held in each aligned column.
            protStructUnitMap.put(hitId, transformedHitUnit);
        }
        // Must be set before computeAverageConformer, which reads the map back through
        // ensembleUnit.
        ensembleUnit.setConformerUnitMap(protStructUnitMap);
        
        //STEP4 Multiple alignment for overlapped blocks
        String masterSeq = FragmentShapeUtil.getSequenceStr(representStr[0], representStr[1]);
        MultiAlignedBlockBuilder blockBuilder = new MultiAlignedBlockBuilder();
        // The master id is built the same way as the representative's map key, so master entries
        // in the columns resolve in the map.
        MultiAlignedBlock multiBlock = blockBuilder.computeMultiAlignedBlock(representStr[0]+":"+representStr[1], masterSeq,alignedBlocks);
        
        //STEP5 Collect the aligned residues of each column
        computeAverageConformer(ensembleUnit, multiBlock);
        
        
        return ensembleUnit;
    }
    
    public void computeAverageConformer(ProteinEnsembleUnit ensembleUnit, MultiAlignedBlock multiBlock) { 
        Iterator biter = multiBlock.getAlignedColumns().iterator();
        while (biter.hasNext()) {
            MultiAlignedColumn column = (MultiAlignedColumn) biter.next();
            int masterPos =column.getMasterStructPos();
            
            //Collect the residue units aligned in this column
            
            Set colResUnits = new HashSet();
            for (int i=0; i<column.getAlignedIdList().size(); i++) {
                String id = column.getAlignedId(i);
                // An id that has no entry in the map gives null here, and the following
                // getResidueUnit call then throws NullPointerException.
                ConformerUnit structUnit = (ConformerUnit) ensembleUnit.getConformerUnitMap().get(id);
                int structPos = column.getAlignedStructPos(i);
                ResidueUnit resUnit = structUnit.getResidueUnit(structPos);
                colResUnits.add(resUnit);
            }
            
            
            
        }
    }
    
    public ConformerUnit transformHitUnit(ConformerUnit queryUnit, ConformerUnit hitUnit, List alignedColumns) {
        List queryResUnits = new ArrayList();
        List hitResUnits = new ArrayList();
        
        Iterator iter = alignedColumns.iterator();
        while (iter.hasNext()) {
            PairAlignedColumn column = (PairAlignedColumn) iter.next();
            // Only columns whose secondary structure code is 1 or 2 feed the fit; all other
            // columns are skipped.
            if ((column.getSecondaryStructCode() == 1) || (column.getSecondaryStructCode() == 2)) {
                ResidueUnit queryRes = (ResidueUnit) queryUnit.getResidueUnits().get(column.getQueryStructPos());
                ResidueUnit hitRes = (ResidueUnit) hitUnit.getResidueUnits().get(column.getHitStructPos());
                // Query and hit residues are appended in pairs, so position k in both lists comes
                // from the same aligned column.
                queryResUnits.add(queryRes);
                hitResUnits.add(hitRes);
            }
        }
        
        // The hit list is passed first and the query list second, and the returned fits are then
        // applied to the hit residues, so the hit is moved toward the query.
        LeastSquareFit[] lsFits = ResidueUnitLeastSquareFitFactory.getLeastSquareFit(hitResUnits, queryResUnits, null);
        List transformedHitResUnits = ResidueUnitLeastSquareFitFactory.transformQueryResidueUnits(hitResUnits,lsFits);
        // The moved residues are set on a clone, and that clone is what gets stored in the map in
        // place of hitUnit.
        ConformerUnit transformedHitUnit = (ConformerUnit) hitUnit.clone();
        transformedHitUnit.setResidueUnits(transformedHitResUnits);
        return transformedHitUnit;
    }
    
    private Set getProteinStructIdSet() {
        Set structIdSet = new HashSet();
        
        
        return structIdSet;
    }
    
    
}
