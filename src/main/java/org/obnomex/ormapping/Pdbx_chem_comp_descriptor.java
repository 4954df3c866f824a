/*
 * Holds one pdbx_chem_comp_descriptor row as five nullable strings behind plain getter/setter
 * pairs. Datablock.toXml introspects the class and writes each set string as an element named
 * after its property.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_chem_comp_descriptor (table pdbx_chem_comp_descriptor).
 */
public class Pdbx_chem_comp_descriptor extends OrMappingBean {

	private String comp_id;
	private String type;
	private String program;
	private String program_version;
	/**
	 * toXml writes the descriptor text with only & and < escaped; every other character is written
	 * as stored.
	 */
	private String descriptor;

	public String getComp_id() {
		return comp_id;
	}

	public void setComp_id(String comp_id) {
		this.comp_id = comp_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getProgram_version() {
		return program_version;
	}

	public void setProgram_version(String program_version) {
		this.program_version = program_version;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}
}
