/*
 * Fills the rcsb_status_info and unreleased_sequence tables from two support files before the
 * per-structure loads run. preDatabaseLoad() sets the order: it first scans status.txt only to
 * collect withdrawn struct IDs into withdrawnIds. It then parses pdb_seq_prerelease.fasta into
 * UnreleasedSequence rows, skipping released and withdrawn IDs, and finally parses status.txt into
 * RcsbStatusInfo rows. The status load queries unreleased_sequence to set sequenceAvailable, so it
 * depends on the sequence transaction having committed first. The unload, backup, restore and
 * delete-backup methods always act on both tables together.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.RcsbStatusInfo;
import org.obnomex.derived.UnreleasedSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/*
 * Create data for the following tables from loading the...
 * 
 * rcsb_status_info from status.txt under
 *                     support/status
 *    unreleased_sequence from :
 *               pdb_seq_prerelease.fasta under
 *               support/sequence
 */
public class LoadUnreleased extends AbstractLoader implements PreLoader, Recoverable {

    @Override
    public void loadMissing(List loadResultList) {

        //Nothing to do here; everything is loaded in preDatabaseLoad().
    }

    /**
     * Entry point that hands a fresh instance to the inherited runLoad().
     */
    public static void main(String[] args) {
        LoadUnreleased me = new LoadUnreleased();
        me.runLoad();
        
    }

    @Override
    public List getRequiredExternalResourcesList() {
        // A new empty list on every call, so no external resources are required before this loader
        // runs.
        return new ArrayList();
    }
    
    /**
     * load any data into target database that needs to be loaded
     * 
     * @param loadResultList report problems and result information here
     */
    @Override
    public void preDatabaseLoad(List loadResultList) {
        // Stored in the inherited field so that both load methods below report into the caller's
        // list.
        this.loadResultList = loadResultList;
        // get required directories needed either for the 
        // PrerequisiteFiles and/or the loaders to operate properly
        FileSetFtpRevisionInfo fsfri = new FileSetFtpRevisionInfo();
        // Both support folders are requested before any file under localSupportDir is opened by
        // the load methods.
        fsfri.grabSupportFolder("sequence");
        fsfri.grabSupportFolder("status");
        
        // Sequences load before status info, so withdrawnIds is filled from status.txt first so
        // that withdrawn sequences are skipped; loadRcsbStatusInfo() adds the same IDs again.
        try
        {
            readWithdrawnIds();
        }
        catch (IOException e)
        {
            // If status.txt cannot be read, withdrawnIds keeps whatever was added before the
            // failure, so fewer or no sequences are skipped as withdrawn and the sequence load
            // still runs.
            PdbLogger.ignoringError(e);
        }
        loadUnreleasedSequences();

        // Must follow loadUnreleasedSequences(), whose committed rows are what its
        // sequence-availability query reads.
        loadRcsbStatusInfo();

        // Drops the shared set once both loads have used it.
        withdrawnIds = null;
    }

