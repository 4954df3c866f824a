/*
 * Turns the residue shapes that ResidueShapeBuilder computes for one structure and a set of chains
 * into ResidueUnit objects, then annotates them. buildResidueUnits first swaps each shape in the
 * inherited residue-to-shape map for a ResidueUnit. It then sets secondary-structure codes from
 * the StructureMap and groups consecutive residues into fragments. Finally it attaches
 * evolutionary profiles, ligand-contact flags and catalytic flags read by SQL queries. A database
 * or SQL failure in a query is printed and leaves its map partial or empty, so the matching
 * annotation is skipped for the affected residues.
 */
package org.elrotor.ontology.residueunit;

import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.StructureMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.elrotor.evolution.DirichletMixture;
import org.elrotor.shape.FragmentShape;
import org.elrotor.shape.FragmentShapeUtil;
import org.elrotor.shape.ResidueShape;
import org.elrotor.shape.ResidueShapeBuilder;
import org.elrotor.shape.util.PdbAminoAcidUtil;
import org.elrotor.util.PdbHetId;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;

public class ResidueUnitBuilder extends ResidueShapeBuilder {
    
    public ResidueUnitBuilder(String pdbId, TreeSet chainIds) {
        super(pdbId, chainIds);  
    }
    
    public ResidueUnitBuilder(String pdbId, StructureMap structMap, TreeSet chainIds) {
        super(pdbId, structMap, chainIds);
    }
    
    /**
     * Step order matters: initResidueUnits must run before any step that casts map entries to
     * ResidueUnit, and setFragments reads the codes written by setSecondaryStructures. Returns
     * null when _dt is still null after computing shapes; otherwise returns the units in _residues
     * order.
     */
    public List buildResidueUnits(PdbHetId hetId) {
        computeResidueShapes(hetId);
        if(_dt == null)
            return null;
        List residueUnits = initResidueUnits();
        setSecondaryStructures();
        setFragments();
        setEvolProfiles();
        setLigandContactResidues(residueUnits);
        setCatalyticResidues(residueUnits);
        return residueUnits;
    }
    
    /**
     * Replaces each shape in _residueShapes with its ResidueUnit, so that later lookups by
     * Residue, here and in toString, find the unit rather than the plain shape.
     */
    private List initResidueUnits() {
        List residueUnits = new ArrayList();
        Map shapes = getResidueShapes();
        
        for (Iterator iter = _residues.iterator(); iter.hasNext(); ) {
            Residue res = (Residue)iter.next();
            ResidueShape shape = (ResidueShape)shapes.get(res);
            ResidueUnit resUnit = new ResidueUnit(shape);
            _residueShapes.put(res, resUnit);
            residueUnits.add(resUnit);
        }
        return residueUnits;
    }
    
    /**
     * A unit is flagged only when the query holds its residue id and the stored name matches the
     * unit's name, ignoring case. A name mismatch is logged and the flag stays false. Query keys
     * are chain plus index, so a lookup succeeds only when getResidueId yields that same combined
     * text.
     */
    private void setLigandContactResidues(List resUnits) {
        Map lcResidues = queryLigandContactResidues(_structId, _chainIds);
        for (Iterator iter = resUnits.iterator(); iter.hasNext(); ) {
            ResidueUnit resUnit = (ResidueUnit)iter.next();
            String resId = resUnit.getResidueId();
            String resName = resUnit.getResidueName();
            if(lcResidues.get(resId) != null) {
                if(((String)lcResidues.get(resId)).equalsIgnoreCase(resName)) {
                    resUnit.setLigandBound(true);
                } else {
                    PdbLogger.warn("mismatched residue: " + resName + resId);
                    
                } 
            }
        }
    }
    
