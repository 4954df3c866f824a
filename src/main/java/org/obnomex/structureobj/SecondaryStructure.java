/*
 * Declares a structure feature that adds a category and a type string.
 */
package org.obnomex.structureobj;

public interface SecondaryStructure extends StructureFeature {
	public String getSecondaryStructureCategory();

	public String getSecondaryStructureType();

}
