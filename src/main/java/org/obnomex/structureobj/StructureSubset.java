package org.obnomex.structureobj;

/**
 * An component belongs to a Structure.
 * 
 * 
 */
public interface StructureSubset {
	public Structure getStructure();

	/**
	 * Redeclared by StructureComponent and StructureFeature with the same signature.
	 */
	public String getStructureId();

}
