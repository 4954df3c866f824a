/*
 * Holds one diffrn_source row: a diffrn_id key and three descriptive strings, all nullable and
 * behind plain getter/setter pairs with no checks. Datablock.toXml reads them by introspecting the
 * row class and writes each non-null string as a PDBx element named after its property, escaping &
 * and <.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category diffrn_source (table diffrn_source).
 */
public class Diffrn_source extends OrMappingBean {

	private String diffrn_id;
	private String source;
	private String pdbx_synchrotron_beamline;
	private String pdbx_synchrotron_site;

	public String getDiffrn_id() {
		return diffrn_id;
	}

	public void setDiffrn_id(String diffrn_id) {
		this.diffrn_id = diffrn_id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPdbx_synchrotron_beamline() {
		return pdbx_synchrotron_beamline;
	}

	public void setPdbx_synchrotron_beamline(String pdbx_synchrotron_beamline) {
		this.pdbx_synchrotron_beamline = pdbx_synchrotron_beamline;
	}

	public String getPdbx_synchrotron_site() {
		return pdbx_synchrotron_site;
	}

	public void setPdbx_synchrotron_site(String pdbx_synchrotron_site) {
		this.pdbx_synchrotron_site = pdbx_synchrotron_site;
	}
}
