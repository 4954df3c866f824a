/*
 * Plain serializable holder: one getter and setter per field, no checks or logic.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;

/**
 * One row of pairwise_alignment: an entity aligned with a UniProt sequence and its variant count.
 */
public class StructSequenceVariant implements Serializable {
	private static final long serialVersionUID = 1L;

	private String structureId;
	/**
	 * Primitive ints start at 0, so an unset entity id, variant count or bit score reads as 0,
	 * never null.
	 */
	private int entityId;
	private String spId;
	/**
	 * Stored as one string; this class does not parse or check its format.
	 */
	private String pairwiseAlignment;
	private int variant;
	/**
	 * Held as an int, so a fractional bit score must be converted before setBitScore.
	 */
	private int bitScore;

	public String getStructureId() { return structureId; }
	public void setStructureId(String structureId) { this.structureId = structureId; }
	public int getEntityId() { return entityId; }
	public void setEntityId(int entityId) { this.entityId = entityId; }
	public String getSpId() { return spId; }
	public void setSpId(String spId) { this.spId = spId; }
	public String getPairwiseAlignment() { return pairwiseAlignment; }
	public void setPairwiseAlignment(String pairwiseAlignment) { this.pairwiseAlignment = pairwiseAlignment; }
	public int getVariant() { return variant; }
	public void setVariant(int variant) { this.variant = variant; }
	public int getBitScore() { return bitScore; }
	public void setBitScore(int bitScore) { this.bitScore = bitScore; }
}
