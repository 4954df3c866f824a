/*
 * Builds an in-memory Structure tree for one structure id from the mapped database records that
 * OrObjectManager reads. getStructure drives the whole build: it creates the root, then its
 * entities, chains and monomers, and calls allComponentsAdded. After that it attaches features:
 * author secondary structure, domains, disulphide bonds and algorithmic secondary structure. Every
 * feature method looks up chains by id and interns residues by entity, chain and sequence id, so
 * all components must be added before any feature is attached. Each feature is registered on the
 * root, its chain(s) and entity(ies), and every monomer in its residue range, and it records one
 * Fragment per range. createDbRefs separately aligns a reference database sequence with each
 * polymer entity's monomers, shifting an offset as insertions and deletions are met.
 */
package org.obnomex.structureobj;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.obnomex.derived.DerivedStructConf;
import org.obnomex.derived.DerivedStructConfCollection;
import org.obnomex.derived.DerivedStructConn;
import org.obnomex.derived.DomainFragment;
import org.obnomex.derived.DomainFragmentPK;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.Entity_poly;
import org.obnomex.ormapping.Pdbx_entity_nonpoly;
import org.obnomex.ormapping.Pdbx_poly_seq_scheme;
import org.obnomex.ormapping.Struct;
import org.obnomex.ormapping.Struct_asym;
import org.obnomex.ormapping.Struct_conf;
import org.obnomex.ormapping.Struct_ref;
import org.obnomex.ormapping.Struct_ref_seq;
import org.obnomex.ormapping.Struct_ref_seq_dif;
import org.obnomex.ormapping.Struct_sheet;
import org.obnomex.ormapping.Struct_sheet_range;
import org.obnomex.structureobj.exceptions.StructureObjException;
import org.obnomex.structureobj.impl.AminoAcidTranslator;
import org.obnomex.structureobj.impl.BaseTranslator;
import org.obnomex.structureobj.impl.ChainImpl;
import org.obnomex.structureobj.impl.Constants;
import org.obnomex.structureobj.impl.DbRefSequenceImpl;
import org.obnomex.structureobj.impl.DomainImpl;
import org.obnomex.structureobj.impl.EntityImpl;
import org.obnomex.structureobj.impl.FragmentImpl;
import org.obnomex.structureobj.impl.MonomerImpl;
import org.obnomex.structureobj.impl.SecondaryStructureImpl;
import org.obnomex.structureobj.impl.StructureComponentImpl;
import org.obnomex.structureobj.impl.StructureComponentRoot;
import org.obnomex.structureobj.impl.StructureFeatureImpl;
import org.obnomex.structureobj.impl.comparators.DbRefMonomerComparator;
import org.obnomex.structureobj.impl.util.HashMapOfLists;
import org.obnomex.structureobj.impl.util.OrObjectManager;
import org.obnomex.structureobj.impl.util.StructObjUtil;

/**
 * Has no fields and only static methods, so each getStructure call builds an independent tree that
 * shares no state with other calls.
 */
public class StructureFactory {
    
