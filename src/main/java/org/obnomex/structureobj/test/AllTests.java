/*
 * JUnit 3 tests for the structure object model, checked against fixed data for five entries. The
 * five structures are fetched once through StructureFactory when the class loads. Entities,
 * chains, a residue and two domains taken from them sit in static fields that the test methods
 * read. StructureComponentImpl objects built only from identifiers act as lightweight keys, and
 * the tests expect them to compare equal to the loaded objects. Every expected count, sequence and
 * id is tied to the data the factory returns for these entries.
 */
package org.obnomex.structureobj.test;

import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.Fragment;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.SecondaryStructure;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.StructureFactory;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.impl.Feats;
import org.obnomex.structureobj.impl.StructureComponentImpl;

public class AllTests extends TestCase {

    /**
     * Boxed residue and atom numbers used as component keys; residue 461 of 1DDT chain A is the
     * cysteine that testMonomers and testDisulphides rely on.
     */
    private static final Integer FOUR61 = new Integer(461);
    private static final Integer ONE = new Integer(1);

    // test structures
    private static Structure testStructure4hhb = StructureFactory.getStructure("4HHB");
    private static Structure testStructure1ddt = StructureFactory.getStructure("1DDT");
    private static Structure testStructure1atp = StructureFactory.getStructure("1ATP");
    private static Structure testStructure1ffk = StructureFactory.getStructure("1FFK");
    private static Structure testStructure1aog = StructureFactory.getStructure("1aog");

    // entities for testing
    private static Entity en4hhb1 = testStructure4hhb.getEntity("1");
    private static Entity en1atp1 = testStructure1atp.getEntity("1");
    private static Entity en1ddt1 = testStructure1ddt.getEntity("1");
    private static Entity en1ffk1 = testStructure1ffk.getEntity("1");
    private static Entity en1aog1 = testStructure1aog.getEntity("1");
    /**
     * testEntities expects entity 4 of 1AOG to be the water entity.
     */
    private static Entity en1aog4 = testStructure1aog.getEntity("4");

    // chains for testing
    private static Chain ch4hhba = testStructure4hhb.getChain("A");
    private static Chain ch1ffkn = testStructure1ffk.getChain("N");
    private static Chain ch1ffka = testStructure1ffk.getChain("A");

    // monomers and residues for testing
    private static Residue mon1ddta461 = testStructure1ddt.getChain("A").getResidue(FOUR61);

    // domains for testing
    private static Domain scop1aoga1 = testStructure1aog.getChain("A").getFeatures().getDomain("d1aoga1");
    /**
     * The two-argument lookup takes a source name and an id, unlike the single-id lookup above it;
     * testDomain expects this domain to be one contiguous fragment.
     */
    private static Domain dp1ddt = testStructure1ddt.getChain("A").getFeatures().getDomain("dp", "1DDT_0");

    /**
     * Identifier-only components for 1DDT, one per level of the hierarchy; each constructor adds
     * one more key (entity, chain, residue, atom) to the previous one.
     */
    private static final StructureComponent structure =
        new StructureComponentImpl("1ddt");
    private static final StructureComponent entity =
        new StructureComponentImpl("1ddt", "1");
    private static final StructureComponent chain =
        new StructureComponentImpl("1ddt", "1", "A");
    private static final StructureComponent monomer =
        new StructureComponentImpl("1ddt", "1", "A", FOUR61);
    /**
     * Uses lower-case chain "a", yet still differs from monomer only by the added atom number.
     */
    private static final StructureComponent atom =
        new StructureComponentImpl("1ddt", "1", "a", FOUR61, ONE);

    /**
     * JUnit 3 passes the name of the test method to run through this constructor.
     */
    public AllTests(String name) {
        super(name);
    }

    // id's
    public void testId() {
        Assert.assertEquals(testStructure4hhb.getStructureId(), "4HHB");
        Assert.assertEquals(testStructure1ddt.getStructureId(), "1DDT");
        Assert.assertEquals(testStructure1atp.getStructureId(), "1ATP");
        Assert.assertEquals(testStructure1ffk.getStructureId(), "1FFK");
    }

    public void testEqualities() {
        // structures
        Assert.assertFalse(testStructure1aog.equals(testStructure1atp));
        // A loaded Structure equals an identifier-only component with the same id, and the id
        // comparison ignores case ("1DDT" against "1ddt").
        Assert.assertEquals(testStructure1ddt, structure);
        Assert.assertEquals(structure, new StructureComponentImpl("1DDT"));
        // Components at different levels never compare equal, even when their leading ids match.
        Assert.assertFalse(testStructure1aog.equals(en1aog1));

        // other StructureComponents
        Assert.assertEquals(entity, en1ddt1);
        // Chain ids also compare ignoring case: "A" equals "a".
        Assert.assertEquals(chain, new StructureComponentImpl("1ddt", "1", "a"));
        Assert.assertFalse(entity.equals(chain));
        Assert.assertFalse(atom.equals(monomer));

        // hierarchy
        Assert.assertEquals(chain, en1ddt1.getFirstChain());
        // The identifier key for chain A residue 461 equals the residue fetched through the chain.
        Assert.assertEquals(monomer, mon1ddta461);
    }
    
