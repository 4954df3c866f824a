/*
 * A secondary-structure assignment: a non-genetic feature of type TYPE_SS that adds a category and
 * a specific type to the common feature data.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;

import org.obnomex.structureobj.SecondaryStructure;

public class SecondaryStructureImpl extends StructureFeatureImpl implements SecondaryStructure,Serializable {
	private String ssCategory;
	private String ssType;
	public SecondaryStructureImpl(String method, String ssCategory, String ssType, String id, String structId, String description, String singleLetterId) {
		// The genetic flag and feature type are fixed here, so callers supply only the method.
		super(Feats.NOT_GENETIC, Feats.TYPE_SS, method,id,structId,description,singleLetterId);
		this.ssCategory = ssCategory;
		this.ssType = ssType;
	}

	public String getSecondaryStructureCategory() {
		return ssCategory;
	}
	public String getSecondaryStructureType() {
		return ssType;
	}

}