    /**
     * Returns the fully populated root, or null if any exception other than a tolerated author
     * secondary structure failure escapes. The OrObjectManager session is closed on both paths.
     */
    public static Structure getStructure(String structId) {
        // Starts as null so the catch block can tell whether the manager was ever built before
        // trying to close its session.
        OrObjectManager oom = null;
        try {
            oom = new OrObjectManager(structId);
            Struct struct = oom.getStruct();
            // The root takes its title and descriptor from the single Struct record the manager
            // returns for this id.
            StructureComponentRoot s = new StructureComponentRoot(structId,struct.getTitle(), struct.getPdbx_descriptor());
            // Construct the entities in the structure
            createEntities(s, oom);
            // Create the single-entity molecules
            createMolecules(s, oom);
            // Create all monomers
            createMonomers(s, oom);
            // And we kick off the root class. 
            s.allComponentsAdded();
            // Author secondary structure is optional. A StructureObjException from it is only
            // reported and the build goes on, but any other exception reaches the outer catch and
            // makes the whole result null.
            try {
                getAuthorSS(s, oom);
            }
            catch (StructureObjException e) {
                System.err.println("Couldn't get author secondary structure");
            }
            // Unlike author secondary structure, failures in domains, disulphides or algorithmic
            // secondary structure are not caught here, so any one of them discards the whole
            // structure.
            getDomains(s, oom);
            getDisulphides(s, oom);
            getAlgorithmicSS(s, oom); 
            // The session is closed only after the last feature method, because every one of them
            // reads records through oom.
            oom.closeSession();
            return s;
        }
        catch (Exception e) {
            e.printStackTrace();
            if (oom != null) {
                oom.closeSession();
            }
            // A failed build never hands out a partly filled root, so callers must check for null.
            return null;
        }
    }
    
    
    /**
     * Each DerivedStructConfCollection becomes one SecondaryStructureImpl, and each of its
     * DerivedStructConf records adds one fragment and tags the monomers in that range. The
     * feature's code letter and method come from the collection.
     */
    private static void getAlgorithmicSS(StructureComponentRoot root, OrObjectManager oom) {
        
        Iterator i = oom.derivedStructConfCollectionsIterator();
        
        while(i.hasNext()) {
            DerivedStructConfCollection dscc = (DerivedStructConfCollection) i.next();
            // There is one secondary structure per collection.
            SecondaryStructureImpl ssi = new SecondaryStructureImpl(dscc.getMethod(), dscc.getConf_type(), dscc.getConf_subtype(), dscc.getName(), root.getStructId(),"DSSP Rules!", dscc.getSsCode());
            // Get all DerivedStructConf's, one per fragment
            Iterator j = dscc.getSecondaryStructures().iterator();
            while(j.hasNext()) {
                DerivedStructConf dsc = (DerivedStructConf) j.next();
                String chainId = dsc.getAsym_id();
                Integer startResId = dsc.getBeg_label_seq_id();
                Integer endResId = dsc.getEnd_label_seq_id();
                // A record with no chain or with either end missing cannot be placed in the tree,
                // so it is skipped without a fragment.
                if (chainId == null || startResId == null || endResId == null) {
                    continue;
                }
                
                
                // The chain must already exist from createMolecules. An unknown asym id makes the
                // casts or the getEntity call fail, and getStructure then returns null.
                ChainImpl ci =(ChainImpl) root.getChain(chainId);
                EntityImpl ei = (EntityImpl) ci.getEntity();

                Residue m1, m2;
                // getResidue may return a component that is not a Residue. The resulting
                // ClassCastException becomes a RuntimeException that names both ends, for example
                // "1ABC:A5 or 1ABC:A12", and that aborts the build.
                try {
                    m1 = root.getResidue(ei.getEntityId(), ci.getChainId(), startResId);
                    m2 = root.getResidue(ei.getEntityId(), ci.getChainId(), endResId);
                }
                catch (ClassCastException e) {
                    throw new RuntimeException("Attempted to get non-existant residue (" + root.getStructId() + ":" + ci.getChainId() + startResId + " or " + root.getStructId() + ":" + ci.getChainId() + endResId + " do not exist");
                }
                
                // Fragment name = name_objId
                FragmentImpl fi = new FragmentImpl(root, ci.getEntityId(), ci.getChainId(), dsc.getName()+"_"+dsc.getObj_id(), m1, m2);
                
                // These calls run once per fragment, so a collection with several ranges on one
                // chain passes the same feature to that chain, entity and root repeatedly.
                ci.addFeature(ssi);
                ei.addFeature(ssi);
                root.addFeature(ssi);
                // root.iterator walks the components from m1 to m2, and each is cast to
                // MonomerImpl and tagged with the feature.
                Iterator k = root.iterator(m1, m2);
                while (k.hasNext()) {
                    ((MonomerImpl) k.next()).addFeature(ssi);
                }
                // The fragment is named from the record's name and object id, joined by an
                // underscore.
                ssi.addFragment(fi);

            }
        }
    }
    
    
    
    /**
     * Turns every mapped Entity row into one EntityImpl. Rows with an entity_poly record use the
     * polymer constructor, and all others use the shorter one.
     */
    private static void createEntities(StructureComponentRoot root, OrObjectManager oom) {
        Entity_poly entP = null;
        Pdbx_entity_nonpoly entNP = null;
        EntityImpl myEntity;
        
        String structId = root.getStructId();;
        
        // The entity_poly and pdbx_entity_nonpoly lookups below are keyed by the entity's own id.
        Iterator i = oom.entityIterator();               
        while(i.hasNext()) {
            org.obnomex.ormapping.Entity ent = (org.obnomex.ormapping.Entity) i.next();
            
            entP = oom.getEntityPoly(ent.getId_());
            entNP = oom.getPdbxEntityNonpoly(ent.getId_());
            
            // Entity must be EITHER entity_poly OR non_entity_poly.
            if (!(entP == null ^ entNP == null)) {
                // The XOR is true only when exactly one of the two records exists. If both or
                // neither exist (for example, both null gives true ^ true = false, negated to
                // true), this message is printed, but an entity is still built.
                System.out.println("Current entity has no entry in entity_poly or pdbx_entity_nonpoly: Id " + ent.getId_() + ", desc " + ent.getPdbx_description());
            }
            
            // Note poly OR non-poly
            if (entP == null || entP.getType().indexOf("polysaccharide") != -1) {
                // No entry in entity_poly, or a polysaccharide
                // Treat accordingly
                String entityType = ent.getType();
                // Only the exact type "polymer" is renamed. Other types, such as a non-polymer,
                // pass through unchanged. This short constructor is also the only one that
                // receives structId.
                if (entityType.equals("polymer")) {
                    // Replace "polymer" with "saccharide". There should not be any other polymers upstream of this point.
                    entityType = "saccharide";
                }
                myEntity = new EntityImpl(root, structId, ent.getId_(), ent.getPdbx_description(), entityType);
            }
            else {
                // There is entry in entity_poly 
                // Treat accordingly
                myEntity = new EntityImpl(root, ent.getId_(), ent.getPdbx_description(), ent.getType(), entP.getType(), entP.getPdbx_seq_one_letter_code_can(), ent.getPdbx_ec() == null ? "not an enzyme" : ent.getPdbx_ec());
            }

            // The entity is registered whichever branch built it. In the polymer branch, a null EC
            // number was replaced by the text "not an enzyme".
            root.add(myEntity);
        }
    }
    
