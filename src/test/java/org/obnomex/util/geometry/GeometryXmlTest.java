/*
 * Feeds the PlotML and structure XML generators a made-up entry tst1: three resproperties rows for
 * chain A, omega and phi angles, one bond length and a v_sequence row mapping chain A to B. setUp
 * clears the rows through tearDown before inserting them, so each test sees the same data. The
 * generators write into a StringBuffer or, for getAllData, into files in the working directory,
 * which the file test removes in its finally block.
 */
package org.obnomex.util.geometry;

import java.io.File;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.StandIns;
import org.obnomex.util.middle.PdbIdType;

/**
 * The PlotML generators on a few resproperties and geometryda rows of a made-up entry.
 */
public class GeometryXmlTest extends TestCase {

    private static final String ID = "tst1";

    /**
     * Static, so derived-tables.sql runs only before the first test of the class.
     */
    private static boolean schemaMade = false;

    protected void setUp() throws Exception {
        if (!schemaMade) {
            LoadSql.getAndRunSql("/derived-tables.sql");
            schemaMade = true;
        }
        tearDown();
        // Residues are inserted as 2, 10, 1, so the expected order 1, 2, 10 shows the generators
        // sort numerically by residue id.
        StandIns.rows("insert into resproperties(struct_id,residue_id,chain_id,residue_compound,residue_b,backbone_b,"
                + "CA_x,CA_y,CA_z,fds,p_res_id,p_chain_id) values (?,?,'A',?,?,?,?,?,?,?,?,'B')",
                new Object[][] {
                    {ID, "2", "ALA", "30.5", "28.25", "4.5", "5.5", "6.5", "0.75", "2"},
                    {ID, "10", "GLY", "40.5", "38.25", "7.5", "8.5", "9.5", "1.25", "10"},
                    {ID, "1", "MET", "20.5", "18.25", "1.5", "2.5", "3.5", "0.5", "1"}});
        StandIns.rows("insert into geometryda(struct_id,chain_id,residue_id,value,subtype) values (?,'A',?,?,?)",
                new Object[][] {
                    {ID, "2", "-179.5", "Omega"},
                    {ID, "1", "178.5", "Omega"},
                    {ID, "1", "-60.5", "Phi"}});
        StandIns.rows("insert into geometrybl(struct_id,chain_id,residue_id,value,subtype) values (?,'A',2,1.33,'C-N(P)')",
                new Object[][] {{ID}});
        // The structure id is stored upper-cased here, so the delete in tearDown upper-cases it
        // too.
        StandIns.rows("insert into v_sequence(obj_id,structure_id,chain_id,orig_chain_id) values (?,?,'A','B')",
                new Object[][] {{new Long(987654321L), ID.toUpperCase()}});
    }

    protected void tearDown() throws Exception {
        StandIns.rows("delete from resproperties where struct_id=?", new Object[][] {{ID}});
        StandIns.rows("delete from geometryda where struct_id=?", new Object[][] {{ID}});
        StandIns.rows("delete from geometrybl where struct_id=?", new Object[][] {{ID}});
        StandIns.rows("delete from v_sequence where structure_id=?", new Object[][] {{ID.toUpperCase()}});
    }

    public void testBFactorAndFds() {
        StringBuffer sb = new StringBuffer();
        BpXmlGenerator.getData(sb, ID, "A");
        String xml = sb.toString();
        // The x range 0 to 11 runs one below the smallest residue, 1, and one above the largest,
        // 10; the first point of a dataset is m and the rest are p.
        assertTrue(xml.indexOf("<title>Mean B factor plot for TST1:A</title>\n<xRange min=\"0\" max=\"11\"/>") > 0);
        assertTrue(xml.indexOf("<dataset name=\"all atoms\" connected=\"yes\" stems=\"no\">\n"
                + "<m x=\"1\" y=\"20.5\"/>\n<p x=\"2\" y=\"30.5\"/>\n<p x=\"10\" y=\"40.5\"/>\n</dataset>\n"
                + "<dataset name=\"backbone\" connected=\"yes\" stems=\"no\">\n<m x=\"1\" y=\"18.25\"/>") > 0);

        sb = new StringBuffer();
        FdsXmlGenerator.getData(sb, ID, "A");
        assertTrue(sb.toString().indexOf("<xRange min=\"0\" max=\"11\"/>") > 0);
        assertTrue(sb.toString().endsWith("<m x=\"1\" y=\"0.5\"/>\n<p x=\"2\" y=\"0.75\"/>\n"
                + "<p x=\"10\" y=\"1.25\"/>\n</dataset>\n</plot>\n"));

        sb = new StringBuffer();
        // Chain Z has no rows, so nothing at all is appended.
        BpXmlGenerator.getData(sb, ID, "Z");
        assertEquals("", sb.toString());
    }

