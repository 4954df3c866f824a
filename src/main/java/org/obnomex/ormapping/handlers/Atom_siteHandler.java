package org.obnomex.ormapping.handlers;

import org.obnomex.ormapping.Atom_site;

/**
 * Collects the items of one PDBML atom_site row into a new Atom_site.
 */
public class Atom_siteHandler {

	/**
	 * Created eagerly, so setField works before the first reInit.
	 */
	private Atom_site bean = new Atom_site();

	/** Starts a new row; the previous bean may already be handed to a session. */
	public void reInit() {
		// A new object rather than a cleared one, so a bean already returned by getBean keeps its
		// values.
		bean = new Atom_site();
	}

	/** Items this class does not map are ignored. */
	public void setField(String itemName, String value) {
		bean.setField(itemName, value);
	}

	public Atom_site getBean() {
		return bean;
	}
}