    /**
     * Creates one ChainImpl per struct_asym row, keyed by the asym id and linked to the row's
     * entity id. The author chain id comes from the matching VSequence.
     */
    private static void createMolecules(StructureComponentRoot root, OrObjectManager oom) {
        String structId = root.getStructId();
        String authId;

        Iterator i = oom.structAsymItereator();
        while(i.hasNext()) {
            Struct_asym sa = (Struct_asym) i.next();
            VSequence vs = oom.getVSequence(sa);
            // Without a VSequence, the author id is a fixed descriptive sentence rather than a
            // chain letter. createDbRefs later uses that author id to look up struct_ref_seq.
            if (vs == null) {
                authId = "no identifier was assigned by the author";
            } 
            else {               
                authId = vs.getOrigChainId();
            }
            ChainImpl myChain = new ChainImpl(root, structId, sa.getEntity_id(), sa.getId_(), authId);
            root.add(myChain);
        }
    }
    
    /**
     * Creates one MonomerImpl per pdbx_poly_seq_scheme row. Its residue info comes from a
     * translator chosen by the owning entity's entity_poly type.
     */
    private static void createMonomers(StructureComponentRoot root, OrObjectManager oom) {
        Iterator ppssIt = oom.pdbxPolySeqSchemeIterator();
        while (ppssIt.hasNext()) {
            Pdbx_poly_seq_scheme ppss = (Pdbx_poly_seq_scheme) ppssIt.next();
            // Every scheme row's entity must have an entity_poly record. A null here throws, and
            // getStructure then returns null.
            String polymerType = oom.getEntityPoly(ppss.getEntity_id()).getType();
            
            ResidueInfo myInfo;
            
            // "polypeptide(L)" uses the amino acid translator. DNA, RNA and "other" use the base
            // translator. Any other type prints a notice and asks the amino acid translator for
            // the fixed code "foobarbaz", so the result depends on how it handles unknown codes.
            if (polymerType.equals("polypeptide(L)")) { 
                // We build amino acid entries
                myInfo = AminoAcidTranslator.getTranslator().getMonomerInfo(ppss.getMon_id());
            }
            else {
                 if (polymerType.equals("polydeoxyribonucleotide") || 
                         polymerType.equals("polyribonucleotide") ||
                         polymerType.equals("other")) {
                        myInfo = BaseTranslator.getTranslator().getMonomerInfo(ppss.getMon_id());
                    } 
                    else {
                        System.err.println("Pat needs to write a MonomerTranslator for " + polymerType + " molecules.");
                        myInfo = AminoAcidTranslator.getTranslator().getMonomerInfo("foobarbaz");
                    }

            }
            
            // The monomer is keyed by its label seq_id converted to an Integer. The two booleans
            // record whether an insertion code and an author sequence number were present; for
            // example, pdb_seq_num "99" with ins code "B" sets the first flag true.
            MonomerImpl myMonomer = new MonomerImpl(root, 
                    ppss.getEntity_id(), 
                    ppss.getAsym_id(),
                    new Integer(ppss.getSeq_id().intValue()), 
                    myInfo, 
                    ppss.getPdb_seq_num(), // Because the residue's ID is the pdb residue id, eg 99B, not the cif/DB residue id, eg 99
                    ppss.getPdb_ins_code() != null,
                    ppss.getAuth_seq_num() != null);

            // Monomers are added after chains, so each row's asym id should already name a chain
            // registered by createMolecules.
            root.add(myMonomer);
        }
    }
    
