/*
 * Records one master residue position and, for each aligned hit, the hit id with its sequence and
 * structure positions. The three lists are parallel, so index i in each describes the same hit,
 * and addColumn is the only method here that grows them, adding one entry to each.
 */
package org.elrotor.ontology.ensemble.alignment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiAlignedColumn {

	
	private String _masterId;
	
	private int _masterSeqPos;
	
	private int _masterStructPos;
	
	private List _alignedIds = new ArrayList();
	
	private List _alignedSeqPos = new ArrayList();

	private List _alignedStructPos = new ArrayList();
	
	
	public MultiAlignedColumn() {
		
	}
	
	public MultiAlignedColumn(String id, int seqPos, int structPos) {
		this();
		_masterId = id;
		_masterSeqPos = seqPos;
		_masterStructPos = structPos;
	}
	
	
	public void addColumn(String id, int seqPos, int structPos) {
		_alignedIds.add(id);
		_alignedSeqPos.add(seqPos);
		_alignedStructPos.add(structPos);
	}
	
	public Iterator alignedIdIterator() {
		return _alignedIds.iterator();
	}
	
	public Iterator alignedSeqPosIterator() {
		return _alignedSeqPos.iterator();
	}
	
	public Iterator alignedStructPosIterator() {
		return _alignedStructPos.iterator();
	}

	
	public String getMasterId() {
		return _masterId;
	}

	public int getMasterSeqPos() {
		return _masterSeqPos;
	}

	public int getMasterStructPos() {
		return _masterStructPos;
	}
	
	/**
	 * Returns the internal list itself, so changes made through it must keep all three lists the
	 * same length.
	 */
	public List getAlignedIdList() {
		return _alignedIds;
	}

	public List getAlignedSeqPosList() {
		return _alignedSeqPos;
	}
	
	public List getAlignedStructPosList() {
		return _alignedStructPos;
	}
	
	public String getAlignedId(int i) {
		return (String)_alignedIds.get(i);
	}
	
	/**
	 * Unboxes the stored Integer; an index past the end throws.
	 */
	public int getAlignedSeqPos(int i) {
		return (Integer)_alignedSeqPos.get(i);
	}
	
	public int getAlignedStructPos(int i) {
		return (Integer)_alignedStructPos.get(i);
	}
	
	
}
