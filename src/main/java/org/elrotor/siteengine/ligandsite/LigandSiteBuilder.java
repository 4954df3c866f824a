package org.elrotor.siteengine.ligandsite;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.StructureMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.external.pdb.LigandContactAtom;
import org.elrotor.external.pdb.LigandContactAtomPK;
import org.elrotor.shape.AtomKNearestNeighborCalculator;
import org.elrotor.shape.AtomRangeNeighborCalculator;
import org.elrotor.shape.util.AtomGeometryUtil;
import org.elrotor.shape.util.PdbLigandUtil;
import org.elrotor.siteengine.sitesearch.SMAPParameter;
import org.elrotor.util.PdbHetId;
import org.elrotor.util.PdbIOUtil;

public class LigandSiteBuilder {
    
    private static final double CONTACT_THRESHOLD = SMAPParameter.LIGAND_CONTACT_DISTANCE_CUTOFF;
    private static final double WATER_THRESHOLD = 5.00d;
    /**
     * Ligand atoms are only looked up within this range of a protein atom. A ligand atom farther
     * away is never seen, even if a water could bridge it. For example, a cutoff of 4.0 gives a
     * range of 9.0 Å.
     */
    private static final double RANGE_THRESHOLD = CONTACT_THRESHOLD + 5.00d;
    private static final PdbLigandUtil PDB_LIGAND = PdbLigandUtil.instance();
    
    /**
     * check whether a given chain is a valid ligand chain or not
     * @param chain
     * @return
     */
    public static boolean isValidLigand(Chain chain){
        // The chain counts as a ligand if any one of its residues is not a small ligand. A chain
        // with no residues gives false.
        for (int i=0; i<chain.getResidueCount(); i++){
            Residue res = chain.getResidue(i);
            if (isValidLigand(res.getCompoundCode())) return true;    
        }
        return false;
    }
    
    /**
     * check if a given ligand id name is valid
     * return false if the ligand is small molecule such as HOH, H2O and etc
     * @param ligandId
     * @return
     */
    public static boolean isValidLigand(String ligandId){
        // Ids that PdbLigandUtil classes as small, such as water, are rejected.
        if (PDB_LIGAND.isSmallLigand(ligandId)) return false;
        return true;
    }
    
    /**
     * remove isomorphic chain from the chain list
     * @param chains
     * @return
     */
    public static List removeIsoChains(List chains){
        
        List remainChains = new ArrayList();
        short[] marked = new short[chains.size()];
        for (int i=0; i<chains.size(); i++){
            // Chains already marked as isomorphic to an earlier chain are dropped. The first chain
            // of each group is kept, and input order is preserved.
            if (marked[i] != 0) continue;
            Chain chain_i = (Chain)chains.get(i);
            for (int j=i+1; j<chains.size(); j++){
                Chain chain_j = (Chain)chains.get(j);
                // Every later chain isomorphic to chain_i is marked, whether or not it was marked
                // before.
                if (PdbIOUtil.isIsoChain(chain_i, chain_j)) marked[j] = 1;   
            }
            remainChains.add(chain_i);
        }
               
        return remainChains;
    }

   
    
    
    /**
     * get contact residues of a sphere
     * using molecular surface model
     * @param sphere
     * @param atoms
     * @param distance
     * @return
     */
    public static Set getSphereContactResidues(Sphere sphere, List atoms, double distance){
        
        Set residues = new HashSet();
        List atomSpheres = AtomGeometryUtil.getAtomSpheres(atoms);
        
        Iterator iter = atoms.iterator();
        while (iter.hasNext()){
            Atom atom = (Atom)iter.next();
            Sphere atomSphere = AtomGeometryUtil.getAtomSphere(atom);
            // An atom whose sphere contains the centre of the query sphere counts as a contact
            // with no visibility check.
            if (GeometryUtil.distance(sphere, atomSphere) <= atomSphere._radius){
                // Residues are identified by the chain id followed directly by the residue id,
                // with no separator.
                String resId = atom.chain_id+""+atom.residue_id;
                residues.add(resId);
            }
            else if (GeometryUtil.distance(sphere, atomSphere) < distance){
                if (GeometryUtil.isVisible(sphere, atomSphere, atomSpheres, distance)){
                    String resId = atom.chain_id+""+atom.residue_id;
                    residues.add(resId);
                }
            }
        }
        
        return residues;
    }

