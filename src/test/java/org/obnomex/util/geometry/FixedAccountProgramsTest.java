/*
 * Runs the two programs' main methods end to end on a six-atom mmCIF sample and checks what each
 * writes: QuickPdbDataGenerator writes an XML file and RespropertiesPopulator writes rows in
 * pdb2004.resproperties. Each test lays the gzipped sample out under its program's input folder.
 * setUp clears leftovers by calling tearDown, which deletes the test's rows, the sample, its link
 * and the XML output. Residue 1 has geometry rows and gets its omega of 179 from them, while
 * residue 2 has none and reports NA for fds and omega.
 */
package org.obnomex.util.geometry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.StandIns;

/**
 * QuickPdbDataGenerator and RespropertiesPopulator from their mains, on a gzipped mmCIF sample in
 * the folders they list, against database pdb2004 with the account they name (.ci/mariadb). Their
 * Windows paths are single names in the working directory on Linux: the folder is listed, the file
 * opened is the folder name joined with the file name.
 */
public class FixedAccountProgramsTest extends TestCase {

    private static final String ID = "1tst";
    /**
     * The output path is the program's output location joined with qpdb_1tst.xml; tearDown deletes
     * it so a stale file cannot pass the read-back.
     */
    private static final String XML = QuickPdbDataGenerator.outLocation + "qpdb_" + ID + ".xml";

    // the 25-column _atom_site layout both programs expect, each row over two lines
    private static final String CIF = "data_1TST\nloop_\n_atom_site.group_PDB\n_atom_site.id\n_atom_site.type_symbol\n"
            + "_atom_site.label_atom_id\n_atom_site.label_alt_id\n_atom_site.label_comp_id\n_atom_site.label_asym_id\n"
            + "_atom_site.label_entity_id\n_atom_site.label_seq_id\n_atom_site.pdbx_PDB_ins_code\n_atom_site.Cartn_x\n"
            + "_atom_site.Cartn_y\n_atom_site.Cartn_z\n_atom_site.occupancy\n_atom_site.B_iso_or_equiv\n"
            + "_atom_site.Cartn_x_esd\n_atom_site.Cartn_y_esd\n_atom_site.Cartn_z_esd\n_atom_site.occupancy_esd\n"
            + "_atom_site.B_iso_or_equiv_esd\n_atom_site.auth_seq_id\n_atom_site.auth_comp_id\n_atom_site.auth_asym_id\n"
            + "_atom_site.auth_atom_id\n_atom_site.pdbx_PDB_model_num\n"
            + "ATOM 1 N N . MET A 1 1 ? 0.500 0.500 0.500 1.00 10.00 \n? ? ? ? ? 5 MET B N 1\n"
            + "ATOM 2 C CA . MET A 1 1 ? 1.500 2.500 3.500 1.00 20.00 \n? ? ? ? ? 5 MET B CA 1\n"
            + "ATOM 3 C CB . MET A 1 1 ? 1.000 1.000 1.000 1.00 30.00 \n? ? ? ? ? 5 MET B CB 1\n"
            + "ATOM 4 N N . ALA A 1 2 ? 2.000 2.000 2.000 1.00 12.00 \n? ? ? ? ? 6 ALA B N 1\n"
            + "ATOM 5 C CA . ALA A 1 2 ? 4.500 5.500 6.500 1.00 16.00 \n? ? ? ? ? 6 ALA B CA 1\n"
            + "HETATM 6 O O . HOH C 2 . ? 9.000 9.000 9.000 1.00 50.00 \n? ? ? ? ? 7 HOH B O 1\n#\n";

    /**
     * Static, so the schema scripts run once per class load rather than before every test.
     */
    private static boolean schemaMade = false;

