/*
 * Stand-in for BioJava 1.x's org.biojava.bio.structure.Structure (not served by any registry):
 * holds the structure parsed by biojava-structure 4.2.12.
 */
package org.biojava.bio.structure;

public class Structure {
    private org.biojava.nbio.structure.Structure structure;

    public Structure(org.biojava.nbio.structure.Structure structure) {
        this.structure = structure;
    }

    public org.biojava.nbio.structure.Structure getStructure() {
        return structure;
    }
}