    /**
     * Uses the same matching rule as setLigandContactResidues, applied to the catalytic-residue
     * query and the catalytic flag.
     */
    private void setCatalyticResidues(List resUnits) {
        Map catResidues = queryCatalyticResidues(_structId, _chainIds);
        
        for (Iterator iter = resUnits.iterator(); iter.hasNext(); ) {
            ResidueUnit resUnit = (ResidueUnit)iter.next();
            String resId = resUnit.getResidueId();
            String resName = resUnit.getResidueName();
            if(catResidues.get(resId) != null) {
                if(((String)catResidues.get(resId)).equalsIgnoreCase(resName)) {
                    resUnit.setCatalyticSite(true);
                } else {
                    PdbLogger.warn("mismatched residue: " + resName + resId);
                } 
            }
        }
        
    }
    
    /**
     * Looks each residue up under its chain id, residue id, an underscore and its compound code;
     * for example, chain A, residue 42 and ALA give A42_ALA. An empty map returns at once, and
     * residues without an entry keep code 0 from the constructor.
     */
    protected void setSecondaryStructures() {
        String prevSS = "C";
        int totalMissed = 0;
        
        Map secStructures = FragmentShapeUtil.getResidueSecondaryStructureMapFromMbt(_structMap, _chainIds);
        if(secStructures.isEmpty()) {
            return;
        }
        for (Iterator iter = _residues.iterator(); iter.hasNext(); ) {
            String currSS = null;
            Residue res = (Residue)iter.next();
            ResidueUnit resUnit = (ResidueUnit)_residueShapes.get(res);
         
            String thisKey = res.getChainId() + res.getResidueId() + "_" + res.getCompoundCode();
            
            
            currSS = (String)secStructures.get(thisKey);
            
            
            if(currSS != null) {
                resUnit.setSecondaryStruct(getSecondaryStructure(currSS));
                prevSS = currSS;
            }
        }
    }
    
    /**
     * Splits _residues into runs of equal secondary-structure code and gives each run one
     * FragmentShape. prevSS starts at -1, which no assigned code equals, so the first residue
     * always opens a fragment. Positions are indices into _residues: codes 0,0,1,1,1 give one
     * fragment from 0 to 1 and one from 2 to 4. A change of chain alone does not open a new
     * fragment, and each fragment takes its chain id from the run's first residue.
     */
    protected void setFragments() {
        short currSS;
        short prevSS = -1;
        FragmentShape fragShape = null;
        
        for (int i = 0; i < _residues.size(); i++) {
            Residue res = (Residue)_residues.get(i);
            ResidueUnit resUnit = (ResidueUnit)_residueShapes.get(res);
            currSS = resUnit.getSecondaryStruct();
            if(currSS != prevSS) {
                fragShape = new FragmentShape();               
                fragShape.setChainId(res.getChainId());
                fragShape.setStartPos(i);
                prevSS = currSS;
            } else {
                fragShape.setEndPos(i);
            }
            resUnit.setParentFragment(fragShape);
            fragShape.addResidueShape(resUnit);
        }
        
    }
    
    /**
     * Compares the text, ignoring case, against the class names edu.sdsc.mbt.Helix and
     * edu.sdsc.mbt.Strand, giving 1 and 2 respectively; Coil and any other text give 0.
     */
    private short getSecondaryStructure(String ss) {
        if(ss.equalsIgnoreCase("edu.sdsc.mbt.Helix"))
            return 1;
        else if(ss.equalsIgnoreCase("edu.sdsc.mbt.Strand"))
            return 2;
        else if(ss.equalsIgnoreCase("edu.sdsc.mbt.Coil"))
            return 0;
        else
            return 0;
    }
    