    /** Lays the sample out in the listed folder, with the opened name a link to it. */
    private static void sample(String folder) throws Exception {
        File dir = new File(folder);
        dir.mkdir();
        // Closing the writer finishes the gzip stream; without it the program would read a
        // truncated archive.
        Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(dir, ID + ".cif.gz"))));
        w.write(CIF);
        w.close();
        // The link is named by plain concatenation, folder then file name with no separator, which
        // is the path the program opens; createSymbolicLink fails if the link already exists, so
        // remove must have run first.
        Files.createSymbolicLink(new File(folder + ID + ".cif.gz").toPath(), new File(dir, ID + ".cif.gz").toPath());
    }

    private static void remove(String folder) {
        // The link goes first and the folder last, because File.delete removes a directory only
        // when it is empty.
        new File(folder + ID + ".cif.gz").delete();
        new File(folder, ID + ".cif.gz").delete();
        new File(folder).delete();
    }

    protected void setUp() throws Exception {
        if (!schemaMade) {
            // pdb2004's tables are the project's own (derived-tables.sql), made alike there
            LoadSql.getAndRunSql("/derived-tables.sql");
            // Copies of these default-schema tables are made in pdb2004 with the same structure,
            // and only if they are absent.
            String[] t = {"resproperties", "geometrybl", "geometryba", "geometryda"};
            for (int i = 0; i < t.length; i++) {
                StandIns.sql(new String[] {"create table if not exists pdb2004." + t[i] + " like " + t[i]});
            }
            schemaMade = true;
        }
        // Clearing first lets a run start clean after an earlier run stopped before its own
        // tearDown.
        tearDown();
    }

    protected void tearDown() throws Exception {
        StandIns.sql(new String[] {"delete from pdb2004.resproperties where struct_id='" + ID + "'",
            "delete from pdb2004.geometrybl where struct_id='" + ID + "'",
            "delete from pdb2004.geometryda where struct_id='" + ID + "'"});
        remove(QuickPdbDataGenerator.inLocation);
        remove(RespropertiesPopulator.location);
        new File(XML).delete();
    }

    public void testQuickPdbDataGenerator() throws Exception {
        StandIns.sql(new String[] {
            "insert into pdb2004.geometrybl(struct_id,chain_id,residue_id,value,std_value,std_dev,subtype) values ('" + ID + "','A',1,1.5,1.4,0.05,'N-CA')",
            "insert into pdb2004.geometryda(struct_id,chain_id,residue_id,value,std_value,std_dev,subtype) values ('" + ID + "','A',1,179,180,5,'omega')",
            "insert into pdb2004.geometryda(struct_id,chain_id,residue_id,value,std_value,std_dev,subtype) values ('" + ID + "','A',1,-60,-65,1,'phi')"});
        sample(QuickPdbDataGenerator.inLocation);
        QuickPdbDataGenerator.main(new String[0]);
        String xml = new String(Files.readAllBytes(new File(XML).toPath()), "UTF-8");
        // Residue 1's backbone B of 15.00 is the mean of N 10 and CA 20, and its residue B of
        // 20.00 is the mean of 10, 20 and 30; residue 2 gives (12+16)/2 = 14 for both. The HETATM
        // water on asym C is left out, which leaves one chain with two residues.
        assertEquals("<?xml version='1.0' encoding='UTF-8'?>\r\n<structure pdb_id='1tst' chain_count='1'>\n"
                + "\t<chain id='A' authorized_id='B' residue_count='2'>\n"
                + "\t\t<residue id='1' authorized_id='5'>\n\t\t\t<bFactor backbone='15.00' residue='20.00'/>\n"
                + "\t\t\t<alphaCarbonCoordinates x='1.500' y='2.500' z='3.500'/>\n\t\t\t<fds value='1.10'/>\n"
                + "\t\t\t<omega value='179.00'/>\n\t\t\t<compound value='M'/>\n\t\t</residue>\n"
                + "\t\t<residue id='2' authorized_id='6'>\n\t\t\t<bFactor backbone='14.00' residue='14.00'/>\n"
                + "\t\t\t<alphaCarbonCoordinates x='4.500' y='5.500' z='6.500'/>\n\t\t\t<fds value='NA'/>\n"
                + "\t\t\t<omega value='NA'/>\n\t\t\t<compound value='A'/>\n\t\t</residue>\n\t</chain>\n</structure>\n", xml);
    }

    public void testRespropertiesPopulator() throws Exception {
        sample(RespropertiesPopulator.location);
        RespropertiesPopulator.main(new String[0]);
        StatelessSession s = HibernateUtils.getStatelessSession();
        Connection c = s.connection();
        // The last column is a flag, so only the presence of a load date is compared, not its
        // value.
        ResultSet r = c.createStatement().executeQuery("select residue_id,chain_id,residue_compound,residue_b,backbone_b,"
                + "CA_x,CA_y,CA_z,fds,p_res_id,p_chain_id,date is not null from pdb2004.resproperties where struct_id='"
                + ID + "' order by residue_id");
        StringBuffer rows = new StringBuffer();
        while (r.next()) {
            // Columns are joined by spaces with a newline after the twelfth, giving one line per
            // residue in residue_id order.
            for (int i = 1; i <= 12; i++) {
                rows.append(r.getString(i)).append(i < 12 ? " " : "\n");
            }
        }
        s.close();
        // The B factors match the XML test: 20 and 15 for MET, 14 and 14 for ALA, with the CA
        // coordinates and the auth ids 5 and 6 on chain B.
        assertEquals("1 A MET 20 15 1.5 2.5 3.5 1 5 B 1\n2 A ALA 14 14 4.5 5.5 6.5 1 6 B 1\n", rows.toString());
    }
}
