/*
 * Loads the MMDB id index into ExternalRefMapping rows before the main database load. The index is
 * declared as an FTP resource named mmdbIdx, and isLoadNeeded reports whether any resource file is
 * new. preDatabaseUnload clears existing MMDB_ID references. preDatabaseLoad registers the mapping
 * type and calls parseIDs, which saves one mapping per structure id. preDatabaseLoad must store
 * the result list in the inherited loadResultList field first, because parseIDs reads it from
 * there.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.ExternalRefMapping;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;

/**
 *  Get MMDB IDs and populate mappings.
 */
public class LoadMmdb extends AbstractLoader implements PreLoader {

    /**
     * Written on every mapping and used to clear old ones, so the load and the unload touch the
     * same rows.
     */
    protected static final String REF_TYPE = "MMDB_ID";
    protected static final String mmdbFtpServer = "ftp.ncbi.nih.gov";
    protected static final String mmdbFtpBaseDir = "/mmdb/mmdbdata/";
    protected static final String mmdbFtpFileName = "mmdb.idx";

    public void loadMissing(List loadResultList) {
        // not used
    }

    /**
     * Runs the load from the command line for a one-id set.
     */
    public static void main(String[] args) {
        SortedSet ids = new TreeSet();
        ids.add("11BA");
        LoadMmdb me = new LoadMmdb();
        me.runLoad(ids);
    }

    /**
     * Declares the index file fetched anonymously from the FTP server; the name mmdbIdx is what
     * parseIDs later passes to getResource.
     */
    public List getRequiredExternalResourcesList() {
        List answer = new ArrayList();
        answer.add(new RequiredFtpExternalResource(getClass(),
                "mmdbIdx",
                mmdbFtpServer,
                "anonymous",
                "ftpuser@mirror.example",
                mmdbFtpBaseDir + mmdbFtpFileName,
                mmdbFtpFileName,
                false
                ));
        return answer;
    }


    protected Map nameMap = null;

    public void preDatabaseUnload(List loadResultList) {
        loadResultList.add(
                DataLoaderUtil.clearExternalReferences(getClass(),
                        REF_TYPE, "preLoad"));
    }

    /**
     * True when anyNewFiles reports a changed required resource, so an unchanged index skips the
     * load.
     */
    public boolean isLoadNeeded() {
        return anyNewFiles();
    }


    /**
     * Synchronized on the instance, so two calls cannot interleave their use of the loadResultList
     * field that parseIDs reads.
     */
    public synchronized void preDatabaseLoad(List loadResultList) {

    	this.loadResultList = loadResultList;

        nameMap = new HashMap(200000);
        // Makes sure the MMDB mapping type exists before any mapping row refers to REF_TYPE.
        DataLoaderUtil.checkMappingType(
                "MMDB",
                "Molecular Modeling DataBase (NCBI/Entrez)",
                REF_TYPE,
                "http://ncbi.nih.gov/Structure/MMDB/mmdb.shtml",
                "http://ncbi.nih.gov/Structure/mmdb/mmdbsrv.cgi?uid=$ID$",
                "STRUCTURE SUMMARY",
                "");
        parseIDs();
        nameMap = null;
    }



    /**
     *  Read the ID info from the file fetched from the NCBI ftp site
     *  and save a mapping for each structure.
     */
    private void parseIDs() {
        // Results are recorded under the preLoad key, the same key preDatabaseUnload uses.
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");

        int mmdbCount = 0;
        Session sess = null;
        Transaction tx = null;
        BufferedReader br = null;

        try {
            String lineOfData = null;
            String structId = null;
            Integer mmdbId = null;
            HashMap newOnes = new HashMap();
            br = new BufferedReader(new InputStreamReader(getResource("mmdbIdx").getStream()));
            br.readLine();		// discard header line
            while ((lineOfData = br.readLine()) != null) {
                try {
                    // Fixed columns: characters 0 to 4 hold the MMDB id and everything from index
                    // 6 is the structure id, so "  123 1ABC" maps 1ABC to 123. Short or
                    // non-numeric lines are skipped, and a repeated structure id keeps the last id
                    // read.
                    mmdbId = new Integer(lineOfData.substring(0, 5).trim());
                    structId = lineOfData.substring(6);
                    newOnes.put(structId, mmdbId);
                } catch (Exception e) {
                    // do nothing; try the next one
                }
            }
            br.close();
            br = null;	// done with file

            // Every line is parsed and the file closed before the session opens, so no database
            // write overlaps the read.
            sess = HibernateUtils.getSession();
            tx = sess.beginTransaction();
            SessionFactory sf = sess.getSessionFactory();
            int batchCount = 0;

            Iterator it = newOnes.keySet().iterator();
            while (it.hasNext()) {
                structId = (String)it.next();
                System.out.println("Processing " + structId);
                ExternalRefMapping erm = null;
                erm = new ExternalRefMapping();
                erm.setRefType(REF_TYPE);
                erm.setRefId(newOnes.get(structId).toString());
                erm.setStructId(structId);
                sess.save(erm);
                mmdbCount++;
                // commit in batches and evict along the way.
                if (++batchCount == 500) {
                    tx.commit();
                    sf.evict(erm.getClass());
                    batchCount = 0;
                    tx = sess.beginTransaction();
                }
            }
            tx.commit();
            sess.close();
            lrh.successful("Loaded " + mmdbCount + " MMDB IDs in parseIDs() ");
        } catch (Exception e) {
            if (tx != null) { tx.rollback(); }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
            HibernateUtils.HandleHibernateException(sess, e);
            lrh.failed(e, "Unable to load MMDB IDs from web");
        }
    }

}
