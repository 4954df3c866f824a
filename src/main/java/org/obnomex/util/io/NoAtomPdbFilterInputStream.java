/*
 * Passes a PDB or mmCIF byte stream through unchanged until the coordinate section, then reports
 * end of stream. The first read of any kind calls testStream once to choose the pattern. Both read
 * methods look for the pattern only right after a newline byte, keeping that newline and stopping
 * before the matched line. Once either sets hitAtomRecord, every later read returns -1; pattern
 * checks peek with matches, which marks and resets so nothing is consumed.
 */
package org.obnomex.util.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A convenience class to filter the ATOM coordinate section out of a PDB format
 * file. Can also filter mmCIF (streams starting with "data_").
 */
public class NoAtomPdbFilterInputStream extends BufferedInputStream {

    protected boolean hitAtomRecord = false;
    protected String testString = "ATOM";
    protected int atomStart = -1;
    protected boolean formatNeedsTest = true;

    protected void testStream() throws IOException {
        if (this.matches("data_")) {
            // mmCIF: the section starts at a line "loop_" immediately followed by a line beginning
            // "_atom_site.".
            this.testString = "loop_\n_atom_site.";
        }
        this.formatNeedsTest = false;
    }

    @Override
    public int read() throws IOException {
        if (this.hitAtomRecord)
            return -1;
        if (formatNeedsTest)
            testStream();

        int ans = super.read();
        // After delivering the newline, peek at the next line; on a match this newline is still
        // returned and the following call gives -1.
        if (ans == '\n' && this.matches(testString)) {

            this.hitAtomRecord = true;
        }
        return ans;

    }

    protected boolean matches(String s) throws IOException {
        boolean ans = true;
        int slen = s.length();
        // The read limit covers the whole pattern so reset can always rewind; super.read bypasses
        // this class's filtering read, and an early end of stream (-1) simply fails the
        // comparison.
        this.mark(slen + 1);
        for (int i = 0; i < slen; i++) {
            if (super.read() != (int) s.charAt(i)) {
                ans = false;
                break;
            }
        }
        this.reset();
        return ans;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (this.hitAtomRecord)
            return -1;
        if (formatNeedsTest)
            testStream();

        // Scan the fresh chunk for newlines and compare the bytes after each with the pattern,
        // first inside the chunk, then in the stream for any part lying past the chunk.
        int ans = super.read(b, off, len);
        for (int p = off; p < (ans + off); p++) {
            if ((char) b[p] == '\n') {
                int sLen = testString.length();
                int arrayPos = 0;
                for (int i = 0; i < sLen; i++) {
                    arrayPos = i + p + 1;
                    if (arrayPos >= (ans + off)) {
                        // rest of the test string lies beyond the buffer, check it in the stream
                        if (this.matches(testString.substring(i))) {
                            ans = p + 1 - off;
                            this.hitAtomRecord = true;
                        }
                        return ans;
                    }
                    if ((char) b[arrayPos] != testString.charAt(i)) {
                        break;
                    }
                    if (i == (sLen - 1)) {
                        // Cutting ans back here also ends the outer scan, since p then reaches ans
                        // + off.
                        ans = p + 1 - off;
                        this.hitAtomRecord = true;
                    }
                }
            }
        }
        return ans;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public NoAtomPdbFilterInputStream(InputStream in) {
        super(in);
    }

    /**
     * Manual run over a fixed file, using single bytes, a 5-byte buffer or a 1000-byte buffer.
     */
    public static void main(String[] args) {

        int testCase = 3;
        String fn = "104m", extension = "cif";

        switch (testCase) {
            // case 1: byte by byte
            case 1:
                try {
                    InputStream is = new NoAtomPdbFilterInputStream(
                            new FileInputStream(fn + "." + extension));
                    int anInt = 0;
                    while ((anInt = is.read()) != -1) {
                        System.out.write(anInt);
                    }
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    InputStream is = new NoAtomPdbFilterInputStream(
                            new FileInputStream(fn + "." + extension));
                    int len;
                    byte[] buffer = new byte[5]; // challenge to small buffer
                    while ((len = is.read(buffer)) != -1) {
                        System.out.write(buffer, 0, len);
                    }
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3: // typical
                try {
                    InputStream is = new NoAtomPdbFilterInputStream(
                            new FileInputStream(fn + "." + extension));
                    int len;
                    byte[] buffer = new byte[1000];
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        System.out.write(buffer, 0, len);
                    }
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

}
