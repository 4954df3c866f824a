/*
 * Runs external secondary-structure and domain-assignment executables on one stored structure at a
 * time and loads what they print or write. For each structure id, perStructureLoad writes the
 * structure text to a temp file, looks up its peptide chain ids, runs DSSP, then PDP, DP and PUU,
 * parses their outputs into DomainFragment objects and saves them in one transaction. DSSP output
 * is also saved as per-residue DSSP rows and as a per-chain string on VSequence, and PUU's class,
 * shape and length rows are saved as PuuProteinDomain objects. Paths, the detected platform and
 * the app and output-file maps are static and shared by all instances, while the current pdbFile,
 * chains and dpData are per-instance fields passed between the run and parse steps. The
 * constructor must run before preDatabaseLoad, which fills the app map that every appExists call
 * reads, before any structure is processed.
 */
package org.obnomex.util.load.notused;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.DSSP;
import org.obnomex.derived.DomainFragment;
import org.obnomex.derived.PuuProteinDomain;
import org.obnomex.derived.ResidueTranslator;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DomainFragmentMaker;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.loaders.LoadVSequence;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

/**
 Runs locally deployed secondary structure and domain assignment programs
 (DSSP, PDP, PUU, DP) on PDB structures and loads their results.
 */
public class LoadLocalDomainFragments extends AbstractLoader implements PreLoader, PerStructureLoader {

    /**
     * Each app name is the key into apps and dataFiles and the prefix of its executable;
     * deployApps appends the platform suffix, so "dssp" on a Linux build becomes "dsspLinux386"
     * and its archive "dsspLinux386.zip".
     */
    private static final String APP_DSSP = "dssp";
    private static final String APP_PDP = "pdp";
    private static final String APP_PUU = "puu";
    private static final String APP_DP = "dp";
    /**
     * deployApps and deleteDataFiles walk this array, so an app missing here is neither deployed
     * nor cleaned up.
     */
    private static final String[] APP_NAME_ARRAY = {
        APP_DSSP,
        APP_PDP,
        APP_PUU,
        APP_DP};

    /**
     * Appended both to the local pdbOsDependent directory and used as the remote path for
     * downloading executables.
     */
    private static final String RELATIVE_PATH_TO_EXECUTABLES = "algorithmicDomainAssignmentSoftware/";
    /* Command line arguments passed to PDP. */
    private static final String APP_PDP_ARGS =
        "-CUT 50 -CUT1 29 -CUT2 44 -CUT1S 19 -CUT1M 21";
    /**
     * Only used to build pdpResultsFile under the executables directory; PDP results for a
     * structure are written next to the temp structure file instead.
     */
    private static final String APP_PDP_RESULTS_FN = "details.pdp";
    /*
     PUU reads four lines per chain on stdin:
     input 1: the pdb chain
     input 2: .pdb filename
     input 3: secondary structure definition file
     input 4: domain result file
     */
    private static final String APP_PUU_DOMAINS_FN = "domains.puu";
    /**
     * establishPaths places this and the subunits file in the temp directory, and deletePuuFiles
     * removes them with the domains file before and after each PUU run; only the domains file is
     * parsed.
     */
    private static final String APP_PUU_UNITS_FN = "units.puu";
    private static final String APP_PUU_SUBUNITS_FN = "subunits.puu";
    /**
     * The unsupported marker is null, and getOs and osSupported compare against it with == and !=,
     * so operatingSystem stays null until a supported platform is matched.
     */
    private static final String OS_UNKNOWN_OR_UNSUPPORTED = null;
    /**
     * The three suffixes are appended to app names to form executable file names, for example
     * "pdp" + "Win32.exe" = "pdpWin32.exe".
     */
    private static final String OS_LINUX_386 = "Linux386";
    private static final String OS_WINDOWS_386 = "Win32.exe";
    private static final String OS_DARWIN_PPC = "DarwinPPC";
    /**
     * When true, the constructor, preDatabaseLoad and perStructureLoad do nothing; it is static,
     * so it affects every instance at once.
     */
    private static boolean doNotDoAnything = false;
    /**
     * Only postDatabaseLoad reads this flag, choosing a fixed set of four ids instead of a
     * database query.
     */
    private static boolean debug = false;

    /**
     * Loads six fixed structure ids through runLoad after resetting both static flags, so a
     * standalone run always does real work without debug ids.
     */
    public static void main(String[] args) {
        doNotDoAnything = false;
        debug = false;
        SortedSet ids = new TreeSet();
        ids.add("4HHB");
        ids.add("1S0O");
        ids.add("1DDX");
        ids.add("1SWF");
        ids.add("1ATP");
        ids.add("1GAV");
        LoadLocalDomainFragments me = new LoadLocalDomainFragments();
        me.runLoad(ids);
    }

    /**
     * LoadVSequence must run first because the chain query and the Kabsch-Sander update in
     * parseDssp both read v_sequence rows.
     */
    @Override
    public List getRequiredPredecessors() {
        List answer = new ArrayList();
        answer.add(LoadVSequence.class);
        return answer;
    }

    /**
     * Sets the static paths and platform; establishPaths only fills them on the first construction
     * per JVM, and getOs only while the platform is still unknown.
     */
    public LoadLocalDomainFragments() {
        if (!doNotDoAnything) {
            establishPaths();
            getOs();
        }
    }

    /**
     * Ids count as loaded once they have at least one dp, pdp or puu fragment; DSSP-only results
     * do not count. Any query failure is logged and null is returned.
     */
    @Override
    public SortedSet getLoadedIds() {
        SortedSet ans = null;
        try {
            ans =
                QueryLookupValues.lookup(
                    "select distinct struct_id from domain_fragment where prediction_method in ('dp', 'pdp', 'puu') " +
                    "order by struct_id");
        } catch (Exception e) {
            PdbLogger.ignoringError(e);
            e.printStackTrace();
        }
        return ans;
    }

    /**
     * Downloads or verifies the executables; on an unsupported platform it returns early and apps
     * stays unset.
     */
    public void preDatabaseLoad(List loadResultList) {
        if (!doNotDoAnything) {
            if (!osSupported()) {
                return;
            }
            deployApps();
        }
    }

