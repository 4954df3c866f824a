package org.obnomex.util.middle;

import java.util.Collection;
import java.util.HashSet;

/**
 * The intent of this class is to provide a central location for
 *  the "ConflictDetails" that are entered in the MMCIF struct_ref_dif_seq
 *  data item. This class will make it easier to configure the vocabulary
 *  as well as how those terms get used.
 *
 */
public class StructRefDifSeqDetails
{
    /**
     * This Collection provides the non-concatenated sequence entries
     *  that are contained in the conflict details.
     *
     * @return A Collection of Strings
     */
    public static Collection NonConcatSeq()
    {
        // Each call builds a fresh HashSet, so a caller may change its copy without affecting
        // others, and iteration order is unspecified. Lookups are exact: case, spaces and spelling
        // must match the stored text, and each spelling variant is its own entry.
        Collection noncatseq = new HashSet();
        noncatseq.add("ACETYLATED N-TERMINUS");
        noncatseq.add("ACETYLATED ON NZ");
        noncatseq.add("ACETYLATION");
        noncatseq.add("AUTOPHOSPHORYLATION");
        // Stored with a trailing space, so "C-TERMINAL AMIDATION" without the space does not
        // match.
        noncatseq.add("C-TERMINAL AMIDATION ");
        // Stored with a leading space; the next entry is stored the same way.
        noncatseq.add(" C-TERMINAL HIS TAG");
        noncatseq.add(" C-TERMINLA HIS TAG");
        noncatseq.add("CHEMICAL MODIFICATION");
        noncatseq.add("CHEMICALLY MODIFIED");
        noncatseq.add("CLONING ARTEFACT");
        noncatseq.add("CLONING ARTIFACT, MODIFIED RESIDUE");
        noncatseq.add("CLONING ARTIFACTS");
        noncatseq.add("CLONNING ARTIFACT");
        noncatseq.add("CLONONG ARTEFACT");
        noncatseq.add("EXPRESSION ARTIFACT");
        // Stored with a trailing space.
        noncatseq.add("EXPRESSION TAG ");
        noncatseq.add("FLAG TAG");
        noncatseq.add("FORMYLATION");
        noncatseq.add("GST TAG");
        noncatseq.add("HYDROXYLATION");
        noncatseq.add("INIT MET");
        noncatseq.add("INITIAL METHIONIE");
        noncatseq.add("INITIAL METHIONINE");
        noncatseq.add("INITIATING MET");
        noncatseq.add("INITIATING METHIONINE");
        // Stored in lower case, so "INITIATING MSE" does not match; the same holds for the other
        // lower-case entries.
        noncatseq.add("initiating MSE");
        noncatseq.add("INITIATING RESIDUE");
        noncatseq.add("initiator methionine");
        noncatseq.add("INITIATOR N-FORMYL-MET");
        noncatseq.add("inititor methionine");
        noncatseq.add("INTIATING METHIONINE");
        noncatseq.add("INTRACHAIN HIS TAG");
        noncatseq.add("LINKER");
        noncatseq.add("LINKER INSERTION");
        noncatseq.add("LINKER PEPTIDE");
        noncatseq.add("LYS TAG");
        noncatseq.add("METHYLATED ASN");
        noncatseq.add("METHYLATION");
        noncatseq.add("MOD. RESIDUE/CLONING ARTIFACT");
        noncatseq.add("MODEIFED RESIDUE");
        noncatseq.add("MODIDIED");
        noncatseq.add("MODIFED RESIDUE");
        noncatseq.add("MODIFIED TYR");
        noncatseq.add("MODIFIED");
        noncatseq.add("MODIFIFED RESIDUE");
        noncatseq.add("DIFIED RESIDUE");
        noncatseq.add("phosphorylation");
        noncatseq.add("PURIFICATION TAG");
        noncatseq.add("RECOMBINANT HIS TAG");
        noncatseq.add("SEE REMARK 999");
        noncatseq.add("SEE REMARK 7");
        noncatseq.add("STREP TAG");
        noncatseq.add("REMARK 999");
        noncatseq.add("TRNA");
        noncatseq.add("TRNA EDITING");
        noncatseq.add("TRNA MODIFICATION");

        return noncatseq;
    }

