package org.elrotor.shape.dotsurface;

import edu.sdsc.mbt.Atom;

/**
 * Dot surface of an atom.
 */
public class AtomDotSurface extends DotSurface {

	/**
	 * Atom.
	 */
	private Atom _atom;

	/**
	 * Construct a new AtomDotSurface object.
	 * 
	 * @param atom
	 *            the contained atom.
	 */
	public AtomDotSurface(Atom atom) {
		// The atom is held by reference and may be null; nothing here checks it.
		_atom = atom;
	}

	public Atom getAtom() {
		return _atom;
	}

	public void setAtom(Atom atom) {
		this._atom = atom;
	}

}
