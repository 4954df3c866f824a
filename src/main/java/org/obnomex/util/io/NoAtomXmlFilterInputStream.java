/*
 * Passes a PDBML byte stream through until the first "<PDBx:atom_siteCategory>" tag, then ends the
 * output with a closing datablock tag instead of the rest. Detection happens when a '<' is read:
 * the bytes after it are compared with TEST_STRING inside the current chunk where possible,
 * otherwise by peeking with matches. The '<' is kept and starts the closing tag, whose other bytes
 * come from LAST_BYTES through getLastBytes; hitAtomRecord and lastBytesRemaining carry this
 * across calls.
 */
package org.obnomex.util.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A convenience class to filter the atom_site coordinate section out of a
 * PDBML file, closing the datablock element after it.
 */
public class NoAtomXmlFilterInputStream extends BufferedInputStream {

    protected static final String TEST_STRING = "PDBx:atom_siteCategory>";
    protected static final int TEST_STRING_LENGTH = TEST_STRING.length();
    protected static final String LAST_BYTES = "/PDBx:datablock>\n";
    /**
     * Counts down from 17, the length of LAST_BYTES, and never resets, so the closing tag is
     * emitted once per stream.
     */
    protected int lastBytesRemaining = LAST_BYTES.length();
    protected boolean hitAtomRecord = false;

    @Override
    public int read() throws IOException {
        if (this.hitAtomRecord)
            return getLastBytes();

        int ans = super.read();
        if (ans == '<' && this.matches(TEST_STRING)) {
            this.hitAtomRecord = true;
        }
        return ans;
    }

    protected int getLastBytes() {
        int ans = -1;
        if (this.lastBytesRemaining > 0) {
            // The index is length minus remaining before the decrement: with 17 remaining it
            // returns '/', with 1 the final '\n', and at 0 the method gives -1.
            ans = LAST_BYTES.charAt(LAST_BYTES.length() - this.lastBytesRemaining--);
        }
        return ans;
    }

    protected boolean matches(String s) throws IOException {
        boolean ans = true;
        int slen = s.length();
        // The mark limit spans the pattern so reset can rewind, and super.read skips this class's
        // filtering read.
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
            return fillWithLastBytes(b, off, len);

        int ans = super.read(b, off, len);
        // An end of stream (-1) or an empty read is returned as is.
        if (ans < 1)
            return ans;
        for (int p = off; p < (ans + off); p++) {
            if ((char) b[p] == '<') {
                int bytesLeftInBufferToCompare = (ans + off) - (p + 1);
                // Fewer bytes follow the '<' than the pattern holds: compare those with its
                // prefix, then peek the rest from the stream; with "PDBx:atom" (9 bytes) left in
                // the chunk, "_siteCategory>" is peeked, and with 0 left the whole pattern is.
                if (bytesLeftInBufferToCompare < TEST_STRING_LENGTH) {
                    // Compare end of buffer
                    boolean endofbufMatch = true;
                    for (int i = 1; i <= bytesLeftInBufferToCompare; i++) {
                        char c = (char) b[p + i];
                        if (c != TEST_STRING.charAt(i - 1)) {
                            endofbufMatch = false;
                            break;
                        }
                    }
                    // Compare bytes in super stream (then rewind)
                    if (endofbufMatch
                            && this.matches(TEST_STRING.substring(bytesLeftInBufferToCompare))) {
                        this.hitAtomRecord = true;
                        // Only the '<' is kept here; because hitAtomRecord is set, the closing
                        // bytes come from the next call through fillWithLastBytes.
                        ans = p + 1 - off;
                        return ans;
                    }
                } else {
                    boolean inBufMatch = true;
                    for (int i = 1; i <= TEST_STRING_LENGTH; i++) {
                        char c = (char) b[p + i];
                        if (c != TEST_STRING.charAt(i - 1)) {
                            inBufMatch = false;
                            break;
                        }
                    }
                    if (inBufMatch) {
                        // Cut the count back to end at the '<'; as many closing bytes as fit in
                        // len - ans are then written after it and added, Math.max dropping the -1
                        // meaning none fit, with any remainder left for later calls. The scan then
                        // runs over the appended bytes, which contain no '<'.
                        ans = p + 1 - off;
                        this.hitAtomRecord = true;
                        // Closing bytes go right after the kept '<', in the space left after it.
                        ans += Math.max(0, fillWithLastBytes(b, p + 1, len - ans));
                    }
                }
            }
        }
        return ans;
    }

    /**
     * Copies up to len of the remaining closing bytes into b from off; returning -1 when none were
     * copied is how the stream reports its end once the tag is complete.
     */
    protected int fillWithLastBytes(byte[] b, int off, int len) {
        int aByte = 0;
        int ans = 0;
        while (ans < len && ((aByte = getLastBytes()) != -1)) {
            b[off + ans++] = (byte) aByte;
        }
        if (ans == 0)
            ans = -1;
        return ans;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public NoAtomXmlFilterInputStream(InputStream in) {
        super(in);
    }

    /**
     * Manual run over a fixed file with single-byte or 8192-byte reads, ending with a flush of
     * System.out.
     */
    public static void main(String[] args) {

        int testCase = 3;
        String fn = "2C21", extension = "xml";

        switch (testCase) {
            // case 1: byte by byte
            case 1 :
                try {
                    InputStream is = new NoAtomXmlFilterInputStream(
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
            case 2 :
                try {
                    InputStream is = new NoAtomXmlFilterInputStream(
                            new FileInputStream(fn + "." + extension));
                    int len;
                    byte[] buffer = new byte[8192]; // typical buffer
                    while ((len = is.read(buffer)) != -1) {
                        System.out.write(buffer, 0, len);
                    }
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3 :
                try {
                    InputStream is = new NoAtomXmlFilterInputStream(
                            new FileInputStream(fn + "." + extension));
                    int len;
                    byte[] buffer = new byte[8192]; // typical buffer
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        System.out.write(buffer, 0, len);
                    }
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        System.out.flush();

    }

}