    /**
     * convert a LigandContactAtom object to a tab seperated string
     * @param contAtom
     * @return
     */
    public static String toLigandContactAtomTab(LigandContactAtom contAtom){
        StringBuffer buff = new StringBuffer();
        buff.append(contAtom.getLigandContactAtomKey().getStructId()+"\t");
        buff.append(contAtom.getLigandContactAtomKey().getProteinChainId()+"\t");
		buff.append(contAtom.getLigandContactAtomKey().getLigandChainId() + "\t");
        buff.append(contAtom.getLigandContactAtomKey().getProteinAtomIndex()+"\t");
        buff.append(contAtom.getProteinAtomName()+"\t");
        buff.append(contAtom.getProteinResidueIndex()+"\t");
        buff.append(contAtom.getProteinResidueName()+"\t");
        buff.append(contAtom.getLigandPdbName()+"\t");
        buff.append(contAtom.getClosestLigandAtomIndex()+"\t");
        buff.append(contAtom.getClosestLigandAtomName()+"\t");
        buff.append(contAtom.getClosestLigandAtomDist()+"\t");
        buff.append(contAtom.getClosestWaterAtomIndex()+"\t");
        buff.append(contAtom.getDistToProteinAtom()+"\t");
        // Each record is one line of 14 tab-separated fields in a fixed order. Readers of the file
        // depend on that order.
        buff.append(contAtom.getDistToLigandAtom()+"\n");
        return buff.toString();
    }
    
