/*
 * Holds one computing row as six free-text strings, each with a plain getter and setter and no
 * checks. Datablock.toXml introspects this class and writes every non-null string as an element
 * named after its property.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category computing (table computing).
 */
public class Computing extends OrMappingBean {

	/**
	 * Element names come from the getter names. Introspector lowercases only the first letter
	 * after get, so getPdbx_data_reduction_ds becomes pdbx_data_reduction_ds. Renaming a getter
	 * therefore renames the element in the output, and the text is written with & and < escaped.
	 */
	private String data_collection;
	private String pdbx_data_reduction_ds;
	private String pdbx_data_reduction_ii;
	private String pdbx_structure_refinement_method;
	private String structure_refinement;
	private String structure_solution;

	public String getData_collection() {
		return data_collection;
	}

	public void setData_collection(String data_collection) {
		this.data_collection = data_collection;
	}

	public String getPdbx_data_reduction_ds() {
		return pdbx_data_reduction_ds;
	}

	public void setPdbx_data_reduction_ds(String pdbx_data_reduction_ds) {
		this.pdbx_data_reduction_ds = pdbx_data_reduction_ds;
	}

	public String getPdbx_data_reduction_ii() {
		return pdbx_data_reduction_ii;
	}

	public void setPdbx_data_reduction_ii(String pdbx_data_reduction_ii) {
		this.pdbx_data_reduction_ii = pdbx_data_reduction_ii;
	}

	public String getPdbx_structure_refinement_method() {
		return pdbx_structure_refinement_method;
	}

	public void setPdbx_structure_refinement_method(String pdbx_structure_refinement_method) {
		this.pdbx_structure_refinement_method = pdbx_structure_refinement_method;
	}

	public String getStructure_refinement() {
		return structure_refinement;
	}

	public void setStructure_refinement(String structure_refinement) {
		this.structure_refinement = structure_refinement;
	}

	public String getStructure_solution() {
		return structure_solution;
	}

	public void setStructure_solution(String structure_solution) {
		this.structure_solution = structure_solution;
	}
}
