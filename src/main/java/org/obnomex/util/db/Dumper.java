/*
 * Dumps selected MySQL tables to gzipped SQL files on a background thread. run walks the table
 * names, checks the owning MySqlBackup's per-category flags, and dumps each chosen table. For each
 * dump it removes the old archive, runs mysqldump and then gzip in the backup directory, and
 * writes an MD5 file only when both commands exit with 0. The parent supplies paths, the OS check
 * and the flags, and shows progress through its current-file field. Its dump method reads the
 * running flag here to decide whether a new dump may start.
 */
package org.obnomex.util.db;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.web.DeployHelper;

public class Dumper implements Runnable {

    private String aUser = "";
    private String aPassword = "";
    private String currentUpdateStep = "";
    private  MySqlBackup parent = null;
    /**
     * Synchronized accessors because this flag is written by the dump thread and read by
     * MySqlBackup on the caller's thread.
     */
    private boolean running = false;
    public synchronized boolean isRunning(){
        return running;
    }    
    protected synchronized void setRunning(boolean b){
        running = b;
    }
    
    /**
     * When null, run replaces this with every table returned by MySqlBackup.getTableNames.
     */
    Collection theTables = null;

    // port and database of the application's own connection, e.g. jdbc:mysql://127.0.0.1:3306/pdb?...
    private static final String DB_PORT;
    private static final String DB_NAME;
    static {
        Matcher m = Pattern.compile("//[^/:]*(?::(\\d+))?/([^?;]+)").matcher(
                HibernateUtils.getConfiguration().getProperty("connection.url"));
        m.find();
        DB_PORT = m.group(1) != null ? m.group(1) : "3306";
        DB_NAME = m.group(2);
    }
    
    public Dumper(MySqlBackup parent, String aUser, String aPassword, Collection theTables) {
        this.aUser = aUser;
        this.aPassword = aPassword;
        this.theTables = theTables;
        this.parent = parent;
    }

