/*
 * Fetches each ligand that the FTP revision info reports as new and stores its files after the
 * main database load, replacing any rows stored for it before. postDatabaseLoad gets the revision
 * map and the ids to load, then addLigand handles each id. addLigand first deletes the ligand's
 * structure rows and its files and images rows. It then calls loadFilesAndImages, which stores
 * every downloaded file; .gif and .jpg files also become Images rows, and .xml files are parsed
 * into a Datablock by loadXml. The revisionMap field, filled by postDatabaseLoad, is read by
 * oldLoadFilesAndImages, which checks files out of CVS into the configured scratch folder instead
 * of using FTP.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;

import org.apache.commons.net.ftp.FTPFile;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.netbeans.lib.cvsclient.CVSRoot;
import org.netbeans.lib.cvsclient.Client;
import org.netbeans.lib.cvsclient.admin.StandardAdminHandler;
import org.netbeans.lib.cvsclient.command.GlobalOptions;
import org.netbeans.lib.cvsclient.command.checkout.CheckoutCommand;
import org.netbeans.lib.cvsclient.connection.Connection;
import org.netbeans.lib.cvsclient.connection.PServerConnection;
import org.obnomex.derived.Images;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.CvsCheckoutListener;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.SaxCifNoAtomParser;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.TimingMessage;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.load.revision.FileSetRevisionInfo;
import org.obnomex.util.middle.Emailer;
import org.obnomex.util.middle.PdbProperties;
import org.xml.sax.InputSource;

/**
 *  Load ligand files, images and the ligand XML for every ligand
 *  reported as new by the FTP revision info.
 *  Runs after the database load, hence the PostLoader implementation.
 */
public class LoadLigands extends AbstractLoader implements PostLoader {


    /**
     * Passed to LoadFiles.loadaFile for every ligand file and matched against loaded_from when
     * deleting, so the files delete removes only rows carrying this tag.
     */
    public static final String LIGAND_FILE_TYPE_TAG = "LIGAND-FTP";

    public void loadMissing(List loadResultList) {
        // not used
    }

    /**
     * Appends two delete results to loadResultList, files rows first and images rows second; with
     * the quoting below an id such as O'X becomes the literal 'O''X'.
     */
    public static void perStructureUnloadCvsFiles(String structureId, List loadResultList) {
        // quotes doubled so the id cannot end the SQL literal
        String quotedId = structureId == null ? null : structureId.replace("'", "''");
        loadResultList.add(
                DataLoaderUtil.clearRows(LoadFiles.class, structureId,
                        "delete from files where struct_id = '"
                                + quotedId
                                + "' and loaded_from = '"
                                + LIGAND_FILE_TYPE_TAG + "'" ));
        // Images rows are deleted by struct_id alone with no loaded_from filter, so every image of
        // the ligand goes, not only ones loaded here.
        loadResultList.add(
                DataLoaderUtil.clearRows(LoadFiles.class, structureId,
                                "delete from images where struct_id = '"
                                + quotedId + "'" ));
    }


    /**
     * Overload that collects the load results in a throwaway list.
     */
    public static void removeLigand(String ligandId) {
        removeLigand(ligandId, new ArrayList());
    }

    /**
     * Removes the structure rows first, then the files and images rows; only the row deletions add
     * entries to loadResultList.
     */
    public static void removeLigand(String ligandId, List loadResultList) {
        StructureLoader.removeStructFromDatabase(ligandId);
        perStructureUnloadCvsFiles(ligandId, loadResultList);
    }

    /**
     * Static entry point that builds a loader, whose constructor reads the CVS settings from
     * PdbProperties, and loads one ligand with its results discarded.
     */
    public static void addLigand(String ligandId) {
        LoadLigands ll = new LoadLigands();
        ll.addLigand(ligandId, new ArrayList());
    }

