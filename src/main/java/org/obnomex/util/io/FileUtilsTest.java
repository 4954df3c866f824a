/*
 * Checks that copyInputStream passes a short string from a mock input stream to a mock output
 * stream unchanged.
 */
package org.obnomex.util.io;

import com.mockobjects.io.MockFileInputStream;
import com.mockobjects.io.MockOutputStream;

import junit.framework.TestCase;

public class FileUtilsTest extends TestCase {

    public FileUtilsTest(String name) {
        super(name);
    }

    public void testCopyInputStream() {
        String expectedStr = "test stream";
        String resultStr = "";

        // input stream
        MockFileInputStream mockIn = MockFileInputStream.newMockFileInputStream();
        mockIn.setupContents(expectedStr);

        // ouput stream
        MockOutputStream mockOut = new MockOutputStream();
        // An exception is only printed, so a failed copy shows up below as a mismatch against the
        // empty string.
        try {
            FileUtils.copyInputStream(mockIn, mockOut);
            resultStr = mockOut.getContents();
        } catch (Exception e) {
            e.printStackTrace();
        }
        assertEquals(expectedStr, resultStr);
    }

}