    protected void dumpTheTable(String aTableName) {

        // The defaults are the Unix commands; on other systems del, mysqldump.exe and a gzip.exe
        // in the command path are used instead.
        String delCmd = "rm -f ";
        String dumpCmd = parent.getCmdpath() + "mysqldump";
        String gzipCmd = "gzip";
        if (!parent.isRunningLinux()) {
            delCmd = "del /F ";
            dumpCmd += ".exe";
            gzipCmd = parent.getCmdpath() + "gzip.exe";
        }
        String aCmd = null;
        String backupFileNameEnd = "_backup.sql";
        String backupFileName = parent.getBackupDirPath() + aTableName + backupFileNameEnd;
        String aDeleteCmd = delCmd + backupFileName;
        // The files table is dumped as seven slices by file_type; the last where-clause takes the
        // types not listed in the first six.
        if (aTableName.equalsIgnoreCase("files")) {
            String[] ft = {"pdb", "cif", "xml", "mr", "sf", "kin", "other"};
            String[] wc = {"--where=file_type='pdb'",
                "--where=file_type='cif'",
                "--where=file_type='xml'",
                "--where=file_type='mr'",
                "--where=file_type='sf'",
                "--where=file_type='kin'",
                "--where=file_type not in ('pdb','cif','xml','mr','sf','kin')"};

            for (int i = 0; i < ft.length; i++) {
                // ex: <backup dir>/files_mr_backup.sql
                backupFileName = parent.getBackupDirPath() + aTableName + "_" + ft[i] + backupFileNameEnd;
                aDeleteCmd = delCmd + backupFileName;
                aCmd = dumpCmd + " --opt --compatible=ansi --flush-logs --verbose --skip-extended-insert --port=" + DB_PORT + " --protocol=tcp --user=" + aUser + " --password="
                        + aPassword + " \"" + wc[i] + "\" --result-file=" + backupFileName;
                // Only the pdb slice keeps the drop and create table statements; the other slices
                // hold row inserts only.
                if (!ft[i].equalsIgnoreCase("pdb")) {
                    aCmd += " --skip-add-drop-table --no-create-info";
                }
                aCmd += " " + DB_NAME + " " + aTableName;
                String tmpGzipCmd = gzipCmd + " -1 " + backupFileName;
                // The logged command masks the password.
                System.err.println("\n----------\n"
                        + aDeleteCmd + ".gz"
                        + "\n" + aCmd.replace("--password=" + aPassword, "--password=****")
                        + "\n" + tmpGzipCmd
                        + "\n----------\n");
                try {
                    // gzip does not overwrite an existing .gz without -f, so the previous archive
                    // is deleted first; a failed delete is only printed and the dump still runs.
                    DeployHelper.runAcmd(aDeleteCmd + ".gz", parent.getBackupDir(), 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A non-zero exit code from mysqldump or gzip skips the checksum of this slice.
                    if (runInBackupDir(aCmd) && runInBackupDir(tmpGzipCmd)) {
                        // The && keeps gzip from running when mysqldump fails.
                        LoadFiles.writeMd5(backupFileName + ".gz");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns so the single-file steps below do not run again for the files table.
            return;
        } else if (aTableName.equalsIgnoreCase("images")) {
            // images uses one INSERT per row (skip-extended-insert); other tables keep the
            // multi-row inserts that --opt gives.
            aCmd = dumpCmd + " --opt --compatible=ansi --flush-logs --verbose --skip-extended-insert --port=" + DB_PORT + " --protocol=tcp --user=" + aUser + " --password="
                    + aPassword + " --result-file=" + backupFileName + " " + DB_NAME + " " + aTableName;
        } else {
            aCmd = dumpCmd + " --opt --compatible=ansi --flush-logs --verbose --port=" + DB_PORT + " --protocol=tcp --user=" + aUser + " --password="
                    + aPassword + " --result-file=" + backupFileName + " " + DB_NAME + " " + aTableName;
        }
        String tmpGzipCmd = gzipCmd + " -1 " + backupFileName;
        System.err.println("\n----------\n"
                + aDeleteCmd + ".gz"
                + "\n" + aCmd.replace("--password=" + aPassword, "--password=****")
                + "\n" + tmpGzipCmd
                + "\n----------\n");

        try {
            DeployHelper.runAcmd(aDeleteCmd + ".gz", parent.getBackupDir(), 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On this path a non-zero exit code from mysqldump or gzip stops before the checksum.
            if (runInBackupDir(aCmd) && runInBackupDir(tmpGzipCmd)) {
                LoadFiles.writeMd5(backupFileName + ".gz");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Runs a command in the backup folder; a non-zero exit code is logged and gives false. */
    private boolean runInBackupDir(String aCmd) {
        // Runs with the backup directory as working directory, so the relative result file and
        // gzip paths resolve there.
        if (DeployHelper.runAcmd(aCmd, parent.getBackupDir(), 0, null).getExitValue() == 0) {
            return true;
        }
        DeployHelper.logLastCommandOutput();
        return false;
    }

    public void run() {
        // Set before the loop so a second dump request arriving while tables are being listed is
        // refused.
        setRunning(true);
        if (theTables == null) {
            theTables = MySqlBackup.getTableNames();
        }
        Iterator it = theTables.iterator();
        boolean doTheTable = false;
        while (it.hasNext()) {
            String aTableName = (String) it.next();
            // Each table falls into exactly one category: images, files, atom_site, names starting
            // with geometry, or the others flag.
            if (aTableName.equalsIgnoreCase("images")) {
                doTheTable = parent.isDoImages();
            } else if (aTableName.equalsIgnoreCase("files")) {
                doTheTable = parent.isDoFiles();
            } else if (aTableName.equalsIgnoreCase("atom_site")) {
                doTheTable = parent.isDoAtomSite();
            } else if (aTableName.toLowerCase().startsWith("geometry")) {
                doTheTable = parent.isDoGeom();
            } else {
                doTheTable = parent.isDoOthers();
            }
            if (doTheTable) {
                // The current file is set before each dump and reset to "" after the loop, so
                // readers see which table is in progress.
                parent.setCurrentFile(aTableName);
                dumpTheTable(aTableName);
            }
        }
        parent.setCurrentFile("");
        setRunning(false);

    }
}