    /**
     * Unloading is a no-op here and in perStructureUnload, so stored fragments and DSSP rows are
     * never removed by this loader.
     */
    public void preDatabaseUnload(List loadResultList) {
    }

    public void perStructureUnload(String structureId, List loadResultList) {
    }

    private int fragcount = 0;
    private long totaltime = 0;

    /**
     * The step order is required: runDssp writes the DSSP file that parseDssp, runDp and runPuu
     * all read, and runPuu writes the domains file that parsePuuFile reads. Fragments from all
     * three methods are inserted together, and temp files are removed whether or not the programs
     * ran.
     */
    public void perStructureLoad(String structureId, List loadResultList) {
        if (!doNotDoAnything) {
            //timer start
            long currenttime = System.currentTimeMillis();
            List domainFragments = null;
            if (!osSupported()) {
                return;
            }
            // pdbFile and chains are instance fields that the run and parse methods read, so each
            // call overwrites the previous structure's values.
            pdbFile = getPdbFile(structureId);
            chains = getChains(structureId);
            // getChains returns null when the statement could not be prepared or the query failed;
            // treating that as an empty list skips all programs but still runs cleanup.
            if (chains == null) {
                chains = new ArrayList();
            }
            // fragcount is incremented before use, so it is at least 1 when it later divides
            // totaltime.
            System.out.println("Structure " + (++fragcount) + ": " + structureId + ", " + chains.size() + " peptide chains.");
            // The programs only run when there is at least one peptide chain and the structure
            // file was written to disk.
            if ((chains.size() > 0) && pdbFile.exists()) {
                runDssp();
                try {
                    // A malformed DSSP line ends parsing with an exception that is printed here,
                    // after which PDP, DP and PUU still run.
                    parseDssp(structureId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runPdp(structureId);
                runDp(structureId);
                runPuu(structureId);
                // Results are concatenated in the order PDP, DP, PUU and saved by one
                // insertFragmentsIntoDatabase call, so one transaction covers all three methods.
                domainFragments = new ArrayList(parsePdpFile(structureId));
                domainFragments.addAll(parseDpData(structureId));
                domainFragments.addAll(parsePuuFile(structureId, loadResultList));
                insertFragmentsIntoDatabase(domainFragments, loadResultList);
            }
            deleteDataFiles();
            deletePdbFile();
            deletePuuFiles();
            // Clearing dpData makes runDp start a new list for the next structure instead of
            // appending to this one's output.
            dpData = null;
            //timer end
            currenttime = currenttime - System.currentTimeMillis();
            currenttime = currenttime * (-1);
            // The running total is divided by the number of structures with integer division, so
            // 1001 ms over 2 structures reports 500 ms.
            totaltime = totaltime + currenttime;
            System.out.println("Time taken " + currenttime + "ms." + " " + "Average time per structure " + totaltime / fragcount + "ms.");
        }
    }

    /**
     * Processes every structure id in mv_structure that has no dp, pdp or puu fragment yet, one at
     * a time through perStructureLoad. An exception that escapes perStructureLoad stops the
     * remaining ids; it is logged and not rethrown.
     */
    public void postDatabaseLoad(List loadResultList) {
        try {
            SortedSet idsToLoad;
            if (debug) {
                idsToLoad = new TreeSet();
                idsToLoad.add("4HHB");
                idsToLoad.add("1SWF");
                idsToLoad.add("1DDX");
                idsToLoad.add("1DDT");
            } else {
                // The loaded ids are subtracted so only structures without fragments are
                // processed; removeAll is given whatever getLoadedIds returns.
                idsToLoad = QueryLookupValues.lookup("select distinct struct_id from mv_structure");
                idsToLoad.removeAll(getLoadedIds());
            }
            Object anId;
            for (Iterator idsToLoadIt = idsToLoad.iterator(); idsToLoadIt.hasNext();) {
                anId = idsToLoadIt.next();
                perStructureLoad((String)anId, loadResultList);
            }
        } catch (Exception e) {
            PdbLogger.ignoringError(e);
            e.printStackTrace();
        }
    }

    private File pdbFile = null;
    /**
     * Returns the original chain id of each v_sequence row whose entity_poly type contains
     * "peptide", sorted. parsePuuFile pairs PUU output blocks with chains by position in this
     * list, so the ordering matters.
     */
    private static final String CHAIN_QUERY =
        "select vs.orig_chain_id from v_sequence vs inner join entity_poly ep on " +
        "vs.parent_obj_id = ep.parent_obj_id and vs.entity_id = ep.entity_id " +
        "where vs.structure_id=? and ep.type like \'%peptide%\' order by vs.orig_chain_id";

    /**
     * Copies the stored structure stream into a temp file named like "pdb4HHB.ent" in the temp
     * directory. The File object is returned even when opening or copying failed, so callers check
     * exists() before use.
     */
    private static File getPdbFile(String structureId) {
        StatelessSession sess = null;
        InputStream source = null;
        BufferedOutputStream gout = null;
        int len = -1;
        byte[] buf = null;
        File pdbFile = null;

        try {
            buf = new byte[2048];
            pdbFile =
                    new File(localTempPath + "pdb" + structureId + ".ent");
            // Deletion on JVM exit backs up deletePdbFile, which removes the file after each
            // structure.
            pdbFile.deleteOnExit();
            sess = HibernateUtils.getStatelessSession();
            source =
                    new DbStreamGetter(structureId, "pdb",
                                       false, false).getStream(sess);
            gout = new BufferedOutputStream(new FileOutputStream(pdbFile));
            // Copies 2048-byte chunks until read returns -1; a zero-length read writes nothing and
            // loops again.
            while ((len = source.read(buf)) >= 0) {
                gout.write(buf, 0, len);
            }
        } catch (IOException e) {
            System.out.println("Could not create temp pdb file for " +
                               structureId);
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(sess, e);
        } finally {
            // Each close has its own try so that a null or failing resource does not stop the
            // others from being closed.
            try {
                source.close();
            } catch (Exception e) {
            }
            source = null;
            try {
                gout.close();
            } catch (Exception e) {
            }
            gout = null;
            try {
                sess.close();
            } catch (Exception e) {
            }
            sess = null;
        }
        return pdbFile;
    }

    /**
     * Returns the peptide chain ids for one structure: null when the statement could not be
     * prepared or SQL failed, otherwise a list that may be empty. A value that is not a String is
     * reported and skipped.
     */
    private static List getChains(String structureId) {
        List results = null;
        ResultSet rs = null;
        Query q = null;
        PreparedStatement chainStmt = null;
        if ((chainStmt = getChainStatement()) != null) {
            try {
                chainStmt.setString(1, structureId);
                rs = chainStmt.executeQuery();
                results = new ArrayList();
                while (rs.next()) {
                    try {
                        String c = (String)rs.getObject(1);
                        results.add(c);
                    } catch (ClassCastException cce) {
                        System.err.println("Could not add " +
                                           rs.getObject(1).toString() +
                                           " to the chain list");
                    }
                }
                return results;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    chainStmt.close();
                } catch (Exception e) {
                }
                chainStmt = null;
                try {
                    chainSession.close();
                } catch (Exception e) {
                }
                chainSession = null;
            }
        }
        return results;
    }

    /** The session of the chain statement, open until getChains has run it. */
    private static Session chainSession = null;

    /**
     * Opens a session, keeps it in chainSession and prepares CHAIN_QUERY on its JDBC connection.
     * If preparation fails the session is closed at once and null is returned, so getChains does
     * nothing for that structure.
     */
    private static PreparedStatement getChainStatement() {
        Session sess = null;
        PreparedStatement result = null;
        try {
            sess = chainSession = HibernateUtils.getSession();
            result = sess.connection().prepareStatement(CHAIN_QUERY);
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(sess, e);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (result == null) sess.close();
            } catch (Exception e) {
            }
            sess = null;
        }
        return result;
    }

