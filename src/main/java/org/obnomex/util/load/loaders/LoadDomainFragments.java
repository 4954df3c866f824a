/*
 * Loads domain fragment rows from two classification sources after the main database load: the
 * CATH domain description file and the SCOP classification file, each fetched as a static external
 * resource. postDatabaseLoad stores the shared result list, then parses the CATH file and then the
 * SCOP file, handing each domain's fragments to DomainFragmentMaker for insertion. A third parser
 * reads the DALI table and saves DomainFragment objects directly through a Hibernate session.
 * isLoadNeeded compares the methodVersion stored for SCOP and CATH rows with the version
 * constants, and postDatabaseUnload deletes those rows again.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.DomainFragment;
import org.obnomex.derived.DomainFragmentPK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.DomainFragmentMaker;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
 * This class will download domain fragment data from ftp sites for CATH and
 * SCOP. The data will be converted into DomainFragmentPK objects and inserted
 * into the domain_fragment table of the database.
 */
public class LoadDomainFragments extends AbstractLoader
                                 implements PostLoader {

    private static final String CATH_SERVER = "ftp.biochem.ucl.ac.uk";

    private static final String CATH_PATH = "/pub/cathdata/v3.1.0/";

    /**
     * Stored as methodVersion on every CATH row and compared by isDataLatestVersion, so changing
     * it makes the next run reload.
     */
    private static final String CATH_VERSION = "v3.1.0";

    /**
     * The file name is derived from the version, so a new CATH_VERSION also changes which resource
     * is fetched and read.
     */
    private static final String CATH_FILE = "CathDomainDescriptionFile."
            + CATH_VERSION;

    private static final String SCOP_SERVER = "scop.mrc-lmb.cam.ac.uk/";

    private static final String SCOP_PATH = "scop/parse/";

    private static final String SCOP_VERSION = "1.71";

    /**
     * Built from SCOP_VERSION, so the downloaded file name and the stored methodVersion stay in
     * step.
     */
    private static final String SCOP_FILE = "dir.cla.scop.txt_" + SCOP_VERSION;

    public void loadMissing(List loadResultList) { }

    /**
     * Passed as the port of the SCOP HTTP resource.
     */
    private static final Integer SCOP_PORT = new Integer(80);

    private static final String DALI_SERVER = "www.bioinfo.biocenter.helsinki.fi";

    private static final String DALI_PATH = "/dali/";

    /**
     * Written as methodVersion on each DALI row; isDataLatestVersion does not check it.
     */
    private static final String DALI_VERSION = "20040624";

    private static final String DALI_FILE = "TABLE2";

    /**
     * Port for the DALI server; no resource built in getRequiredExternalResourcesList uses it.
     */
    private static final Integer DALI_PORT = new Integer(8080);

    public static void main (String[] args) {

        // For testing, force the load to run for the ids passed to runLoad
        PdbProperties.set("forceLoadDomainFragmentsToRun", "true");
        // A sorted set of structure ids; here it holds the single id 4HHB.
        SortedSet ids = new TreeSet();

        ids.add("4HHB");
        LoadDomainFragments me = new LoadDomainFragments();
        me.runLoad(ids);
    }

    /**
     * @see org.obnomex.util.load.AbstractLoader#getRequiredExternalResourcesList()
     */
    public List getRequiredExternalResourcesList () {
        // Lists the CATH file over anonymous FTP and the SCOP file over HTTP; the DALI file is not
        // part of this list.
        List answer = new ArrayList();
        RequiredHttpExternalResource rher = null;
        RequiredFtpExternalResource rfer = null;

        //  Get the CATH domain description file
        rfer = new RequiredFtpExternalResource(getClass(),
                                               CATH_FILE, 
                                               CATH_SERVER, 
                                               "anonymous",
                                               "anonymous@loader.example", 
                                               CATH_PATH + CATH_FILE,
                                               CATH_FILE,
                                               false);
        // Marks the download as static, so it is treated as a fixed file for this version.
        rfer.setFileIsStatic(true);
        answer.add(rfer);

        // No user or password is given, so the SCOP file is fetched without credentials on
        // SCOP_PORT.
        rher = new RequiredHttpExternalResource(getClass(),
                                                SCOP_FILE,
                                                SCOP_SERVER,
                                                null,
                                                null, 
                                                SCOP_PATH + SCOP_FILE,
                                                SCOP_FILE,
                                                 SCOP_PORT);
        rher.setFileIsStatic(true);
        answer.add(rher);

        return answer;

    }

    /* (non-Javadoc)
     * @see org.obnomex.util.load.AbstractLoader#getLoadedIds()
     */
    public SortedSet getLoadedIds () {
        // Stays null if the query throws, because the exception is only logged.
        SortedSet ans = null;
        try {
            // Only SCOP rows count as loaded, so ids that have only CATH fragments are not
            // reported here.
            ans = QueryLookupValues
                  .lookup("select distinct struct_id from domain_fragment "
                          + "where prediction_method = 'SCOP' order by struct_id");
        } catch (Exception e) {
            PdbLogger.ignoringError(e);
            e.printStackTrace();
        }
        return ans;
    }
    
    /**
     * @see org.obnomex.util.load.AbstractLoader#isLoadNeeded()
     */
    public boolean isLoadNeeded () {

        // Skips the load only when both stored versions match and the force property is exactly
        // "true"-free; any other value, or a missing property, leaves the version check in charge.
        if (isDataLatestVersion()
                && !"true".equals(PdbProperties
                        .get("forceLoadDomainFragmentsToRun"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @see org.obnomex.util.load.PostLoader#postDatabaseLoad
     */
    public synchronized void postDatabaseLoad (List loadResultList) {

        // Every insert made by the CATH and SCOP passes reports into this shared list, so it must
        // be set before they run; the method is synchronized so two callers cannot swap the list
        // mid-load.
        this.loadResultList = loadResultList;
        
        // CATH runs first; a missing CATH file only ends the CATH pass, and SCOP still runs.
        loadCathFragments();
        loadScopFragments();

    }

    /**
     * Returns true only when the single distinct methodVersion for SCOP equals SCOP_VERSION and
     * the one for CATH equals CATH_VERSION; empty tables give null and so false.
     */
    private static boolean isDataLatestVersion () {

        // Does Cathv3.1.0 exist && Scop1.71 exist? 
        String query = "select distinct df.methodVersion from DomainFragment df " +
        "where df.id.predictionMethod = :predictionMethod";
        Session sess = null;
        try {
            // The session is closed and cleared before the comparison, so a later exception
            // handler never sees an already-closed session.
            sess = HibernateUtils.getSession();
            String dbScop = (String)sess.createQuery(query)
                                        .setString("predictionMethod", "SCOP")
                                        .uniqueResult();
            String dbCath = (String)sess.createQuery(query)
                                        .setString("predictionMethod", "CATH")
                                        .uniqueResult();
            sess.close();
            sess = null;
            
            // Either source being out of date, e.g. CATH stored as an older version while SCOP
            // matches, makes the whole loader rerun.
            if (!SCOP_VERSION.equals(dbScop) || !CATH_VERSION.equals(dbCath)) { 
                return false; 
            }
    
            return true;

        } catch (Exception e) {
            HibernateUtils.HandleHibernateException(sess, e);
        }
        
        // Reached only after a query failure, which counts as "not latest" and so forces a load.
        return false;
    }
    
    public void postDatabaseUnload (List loadResultList) {
        // Deletes rows by prediction_method, removing SCOP and CATH fragments for every structure;
        // DALI and dp rows are left alone.
        loadResultList.add(DataLoaderUtil.clearRowsWhereFieldHasStringValue(getClass(),
                                                                            "domain_fragment",
                                                                            "prediction_method",
                                                                            "SCOP"));
        loadResultList.add(DataLoaderUtil.clearRowsWhereFieldHasStringValue(getClass(),
                                                                            "domain_fragment",
                                                                            "prediction_method",
                                                                            "CATH"));

    }

    /**
     * Reads the CATH file as blocks of tagged lines ending in "//", collecting one domain's name
     * and segment ranges before inserting it.
     */
    protected void loadCathFragments () {

        BufferedReader br = null;
        try {
            // If the resource is missing the exception is printed and the CATH pass ends here.
            br = new BufferedReader(new InputStreamReader(getResource(CATH_FILE).getStream()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        DomainFragmentMaker dfm = null;
        String lineOfData = null;
        int domainCount = 0;
        int nSegments = 0;
        int nSegmentsFound = 0;
        String proteinID = null;
        String chainId = null;
        // Start at length one and are replaced once NSEGMENTS gives the real count.
        String[] start = new String[1];
        String[] stop = new String[1];
        boolean finished = false;

        try {
            // State carried between lines: proteinID, nSegments, nSegmentsFound, the start and
            // stop arrays and finished all describe the block in progress.
            while ((lineOfData = br.readLine()) != null) {
                if (lineOfData.startsWith("DOMAIN    ")) {
                    if (proteinID != null) {
                        System.err
                            .println("This entry appears to have two names");
                    }
                    // The text after the ten-character tag is the domain name, e.g. "DOMAIN
                    // 1abcA01" gives "1abcA01".
                    proteinID = lineOfData.substring(10);

                } else if (lineOfData.startsWith("NSEGMENTS ")) {
                    if (nSegments != 0) {
                        System.err.println("More than one nSegment in entry for "
                                + proteinID);
                    }
                    // A non-numeric count throws NumberFormatException, which ends the whole CATH
                    // pass, not just this block.
                    nSegments = Integer.parseInt(lineOfData.substring(10));
                    start = new String[nSegments];
                    stop = new String[nSegments];

                } else if (lineOfData.startsWith("SRANGE    ")) {
                    // Takes the text between "START=" and "STOP=", so "SRANGE    START=5
                    // STOP=100" gives start "5" and stop "100".
                    start[nSegmentsFound] = lineOfData.substring(
                                lineOfData.indexOf("START=") + 6,
                                lineOfData.indexOf("STOP=")).trim();
                    stop[nSegmentsFound] = lineOfData.substring(
                                lineOfData.indexOf("STOP=") + 5)
                                .trim();
                    nSegmentsFound++;

                } else if (lineOfData.startsWith("//")) {
                    // finished is set only after the last expected SRANGE line, so a block with
                    // fewer ranges than NSEGMENTS is reported and dropped.
                    if (finished) {
                        dfm = new DomainFragmentMaker(
                                proteinID.substring(0, 4).toUpperCase(),
                                    proteinID.substring(5, 7).toUpperCase(),
                                    proteinID, "CATH", CATH_VERSION);
                        for (int i = 0; i < nSegments; i++) {
                            // From "1abcA01" the structure id is "1ABC", the domain id "01" and
                            // the chain "A"; a chain of "0" is stored as "_".
                            chainId = proteinID.substring(4, 5);
                            if (chainId.equals("0")) { 
                                chainId = "_"; 
                            }
                            
                            dfm.addDomainFragment(chainId, start[i], stop[i]);
                        }
                        domainCount++;
                        // Each complete block is inserted immediately, so rows from earlier blocks
                        // remain even if a later line stops the pass.
                        DomainFragmentMaker.insertFragmentsIntoDatabase(getClass(),
                                                                        dfm.getDomainFragments(),
                                                                        loadResultList);
                    } else {
                        System.err
                                .println("Unexpected end of entry "
                                        + proteinID);
                        System.err.println("CATH domain " + proteinID
                                + " not added");
                    }

                    // Resets all per-block state so the next DOMAIN line starts clean.
                    finished = false;
                    nSegmentsFound = 0;
                    nSegments = 0;
                    proteinID = null;
                    start = (String[]) null;
                    stop = (String[]) null;
                }

                // Checked after every line; when two of two ranges have been read, the following
                // "//" line will insert the domain.
                if (nSegments != 0 && nSegmentsFound == nSegments) {
                    finished = true;
                    continue;
                } else if (nSegmentsFound > nSegments) {
                    System.err
                            .println("Found too many segments in "
                                    + proteinID);
                }
            }
        } catch (NumberFormatException e1) {
            // Only the stack trace is printed; no result is added to loadResultList for a CATH
            // failure.
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Load the contents of the DALI file
     */
    protected void loadDaliFragments () {

        // Results are reported under the "postLoad" label in the shared list.
        LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");
        BufferedReader br = null;
        Session sess = null;
        Transaction tx = null;
        
        // Keep a HashMap to know how many instances we've seen of each type of representative 
        // on each unique structId:chainId value
        HashMap repsOnChain = null;
        // Counts are keyed by the second column and only cover consecutive lines for the same
        // structure and chain.
        repsOnChain = new HashMap();
        String prevStructId = null;
        String prevChainId = null;

        try {
           
            br = new BufferedReader(new InputStreamReader(getResource(DALI_FILE).getStream()));
                        
            DomainFragment df = null;
            DomainFragmentPK dfp = null;
            String lineOfData = null;
            String[] itemsOnLine = (String[]) null;
            int fragCount = 0;
            int duplicateKeys = 0;
            int shortLines = 0;
            String daliChainId = null;
            String structId = null;

            // This array will hold the fragment boundaries
            String[] fragmentBoundaries = (String[]) null;

            // Scan over data file, skip lines not in correct format, create
            // protein domain fragment objects and save them one at a time.
            sess = HibernateUtils.getTestSession();
            // All DALI rows go into one transaction committed after the whole file is read.
            tx = sess.beginTransaction();
            
            while ((lineOfData = br.readLine()) != null) {

                // DALI file has data fields separated by tabs, skip
                // lines where this is not the case
                itemsOnLine = lineOfData.split("\t");
                // Lines with fewer than four tab-separated fields are counted as short and
                // skipped.
                if (itemsOnLine.length < 4) {
                    shortLines++;
                    continue;
                }
                
                // From "1tesF1/1-136;139-171;267-499" the structure id is "1TES" and the chain
                // "F".
                structId = itemsOnLine[0].substring(0,4).toUpperCase();
                daliChainId = itemsOnLine[0].substring(4,5).toUpperCase();
                // A "/" in the chain position means the name carries no chain letter, so the blank
                // chain "_" is used.
                if (daliChainId.equals("/")) { 
                    daliChainId = "_"; 
                }
                
                // A change of structure or chain restarts numbering; e.g. three lines for 1TES
                // chain F with second-column values X, X, Y get fragment numbers 1, 2 and 1.
                if (!structId.equals(prevStructId) || !daliChainId.equals(prevChainId)) {
                    // If we're on a different protein chain, we need to reset the counts 
                    // of all rep types we've seen, and set the current value for the current 
                    // rep type to 1
                    repsOnChain.clear();
                    // The first line of a new chain always starts its value at 1.
                    repsOnChain.put(itemsOnLine[1], new Integer(1));
                } else {
                    // We're still on the same chain, so need to increment the counter for this type of rep 
                    if (repsOnChain.containsKey(itemsOnLine[1])) {
                        int count = ((Integer)repsOnChain.get(itemsOnLine[1])).intValue(); 
                        // Same chain and a value already seen, so the fragment number goes up by
                        // one.
                        repsOnChain.put(itemsOnLine[1], new Integer(count+1));
                    } else {
                        // Hasn't seen this one yet
                        repsOnChain.put(itemsOnLine[1], new Integer(1));                        
                    }                    
                }

                // e.g. 1tesF1/1-136;139-171;267-499
                fragmentBoundaries = itemsOnLine[0].substring(itemsOnLine[0].indexOf("/")+1)
                                     .split("-", 2);

                // Create protein domain fragment objects
                dfp = new DomainFragmentPK();
                // These fields form the primary key, so a repeat of structure, chain, value and
                // fragment number fails to save.
                dfp.setPredictionMethod("DALI");
                dfp.setStructId(structId);
                dfp.setMethodChainId(daliChainId);
                dfp.setMethodDomainId(itemsOnLine[1]);
                // Get the fragment number for this fragment type
                dfp.setFragmentNumber((Integer)repsOnChain.get(itemsOnLine[1]));
                
                // For the example name the text after "/" is split only at the first hyphen,
                // giving method start "1" and method end "136;139-171;267-499".
                df = new DomainFragment(dfp);
                df.setMethodVersion(DALI_VERSION);
                df.setDomainName(itemsOnLine[0]);
                // DALI rows are stored with a total fragment count of zero and with boundaries
                // marked as not PDB residue ids.
                df.setTotalFragments(new Integer(0));
                df.setArePdbResidueIds(false);
                df.setMethodStart(fragmentBoundaries[0]);
                df.setMethodEnd(fragmentBoundaries[1]);
                // A failed save is counted as a duplicate key and the loop continues with the same
                // transaction.
                try {
                    sess.save(df);
                    fragCount++;
                } catch (HibernateException e) {
                    // Count duplicate keys silently so we can report at end
                    duplicateKeys++;
                }
                
                prevStructId = structId;
                prevChainId = daliChainId;
            }

            // Clean up
            try {
                br.close();
                // Commits only after the reader closes cleanly; any failure here rolls back and
                // prints, and the success message is still recorded.
                tx.commit();
                sess.close();
            } catch (Exception e) {
                if (tx != null) { tx.rollback(); }
                System.err.println(e);
            }
            lrh.successful("Loaded " + fragCount 
                    + " Protein Domain Fragments in loadDaliFragments(). "
                    + shortLines + " short lines and " + duplicateKeys
                    + " duplicate keys were not added.");
            
        } catch (Exception e) {
            // Any failure while reading or saving rolls back every DALI row and records a warning
            // in place of a success.
            if (tx != null) { tx.rollback(); }
            try { br.close(); } catch (IOException e1) { e1.printStackTrace(); }
            HibernateUtils.HandleHibernateException(sess, e);
            lrh.warn(e, "Unable to load DALI Protein Domains from web");
        }

    }

    /**
     * Load the data from the SCOP data file
     */
    protected void loadScopFragments () {

        // Each SCOP line describes one domain; its comma-separated ranges become that domain's
        // fragments.
        BufferedReader br = null;
        int domcount = 0;
        DomainFragmentMaker dfm = null;

        try {
            
            br = new BufferedReader(new InputStreamReader(getResource(SCOP_FILE).getStream()));

            // This will be the lines read from the scop database, split into fields
            String[] fields = (String[]) null;
            String[] idFields = (String[]) null;
            String[] domainFrags = (String[]) null;

            String lineOfData = null;
            String proteinDomainInfo = null;

            while ((lineOfData = br.readLine()) != null) {

                // Lines starting with "#" are header comments and are skipped with a message.
                if (lineOfData.startsWith("#")) {
                    System.err.println("Skipping comment line: "
                            + lineOfData);
                    continue;
                }
                // Lines under twenty characters cannot hold all the tab-separated fields read
                // below, so they are skipped.
                if (lineOfData.length() < 20) {
                    System.err.println("Skipping short line: " + lineOfData);
                    continue;
                }
                // Field 0 is the domain name, field 1 the structure id, field 2 the ranges, field
                // 3 a dotted class string and field 5 a list of ids.
                fields = lineOfData.split("\t");
                proteinDomainInfo = fields[0];
                // A line with fewer than six tab fields throws here and ends the whole SCOP pass
                // through the outer catch.
                idFields = fields[5].split(",");
                if (idFields.length < 7) {
                    System.err
                            .println("Skipping line with too few fields: "
                                    + lineOfData);
                    // A line with fewer than seven ids in field 5 is skipped.
                    continue;
                }

                // These length checks only print a warning; the line is still loaded.
                if (proteinDomainInfo.length() > 20) {
                    System.err.println("proteinDomainInfo too long: "
                            + lineOfData);
                }
                if (fields[2].length() > 35) {
                    System.err.println("chainInfo too long: "
                            + lineOfData);
                }
                if (fields[3].length() > 10) {
                    System.err.println("familyDots too long: "
                            + lineOfData);
                }

                // Create an empty domain object using the following values as
                // default values.
                domainFrags = fields[2].split(",");

                // The domain id comes from the name: if its sixth character is "." the two
                // characters from there are used, otherwise the seventh character alone, e.g.
                // "d1abca1" gives "1".
                dfm = new DomainFragmentMaker(fields[1].toUpperCase(),
                              (fields[0].substring(5, 6).equals(".")) ? fields[0]
                                      .substring(5, 7)
                                      : fields[0].substring(6, 7),
                              fields[0], "SCOP", SCOP_VERSION);

                for (int i = 0; i < domainFrags.length ; i++) {
                    String[] authFragBoundaries = (String[]) null;
                    String scopChainId = null;

                    // A colon after position zero splits a chain letter from its range, e.g.
                    // "A:12-80" gives chain A and boundaries 12 and 80, while "A:" means the whole
                    // chain A.
                    if (domainFrags[i].indexOf(":") > 0) {
                        scopChainId = domainFrags[i].substring(0,
                                domainFrags[i].indexOf(":"));
                        // Nothing after the colon means the whole chain, stored with "_" as both
                        // start and stop.
                        if (domainFrags[i].indexOf(":") + 1 < domainFrags[i]
                                .length()) {
                            authFragBoundaries = getAuthFragBoundaries(domainFrags[i]
                                    .substring(domainFrags[i].indexOf(":") + 1));
                        } else {
                            // There is only one SCOP symbolic id and it is a
                            // whole chain
                            authFragBoundaries = new String[] { "_", "_" };
                        }
                    } else {
                        // There is only one SCOP symbolic id,
                        // and it is part of a chain
                        authFragBoundaries = getAuthFragBoundaries(domainFrags[i]);
                    } // end if

                    if (scopChainId == null) {
                        // If the data file did not define a chain identifier,
                        // that usually means there is only one chain, so leaving
                        // the blank chain identifier will be correct
                        scopChainId = "_";
                    }

                    // Create another protein domain fragment object
                    dfm.addDomainFragment(scopChainId, authFragBoundaries[0],
                            authFragBoundaries[1]);

                }

                // Inserts the domain's fragments at once; rows from earlier lines stay if a later
                // line fails.
                DomainFragmentMaker.insertFragmentsIntoDatabase(getClass(),
                                                                dfm.getDomainFragments(),
                                                                loadResultList);
                domcount++;
            }

            // Setting the reader to null after closing keeps the catch block from closing it a
            // second time.
            br.close(); br = null;

        } catch (Exception e) {            
            // Any failure on any line ends the SCOP pass; the reader is closed and a warning is
            // added to loadResultList.
            if (br != null) {
                try { br.close(); } catch (IOException e1) { e1.printStackTrace(); }
            }
            br = null;
            new LoadResultHelper(getClass(), loadResultList, "postLoad")
                    .warn(e, "Unable to load SCOP Protein Domains");
        }
    }

    /**
     * Splits a range into start and stop, handling negative residue numbers that also use "-" as a
     * sign.
     */
    protected String[] getAuthFragBoundaries (String range) {

        String[] boundaries = (String[]) null;

        // "-" alone means the whole chain, giving "_" and "_".
        if (range.equals("-")) {
            boundaries = new String[] { "_", "_" };
        } else if (range.startsWith("-")) {
            // Use a negative boundary, e.g., -104-132 becomes -104;-132
            if (range.indexOf("--") != -1) {
                // A leading minus with "--" marks a negative stop, so "-10--5" becomes "-10;-5"
                // and splits into "-10" and "-5".
                range = range.replaceFirst("--", ";-");
            } else {
                // Otherwise only the first number is negative, so "-104-132" becomes "-104;132"
                // and splits into "-104" and "132".
                range = "-" + range.substring(1).replace('-', ';');
            }
            boundaries = range.split(";");
        } else {
            // Plain ranges split at each hyphen, so "12-80" gives "12" and "80".
            boundaries = range.split("-");
        }

        return boundaries;
    }

}
