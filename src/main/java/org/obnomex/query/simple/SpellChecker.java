package org.obnomex.query.simple;

import java.util.Collection;

/**
 * Implemented by queries that can offer spelling suggestions for their input.
 */
public interface SpellChecker {

	/** A list of possible spell suggestions
	 * Each of the implementations of this object must
	 * have a getMySpellChecks()
	 * @return the list of spell checks that the implementation has found
	 */
	public Collection getMySpellChecks() ;
}
