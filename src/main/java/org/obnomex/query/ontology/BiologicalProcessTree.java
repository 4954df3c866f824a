/*
 * Supplies "biological_process" as the root name for a GeneOntologyTree.
 */
package org.obnomex.query.ontology;

public class BiologicalProcessTree extends GeneOntologyTree {
  protected String getRootName() {return "biological_process";}
}
