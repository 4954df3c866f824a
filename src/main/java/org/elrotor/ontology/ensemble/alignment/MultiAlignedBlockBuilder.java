/*
 * Merges several pairwise alignment blocks for one master sequence into a single block of
 * multi-aligned columns. Pair columns are grouped by their query sequence position, so every hit
 * aligned at that position lands in the same column. The columns are then read out in ascending
 * position order.
 */
package org.elrotor.ontology.ensemble.alignment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiAlignedBlockBuilder {

	
	public MultiAlignedBlock computeMultiAlignedBlock(String masterId, String masterSeq, List<PairAlignedBlock> pairBlocks) {
		
		MultiAlignedBlock multiBlock = new MultiAlignedBlock(masterId, masterSeq);
		
		
		// Keys are boxed query positions; the first pair column seen at a position fixes that
		// column's master structure position.
		Map posMultiColumnMap = new HashMap();
		
		
		for(Iterator biter = pairBlocks.iterator(); biter.hasNext();) {
			
			PairAlignedBlock pairBlock = (PairAlignedBlock)biter.next();
			
			
			for(Iterator citer = pairBlock.getAlignedColumns().iterator(); citer.hasNext();) {
				
				PairAlignedColumn pairColumn = (PairAlignedColumn)citer.next();
				
				int querySeqPos = pairColumn.getQuerySeqPos();
				
				MultiAlignedColumn multiColumn = (MultiAlignedColumn)posMultiColumnMap.get(querySeqPos);
				
				if(multiColumn == null) {
					multiColumn = new MultiAlignedColumn(masterId, querySeqPos, pairColumn.getQueryStructPos());
				}
				
				// Entries are appended in block order, so if two blocks both align position 5,
				// that column lists the first block's hit first.
				multiColumn.addColumn(pairColumn.getHitId(), pairColumn.getHitSeqPos(), pairColumn.getHitStructPos());
				
				posMultiColumnMap.put(querySeqPos, multiColumn);

			}
			
		}
		
		
		List multiColumns = new ArrayList();
		
		
		// Positions 0 to length are collected, so columns keyed beyond masterSeq.length() are
		// dropped; both 0-based and 1-based positions are covered.
		for(int i=0; i<=masterSeq.length(); i++) {
			
			MultiAlignedColumn multiColumn = (MultiAlignedColumn)posMultiColumnMap.get(i);
			
			if(multiColumn != null) {
				multiColumns.add(multiColumn);
			}
		}
		
		multiBlock.setAlignedColumns(multiColumns);
		
		
		return multiBlock;
	}
}