    /**
     * Cleaning must come before loading, since removeLigand deletes this id's files and images
     * rows and would otherwise wipe the rows just loaded.
     */
    public void addLigand(String ligandId, List loadResultList) {
        // The object cleaning happens in here
        System.out.println("Processing ligand " + ligandId);
        removeLigand(ligandId, loadResultList);
        System.out.println("Done cleaning ligand " + ligandId);
        loadFilesAndImages(ligandId, loadResultList);
        System.out.println("Done loading files and images for ligand " + ligandId);
    }


    /**
     * Command-line entry that runs the inherited load driver.
     */
    public static void main(String[] args) {
        LoadLigands me = new LoadLigands();
        me.runLoad();
    }


    public void postDatabaseUnload(List loadResultList) {
        // not used
    }

    /**
     * Keys are the upper-case ligand id, a slash and the file name, as looked up in
     * oldLoadFilesAndImages, and values are cast to String revisions; null until postDatabaseLoad
     * sets it.
     */
    protected SortedMap revisionMap = null;

    /**
     * Asks the FTP revision info for ligands only, then loads each reported id in the sorted set's
     * order. If no revision map comes back, a failure email is sent and nothing is removed or
     * loaded.
     */
    public void postDatabaseLoad(List loadResultList) {
        FileSetRevisionInfo fsri = new FileSetFtpRevisionInfo();
        fsri.setDoLigands(true);
        fsri.execute();
        revisionMap = fsri.getRevisionMap();
        if (revisionMap == null) {
            Emailer.sendEmailFailureMessage("LoadLigands failed to get FTP date info",
                    "revisionMap was null! ");
            return;
        }
        SortedSet idsToLoad = fsri.getStructureIdsToLoad();
        StructureLoader.showIdsToLoad(idsToLoad, "Ligand IDs to load:");
        Iterator it = idsToLoad.iterator();
        while (it.hasNext()) {
            String ligandId = (String) it.next();
            // Failures while loading a ligand's files are caught inside loadFilesAndImages, so one
            // bad ligand does not stop this loop.
            addLigand(ligandId, loadResultList);
        }
    }