    /** Adds in author secondary structure information.
     * In the years to come we probably want one getOtherSS method
     *     for getAuthorSS etc.
     */
    private static void getAuthorSS(StructureComponentRoot root, OrObjectManager oom) {
        // Helices and turns are read before sheets. An exception in the helix step skips the sheet
        // step entirely.
        getAuthorSSHelices(root, oom);
        getAuthorSSSheets(root, oom);
    }


    
    /**
     * Each struct_conf row becomes its own feature with exactly one fragment, named by the row id.
     * HELX_P maps to "Helix"/"H", TURN_P maps to "Turn"/"T", and anything else maps to "Not
     * described".
     */
    private static void getAuthorSSHelices(StructureComponentRoot root, OrObjectManager oom) {
        
     String structId = root.getStructId();

     // Both SS types have the same algorithm, OO has the same algorithm
     // so we do as much as we can in common then specialise.
     String ssCategory;
     String ssType = "Not described"; // For author-assigned varieties
     // This is declared outside the loop, so a row of an unrecognised type keeps the letter of the
     // previous row. For example, HELX_P followed by an unknown type reuses "H", and " " is used
     // only when no earlier row set a letter.
     String singleLetterId = " ";
    
     Iterator i = oom.structConfIterator();
     while(i.hasNext()) {
           // Structure-wide
           Struct_conf sc = (Struct_conf) i.next();

           if (sc.getConf_type_id().equals("HELX_P")) {
                 ssCategory = "Helix";
                 singleLetterId = "H";
           }
           else
               if (sc.getConf_type_id().equals("TURN_P")) {
                   ssCategory = "Turn";
                   singleLetterId="T";
               } else {
                   ssCategory = "Not described";
               }
               
           SecondaryStructureImpl mySS = new SecondaryStructureImpl("Author-assigned", ssCategory, ssType, sc.getId_(), structId,"Author-assigned secondary structure elements are specified by the researcher who deposited the structure. Assignment methodologies are not guaranteed to be consistent between structures.",singleLetterId);
           
           // Only the beginning asym id is read, so the start and end of the range are both looked
           // up in that one chain.
           String chainId = sc.getBeg_label_asym_id();             
           
           // Associate the SS with the structure, entity and chain, then everything that's between the labelResiduId of the start and end residues.
           root.addFeature(mySS);
           ChainImpl c =(ChainImpl) root.getChain(chainId); 
           c.addFeature(mySS);          
           EntityImpl e = (EntityImpl) c.getEntity();  
           
           e.addFeature(mySS);
           
           String entityId = e.getEntityId();
           
           // intern receives a key-only component built from entity, chain and label seq id, and
           // its result is cast to Residue. The seq id must therefore name a monomer already added
           // by createMonomers.
           Residue startRes = (Residue) root.intern(new StructureComponentImpl(root, entityId, chainId, sc.getBeg_label_seq_id()));
           
           Residue endRes = (Residue) root.intern(new StructureComponentImpl(root, entityId, chainId, sc.getEnd_label_seq_id()));
           
           // The fragment spans startRes to endRes, and the same range drives the monomer tagging
           // below.
           Fragment f = new FragmentImpl(root, entityId, chainId, sc.getId_(), startRes, endRes);
            
           mySS.addFragment(f);
           
           Iterator j = root.iterator(startRes, endRes);
           while (j.hasNext()) {
               ((MonomerImpl) j.next()).addFeature(mySS);
           }

       }
    }

    
    