    /**
     * This Collection provides the concatenated sequence entries
     *  that are contained in the conflict details.
     *
     * @return A Collection of Strings
     */
    public static Collection ConcatSeq()
    {
        // Fresh set per call, with exact matching as in NonConcatSeq.
        Collection catseq = new HashSet();
        catseq.add("ALLELE");
        catseq.add("ALLELIC VARIANT");
        // "CLONING ARTIFACT" is also in NonConcatSeq, so a single detail can belong to both
        // collections.
        catseq.add("CLONING ARTIFACT");
        catseq.add("CNFLICT");
        catseq.add("CONFLICT");
        catseq.add("CONFLICT (SEE REMARK");
        catseq.add("CONFLICT (SEE REMARK 999)");
        catseq.add("CONFLICT SEE REMARK 9");
        catseq.add("CONFLICT,SEE REMARK 9");
        catseq.add("ONFLICT");
        catseq.add("CORRECTION");
        catseq.add("DELETION");
        catseq.add("DIFFERENCES IN MAP");
        catseq.add("DIFFERENT ISOFORM");
        catseq.add("ENFINEERED");
        catseq.add("ENGINEEERED");
        catseq.add("ENGINEERED");
        catseq.add("ENGINEERED (SEE REMARK 999)");
        catseq.add("ENGINEERED AND OXIDIZED CYS");
        catseq.add("ENGINEERED INSERTION");
        catseq.add("ENGINEERED MUTATION");
        catseq.add("ENGINEERED SYNTHESIS");
        catseq.add("ENGINEERED, MODIFIED");
        catseq.add("ENGINEERED, MODIFIED RESIDUE");
        catseq.add("ENGINEERRED");
        catseq.add("ENGINEREED");
        catseq.add("ENGINERRED MUTATION");
        catseq.add("ENIENEERED");
        catseq.add("ENIGNEERED");
        catseq.add("ERROR IN DATABASE");
        catseq.add("FRAMESHIFT ERROR");
        catseq.add("GAP IN PDB ENTRY");
        catseq.add("GAP IN SWS P00734");
        catseq.add("HIS TAG");
        catseq.add("HIS-TAG");
        catseq.add("INCORRECT IN SWS");
        catseq.add("INSERTED");
        catseq.add("INSERTION");
        catseq.add("INSERTION AT N-TERMINUS");
        // "MODIFIED RESIDUE" is in this collection only; NonConcatSeq holds "MODIFIED" and other
        // variants instead.
        catseq.add("MODIFIED RESIDUE");
        catseq.add("MUTATION");
        catseq.add("NEERED");
        catseq.add("NGINEERED MUTATION");
        catseq.add("NO SIDECHAIN ELECTRON");
        catseq.add("POLYMORPHIC SITE");
        catseq.add("POLYMORPHIC VARIANT");
        catseq.add("SITE-DIRECTED MUTANT");
        catseq.add("STRAIN");
        catseq.add("STRAIN VARIANT");
        catseq.add("SOMATIC VARIANT");
        catseq.add("SUBSTITION");
        catseq.add("SUBSTITUTION");
        catseq.add("SEQUENCE CONFLICT");
        catseq.add("SEQUENCE CONFLICT8");
        catseq.add("SEQUENCE CORRECTION");
        catseq.add("SEQUENCING ERROR");
        catseq.add("SEQUENCED FROM MAP");
        catseq.add("RESULT OF DEGLYCOSYLA");
        catseq.add("VARIANT");
        catseq.add("VARIANT (STRAIN C57BL");
        catseq.add("VARIANT STRAIN");
        catseq.add("VARIANT TUFB");
        catseq.add("VARIATION");

        return catseq;
    }

    /**
     * Returns a Collection of those conflict details that will generate
     *  additional sequence information in the My Pdb application.
     *
     * @return A Collection of Strings
     */
    public static Collection AddSeqInfo()
    {
        // Every entry here is also in ConcatSeq. NoDbInfo holds the same entries except "MODIFIED
        // RESIDUE".
        Collection addseq = new HashSet();
        addseq.add("HIS TAG");
        addseq.add("HIS-TAG");
        addseq.add("MODIFIED RESIDUE");
        addseq.add("CLONING ARTIFACT");

        return addseq;
    }

    /**
     * Returns a Collection of those conflict details that will generate
     *  no db information in the My Pdb application.
     *
     * @return A Collection of Strings
     */
    public static Collection NoDbInfo()
    {
        // The same entries as AddSeqInfo, minus "MODIFIED RESIDUE".
        Collection nodbseq = new HashSet();
        nodbseq.add("HIS TAG");
        nodbseq.add("HIS-TAG");
        nodbseq.add("CLONING ARTIFACT");

        return nodbseq;
    }
}
