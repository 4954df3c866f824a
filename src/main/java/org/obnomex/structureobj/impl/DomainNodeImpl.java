package org.obnomex.structureobj.impl;

import org.obnomex.structureobj.DomainNode;

/**
 * Holds one node of a domain classification. The prediction method, node type, node id and
 * description are set once by the constructor, are never changed afterwards and are read back
 * through getters, with no checks for null.
 */
public class DomainNodeImpl implements DomainNode {
	private String predictionMethod;
	private String nodeType;
	private String nodeId;
	private String description;
	
	public DomainNodeImpl(String predictionMethod, 
					  	  String nodeType, 
					  	  String nodeId, 
					  	  String description) {
		this.predictionMethod = predictionMethod;
		this.nodeType = nodeType;
		this.nodeId = nodeId;
		this.description = description;
	}
	
	public String getPredictionMethod() {
		return this.predictionMethod;
	}
	
	
	public String getNodeType() {
		return this.nodeType;
	}
	
	public String getNodeId() {
		return this.nodeId;
	}
	
	public String getNodeDescription() {
		return this.description;
	}
}
