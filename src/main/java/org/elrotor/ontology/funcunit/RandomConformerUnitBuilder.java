package org.elrotor.ontology.funcunit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.elrotor.ontology.residueunit.ResidueUnit;

/**
 * This builder creates a random conformer unit from a parent conformer unit
 * by shuffling residue properties.
 * 
 */
public class RandomConformerUnitBuilder {

    private ConformerUnit _parentUnit = null;
    
    /**
     * Parallel lists indexed in the parent's residue order until shuffleResidues permutes some of
     * them independently.
     */
    private List<double[]> _pssmList;
    private List<double[]> _freqList;
    private List<double[]> _normalList;
    private List<Short>    _ssList;
    private List<String>   _resNameList;
      
    /**
     * Constructor that takes an input a conformerUnit object which will be used as
     * the basis of creating a random COnformerUnit.  Note: the parent conformerunit
     * cannot be changed.
     *        
     */
    public RandomConformerUnitBuilder(ConformerUnit parentUnit) {

        _parentUnit = parentUnit;
        init();
    }
    
    private void init() {

        _pssmList = new ArrayList<double[]>();
        _freqList = new ArrayList<double[]>();
        _normalList = new ArrayList<double[]>();
        _ssList = new ArrayList<Short>();
        _resNameList = new ArrayList<String>();
        
        // Array values are stored by reference as returned by the residue units, not copied.
        Iterator iter = _parentUnit.getResidueUnits().iterator();
        while (iter.hasNext()) {
            ResidueUnit resUnit = (ResidueUnit) iter.next();

            String resName = resUnit.getResidueName();
            short ss = resUnit.getSecondaryStruct();
            double[] pssm = resUnit.getPssm();
            double[] freq = resUnit.getTargetFreqs();
            double[] normal = resUnit.getPoint().getNormal();
            
            // populate our lists
            _resNameList.add(resName);
            // The short is autoboxed into the Short list; this list is never shuffled.
            _ssList.add(ss);
            _pssmList.add(pssm);
            _freqList.add(freq);
            _normalList.add(normal);
        }
        
    }
 

    /**
     * Generate a random ConformerUnit from the parent unit. 
     * @return
     */
    public ConformerUnit generateRandomConformerUnit() {
        
        ConformerUnit randomUnit = new ConformerUnit();
        randomUnit.setPdbId(_parentUnit.getPdbId());
        randomUnit.setChainId(_parentUnit.getChainId());
        
        // the site motifs are FIXED, this is the functional motif, i.e. has
        // the right geometeric and topological code for protein-ligand site...
        randomUnit.setSiteMotifs(_parentUnit.getSiteMotifs());
        
        // now we have to create a random list of residues.
        List shuffledResidues = shuffleResidues();
        
        // link up the residues
        randomUnit.setResidueUnits(shuffledResidues);
        
        return randomUnit;
    }
    
    
    /**
     * Each call shuffles the cumulative state again, so repeated calls keep permuting. Names,
     * PSSMs and target frequencies are shuffled independently, which decouples them from one
     * another. The count comes from the parent's residue list, which must match the list sizes
     * built in init.
     */
    public List shuffleResidues() {
        
        List shuffledResidues = new ArrayList();
        
        Collections.shuffle(_resNameList);
        Collections.shuffle(_pssmList);
        Collections.shuffle(_freqList);
        
        // we are NOT going to shuffle the normals, we'll leave them as they are
        
        for (int i = 0; i < _parentUnit.getResidueUnits().size(); i++) {

            ResidueUnit resUnit = _parentUnit.getResidueUnit(i);
            // clone
            ResidueUnit randResUnit = (ResidueUnit) resUnit.clone();

            // set the relevant fields in randResUnit with random values
            randResUnit.setResidueName(_resNameList.get(i));
            // NOTE: we are going to leave the secondary structure and the normals
            // intact, changing them would yield unphysically unreasonable 
            // residues and tend to be unfair.
            randResUnit.setPssm(_pssmList.get(i));
            // The shuffled arrays are shared with the parent residues, not copied, so mutating
            // them changes both units.
            randResUnit.setTargetFreqs(_freqList.get(i));
            shuffledResidues.add(randResUnit);
        }
        return shuffledResidues;
    }
    
    public static void main(String[] args) {



    }

}