    /**
     * Chain ids of the structure being processed, in query order; runPdp, runDp and runPuu run
     * once per entry.
     */
    private List chains = null;
    private static final String CIF_SQL =
        "select cif_chain_id, cif_seq_id from residue_translator " +
        "where struct_id = ? and pdb_chain_id = ? and pdb_seq_id = ?";

    /**
     * Writes DSSP output next to the structure file with ".dssp" appended, for example
     * pdb4HHB.ent.dssp. The path is recorded in dataFiles before running, so deleteDataFiles
     * removes it whether or not DSSP produced it.
     */
    private void runDssp() {
        if (!appExists(APP_DSSP)) {
            return;
        }

        String dsspOutFile =
            pdbFile.getAbsolutePath() + "." + LoadLocalDomainFragments.APP_DSSP;
        String dsspCmd =
            ((File)apps.get(APP_DSSP)).getAbsolutePath() + " " +
            pdbFile.getAbsolutePath() + " " + dsspOutFile;
        dataFiles.put(APP_DSSP, new File(dsspOutFile));
        DeployHelper.runAcmd(dsspCmd, localDirHandle, 60,
                             null).getExitValue();
    }

    private static final String RESTRANS_HQL = "from ResidueTranslator as rs where rs.id.structId=:structId";

    /**
     * Builds a two-level map from the PDB chain id to the PDB sequence id to the ResidueTranslator
     * of one structure. While consecutive rows share a chain, the last chain map is reused without
     * a lookup; a chain seen again later is found in the outer map. On failure the entries
     * gathered so far are returned.
     */
    private Map getResidueTranslators(String structId) {
        Map result = new HashMap();
        Session sess = null;
        Iterator rtIt = null;
        String prevCifChainId = null;
        Map chainMap = null;
        try {
            sess = HibernateUtils.getSession();
            rtIt =
                    sess.createQuery(RESTRANS_HQL).setString("structId", structId).
                    iterate();
            while (rtIt.hasNext()) {
                ResidueTranslator rt = (ResidueTranslator)rtIt.next();
                String cifChainId = rt.getPdbChainId();
                if (cifChainId.equals(prevCifChainId)) {
                } else if ((chainMap = (Map)result.get(cifChainId)) == null) {
                    chainMap = new HashMap();
                    result.put(cifChainId, chainMap);
                }
                chainMap.put(rt.getPdbSeqId(), rt);
                prevCifChainId = cifChainId;
            }
            sess.close();
        } catch (Exception e) {
            HibernateUtils.HandleHibernateException(sess, e);
        }
        return result;
    }

