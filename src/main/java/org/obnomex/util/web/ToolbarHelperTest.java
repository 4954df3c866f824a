/*
 * Checks ToolbarHelper.getToolbarPath on a name absent from its path set, on exact entries, and on
 * a deeper page that resolves to its nearest listed ancestor.
 */
package org.obnomex.util.web;

import junit.framework.TestCase;

/**
 * Test cases for ToolbarHelper class
 */
public class ToolbarHelperTest extends TestCase {
    
    /**
     * Constructor for ToolbarHelperTest
     * @param name - name of test
     */
    public ToolbarHelperTest(String name) {
        super(name);
    }

    public void testGetToolbarPath() throws Exception {
        assertEquals(null, ToolbarHelper.getToolbarPath("foo"));
        assertEquals("structural_genomics", ToolbarHelper.getToolbarPath("structural_genomics"));
        assertEquals("software/deposition_tools", ToolbarHelper.getToolbarPath("software/deposition_tools"));
        // The trailing "/foo" is stripped, leaving "software/deposition_tools", which is listed.
        assertEquals("software/deposition_tools", ToolbarHelper.getToolbarPath("software/deposition_tools/foo"));
    }
}