    /**
     * grabLigandDir downloads the ligand's directory to a local folder and appends the FTP listing
     * to downloadedFileInfo; that listing, not the folder contents, drives the loop.
     */
    protected void loadFilesAndImages(String ligandId, List loadResultList) {

        InputStream is = null;
        File localFilesDir = null;
        File fileToLoad = null;

        try {
            ArrayList<FTPFile> downloadedFileInfo = new ArrayList<FTPFile>();
            localFilesDir = FileSetFtpRevisionInfo.grabLigandDir(ligandId, "sl",
                    downloadedFileInfo);

            String aFileName = null;

            Iterator<FTPFile> iter = downloadedFileInfo.iterator();
            while (iter.hasNext()) {
                FTPFile anFtpFile = iter.next();
                // Directory entries in the listing are skipped; only plain files are opened from
                // localFilesDir.
                if (anFtpFile.isDirectory()) {
                	continue;
                }

                try {
                    aFileName = anFtpFile.getName();
                    // A size under 10 bytes, including an unknown size reported as -1, is only
                    // reported by email; a 4-byte file is skipped while a 10-byte file is loaded.
                    if (anFtpFile.getSize() < 10L) {
                        // no size info? it's got to be bad. Toss it.
                        String subject = "empty/tiny file in FTP - " + aFileName;
                        String msg =  " size = " + anFtpFile.getSize();
                        System.out.println(subject + msg);
                        Emailer.sendEmailFailureMessage(subject, msg);
                    } else {
                        // The local path is rebuilt from the canonical folder path and the listed
                        // name, so each listed name must match a downloaded file.
                        fileToLoad = new File(localFilesDir.getCanonicalPath()
                                            + File.separator + aFileName);
                        is = new BufferedInputStream(new FileInputStream(fileToLoad));
                        // loadAnImage reads the stream to its end and closes it, so a fresh stream
                        // is opened before loadaFile; an image is thus stored both as an Images
                        // row and as a files row.
                        if (aFileName.endsWith(".gif") || aFileName.endsWith(".jpg")) {
                            loadAnImage(aFileName, is);
                            // reopen the stream (read through again from the beginning)
                            is = new BufferedInputStream(new FileInputStream(fileToLoad));
                        }

                        // Records the timestamp from the FTP listing, not the local file time; is
                        // is cleared afterwards so the catch below does not close a stream already
                        // handed over.
                        LoadFiles.loadaFile(ligandId, aFileName, LIGAND_FILE_TYPE_TAG,
                        		anFtpFile.getTimestamp(), is);
                        is = null;

                        // xml files are also parsed and saved as a datablock
                        if (aFileName.endsWith(".xml")) {
                            // The local copy is parsed after the raw file is stored; loadXml
                            // records its own success or failure in loadResultList.
                            loadXml(ligandId, fileToLoad, loadResultList);
                        }

                    }
                } catch (Exception e) {
                	// A failure on one file is printed and its open stream closed before moving on
                	// to the next file; if the close itself throws, the outer catch ends the whole
                	// ligand.
                	e.printStackTrace();
                    if (is != null) {
                        is.close();
                    }
                }
                is = null;
            }

            // fileToLoad is the last file opened, so its parent is the download folder; if no file
            // passed the size check, the folder is not cleared.
            if (fileToLoad != null) {
                LoadFiles.clearDir(fileToLoad.getParentFile(), true);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	// A failure outside the per-file loop, such as in the download, removes the ligand's
        	// structure rows; the files rows deleted earlier are not restored.
        	StructureLoader.removeStructFromDatabase(ligandId);
        }
    }


	/**
	 * Checks out the module named after the upper-case id under a folder named by its first letter
	 * (for atp, <archive>/A/ATP/) into localFolder, then loads each file as the FTP path does,
	 * using the file's modification time and its revision from revisionMap.
	 */
	protected void oldLoadFilesAndImages(String ligandId, List loadResultList) {

        CVSRoot root = CVSRoot.parse(cvsRoot);
        GlobalOptions options = new GlobalOptions();
        options.setCVSRoot(cvsRoot);

        Connection connection = new PServerConnection(root);
        // An empty ligandId throws here, before the try block, so the catch below does not handle
        // it.
        String aHash = ligandId.substring(0, 1).toUpperCase();

        InputStream is = null;

        try {
            File localFilesDir = new File(localFolder  + File.separator
                    + cvsArchivePath + File.separator + aHash
                    + File.separator + ligandId.toUpperCase());
            if (!localFilesDir.exists()) { localFilesDir.mkdirs(); }
            connection.open();
            Client client = new Client(connection, new StandardAdminHandler());
            client.setLocalPath(localFolder);
            CvsCheckoutListener cvsCoL = new CvsCheckoutListener();
            client.getEventManager().addCVSListener(cvsCoL);
            CheckoutCommand command = new CheckoutCommand();
            command.setModule(cvsArchivePath + "/" + aHash
                    + "/" + ligandId.toUpperCase() + "/");
            command.setResetStickyOnes(true);
            command.setBuilder(null);
            command.setRecursive(true);
            command.setPruneDirectories(false);

            // The checkout is tried up to five times; if all five throw, the code still goes on to
            // read whatever files are present in the folder.
            int retries = 0;
            boolean cvsExecute = true;
            do {
            	try {
                    client.executeCommand(command, options);
                    cvsExecute = true;
                } catch (Exception e) {
                    retries++;
                    cvsExecute = false;
                }
            } while(!cvsExecute && retries < 5);

            // Nulling connection keeps the outer catch from closing it a second time.
            connection.close(); connection = null;

            File[] files = localFilesDir.listFiles();
            String aFileName = null;
            Calendar cal = null;
            String revision = null;
            for (int i = 0; i < files.length; i++) {
            	if (files[i].isDirectory()) {
            		continue;
            	}

            	try {
            		aFileName = files[i].getName();
                    if (!files[i].isFile() || aFileName.startsWith(".")) {
                            continue;
                        }
                    if (files[i].length() < 10L) {
                        // no size means cvs checkout failed. Toss it.
                        String subject = "empty/tiny file in CVS - " + files[i].getName();
                        String msg =  " size = " + files[i].length();
                        System.out.println(subject + msg);
                        Emailer.sendEmailFailureMessage(subject, msg);
                    } else {
                        cal = Calendar.getInstance();
                        cal.setTime(new Date(files[i].lastModified()));
                        // The key for id atp and file ATP.xml is ATP/ATP.xml; a missing entry is
                        // only logged, and the null revision is still passed to loadaFile.
                        revision = (String) revisionMap.
                                get(ligandId.toUpperCase() + "/" + aFileName);
                        if (revision == null) {
                        	System.err.println("null revision in loadFilesAndImages for ligandId: " + ligandId);
                        }
                        is = new BufferedInputStream(new FileInputStream(files[i]));
                        if (aFileName.endsWith(".gif") || aFileName.endsWith(".jpg")) {
                            loadAnImage(aFileName, is);
                            // reopen the stream (read through again from the beginning)
                            is = new BufferedInputStream(new FileInputStream(files[i]));
                        }
                        LoadFiles.loadaFile(ligandId, aFileName, LIGAND_FILE_TYPE_TAG,
                        		cal, is, revision);
                        is = null;

                        // xml files are also parsed and saved as a datablock
                        if (aFileName.endsWith(".xml")) {
                            loadXml(ligandId, files[i], loadResultList);
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                    if (is != null) {
                        is.close();
                    }
                }
                is = null;
            }

            // Clears the ligand's whole checkout folder once every entry has been processed.
            LoadFiles.clearDir(localFilesDir, true);
        } catch (Exception e) {
        	e.printStackTrace();
            if (connection != null) {
                try {
					connection.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        	StructureLoader.removeStructFromDatabase(ligandId);
        }
    }


    /**
     * Prints the elapsed-time message that TimingMessage.done builds for msg.
     */
    protected static void showTimingInfo(TimingMessage tm, String msg) {
        System.out.println(tm.done(msg));
    }

    /**
     *  Load an .xml format ligand file for a specific id.
     *
     * @param id
     * @param f         File object to parse and load
     * @param loadResultList
     * @return Long object id for the loaded object,
     *          or null if there was a problem.
     */
    protected Long loadXml(String id, File f, List loadResultList) {
        SaxCifNoAtomParser parser = null;
        StatelessSession statelessSession = null;
        Session session = null;
        Long ans = null;
        // ligand IDs are at most three characters
        String aLigandId = id.toUpperCase();
        if (aLigandId.length() > 3) {
        	aLigandId = aLigandId.substring(0, 3);
        }

        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, aLigandId);
        System.out.println("\n\nLoadLigands - Begin " + aLigandId);
        TimingMessage overallTime =
                new TimingMessage("LoadLigands");
        InputStream fin = null;
        Datablock db = null;
        TimingMessage myTime =
            new TimingMessage("LoadLigands");
        Transaction tx = null;
        try {
        	fin = new BufferedInputStream(new FileInputStream(f));
            // The parse runs while a stateless session is open; that session is closed before the
            // Datablock is saved in a regular session, and the error path hands both sessions to
            // HandleHibernateException.
            statelessSession = HibernateUtils.getStatelessSession();
            parser = new SaxCifNoAtomParser(null);
            parser.parse(new InputSource(fin));
            statelessSession.close(); statelessSession = null;
            showTimingInfo(myTime, "read XML for " + id);
            // The parsed top-level element is saved whole as one Datablock.
            db = parser.getTopLevelElement();

            session = HibernateUtils.getSession();
            tx = session.beginTransaction();
            session.save(db);
            fin.close();
            // object ID of the saved datablock
            fin = null;
            // Read after save, which assigns the identifier, and before commit; the error path
            // resets it to null.
            ans = db.getObj_id();

            tx.commit();
            // Drops cached Datablock entries from the session factory's second-level cache after
            // the commit.
            session.getSessionFactory().evict(Datablock.class);
            session.close();
            lrh.successful("Loaded ligand from XML mmCIF");
            lrh.save();

        } catch (Exception e) {
            // Any failure yields null and rolls back the transaction if one was begun; the failure
            // is recorded in loadResultList instead of being thrown.
            ans = null;
            if (tx != null) { tx.rollback(); }
            HibernateUtils.HandleHibernateException(session, e);
            HibernateUtils.HandleHibernateException(statelessSession, e);
            lrh.failed(e, "Could not load ligand from XML mmCIF");
            lrh.save();
            if (fin != null) {
            	try {
					fin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        }
        showTimingInfo(overallTime, "Load ligand from XML mmCIF");
        return ans;
    }


    // ----------------------
    //
    // instance-level properties and methods...



    protected String cvsRoot = null;
    /**
     * The configured archive path plus the component-export suffix; oldLoadFilesAndImages adds the
     * letter folder and the id below it.
     */
    protected String cvsArchivePath = null;
    /**
     * cvsscratch is appended without a separator, so the property value needs its own trailing
     * separator for the result to be a subfolder.
     */
    protected String localFolder = null;

    /**
     * Reads all three CVS settings from PdbProperties on each construction, so each new instance
     * sees the current property values.
     */
    public LoadLigands() {
        cvsRoot =
            PdbProperties.get("cvsRoot");
        cvsArchivePath =
            PdbProperties.get("cvsArchivePath") + "-support/components/chem-comp-export-v3";
        localFolder =
            PdbProperties.get("pdbOsDependent") + "cvsscratch";
    }


    /**
     * Reads the whole stream into memory and closes it, then stores the bytes as an Images row for
     * the ligand named in the file name; a read error is printed and whatever bytes were read are
     * still used.
     */
    protected void loadAnImage(String aFileName, InputStream is) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream(50000);
        final int BLOCK_SIZE = 4096;
        byte[] buf = new byte[BLOCK_SIZE];

        try {
            int len;
            // Copies in 4096-byte blocks until read returns -1 at end of stream.
            while ((len = is.read(buf)) >=0 ) {
                baos.write(buf, 0, len);
            }
            is.close();
        } catch (Exception e) {
            if (is != null) {
            	try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
            e.printStackTrace();
        }

        // Now carve up the file name

        byte[] pic = baos.toByteArray();
        baos = null;
        // extract size from the end of file name
        int pos = aFileName.lastIndexOf('-');
        String ligandId = aFileName.substring(0, pos);
        String imageSize = aFileName.substring(pos + 1, aFileName.length() - 4);
        String imageType = "lig";
        // the data format is always recorded as gif
        String dataFormat = "gif";

        StatelessSession sess = null;
        Transaction tx = null;
        Images img = null;

        try {
            // Images of 100 bytes or fewer are dropped without notice; non-numeric size text makes
            // new Integer throw, which is not a HibernateException and so reaches the caller.
            if (pic != null && pic.length > 100) {
            	sess = HibernateUtils.getStatelessSession();
            	tx = sess.beginTransaction();
                img = new Images();
                img.setImageBytes(new Integer(pic.length));
                img.setImage(pic);
                img.setImageSize(new Integer(imageSize));
                img.setImageTypeId(imageType);
                img.setStructId(ligandId.toUpperCase());
                if (dataFormat != null) {
                    img.setDataFormat(dataFormat);
                }
                sess.insert(img);
                tx.commit();
                sess.close();
            }
            sess = null; tx = null;
        } catch (HibernateException e) {
            if (tx != null) { tx.rollback(); }
            HibernateUtils.HandleHibernateException(sess, e);
        }
    }

}
