/*
 * Loads structure 135l through StructureFactory and prints what its object model exposes: chains
 * and entities, then one chain's sequence, secondary structure letters and disulphide ids, then
 * the structure's features with their fragments, domain assignments and counts. A Hibernate
 * session is opened and closed before the clock starts, so session setup is not counted in the
 * load time. The single iterator variable is reused for each listing, and raw iterators mean every
 * element is cast to its expected type.
 */
package org.obnomex.structureobj.test;

import java.util.Iterator;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.Fragment;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.ResidueCollection;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureFactory;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.impl.Feats;

/**
 * Trying out the loading of a structure into objects.
 */





public class StructureObjTest {




  /**
   * Loads a structure and prints information about it.
   */

  public static void main (String [] args) {

    // Any exception from the warm-up is ignored, so the run carries on even if it fails.
    try {
      Session warmUpSession = HibernateUtils.getSession();
      warmUpSession.close();    
    } catch (Exception e) {
    }

    // The start time is taken after the warm-up, so loaded minus start covers only the
    // getStructure call.
    long start = System.currentTimeMillis();
    System.out.println("Starting...");



    // get the structure:

    Structure s = StructureFactory.getStructure("135l");

    long loaded = System.currentTimeMillis();



    System.out.println("Structure "+s.getStructureId()+", "+s.getDescription());
    System.out.println("Description: "+s.getTitle());
    System.out.println("There are "+s.getSize()+" entities and "+s.getChainCount()+" chains.");

    Iterator i = s.chainsIterator();
    while (i.hasNext()) {
      Chain m = (Chain) i.next();
      System.out.println("Molecule id " + m.getChainId() +
          " (entity id "+m.getEntityId()+")"+
          ". size " + m.getSize());
    }

    System.out.println("Polymer entities:");
    i = s.polymerEntityIterator();
    while (i.hasNext()) {
      System.out.println(((Entity)i.next()).toString());
    }

    System.out.println("Peptide chains:");
    i = s.polypeptideChainIterator();
    while (i.hasNext()) {
      System.out.println(((Chain)i.next()).toString());
    }

    System.out.println("Picked chain:");
    // Chain c is used for every later per-chain listing, including the features heading and the
    // disulphide and domain counts.
    Chain c = s.getChain("1","A");
    System.out.println(c.toString()+" is "+c.getSize()+" long");
    System.out.println(c.getSequence());

    // Appends one secondary structure letter per residue, in the order residueIterator returns
    // them.
    i = c.residueIterator();
    StringBuffer sb = new StringBuffer();
    while (i.hasNext()) {
      Residue r = (Residue) i.next();
      sb.append(r.getSecondaryStructure().getSingleLetterId());
    }
    System.out.println(sb.toString());

    i = c.residueIterator();
    sb = new StringBuffer();
    while (i.hasNext()) {
      Residue r = (Residue) i.next();
      // A residue without a disulphide adds a single space in place of a bond id.
      sb.append(r.hasDisulphide()?r.getDisulphide().getId():" ");
    }
    System.out.println(sb.toString());

    // The features listed here come from the whole structure, not from chain c, although the
    // heading names the chain.
    i = s.getFeatures().featuresIterator();
    System.out.println("Features for chain "+c.getChainId());
    while (i.hasNext()) {
      StructureFeature sf = (StructureFeature) i.next();
      System.out.println(sf.getType()+" "+sf.getMethod()+" "+sf.getId()+" ("+sf.getSequence()+") :");
      Iterator j = sf.fragmentsIterator();
      while (j.hasNext()) {
        Fragment f = (Fragment) j.next();
        Residue r1 = f.getFirstResidue();
        Residue r2 = f.getLastResidue();
        System.out.println(f.getFragmentId()+" from "+r1.getChainId()+r1.getResidueId()+" to "+r2.getChainId()+r2.getResidueId()+" ("+f.getSequence()+")");
      }
    }




    // The chain is read through its ResidueCollection type to get the segment and residue counts.
    ResidueCollection rs = c;

    i = rs.residueIterator();
    System.out.println("There are "+rs.getSegmentCount()+" segments and "+rs.getResidueCount()+" residues.");

    // Prints only when a residue's domain feature differs by reference from the previous residue's
    // feature and is not NO_FEATURE. For example, features A, A, B, NO_FEATURE, B print for the
    // first A, the first B and the last B.
    StructureFeature prev = null;
    while (i.hasNext()) {
      Residue r = (Residue) i.next();
      StructureFeature sf = r.getDomainAssignment();
      if (sf != Feats.NO_FEATURE && sf != prev) {
        System.out.println("Domain assignment "+sf.getId()+" fragment containing "+r.getChainId()+r.getResidueId()+" ("+r.getChain().getAuthChainId()+r.getAuthMonomerId()+") is "+r.getFeatureFragmentLength(sf)+" long.");
      }
      prev = sf;
    }

    StructureFeature dom = s.getFeatures().getDomain("d1aona1");

    System.out.println(dom.getId());


    System.out.println("There are "+c.getFeatures().getDisulphideCount()+" disulphide bonds");
    System.out.println("There are "+c.getFeatures().getDomainCount()+" domains");

    // end minus loaded is the time spent reading and printing from the loaded objects.
    long end = System.currentTimeMillis();

    System.out.println("Time taken to load structure: "+(loaded-start)+" ms");
    System.out.println("Time to get info from structure: "+(end-loaded)+" ms");
    System.out.println("Total time taken: "+(end-start)+" ms");

  }





  /**
   * Runs the test.
   */

  public StructureObjTest () {
    // main never reads its argument, so passing null is harmless.
    main(null);
  }



}
