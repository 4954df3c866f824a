/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * DSSP secondary-structure flags of a structure, computed by biojava-structure's SecStrucCalc
 * on the backbone (N, CA, C, O) of its amino acids.
 */
package edu.sdsc.mbt.util;

import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.StructureMap;

import org.biojava.nbio.structure.AminoAcidImpl;
import org.biojava.nbio.structure.AtomImpl;
import org.biojava.nbio.structure.ChainImpl;
import org.biojava.nbio.structure.Element;
import org.biojava.nbio.structure.Group;
import org.biojava.nbio.structure.ResidueNumber;
import org.biojava.nbio.structure.StructureException;
import org.biojava.nbio.structure.StructureImpl;
import org.biojava.nbio.structure.secstruc.SecStrucCalc;
import org.biojava.nbio.structure.secstruc.SecStrucInfo;

public class DerivedInformation {
    private static final String[] BACKBONE = { "N", "CA", "C", "O" };

    private Structure structure;
    private char[] ssFlags;

    public DerivedInformation(Structure structure) {
        this.structure = structure;
    }

    /**
     * Computes one DSSP letter (H G I E B T S, or ' ') for every residue of every chain of the
     * structure map, in chain order.
     */
    public void setSsExtendedFlags() throws StructureException {
        StructureMap map = structure.getStructureMap();
        int count = 0;
        for (int c = 0; c < map.getChainCount(); c++) count += map.getChain(c).getResidueCount();
        Group[] groups = new Group[count];
        StructureImpl backbone = new StructureImpl();
        int k = 0;
        for (int c = 0; c < map.getChainCount(); c++) {
            Chain chain = map.getChain(c);
            ChainImpl bjChain = new ChainImpl();
            bjChain.setChainID(chain.getChainId());
            for (int r = 0; r < chain.getResidueCount(); r++, k++) {
                Residue res = chain.getResidue(r);
                if (res.getAlphaAtom() == null) continue;
                AminoAcidImpl group = new AminoAcidImpl();
                group.setPDBName(res.getCompoundCode());
                group.setResidueNumber(new ResidueNumber(chain.getChainId(), new Integer(res.getResidueId()), null));
                for (int a = 0; a < res.getAtomCount(); a++) {
                    edu.sdsc.mbt.Atom atom = res.getAtom(a);
                    for (int b = 0; b < BACKBONE.length; b++) {
                        if (!BACKBONE[b].equalsIgnoreCase(atom.name)) continue;
                        AtomImpl bjAtom = new AtomImpl();
                        bjAtom.setName(BACKBONE[b]);
                        bjAtom.setPDBserial(atom.number);
                        bjAtom.setElement(Element.valueOfIgnoreCase(BACKBONE[b].substring(0, 1)));
                        bjAtom.setCoords(atom.coordinate.clone());
                        group.addAtom(bjAtom);
                    }
                }
                if (group.getAtoms().size() < BACKBONE.length) continue;
                bjChain.addGroup(group);
                groups[k] = group;
            }
            backbone.addChain(bjChain);
        }
        new SecStrucCalc().calculate(backbone, true);
        ssFlags = new char[count];
        for (int i = 0; i < count; i++) {
            SecStrucInfo info = groups[i] == null ? null : (SecStrucInfo) groups[i].getProperty(Group.SEC_STRUC);
            ssFlags[i] = info == null ? ' ' : info.getType().type.charValue();
        }
    }

    public char[] getSsFlags() {
        return ssFlags;
    }
}
