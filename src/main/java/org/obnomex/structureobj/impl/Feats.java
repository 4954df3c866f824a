/*
 * Shared constants that feature classes and residues use to build feature filters and to describe
 * feature methods. Each filter takes three values: a genetic flag, a feature type, and a method.
 * The method sets keep insertion order and cannot be modified. Sentinel features, compared by
 * identity, stand in for "no feature", so a lookup never has to return null.
 */
package org.obnomex.structureobj.impl;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.SecondaryStructure;

/**
 * this is a clearing house for constants used in the various feature classes
 * 
 *
 */
public final class Feats {
	
	/**
	 * The first argument to featuresIterator: disulphides, secondary structure and domains are
	 * searched with NOT_GENETIC, while the gene alignment is searched with IS_GENETIC.
	 */
	public static final boolean NOT_GENETIC = false, IS_GENETIC = true;

	public static final String 	
		TYPE_SS = "Secondary structure assignment",
		TYPE_DOMAIN = "Protein domain assignment",
		TYPE_DISULF = "Disulphide bond", 
		TYPE_ALIGN = "Gene alignment";

	public static final String
		SS_METHOD_AUTH = "Author-assigned",
		SS_METHOD_DSSP = "DSSP",
		SS_METHOD_STRIDE = "Stride";
	
	/**
	 * Read-only, in insertion order: author-assigned, DSSP, Stride.
	 */
	public static final Set SS_METHODS;
	static {
		// LinkedHashSet keeps that order for anyone iterating; the unmodifiable wrapper stops
		// callers from changing the shared set.
		Set temp = new LinkedHashSet();
		temp.add(SS_METHOD_AUTH);
		temp.add(SS_METHOD_DSSP);
		temp.add(SS_METHOD_STRIDE);
		SS_METHODS = Collections.unmodifiableSet(temp);
	}
	
	public static final String 
		SSCATEGORY_NA = "Not described",
		SSCATEGORY_HELIX = "Helix",
		SSCATEGORY_SHEET = "Beta sheet",
		SSCATEGORY_TURN = "Turn",
		SSCATEGORY_BEND = "Bend";
		
	public static final String
		SSTYPE_NA="Not described",
        SSTYPE_HELIX_310="3-10 helix",
        SSTYPE_HELIX_ALPHA="alpha helix",
        SSTYPE_HELIX_PI="pi helix",
		SSTYPE_SHEET_STRAND="beta strand",
		SSTYPE_SHEET_BRIDGE="beta bridge"
		;
	
	public static final String
		DESC_SS_AUTH="Author-assigned secondary structure elements are " +
				"specified by the researcher who deposited the structure. " +
				"Assignment methodologies are not guaranteed to be consistent " +
				"between structures.",
		DESC_SS_DSSP="DSSP Rules!",
		DESC_SS_STRIDE="Stride isn't bad either"
		;
	
	/**
	 * Placeholder assignments with empty id and structure id and category and type "Not
	 * described". The SecondaryStructureImpl constructor reads Feats.NOT_GENETIC and Feats.TYPE_SS
	 * while Feats is still being initialised. This works because both are compile-time constants
	 * and are inlined.
	 */
	public static final SecondaryStructure
		NO_SS_DSSP = 
			new SecondaryStructureImpl(SS_METHOD_DSSP, SSCATEGORY_NA, SSTYPE_NA, "", "",DESC_SS_DSSP," "),
		NO_SS_STRIDE = 
			new SecondaryStructureImpl(SS_METHOD_STRIDE, SSCATEGORY_NA, SSTYPE_NA, "", "",DESC_SS_STRIDE," "),
		NO_SS_AUTHOR = 
			new SecondaryStructureImpl(SS_METHOD_AUTH, SSCATEGORY_NA, SSTYPE_NA, "", "",DESC_SS_AUTH," "),
		NO_FEATURE = 
			new SecondaryStructureImpl("", SSCATEGORY_NA, SSTYPE_NA, "", "","no assignment"," ")
			;
	/**
	 * Returned in place of NO_FEATURE when no domain is found. NO_FEATURE is not a Domain, so it
	 * cannot be cast to one.
	 */
	public static final Domain NO_DOMAIN_FEATURE = new DomainImpl();
	
	public static final String 
		DOMAIN_METHOD_SCOP="SCOP",
		DOMAIN_DESC_SCOP="The SCOP database, created by manual inspection and abetted" +
			" by a battery of automated methods, aims to provide a detailed" +
			" and comprehensive description of the structural and evolutionary" +
			" relationships between all proteins whose structure is known."
			,
		DOMAIN_METHOD_PUU="puu",
		DOMAIN_DESC_PUU="Protein unfolding units (PUU) description",
		DOMAIN_METHOD_DP="dp",
		DOMAIN_DESC_DP="Domain parser (DP) description",
		DOMAIN_METHOD_PDP="pdp",
		DOMAIN_DESC_PDP="Protein domain parser (PDP) description",
		DOMAIN_METHOD_CATH="CATH",
		DOMAIN_DESC_CATH="Class Architecture Topology Homology (CATH) description"
		;

	public static final Set DOMAIN_METHODS;
	static {
		// Iteration order is SCOP, CATH, DP, PDP, PUU; this differs from the declaration order
		// above.
		Set temp = new LinkedHashSet();
		temp.add(DOMAIN_METHOD_SCOP);
		temp.add(DOMAIN_METHOD_CATH);
		temp.add(DOMAIN_METHOD_DP);
		temp.add(DOMAIN_METHOD_PDP);
		temp.add(DOMAIN_METHOD_PUU);
		DOMAIN_METHODS = Collections.unmodifiableSet(temp);
	}
	
	public static final String 
		DISULPH_METHOD_DERIVED="Derived",
		DISULPH_DESC_DERIVED="Disulphide bonds are assumed for any pair of cystein gamma " +
				"sulphur atoms within 3 angstroms of each other.";

	/**
	 * The method string for the one mmCIF gene alignment that EntityImpl.getExternalRefAlignment
	 * looks for.
	 */
	public static final String 
		ALIGN_METHOD_CIF = "Alignment to gene as specified in published mmCIF file.",
		ALIGN_DESC_CIF = "Alignments to a translated gene or protein from a database " +
        "such as SWISSPROT or GenBank are made available in mmCIF datafiles maintained" +
        " by the Protein DataBank."; 
	
}
