/*
 * Holds one query-to-hit pairwise alignment as an ordered list of matched residue columns, and
 * renders it as a tab-separated table.
 */
package org.elrotor.ontology.ensemble.alignment;

import java.util.Iterator;
import java.util.List;

public class PairAlignedBlock {

	private String _queryId;
	
	private String _targetId;
	
	/**
	 * Stays null until setAlignedColumns is called, and toString iterates it.
	 */
	private List<PairAlignedColumn> _alignedColumns;
	
	
	public PairAlignedBlock() {
		
	}
	
	public PairAlignedBlock(String queryId, String hitId) {
		this();
		_queryId = queryId;
		_targetId = hitId;
	}
	
	public String getQueryId() {
		return _queryId;
	}

	public void setQueryId(String id) {
		_queryId = id;
	}

	public String getTargetId() {
		return _targetId;
	}

	public void setTargetId(String id) {
		_targetId = id;
	}

	public List<PairAlignedColumn> getAlignedColumns() {
		return _alignedColumns;
	}

	public void setAlignedColumns(List<PairAlignedColumn> columns) {
		_alignedColumns = columns;
	}
	
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		
		// The header row holds the query id, the target id and ss, which heads the
		// secondary-structure code column.
		buff.append(_queryId + "\t" + _targetId + "\tss\n");
		
		buff.append("------\t------\t------\n");
		
		for(Iterator iter = _alignedColumns.iterator(); iter.hasNext();) {
			PairAlignedColumn column = (PairAlignedColumn)iter.next();
			
			// Each row prints a sequence position with its structure position in brackets, for
			// example 12(9), for the query and then the hit, followed by the code.
			buff.append(column.getQuerySeqPos() + "(" + column.getQueryStructPos() + ")" + "\t");
			buff.append(column.getHitSeqPos() + "(" + column.getHitStructPos() + ")" + "\t");
			buff.append(column.getSecondaryStructCode() + "\n");
		}
		
		buff.append("\n");
		
		return buff.toString();
	}

}