    // this method provides debugging or diagnostic info to aid developers
    // during development of or troubleshooting of this loader
    protected void head() {
        // Prints the first lines of both support files; any exception only closes the open reader,
        // and nothing else is reported.
        BufferedReader br = null;
        String lineOfData = null; 
        int lc = 0;
        
        try
        {
            System.out.println("\nprerelease_seq\n" +
                               "-----------------");
            String filePath = AbstractFileSetRevisionInfo.localSupportDir +
                              "sequence" + File.separator +
                              "pdb_seq_prerelease.fasta";
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            
            while ((lineOfData = br.readLine()) != null)
            {
                System.out.println(lineOfData);
                // The counter lc is shared by both files and never reset, so at most 5 FASTA lines
                // are printed here and then at most 5 status lines below, because that loop stops
                // when lc reaches 10.
                if (++lc == 5)
                    break;
            }
            br.close();
            br = null;
            
            System.out.println("\nrcsb_status_info\n" +
                               "--------------------");
            filePath = AbstractFileSetRevisionInfo.localSupportDir +
                       "status" + File.separator +
                       "status.txt";
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            while ((lineOfData = br.readLine()) != null)
            {
                System.out.println(lineOfData);
                if (++lc == 10)
                    break;
            }
            br.close();
            br = null;
        }
        catch (Exception e)
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e1)
                {
                    PdbLogger.ignoringError(e1);
                }
            }
        }

    }
    
    /**
     * Parses the FASTA file record by record: a header line starting with '>' gives the ID and
     * entity number, and the lines after it up to the next '>' or end of file form the sequence.
     * All rows are saved in one transaction; a HibernateException from a single save is printed
     * and that record is skipped, while any other exception rolls back every row saved so far.
     */
    protected void loadUnreleasedSequences()
    {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
        int seqCount = 0;
        int next;
        Session sess = null;
        BufferedReader br = null;
        String lineOfData;
        // IDs that are already released; a FASTA record whose ID is in this set is reported and
        // not saved.
        SortedSet curIds = PdbIdType.getCurrentIds();
        boolean statusOk = true;
        Transaction tx = null;
        
        try
        {
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            
            String filePath = AbstractFileSetRevisionInfo.localSupportDir +
                              "sequence" + File.separator +
                              "pdb_seq_prerelease.fasta";
            
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            UnreleasedSequence urs = null;
            StringBuffer seq = null;
            String sid = null,
                   eid = null;
            
            while ((lineOfData = br.readLine()) != null)
            {
                // Lines before the first header are skipped; afterwards the inner loop consumes
                // all sequence lines, so each pass of the outer loop starts on a header.
                if (!lineOfData.startsWith(">"))
                    continue;
                
                // Characters 1 to 4 are the ID and everything from index 13 on is the entity
                // number: for a header of '>1ABC', eight more characters and '2', sid is '1ABC'
                // and eid is '2'. A header shorter than 14 characters throws here, which aborts
                // and rolls back the whole load.
                sid = lineOfData.substring(1,5);
                eid = lineOfData.substring(13);
                
                seq = new StringBuffer();
                // Each sequence line is appended in order, so a sequence split over several lines
                // becomes one string.
                while ((lineOfData = br.readLine()) != null)
                {
                    seq.append(lineOfData);
                    
                    // Look for the next structure ID
                    br.mark(5);
                    next = br.read();
                    br.reset();
                    
                    // -1 means end of file. If a header is the last line, this loop never runs and
                    // the record gets an empty sequence.
                    if ((next == -1) ||
                            (next == '>'))
                        break;
                }
                
                if (curIds.contains(sid)) {
                    System.out.println("Trying to load 'unreleased' ID (in prerelease_seq.txt)" +
                                       " that is already released - " + sid);
                }
                else if (withdrawnIds.contains(sid)) {
                    System.out.println("Skipping sequence for " + sid + " since it has been withdrawn.");
                }
                else {
                    urs = new UnreleasedSequence();
                    urs.setRcsbId(sid);
                    // A non-numeric eid throws NumberFormatException, which is not a
                    // HibernateException, so it reaches the outer catch and rolls back every
                    // sequence in the file.
                    urs.setEntityId(new Integer(eid));
                    urs.setSequence(seq.toString());
                    
                    try
                    {
                        sess.save(urs);
                        seqCount++;
                    }
                    catch (HibernateException e)
                    {
                        System.out.println("problem reading sequence line: " + lineOfData);
                        System.out.println(e.toString());
                    }
                }
            }
            
            br.close();
            br = null;
            // The single commit makes all saved sequences visible together.
            tx.commit();
            sess.close();
    
            if (statusOk)
                lrh.successful("Loaded " + seqCount +
                               " Unreleased Sequences in loadUnreleasedSequences() ");
        }
        catch (Exception e)
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e1)
                {
                    PdbLogger.ignoringError(e1);
                }
            }
            if (tx != null)
                tx.rollback();
            HibernateUtils.HandleHibernateException(sess, e);
            lrh.failed(e, "Unable to load Unreleased Sequences");
        }
    }

    /**
     * Filled by readWithdrawnIds() and loadRcsbStatusInfo() with struct IDs whose status code is "wdrn".
     */
    protected Collection withdrawnIds = new HashSet();

    /**
     * Reads status.txt only to collect struct IDs whose status code is "wdrn" into withdrawnIds.
     */
    private void readWithdrawnIds() throws IOException
    {
        String filePath = AbstractFileSetRevisionInfo.localSupportDir +
                          "status" + File.separator +
                          "status.txt";
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
        try
        {
            String lineOfData;
            while ((lineOfData = br.readLine()) != null)
            {
                String[] fields = lineOfData.split("\t");
                // The same filter that loadRcsbStatusInfo() uses: the first field is at most 10
                // characters and there are at least 11 tab-separated fields, checked before
                // fields[2] is read. String.split drops trailing empty fields, so a line whose
                // last columns are empty counts fewer than 11 and is ignored.
                if (fields[0].length() <= 10 && fields.length >= 11 &&
                        fields[2].equalsIgnoreCase("wdrn"))
                    withdrawnIds.add(fields[1]);
            }
        }
        finally
        {
            // Closes the reader even when reading throws; the exception still propagates to
            // preDatabaseLoad().
            br.close();
        }
    }
    
    /**
     * Returns the date parsed as yyyy-MM-dd, or null after printing the offending line. An empty
     * string or unparseable text yields null. SimpleDateFormat is lenient by default, so
     * '2001-13-01' parses as 2002-01-01, and text after a valid date is ignored.
     */
    protected Date tryDateParse(String lineOfData,
                                String aDateString)
    {
        Date aDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            aDate = sdf.parse(aDateString);
        }
        catch (ParseException e)
        {
            System.err.println("problem parseing date (" + aDateString + ") on line:\n" + lineOfData);
        }
        return(aDate);
    }
    protected void loadRcsbStatusInfo()
    {
        // IDs in unreleased_sequence that have a sequence longer than one character; these mark
        // status rows as having a sequence.
        String seqQuery = "select distinct rcsb_id from unreleased_sequence " +
                             "where sequence is not null and length(sequence) > 1";
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");        
        int seqCount = 0;
        Session sess = null;
        BufferedReader br = null;
        FileWriter fw = null;
        boolean statusOk = true;
        SortedSet curIds = PdbIdType.getCurrentIds();
        String sid = null;
        Transaction tx = null;
        String lineOfData = null;
        
        try
        {
            SortedSet idsWithSeqs = QueryLookupValues.lookup(seqQuery);
            
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            
            String filePath = AbstractFileSetRevisionInfo.localSupportDir +
                              "status" + File.separator +
                              "status.txt";
            
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String[] fields = (String[]) null;
            RcsbStatusInfo rsi = null;
            Date aDate = null;

            // Created in the working directory and overwritten on each run; it collects lines with
            // too few fields and lines whose save failed.
            fw = new FileWriter("StatusErrorRecords");

            while ((lineOfData = br.readLine()) != null)
            {
                fields = lineOfData.split("\t");
                // A first field longer than 10 characters is only reported on the console and
                // skipped.
                if (fields[0].length() > 10) {
                    System.out.println("rcsb ID too long: " + lineOfData );
                    continue;
                }
                if (fields.length < 11)
                {
                    // Records the field count and the raw line so short lines can be inspected;
                    // the line is not loaded.
                    fw.write("FIELDS: " + fields.length + "\n");
                    fw.write(lineOfData + "\n");
                    continue;
                }

                // The released-ID check uses the first field without its first three characters;
                // for a 7-character first field that leaves the last 4. A first field shorter than
                // 3 characters throws and aborts the whole load.
                sid = fields[0].substring(3);
                if (curIds.contains(sid)) {
                    System.out.println("Trying to load 'unreleased' ID (in rcsb_status_info.txt)" +
                                       " that is already released - " + sid);
                    continue;
                }

                rsi = new RcsbStatusInfo();
                rsi.setRcsbId(fields[0]);
                rsi.setStructId(fields[1]);
                rsi.setStatusCode(fields[2]);
                if (rsi.getStatusCode().equalsIgnoreCase("wdrn")) {
                    // Adds again the IDs that readWithdrawnIds() found; the set ignores
                    // duplicates.
                    withdrawnIds.add(rsi.getStructId());
                }
                
                // The struct ID is upper-cased before the lookup; rows with no match leave
                // sequenceAvailable unset rather than setting a negative value.
                if (idsWithSeqs.contains(fields[1].toUpperCase())) {
                    rsi.setSequenceAvailable("yes");
                }
                
                // Columns 3 to 9 are dates; each one that fails to parse is left unset, and the
                // row is still saved.
                if ((aDate = tryDateParse(lineOfData, fields[3])) != null)
                    rsi.setInitialDepositionDate(aDate);
                if ((aDate = tryDateParse(lineOfData, fields[4])) != null)
                    rsi.setDateCoordinates(aDate);
                if ((aDate = tryDateParse(lineOfData, fields[5])) != null)
                    rsi.setDateStructFact(aDate);
                if ((aDate = tryDateParse(lineOfData, fields[6])) != null)
                    rsi.setDateHoldStructFact(aDate);

                if ((aDate = tryDateParse(lineOfData, fields[7])) != null)
                    rsi.setDateNmrConstraints(aDate);
                if ((aDate = tryDateParse(lineOfData, fields[8])) != null)
                    rsi.setDateHoldNmrConstraints(aDate);
                if ((aDate = tryDateParse(lineOfData, fields[9])) != null)
                    rsi.setDateOfRcsbRelease(aDate);
                rsi.setAuthorList(fields[10]);
                
                // Columns 11 to 13 are optional: title, author release sequence and the
                // hold-coordinates date, each read only when the line has that many fields.
                if (fields.length > 11)
                    rsi.setTitle(fields[11]);
                if (fields.length >= 13)
                    rsi.setAuthorReleaseSequence(fields[12]);
                if (fields.length >= 14)
                {
                    try {
                        if ((aDate = tryDateParse(lineOfData, fields[13])) != null)
                            rsi.setDateHoldCoordinates(aDate);
                    }
                    catch(RuntimeException e){e.printStackTrace();}
                    
                }
                try
                {
                    sess.save(rsi);
                    seqCount++;
                }
                catch (HibernateException e)
                {
                    // A failed save is logged to the error file and the console; the loop
                    // continues, and the earlier saves are still committed.
                    fw.write("problem reading sequence line: " + lineOfData + "\n");
                    System.out.println(lineOfData + " \n" + e.toString());
                }
            }
            
            // Both files are closed before the commit, so an error while closing them still rolls
            // back the transaction.
            fw.close();
            fw = null;
            br.close();
            br = null;
            tx.commit();
            sess.close();
    
            if (statusOk)
                lrh.successful("Loaded " + seqCount +
                               " RCSB Status in loadRcsbStatusInfo() ");
        }
        catch (Exception e)
        {
            // Prints the last line read so the record that caused the failure can be found.
            System.err.println(lineOfData);
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e1)
                {
                    PdbLogger.ignoringError(e1);
                }
            }
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e1)
                {
                    PdbLogger.ignoringError(e1);
                }
            }
            if (tx != null)
                tx.rollback();
            HibernateUtils.HandleHibernateException(sess, e);
            lrh.failed(e, "Unable to load RCSB Status Info");
        }
    }


    /**
     * Delete prior to reload any data that needs to be removed from the 
     * target database.  This should also be coordinated with the PerStructureUnloaders
     * so that as PreLoaders and PerStructureLoaders are backedup and their respective
     * data restored for unloaded targets, the data restored does not conflict with
     * data being removed.
     * 
     * @param loadResultList report problems and result information here
     */
    @Override
    public void preDatabaseUnload(List loadResultList)
    {
        // Each clear adds its own result, so a failure on either table shows up in the caller's
        // list.
        loadResultList.add(DataLoaderUtil.clearTable(getClass(), "rcsb_status_info",      "preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(getClass(), "unreleased_sequence",   "preLoad"));
    }
    
    
    /** back up data that this loader would overwrite or remove */
    @Override
    public void backupTables()
    {
        backedUp = true;
        // The && short-circuits: if backing up rcsb_status_info fails, unreleased_sequence is not
        // backed up and backedUp stays false.
        backedUp = backedUp && DataLoaderUtil.backupTable("rcsb_status_info");
        backedUp = backedUp && DataLoaderUtil.backupTable("unreleased_sequence");
    }

    /** restore any data that this loader may have overwritten or previously removed */
    @Override
    public void restoreTables()
    {
        List loadResultList = new ArrayList(); 
        // Clears both tables into a local list first, so the restored rows do not meet rows from
        // the failed load.
        preDatabaseUnload(loadResultList);
        
        if (!DataLoaderUtil.hasErrors(loadResultList)) 
        {
            recovered = true;
            // Restores unreleased_sequence first; if it fails, the && skips rcsb_status_info and
            // recovered ends up false.
            recovered = recovered && DataLoaderUtil.restoreTable("unreleased_sequence");
            recovered = recovered && DataLoaderUtil.restoreTable("rcsb_status_info");
        }
    }

    /** delete the most recent backup data files (do this if they are no longer needed) */
    @Override
    public void deleteBackupFiles()
    {
        DataLoaderUtil.deleteBackupFile("rcsb_status_info");
        DataLoaderUtil.deleteBackupFile("unreleased_sequence");
    }

}
