/*
 * Exposes a description and a CDPlayer for a pageable listing.
 */
package org.obnomex.query.simple;

import org.obnomex.util.web.CDPlayer;

public interface Pagable {
	public String getDescription();
	public CDPlayer getCdPlayer();
}
