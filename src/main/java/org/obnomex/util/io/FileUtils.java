/*
 * Reads small text files whole or as sorted sets of trimmed lines, copies byte streams in 1 KB
 * chunks, and expands a gzip file next to itself. Each method is static and closes what it opens,
 * except copyInputStream, which leaves both streams open for its caller; gunzip relies on it for
 * the actual copy. I/O failures are printed rather than thrown, so callers see an empty or partial
 * result, or null from gunzip.
 */
package org.obnomex.util.io;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

/**
 * A utility class for working with generic files and directories.
 */
public class FileUtils {

    /**
     * Asssumes smallish (<--- this is critical) file
     */
    public static String readFile(File f) {
        // Each line is appended with "\n", so the result ends in a newline even when the file does
        // not; a missing file gives "" and a read error gives whatever was read before it.
        StringBuffer ans = new StringBuffer();
        if (!f.exists())
            return "";
        BufferedReader bfr = null;
        try {
            bfr = new BufferedReader(new FileReader(f));
            while (bfr.ready()) {
                ans.append(bfr.readLine()).append("\n");
            }
            bfr.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return ans.toString();
    }

    public static SortedSet readIdsFromFile(File f) {
        return readIdsFromFile(f, false);
    }

    /**
     * Lines are trimmed and kept in a TreeSet, so the set is sorted and duplicate lines collapse
     * to one; a blank line adds the empty string. A missing file gives an empty set.
     */
    public static SortedSet readIdsFromFile(File f, boolean upperCaseIds) {
        SortedSet ans = new TreeSet();
        String anId = null;
        BufferedReader bfr = null;
        if (f.exists()) {
            try {
                bfr = new BufferedReader(new FileReader(f));
                while (bfr.ready()) {
                    anId = bfr.readLine().trim();
                    if (upperCaseIds) {
                        ans.add(anId.toUpperCase());
                    } else {
                        ans.add(anId);
                    }
                }
                bfr.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (bfr != null) {
                    try {
                        bfr.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return ans;
    }

    public static void copyInputStream(InputStream in, OutputStream out)
            throws IOException {

        // Neither stream is closed or flushed here; the caller owns both.
        final int sChunk = 1024;
        byte[] buffer = new byte[sChunk];
        int len;

        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    public static void main(String[] args) {
        // Manual run: expands a fixed name relative to the working directory.
        String aFn = "100d.xml.gz";
        File f = new File(aFn);
        FileUtils.gunzip(f);
    }

    public static File gunzip(File fileIn) {
        File ans = null;
        if (fileIn == null || !fileIn.exists())
            return ans;

        InputStream in = null;
        OutputStream out = null;
        try {
            // get the output file name
            String newFileName = fileIn.getCanonicalPath();
            // The suffix test ignores case, so a/100d.xml.GZ becomes a/100d.xml, while a/x.bin
            // becomes a/x.bin.gunzipped.
            if (newFileName.toLowerCase().endsWith(".gz"))
                newFileName = newFileName.substring(0, newFileName.length() - 3);
            else
                newFileName = newFileName + ".gunzipped";

            in = new GZIPInputStream(new FileInputStream(fileIn));
            // An existing file with the output name is overwritten.
            out = new BufferedOutputStream(new FileOutputStream(newFileName));

            FileUtils.copyInputStream(in, out);

            in.close();
            out.flush();
            out.close();
            ans = new File(newFileName);
            System.err.println("un-gzipped file: " + ans.getCanonicalPath()
                    + ", exists = " + ans.exists());
        } catch (IOException e) {
            e.printStackTrace();
            // Null signals failure even if a partial output file was left on disk.
            ans = null;
            if (in != null)
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
        return ans;
    }
}
