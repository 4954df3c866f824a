/*
 * Declares one node of a domain hierarchy and string constants for node types, grouped as SCOP_,
 * CATH_ and PUU_.
 */
package org.obnomex.structureobj;

/**
 * A node in a Domain definition hierarchy tree.
 * 
 * 
 */
public interface DomainNode
{
  String SCOP_SPECIES = "Species";
  String SCOP_DOMAIN = "Domain";
  String SCOP_FAMILY = "Family";
  String SCOP_SUPERFAMILY = "Superfamily";
  String SCOP_FOLD = "Fold";
  String SCOP_CLASS = "Class";
  
  /**
   * SCOP_CLASS, CATH_CLASS and PUU_CLASS all equal "Class", so a node type string alone cannot
   * tell which group it came from.
   */
  String CATH_CLASS = "Class";
  String CATH_ARCHITECTURE = "Architecture";
  String CATH_TOPOLOGY = "Topology";
  String CATH_HOMOLOGY = "Homology";
  
  String PUU_CLASS = "Class";
  String PUU_SHAPE = "Shape";
  
  public String getPredictionMethod();
  
  public String getNodeType();
  
  public String getNodeId();
  
  public String getNodeDescription();

}
