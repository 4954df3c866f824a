/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * a bond between two atoms of the model, written from this project's callers.
 */
package edu.sdsc.mbt;

public class Bond extends StructureComponent {
    private Atom[] atoms;
    private float order;

    public Bond(Atom atom0, Atom atom1, float order) {
        atoms = new Atom[] { atom0, atom1 };
        this.order = order;
    }

    public Atom getAtom(int i) {
        return atoms[i];
    }

    public float getOrder() {
        return order;
    }
}