    public void testContainment() {
        // contains accepts both identifier keys and loaded objects, and it reaches past chains
        // down to residues.
        Assert.assertTrue(en1ddt1.contains(chain));
        Assert.assertTrue(en1ddt1.contains(monomer));
        Assert.assertTrue(en1ddt1.contains(mon1ddta461));

        // The iterator yields the entity's chains in order, A first and then C. assertSame
        // requires the very same instances that the getters return, not merely equal ones.
        Iterator ci = en4hhb1.chainsIterator();
        Assert.assertSame(en4hhb1.getFirstChain(), ci.next());
        Assert.assertSame(en4hhb1.getChain("C"), ci.next());
        
    }

    // entity counts
    public void testEntityCounts() {
        // Entity counts include non-polymer entities, while getEntityPolymerCount counts only
        // polymers; for example, 4HHB has 5 entities, of which 2 are polymers.
        Assert.assertEquals(testStructure4hhb.getEntityCount(), 5);
        Assert.assertEquals(testStructure1ddt.getEntityCount(), 3);
        Assert.assertEquals(testStructure1atp.getEntityCount(), 6);
        Assert.assertEquals(testStructure1ffk.getEntityCount(), 32);
        Assert.assertEquals(testStructure4hhb.getEntityPolymerCount(), 2);
        Assert.assertEquals(testStructure1ddt.getEntityPolymerCount(), 1);
        Assert.assertEquals(testStructure1atp.getEntityPolymerCount(), 2);
        Assert.assertEquals(testStructure1ffk.getEntityPolymerCount(), 29);
    }

    // entities
    public void testEntities() {
        Assert.assertEquals(en1ffk1.getPolymerType(), "polyribonucleotide");
        Assert.assertEquals(en1ddt1.getPolymerType(), "polypeptide(L)");
        Assert.assertEquals(en1atp1.getEc(), "2.7.1.37");
        Assert.assertEquals(en1aog1.getDescription(), "TRYPANOTHIONE REDUCTASE");
        Assert.assertEquals(en4hhb1.getType(), "polymer");
        Assert.assertEquals(en1aog4.getType(), "water");
    }

    // chain counts
    public void testChainCounts() {
        // The structure-level chain count spans all entities, so 4HHB reports 11 chains while its
        // entity 1 has 2.
        Assert.assertEquals(testStructure4hhb.getChainCount(), 11);
        Assert.assertEquals(testStructure1ddt.getChainCount(), 3);
        Assert.assertEquals(testStructure1ffk.getChainCount(), 36);
        Assert.assertEquals(en1ddt1.getChainCount(), 1);
        Assert.assertEquals(en1ffk1.getChainCount(), 1);
        Assert.assertEquals(en4hhb1.getChainCount(), 2);
    }

    public void testChains() {
        Assert.assertEquals(new StructureComponentImpl("4HHB", "1", "A"),
                ch4hhba);

        // getSize is the number of residues in the chain.
        Assert.assertEquals(ch4hhba.getSize(), 141);

        Assert.assertEquals(ch1ffkn.getSize(), 115);

        Assert.assertEquals(ch1ffka.getSize(), 2922);

        // round-trip test the sequences
        Assert.assertEquals(ch4hhba.getSequence(),
                en4hhb1.getSequence());
        // The full one-letter sequence of 1DDT entity 1, split across concatenated literals;
        // testDomain searches inside it.
        Assert.assertEquals(en1ddt1.getSequence(), "GADDVVDSSKSF"
            + "VMENFSSYHGTKPGYVDSIQKGIQKPKSGTQGNYDDDWKGFYSTDNKYDAAGYSV"
            + "DNENPLSGKAGGVVKVTYPGLTKVLALKVDNAETIKKELGLSLTEPLMEQVGTEE"
            + "FIKRFGDGASRVVLSLPFAEGSSSVEYINNWEQAKALSVELEINFETRGKRGQDA"
            + "MYEYMAQACAGNRVRRSVGSSLSCINLDWDVIRDKTKTKIESLKEHGPIKNKMSE"
            + "SPNKTVSEEKAKQYLEEFHQTALEHPELSELKTVTGTNPVFAGANYAAWAVNVAQ"
            + "VIDSETADNLEKTTAALSILPGIGSVMGIADGAVHHNTEEIVAQSIALSSLMVAQ"
            + "AIPLVGELVDIGFAAYNFVESIINLFQVVHNSYNRPAYSPGHKTQPFLHDGYAVS"
            + "WNTVEDSIIRTGFQGESGHDIKITAENTPLPIAGVLLPTIPGKLDVNKSKTHISV"
            + "NGRKIRMRCRAIDGDVTFCRPKSPVYVGNGVHANLHVAFHRSSSEKIHSNEISSDS"
            + "IGVLGYQKTVDHTKVNSKLSLFFEIKS");
    }