    /**
     * Reads the DSSP output file line by line, ignoring everything up to and including the header
     * that contains "Y-CA   Z-CA". Each later line with a residue number becomes one saved DSSP
     * row, and its secondary-structure letter is appended to that chain's string. The strings are
     * then written onto the matching VSequence rows and the work is committed through the
     * session's connection.
     */
    private void parseDssp(String structId) throws NumberFormatException,
            IOException {
        BufferedReader is = null;
        Session sess = null;
        sess = HibernateUtils.getTestSession();
        is = new BufferedReader(new FileReader((File)dataFiles.get(APP_DSSP)));
        String temp = "";
        boolean startParsing = false;
        int num = 0;
        Map residueTranslators = getResidueTranslators(structId);
        HashMap ss = new HashMap();
        while ((temp = is.readLine()) != null) {
            // A blank residue-number field in columns 5 to 10 marks a line with no residue, which
            // is skipped even after the header.
            String resNum = temp.substring(5, 10).trim();
            // The header check runs after this branch, so the header line itself is never parsed
            // as data.
            if (!startParsing || resNum.length() == 0) {

            } else {
                DSSP d = new DSSP();
                num++;
                int len = temp.length();

                // lines that are not 136 characters wide have their later columns shifted
                int offset = 0;
                // A 137-character line gives offset 1, so for example solvent accessibility is
                // read from columns 35 to 39 instead of 34 to 38.
                if (len != 136) {
                    offset = len - 136;
                }

                d.setStruct_id(structId);
                d.setAuthResidueNum(Integer.decode(resNum));
                d.setInsertionCode(temp.substring(10, 11).trim());
                String chainId = temp.substring(11, 12).trim();
                // A blank chain column becomes "_", and that key is used for the translator
                // lookup, the secondary-structure map and the VSequence query.
                chainId = chainId.equals("") ? "_" : chainId;
                d.setAuthChainId(chainId);

                // When the chain or residue has no translator entry, the CIF chain and residue
                // number are left unset and the row is still saved.
                Map chainMap = (Map)residueTranslators.get(chainId);
                if (chainMap != null) {
                    ResidueTranslator rt =
                            (ResidueTranslator)chainMap.
                            get(resNum + d.getInsertionCode());
                    if (rt != null) {
                        d.setChainId(rt.getComp_id().getCifChainId());
                        d.setResidueNum(rt.getComp_id().getCifSeqId());
                    }

                }
                d.setAminoAcidCode(temp.substring(13, 14).trim());
                // The letter is not trimmed, so a blank structure state stays a space and each
                // chain string keeps one character per residue, for example H, H, blank, E giving
                // "HH E".
                String secStr = temp.substring(16, 17);
                d.setSecondaryStructure(secStr);
                StringBuffer sb = (StringBuffer)ss.get(chainId);
                if (sb == null) {
                    sb = new StringBuffer(secStr);
                    ss.put(chainId, sb);
                } else {
                    sb.append(secStr);
                }

                d.setTurnsHelix3(temp.substring(18, 19).trim());
                d.setTurnsHelix4(temp.substring(19, 20).trim());
                d.setTurnsHelix5(temp.substring(20, 21).trim());
                d.setGeometricalBend(temp.substring(21, 22).trim());
                d.setChirality(temp.substring(22, 23).trim());
                d.setBetaBridgeLabel1(temp.substring(23, 24).trim());
                d.setBetaBridgeLabel2(temp.substring(24, 25).trim());

                // On shifted lines the boundary between the two beta bridge
                // partner numbers moves one column to the right.
                int sc1 = 0;
                // With offset 1 and a blank column 30, sc1 is 1, so partner 1 is read from columns
                // 25 to 30 and partner 2 from 30 to 34.
                if (offset != 0 && (temp.substring(30,31).trim().length() == 0 ||
                    offset == 2)){
                    sc1 = 1;
                }

                // Integer.decode and Double.valueOf throw on malformed text, which ends parseDssp
                // before the Kabsch-Sander step.
                d.setBetaBridgePartnerResNum1(Integer.decode(temp.substring(25, 29 + sc1).
                                                             trim()));
                d.setBetaBridgePartnerResNum2(Integer.decode(temp.substring(29 + sc1, 33 + offset).
                                                             trim()));
                d.setBetaSheetLabel(temp.substring(33 + offset, 34 + offset).trim());
                d.setSolventAccessibility(Integer.decode(temp.substring(34 + offset, 38 + offset).
                                                         trim()));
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
                try {
                    // A failed save is handed to the session error handler and the loop continues
                    // with the next line.
                    sess.save(d);
                } catch (Exception e1) {

                    HibernateUtils.HandleHibernateException(sess, e1);
                }
            }
            // Checked on every line, so parsing starts on the line after the first header found.
            int loc = temp.indexOf("Y-CA   Z-CA");
            if (loc != -1) {
                startParsing = true;
            }
        }

        try {
            // Each chain's collected string is stored on the VSequence with the same structure id
            // and original chain id.
            Iterator ksi = ss.keySet().iterator();
            while (ksi.hasNext()) {
                String chainId = (String)ksi.next();
                String ks = ss.get(chainId).toString();
                try {
                    ListIterator li =
                            sess.createQuery(
                                    "from org.obnomex.derived.VSequence as v where v.structureId = :structId" +
                                    " and v.origChainId = :chainId")
                                    .setString("structId", structId)
                                    .setString("chainId", chainId)
                                    .list().listIterator();
                    // Only the first matching VSequence is updated; with no match nothing changes.
                    if (li.hasNext()) {
                        VSequence vs = (VSequence)li.next();
                        vs.setKabschSander(ks);
                        sess.save(vs);
                    }
                } catch (RuntimeException e4) {
                    System.err.println("There is no entry in V_SEQUENCE for Struct id " +
                                       structId + " and Chain id " +
                                       chainId);
                }
            }
            // The flush must come before the commit on the raw connection, or the saved DSSP rows
            // and updated VSequence rows would not reach it.
            sess.flush();
            sess.connection().commit();
            sess.close();
        } catch (HibernateException e1) {
            HibernateUtils.HandleHibernateException(sess, e1);
        } catch (SQLException e2) {
            HibernateUtils.HandleHibernateException(sess, e2);
        } catch (Exception e3) {
            HibernateUtils.HandleHibernateException(sess, e3);
        }
        sess = null;
        is.close();
        is = null;
    }

    /**
     * Standard output lines of every DP run for the current structure, shared between runDp and
     * parseDpData.
     */
    private List dpData = null;

    /**
     * Runs DP once per chain in the temp directory, passing the DSSP file and a name built from
     * the structure id and upper-cased chain, for example "-pdbname 4HHBA". Every output line is
     * appended to dpData, and afterwards a temp file named like 4HHBA.pdb is deleted.
     */
    private void runDp(String structId) {
        String dpCmd = null;
        Process p = null;
        Runtime rt = null;
        Iterator chainsIt = null;
        String dpExecPath = null;
        String line = null;
        String chain = null;
        int linecount = 0;
        BufferedReader br = null;

        if (!appExists(APP_DP)) {
            return;
        }

        rt = Runtime.getRuntime();
        chainsIt = chains.iterator();
        dpExecPath = ((File)apps.get(APP_DP)).getAbsolutePath();
        if (dpData == null) {
            dpData = new ArrayList();
        }

        while (chainsIt.hasNext()) {
            chain = ((String)chainsIt.next()).toUpperCase();
            dpCmd =
                    dpExecPath + " -dsspfile " + ((File)dataFiles.get(APP_DSSP)).getAbsolutePath() +
                    " -pdbpath " + localTempPath + " -pdbname " + structId + chain;
            try {
                System.err.println("executing " + dpCmd + " in working directory " +
                                   localTempPath + " on chain " + chain +
                                   " from " + structId);
                p = rt.exec(dpCmd, null, localTempDirHandle);
            } catch (IOException e) {
                e.printStackTrace();
                // If the process cannot be started, that chain is skipped and the others still
                // run.
                continue;
            }

            try {
                br =
                        new BufferedReader(new InputStreamReader(p.getInputStream()));
                // Reading standard output to its end waits for each DP run's output before the
                // next chain starts.
                while ((line = br.readLine()) != null) {
                    dpData.add(line);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                    br = null;
                }
            }

            new File(localTempPath + structId + chain + ".pdb").delete();
        }
    }

