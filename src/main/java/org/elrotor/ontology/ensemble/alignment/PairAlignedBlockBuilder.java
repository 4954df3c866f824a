/*
 * Runs a BLAST search for one chain and turns each accepted hit into a PairAlignedBlock of matched
 * residue columns. The three-argument computeAlignedBlocks stores the query id,
 * secondary-structure string and disorder string in fields, then hands the search output to the
 * BlastOutput overload, which filters hits and calls computeAlignedBlock per hit.
 * computeAlignedBlock reads those fields, so the three-argument call must have run first.
 */
package org.elrotor.ontology.ensemble.alignment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.elrotor.shape.FragmentShapeUtil;
import org.obnomex.query.informatic.BlastHighScoringPair;
import org.obnomex.query.informatic.BlastHit;
import org.obnomex.query.informatic.BlastOutput;
import org.obnomex.query.informatic.SequenceSearch;

public class PairAlignedBlockBuilder {

	
	private static final double DEFAULT_E_VALUE = 0.01;
	
	
	/**
	 * Query id as pdbId:cifChainId, reused for every block and column until the next
	 * three-argument call.
	 */
	private String _queryId = null;
	
	private String _querySecondaryStructStr = null;
	
	private String _queryDisorderStr = null;
	
	
	public List computeAlignedBlocks(String pdbId, String cifChainId,  Set familyIdSet){
	
		_queryId = pdbId + ":" + cifChainId;
		
		_querySecondaryStructStr = FragmentShapeUtil.getSecondaryStructureStr(pdbId, cifChainId);
		
		_queryDisorderStr = FragmentShapeUtil.getDisorderStr(pdbId, cifChainId);
		
		String db = SequenceSearch.POLYPEPTIDE_SUFFIX;
		
		// A failed search yields null, and the next call then throws.
		BlastOutput blastOut = computeBlastOutput(pdbId, cifChainId, DEFAULT_E_VALUE, db);
		
		return computeAlignedBlocks(blastOut, familyIdSet);
	}
	
	
	public List computeAlignedBlocks(BlastOutput blastOut, Set familyIdSet){
		
		List alignedBlocks = new ArrayList();
		
		for(Iterator iter = blastOut.getHits().iterator(); iter.hasNext();) {
			
			BlastHit hit = (BlastHit)iter.next();
			
			String hitDef = hit.getHitDef();
			
			// A hit def splits on colons: part 0 is the structure id and part 2 a comma list of
			// chains, of which only the first is kept, so S:x:A,B gives the id S:A.
			String[] items = hitDef.split(":");
			
			String hitStructId = items[0];
			
			String[] hitChainIds = items[2].split(",");
			
			String hitChainId = hitChainIds[0];
			
			String hitId = hitStructId + ":" + hitChainId;
			
			// Hits that resolve to the query chain itself, ignoring case, are skipped.
			if(!hitId.equalsIgnoreCase(blastOut.getQueryDef())){
				
				
				// Only the first high-scoring pair of each hit is aligned.
				BlastHighScoringPair blastPair = (BlastHighScoringPair)hit.getHsps().get(0);
				
				// A null set accepts every hit; otherwise the full hit def, not the shortened id,
				// must be in the set.
				if(familyIdSet != null){
					
					if(! familyIdSet.contains(hitDef)){
						continue;
					}
					
				}
				
				
				PairAlignedBlock alignedPair = computeAlignedBlock(blastPair, hitId);
				
				alignedBlocks.add(alignedPair);		
				
			}
			
		}
		
		return alignedBlocks;
	}
	
	
	/**
	 * Walks the gapped alignment strings one column at a time, keeping queryStart and hitStart as
	 * the current 1-based residue numbers; only columns with residues on both sides yield a
	 * PairAlignedColumn, and a gap on one side advances only the other side's number.
	 */
	public PairAlignedBlock computeAlignedBlock(BlastHighScoringPair blastPair, String hitId){
	
		PairAlignedBlock alignedBlock = new PairAlignedBlock(_queryId, hitId);
		
		String querySeq = blastPair.getQuerySequence();
		
		String hitSeq = blastPair.getHitSequence();
		
		int queryStart = blastPair.getQueryFrom();
		
		int hitStart = blastPair.getHitFrom();
		
		String[] items = hitId.split(":");
		
		String hitDisorderStr = FragmentShapeUtil.getDisorderStr(items[0], items[1]);
		
		String hitFrag = FragmentShapeUtil.getSecondaryStructureStr(items[0], items[1]);
		
		
		// Start one below the count of residues before the alignment that are not X, so the next
		// residue that is not X gets the following struct position.
		int queryStructPos = countStructured(_queryDisorderStr, queryStart-1) - 1;
		
		// Example: a disorder string with X only in its second character and a start of 4 gives 2
		// - 1 = 1, and residue 4, not X, then becomes struct position 2, its 0-based index among
		// residues not marked X.
		int hitStructPos = countStructured(hitDisorderStr, hitStart-1) - 1;
		
		
		List alignedColumns = new ArrayList();
		
		
		for(int i=0; i<querySeq.length(); i++) {
			
			String queryAA = querySeq.substring(i, i+1);
			
			String hitAA = hitSeq.substring(i, i+1);
			
			// Disorder strings are indexed by residue number; a gap side reads as X.
			String queryDis = queryAA.equals("-") ? "X" : _queryDisorderStr.substring(queryStart-1, queryStart);
			
			String hitDis = hitAA.equals("-") ? "X" : hitDisorderStr.substring(hitStart-1, hitStart);
			
			// Residues marked X and gaps have no structure position, so the counter is not advanced.
			if(!queryDis.equalsIgnoreCase("X")){
				queryStructPos++;
			}
			
			if(!hitDis.equalsIgnoreCase("X")){
				hitStructPos++;
			}
			
		
			if(!queryAA.equals("-") && !hitAA.equals("-")) {
				
				PairAlignedColumn column = new PairAlignedColumn(_queryId, hitId);

				// 1 = both helix, 2 = both sheet, 0 = otherwise
				short ssCode = 0;

				// Secondary-structure strings are read at the same 1-based residue numbers as the
				// disorder strings.
				String querySS = _querySecondaryStructStr.substring(queryStart-1, queryStart);
				String hitSS = hitFrag.substring(hitStart-1, hitStart);

				if(querySS.equalsIgnoreCase("H") && hitSS.equalsIgnoreCase("H")){
					ssCode = 1;
				}else if(querySS.equalsIgnoreCase("E") && hitSS.equalsIgnoreCase("E")){
					ssCode = 2;
				}else{
					ssCode = 0;
				}

				column.setSecondaryStructCode(ssCode);


				column.setQuerySeqPos(queryStart);
				column.setHitSeqPos(hitStart);
				column.setQueryStructPos(queryStructPos);
				column.setHitStructPos(hitStructPos);


				alignedColumns.add(column);

				queryStart++;
				hitStart++;


			}else if(queryAA.equals("-") && !hitAA.equals("-")) {
				
				hitStart++;
				
			}else if(!queryAA.equals("-") && hitAA.equals("-")) {
				
				queryStart++;
			}

		}

		alignedBlock.setAlignedColumns(alignedColumns);

		return alignedBlock;
	}
	
	
	/**
	 * Any exception from the search is printed and swallowed, so the caller gets null in that
	 * case.
	 */
	public BlastOutput computeBlastOutput(String pdbId, String cifChainId, double eValue, String db){
	
		BlastOutput blastOut = null;
		
		SequenceSearch ss = new SequenceSearch();
		
		try {
			
			ss.executeBlastSearch(pdbId, cifChainId, eValue, db);
			
			blastOut = (BlastOutput)ss.getMySequenceSearchResult();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		} 
		
		return blastOut;
	}
	
	
	/**
	 * Counts characters other than X, in either case, among the first end positions; an end of 0,
	 * as for a start of 1, gives 0, so the first structured residue becomes position 0.
	 */
	private static int countStructured(String disorderStr, int end){
		int count = 0;
		for(int k=0; k<end; k++){
			if(Character.toUpperCase(disorderStr.charAt(k)) != 'X'){
				count++;
			}
		}
		return count;
	}
	
	
	/**
	 * Runs the search for chain A of 12as with no family filter and prints each block.
	 */
	public static void main(String[] args) {
		
		PairAlignedBlockBuilder builder = new PairAlignedBlockBuilder();
		
		List pairs = builder.computeAlignedBlocks("12as", "A", null);
		
		for(Iterator iter = pairs.iterator(); iter.hasNext();) {
			PairAlignedBlock aligned = (PairAlignedBlock)iter.next();
			
			System.out.println(aligned.toString());
		}
		
	}
}