    public void testOmegaAndSubtype() {
        StringBuffer sb = new StringBuffer();
        OmeXmlGenerator.getData(sb, ID, "A");
        String std = (String) StdValues.values.get("Omega");
        // Here the range is exactly 1 to 2, the residues that have an omega row, and the standard
        // series repeats the Omega entry of StdValues at each x.
        assertTrue(sb.toString().endsWith("<xRange min=\"1\" max=\"2\"/>\n<xLabel>Residue Id</xLabel>\n"
                + "<yLabel>Omega (degrees)</yLabel>\n"
                + "<dataset name=\"structure\" connected=\"yes\" stems=\"no\">\n"
                + "<m x=\"1\" y=\"178.5\"/>\n<p x=\"2\" y=\"-179.5\"/>\n</dataset>\n"
                + "<dataset name=\"standard\" connected=\"yes\" stems=\"no\">\n"
                + "<m x=\"1\" y=\"" + std + "\"/>\n<p x=\"2\" y=\"" + std + "\"/>\n</dataset>\n</plot>\n"));

        sb = new StringBuffer();
        SubtypeXmlGenerator.getData(sb, "Phi", "A", "geometryda", ID);
        // With a single phi value of -60.5, the range is that value 0.01 either side, -60.51 to
        // -60.49, and the second dataset holds the Phi standard value.
        assertTrue(sb.toString().endsWith("<title>Dihedral Angle</title>\n<xRange min=\"-60.51\" max=\"-60.49\"/>\n"
                + "<xLabel>Phi</xLabel>\n<yLabel>Count</yLabel>\n<bin width=\"0.0001\" offset=\"0.01\"/>\n"
                + "<dataset>\n<m x=\"1\" y=\"-60.5\"/>\n</dataset>\n"
                + "<dataset>\n<m x=\"1\" y=\"" + StdValues.values.get("Phi") + "\"/>\n</dataset>\n</plot>\n"));
    }

    /** the program writes one PlotML file for each subtype of the chain that has rows */
    public void testSubtypeFiles() throws Exception {
        // The C-N(P) subtype appears in the file name as C-N_P; Psi has no rows for the chain, so
        // its file must not be written.
        String[] names = {ID + "_A_C-N_P.xml", ID + "_A_Omega.xml", ID + "_A_Phi.xml", ID + "_A_Psi.xml"};
        try {
            SubtypeXmlGenerator.getAllData(ID, "A");
            StringBuffer sb = new StringBuffer();
            SubtypeXmlGenerator.getData(sb, "Omega", "A", "geometryda", ID);
            // The Omega file holds exactly what getData produces for the same arguments.
            assertEquals(sb.toString(), FileUtils.readFileToString(new File(names[1])));
            assertTrue(FileUtils.readFileToString(new File(names[0])).indexOf("<title>Bond Length</title>") > 0);
            assertTrue(new File(names[2]).exists());
            assertFalse(new File(names[3]).exists());
        } finally {
            for (int i = 0; i < names.length; i++) new File(names[i]).delete();
        }
    }

    public void testQpdb() {
        // Re-reading the id data lets the generator see the tst1 rows inserted in setUp.
        PdbIdType.reInitAll();
        StringBuffer sb = new StringBuffer();
        QpdbXMLGenerator.getData(sb, ID);
        String xml = sb.toString();
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding='UTF-8'?>\n"
                + "<structure pdb_id='TST1' chain_count='1'>\n"
                + "\t<chain id='B' authorized_id='B' residue_count='3'>\n"
                + "\t\t<residue id='1' authorized_id='1'>\n\t\t\t<bFactor backbone='18.25' residue='20.5'/>\n"
                + "\t\t\t<alphaCarbonCoordinates x='1.5' y='2.5' z='3.5'/>\n\t\t\t<fds value='0.5'/>\n"
                + "\t\t\t<omega value='178.5'/>\n\t\t\t<compound value='M'/>\n\t\t</residue>\n"
                + "\t\t<residue id='2' "));
        assertTrue(xml.indexOf("<residue id='10' authorized_id='10'>") > 0);
        // Residue 10 has no omega row, so its omega is written as NA.
        assertTrue(xml.indexOf("<omega value='NA'/>") > 0);
        assertTrue(xml.endsWith("\t\t</residue>\n\t</chain>\n</structure>\n"));
    }
}
