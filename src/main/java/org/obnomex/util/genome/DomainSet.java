/*
 * A sorted set of domain fragments for one gene, ordered by DomainComparator. Iteration runs from
 * the lowest start position, and fragments with equal spans collapse to a single entry.
 */
package org.obnomex.util.genome;

import java.util.Iterator;
import java.util.TreeSet;

import org.obnomex.util.funcdist.Domain;

public class DomainSet extends TreeSet {

	private String _geneId;

	public DomainSet(){
		super(new DomainComparator());
	}

	public DomainSet(String id){
		super(new DomainComparator());
		_geneId = id;
	}

	public String getGeneId() {
		return _geneId;
	}

	public void setGeneId(String id) {
		_geneId = id;
	}

	public int comparable(){
		return 0;
	}

	/**
	 * Prints a ">geneId" header line, then each element's own text in sorted order, then a dashed
	 * separator line.
	 */
	public String toString(){

		StringBuffer buff = new StringBuffer();
		buff.append(new StringBuilder(">").append(_geneId).append("\n").toString());
		Iterator iter = this.iterator();
		while(iter.hasNext()){
			Domain element = (Domain) iter.next();
			buff.append(element.toString());
		}
		buff.append("-------------------\n");
		return buff.toString();
	}

}
