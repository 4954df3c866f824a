/*
 * Gunzips a small id list in a fresh temporary folder and checks the output file's name, its text
 * and the ids read from it.
 */
package org.obnomex.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

/**
 * FileUtils on real files: gunzip next to the input, then read the ids back.
 */
public class FileUtilsFilesTest extends TestCase {

    public void testGunzipAndReadIds() throws Exception {
        // A temporary file is deleted and remade as a folder to get a unique directory name.
        File dir = File.createTempFile("fileutils", "");
        dir.delete();
        dir.mkdirs();
        File gz = new File(dir, "ids.txt.gz");
        OutputStreamWriter w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(gz)));
        w.write("4hhb\n 1ATP\n4HHB\n");
        w.close();

        File plain = FileUtils.gunzip(gz);
        assertEquals(new File(dir, "ids.txt").getCanonicalPath(), plain.getCanonicalPath());
        assertEquals("4hhb\n 1ATP\n4HHB\n", FileUtils.readFile(plain));
        // The three lines give two ids: 4hhb and 4HHB collapse into one, the leading space before
        // 1ATP is dropped, and 1ATP comes first.
        assertEquals(Arrays.asList(new String[] {"1ATP", "4HHB"}),
                Arrays.asList(FileUtils.readIdsFromFile(plain, true).toArray()));
        plain.delete();
        gz.delete();
        dir.delete();
    }
}
