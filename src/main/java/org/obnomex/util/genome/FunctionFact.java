/*
 * Per-gene record of a genome node, a set of function node ids, and cluster heads keyed by
 * sequence-identity level. equals and hashCode use the gene id alone.
 */
package org.obnomex.util.genome;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FunctionFact {

	private String _geneId;
	private Integer _genomeNode;
	private Set _functionNodes; 
	private Map _clstHeads;


	/**
	 * Only this constructor creates the node set and head map, so addFunctionNode,
	 * addAllFunctionNodes and putClstHead need an instance built here. It still gets the default
	 * genome node 0 through this().
	 */
	public FunctionFact(String geneId){
		this();
		_geneId = geneId;
		_functionNodes = new HashSet(1);
		_clstHeads = new HashMap();
	} 

	public FunctionFact(){
		_genomeNode = new Integer(0);
	}

	public String getGeneId(){
		return _geneId;
	}

	public void setGeneId(String id){
		_geneId = id;
	}

	public Integer getGenomeNode(){
		return _genomeNode;
	}

	public void setGenomeNode(Integer node) {
		_genomeNode = node;
	}

	public Set getFunctionNodes(){
		return _functionNodes;
	}

	public void addFunctionNode(Integer node){
		_functionNodes.add(node);
	}

	public void addAllFunctionNodes(Set nodes){
		_functionNodes.addAll(nodes);
	}

	public boolean equals(Object obj){

		if((obj != null) && (obj instanceof FunctionFact)) {

			FunctionFact that = (FunctionFact) obj;
			return this.getGeneId().equals(that.getGeneId());
		} else {
			return false;
		}
	}

	public void putClstHead(String seqId, String geneId){
		_clstHeads.put(seqId, geneId);
	} 

	public String getClstHead(String seqId){
		return (String) _clstHeads.get(seqId);
	}


	public int hashCode(){
		return _geneId.hashCode();
	}
}
