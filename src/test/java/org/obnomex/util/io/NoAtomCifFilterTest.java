/*
 * Reads an mmCIF text and an XML fragment through the no-atom filters and checks where each output
 * stops.
 */
package org.obnomex.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * The mmCIF branch of NoAtomPdbFilterInputStream: the stream ends before the atom_site loop.
 */
public class NoAtomCifFilterTest extends TestCase {

    private static final String HEAD = "data_1ABC\n_entry.id 1ABC\nloop_\n_atom_type.symbol\nC\n";
    /**
     * The earlier loop_ of _atom_type must survive, so the cut is at the loop that opens
     * _atom_site, not at the first loop.
     */
    private static final String CIF = HEAD
            + "loop_\n_atom_site.group_PDB\n_atom_site.id\nATOM 1\nATOM 2\n";

    private String filter(int bufSize) throws Exception {
        InputStream in = new NoAtomPdbFilterInputStream(new ByteArrayInputStream(CIF.getBytes()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[bufSize];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toString();
    }

    public void testCutsAtAtomSiteLoop() throws Exception {
        assertEquals(HEAD, filter(4096));
        // A 7-byte buffer splits the text around the cut over several reads, so the filter must
        // find the cut across read boundaries.
        assertEquals(HEAD, filter(7));
    }

    public void testXmlCutWhenReadingAtAnOffset() throws Exception {
        InputStream in = new NoAtomXmlFilterInputStream(new ByteArrayInputStream(
                "<PDBx:atom_siteCategory>\n<PDBx:atom_site/>\n".getBytes()));
        byte[] b = new byte[64];
        int n = in.read(b, 40, 24);
        // The replacement text must land at offset 40 of the array, where it is read back, with n
        // as its length.
        assertEquals("</PDBx:datablock>\n", new String(b, 40, n));
    }
}
