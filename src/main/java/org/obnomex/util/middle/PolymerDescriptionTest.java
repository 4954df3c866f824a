package org.obnomex.util.middle;

import java.util.List;

import junit.framework.TestCase;

/**
 * This is a test class for <code>PolymerDescription</code>.
 */
public class PolymerDescriptionTest extends TestCase {
    
    /**
     * Constructor. Passes information to super
     * @param name
     */
    public PolymerDescriptionTest(String name){
        super(name);
    }

    /**
     * Test method for 'org.obnomex.util.middle.PolymerDescription.getPolymers(String)'
     */
    public void testGetPolymers() {
        // Assumes the structure has at least two polymer entities; with fewer, get throws
        // IndexOutOfBoundsException and the test errors instead of failing.
        List polymers = PolymerDescription.getPolymers("1ATP");
        PolymerDescription pd = (PolymerDescription)polymers.get(0);
        assertEquals("Polymer: 1, Molecule: cAMP-DEPENDENT PROTEIN KINASE, EC no.: 2.7.1.37", pd.toString() );
        pd = (PolymerDescription)polymers.get(1);
        // This expected text needs entity 2 to have a null description and null fragment,
        // mutation, EC and details, leaving only the id and "Molecule: null".
        assertEquals("Polymer: 2, Molecule: null", pd.toString() );
    }

    /**
     * Test method for 'org.obnomex.util.middle.PolymerDescription.appendHtml(StringBuffer)'
     */
    public void testAppendHtml() {
        StringBuffer sb = new StringBuffer("");
        PolymerDescription pd = new PolymerDescription("1ATP",
                                                      1,
                                                      "desc",
                                                      "frag",
                                                      "mutation",
                                                      "details");
        pd.appendHtml(sb);
        // The "\n&nbsp;" before Other Details comes in two parts: the "\n" ends the single linked
        // EC entry, and the "&nbsp;" is appended once after the whole EC list.
        String expectedStr = "<span class=\"se_subitem\"><br>Polymer:</span>&nbsp;1&nbsp;&nbsp;\n" +
                "<span class=\"se_subitem\">Molecule:</span>&nbsp;desc&nbsp;&nbsp;\n" +
                "<span class=\"se_subitem\">Fragment:</span>&nbsp;frag&nbsp;&nbsp;\n" +
                "<span class=\"se_subitem\">Mutation:</span>&nbsp;mutation&nbsp;&nbsp;\n" +
                "<span class=\"se_subitem\">Chains:</span>&nbsp;E&nbsp;&nbsp;\n" +
                "<span class=\"se_subitem\">EC no.:</span>&nbsp;" +
                "<a class=\"se_datasmall\" onclick=\"searchEc('2.7.1.37');\" onmouseover=\"this.className='se_datasmallHover'\" onmouseout=\"this.className='se_datasmall'\">2.7.1.37</a>" +
                "&nbsp;<a class=\"se_datalarge\" href=\"http://www.chem.qmul.ac.uk/iubmb/enzyme/EC2/7/1/37.html\" target=\"resource_window\"><img src=\"/pdbstatic/explorer/images/iubmb_icon.gif\" BORDER=\"0\" ALT=\"Go to IUBMB EC entry\" TITLE=\"Go to IUBMB EC entry\"></a>&nbsp;" +
                "\n&nbsp;<span class=\"se_subitem\">Other Details:</span>&nbsp;details&nbsp;&nbsp;\n";

        assertEquals( expectedStr, sb.toString() ) ;
    }

    /**
     * Test method for 'org.obnomex.util.middle.PolymerDescription.toString()'
     */
    public void testToString() {
        PolymerDescription pd = new PolymerDescription("1ATP",
                                                      1,
                                                      "desc",
                                                      "frag",
                                                      "mutation",
                                                      "details");

        // No chains appear here because toString never prints them, even though the same object
        // renders "Chains: E" in HTML.
        assertEquals("Polymer: 1, Molecule: desc, Fragment: frag, Mutation: mutation, EC no.: 2.7.1.37, Details: details"
                , pd.toString() ) ;
    }
    
    /**
     * Test method for 'org.obnomex.util.middle.PolymerDescription.getEcLink(String)'
     */
    public void testGetEcLink() {

        // Checks only the dot-to-slash rewrite; no lookup is involved, so this test does not
        // depend on the database.
        assertEquals("http://www.chem.qmul.ac.uk/iubmb/enzyme/EC2/7/1/37.html"
                , PolymerDescription.getEcLink("2.7.1.37") ) ;
    }

}
