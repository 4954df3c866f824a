/*
 * Loads the per-residue DSSP records for one structure into the dssp table, one row per residue
 * line. perStructureLoad calls runDssp, which finds the structure's DSSP file and stores it in the
 * dsspFile field. If the file exists, it then calls parseDssp, which reads that same field.
 * parseDssp reads the fixed-column file, maps each residue to its CIF chain and sequence number
 * through the residue translators, and saves every row in one Hibernate transaction. When no rows
 * can be loaded, the structure's rows are cleared and a warning is recorded.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.DSSP;
import org.obnomex.derived.ResidueTranslator;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.ExternalAppHelper;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.LoaderUtils;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.ResidueTranslatorMap;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.logging.PdbLogger;

public class LoadDssp2 extends AbstractLoader implements PerStructureLoader {

    /**
     * Nothing is done here; structures are loaded one at a time through perStructureLoad.
     */
    @Override
    public void loadMissing(List loadResultList) {
        // no-op
    }


    /**
     * The residue translator and sequence loaders must run first, because parseDssp returns false
     * when no residue translators exist for the structure.
     */
    @Override
    public List getRequiredPredecessors() {
        PdbLogger.debug("get Required Predecessors for LoadDSSP2");
        List answer = new ArrayList();
        PdbLogger.debug("add LoadResidueTranslator");
        answer.add(LoadResidueTranslator.class);
        PdbLogger.debug("add LoadVSequence");
        answer.add(LoadVSequence.class);
        return answer;
    }


    @Override
    public SortedSet getLoadedIds() {
        // A structure counts as loaded when the dssp table has rows under its structure_id column.
        PdbLogger.debug("...Get Loaded IDs, dssp/structure id");
        return LoaderUtils.getLoadedIds("dssp", "structure_id");
    }


    @Override
    public void perStructureLoad(String structureId, List loadResultList) {
        PdbLogger.debug("LoadDSSP2 per Structure Load [" + structureId + "]");
        LoadResultHelper lrh = new LoadResultHelper(LoadDssp2.class, loadResultList, structureId);
        // Starts false so that a missing file, where runDssp returns false and parsing is skipped,
        // is reported as not added.
        boolean success = false;
        try {
            if (this.runDssp(structureId)) {
                PdbLogger.debug("... go to parse " + structureId);
                success = this.parseDssp(structureId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lrh.warn(e, "Parsing of DSSP failed");
            // Removes any dssp rows already stored for this structure, so a failed attempt leaves
            // none behind.
            DataLoaderUtil.clearRowsForStructureId(getClass(), "dssp", structureId);
            return;
        }
        if (success)
            lrh.successful("DSSP data for " + structureId + " added");
        else {
            // Reached when the file is missing, the header is never found, or parseDssp caught an
            // exception; each case clears the structure's rows.
            lrh.warn(null, "DSSP data for " + structureId + " NOT added");
            DataLoaderUtil.clearRowsForStructureId(getClass(), "dssp", structureId);
        }
        // In case I ever run this again in the same JVM, I want to insure that
        // I grab a new dssp file!!
        dsspFile = null;
    }


    @Override
    public void perStructureUnload(String structureId, List loadResultList) {
        PdbLogger.debug("Per Structure Unload in LoadDSSP2 for " + structureId);
        // Records the outcome of clearing this structure's rows in the caller's result list.
        loadResultList.add(DataLoaderUtil.clearRowsForStructureId(getClass(), "dssp", structureId));
    }


    /**
     * Sets dsspFile, which parseDssp then reads, so this must run first for the same structure.
     * For a .gz file, the uncompressed copy is looked up by bare name minus ".gz", so relative to
     * the working directory: "1abc.dssp.gz" becomes "1abc.dssp". That copy is reused if it exists;
     * otherwise the file is gunzipped.
     */
    private boolean runDssp(String structId) {
        PdbLogger.debug("...runDssp...");
        // Get the dssp file from the structure loader
        dsspFile = StructureLoader.getDsspFileFromStructureLoader(structId);

        if (dsspFile.getName().endsWith(".gz")) {
            String dsspFn = dsspFile.getName();
            File dsspCopy = new File(dsspFn.substring(0, dsspFn.length() - 3));
            if (dsspCopy.exists())
                dsspFile = dsspCopy;
            else
                dsspFile = FileUtils.gunzip(dsspFile);
        }

        PdbLogger.debug("dsspFile for " + structId);

        // Returns true only when a file object exists and the file is on disk.
        if (dsspFile == null || !dsspFile.exists())
            return false;
        else
            return true;
    }


    /**
     * Returns true only when the column header was found and the transaction committed. A missing
     * translator map, a missing header or any exception while reading or saving gives false.
     */
    private boolean parseDssp(String structId) {
        Session sess;
        Transaction tx;
        boolean success = true;
        ResidueTranslatorMap rtMap;

        PdbLogger.debug("Parse Dssp");

        // Get residue translator so we can grab the residue and chain-id for
        // saving in the dssp table.

        rtMap = ExternalAppHelper.getResidueTranslators(structId);
        if (rtMap == null) return false;

        BufferedReader reader = null;
        sess = null;
        tx = null;

        ResidueTranslator rt = null;
        String temp = "";
        boolean startParsing = false;

        int num = 0;
        try {
            reader = new BufferedReader(new FileReader(dsspFile));
            PdbLogger.debug("'is' now contains the file reader for the dssp file");

            sess = HibernateUtils.getTestSession();
            // setup hibernate
            tx = sess.beginTransaction();
            PdbLogger.debug("... Grabbed the hib session");

            PdbLogger.debug("About to start the while loop, looping through the dssp file");

            // Caps the loop at one million lines.
            int lineCount = 0;  // Save the line number for an infinite loop
            // Of course, there shouldn't be an infinite loop unless I have corrupted data or some other odd thing.
            while ((temp = reader.readLine()) != null && lineCount < 1000000) {
                lineCount++;
                if (lineCount % 10000 == 0)
                    PdbLogger.debug("... Kopitar = " + lineCount);
                // Columns 5–9 hold the residue number. A blank value marks a line with no residue,
                // and that line is not saved. A line shorter than ten characters throws, which the
                // catch turns into false.
                String resNum = temp.substring(5, 10).trim();

                // startParsing is set only after this check runs on the header line, so the header
                // itself and every line before it are never parsed.
                if (startParsing && resNum.length() != 0) {
                    DSSP d = new DSSP();
                    num = num + 1;
                    
                    // A standard data line is 136 characters, and every field from the second
                    // bridge partner onward shifts by the difference. For example, a 137-character
                    // line gives offset 1, so solvent accessibility is read from columns 35–38
                    // instead of 34–37. A shorter line gives a negative offset.
                    int len = temp.length();
                    int offset = 0;
                    if (len != 136) // longer line is for insertion lines, etc.
                        offset = len - 136;

                    d.setStruct_id(structId);

                    d.setAuthResidueNum(Integer.decode(resNum));
                    d.setInsertionCode(temp.substring(10, 11).trim());

                    String chainId = temp.substring(11, 12).trim();
                    // A blank chain id is stored as "_", so the translator key and the saved value
                    // are never empty.
                    chainId = chainId.equals("") ? "_" : chainId;
                    d.setAuthChainId(chainId);

                    // Add residue translation of chainId and residue number
                    rt = rtMap.get(chainId, resNum + d.getInsertionCode());

                    // Without a translator match, the CIF chain id and residue number stay unset
                    // on the row.
                    if (rt != null) {
                        d.setChainId(rt.getComp_id().getCifChainId());
                        d.setResidueNum(rt.getComp_id().getCifSeqId());
                    }

                    d.setAminoAcidCode(temp.substring(13, 14).trim());

                    // Not trimmed, so a blank secondary-structure code is stored as a single
                    // space.
                    String secStr = temp.substring(16, 17);
                    d.setSecondaryStructure(secStr);

                    d.setTurnsHelix3(temp.substring(18, 19).trim());
                    d.setTurnsHelix4(temp.substring(19, 20).trim());
                    d.setTurnsHelix5(temp.substring(20, 21).trim());
                    d.setGeometricalBend(temp.substring(21, 22).trim());
                    d.setChirality(temp.substring(22, 23).trim());
                    d.setBetaBridgeLabel1(temp.substring(23, 24).trim());
                    d.setBetaBridgeLabel2(temp.substring(24, 25).trim());

                    // Workaround for dssp placing the bridge partner
                    // number and the sheet label adjacent to each
                    // other when the residues are out of range.
                    int sc1 = 0;
                    // This only applies to shifted lines. It moves the split between the two
                    // bridge partner numbers one column right when column 30 is blank or the
                    // offset is 2. With offset 2, partner 1 is read from 25–29 and partner 2 from
                    // 30–34. With offset 1 and a non-blank column 30, partner 1 is 25–28 and
                    // partner 2 is 29–33.
                    if (offset != 0) {
                        if (temp.substring(30, 31).trim().length() == 0 ||
                            offset == 2) // some pdb edit lines seem to have been included in one of the two-character lines.
                            sc1 = 1;
                    }
                    // end of workaround for faulty output by DSSP

                    d.setBetaBridgePartnerResNum1(Integer.decode(temp.substring(25, 29 + sc1).trim()));
                    d.setBetaBridgePartnerResNum2(Integer.decode(temp.substring(29 + sc1, 33 + offset).trim()));

                    d.setBetaSheetLabel(temp.substring(33 + offset, 34 + offset).trim());

                    d.setSolventAccessibility(Integer.decode(temp.substring(34 + offset, 38 + offset).trim()));

                    d.setH1Offset(Integer.decode(temp.substring(39 + offset, 45 + offset).trim()));
                    d.setH1Energy(Double.valueOf(temp.substring(46 + offset, 50 + offset).trim()));
                    d.setH2Offset(Integer.decode(temp.substring(50 + offset, 56 + offset).trim()));
                    d.setH2Energy(Double.valueOf(temp.substring(57 + offset, 61 + offset).trim()));
                    d.setH3Offset(Integer.decode(temp.substring(61 + offset, 67 + offset).trim()));
                    d.setH3Energy(Double.valueOf(temp.substring(68 + offset, 72 + offset).trim()));
                    d.setH4Offset(Integer.decode(temp.substring(72 + offset, 78 + offset).trim()));
                    d.setH4Energy(Double.valueOf(temp.substring(79 + offset, 83 + offset).trim()));
                    d.setTco(Double.valueOf(temp.substring(83 + offset, 91 + offset).trim()));
                    d.setKappa(Double.valueOf(temp.substring(91 + offset, 97 + offset).trim()));
                    d.setAlpha(Double.valueOf(temp.substring(97 + offset, 103 + offset).trim()));
                    d.setPhi(Double.valueOf(temp.substring(103 + offset, 109 + offset).trim()));
                    d.setPsi(Double.valueOf(temp.substring(109 + offset, 115 + offset).trim()));
                    d.setCalphaX(Double.valueOf(temp.substring(115 + offset, 122 + offset).trim()));
                    d.setCalphaY(Double.valueOf(temp.substring(122 + offset, 129 + offset).trim()));
                    d.setCalphaZ(Double.valueOf(temp.substring(129 + offset, 136 + offset).trim()));
                    // Rows are only saved here; nothing is committed until the file has been read
                    // to the end, so the load is all or nothing.
                    sess.save(d);
                }
                // This header text marks the last line before the residue records.
                int loc = temp.indexOf("Y-CA   Z-CA");
                if (loc != -1) {
                    startParsing = true;
                }
            }
            reader.close();
            reader = null;

            // If no header was found, nothing is committed and false is returned, so the caller
            // clears the structure's rows.
            if (startParsing == false)
                success = false;
            else
                tx.commit();
            sess.close();
        } catch (Exception e) {
            success = false;
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
            PdbLogger.debug("BUGGER! Exception saving DSSP");
            // The session is handed over together with the exception so it can be dealt with
            // there; the method still returns false.
            HibernateUtils.HandleHibernateException(sess, e);
        }

        return success;
    }

    /**
     * Holds the file located by runDssp for parseDssp to read. perStructureLoad resets it to null
     * after a run that completes normally.
     */
    private File dsspFile = null;

}