    /**
     * The residue name is turned into an index and back into a three-letter code, so the key has
     * the same form as the keys queryEvolProfiles builds from one-letter codes. A residue with no
     * matching row keeps null arrays, and a warning is printed.
     */
    private void setEvolProfiles() {
        Map profiles = queryEvolProfiles(_structId, _chainIds);
        for (Iterator iter = _residues.iterator(); iter.hasNext(); ) {
            Residue res = (Residue)iter.next();
            ResidueUnit resUnit = (ResidueUnit)_residueShapes.get(res);
         
            String resName = PdbAminoAcidUtil.getThreeLetterCode(PdbAminoAcidUtil.getResidueIndex(resUnit.getResidueName()));
            String thisKey = res.getChainId() + res.getResidueId() + "_" + resName;
            double[][] profile = (double[][])profiles.get(thisKey);
            if(profile != null) {
                resUnit.setTargetFreqs(profile[0]);
                resUnit.setPssm(profile[1]);
            } else {
                System.err.println("Warn: profile does not exist for "+thisKey);
            }
        }
        
    }
    
    /**
     * Reads one profile per row, keyed by chain id plus residue index, an underscore and the
     * three-letter name. Column 1 is the chain id, column 3 the one-letter code and column 4 the
     * index. Columns 5 to 24 hold the PSSM, and columns 45 and 46 hold obsw and pseudow, which are
     * passed to DirichletMixture.targetFrequency. profile[0] holds the target frequencies and
     * profile[1] the PSSM. A non-numeric cell throws NumberFormatException, which is not caught
     * here, and when two rows share a key the last one is kept.
     */
    private Map queryEvolProfiles(String pdbId, TreeSet chainIds) {
        String queryString = getEvolPropQueryString(pdbId, chainIds);
        
        Map profiles = new HashMap();
        CachedRowSet results = null;
        try {       
            results = QueryLookupValues.querySql(queryString);
            
            while(results.next()) {
                String chainId = results.getString(1);
                String oneLett = results.getString(3);
                String resIndex = results.getString(4);
                double obsw = Double.parseDouble(results.getString(45));
                double pseudow = Double.parseDouble(results.getString(46));
                
                String resName = PdbAminoAcidUtil.getThreeLetterCode(oneLett);
                String thisKey = chainId + resIndex + "_" + resName;
                double[][] profile = new double[2][20];
                // observed frequencies are stored as percentages in columns 25-44
                double[] obsfreqs = new double[20];
                for (int j = 0; j < obsfreqs.length; j++) {
                    obsfreqs[j] = Double.parseDouble(results.getString(j + 25)) / 100.0;
                }
                profile[0] = DirichletMixture.targetFrequency(obsfreqs, obsw, pseudow);
                // PSSM scores are in columns 5-24
                double[] pssm = new double[20];
                for (int j = 0; j < pssm.length; j++) {
                    pssm[j] = Double.parseDouble(results.getString(j + 5));
                }
                profile[1] = pssm;
                profiles.put(thisKey, profile);
            }
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return profiles;
    }
    
    private Map queryLigandContactResidues(String pdbId, TreeSet chainIds) {
        String queryString = getLigandContactResQueryString(pdbId, chainIds);
        return queryResidues(queryString);
    }
    
    private Map queryCatalyticResidues(String pdbId, TreeSet chainIds) {
        String queryString = getCatalyticResQueryString(pdbId, chainIds);
        return queryResidues(queryString);
    }
    
    /**
     * Maps chain id plus residue index, joined with no separator, to the residue name from column
     * 3; for example, A and 42 give the key A42. A row with a repeated key overwrites the earlier
     * one, and on failure the rows read so far are returned.
     */
    private Map queryResidues(String queryString) {
        Map residues = new HashMap();
        CachedRowSet results = null;
        try {       
            results = QueryLookupValues.querySql(queryString);
            
            while(results.next()) {
                
                String cifChainId = results.getString(1);
                String cifResIndex = results.getString(2);
                String resName = results.getString(3);
                
                residues.put(cifChainId + cifResIndex, resName);
            }
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return residues;
    }
    
    /*
     * Escapes a value for use inside a single-quoted SQL literal.
     */
    private static String escapeSqlLiteral(String value) {
        // A null value is returned as null, which the string concatenation in the query builders
        // turns into the text null. Otherwise each backslash is doubled and each quote doubled, so
        // a'b becomes a''b.
        if(value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    /**
     * Appends the chain filter to the base query, which ends with a space after its where clause,
     * so the text continues with and v_sequence.chain_id in followed by PdbIOUtil's chain
     * condition.
     */
    private String getEvolPropQueryString(String pdbId, TreeSet chainIds) {
        String queryString = this.getEvolPropQueryString(pdbId);
        queryString += "and v_sequence.chain_id in " + PdbIOUtil.getChainConditionQueryString(chainIds);
        return queryString;
    }
    
    private String getEvolPropQueryString(String pdbId) {
        String queryString =  " select v_sequence.chain_id, residue_evolution_prop.* " +
        " from residue_evolution_prop " +
        " inner join identical_pdb_sequence " +
        " on residue_evolution_prop.seq_id = identical_pdb_sequence.protein_id " +
        " inner join v_sequence " +
        " on identical_pdb_sequence.vseq_obj_id = v_sequence.obj_id " +
        " where v_sequence.structure_id = '" +  escapeSqlLiteral(pdbId) + "' ";
        return queryString;
    }
    
    
    /**
     * Appends the same kind of chain filter, applied to the protein_chain_id column.
     */
    private String getLigandContactResQueryString(String pdbId, TreeSet chainIds) {
        String queryString = this.getLigandContactResQueryString(pdbId);
        queryString += "and ligand_contact_atom.protein_chain_id in " + PdbIOUtil.getChainConditionQueryString(chainIds);
         
        return queryString;
    }
    
    /**
     * Selects chain id, residue index and residue name in that order, which are the three columns
     * queryResidues reads.
     */
    private String getLigandContactResQueryString(String pdbId) {
        String queryString =  " select ligand_contact_atom.protein_chain_id, ligand_contact_atom.protein_residue_index, ligand_contact_atom.protein_residue_name "
                                + " from ligand_contact_atom " 
                                + " where ligand_contact_atom.struct_id = '" +  escapeSqlLiteral(pdbId) + "' ";
        return queryString;
    }
    
    private String getCatalyticResQueryString(String pdbId, TreeSet chainIds) {
        String queryString = this.getCatalyticResQueryString(pdbId);
        return queryString;
    }
    
    /**
     * Yields the chain, index and name columns in the order queryResidues reads them.
     */
    private String getCatalyticResQueryString(String pdbId) {
        // Falls back to the PDB chain and index when no translator row exists. The where clause on
        // catalytic_residue keeps those unmatched rows.
        String queryString =  " select ifnull(residue_translator.cif_chain_id, catalytic_residue.chain_id), " +
        		"ifnull(residue_translator.cif_seq_id, catalytic_residue.residue_index), catalytic_residue.residue_name " +
                " from catalytic_residue " +
                " left join residue_translator " +
                " on catalytic_residue.struct_id = residue_translator.struct_id " +
                " and catalytic_residue.chain_id = residue_translator.pdb_chain_id " +
                " and catalytic_residue.residue_index = residue_translator.pdb_seq_id " +
                " where catalytic_residue.struct_id = '" +  escapeSqlLiteral(pdbId) + "' ";
        return queryString;
    }
    
    /**
     * Concatenates each unit's text in _residues order. It expects buildResidueUnits to have run,
     * because every entry is cast to ResidueUnit and must have a parent fragment.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        
        for (Iterator iter = _residues.iterator(); iter.hasNext(); ) {
            Residue res = (Residue)iter.next();
            ResidueUnit resUnit = (ResidueUnit)_residueShapes.get(res);
            buff.append(resUnit.toString());
        }
        return buff.toString();
    }
    
    /**
     * Runs the full build for structure 1kp0, chain A, with a null het id, and discards the
     * result.
     */
    public static void main(String[] args) {
        String structId = "1kp0";
        TreeSet chainIds = new TreeSet();
        chainIds.add("A");
        
        ResidueUnitBuilder resUnitBuilder = new ResidueUnitBuilder(structId, chainIds);
        resUnitBuilder.buildResidueUnits(null);
    }
    
}
