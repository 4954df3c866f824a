/*
 * Feeds a four-line PDB header followed by two ATOM records through the filter and expects only
 * the header back, newline included. Each test drives a different read method: single bytes, a
 * 5-byte array that forces pattern checks across chunk boundaries, and a 1024-byte array.
 * Exceptions are printed, not rethrown, so a failure appears as a mismatch in assertEquals.
 */
package org.obnomex.util.io;

import com.mockobjects.io.MockFileInputStream;

import java.io.InputStream;

import junit.framework.TestCase;

public class NoAtomPdbFilterInputStreamTest extends TestCase {

    public NoAtomPdbFilterInputStreamTest(String name) {
        super(name);
    }

    // small, realistic example
    private String sampleStr = "HEADER    OXYGEN TRANSPORT                        07-MAR-84   4HHB      4HHB   3\n"
            + "COMPND    HEMOGLOBIN (DEOXY)                                            4HHB   4\n"
            + "SOURCE    HUMAN (HOMO SAPIENS)                                          4HHB   5\n"
            + "MTRIX3   1   .000000  -.000000 -1.000000         .00002    1            4HHBA  6\n"
            + "ATOM      1  N   VAL A   1       6.204  16.869   4.854  7.00 49.05      4HHB 205\n"
            + "ATOM      2  CA  VAL A   1       6.913  17.759   4.607  6.00 43.14      4HHB 206\n";

    /**
     * Exactly the sample minus its ATOM lines: the filter keeps the newline ending the last header
     * line.
     */
    private String expectedStr = "HEADER    OXYGEN TRANSPORT                        07-MAR-84   4HHB      4HHB   3\n"
            + "COMPND    HEMOGLOBIN (DEOXY)                                            4HHB   4\n"
            + "SOURCE    HUMAN (HOMO SAPIENS)                                          4HHB   5\n"
            + "MTRIX3   1   .000000  -.000000 -1.000000         .00002    1            4HHBA  6\n";

    public void testRead1() {
        int anInt = 0;
        String resultStr = "";
        try {
            MockFileInputStream mockIns = MockFileInputStream.newMockFileInputStream();
            mockIns.setupContents(sampleStr);

            InputStream mockIn = new NoAtomPdbFilterInputStream(mockIns);

            // read() returns -1 once the ATOM line is detected after the final header newline.
            while ((anInt = mockIn.read()) != -1) {
                resultStr += (char) anInt;
            }
            mockIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        assertEquals(expectedStr, resultStr);
    }

    public void testRead2() {
        int len;
        String resultStr = "";
        try {
            MockFileInputStream mockIns = MockFileInputStream.newMockFileInputStream();
            mockIns.setupContents(sampleStr);
            InputStream mockIn = new NoAtomPdbFilterInputStream(mockIns);

            // With 5-byte reads the ATOM pattern is often split between the chunk and the stream,
            // exercising the peek through matches.
            byte[] buffer = new byte[5]; // challenge to small buffer
            while ((len = mockIn.read(buffer)) != -1) {
                resultStr += new String(buffer, 0, len);
            }
            mockIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        assertEquals(expectedStr, resultStr);
    }

    public void testRead3() {
        int len;
        String resultStr = "";
        try {
            MockFileInputStream mockIns = MockFileInputStream.newMockFileInputStream();
            mockIns.setupContents(sampleStr);
            InputStream mockIn = new NoAtomPdbFilterInputStream(mockIns);
            // The sample is shorter than this array, so the match can be found inside a single
            // chunk and the returned count cut back to the header.
            byte[] buffer = new byte[1024]; // typical buffer
            while ((len = mockIn.read(buffer, 0, buffer.length)) != -1) {
                resultStr += new String(buffer, 0, len);
            }
            mockIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        assertEquals(expectedStr, resultStr);
    }

}
