/*
 * Derives a secondary structure flag string for a whole structure with MBT's DerivedInformation
 * and stores it on the structure's MvStructure row. It then cuts the string into one piece per
 * chain and stores each piece on that chain's VSequence row. The cut points come from running
 * residue counts, so the flag string is taken to hold one flag per residue across all chains, in
 * chain order. All updates share one session and transaction, which is committed once at the end
 * and rolled back as a whole on any exception from the outer block.
 */
package org.obnomex.util.geometry;

import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.StructureMap;
import edu.sdsc.mbt.util.AminoAcidInfo;
import edu.sdsc.mbt.util.DerivedInformation;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.MvStructure;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;

public class LoadSecondaryStructure extends AbstractLoader {
    @Override
    public void loadMissing (List loadResultList) {
    }

	/**
	 * Does nothing for a null structure. structureId is used as given to load MvStructure and
	 * upper-cased to look up VSequence rows.
	 */
	public static void doMbtInfo(String structureId, Structure aStructure, List loadResultList) {
		if (aStructure == null) {
			return;
		}
        new LoadResultHelper(LoadSecondaryStructure.class,loadResultList,structureId);

        Session sess=null;
        Transaction tx=null;

        try{
        	sess = HibernateUtils.getSession();
            tx=sess.beginTransaction();

            String kabschSander=null;
        	// A failure here only prints the trace and clears kabschSander, so the chain loop
        	// still runs but stores no per-chain pieces.
        	try {
        		DerivedInformation di = new DerivedInformation(aStructure);
        	    di.setSsExtendedFlags();
        		kabschSander = new String(di.getSsFlags());
		        if( kabschSander != null ){
					MvStructure myMvStructure = new MvStructure();
					sess.load(myMvStructure,structureId);
		            myMvStructure.setKabschSander(kabschSander);
					sess.update(myMvStructure);
	            }
        	} catch(Exception e){
        		e.printStackTrace();
        		kabschSander = null;
        	}
        	
            StructureMap sm = aStructure.getStructureMap();
            int cc = sm.getChainCount();
            
            // prevEnd and endPos mark each chain's slice of the flag string: chains of 100 and 50
            // residues take positions 0 to 100 and 100 to 150.
            int prevEnd = 0;
            int endPos = 0;
            
            int rcnt = 0;
            String residueCode = null;
            String compoundCode = null;
            String residueClass = null;
            
            Chain c = null;
            Residue r = null;
            
            StringBuffer seq = new StringBuffer();
            String kabschSanderPiece;
            
            VSequence myVseq;
            char chainResidueType = '?';
            for(int i=0;i<cc;++i){
                c = sm.getChain(i);
                rcnt = c.getResidueCount();
                endPos = prevEnd + rcnt;
                
                // MBT has "classification" set to the polymer class name.
                residueClass = c.getClassification();
                if( residueClass.equalsIgnoreCase("Amino Acid") ){
                    chainResidueType = 'A';
                }else if(residueClass.equalsIgnoreCase("Nucleic Acid")){
                    chainResidueType = 'N';
                }else{
                	chainResidueType = 'L';
                }

                for(int j=0;j<rcnt;++j){ // use residues, not atoms, please
                    r=c.getResidue(j);
                    compoundCode = r.getCompoundCode();
                    residueClass = r.getClassification();
                    if( residueClass.equalsIgnoreCase("Amino Acid") ){
                        residueCode = AminoAcidInfo.getLetterFromCode(compoundCode);
                    }else if(residueClass.equalsIgnoreCase("Nucleic Acid")){
                        residueCode = compoundCode;
                    }else{
                        residueCode = "*";
                    }
                    seq.append(residueCode);
                  }
                
                kabschSanderPiece = null;
                if( kabschSander != null ){
                    // A flag string shorter than the running residue total makes substring throw,
                    // which rolls back every update, the MvStructure one included.
                    kabschSanderPiece = kabschSander.substring(prevEnd, endPos);
                }
                
                myVseq = null;
                // Chains whose id is a question mark are never looked up, so they get no piece.
                if(!c.getChainId().equalsIgnoreCase("?")) {
                    // Rows are matched on the upper-cased structure id and the chain id as MBT
                    // gives it; only the first match is used.
                    List seqs = sess.createQuery("from org.obnomex.derived.VSequence as i where i.structureId = :structureId and i.origChainId = :chainId" )
                            .setParameter("structureId", structureId.toUpperCase())
                            .setParameter("chainId", c.getChainId()).list();
                    if( seqs.size() > 0 ){
                        myVseq = (VSequence)seqs.get(0);
                    }else{
                        // For chain A with no direct match, a row stored with chain id A and
                        // original chain id underscore is tried instead.
                        if( c.getChainId().equals("A") ){
                            seqs = sess.createQuery("from org.obnomex.derived.VSequence as i where i.structureId = :structureId and i.chainId = 'A' and i.origChainId = '_'" )
                                    .setParameter("structureId", structureId.toUpperCase()).list();
                            if( seqs.size() > 0 ){
                                myVseq = (VSequence)seqs.get(0);
                            }else{
                                System.out.println("Chain not found in v_sequence: " + structureId.toUpperCase() + c.getChainId());
                                myVseq = null;
                            }
                        }else{
                            System.out.println("Chain not found in v_sequence: " + structureId.toUpperCase() + c.getChainId());
                            myVseq = null;
                        }
                    }
                }
                if( kabschSanderPiece != null && myVseq != null ){
                    myVseq.setKabschSander(kabschSanderPiece);
                    sess.update(myVseq);
                }
                
                seq.setLength(0);
                // The offset advances even for chains that were skipped or not found, so later
                // pieces stay aligned with their residues.
                prevEnd = endPos;
            }

            tx.commit();

            sess.close();
        }catch(Exception e){
        	if(tx!=null)tx.rollback();
            HibernateUtils.HandleHibernateException(sess,e);
        }
	}
}
