/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * van der Waals (CPK) atom radii by element (Bondi 1964).
 */
package edu.sdsc.mbt.viewables;

import edu.sdsc.mbt.Atom;

import java.util.HashMap;
import java.util.Map;

public class AtomRadiusByCpk {
    private static final float DEFAULT_RADIUS = 1.8f;
    private Map radii = new HashMap();

    public static AtomRadiusByCpk create() {
        return new AtomRadiusByCpk();
    }

    private AtomRadiusByCpk() {
        String[] elements = { "H", "C", "N", "O", "S", "P", "F", "CL", "BR", "I", "SE" };
        float[] r = { 1.20f, 1.70f, 1.55f, 1.52f, 1.80f, 1.80f, 1.47f, 1.75f, 1.85f, 1.98f, 1.90f };
        for (int i = 0; i < elements.length; i++) radii.put(elements[i], new Float(r[i]));
    }

    public float getAtomRadius(Atom atom) {
        Float r = atom.element == null ? null : (Float) radii.get(atom.element.toUpperCase());
        return r == null ? DEFAULT_RADIUS : r.floatValue();
    }
}
