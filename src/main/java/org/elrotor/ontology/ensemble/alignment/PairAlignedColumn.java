/*
 * Describes one aligned residue pair between a query and a hit: each side's residue number, its
 * index among residues not marked X in its disorder string, and a shared secondary-structure code.
 */
package org.elrotor.ontology.ensemble.alignment;

public class PairAlignedColumn {

	private String _queryId;
	
	private String _hitId;
	
	/**
	 * Position before structure mapping
	 */
	private int _querySeqPos;
	
	/**
	 * Residue number in the hit sequence, 1-based as counted from the BLAST hit start.
	 */
	private int _hitSeqPos;
	
	
	/**
	 * Position after structure mapping
	 */
	private int _queryStructPos;
	
	private int _hitStructPos;
	
	/**
	 * Set by PairAlignedBlockBuilder from the H and E codes of both residues, and stays 0 when
	 * never set.
	 */
	private short _secondaryStructCode;
	
	
	public PairAlignedColumn(String queryId, String hitId) {
		this._queryId = queryId;
		this._hitId = hitId;
	}
	
	

	public int getQuerySeqPos() {
		return _querySeqPos;
	}

	public void setQuerySeqPos(int seqPos) {
		_querySeqPos = seqPos;
	}

	public int getHitSeqPos() {
		return _hitSeqPos;
	}

	public void setHitSeqPos(int seqPos) {
		_hitSeqPos = seqPos;
	}
	

	public int getQueryStructPos() {
		return _queryStructPos;
	}

	public void setQueryStructPos(int structPos) {
		_queryStructPos = structPos;
	}

	public int getHitStructPos() {
		return _hitStructPos;
	}

	public void setHitStructPos(int structPos) {
		_hitStructPos = structPos;
	}

	
	public short getSecondaryStructCode() {
		return _secondaryStructCode;
	}

	public void setSecondaryStructCode(short code) {
		_secondaryStructCode = code;
	}

	public String getQueryId() {
		return _queryId;
	}

	public void setQueryId(String id) {
		_queryId = id;
	}

	public String getHitId() {
		return _hitId;
	}

	public void setHitId(String id) {
		_hitId = id;
	}
}
