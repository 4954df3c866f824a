/*
 * Empty builder class in the ensemble package, with no members.
 */
package org.elrotor.ontology.ensemble;

public class FamilyEnsembleBuilder {
}
