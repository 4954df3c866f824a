/*
 * Stand-in for BioJava 1.x's org.biojava.bio.structure.io.PDBFileReader (not served by any
 * registry): reads a PDB file (gzipped or not) with biojava-structure 4.2.12, using its bundled
 * chemical components so that nothing is fetched.
 */
package org.biojava.bio.structure.io;

import java.io.IOException;

import org.biojava.bio.structure.Structure;
import org.biojava.nbio.structure.io.FileParsingParameters;
import org.biojava.nbio.structure.io.mmcif.ChemCompGroupFactory;
import org.biojava.nbio.structure.io.mmcif.ReducedChemCompProvider;

public class PDBFileReader {
    private org.biojava.nbio.structure.io.PDBFileReader reader = new org.biojava.nbio.structure.io.PDBFileReader();
    private FileParsingParameters params = reader.getFileParsingParameters();

    public PDBFileReader() {
        ChemCompGroupFactory.setChemCompProvider(new ReducedChemCompProvider());
    }

    public void setParseSecStruc(boolean parseSecStruc) {
        params.setParseSecStruc(parseSecStruc);
    }

    public void setAlignSeqRes(boolean alignSeqRes) {
        params.setAlignSeqRes(alignSeqRes);
    }

    public void setParseCAOnly(boolean parseCAOnly) {
        params.setParseCAOnly(parseCAOnly);
    }

    public void setAutoFetch(boolean autoFetch) {
        reader.setAutoFetch(autoFetch);
    }

    /** Parses the file at this path; a missing file gives FileNotFoundException. */
    public Structure getStructure(String path) throws IOException {
        return new Structure(reader.getStructure(new java.io.File(path)));
    }
}
