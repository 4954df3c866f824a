package org.obnomex.util.load;

/**
 *  Allow an object to check if it needs to be run or not (for example, after determining whether
 *  it needs to download any external resources or not).
 * 
 */

public interface RunDecidable {
	/**
	 * Check whether this load needs to be run or not.  Can do this by checking external resources.
	 *
	 * @return true if this load script is determined to require running.
	 * @see org.obnomex.util.load.RequiredExternalResource
	 */
	public boolean isLoadNeeded();
}
