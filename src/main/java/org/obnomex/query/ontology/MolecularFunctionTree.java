/*
 * Gene ontology tree whose root node is named molecular_function.
 */
package org.obnomex.query.ontology;

public class MolecularFunctionTree extends GeneOntologyTree {
    
    protected String getRootName() {
	return "molecular_function";
    } 
}