    public void testMonomers() {
        Integer twentynine00 = new Integer(2900);
        // Residue 2900 of 1FFK chain A is a "C" with no secondary structure assigned, so the
        // no-argument getter returns the Feats.NO_FEATURE sentinel.
        Residue ch1ffka2900 = ch1ffka.getResidue(twentynine00);
        Assert.assertEquals(ch1ffka2900.getSingleLetterId(), "C");
        Assert.assertEquals(ch1ffka2900.getSecondaryStructure(),
                Feats.NO_FEATURE);
        Assert.assertEquals(ch1ffka2900.getResidueId(), twentynine00);

        Assert.assertEquals(mon1ddta461.getSingleLetterId(), "C");
        // The cysteine at 461 is disulphide-bonded to residue 471.
        Assert.assertEquals(mon1ddta461.getDisulphidePartner().getResidueId().intValue(), 471);
    }

    public void testDomain() {
        Assert.assertEquals(scop1aoga1.getFragmentCount(), 2);
        Assert.assertEquals(dp1ddt.getFragmentCount(), 1);

        Assert.assertTrue(en1ddt1.getSequence().indexOf(
                dp1ddt.getSequence()) > -1);

        // The whole domain sequence is not a substring because it joins two separate fragments,
        // starting at residues 1 and 285. The loop below checks that each fragment on its own is a
        // substring.
        Assert.assertFalse(en1aog1.getSequence().indexOf(
                scop1aoga1.getSequence()) > -1);

        Iterator i = scop1aoga1.fragmentsIterator();

        while (i.hasNext()) {
            Fragment f = (Fragment) i.next();
            int fragStartRes = f.getFirstResidue().getResidueId();
            Assert.assertTrue(fragStartRes == 1 || fragStartRes == 285);

            Assert.assertTrue(en1aog1.getSequence().indexOf(
                    f.getSequence()) > -1);
        }

        Assert.assertFalse(scop1aoga1.isGeneticFeature());

        Assert.assertEquals(
                scop1aoga1.getDomainDescriptionNode("sf").getNodeDescription(),
                "FAD/NAD(P)-binding domain");
    }

    public void testDisulphides() {
        // 1DDT has two disulphide bonds, one of them joining residues 461 and 471.
        Assert.assertEquals(
                testStructure1ddt.getFeatures().getDisulphideCount(), 2);

        Iterator i = testStructure1ddt.getFeatures().disulphideIterator();

        boolean foundExpectedResidue = false;

        while (i.hasNext()) {
            // each Disulphide is a StructureFeature
            StructureFeature sf = (StructureFeature) i.next();
            // Each disulphide has two fragments, and each fragment is a single cysteine.
            Assert.assertEquals(sf.getFragmentCount(), 2);

            Iterator j = sf.fragmentsIterator();

            while (j.hasNext()) {
                Fragment f = (Fragment) j.next();

                if (f.contains(monomer)) {
                    // Checking that the flag is still false before setting it fails the test if
                    // residue 461 turns up in more than one fragment.
                    Assert.assertFalse(foundExpectedResidue);
                    foundExpectedResidue = true;
                }

                Assert.assertEquals(f.getSize(), 1);
                Assert.assertEquals(f.getSequence(), "C");
            }
        }

        // Together with the check inside the loop, residue 461 must appear exactly once.
        Assert.assertTrue(foundExpectedResidue);
    }

    public void testSecondaryStructure() {
        // Assignments are looked up by method name. getFragmentCount counts the fragments of the
        // whole sheet, while getFeatureFragmentLength gives the length of the fragment that
        // contains this residue: 9 under DSSP and 10 under Stride.
        SecondaryStructure ss = mon1ddta461.getSecondaryStructure("DSSP");
        Assert.assertEquals(ss.getSecondaryStructureCategory(), "Beta sheet");
        Assert.assertEquals(ss.getFragmentCount(), 7);
        Assert.assertEquals(mon1ddta461.getFeatureFragmentLength(ss), 9);

        ss = mon1ddta461.getSecondaryStructure("Stride");
        Assert.assertEquals(ss.getId(), "STRAND_19");
        Assert.assertEquals(mon1ddta461.getFeatureFragmentLength(ss), 10);

        // The author-assigned sheet spans 11 fragments under the id "SHEET R1".
        ss = mon1ddta461.getSecondaryStructure("Author-assigned");
        Assert.assertEquals(ss.getSecondaryStructureCategory(), "Beta sheet");
        Assert.assertEquals(ss.getFragmentCount(), 11);
        Assert.assertEquals(ss.getId(), "SHEET R1");
    }

}
