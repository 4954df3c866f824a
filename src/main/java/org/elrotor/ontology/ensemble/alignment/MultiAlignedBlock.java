/*
 * Holds a master sequence and its id with the multi-aligned columns built for it; the column list
 * stays null until setAlignedColumns is called, as neither constructor creates one.
 */
package org.elrotor.ontology.ensemble.alignment;

import java.util.List;

public class MultiAlignedBlock {

	private String _masterId;
	
	private String _masterSeq;
	
	private List<MultiAlignedColumn> _alignedColumns;
	
	public MultiAlignedBlock() {
		
	}
	
	public MultiAlignedBlock(String id, String seq) {
		this();
		_masterId = id;
		_masterSeq = seq;
	}
	
	public String getMasterId() {
		return _masterId;
	}

	public void setMasterId(String id) {
		_masterId = id;
	}

	public String getMasterSeq() {
		return _masterSeq;
	}

	public List<MultiAlignedColumn> getAlignedColumns() {
		return _alignedColumns;
	}

	public void setAlignedColumns(List<MultiAlignedColumn> columns) {
		_alignedColumns = columns;
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		
		buff.append("\n");
		
		return buff.toString();
	}
}
