/*
 * Supplies "cellular_component" as the root name for a GeneOntologyTree.
 */
package org.obnomex.query.ontology;

public class CellComponentTree extends GeneOntologyTree {
  protected String getRootName() {return "cellular_component";}
}