    /**
     * Each struct_sheet becomes one "Beta sheet" feature named "SHEET " plus its id (sheet "A"
     * gives "SHEET A"), with code letter "E". Each of its ranges adds one fragment.
     */
    private static void getAuthorSSSheets(StructureComponentRoot root, OrObjectManager oom) {
        String structId = root.getStructId();
        
        String ssCategory = "Beta sheet";
        String ssType = "Not described"; // For author-assigned varieties
        Iterator i = oom.structSheetIterator();
        while(i.hasNext()) {
            // each iteration = one pseudo-feature
            Struct_sheet ss = (Struct_sheet) i.next();
            SecondaryStructureImpl mySS = new SecondaryStructureImpl("Author-assigned", ssCategory, ssType, "SHEET " + ss.getId_(), structId,"Author-assigned secondary structure elements are specified by the researcher who deposited the structure. Assignment methodologies are not guaranteed to be consistent between structures.","E");
            // The ranges are fetched per sheet, so each strand becomes a fragment of its own
            // sheet's feature only.
            Iterator j = oom.structSheetRangesIterator(ss);
            while (j.hasNext()) {
                // each iteration = one fragment
                Struct_sheet_range ssr = (Struct_sheet_range) j.next();
                String chainId = ssr.getBeg_label_asym_id();
                
                
                // These run once per strand range, so a sheet with several strands on one chain is
                // passed to the same root, chain and entity several times.
                root.addFeature(mySS);
                ChainImpl c =(ChainImpl) root.getChain(chainId); 
                c.addFeature(mySS);          
                EntityImpl e = (EntityImpl) c.getEntity();  
                
                e.addFeature(mySS);
                
                String entityId = e.getEntityId();
                
                Residue startRes = (Residue) root.intern(new StructureComponentImpl(root, entityId, chainId, ssr.getBeg_label_seq_id()));
                Residue endRes = (Residue) root.intern(new StructureComponentImpl(root, entityId, chainId, ssr.getEnd_label_seq_id()));
                // Strand fragments are named by the range id, with the chain taken from the
                // beginning asym id, as for helices.
                Fragment f = new FragmentImpl(root, entityId, chainId, ssr.getId_(), startRes, endRes);

                mySS.addFragment(f);
                Iterator k = root.iterator(startRes, endRes);
                while (k.hasNext()) {
                    ((MonomerImpl) k.next()).addFeature(mySS);
                }
            }
        }
    }
    
    
    /**
     * Each domain-fragment key yields at most one DomainImpl, shared by all of that key's
     * fragments. The DomainImpl is built lazily from the first fragment that has a chain and both
     * ends.
     */
    private static void getDomains(StructureComponentRoot root, OrObjectManager oom) {
        DomainImpl myDomain = null;
        String structId = root.getStructId();
        
        
        String predictionMethodDescription, predictionMethod;

        Iterator i = oom.domainFragmentKeysetIterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Iterator j = oom.getDomainFragments(key).iterator();
            while (j.hasNext()) {
                DomainFragment df = (DomainFragment) j.next();
                DomainFragmentPK dfp = df.getComp_key();
                String chainId = df.getCifChainId();
                
                // Fragments missing a chain or either end are skipped and do not create the
                // domain.
                if (chainId == null || df.getCifStart() == null || df.getCifEnd() == null) {
                    continue;
                }
                // Interned so the method names can be compared by reference
                predictionMethod = dfp.getPredictionMethod().intern();
                
                // String literals are interned by the language, so == matches whenever the
                // interned method name has the same text. Unmatched methods get a generic
                // description.
                if (predictionMethod == "SCOP") {
                    predictionMethodDescription = "The SCOP database, created by manual inspection and abetted by a battery of automated methods, aims to provide a detailed and comprehensive description of the structural and evolutionary relationships between all proteins whose structure is known.";
                }
                else if (predictionMethod == "dp") {
                    predictionMethodDescription = "Domain parser (DP) description";
                }
                else if (predictionMethod == "pdp") {
                    predictionMethodDescription = "Protein domain parser (PDP) description";
                }
                else if (predictionMethod == "CATH") {
                    predictionMethodDescription = "Class Architecture Topology Homology (CATH) description";
                }               
                else if (predictionMethod == "puu") {
                    predictionMethodDescription = "Protein unfolding units (PUU) description";
                }
                else {
                    predictionMethodDescription = "I have no idea what this kind of domain is.";
                }
               
                // The domain's method, name, id and description hierarchy come from the first
                // usable fragment only. Later fragments of the same key only add ranges.
                if (myDomain == null) {
                    myDomain = new DomainImpl(root, predictionMethod, df.getDomainName(), predictionMethodDescription, dfp.getMethodDomainId(),oom.getDomainDescriptionHierarchy(key));
                }
                
                ChainImpl c = (ChainImpl) root.getChain(chainId); 
                EntityImpl e = (EntityImpl) c.getEntity();   
                String entityId = e.getEntityId();
                Residue startRes, endRes;
                // If either end resolves to a component that is not a Residue, only this fragment
                // is skipped. The domain is attached to the root, chain and entity only once a
                // fragment succeeds, so a key whose fragments all fail leaves no trace.
                try {
                    startRes = (Residue) root.intern(new StructureComponentImpl(root, entityId, chainId, df.getCifStart()));
                    endRes = (Residue) root.intern(new StructureComponentImpl(root, entityId, chainId, df.getCifEnd()));
                }
                catch (ClassCastException cce) {
                    System.out.println("eh?");
                    continue;
                }
                // Domain fragments are named by their fragment number from the composite key.
                Fragment f = new FragmentImpl(root, entityId, chainId, dfp.getFragmentNumber().toString(), startRes, endRes);
                root.addFeature(myDomain);
                c.addFeature(myDomain);
                e.addFeature(myDomain);                
                myDomain.addFragment(f);
                Iterator k = root.iterator(startRes, endRes);
                while (k.hasNext()) {
                    ((MonomerImpl) k.next()).addFeature(myDomain);
                }
            }
            // The domain is reset after each key so the next key starts a new DomainImpl instead
            // of adding to this one.
            myDomain = null;
        }
    }

    
    
    /**
     * Each derived connection record becomes one disulphide feature. The feature has two
     * single-residue fragments, "A" and "B", one for each bonded residue.
     */
    private static void getDisulphides(StructureComponentRoot root, OrObjectManager oom) {
        StructureFeatureImpl myDisulph = null;
        String structId = root.getStructId();        

        // The counter starts at 0 and is incremented before use, so features are named "1", "2",
        // "3" in iteration order.
        int count = 0;

        Iterator i = oom.derivedStructConnIterator();
        while (i.hasNext()) {
            DerivedStructConn dsc = (DerivedStructConn) i.next();
            
            count++;

            myDisulph =  new StructureFeatureImpl(false,"Disulphide bond","Derived", count + "", structId,"Disulphide bonds are assumed for any pair of cystein gamma sulphur atoms within 3 angstroms of each other.", "S"); 
            
            String entityId1 = dsc.getEntityId1();
            String entityId2 = dsc.getEntityId2();
            
            // When both ends share an entity id, e1 is reused. The identity checks below then
            // register the feature on that entity only once, and the same applies to chains.
            EntityImpl e1 = (EntityImpl) root.getEntity(entityId1), e2 = entityId1.equals(entityId2) ? e1 : (EntityImpl) root.getEntity(entityId2);

            String chainId1 = dsc.getChainId1();
            String chainId2 = dsc.getChainId2();
            
            ChainImpl c1 = (ChainImpl) root.getChain(chainId1), c2 = chainId1.equals(chainId2) ? c1 : (ChainImpl) root.getChain(chainId2);

            root.addFeature(myDisulph);
            c1.addFeature(myDisulph);
            if (c2 != c1) {
                c2.addFeature(myDisulph);
            }
            e1.addFeature(myDisulph);
            if (e2 != e1) {
                e2.addFeature(myDisulph);
            }

            // Each end is interned by its own entity, chain and sequence id and cast to
            // MonomerImpl, so both ids must name monomers created by createMonomers.
            MonomerImpl r1 = (MonomerImpl) root.intern(new StructureComponentImpl(root, entityId1, chainId1, dsc.getSequenceId1()));
            MonomerImpl r2 = (MonomerImpl) root.intern(new StructureComponentImpl(root, entityId2, chainId2, dsc.getSequenceId2()));
            
            r1.addFeature(myDisulph);
            r2.addFeature(myDisulph);
            
            // The start and end are the same residue, so each fragment covers exactly one monomer.
            Fragment f = new FragmentImpl(root, entityId1, chainId1, "A", r1, r1);
            myDisulph.addFragment(f);
            f = new FragmentImpl(root, entityId2, chainId2, "B", r2, r2);
            myDisulph.addFragment(f);
        }
    }
    
    
    
    /*
     * Builds a dbRef sequence for each polymer entity and aligns its monomers with
     * the structure's, using the struct_ref_seq_dif records. Currently not called.
     */
     private static void createDbRefs(StructureComponentRoot root, OrObjectManager oom) {        
        // Only polymer entities are visited. Each one gets at most one DbRefSequenceImpl, built
        // from the first struct_ref record for that entity.
        Iterator entityIt = root.polymerEntityIterator();
        List structRefList = null;
        Struct_ref sr;
        DbRefSequenceImpl drsi = null;
        int dbRefSeqLength;
                
        while(entityIt.hasNext()) {
            Entity e = (Entity) entityIt.next();
            structRefList = oom.getStructRef(e.getEntityId());
            
            if (structRefList != null && structRefList.size() > 0) {
                sr = (Struct_ref) structRefList.get(0);
                // Bracketed parts of the reference one-letter code are removed before it becomes
                // the sequence, and one character is later read per position.
                drsi = new DbRefSequenceImpl(sr.getDb_name(), sr.getDb_code(),e, StructObjUtil.removeBracketsFromSequences(sr.getPdbx_seq_one_letter_code()),true);

                // An entity whose reference has no sequence stops the whole method with an
                // exception rather than being skipped.
                if(drsi.getSequence() == null || drsi.getSequence().equals("")) {
                    throw new StructureObjException("Struct_ref for entity " + e.getEntityId() + " has no sequence information!");
                }
           }
           else {
               // Entities without a struct_ref produce no reference sequence. drsi is reset at the
               // end of each pass, so a later entity never reuses an earlier one's sequence.
               System.out.println("Entity " + e.getEntityId() + " has no struct_ref.");
           }
           
            ///////////////////////////////////////////////////////////////////
            //////////             Handle DbRef data             //////////////
            ///////////////////////////////////////////////////////////////////
           if (drsi != null) {
               MonomerImpl monomer = null;
               MonomerTranslator translator;
               String entityType = e.getPolymerType();
               String dbRefSeqSeq = drsi.getSequence();
               dbRefSeqLength = dbRefSeqSeq.length();
               Struct_ref_seq_dif srsd = null;
              
               // Only the entity's first chain is aligned and receives reference data.
               Chain ch = e.getFirstChain();
               String authChainId = ch.getAuthChainId();
               // Author chain id "_" is looked up as "A"
               Struct_ref_seq srs = oom.getStructRefSeq(authChainId.equals("_") ? "A" : authChainId);

               new TreeSet<Struct_ref_seq_dif>(DbRefMonomerComparator.comparator);

               // Set default monomer translator
               if(entityType.equals("polypeptide(L)")) {
                   translator = AminoAcidTranslator.getTranslator();
               }
               else {
                 // Unlike createMonomers, the type "other" is not mapped to the base translator
                 // here and falls through to the dummy translator.
                 if (entityType.equals("polydeoxyribonucleotide") || entityType.equals("polyribonucleotide")) {
                     translator = BaseTranslator.getTranslator();
                 }
                 else {
                      System.out.println("No translator for polymers of type " + entityType + ". Using dummy.");
                      translator = AminoAcidTranslator.getDummyTranslator();
                  }
               }
               // The align id keys both lookups of struct_ref_seq_dif records: one indexed by
               // reference residue number and one by structure residue number.
               String alignId = srs.getAlign_id();
 
               //Offset is actually cif_seq - dbRef_seq.
               int dbBeg = srs.getDb_align_beg();
               int dbEnd = srs.getDb_align_end();
               int entityBeg = srs.getSeq_align_beg();
               // The offset converts a reference position into a structure position. For example,
               // seq_align_beg 1 and db_align_beg 25 give -24, so reference position 30 maps to
               // structure residue 6. Insertions and deletions below shift it by one each.
               int offset = entityBeg - dbBeg;
               
               HashMapOfLists dbRefDifs = oom.getSRSDsByDbRefId(alignId);
               HashMapOfLists cifDifs = oom.getSRSDsByCifId(alignId);
                 
               // Each pass handles reference position i and leaves at most one monomer to append
               // to drsi.
               for (int i = 1; i < dbRefSeqLength; i++) {
                    System.out.println(i); 
                    monomer = null;

                    // Are we inside the region that's described by dbRef?
                    if (i < dbBeg || i > dbEnd) {
                       // If not, then build the monomer from the dbRef sequence.
                        monomer = new MonomerImpl(root, e.getEntityId(), ch.getChainId(), Constants.SORTS_LAST_INT, translator.getMonomerInfo(dbRefSeqSeq.substring(i, i+1)), true); 
                        // Positions outside the aligned reference range have no structural
                        // counterpart. A fresh monomer is built from the reference letter with the
                        // sort-last number, and i is recorded with the flag false.
                        monomer.addDbRefData(new Integer(i),false);
                    }
                    else { // We are within the region described by the dbRef data. Use it.
                        // Both difference maps are keyed by decimal strings: the structure side by
                        // i+offset and the reference side by i. With offset -24 and i 30, the keys
                        // are "6" and "30".
                        List cifDifsForResidue1 = cifDifs.getList(String.valueOf(i+offset));
                        List dbRefDifsForResidue1 = dbRefDifs.getList(String.valueOf(i));

                        if (dbRefDifsForResidue1 != null && cifDifsForResidue1 != null) {

                            for (Object o : dbRefDifsForResidue1) {
                                srsd = (Struct_ref_seq_dif) o;
                                // Every difference record must show different reference and
                                // structure monomer ids. An identical pair aborts the method.
                                if (srsd.getDb_mon_id().equals(
                                        srsd.getMon_id())) {
                                    throw new StructureObjException(
                                            "Expected a mismatch but got"
                                                    + " identity. That makes me"
                                                    + " sad.");
                                }

                                // A record with no structure seq_num is a deletion. A new
                                // sort-last monomer is built from the reference monomer id, and
                                // the offset drops by one so later reference positions map one
                                // structure residue earlier.
                                if (srsd.getSeq_num() == null) {
                                    // Then the residue in dbRef doesn't exist in
                                    // cif.
                                    // Add it to the structure with the dbRef
                                    // monomer info.
                                    System.out.println("I think this is a deletion: " + srsd.getDetails());
                                    monomer = new MonomerImpl(root, e.getEntityId(), ch.getChainId(), Constants.SORTS_LAST_INT, translator.getMonomerInfo(srsd.getDb_mon_id()), true);
                                    offset--;
                                } else {
                                    System.out.println("I think this is a mismatch: " + srsd.getDetails());
                                    
                                    // A mismatch reuses the existing structure monomer at i+offset
                                    // and attaches the reference monomer's info plus the record's
                                    // reference sequence number.
                                    monomer = (MonomerImpl) root.intern(
                                                new StructureComponentImpl(
                                                        root.getStructureId(),
                                                        e.getEntityId(),
                                                        ch.getChainId(),
                                                        new Integer(i + offset)));

                                    // Component now exists in structure. Add
                                    // dbRef data.
                                    monomer.addDbRefData(
                                            translator.getMonomerInfo(srsd.getDb_mon_id()),
                                            new Integer(srsd.getPdbx_seq_db_seq_num()));

                                }

                            }

                            for (Object o : cifDifsForResidue1) {
                                srsd = (Struct_ref_seq_dif) o;
                                if (srsd.getDb_mon_id().equals(
                                        srsd.getMon_id())) {
                                    throw new StructureObjException(
                                            "Expected a mismatch but got"
                                                    + " identity. That makes me"
                                                    + " sad.");
                                }

                                // A record with no reference sequence number is an insertion. The
                                // existing structure monomer must carry the record's three-letter
                                // id, and the offset then grows by one.
                                if (srsd.getPdbx_seq_db_seq_num() == null) {
                                    // An insertion: the residue exists in cif
                                    // but not in dbRef.
                                    
                                    System.out.println("I think this is an insertion: " + srsd.getDetails());

                                    monomer = 
                                         (MonomerImpl) root.intern(
                                        new StructureComponentImpl(
                                                root.getStructureId(),
                                                e.getEntityId(),
                                                ch.getChainId(),
                                                new Integer(i + offset)));
                                    
                                    if(!monomer.getThreeLetterId().equals(srsd.getMon_id())) {
                                        throw new StructureObjException("The monomer Id should match that reported in the entity sequence, \\nbut they don't: " + srsd.getMon_id() + " / " +  monomer.getThreeLetterId() + " for entity " + e.getEntityId() + " monomer " + monomer.getResidueId());
                                    }

                                    monomer.addDbRefData(new Integer(i), true);

                                    offset++;
                                } else {
                                    // Otherwise the record's reference sequence number must equal
                                    // i, or the alignment has lost track and the method aborts.
                                    if (Integer.parseInt(srsd.getPdbx_seq_db_seq_num()) != i) {
                                        throw new StructureObjException(
                                                "Can't keep track of "
                                                        + "relationship between"
                                                        + " seq_num and "
                                                        + "pdbx_seq_db_seq_num."
                                                        + " Curses!");
                                    }
                                }
                            }

                        } else if (dbRefDifsForResidue1 != null && cifDifsForResidue1 == null) { // If there's a deletion
                            // at this residue
                            Iterator dbRefDifsIt = dbRefDifsForResidue1.iterator();
                            // This branch handles deletions only. Each record must lack a
                            // structure seq_num, and each record lowers the offset by one.
                            while(dbRefDifsIt.hasNext()){
                                srsd = (Struct_ref_seq_dif) dbRefDifsIt.next();
                                System.out.println("I think this is a deletion: " + srsd.getDetails());
                                if (srsd.getSeq_num() != null ) throw new StructureObjException("Because there are no cifDifs for this residue, the dbRef difs shouldn't have cif seq_nums!");
                                
                                monomer = new MonomerImpl(root, e.getEntityId(), 
                                        ch.getChainId(), Constants.SORTS_LAST_INT, 
                                        translator.getMonomerInfo(srsd.getDb_mon_id()), true);
                                
                                offset--;
                            }

                        } else // If there's an insertion at this residue
                        if (cifDifsForResidue1 != null && dbRefDifsForResidue1 == null) {
                            // This branch handles insertions only. Each record must lack a
                            // reference number and match the existing monomer's three-letter id,
                            // and each record raises the offset by one.
                            Iterator cifDifsIt = cifDifsForResidue1.iterator();
                            while(cifDifsIt.hasNext()){
                                srsd = (Struct_ref_seq_dif) cifDifsIt.next();
                                System.out.println("I think this is an insertion: " + srsd.getDetails());
                                if (srsd.getPdbx_seq_db_seq_num() != null) throw new StructureObjException("Because there are no dbRefDifs for this residue, the cifDifs shouldn't have dbRef seq_nums!");

                                monomer = (MonomerImpl) root.intern(
                                        new StructureComponentImpl(
                                                root.getStructureId(),
                                                e.getEntityId(),
                                                ch.getChainId(),
                                                new Integer(i + offset)));

                                if (!monomer.getThreeLetterId().equals(
                                        srsd.getMon_id())) {
                                    throw new StructureObjException(
                                            "In insertions, the monomer Id "
                                                    + "inserted should match that"
                                                    + " reported in the entity"
                                                    + " sequence, but they "
                                                    + "don't: "
                                                    + srsd.getMon_id()
                                                    + " / "
                                                    + monomer.getThreeLetterId()
                                                    + " for entity "
                                                    + e.getEntityId()
                                                    + " monomer "
                                                    + monomer.getResidueId());
                                }

                                monomer.addDbRefData(new Integer(i), true);
                                
                                offset++;
                            }
                        } else {
                            // There is no difference between cif and dbRef.
                            // Add ResiduInfo and dbRef data in the normal way.
                            monomer = (MonomerImpl) root.intern(
                                    new StructureComponentImpl(
                                            root.getStructureId(), e
                                                    .getEntityId(),
                                            ch.getChainId(),
                                            new Integer(i + offset)));
                            
                            // With no differences, the structure monomer at i+offset must have the
                            // same single-letter id as the reference letter at i. The message
                            // reports the current offset to help trace any drift.
                            if (!monomer.getSingleLetterId().equals(dbRefSeqSeq.substring(i, i+1))) {
                                    throw new StructureObjException(
                                            "In insertions, the monomer Id "
                                                    + "inserted should match that"
                                                    + " reported in the entity"
                                                    + " sequence, but they "
                                                    + "don't: "
                                                    + dbRefSeqSeq.substring(i, i+1)
                                                    + " / "
                                                    + monomer.getSingleLetterId()
                                                    + " for entity "
                                                    + e.getEntityId()
                                                    + " monomer "
                                                    + monomer.getResidueId()
                                                    + " (offset = "+ offset + ")");

                            }
                            
                            // The false flag marks a plain aligned residue, while insertions above
                            // pass true.
                            monomer.addDbRefData(new Integer(i), false);
                            
                        }
                    }

                    // Only the monomer left from this pass is appended, and it is cleared
                    // afterwards so a skipped position adds nothing.
                    if (monomer != null) drsi.addMonomer(monomer);
                    
                    monomer = null;
                }
            }
            // Clearing drsi keeps an entity without a struct_ref from being aligned against the
            // previous entity's sequence.
            drsi = null;
        }
    }   

}
