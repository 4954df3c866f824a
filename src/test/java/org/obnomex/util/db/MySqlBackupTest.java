package org.obnomex.util.db;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.middle.PdbProperties;

import server.FtpStandIn;
import server.HttpStandIn;

/**
 * Dumps a table with mysqldump (scripts deployed from the FTP stand-in on first use), then
 * restores it from a web server that serves the backup files.
 */
public class MySqlBackupTest extends TestCase {

    private static final String TABLE = "core_backup_test";

    private static int count() {
        return QueryLookupValues.queryCountNativeSql("select count(*) from " + TABLE);
    }

    /**
     * Polls up to 600 times at 100 ms, about 60 seconds. It returns quietly on timeout, and the
     * md5 assertion that follows then fails.
     */
    private static void waitFor(File f) throws InterruptedException {
        for (int i = 0; i < 600 && !f.exists(); i++) {
            Thread.sleep(100);
        }
    }

    public void testDumpAndRestore() throws Exception {
        QueryLookupValues.executeUpdateNativeSQL("create table if not exists " + TABLE + " (id int, name varchar(20))");
        QueryLookupValues.executeUpdateNativeSQL("delete from " + TABLE);
        // The value 'a b' contains a space, and the final assertion checks that it survives the
        // dump and restore unchanged.
        QueryLookupValues.executeUpdateNativeSQL("insert into " + TABLE + " values (1, 'a b'), (2, 'c')");
        // The temporary file is deleted so its unique path can be used as the web root folder,
        // which copyFileToDirectory creates later.
        File web = File.createTempFile("backupweb", "");
        web.delete();
        FtpServer ftp = null;
        try {
            ftp = FtpStandIn.start(new File("stubs/server/ftp"),
                    new int[] {Integer.parseInt(PdbProperties.get("pdbinaboxFtpPort"))});
        } catch (FtpServerConfigurationException portTaken) {
            // a stand-in started elsewhere already serves the same folder on this port
        }
        MySqlBackup b = MySqlBackup.getInstance();
        if (ftp != null) {
            ftp.stop();
        }
        try {
            List tables = Collections.singletonList(TABLE);
            b.setDoOthers(true);
            b.dump("root", "", tables);
            File gz = new File(b.getBackupDirPath() + TABLE + "_backup.sql.gz");
            waitFor(new File(gz.getPath() + ".md5"));
            assertEquals(LoadFiles.getMd5(gz.getPath()), LoadFiles.readMd5(gz.getPath()));

            File files = new File(web, "localhost/pdb/files");
            FileUtils.copyFileToDirectory(gz, files);
            FileUtils.copyFileToDirectory(new File(gz.getPath() + ".md5"), files);
            // The local backup and the table rows are both removed, so the two rows can come back
            // only through the restore.
            gz.delete();
            QueryLookupValues.executeUpdateNativeSQL("delete from " + TABLE);
            ServerSocket free = new ServerSocket(0);
            int port = free.getLocalPort();
            free.close();
            HttpStandIn http = HttpStandIn.start(web, port);
            try {
                b.restore("http://localhost:" + port, "", tables);
                // The restore is polled for up to about 60 seconds until both rows are back.
                for (int i = 0; i < 600 && count() < 2; i++) {
                    Thread.sleep(100);
                }
            } finally {
                http.close();
            }
            assertEquals(2, count());
            assertEquals(1, QueryLookupValues.queryCountNativeSql("select count(*) from " + TABLE + " where name = 'a b'"));
        } finally {
            QueryLookupValues.executeUpdateNativeSQL("drop table " + TABLE);
            FileUtils.deleteDirectory(b.getBackupDir());
            FileUtils.deleteDirectory(web);
        }
    }
}
