/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * the common base of the model's parts, written from this project's callers.
 */
package edu.sdsc.mbt;

import java.io.Serializable;

public class StructureComponent implements Serializable {
    /** Component-table keys that Structure implementations answer. */
    public static final String ATOM = "Atom";
    public static final String CONFORMATION = "Conformation";

    /** The structure this part belongs to; not written when parts are serialized. */
    public transient Structure structure;
}
