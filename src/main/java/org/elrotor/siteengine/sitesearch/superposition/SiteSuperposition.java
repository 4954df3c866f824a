/*
 * Holds the result of superposing a query binding site onto a target site. It keeps the aligned
 * residue pairs; the transformed residues, atoms, ligands and volume spheres of each side; the two
 * least-squares fits; the statistics; and a lazily built sequence alignment. The constructor
 * creates only the pair list, the statistics object and the two ligand sets, so every other
 * collection is null until a setter fills it. toPdb writes the aligned pairs and the ligands from
 * both site graphs' motifs, toTransformedPdb writes whichever transformed parts its flags select,
 * and toString combines the statistics, the sequence rows and the fits. The site graphs are
 * transient, so after deserialization they must be set again before toPdb is called.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.ontology.motif.LigandSiteMotif;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.shape.AtomShape;
import org.elrotor.shape.ligand.Ligand;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.siteengine.sitesearch.representation.SiteGraph;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.SmapProperties;

public class SiteSuperposition implements Serializable {
    public static final long serialVersionUID = "SiteSuperposition".hashCode();
    
    private static DecimalFormat dformat = new DecimalFormat("###.##");
    
    private String _queryId;
    private String _targetId;    

    // site graphs are not serialized
    private transient SiteGraph _querySiteGraph = null;
    
    private transient SiteGraph _targetSiteGraph = null;
    
    private Collection _transformedQueryVolumeSpheres = null;
    private Collection _transformedTargetVolumeSpheres = null;
    
    
    private List _transformedQueryUnitResidues = null;
    private List _transformedTargetUnitResidues = null;
    
    private List _transformedQueryAtoms = null;
    private List _transformedTargetAtoms = null;
    
    /**
     * These are HashSets, so adding an equal Ligand twice keeps one copy, and ligands are written
     * out in no guaranteed order.
     */
    private Set _transformedQueryLigands = null;
    private Set _transformedTargetLigands = null;
    
    private List _transformedQueryMotifResidues = null;
    private List _transformedTargetMotifResidues = null;
    
    /**
     * Holds the pairs in insertion order; toPdb writes both chains in this order, so the i-th
     * query CA is linked to the i-th target CA.
     */
    private List _alignedAssociateNodes = null;
    
    /** query and target least square fit info */
    private LeastSquareFit[] _lsFits;
    
    /** The aligned center of mass*/
    private double[] _alignedCenter = null;

    /** superposed statistics*/
    private SiteSuperpositionStatistics _superpositionStatistics = null;
    
    /**
     * Filled on the first call to getSequenceAlignment unless set beforehand, then reused on later
     * calls.
     */
    private SiteSequenceAlignment _siteSeqAlign = null;
    
    
    /**
     * Only these four fields start non-null; the pair and ligand adders depend on that.
     */
    public SiteSuperposition() {
        _alignedAssociateNodes = new ArrayList();
        _superpositionStatistics = new SiteSuperpositionStatistics();
        
        _transformedQueryLigands = new HashSet();
        _transformedTargetLigands = new HashSet();
    }
    
    /*
     * Vertex level fields
     */
    public void addAlignedAssociateNode(AssociateResidue pair) {
        _alignedAssociateNodes.add(pair);
    }
    
    public List getAlignedAssociateNodes() {
        return _alignedAssociateNodes;
    }
    
    /**
     * Replaces the list by reference. A sequence alignment that is already cached is not rebuilt
     * from the new list.
     */
    public void setAlignedAssociateNodes(List aligned) {
        _alignedAssociateNodes = aligned;
    }    
    
    /*
     * Unit level fields
     */
    public List getTransformedQueryUnitResidues() {
        return _transformedQueryUnitResidues;
    }
    
    public void setTransformedQueryUnitResidues(List querySpheres) {
        _transformedQueryUnitResidues = querySpheres;
    }
    
    public List getTransformedTargetUnitResidues() {
        return _transformedTargetUnitResidues;
    }
    
    public void setTransformedTargetUnitResidues(List targetSpheres) {
        _transformedTargetUnitResidues = targetSpheres;
    }
    
    public List getTransformedQueryMotifResidues() {
        return _transformedQueryMotifResidues;
    }
    
    public void setTransformedQueryMotifResidues(List querySpheres) {
        _transformedQueryMotifResidues = querySpheres;
    }
    
    public List getTransformedTargetMotifResidues() {
        return _transformedTargetMotifResidues;
    }
    
    public void setTransformedTargetMotifResidues(List targetSpheres) {
        _transformedTargetMotifResidues = targetSpheres;
    }
    
    public SiteGraph getQuerySiteGraph() {
        return _querySiteGraph;
    }
    
    public void setQuerySiteGraph(SiteGraph siteGraph) {
        _querySiteGraph = siteGraph;
    }
    
    public SiteGraph getTargetSiteGraph() {
        return _targetSiteGraph;
    }
    
    public void setTargetSiteGraph(SiteGraph siteGraph) {
        _targetSiteGraph = siteGraph;
    }    
            
    public double[] getAlignedCenter() {
        return _alignedCenter;
    }
    
    public void setAlignedCenter(double[] center) {
        _alignedCenter = center;
    }
    
    /**
     * Index 0 holds the query fit and index 1 the target fit; toString reads them in that order.
     */
    public LeastSquareFit[] getLsFits() {
        return _lsFits;
    }
    
    public void setLsFits(LeastSquareFit[] fits) {
        _lsFits = fits;
    }
    
    /**
     * A relative path resolves against the working directory. I/O errors are printed and not
     * rethrown, so the caller cannot tell whether the file was written.
     */
    public void printPdb(String filename) {
        File pdbFile = new File(filename);
        
        try {
            FileOutputStream out= new FileOutputStream(pdbFile);
            out.write(toPdb().getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }         
    }
    
    public void setSiteSequenceAlignment(SiteSequenceAlignment seqAlign) {
        _siteSeqAlign = seqAlign;
    }
    
    /**
     * Builds from the current pair list only when nothing is cached; pairs added later do not
     * appear in the returned rows.
     */
    public SiteSequenceAlignment getSequenceAlignment() {
        if (_siteSeqAlign != null) {
            return _siteSeqAlign;
        }
        _siteSeqAlign  = new SiteSequenceAlignment(_alignedAssociateNodes);
        return _siteSeqAlign;
    }
    
    public SiteSuperpositionStatistics getSuperpositionStatistics() {
        return _superpositionStatistics;
    }
    
    public void setSuperpositionStatistics(SiteSuperpositionStatistics stat) {
        _superpositionStatistics = stat;
    }
    
    /**
     * Writes to a file named hgalign in the working directory.
     */
    public void printPdb() {
        printPdb("hgalign");
    }
    
    public void printTransformedPdb(String filename, boolean query, boolean qatom, boolean qlig, boolean target, boolean tatom, boolean tlig) {
        // The directory comes from the SUPER_PDB_OUTPUT_DIR property, and the file name is
        // appended after a platform separator.
        File pdbFile = new File(SmapProperties.get("SUPER_PDB_OUTPUT_DIR") + 
                                File.separator + filename);
        
        try {
            FileOutputStream out= new FileOutputStream(pdbFile);
            out.write(toTransformedPdb(query, qatom, qlig, target, tatom, tlig).getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
    }
    
    /**
     * Atom serial numbers run on through every section via start. For example, 10 query residues
     * take serials 1–10, 8 target residues take 11–18, and the first ligand atom gets 19. For each
     * requested side, the atom list is used when its atom flag is set, and otherwise one CA per
     * residue is written. A null list writes nothing, but TER is still appended.
     */
    public String toTransformedPdb(boolean query, boolean qatom, boolean qlig, boolean target, boolean tatom, boolean tlig) {
        StringBuffer buff = new StringBuffer();
        
        int start = 1;
        if (query) {
            if (qatom) {
                if (_transformedQueryAtoms != null) {
                    buff.append(toAtomPdbChain(_transformedQueryAtoms, start, "A"));
                    start += _transformedQueryAtoms.size();
                }
            } else {
                if (_transformedQueryUnitResidues != null) {
                    buff.append(toResiduePdbChain(_transformedQueryUnitResidues, start, "A"));
                    start += _transformedQueryUnitResidues.size();
                }
            } 
            buff.append("TER\n");
        }
                
        if (target) {
            if (tatom) {
                if (_transformedTargetAtoms != null) {
                    buff.append(toAtomPdbChain(_transformedTargetAtoms, start, "B"));
                    start += _transformedTargetAtoms.size();
                }
            } else {
                if (_transformedTargetUnitResidues != null) {
                    buff.append(toResiduePdbChain(_transformedTargetUnitResidues, start, "B"));
                    start += _transformedTargetUnitResidues.size();
                }
            }
            buff.append("TER\n");
        }
        
        if (qlig) {
            // The ligand residue number is one past the query residue count. It is read from the
            // residue list even when atoms were written, so that list must be set whenever qlig is
            // true. All query ligands share the label "Q" and this residue number. start grows by
            // each ligand's atom count, and toPdbConect gets the same start as toPdbAtom.
            int qLigResId = _transformedQueryUnitResidues.size() + 1;
            Iterator qlIter = _transformedQueryLigands.iterator();
            while (qlIter.hasNext()) {
                Ligand qLig = (Ligand)qlIter.next();
                buff.append(qLig.toPdbAtom("Q", qLigResId, start));
                buff.append(qLig.toPdbConect(start));
                start += qLig.getAtoms().size();
            }
        }
        if (tlig) {
            // Uses the same scheme for target ligands, with the label "T" and the target residue
            // count; _transformedTargetUnitResidues must be set whenever tlig is true.
            int tLigResId = _transformedTargetUnitResidues.size() + 1;
            Iterator tlIter = _transformedTargetLigands.iterator();
            while (tlIter.hasNext()) {
                Ligand tLig = (Ligand)tlIter.next();
                buff.append(tLig.toPdbAtom("T", tLigResId, start));
                buff.append(tLig.toPdbConect(start));
                start += tLig.getAtoms().size();                
            }
        }
        return buff.toString();        
    }
    
    /**
     * The residue number is the parent residue id minus its first character, so "A45" gives 45. A
     * longer chain part or a trailing insertion letter makes parseInt throw NumberFormatException.
     * Serial numbers begin at atomIndex and rise by one per atom.
     */
    private String toAtomPdbChain(List atoms, int atomIndex, String chainId) {
        StringBuffer buff = new StringBuffer();
        Iterator iter = atoms.iterator();
        while (iter.hasNext()) {
            AtomShape res = (AtomShape) iter.next();
            int resId = Integer.parseInt((res.getParentResidueShape().getResidueId()).substring(1));
            buff.append(PdbIOUtil.getPdbAtomLine(res.getPoint().getCoordinate(), atomIndex, 
                                                                          res.getName(), 
                                                                          resId,
                                                                          res.getParentResidueShape().getResidueName(),
                                                                          chainId) + "\n");
            atomIndex++;
        }
        return buff.toString();
    }
    
    /**
     * Writes one CA record per residue at the residue's point, parsing the residue id the same way
     * as toAtomPdbChain.
     */
    private String toResiduePdbChain(List residues, int start, String chain) {
        StringBuffer buff = new StringBuffer();
        Iterator iter = residues.iterator();
        while (iter.hasNext()) {
            ResidueUnit res = (ResidueUnit) iter.next();
            buff.append(PdbIOUtil.getPdbAtomLine(res.getPoint().getCoordinate(), start, 
                                                                          "CA", 
                                                                          Integer.parseInt((res.getResidueId()).substring(1)),
                                                                          res.getResidueName(),
                                                                          chain) + "\n");
            start++;
        }
        return buff.toString();        
    }
    
    /**
     * Writes the first residue of each pair as chain A and the second as chain B, one CA each.
     * With n pairs, query serials run 1..n and target serials n+1..2n. Ligands from both site
     * graphs' motifs follow from serial 2n+1, labelled Q1, Q2… and T1, T2…. Both site graphs must
     * be set and their motifs must be LigandSiteMotif, or the casts throw.
     */
    public String toPdb() {
        StringBuffer buff = new StringBuffer();
        int index = 1;
        Iterator iter1 = _alignedAssociateNodes.iterator();
        while (iter1.hasNext()) {
            AssociateResidue assRes = (AssociateResidue)iter1.next(); 
            ResidueUnit res = assRes.getFirstResidueUnit();
            buff.append(PdbIOUtil.getPdbAtomLine(res.getPoint().getCoordinate(), index, 
                                                                          "CA", 
                                                                           Integer.parseInt((res.getResidueId()).substring(1)),
                                                                          res.getResidueName(),
                                                                          "A") + "\n");
            index++;
        }
        buff.append("TER\n");
        Iterator iter2 = _alignedAssociateNodes.iterator();
        while (iter2.hasNext()) {
            AssociateResidue assRes = (AssociateResidue)iter2.next(); 
            ResidueUnit res = assRes.getSecondResidueUnit();
            buff.append(PdbIOUtil.getPdbAtomLine(res.getPoint().getCoordinate(), index, 
                                                                          "CA", 
                                                                          Integer.parseInt((res.getResidueId()).substring(1)),
                                                                          res.getResidueName(),
                                                                          "B") + "\n");
            index++;
        }
        buff.append("TER\n");
        
        int atomIndex = index;
        int ligIndex = 1;
        Iterator qlIter = ((LigandSiteMotif)getQuerySiteGraph().getMotif()).getLigands().iterator();       
        while (qlIter.hasNext()) {
            Ligand qLigand = (Ligand)qlIter.next();
            buff.append(qLigand.toPdbAtom("Q" + ligIndex, 3, atomIndex));
            atomIndex += qLigand.getAtoms().size();
            ligIndex++;
        }
        ligIndex = 1;
        Iterator tlIter = ((LigandSiteMotif)getTargetSiteGraph().getMotif()).getLigands().iterator();
        while (tlIter.hasNext()) {
            Ligand tLigand = (Ligand)tlIter.next();
            buff.append(tLigand.toPdbAtom("T" + ligIndex, 3, atomIndex));
            atomIndex += tLigand.getAtoms().size();
            ligIndex++;
        } 
        // Adds one CONECT record per pair, linking query serial i to target serial i+n; with 3
        // pairs that gives 1–4, 2–5 and 3–6.
        for (int i=1; i<=_alignedAssociateNodes.size(); i++) {
            buff.append(PdbIOUtil.getPdbConectLine(i, i+_alignedAssociateNodes.size()) + "\n");            
        }
        return buff.toString();
    }
    
    /**
     * Needs non-null statistics and a fit array with at least two entries; calling it before
     * setLsFits throws NullPointerException. The first call also builds and caches the sequence
     * alignment.
     */
    public String toString() {
        
        StringBuffer buff = new StringBuffer();
        
        buff.append(_superpositionStatistics.toString());
        buff.append("Query:    " + getSequenceAlignment().getQuerySequence() + "\n");
        buff.append("Template: " + getSequenceAlignment().getTargetSequence() + "\n\n");
        
        buff.append("Query Transformation:\n");
        buff.append(_lsFits[0].toString() + "\n");
        buff.append("Template Transformation:\n");
        buff.append(_lsFits[1].toString() + "\n\n");
        
        return buff.toString();
    }

    public String getQueryId() {
        return _queryId;
    }
    
    public void setQueryId(String id) {
        _queryId = id;
    }
    
    public String getTargetId() {
        return _targetId;
    }
    
    public void setTargetId(String id) {
        _targetId = id;
    }
    
    public Collection getTransformedQueryVolumeSpheres() {
        return _transformedQueryVolumeSpheres;
    }
    
    public void setTransformedQueryVolumeSpheres(Collection queryVolumeSpheres) {
        _transformedQueryVolumeSpheres = queryVolumeSpheres;
    }
    
    public Collection getTransformedTargetVolumeSpheres() {
        return _transformedTargetVolumeSpheres;
    }
    
    public void setTransformedTargetVolumeSpheres(Collection targetVolumeSpheres) {
        _transformedTargetVolumeSpheres = targetVolumeSpheres;
    }
    
    public List getTransformedQueryAtoms() {
        return _transformedQueryAtoms;
    }
    
    public void setTransformedQueryAtoms(List queryAtoms) {
        _transformedQueryAtoms = queryAtoms;
    }
    
    public List getTransformedTargetAtoms() {
        return _transformedTargetAtoms;
    }
    
    public void setTransformedTargetAtoms(List targetAtoms) {
        _transformedTargetAtoms = targetAtoms;
    }
    
    /**
     * Returns the live internal set, so changes made through it appear in later PDB output.
     */
    public Set getTransformedQueryLigands() {
        return _transformedQueryLigands;
    }
    
    public void addTransformedQueryLigand(Ligand queryLigand) {
        _transformedQueryLigands.add(queryLigand);
    }

    public Set getTransformedTargetLigands() {
        return _transformedTargetLigands;
    }
    
    public void addTransformedTargetLigand(Ligand targetLigand) {
        _transformedTargetLigands.add(targetLigand);
    }    

}
