/*
 * Holds the raw data behind a result table: a grid indexed column first and then row, plus sorted
 * sets of obsolete, unreleased, sgTargets and model ids. The sets start empty, and the grid stays
 * null until setResultArray is called. Setters store the given references directly, and the result
 * tables in this package read resultArray without going through the getter.
 */
package org.obnomex.query.result;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

public class ResultTableData implements Serializable {

	private static final long serialVersionUID = 1L;
	protected SortedSet obsoletes = new TreeSet();
	protected SortedSet unreleased = new TreeSet();
	protected SortedSet sgTargets = new TreeSet();
	protected SortedSet models = new TreeSet();
	
	protected Object[][] resultArray = null;
		
	/**
	 * Ctor
	 */
	public ResultTableData() {
		super();
	}

	public SortedSet getModels() {
		return models;
	}

	public void setModels(SortedSet models) {
		this.models = models;
	}

	public SortedSet getObsoletes() {
		return obsoletes;
	}

	public void setObsoletes(SortedSet obsoletes) {
		this.obsoletes = obsoletes;
	}


	public Object[][] getResultArray() {
		return resultArray;
	}

	public void setResultArray(Object[][] resultArray) {
		this.resultArray = resultArray;
	}


	public SortedSet getUnreleased() {
		return unreleased;
	}

	public void setUnreleased(SortedSet unreleased) {
		this.unreleased = unreleased;
	}
	public SortedSet getSgTargets() {
		return sgTargets;
	}

	public void setSgTargets(SortedSet sgTargets) {
		this.sgTargets = sgTargets;
	}

}