    /**
     * Turns each tab-separated DP line into fragments: field 0 holds a name whose characters after
     * the fourth give the chain, field 2 the domain count and field 3 the boundaries. Lines with
     * fewer than three fields are skipped.
     */
    private List parseDpData(String structId) {
        if (!appExists(APP_DP)) {
            return new ArrayList();
        }

        List result = null;

        String lineOfData = null;
        String[] itemsOnLine = null;
        Iterator dpDataIt = null;
        String chainId = null;
        String domainId = null;
        int numDomains = 0;
        String[] domains = null;
        int numFragments = 0;
        String[] fragmentBoundaries = null;
        DomainFragmentMaker dfm = null;

        dpDataIt = dpData.iterator();
        result = new ArrayList();
        while (dpDataIt.hasNext()) {
            lineOfData = (String)dpDataIt.next();
            itemsOnLine = lineOfData.split("\t");
            if (itemsOnLine.length < 3) {
                continue;
            }
            if ((itemsOnLine[0].length() > 4)) {
                //get the chainId from the name, or '_' if there is none.
                if (itemsOnLine[0].substring(4).equals(itemsOnLine[0].substring(4).toLowerCase()) &&
                    !itemsOnLine[0].substring(4).matches("\\w")) {
                    chainId = itemsOnLine[0].substring(4) + "_";
                } else {
                    chainId = itemsOnLine[0].substring(4).toUpperCase();
                }
            } else {
                chainId = "_";
            }

            try {
                // numDomains is declared outside the loop, so when field 2 is not a number the
                // count from the previous line is used, or 0 on the first line.
                numDomains = Integer.parseInt(itemsOnLine[2]);
            } catch (NumberFormatException nfe) {

                System.err.println("Can't convert " + itemsOnLine[2] +
                                   " into an integer (nunDomains)");
                nfe.printStackTrace();
            }

            try {
                //pull out domain boundaries and loop through them to get the fragments
                domains = itemsOnLine[3].substring(1).split(" ");
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                //no domain boundaries on this line
                numFragments = 1;
                domains = null;
            }
            for (int i = 0; i < numDomains; i++) {
                domainId = Integer.toString(i);
                dfm =
                        new DomainFragmentMaker(structId, domainId, structId + chainId + domainId,
                                                APP_DP, "stellaversion_new");
                try {
                    fragmentBoundaries =
                            domains[i].substring(1, domains[i].length() - 1).split(";");
                } catch (NullPointerException npe) {
                    fragmentBoundaries = new String[] { "_-_" };
                }
                int currentFragment = 0;
                for (int j = 0; j < fragmentBoundaries.length; j++) {
                    String[] bounds = fragmentBoundaries[j].split("-");
                    dfm.addDomainFragment(chainId, bounds[0], bounds[1]);
                }
                result.addAll(dfm.getDomainFragments());
            }
        }
        return result;
    }

    /**
     * Runs PDP once per chain with the fixed cut-off arguments, every run writing to the same
     * path, the structure file with ".pdp" appended, through -dr.
     */
    private void runPdp(String structId) {
        if (!appExists(APP_PDP)) {
            return;
        }

        String pdpOutput =
            pdbFile.getAbsolutePath() + "." + LoadLocalDomainFragments.APP_PDP;
        dataFiles.put(APP_PDP, new File(pdpOutput));
        String pdpCmd = null;
        Iterator chainsIt = chains.iterator();
        String pdpExecPath = ((File)apps.get(APP_PDP)).getAbsolutePath();

        while (chainsIt.hasNext()) {
            pdpCmd =
                    pdpExecPath + " " + pdbFile.getAbsolutePath() + " " + ((String)chainsIt.next()).toUpperCase() +
                    " " + APP_PDP_ARGS + " -dr " + pdpOutput;
            DeployHelper.runAcmd(pdpCmd, localDirHandle, 60,
                                 null).getExitValue();
        }
    }

