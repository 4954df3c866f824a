/*
 * Declares a residue within a structure that combines six component interfaces. It adds accessors
 * for naming, secondary structure, domains, disulphides and the reference sequence. Several
 * accessors come in a default form and a form keyed by a source id string, and has-methods sit
 * beside their matching getters.
 */
package org.obnomex.structureobj;

public interface Residue extends StructureSubset, EntityComponent, ChainComponent, ResidueComponent, AtomCollection, StructureComponent {

	public String getAuthMonomerId();
	
	public String getThreeLetterId(); 

	public String getSingleLetterId();

	public String getMonomerName();

	public SecondaryStructure getSecondaryStructure();

	/**
	 * This overload selects by source id. getDomainAssignment follows the same default-and-keyed
	 * pattern.
	 */
	public SecondaryStructure getSecondaryStructure(String sourceId);

	public int getFeatureFragmentLength(StructureFeature feature);

	public Domain getDomainAssignment();

	public Domain getDomainAssignment(String sourceId);

	public Atom getAtom(Integer atomId);

	
	/**
	 * hasDisulphide goes with getDisulphidePartner, which returns the partner Residue, and
	 * getDisulphide, which returns the feature itself.
	 */
	public boolean hasDisulphide();

	public Residue getDisulphidePartner();

	public StructureFeature getDisulphide();
	
	public boolean hasInsertionCode();
	
	public Integer getRefDbMonomerId();

	public DbRefSequence getDbRefSequence();

	public boolean hasStructuralData();

	public boolean hasDbRefSequence();
	
	public boolean wasDeletedForStructureDetermination();

	public boolean wasInsertedForStructureDetermination();

	public boolean isMismatchToDbRefMapping();

	/**
	 * These DbRef getters give the monomer id, single-letter id and name on the reference-sequence
	 * side, matching the plain getters above.
	 */
	public String getDbRefMonomerId();

	public String getDbRefSingleLetterId();

	public String getDbRefMonomerName();

}
