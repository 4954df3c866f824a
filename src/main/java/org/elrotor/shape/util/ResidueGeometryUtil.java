package org.elrotor.shape.util;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Residue;

import org.elrotor.compgeom.GeometryUtil;

/**
 * Geometric tests on structure residues.
 */
public class ResidueGeometryUtil {

	/** Two atoms closer than this are in contact (Angstrom). */
	public static final double CONTACT_DISTANCE = 4.5;

	/**
	 * True when some atom of r1 lies within CONTACT_DISTANCE of some atom of r2.
	 */
	public static boolean isContact(Residue r1, Residue r2) {
		// Returns at the first pair within range, so the worst case compares every atom pair. A
		// residue without atoms gives false.
		for (int i = 0; i < r1.getAtomCount(); i++) {
			Atom a1 = r1.getAtom(i);
			for (int j = 0; j < r2.getAtomCount(); j++) {
				Atom a2 = r2.getAtom(j);
				if (GeometryUtil.distance(a1.coordinate, a2.coordinate) <= CONTACT_DISTANCE)
					return true;
			}
		}
		return false;
	}
}