    /**
     * output contact atom hashtable to a tab delimit file file
     * @param ligContactAtom
     * @param outFile
     * @param append
     */
    public static void outputLigandContactAtomMap(Map ligContactAtom, File outFile, boolean append){
        // A null file sends the records to standard output, and the append flag is then ignored.
        if (outFile == null){
            Iterator iter = ligContactAtom.keySet().iterator();
            while (iter.hasNext()){
                String atomKey = (String)iter.next();
                LigandContactAtom contAtom = (LigandContactAtom)ligContactAtom.get(atomKey);
                System.out.print(toLigandContactAtomTab(contAtom));
            }
            
            return;
        }
            
        try {
            // With append true, records are added after the existing content instead of replacing
            // the file.
            FileOutputStream out = new FileOutputStream(outFile, append);
            Iterator iter = ligContactAtom.keySet().iterator();
            while (iter.hasNext()){
                String atomKey = (String)iter.next();
                LigandContactAtom contAtom = (LigandContactAtom)ligContactAtom.get(atomKey);
                out.write(toLigandContactAtomTab(contAtom).getBytes());
            }
            out.close();
        } catch (FileNotFoundException e) {
            // Write failures are only printed, so the caller gets no signal that the output is
            // incomplete.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * parse the structure to a list of ligand contacts atoms
     * @param structId
     */
    public static Map getLigandContactAtomMap(String structId){
    	Map contactAtoms = new HashMap();
    	
    	StructureMap structMap = PdbIOUtil.getStructureMap(structId);
        List ligandChains = PdbIOUtil.getLigandChains(structMap);
        // Only one chain from each isomorphic group is searched, so equivalent copies are not
        // reported twice.
        List receptorChains = LigandSiteBuilder.removeIsoChains(PdbIOUtil.getProteinChains(structMap));
        Vector waterAtoms = PdbIOUtil.getWaterAtoms(structMap);
        
        Iterator ligandIter = ligandChains.iterator();
        while (ligandIter.hasNext()){
        	Chain ligandChain = (Chain)ligandIter.next();
        	for (int i=0; i<receptorChains.size(); i++){
        	    Chain proteinChain = (Chain)receptorChains.get(i);
                Map thisAtoms = getLigandContactAtomMap(structId, waterAtoms, ligandChain, proteinChain);
                // Maps for different ligand and receptor pairs are merged. A later entry replaces
                // an earlier one only if all key parts match.
                if (thisAtoms.size() > 0) contactAtoms.putAll(thisAtoms);
        	}
        }
        
        return contactAtoms;
    }
    
    /**
     * get protein chains that form contacts with a given ligand site
     * @param structMap
     * @param ligId
     * @return
     */
    public static TreeSet getLigandContactChains(StructureMap structMap, PdbHetId ligId){
        TreeSet chainSet = new TreeSet();
        List ligandChains = PdbIOUtil.getLigandChains(structMap);
        List receptorChains = LigandSiteBuilder.removeIsoChains(PdbIOUtil.getProteinChains(structMap));
        Vector waterAtoms = PdbIOUtil.getWaterAtoms(structMap);
        
        Iterator ligandIter = ligandChains.iterator();
        while (ligandIter.hasNext()){
            Chain ligandChain = (Chain)ligandIter.next();
            // This is a substring match on the ligand name. Only the first ligand chain that
            // matches is used, because of the break below.
            if (!PdbIOUtil.getLigandName(ligandChain).contains(ligId.getIdName())) continue;
            for (int i=0; i<receptorChains.size(); i++){
                Chain proteinChain = (Chain)receptorChains.get(i);
                if (LigandSiteBuilder.isContactChain(waterAtoms, ligandChain, proteinChain)){
                    chainSet.add(proteinChain.getChainId());   
                }
            }
            // Later ligand chains with the same name are not examined.
            break;
        }
        return chainSet;
    }
    
    public static boolean isContactChain(Vector waterAtoms, Chain ligand, Chain receptor) {
        
        boolean isContact = false;
        
        Vector receptorAtoms = PdbIOUtil.getChainAtoms(receptor);
        Vector ligandAtoms = PdbIOUtil.getChainAtoms(ligand);
        
        AtomRangeNeighborCalculator ligNeighborCalc = new AtomRangeNeighborCalculator(ligandAtoms, RANGE_THRESHOLD);
        
        AtomRangeNeighborCalculator waterNeighborCalc = null;
        // With no waters in the structure this calculator stays null, and getClosestWaterAtom then
        // returns null for every atom.
        if (waterAtoms.size() > 0) waterNeighborCalc = new AtomRangeNeighborCalculator(waterAtoms, WATER_THRESHOLD);
        
        //iterate all the receptor atoms
        for (int i=0; i<receptor.getResidueCount(); i++){
            
            //get the current protein residue
            Residue receptorRes = receptor.getResidue(i);
            // Residues without an alpha atom, such as non-amino-acid groups inside the chain, are
            // left out of the contact search.
            if (receptorRes.getAlphaAtom() == null) continue; //has to make sure that this residue can be represented by one point
            
            //get the contacted residue
            for (int j=0; j<receptorRes.getAtomCount(); j++){
                Atom receptorAtom = receptorRes.getAtom(j);
                List ligAtoms = ligNeighborCalc.getNeighborAtoms(receptorAtom);

                //associate the inner protein atom with a specific ligand atom, which means we are going to rule out 
                //the cases when one inner protein atom contacts with multiple ligand atoms
                double closestDist = Double.MAX_VALUE;
                Atom closestLigAtom = null; // closest ligand atom
                Iterator iter = ligAtoms.iterator();
                while (iter.hasNext()){
                    Atom ligAtom = (Atom)iter.next();
                    double dist = AtomGeometryUtil.distance(receptorAtom, ligAtom);
                    // A ligand atom is taken only if it is nearer than the best so far and the
                    // line to it is not blocked by the receptor's own atoms. A nearer atom that is
                    // hidden is skipped, so the chosen atom may not be the nearest one by plain
                    // distance.
                    if (dist < closestDist && AtomGeometryUtil.isVisible(receptorAtom, ligAtom, receptorAtoms, RANGE_THRESHOLD)){
                        closestLigAtom = ligAtom;
                        closestDist = dist;
                    }
                }
                
                //exist a ligand atom that contacts the inner protein atom
                if (closestLigAtom != null){
                    
                    //get the closest water atom
                    Atom closestWaterAtom = getClosestWaterAtom(waterNeighborCalc, receptorAtom);
                    
                    // These stay at MAX_VALUE when there is no water nearby, so the water-bridge
                    // test below is always false in that case.
                    double waterProteinDist = Double.MAX_VALUE;
                    double waterLigDist = Double.MAX_VALUE;
                    if (closestWaterAtom != null){
                        waterProteinDist = AtomGeometryUtil.distance(closestWaterAtom, receptorAtom);
                        waterLigDist = AtomGeometryUtil.distance(closestWaterAtom, closestLigAtom);
                    }
                    
                    //closest ligand protein atom distance belows the threshold or there exists a water molecule linking the
                    //protein atom and ligand atom 
                    if (closestDist < CONTACT_THRESHOLD || (waterProteinDist < WATER_THRESHOLD && waterLigDist < WATER_THRESHOLD)){
                        isContact = true;
                        return isContact;
                    }
                }
            }
        }
        return isContact;
    }
    
    /**
     * parse out the set of ligand contact atoms between a ligand and a target protein chain within a structure
     * @param structId
     * @param waterAtoms
     * @param ligand
     * @param receptor
     */
    public static Map getLigandContactAtomMap(String structId, Vector waterAtoms, Chain ligand, Chain receptor) {
        
        // A TreeMap keeps the entries sorted by key string, so printed output follows key order.
        Map contactAtoms = new TreeMap();
        // For an invalid ligand chain, an empty map is returned without doing any geometry work.
        if (!isValidLigand(ligand)) return contactAtoms;
        
        Vector ligandAtoms = PdbIOUtil.getChainAtoms(ligand);
        Vector receptorAtoms = PdbIOUtil.getChainAtoms(receptor);
        
        String ligandId = PdbIOUtil.getLigandName(ligand);
        // Long ligand names are cut so the stored name stays under 100 characters. For example, a
        // 120-character name becomes 95 characters plus "...", which is 98 in all.
        if (ligandId.length() > 100){
    	    ligandId = ligandId.substring(0,95)+"...";
        }
        
        AtomRangeNeighborCalculator ligNeighborCalc = new AtomRangeNeighborCalculator(ligandAtoms, RANGE_THRESHOLD);
        
        AtomRangeNeighborCalculator waterNeighborCalc = null;
        // With no waters in the structure this calculator stays null, and getClosestWaterAtom then
        // returns null for every atom.
        if (waterAtoms.size() > 0) waterNeighborCalc = new AtomRangeNeighborCalculator(waterAtoms, WATER_THRESHOLD);
        
        //iterate all the receptor atoms
        for (int i=0; i<receptor.getResidueCount(); i++){
            
            //get the current protein residue
            Residue receptorRes = receptor.getResidue(i);
            // Residues without an alpha atom are left out of the contact search.
            if (receptorRes.getAlphaAtom() == null) continue; //has to make sure that this residue can be represented by one point
            
            //get the contacted residue
            for (int j=0; j<receptorRes.getAtomCount(); j++){
                Atom receptorAtom = receptorRes.getAtom(j);
                List ligAtoms = ligNeighborCalc.getNeighborAtoms(receptorAtom);

                //associate the inner protein atom with a specific ligand atom, which means we are going to rule out 
                //the cases when one inner protein atom contacts with multiple ligand atoms
                double closestDist = Double.MAX_VALUE;
                Atom closestLigAtom = null; // closest ligand atom
                Iterator iter = ligAtoms.iterator();
                while (iter.hasNext()){
                    Atom ligAtom = (Atom)iter.next();
                    double dist = AtomGeometryUtil.distance(receptorAtom, ligAtom);
                    // A ligand atom is taken only if it is nearer than the best so far and the
                    // line to it is not blocked by the receptor's own atoms. A nearer atom that is
                    // hidden is skipped.
                    if (dist < closestDist && AtomGeometryUtil.isVisible(receptorAtom, ligAtom, receptorAtoms, RANGE_THRESHOLD)){
                        closestLigAtom = ligAtom;
                        closestDist = dist;
                    }
                }
                
                //exist a ligand atom that contacts the inner protein atom
                if (closestLigAtom != null){
                    
                    //get the closest water atom
                    Atom closestWaterAtom = getClosestWaterAtom(waterNeighborCalc, receptorAtom);
                    
                    // These stay at MAX_VALUE when there is no water nearby, so the water-bridge
                    // test below is always false in that case.
                    double waterProteinDist = Double.MAX_VALUE;
                    double waterLigDist = Double.MAX_VALUE;
                    if (closestWaterAtom != null){
                        waterProteinDist = AtomGeometryUtil.distance(closestWaterAtom, receptorAtom);
                        waterLigDist = AtomGeometryUtil.distance(closestWaterAtom, closestLigAtom);
                    }
                    
                    //closest ligand protein atom distance belows the threshold or there exists a water molecule linking the
                    //protein atom and ligand atom 
                    if (closestDist < CONTACT_THRESHOLD || (waterProteinDist < WATER_THRESHOLD && waterLigDist < WATER_THRESHOLD)){
	                    LigandContactAtom ligContactAtom = LigandSiteBuilder.getLigandContactAtom(structId, receptor.getChainId(), ligandId, ligand.getChainId(),
	                    		                                                                  receptorRes, receptorAtom, closestLigAtom, closestDist, closestWaterAtom, waterProteinDist, waterLigDist);
	                    
	                    //stored the ligand contact atom by protein chain identifier and atom index 
	                    String key = getLigandContactAtomKey(ligContactAtom.getLigandContactAtomKey());
                        // The key holds the struct, both chain ids and the protein atom number, so
                        // each protein atom gives at most one entry per ligand chain.
                        contactAtoms.put(key, ligContactAtom);
                    }
                }
            }
        }
        return contactAtoms;
    }
    
    /**
     * build the ligand contact atom key in an underscore seperated order
     * @param pk
     * @return
     */
    private static String getLigandContactAtomKey(LigandContactAtomPK pk){
    	StringBuffer buff = new StringBuffer();
    	buff.append(pk.getStructId());
    	buff.append(pk.getProteinChainId()+"_");
    	buff.append(pk.getLigandChainId()+"_");
        buff.append(pk.getProteinAtomIndex());
    	return buff.toString();
    }
    
    /**
     * get the closest water atom from the protein atom
     * @param waterNeighborCalc
     * @param proteinAtom
     * @return
     */
    private static Atom getClosestWaterAtom(AtomRangeNeighborCalculator waterNeighborCalc, Atom proteinAtom){
    	// Only waters within WATER_THRESHOLD of the protein atom are candidates. The k=1
    	// calculator then picks the single closest one. The result may be null when no water is in
    	// range, or when the calculator is null.
    	if (waterNeighborCalc != null){
    		List neighborWaters = waterNeighborCalc.getNeighborAtoms(proteinAtom);
    		AtomKNearestNeighborCalculator nearestCalc = new AtomKNearestNeighborCalculator(1, neighborWaters);
    		return nearestCalc.computeClosestAtom(proteinAtom);
    	}
    	return null;
    }
    
    /**
     * get the ligand contact atom given the nearby ligand atom, protein atom and water atom (optional)
     * @param structId
     * @param structChainId
     * @param ligandId
     * @param ligandChainId
     * @param receptorRes
     * @param receptorAtom
     * @param ligAtom
     * @param closestDist
     * @param waterAtom
     * @param proteinDist
     * @param ligDist
     * @return
     */
    private static LigandContactAtom getLigandContactAtom(String structId, String structChainId, String ligandId, String ligandChainId, 
    		Residue receptorRes, Atom receptorAtom, Atom ligAtom, double closestDist, Atom waterAtom, double proteinDist, double ligDist){
    	
    	LigandContactAtomPK ligContactAtomPK = new LigandContactAtomPK();
	    ligContactAtomPK.setStructId(structId);
	    ligContactAtomPK.setProteinChainId(structChainId);
	    ligContactAtomPK.setLigandChainId(ligandChainId);
	    // The protein atom number forms part of the map key built in getLigandContactAtomKey.
	    ligContactAtomPK.setProteinAtomIndex(new Integer (receptorAtom.number));

	    LigandContactAtom ligContactAtom = new LigandContactAtom();
	    ligContactAtom.setLigandContactAtomKey(ligContactAtomPK);
	    ligContactAtom.setProteinResidueName(receptorRes.getCompoundCode());
	    // The residue index is the chain id joined directly to the residue id. The same chain id
	    // is part of the key.
	    ligContactAtom.setProteinResidueIndex(structChainId + receptorRes.getResidueId()); //by default the residue index equals to the chain identifier + residue number
	    ligContactAtom.setProteinAtomName(receptorAtom.name);
	    ligContactAtom.setLigandPdbName(ligandId);
	    ligContactAtom.setClosestLigandAtomName(ligAtom.name);
	    ligContactAtom.setClosestLigandAtomIndex(new Integer (ligAtom.number));
	    ligContactAtom.setClosestLigandAtomDist(new Double (closestDist));
	    
    	// Without a water, the water index and both water distances are left unset on the record.
    	if (waterAtom != null){
    		ligContactAtom.setClosestWaterAtomIndex(new Integer (waterAtom.number));
    		ligContactAtom.setDistToProteinAtom(new Double (proteinDist));
		    ligContactAtom.setDistToLigandAtom(new Double (ligDist));
    	}
	    return ligContactAtom;
    	
    }

  
    
    public static void main(String[] args){
    	
    	String structId = "1ux2";
    	String ligId = "EPE";
    	
        StructureMap structMap = PdbIOUtil.getStructureMap(structId);
        List ligandChains = PdbIOUtil.getLigandChains(structMap);
        List receptorChains = LigandSiteBuilder.removeIsoChains(PdbIOUtil.getProteinChains(structMap));
        Vector waterAtoms = PdbIOUtil.getWaterAtoms(structMap);
        
        Iterator ligandIter = ligandChains.iterator();
        while (ligandIter.hasNext()){
        	// A fresh map is used for each matching ligand chain, so each one is printed on its
        	// own.
        	Map contactAtoms = new TreeMap();
        	Chain ligandChain = (Chain)ligandIter.next();
        	String ligandName = PdbIOUtil.getLigandName(ligandChain);
        	// Unlike getLigandContactChains, this match needs the whole name to be equal, ignoring
        	// case.
        	if (!ligandName.equalsIgnoreCase(ligId)) continue;
        	for (int i=0; i<receptorChains.size(); i++){
        	    Chain proteinChain = (Chain)receptorChains.get(i);
                Map thisAtoms = getLigandContactAtomMap(structId, waterAtoms, ligandChain, proteinChain);
                if (thisAtoms.size() > 0) contactAtoms.putAll(thisAtoms);
        	}
        	if (!contactAtoms.isEmpty()){
        	    outputLigandContactAtomMap(contactAtoms, null, true);
        	}
        	else System.out.println("no contacted protein atoms");
        }
        
    }

}
