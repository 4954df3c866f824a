/*
 * Singleton that holds the backup directory, the command path and the category flags used by
 * backups. dump and restore start a Dumper or Restorer on a new thread and pass themselves as
 * parent. A new run starts only when none exists yet, or the previous one has cleared its running
 * flag and its thread has ended. The first getInstance call sets up the backup directory. The
 * worker reads paths and flags back through the getters while it runs.
 */
package org.obnomex.util.db;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

public class MySqlBackup {

    protected File backupDir = null;
    /**
     * Stays "./" until initBackupDir replaces it with the canonical backup directory, where
     * mysqldump and gzip are then looked up on non-Unix systems.
     */
    protected String cmdpath = "." + File.separator + "";
    protected static MySqlBackup me = null;

    private MySqlBackup() {
    }

    public static MySqlBackup getInstance() {
        // Only the first call creates the instance and runs initBackupDir.
        if (me == null) {
            me = new MySqlBackup();
            me.initBackupDir();
        }
        return me;
    }

    public void initBackupDir() {
        if (backupDir == null) {
            // Without a backupDir property the folder is "dbbackups" under the working directory;
            // a trailing separator is added so file names can be appended directly.
            String aBbackupDir = PdbProperties.get("backupDir");
            if (aBbackupDir == null) {
                aBbackupDir = "dbbackups" + File.separator;
            } else if (!aBbackupDir.endsWith(File.separator)) {
                aBbackupDir += File.separator;
            }
            backupDir = new File(aBbackupDir);
            // Only a newly created directory gets dumpScripts.zip from the configured FTP server.
            // The port defaults to 21, and an unparsable port value is printed and 21 kept.
            if (!backupDir.exists()) {
                backupDir.mkdirs();
                String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
                String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
                int port = 21;
                if (pdbinaboxPort != null) {
                    try {
                        port = Integer.parseInt(pdbinaboxPort);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    DeployHelper.deployZip(backupDir.getCanonicalPath() + File.separator, pdbinaboxSite, port, "dbscripts", "dumpScripts.zip");
                } catch (IOException e) {
                    PdbLogger.error(e.getMessage());
                    // Failure to deploy the scripts aborts initialization with an unchecked
                    // exception.
                    throw new RuntimeException(e);
                }
            }
        }
        try {
            // Runs on every call, even when backupDir was already set.
            cmdpath = this.backupDir.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            PdbLogger.error(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public static void main(String args[]) {
        MySqlBackup me = getInstance();
        // go_term is not one of the named categories, so only the others flag is needed for it to
        // be dumped.
        me.setDoOthers(true);
        Collection myTblList = new ArrayList();
        myTblList.add("go_term");
        me.dump("root", "thepassword", myTblList);
    }

    protected static SortedSet getTableNames() {
        // A TreeSet sorts the names, so tables are dumped in alphabetical order; if the query
        // fails midway, the names collected so far are returned.
        SortedSet ans = new TreeSet();
        try {
            Collection c = QueryLookupValues.lookup("show tables");
            Iterator it = c.iterator();
            while (it.hasNext()) {
                ans.add(it.next());
            }
            return ans;
        } catch (Exception e) {
            PdbLogger.ignoringError(e);
        }
        return ans;
    }
    /**
     * True on any system whose path separator is ':', which selects the Unix command forms in
     * Dumper.
     */
    private static boolean runningLinux = File.pathSeparatorChar == ':';

    public void dump(String aUser, String aPassword) {
        SortedSet theTables = getTableNames();
        dump(aUser, aPassword, theTables);
    }
    private Dumper myDumper = null;
    private Thread myDumperThread = null;

    public synchronized void dump(String aUser, String aPassword, Collection theTables) {
        // Synchronized so two callers cannot both start a thread; while a dump is active the call
        // does nothing and its arguments are dropped.
        if (myDumper == null || (!myDumper.isRunning() && !myDumperThread.isAlive())) {
            myDumper = new Dumper(this, aUser, aPassword, theTables);
            myDumperThread = new Thread(myDumper);
            myDumperThread.start();
        }
    }

    public void restore(String sourceUrl, String aPassword) {
        SortedSet theTables = getTableNames();
        restore(sourceUrl, aPassword, theTables);
    }
    private Restorer myRestorer = null;
    private Thread myRestorerThread = null;

    public synchronized void restore(String sourceUrl, String aPassword, Collection theTables) {
        // Same start rule as dump; note that Restorer takes the password before the source URL.
        if (myRestorer == null || (!myRestorer.isRunning() && !myRestorerThread.isAlive())) {
            myRestorer = new Restorer(this, aPassword, sourceUrl, theTables);
            myRestorerThread = new Thread(myRestorer);
            myRestorerThread.start();
        }
    }

    /**
     * All categories are off by default, so a dump does nothing until at least one setter is
     * called.
     */
    protected boolean doImages = false;
    protected boolean doFiles = false;
    protected boolean doAtomSite = false;
    protected boolean doGeom = false;
    protected boolean doOthers = false;
    /**
     * Name of the table the worker is handling, "" when idle; its accessors are synchronized
     * because the worker thread writes it.
     */
    protected String currentFile = "";

    public boolean isDoAtomSite() {
        return doAtomSite;
    }

    public void setDoAtomSite(boolean doAtomSite) {
        this.doAtomSite = doAtomSite;
    }

    public boolean isDoFiles() {
        return doFiles;
    }

    public void setDoFiles(boolean doFiles) {
        this.doFiles = doFiles;
    }

    public boolean isDoImages() {
        return doImages;
    }

    public void setDoImages(boolean doImages) {
        this.doImages = doImages;
    }

    public boolean isDoOthers() {
        return doOthers;
    }

    public void setDoOthers(boolean doOthers) {
        this.doOthers = doOthers;
    }

    public synchronized String getCurrentFile() {
        return currentFile;
    }

    public boolean isRunningLinux() {
        return runningLinux;
    }

    public File getBackupDir() {
        return backupDir;
    }

    public String getBackupDirPath() {
        String ans = null;
        try {
            // Returns null if the canonical path cannot be resolved; the error is only printed.
            ans = backupDir.getCanonicalPath() + File.separatorChar;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ans;
    }

    public String getCmdpath() {
        return cmdpath;
    }

    public synchronized void setCurrentFile(String currentFile) {
        this.currentFile = currentFile;
    }

    public boolean isDoGeom() {
        return doGeom;
    }

    public void setDoGeom(boolean doGeom) {
        this.doGeom = doGeom;
    }
}