    /**
     * Parses the PDP results file. Each " - " is first turned into "--" so a spaced range stays
     * one token. A line with more than two tokens gives one domain; a line of at most two tokens
     * ending in "0" gives one domain with "_" bounds for that chain. Other lines are ignored.
     */
    private List parsePdpFile(String structId) {
        if (!appExists(APP_PDP)) {
            return Collections.EMPTY_LIST;
        }

        String filename = null;
        List result = null;
        BufferedReader br = null;
        String line = null;
        String item = null;
        StringTokenizer st = null;
        String[] range = null;
        int numFrags = 0;
        DomainFragmentMaker dfm = null;

        filename = ((File)dataFiles.get(APP_PDP)).getAbsolutePath();

        if (filename == null) {
            System.err.println("No datafile specified for pdp");
            return null;
        }
        try {
            br =
                    new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return new ArrayList();
        }
        result = new ArrayList();
        try {
            String domainId = null;
            String chainId = null;
            //if multiple domains, they are on multiple lines!
            while ((line = br.readLine()) != null) {
                st = new StringTokenizer(line.replaceAll(" - ", "--"));
                dfm = null;
                if (st.countTokens() > 2) {
                    //continuing multi-domain structure
                    item = st.nextToken();
                    // The last character of the first token is the domain id and the one before it
                    // the chain, so a token ending "A1" gives chain "A", domain "1".
                    domainId = item.substring(item.length() - 1, item.length());
                    chainId = item.substring(item.length() - 2, item.length() - 1);
                    dfm =
                            new DomainFragmentMaker(structId, domainId, structId + chainId + domainId,
                                                    APP_PDP, "20050217");
                    // The second token is skipped and the third is the fragment count; each
                    // following token is a range such as "10--50", split into "10" and "50".
                    item = st.nextToken();
                    item = st.nextToken();
                    try {
                        numFrags = Integer.parseInt(item);
                    } catch (NumberFormatException e2) {
                        System.out.println("Coudn't make int from " +
                                           item);
                        // An unreadable count means no fragments are added for that line.
                        numFrags = 0;
                    }
                    for (int i = 0; i < numFrags; i++) {
                        item = st.nextToken();
                        range = item.split("--");
                        dfm.addDomainFragment(chainId, range[0], range[1]);
                    }
                } else if (line.endsWith("0")) {
                    //complete structure treated as one domain
                    item = st.nextToken();
                    domainId = "_";
                    // In the one-domain form the chain is the last character of the first token
                    // and both bounds are "_".
                    chainId = item.substring(item.length() - 1, item.length());
                    dfm =
                            new DomainFragmentMaker(structId, domainId, structId + chainId + domainId,
                                                    APP_PDP, "20050217");
                    /* there is only one domain here! */
                    numFrags = 1;
                    dfm.addDomainFragment(chainId, "_", "_");
                }
                List l = (dfm == null) ? null : dfm.getDomainFragments();
                if (l != null) {
                    result.addAll(l);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Starts PUU in the temp directory, writes the four lines per chain described above to its
     * standard input, closes it, then reads its output to the end before destroying the process.
     * Old PUU files are deleted first so that the domains file read later comes from this run.
     */
    private void runPuu(String structId) {
        if (!appExists(APP_PUU)) {
            return;
        }

        Runtime rt = null;
        Process p = null;
        BufferedReader fromProc = null;
        String fromProcLine = null;
        BufferedWriter toProc = null;
        String toProcLine = null;
        String puuCmd = ((File)apps.get(APP_PUU)).getAbsolutePath();

        rt = Runtime.getRuntime();
        try {
            deletePuuFiles();
            System.err.println("executing " + puuCmd +
                               " in working directory " +
                               localTempPath + " on " + chains.size() +
                               " chains from " + structId);
            p = rt.exec(puuCmd, null, localTempDirHandle);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        toProc =
                new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
        try {
            for (int i = 0; i < chains.size(); i++) {
                //input 1: the pdb chain
                toProc.write(structId + ((String)chains.get(i)));
                toProc.newLine();
                //input 2: .pdb filename
                toProc.write(pdbFile.getAbsolutePath());
                toProc.newLine();
                //input 3: secondary structure definition file
                toProc.write(
                        ((File)dataFiles.get(APP_DSSP)).getAbsolutePath());
                toProc.newLine();
                //input 4: domain result file
                toProc.write(pdbFile.getAbsolutePath() + "." +
                             LoadLocalDomainFragments.APP_PUU);
                toProc.newLine();
            }
            toProc.flush();
            // Closing the writer ends PUU's input; this happens after every chain's four lines are
            // written.
            toProc.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Recording this path lets deleteDataFiles remove it, while parsePuuFile reads the fixed
        // puuDomainsFile in the temp directory.
        dataFiles.put(APP_PUU,
                      new File(pdbFile.getAbsolutePath() + "." + APP_PUU));

        // Output is drained to its end before destroy, so the process is only killed after it has
        // closed its output.
        int outputLineCount = getCurrentStdinLinecount(p, false);
        System.out
        .println("There were " + outputLineCount + " lines of output from " + APP_PUU + " for this structure.");
        p.destroy();
        System.err.println("Successfully killed process.");
    }

    /**
     * Reads the process's output stream until end of stream and returns the number of lines,
     * echoing them when toStdout is true; an IOException gives -1.
     */
    private int getCurrentStdinLinecount(Process p, boolean toStdout) {
        String line = null;
        int linecount = 0;
        BufferedReader br = null;
        try {
            br =
                    new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = br.readLine()) != null) {
                if (toStdout) {
                    System.out.println(line);
                }
                linecount++;
            }
            return linecount;
        } catch (IOException e1) {
            e1.printStackTrace();
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
                br = null;
            }
        }
        return -1;
    }

    private List parsePuuFile(String structId, List loadResultList) {
        if (!appExists(APP_PUU)) {
            return new ArrayList();
        }

        List result = null;
        String file = null;
        String newline = System.getProperty("line.separator");
        String[] perChain = null;
        String[] lines = null;
        BufferedReader br = null;
        StringBuffer sb = null;
        int numberOfDomains = 0;
        int fragmentCount = 0;
        int chainCounter = 0;
        DomainFragmentMaker dfm = null;
        String chainId = null;
        String domainId = null;
        String domainName = null;
        String methodStart = null;
        String methodEnd = null;
        List ppuList = null;
        PuuProteinDomain ppu = null;
        String puuClass = null;
        String puuShape = null;
        Integer puuLength = null;

        try {
            String line = null;
            sb = new StringBuffer();
            br =
                    new BufferedReader(new InputStreamReader(new FileInputStream(puuDomainsFile)));
            while ((line = br.readLine()) != null) {
                sb.append(line + newline);
            }
            file = sb.toString();
            sb = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        result = new ArrayList();
        // If the file could not be read, file stays null and no fragments or PUU domains are
        // produced.
        if (file == null) {
            System.out.println("Got null string when slurping " +
                               APP_PUU_DOMAINS_FN + ".");
            return result;
        }
        ppuList = new ArrayList();
        perChain = file.split(newline + "//" + newline);

        for (int i = 0; i < perChain.length; i++) {
            //check that we are looking at data about a peptide chain
            if (perChain[i].startsWith("PDBID")) {
                lines = perChain[i].split(newline);
                // chainCounter advances once per PDBID block, so blocks are matched to chains in
                // the order runPuu wrote them.
                chainId = (String)chains.get(chainCounter++);
                if (!lines[0].endsWith(structId)) {
                    System.err.println("PDB id of file doesn't match the one being loaded into database.");
                    System.err.println(lines[0] + structId);
                }
                if (!lines[2].endsWith(chainId)) {
                    System.err.println("Chain of entry in file doesn't match that from chains ArrayList.\n\tThat's interesting because we used the ArrayList to make the file...");
                }
                for (int j = 5; j < lines.length; j++) {
                    domainId = lines[j].substring(2, 3);
                    methodStart = lines[j].substring(66, 70).trim();
                    methodEnd = lines[j].substring(75, 79).trim();
                    //a space in the domain column means no domain-level info on this line,
                    //so just add the boundaries
                    if (!domainId.equals(" ")) {
                        // Starting a new domain first flushes the previous domain's fragments into
                        // the result; the last domain is flushed after the loop.
                        if (dfm != null) {
                            result.addAll(dfm.getDomainFragments());
                        }
                        puuClass = lines[j].substring(6, 18).trim();
                        puuShape = lines[j].substring(18, 30).trim();
                        try {
                            // puuLength is declared outside the loop, so an unreadable length
                            // leaves the value from the previous domain on the new one.
                            puuLength =
                                    new Integer(lines[j].substring(30, 34).trim());
                        } catch (Exception e) {
                            System.out.println("Couldn't convert " + lines[j].substring(30, 34).trim() + " to an integer");
                        }
                        domainName = structId + chainId + domainId;
                        dfm =
                                new DomainFragmentMaker(structId, domainId, domainName, APP_PUU, "2.1");
                        ppu = new PuuProteinDomain(domainName);
                        ppu.setStructId(structId);
                        ppu.setPdbChainId(chainId);
                        ppu.setPuuClass(puuClass);
                        ppu.setPuuShape(puuShape);
                        ppu.setDomainLength(puuLength);

                        ppuList.add(ppu);
                    }
                    try {
                        dfm.addDomainFragment(chainId, methodStart,
                                              methodEnd);
                    } catch (NullPointerException npe) {
                        System.out.println("Tried to add domain fragment to null domainFragmentMaker");
                        npe.printStackTrace();
                    }
                }
            }
        }
        try {
            // When no domain line was seen, dfm is null and the resulting exception is reported as
            // no PUU predictions.
            result.addAll(dfm.getDomainFragments());
        } catch (NullPointerException e) {
            System.out.println("No puu predictions for " + structId);
        }
        // PUU domain metadata is saved in its own transaction, separate from the fragments that
        // perStructureLoad inserts later.
        addPuuDomainsToDatabase(ppuList, loadResultList);

        deletePuuFiles();
        return result;
    }

    /**
     * Saves every PuuProteinDomain in one transaction. A HibernateException from a single save is
     * counted as a duplicate and the loop goes on; any other failure, including at commit, rolls
     * back all of them and reports to the load result list.
     */
    private void addPuuDomainsToDatabase(List l, List loadResultList) {

        LoadResultHelper lrh = null;
        Session sess = null;
        Transaction tx = null;
        PuuProteinDomain ppu = null;
        Iterator i = l.iterator();
        int domCount = 0;
        int duplicateKeys = 0;
        lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");

        try {
            sess = HibernateUtils.getSession();
            tx = sess.beginTransaction();
            while (i.hasNext()) {
                ppu = (PuuProteinDomain)i.next();
                try {
                    sess.save(ppu);
                    domCount++;
                } catch (HibernateException he) {
                    System.out.println("Duplicate key " + ppu.getPuuDomainName());
                    duplicateKeys++;
                }
            }
            tx.commit();
            sess.close();
        } catch (Exception e3) {
            if (tx != null) {
                tx.rollback();
            }
            HibernateUtils.HandleHibernateException(sess, e3);
            lrh.failed(e3, "Couldn't flush or close hibernate session.");
        }
    }

    /**
     * Each file is deleted only if the path is set and exists, so calling this before
     * establishPaths or twice does nothing.
     */
    private void deletePuuFiles() {
        if (puuSubunitsFile != null && puuSubunitsFile.exists()) {
            puuSubunitsFile.delete();
        }
        if (puuUnitsFile != null && puuUnitsFile.exists()) {
            puuUnitsFile.delete();
        }
        if (puuDomainsFile != null && puuDomainsFile.exists()) {
            puuDomainsFile.delete();
        }
    }

    /**
     * Deletes every output file recorded for the apps; the map entries stay and are overwritten
     * when the next structure runs.
     */
    private void deleteDataFiles() {
        File info = null;
        for (int i = 0; i < APP_NAME_ARRAY.length; i++) {
            info = (File)dataFiles.get(APP_NAME_ARRAY[i]);
            if (info != null && info.exists()) {
                info.delete();
                info = null;
            }
        }
        dpData = null;
    }

    /**
     * pdbFile is set to null only when a file was deleted.
     */
    private void deletePdbFile() {
        if (pdbFile != null && pdbFile.exists()) {
            pdbFile.delete();
            pdbFile = null;
        }
    }

    /**
     * Saves fragments in one transaction with the same rules as addPuuDomainsToDatabase: a
     * HibernateException from one save is counted as a duplicate key and skipped, while any other
     * failure rolls back the whole batch.
     */
    public static void insertFragmentsIntoDatabase(List frags, List loadResultList) {

        LoadResultHelper lrh = null;
        Session sess = null;
        Transaction tx = null;
        DomainFragment df = null;
        Iterator i = frags.iterator();
        int fragCount = 0;
        int duplicateKeys = 0;
        lrh = new LoadResultHelper(LoadLocalDomainFragments.class, loadResultList, "postLoad");

        try {
            sess = HibernateUtils.getSession();
            tx = sess.beginTransaction();
            while (i.hasNext()) {
                df = (DomainFragment)i.next();
                try {
                    sess.save(df);
                    fragCount++;
                } catch (HibernateException he) {
                    System.out.println("Duplicate key " + df.getComp_key().toString());
                    duplicateKeys++;
                }
            }
            tx.commit();
            sess.close();
        } catch (Exception e3) {
            if (tx != null) {
                tx.rollback();
            }
            System.err.println("Couldn't flush or close hibernate session.");
            HibernateUtils.HandleHibernateException(sess, e3);
            lrh.failed(e3, "Couldn't flush or close hibernate session.");
        }
    }
    //app name -> executable File
    private static HashMap apps = null;
    //app name -> output data File
    private static HashMap dataFiles = null;

    /**
     * For each app, builds the executable path from localPath, the app name and the platform
     * suffix, for example localPath + "puuLinux386". If it is missing, the zip with that name plus
     * ".zip" is fetched from the remote server, port and path; a second check reports apps that
     * are still missing. dataFiles is reset to null entries.
     */
    private static void deployApps() {
        String fn = null;
        apps = new HashMap();
        dataFiles = new HashMap();
        for (int i = 0; i < APP_NAME_ARRAY.length; i++) {
            fn =
                    APP_NAME_ARRAY[i] + LoadLocalDomainFragments.operatingSystem;
            apps.put(APP_NAME_ARRAY[i], new File(localPath + fn));
            dataFiles.put(APP_NAME_ARRAY[i], null);
            if (!appExists(APP_NAME_ARRAY[i])) {
                DeployHelper.deployZip(localPath, remoteServer,
                                       remotePort, remotePath, fn + ".zip");
            }
            if (!appExists(APP_NAME_ARRAY[i])) {
                System.err.println("Could not deploy " +
                                   APP_NAME_ARRAY[i]);
            }
        }
    }

    /**
     * Requires apps to have been filled by deployApps.
     */
    private static boolean appExists(String name) {
        if (((File)apps.get(name)).exists()) {
            return true;
        } else {
            return false;
        }
    }

    private static String operatingSystem = OS_UNKNOWN_OR_UNSUPPORTED;

    /**
     * Sets the platform only while it is still unknown. Mac OS X maps to DarwinPPC regardless of
     * architecture; a name containing "windows" or "nt" maps to Win32; Linux maps to Linux386 only
     * for the listed architectures. For example "Linux" on "amd64" gives Linux386, so DSSP is run
     * as "dsspLinux386".
     */
    private static void getOs() {
        if (LoadLocalDomainFragments.operatingSystem == LoadLocalDomainFragments.OS_UNKNOWN_OR_UNSUPPORTED) {
            String os = System.getProperty("os.name").toLowerCase();
            if (os.indexOf("mac os x") > -1) {
                LoadLocalDomainFragments.operatingSystem = LoadLocalDomainFragments.OS_DARWIN_PPC;
            } else if (os.indexOf("windows") > -1 ||
                       os.indexOf("nt") > -1) {
                LoadLocalDomainFragments.operatingSystem = LoadLocalDomainFragments.OS_WINDOWS_386;
            } else if (os.indexOf("linux") > -1 &&
                       (System.getProperty("os.arch").equals("i386") || 
                        System.getProperty("os.arch").equals("i686") || 
                        System.getProperty("os.arch").equals("amd64") || 
                        System.getProperty("os.arch").equals("x86_64") ||
                        System.getProperty("os.arch").equals("aarch64"))) {
                        
                LoadLocalDomainFragments.operatingSystem = LoadLocalDomainFragments.OS_LINUX_386;
            } else {
                LoadLocalDomainFragments.operatingSystem = LoadLocalDomainFragments.OS_UNKNOWN_OR_UNSUPPORTED;
            }
        }
    }

    /**
     * Besides answering, prints the platform name whenever it is unsupported.
     */
    private static boolean osSupported() {
        if (LoadLocalDomainFragments.operatingSystem !=
            LoadLocalDomainFragments.OS_UNKNOWN_OR_UNSUPPORTED) {
            return true;
        }
        System.out.println("No executables available for operating system " +
                           System.getProperty("os.name"));
        return false;
    }

    /**
     * These static paths are set once by establishPaths and shared by every instance.
     */
    private static String localTempPath = null;
    private static File localTempDirHandle = null;
    private static String localPath = null;
    private static File localDirHandle = null;
    private static String remoteServer = null;
    /**
     * Defaults to 21 and is replaced only when pdbinaboxFtpPort is present and parses as an
     * integer.
     */
    private static int remotePort = 21;
    private static String remotePath = null;
    private static File pdpResultsFile = null;
    private static File puuDomainsFile = null;
    private static File puuUnitsFile = null;
    private static File puuSubunitsFile = null;

    /**
     * Fills the static paths only while localDirHandle is null, so the first instance in a JVM
     * sets them and later ones print a warning.
     */
    private static void establishPaths() {
        if (localDirHandle == null) {
            localPath = PdbProperties.get("pdbOsDependent");
            // A missing trailing separator is added before the relative part, so "/opt/pdb"
            // becomes "/opt/pdb/" + "algorithmicDomainAssignmentSoftware/".
            if (!localPath.endsWith(File.separator)) {
                localPath = localPath + File.separator;
            }
            localPath = localPath + RELATIVE_PATH_TO_EXECUTABLES;
            localDirHandle = new File(localPath);
            if (!localDirHandle.exists()) {
                // mkdir creates only the last directory level, so the parent from pdbOsDependent
                // must already exist.
                localDirHandle.mkdir();
            }

            remoteServer = PdbProperties.get("pdbinaboxFtpServer");
            String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
            if (pdbinaboxPort != null) {
                try {
                    remotePort = Integer.parseInt(pdbinaboxPort);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            remotePath = RELATIVE_PATH_TO_EXECUTABLES;

            // The JVM temp directory holds the structure file, the DSSP, PDP and PUU outputs and
            // the working directory of DP and PUU.
            localTempPath = System.getProperty("java.io.tmpdir");
            if (!localTempPath.endsWith(File.separator)) {
                localTempPath = localTempPath + File.separator;
            }
            localTempDirHandle = new File(localTempPath);

            pdpResultsFile = new File(localPath + APP_PDP_RESULTS_FN);
            puuDomainsFile = new File(localTempPath + APP_PUU_DOMAINS_FN);
            puuUnitsFile = new File(localTempPath + APP_PUU_UNITS_FN);
            puuSubunitsFile =
                    new File(localTempPath + APP_PUU_SUBUNITS_FN);

        } else {
            System.err.println("There may be >1 instance of this loader running.");
        }
    }

    /**
     * Nothing is done for missing loads; postDatabaseLoad is the method here that finds and
     * processes unloaded structures.
     */
    @Override
    public void loadMissing(List loadResultList) {
    }
}
