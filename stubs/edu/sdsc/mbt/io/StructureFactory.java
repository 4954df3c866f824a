/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * loads PDB, biological-unit and mmCIF files (gzipped or not) with biojava-structure's parsers
 * into the model. Chemical components come from biojava's bundled set, so nothing is fetched.
 */
package edu.sdsc.mbt.io;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Conformation;
import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.StructureComponent;
import edu.sdsc.mbt.util.Status;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.biojava.nbio.structure.Group;
import org.biojava.nbio.structure.io.FileParsingParameters;
import org.biojava.nbio.structure.io.LocalPDBDirectory;
import org.biojava.nbio.structure.io.MMCIFFileReader;
import org.biojava.nbio.structure.io.PDBFileReader;
import org.biojava.nbio.structure.io.mmcif.ChemCompGroupFactory;
import org.biojava.nbio.structure.io.mmcif.ReducedChemCompProvider;
import org.biojava.nbio.structure.secstruc.SecStrucInfo;

public class StructureFactory {

    /** Reads the file at the URL (".cif" in the name: mmCIF, else PDB; ".gz": gzipped); null on failure. */
    public static Structure load(URL url) {
        final String urlString = url.toString();
        try {
            LocalPDBDirectory reader = urlString.contains(".cif") ? (LocalPDBDirectory) new MMCIFFileReader()
                    : new PDBFileReader();
            reader.setFileParsingParameters(getParsingParameters());
            InputStream in = url.openStream();
            if (urlString.endsWith(".gz")) in = new GZIPInputStream(in);
            final Hashtable components;
            try {
                components = getComponents(reader.getStructure(in));
            } finally {
                in.close();
            }
            return new Structure() {
                public String getUrlString() {
                    return urlString;
                }

                public int getStructureComponentCount(String type) {
                    Vector v = (Vector) components.get(type);
                    return v == null ? 0 : v.size();
                }

                public StructureComponent getStructureComponentByIndex(String type, int index) {
                    StructureComponent sc = (StructureComponent) ((Vector) components.get(type)).get(index);
                    sc.structure = this;
                    return sc;
                }
            };
        } catch (Exception e) {
            Status.output(1, "Could not load " + urlString + ": " + e);
            return null;
        }
    }

    /** Parsing parameters for the model (secondary structure from the file) with the local chemical components. */
    public static FileParsingParameters getParsingParameters() {
        ChemCompGroupFactory.setChemCompProvider(new ReducedChemCompProvider());
        FileParsingParameters params = new FileParsingParameters();
        params.setParseSecStruc(true);
        params.setAlignSeqRes(false);
        return params;
    }

    /**
     * The component table of a parsed structure (model 1, first alternate location):
     * StructureComponent.ATOM gives the Atoms in file order, StructureComponent.CONFORMATION the
     * helix and strand ranges of the file.
     */
    public static Hashtable getComponents(org.biojava.nbio.structure.Structure bj) {
        Vector atoms = new Vector();
        Vector conformations = new Vector();
        List chains = bj.getModel(0);
        for (int c = 0; c < chains.size(); c++) {
            org.biojava.nbio.structure.Chain chain = (org.biojava.nbio.structure.Chain) chains.get(c);
            Conformation conf = null;
            List groups = chain.getAtomGroups();
            for (int g = 0; g < groups.size(); g++) {
                Group group = (Group) groups.get(g);
                int resId = group.getResidueNumber().getSeqNum().intValue();
                for (int a = 0; a < group.getAtoms().size(); a++) {
                    org.biojava.nbio.structure.Atom bjAtom = group.getAtoms().get(a);
                    Atom atom = new Atom();
                    atom.coordinate = bjAtom.getCoords();
                    atom.name = bjAtom.getName();
                    atom.compound = group.getPDBName();
                    atom.element = bjAtom.getElement().toString();
                    atom.number = bjAtom.getPDBserial();
                    atom.chain_id = chain.getChainID();
                    atom.residue_id = resId;
                    atom.bfactor = bjAtom.getTempFactor();
                    atom.occupancy = bjAtom.getOccupancy();
                    atom.altLoc = bjAtom.getAltLoc() == null ? " " : bjAtom.getAltLoc().toString();
                    atoms.add(atom);
                }
                SecStrucInfo ss = (SecStrucInfo) group.getProperty(Group.SEC_STRUC);
                String type = ss == null ? null : ss.getType().isHelixType() ? Conformation.HELIX
                        : ss.getType().isBetaStrand() ? Conformation.STRAND : null;
                if (type != null && conf != null && conf.type.equals(type) && conf.end_residue_id < resId) {
                    conf.end_residue_id = resId;
                } else if (type != null) {
                    conf = new Conformation();
                    conf.chain_id = chain.getChainID();
                    conf.start_residue_id = resId;
                    conf.end_residue_id = resId;
                    conf.type = type;
                    conformations.add(conf);
                } else {
                    conf = null;
                }
            }
        }
        Hashtable components = new Hashtable();
        components.put(StructureComponent.ATOM, atoms);
        components.put(StructureComponent.CONFORMATION, conformations);
        return components;
    }
}
