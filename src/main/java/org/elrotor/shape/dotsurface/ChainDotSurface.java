package org.elrotor.shape.dotsurface;

import edu.sdsc.mbt.Chain;

/**
 * Dot surface of a protein chain.
 */
public class ChainDotSurface extends DotSurface {

	/**
	 * Chain.
	 */
	private Chain _chain;

	/**
	 * Construct a new ChainDotSurface object.
	 * 
	 * @param chain
	 *            the contained chain.
	 */
	public ChainDotSurface(Chain chain) {
		// The chain is held by reference and may be null, as when a chain lookup fails upstream.
		_chain = chain;
	}

	public Chain getChain() {
		return _chain;
	}

	public void setChain(Chain chain) {
		this._chain = chain;
	}

}
