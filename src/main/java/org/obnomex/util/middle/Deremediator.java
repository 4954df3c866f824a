/*
 * Compares two models of one PDB structure residue by residue and records where their residue
 * identities disagree. The unremediated model is read from a compressed PDB file fetched over
 * anonymous FTP, and the remediated model is read as Atom_site rows through Hibernate. The two are
 * paired by identical CA coordinates. The constructor does all the work: it loads position-keyed
 * maps from both sources, compares the residue identities found at each position, and files every
 * mismatching ResidueIdPair three ways: by position, by description text and by chain-id pair. The
 * inner classes are non-static, so they are built with this.new, and callers read the results
 * through the getters once construction returns.
 */
package org.obnomex.util.middle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;
import org.hibernate.Session;
import org.obnomex.ormapping.Atom_site;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

/**
 * 
 * Compare unremediated model to remediated model in RCSB archive to identify mismatches
 *
 */
public class Deremediator {
    
    /**
     * Parts of the download URL. getPdbFileStream joins them with the lowercased structure id, so
     * id "1ABC" gives the file name pdb1abc.ent.Z in this directory on this host.
     */
    public static final String RCSB_FTP_SITE = "ftp.rcsb.org";
    public static final String RCSB_PDB_FILE_DIR  = "/pub/pdb/data/structures/all/pdb/";
    public static final String RCSB_PDB_FILE_PREFIX = "pdb";
    public static final String RCSB_PDB_FILE_POSTFIX = ".ent.Z";
    
    /**
     * Return values of the compareTo methods. Where a String comparison decides the order, its raw
     * result is returned instead, so the result can be any negative or positive number, not only
     * BEFORE or AFTER.
     */
    public static final int BEFORE = -1;
    public static final int EQUAL = 0;
    public static final int AFTER = 1;

    /**
     * Chain id counts for the remediated model: one entry per Atom_site row with a sequence id,
     * added in getRemediatedResidues and read by getRemediatedChainSize.
     */
    protected Bag remChainResidueCount;
    /**
     * Chain id counts for the unremediated model: one entry per parsed ATOM CA line and per
     * matching HETATM line, added in initUnremediatedResidues.
     */
    protected Bag unremChainResidueCount;

    /**
     * Coordinates of a CA atom, used as the key that matches residues of the two models
     */
    
    public class CaAtomPosition implements Serializable, Comparable<CaAtomPosition> {
        
        private static final long serialVersionUID = 1L;
        /**
         * Exact float values. Both maps are TreeMaps ordered by compareTo, so an atom from the
         * file and an atom from the database pair up only when their coordinates parse to
         * identical floats in all three axes.
         */
        public final Float x, y, z;
        
        /**
         * Used for remediated atoms, with the coordinates taken directly from the Cartn getters of
         * an Atom_site row.
         */
        public CaAtomPosition(Float x, Float y, Float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
        
        /**
         * Reads the fixed-width PDB coordinate fields: x from substring(30,38), y from (38,46) and
         * z from (46,54). Float.valueOf ignores the surrounding padding. A null line or one
         * shorter than 54 characters throws a RuntimeException, and a non-numeric field throws
         * NumberFormatException.
         */
        public CaAtomPosition(String pdbAtomRecord) {
            if (pdbAtomRecord != null && pdbAtomRecord.length() >= 54) {
                x = Float.valueOf(pdbAtomRecord.substring(30, 38));
                y = Float.valueOf(pdbAtomRecord.substring(38, 46));
                z = Float.valueOf(pdbAtomRecord.substring(46, 54));
            } else  {
                throw new RuntimeException("I can't parse this ATOM record");
            }
        }

        @Override
        public int compareTo(CaAtomPosition o) {
            if (o == this) {
                return EQUAL;
            } else {
                if (this.x < o.x) {
                    return BEFORE;
                } else if (this.x > o.x) {
                    return AFTER;
                } else{
                    if (this.y < o.y) {
                        return BEFORE;
                    } else if (this.y > o.y) {
                        return AFTER;
                    } else{
                        if (this.z < o.z) {
                            return BEFORE;
                        } else if (this.z > o.z) {
                            return AFTER;
                        } else{
                            return EQUAL;
                        }
                    }
                }
            }
        }

        /**
         * Lazily cached hash, where -1 means not yet computed. The coordinates are final, so the
         * cached value stays valid.
         */
        private int hashCode = -1;

        @Override
        public int hashCode() {
            if (this.hashCode ==  -1) {
                final int PRIME = 31;
                this.hashCode = 23;
                // Mixes the raw bit patterns of the coordinates. Float.equals compares the same
                // bit patterns, so positions that are equal under equals also get equal hashes.
                this.hashCode = PRIME * this.hashCode + Float.floatToIntBits(this.x);
                this.hashCode = PRIME * this.hashCode + Float.floatToIntBits(this.y);
                this.hashCode = PRIME * this.hashCode + Float.floatToIntBits(this.z);
            }
            return this.hashCode;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (this.getClass() != obj.getClass()) return false;
            // Shortcut: positions with different hashes cannot be equal, so the coordinate
            // comparison below is skipped.
            if (hashCode() != obj.hashCode()) return false;

            CaAtomPosition other = (CaAtomPosition) obj;
            if (this.x.equals(other.x) && this.y.equals(other.y) && this.z.equals(other.z))
                return true;
            
            return false;
        }
        
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            
            // Produces text such as "x=1.0;y=2.0;z=3.0" for log messages.
            result.append('x').append('=').append(this.x).append(';');
            result.append('y').append('=').append(this.y).append(';');
            result.append('z').append('=').append(this.z);
            
            return result.toString();
        }
    }
    
    /**
     * Pairs an unremediated chain id with a remediated one and collects the mismatching residues of that pair
     */
    public
    class ChainIdPair implements Serializable, Comparable<ChainIdPair> {

        private static final long serialVersionUID = 1L;
        
        /**
         * Both chain ids are replaced by "missing" when null, and nothing else assigns them. The
         * null branches in hashCode and equals are therefore not reached for objects built by this
         * constructor.
         */
        private String remChainId;
        private String unremChainId;
        private boolean hasMissingRemediatedResidue = false;
        private String labelAsymId = null;
        private String labelEntityId = null;
        
        /**
         * Holds only pairs whose residues carry exactly this pair's two chain ids;
         * addResidueIdPair enforces that. The set is ordered by ResidueIdPair.compareTo.
         */
        protected SortedSet<ResidueIdPair> residuePairs = new TreeSet<ResidueIdPair>();
                
        public
        ChainIdPair(String remChainId,
                    String unremChainId,
                    String labelAsymId,
                    String labelEntityId) {
            // the chain ids can be null, like when the remediated site is missing
            this.remChainId = (remChainId == null)
                              ? "missing"
                              : remChainId;
            this.unremChainId = (unremChainId == null)
                                ? "missing"
                                : unremChainId;
            
            // compareResidues passes the label asym and entity ids of the remediated residue.
            // These are null when that residue is a placeholder.
            this.labelAsymId = labelAsymId;
            this.labelEntityId = labelEntityId;
            
        }
    
        /**
         * Orders by remediated chain id, then by unremediated chain id, which are the same two
         * fields equals uses. Example: r:A,u:B sorts before r:B,u:A.
         */
        public int compareTo(ChainIdPair o) {
            if (this == o) {
                return EQUAL;
            } else{
                int comparison = this.remChainId.compareTo(o.remChainId);
                if (comparison != EQUAL)
                    return comparison;
                else{
                    comparison = this.unremChainId.compareTo(o.unremChainId);
                    if (comparison != EQUAL)
                        return comparison;
                    else{
                        return EQUAL;
                    }
                }
            }
        }
        
        /**
         * Add the ResidueIdPair to the set if it belongs to this chain pair
         */
        public void addResidueIdPair(Deremediator.ResidueIdPair rp) {
            // The pair is added only when its unremediated chain id equals unremChainId and its
            // remediated chain id equals remChainId. A rejected pair is only logged.
            if (rp.isValidChainIdPair(this)) {
                this.residuePairs.add(rp);
            } else{
                PdbLogger.debug(this + " is not valid chainpair for " + rp);
            }
            
            // This check runs whether or not the pair was added above, and it requires a non-null
            // remediated residue. Once set, the flag is never cleared.
            if (rp.getRemediatedPdbResidue().isMissing())
                this.hasMissingRemediatedResidue = true;
        }
    
        public String getRemChainId() {
            return this.remChainId;
        }
    
        public String getUnremChainId() {
            return this.unremChainId;
        }
        
        public String getLabelAsymId() {
            return this.labelAsymId;
        }
        
        public String getLabelEntityId() {
            return this.labelEntityId;
        }
    
        public String toString() {
            // Produces text such as "u:A; r:B".
            return new StringBuilder("u:").append(this.unremChainId)
            .append("; r:").append(this.remChainId)
            .toString();
        }
    
        public boolean hasMissingRemediatedResidue() {
            return this.hasMissingRemediatedResidue;
        }
    
        public int getAffectedResidueCount() {
            return this.residuePairs.size();
        }
    
        /**
         * Returns the live set, so changes made by a caller alter this chain pair.
         */
        public SortedSet<ResidueIdPair> getResiduePairs() {
            return this.residuePairs;
        }
    
        @Override
        public int hashCode() {
            final int PRIME = 31;
            int result = 1;
            result = PRIME * result + ((this.remChainId == null) ? 0 : this.remChainId.hashCode());
            result = PRIME * result + ((this.unremChainId == null) ? 0 : this.unremChainId.hashCode());
            return result;
        }
    
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (this.getClass() != obj.getClass()) return false;
            ChainIdPair other = (ChainIdPair) obj;
            if (this.remChainId == null) {
                if (other.remChainId != null) return false;
            } else if (!this.remChainId.equals(other.remChainId)) return false;
            if (this.unremChainId == null) {
                if (other.unremChainId != null) return false;
            } else if (!this.unremChainId.equals(other.unremChainId)) return false;
            return true;
        }
    }
    
    /**
     * ResidueId stores the residue-specific meta-data we need to compare unremediated and remediated models 
     * (i.e., residue seq id, chain id, mon id)
     * Make it comparable so we can put it into sorted data structs
     */
    public class ResidueId implements Serializable, Comparable<ResidueId> {
            
        private static final long serialVersionUID = 1L;
        /**
         * Chain id, sequence id, component id and isRemediated make up the identity used by
         * compareTo, hashCode and equals. The label fields are filled only by the Atom_site
         * constructor and stay null for residues parsed from a file or for placeholders.
         */
        private final String pdbChainId;
        private final String pdbSeqId;
        private final String authMonId;
        private String labelMonId = null;
        private Integer labelSeqId = null;
        private String pdbRecordName = null;
        private String labelAsymId = null;
        private String labelEntityId = null;
        private final Boolean isRemediated;
        private final Boolean isMissing;
        
        /**
         * This is for missing residues, i.e., 
         * if a residue in one model doesn't have a mate in the other model
         */
        public ResidueId(boolean isRemediated) {
            // Placeholder used when a position has no atom in one model. Every text field reads
            // "missing", the same value a blank chain id in the unremediated file maps to.
            this.isMissing = true;
            this.isRemediated = isRemediated;
            // placeholders
            this.pdbChainId = "missing";
            this.pdbSeqId = "missing";
            this.authMonId = "missing";
            this.pdbRecordName = "missing";
        }
        
        /**
         * We're only interest in CA atoms, so this tells us the residue to which the atom belongs
         */
        public ResidueId(Atom_site a) {
            // An insertion code that is non-empty and does not start with a space is appended to
            // the sequence number. Example: auth_seq_id "52" with code "A" gives pdbSeqId "52A",
            // the same form the file parser produces.
            String insertionCode = a.getPdbx_PDB_ins_code();
            this.isMissing = false;
            // Database rows always describe the remediated model.
            this.isRemediated = true;
            this.pdbChainId = (a.getAuth_asym_id() == null)
                    ? "missing"
                    : a.getAuth_asym_id(); 
            
            // include the insertion code to the sequence number
            // we might need to be prepared to break the seq id up into num and letter later on
            if (insertionCode != null && insertionCode.length() > 0 && insertionCode.charAt(0) != ' ') {
                this.pdbSeqId = new StringBuilder(String.valueOf(a.getAuth_seq_id())).append(insertionCode).toString();
            } else {
                this.pdbSeqId = a.getAuth_seq_id();
            }
            
            this.authMonId = a.getAuth_comp_id();
            this.labelAsymId = a.getLabel_asym_id();
            this.labelEntityId = a.getLabel_entity_id();
            this.labelMonId = a.getLabel_comp_id();
            this.labelSeqId = a.getLabel_seq_id();
            // A row without a group_PDB value is treated as an ATOM record.
            this.pdbRecordName = a.getGroup_PDB() == null?"ATOM": a.getGroup_PDB();
        }
        
        /**
         * Reads the residue from an ATOM or HETATM record of an unremediated PDB file
         */
        public ResidueId(String line) {
            this.isMissing = false;
            this.isRemediated = false;
            // Reads fixed-width fields: the chain from the character at index 21, mapped to
            // "missing" when blank. The sequence field covers indices 22 to 26 and includes the
            // insertion code, so "  52A" trims to "52A". The residue name comes from 17 to 19, and
            // the record name from the first six characters. A line too short for these indices
            // throws StringIndexOutOfBoundsException.
            String pdbChId = line.substring(21, 22);
            this.pdbChainId = (" ".equals(pdbChId))
                              ? "missing"
                              : pdbChId;
            this.pdbSeqId = line.substring(22, 27).trim();
            this.authMonId = line.substring(17, 20).trim();
            this.pdbRecordName = line.substring(0, 6).trim();
        }
        
        public String getAuthMonId() {
            return this.authMonId;
        }
        
        public Boolean isMissing() {
            return this.isMissing;
        }
        
        public Boolean isRemediated() {
            return this.isRemediated;
        }
        
        public String getPdbChainId() {
            return this.pdbChainId;
        }
        
        public String getPdbSeqId() {
            return this.pdbSeqId;
        }
        
        public String getLabelMonId() {
            return this.labelMonId;
        }
        
        public Integer getLabelSeqId() {
            return this.labelSeqId;
        }
        
        public String getLabelAsymId() {
            return this.labelAsymId;
        }
        
        public String getLabelEntityId() {
            return this.labelEntityId;
        }
        
        public String getPdbRecordName() {
            return this.pdbRecordName;
        }
        
        

        /**
         * Orders by chain id, then sequence id, then component id, with a null field sorting
         * first. The remediated residue comes before the unremediated one when all else is equal.
         * Sequence ids compare as text, so "10" sorts before "9".
         */
        public int compareTo(ResidueId o) {
            if (this == o)
                return EQUAL;
            else
                if (o == null)
                    return AFTER;
                else {
                    if (this.pdbChainId == null && o.pdbChainId != null)
                        return BEFORE;
                    if (this.pdbChainId != null && o.pdbChainId == null)
                        return AFTER;
                    if (this.pdbChainId != null && o.pdbChainId != null) {
                        int chainCompare = this.pdbChainId.compareTo(o.pdbChainId);
                        if (chainCompare != EQUAL)
                            return chainCompare;
                    }
                    
                    if (this.pdbSeqId == null && o.pdbSeqId != null)
                        return BEFORE;
                    if (this.pdbSeqId != null && o.pdbSeqId == null)
                        return AFTER;
                    if (this.pdbSeqId != null && o.pdbSeqId != null) {
                        int seqCompare = this.pdbSeqId.compareTo(o.pdbSeqId);
                        if (seqCompare != EQUAL)
                            return seqCompare;
                    }

                    if (this.authMonId == null && o.authMonId != null)
                        return BEFORE;
                    if (this.authMonId != null && o.authMonId == null)
                        return AFTER;
                    if (this.authMonId != null && o.authMonId != null) {
                        int monCompare = this.authMonId.compareTo(o.authMonId);
                        if (monCompare != EQUAL)
                            return monCompare;
                    }
                     
                    // This tiebreak keeps a remediated and an unremediated residue with the same
                    // identity as distinct keys in sorted collections.
                    if (this.isRemediated && !o.isRemediated)
                        return BEFORE;
                    if (!this.isRemediated && o.isRemediated)
                        return AFTER;
                    
                    return EQUAL;
                }
        }

        /**
         * Lazily cached hash, valid because every field it covers is final.
         */
        private int hashCode = -1;

        @Override
        public int hashCode() {
            if (this.hashCode ==  -1) {
                final int PRIME = 31;

                this.hashCode = 23;
                this.hashCode = PRIME * this.hashCode + ((this.authMonId == null) ? 0 : this.authMonId.hashCode());
                this.hashCode = PRIME * this.hashCode + ((this.pdbChainId == null) ? 0 : this.pdbChainId.hashCode());
                this.hashCode = PRIME * this.hashCode + ((this.pdbSeqId == null) ? 0 : this.pdbSeqId.hashCode());
                // Adds PRIME for remediated residues and zero otherwise, matching the isRemediated
                // check in equals.
                this.hashCode =  PRIME * this.hashCode + (this.isRemediated ? PRIME : 0);
            }
            return this.hashCode;
        }

        
        /**
         * Compares only the sequence id, component id and chain id. compareResidues uses this test
         * to decide whether a position mismatches, so a residue that differs only in record name,
         * label fields or origin is not reported. Example: "A:52(ALA)" from each model is a match.
         */
        public boolean equalsIgnoringRemediationStatusAndRecordName(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (this.getClass() != obj.getClass()) return false;
            ResidueId other = (ResidueId) obj;
            if (this.pdbSeqId == null) {
                if (other.pdbSeqId != null) return false;
            } else if (!this.pdbSeqId.equals(other.pdbSeqId)) return false;
            if (this.authMonId == null) {
                if (other.authMonId != null) return false;
            } else if (!this.authMonId.equals(other.authMonId)) return false;
            if (this.pdbChainId == null) {
                if (other.pdbChainId != null) return false;
            } else if (!this.pdbChainId.equals(other.pdbChainId)) return false;
            return true;
        }
        
        /**
         * Everything but the remediation status is compared
         * @param obj
         * @return true if the residues are equal apart from their remediation status
         */
        public boolean equalsIgnoringRemediationStatus(Object obj) {
            // A false result from the looser check above also covers null input and input of
            // another class, so the cast below runs only on a ResidueId.
            if (! this.equalsIgnoringRemediationStatusAndRecordName(obj))
                return false;
            else{
                ResidueId other = (ResidueId) obj;
                if (this.pdbRecordName == null) {
                    if (other.pdbRecordName != null) return false;
                } else if (!this.pdbRecordName.equals(other.pdbRecordName)) return false;
                return true;
            }
        }

        
        @Override
        public boolean equals(Object obj) {
            if (! this.equalsIgnoringRemediationStatus(obj))
                return false;
            else{
                // Equal identity is not enough: both residues must also come from the same model,
                // consistent with compareTo and hashCode.
                if (this.isRemediated != ((ResidueId)obj).isRemediated) return false;
                return true;
            }
        }
        
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            // Produces text such as "A:52(ALA) unremediated".
            result.append(this.pdbChainId).append(':').append(this.pdbSeqId).append('(').append(this.authMonId).append(')');
            if (this.isRemediated)
                result.append(" remediated");
            else
                result.append(" unremediated");
            return result.toString();
        }
    }
    
    public
    class ResidueIdPair
    implements Serializable, Comparable<ResidueIdPair> {
    
            private static final long serialVersionUID = 1L;
            /**
             * Set once at construction. compareResidues passes non-null residues here, using
             * placeholders for absent ones.
             */
            private final ResidueId remediatedPdbResidue;
            private final ResidueId unremediatedPdbResidue;
        
            /**
             * Note the argument order: the unremediated residue comes first and the remediated one
             * second.
             */
            public ResidueIdPair(ResidueId unrem, ResidueId rem) {
                this.remediatedPdbResidue = rem;
                this.unremediatedPdbResidue = unrem;
            }
        
            public ResidueId getRemediatedPdbResidue() {
                return this.remediatedPdbResidue;
            }
        
            public ResidueId getUnremediatedPdbResidue() {
                return this.unremediatedPdbResidue;
            }
            
            /**
             * 
             * @return A semicolon-delimited String of the ways the members of a ResiduePair differ
             */
            public String disagreementDescription() {
                // quit early with the really big obvious ones
                if (this.remediatedPdbResidue == null && this.unremediatedPdbResidue != null
                ||  this.remediatedPdbResidue.isMissing()) {
                    // Placeholder residues return a single fixed phrase, and no field comparison
                    // is done for them.
                    return "Missing remediated residue";
                }
                
                if (this.remediatedPdbResidue == null && this.unremediatedPdbResidue != null
                ||  this.unremediatedPdbResidue.isMissing()) {
                    return "Missing unremediated residue";
                }
                
                // Each field that differs appends a phrase ending in "; ". Example: chain A
                // against B and seq 52 against 53 gives "Chain ids don't match; PDB seq ids don't
                // match; ". The text becomes a key of mismatchesByType, so pairs with the same set
                // of differences share one bucket.
                String result = "";
                String rChainId = this.remediatedPdbResidue.getPdbChainId();
                String uChainId = this.unremediatedPdbResidue.getPdbChainId();
                if (rChainId == null) {
                    result += "Missing pdb chain id in remediated; ";
                }
                else if ( ! rChainId.equals(uChainId) ) {
                    result += "Chain ids don't match; ";
                }
                
                String rSeqId = this.remediatedPdbResidue.getPdbSeqId();
                String uSeqId = this.unremediatedPdbResidue.getPdbSeqId();
                if ( rSeqId == null) {
                    result += "Missing remediated PDB seq id; ";
                }
                if ( uSeqId == null) {
                    result += "Missing unremediated PDB seq id; ";
                }
                // Only the unremediated side is tested for null here, so a null remediated seq id
                // with a non-null unremediated one also adds the mismatch phrase.
                if (uSeqId != null && ! uSeqId.equals(rSeqId)) {
                    result += "PDB seq ids don't match; ";
                }
                
                String rMonId = this.remediatedPdbResidue.getAuthMonId();
                String uMonId = this.unremediatedPdbResidue.getAuthMonId();
                if ( rMonId == null) {
                    result += "Missing remediated PDB mon id; ";
                }
                if ( uMonId == null) {
                    result += "Missing unremediated PDB mon id; ";
                }
                if (uMonId != null && !uMonId.equals(rMonId)) {
                    result += "PDB mon ids don't match; ";
                }
                
                String rRecord = this.remediatedPdbResidue.getPdbRecordName();
                String uRecord = this.unremediatedPdbResidue.getPdbRecordName();
               if ( rRecord == null) {
                   result += "Missing remediated PDB record name; ";
               }
               if ( uRecord == null) {
                   result += "Missing unremediated PDB record name (shouldn't be possible); ";
               }
               // Record names appear in the description even though the mismatch test in
               // compareResidues ignores them. A HETATM line paired with an ATOM row adds this
               // phrase only when another field already differs.
               if (rRecord != null && !rRecord.equals(uRecord)) {
                   result += "PDB record names don't match; ";
               }

                return result;
            }
        
            /**
             * True only when both residues carry the chain ids stored in cp. Placeholders carry
             * "missing", which matches a ChainIdPair built from null or "missing" ids.
             */
            public boolean isValidChainIdPair(Deremediator.ChainIdPair cp) {
                boolean result = false;
                if (cp != null
                    && this.unremediatedPdbResidue.getPdbChainId().equals(cp.getUnremChainId())
                    && this.remediatedPdbResidue != null
                    && this.remediatedPdbResidue.getPdbChainId().equals(cp.getRemChainId()))
                result = true;
                return result;
            }

            /**
             * Orders by remediated residue, then by unremediated residue. Two pairs made of
             * identical residues compare EQUAL, so in mismatches a later position replaces the
             * earlier one under the same key.
             */
            public int compareTo(ResidueIdPair o) {
                if (o == this)
                    return EQUAL;
                else{
                    int comparison = this.remediatedPdbResidue.compareTo(o.remediatedPdbResidue);
                    if (comparison != EQUAL)
                        return comparison;
                    else{
                        comparison = this.unremediatedPdbResidue.compareTo(o.unremediatedPdbResidue);
                        if (comparison != EQUAL)
                            return comparison;
                        else
                            return EQUAL;
                    }
                }
            }
            
            /**
             * Lazily cached hash over both residues, whose own hashes are stable.
             */
            private int hashCode = -1;

            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (!(obj instanceof ResidueIdPair))
                    return false;
                // Shortcut: pairs with different hashes cannot be equal.
                if (hashCode() != obj.hashCode())
                    return false;

                ResidueIdPair other = (ResidueIdPair) obj;
                if (this.remediatedPdbResidue == null) {
                    if (other.remediatedPdbResidue != null)
                        return false;
                }
                else
                    if (!this.remediatedPdbResidue.equals(other.remediatedPdbResidue))
                        return false;
                if (this.unremediatedPdbResidue == null) {
                    if (other.unremediatedPdbResidue != null)
                        return false;
                }
                else
                    if (!this.unremediatedPdbResidue.equals(other.unremediatedPdbResidue))
                        return false;
                return true;
            }
        
            @Override
            public int hashCode() {
                if (this.hashCode ==  -1) {
                    
                    final int PRIME = 31;
        
                    this.hashCode = 23;
        
                    this.hashCode =
                    PRIME
                    * this.hashCode
                    + ((this.remediatedPdbResidue == null)
                       ? 0
                       : this.remediatedPdbResidue.hashCode());

                    this.hashCode =
                    PRIME
                    * this.hashCode
                    + ((this.unremediatedPdbResidue == null)
                       ? 0
                       : this.unremediatedPdbResidue.hashCode());
                }
                return this.hashCode;
            }
            
            @Override
            public String toString() {
                StringBuilder result = new StringBuilder();
                // Produces text such as "u:A:52(ALA) unremediated;" then a tab, then "r:B:52(ALA)
                // remediated".
                result.append('u').append(':').append(this.unremediatedPdbResidue).append(';').append('\t');
                result.append('r').append(':').append(this.remediatedPdbResidue);
                
                return result.toString();
            }
        }
    
    // maps every residue pair that mismatches at any level (chain, residue, seq, mon) to the position of its CA atom
    protected SortedMap<Deremediator.ResidueIdPair,
    Deremediator.CaAtomPosition> mismatches = new TreeMap<Deremediator.ResidueIdPair, Deremediator.CaAtomPosition>();
    
    // holds all residue pairs that mismatch at any level (chain, residue, seq, mon), 
    // bucketed by the description of the mismatch
    protected SortedMap<String, SortedSet<ResidueIdPair>>
    mismatchesByType = new TreeMap<String, SortedSet<ResidueIdPair>>();
    
    /**
     * Keyed by the unremediated chain id followed by the remediated one, so "A" and "B" give "AB".
     * compareResidues creates an entry for every position it compares, so chain pairs with no
     * mismatching residue are also present, with empty residue sets.
     */
    protected SortedMap<String, Deremediator.ChainIdPair> mismatchesByChainId
    = new TreeMap<String, ChainIdPair>();
    
    /**
     * This is for testing; the arguments are the PDB structure IDs to check
     */
    public static final void main(String[] args) {
        // Every argument is a structure id, and each one builds a Deremediator, which downloads a
        // file and queries the database.
        PdbLogger.setLogLevel("debug");

        Collection<String> structureIds = Arrays.asList(args);
        Map<String, Deremediator> structuresWithMismatches = new TreeMap<String, Deremediator>();
        
        int chainsWithMismatchCount = 0;
        int residuesWithMismatchCount = 0;
        for (String structureId: structureIds) {
            Deremediator d = new Deremediator(structureId);
            if (d.hasMismatches()) {
                System.out.println(structureId + " has issues on " + d.getMismatchesByChainId().size() + " chains");
                structuresWithMismatches.put(structureId, d);
                // This total counts every chain pair of the structure, including pairs whose
                // residue sets are empty.
                chainsWithMismatchCount += d.getMismatchesByChainId().size();
                
                for (ChainIdPair cp: d.getMismatchesByChainId()) {
                    residuesWithMismatchCount += cp.getResiduePairs().size();
                    
                    // When the chain ids differ and no residue is a placeholder, only a summary is
                    // printed. Otherwise each stored pair is listed with its description.
                    if ( ! cp.getUnremChainId().equals(cp.getRemChainId()) ) {
                            if ( ! cp.hasMissingRemediatedResidue()) {
                                System.out.println("\tChain id mismatch: " + cp);
                                System.out.println("\t\tthis affects " + cp.getResiduePairs().size() + " residues");
                            } else{
                                System.out.println("\tChain pair " + cp + " has " + cp.getResiduePairs().size() + " troublesome residues");
                                for (ResidueIdPair rp: cp.getResiduePairs()) {
                                   System.out.println("\t\t" + rp + ": "  + rp.disagreementDescription());
                                }
                            }
                    } else{
                        System.out.println("\tChain pair " + cp + " has " + cp.getResiduePairs().size() + " troublesome residues");
                        for (ResidueIdPair rp: cp.getResiduePairs()) {
                           System.out.println("\t\t" + rp + ": "  + rp.disagreementDescription());
                        }
                    }
                }
                
            } else              
                PdbLogger.debug(structureId + " is OK; " + structuresWithMismatches.size() + " structures, " + chainsWithMismatchCount
                                + " chains and "
                                + residuesWithMismatchCount
                                + " residues have problems"
                                + "\r");
        }
    }
    
    public Deremediator(String structureId) {
        // Both bags must exist before loading starts, because both loaders add to them.
        this.remChainResidueCount = new HashBag();
        this.unremChainResidueCount = new HashBag();

        // Unremediated CA atoms keyed by position. ATOM lines and HETATM lines are kept apart, so
        // that HETATM positions are consulted only for remediated positions that no ATOM line
        // claimed.
        SortedMap<CaAtomPosition, ResidueId> unremediatedAtomCa = new TreeMap<CaAtomPosition, ResidueId>();
        SortedMap<CaAtomPosition, ResidueId> unremediatedHetatmCa = new TreeMap<CaAtomPosition, ResidueId>();
        
        /*
         * Gather up all 3D coordinates for CA atoms from ATOM records in the unremediated PDB file from the RCSB FTP site, and
         * put them into a map indexed by an IDentifier that consists of PDB chain and (residue) ID, and monomer type, which
         * constitute metadata about the CA atom. 
         */
             
        initUnremediatedResidues(structureId, unremediatedAtomCa, unremediatedHetatmCa);   
        /*
         * Comparing numbers alone doesn't tell whether the data mismatch, since the remediated model can have missing
         * residues, so a differing count is only logged and each atom record is checked.
         */

        if ( unremediatedAtomCa.size() > 0 ) {
            // The database is queried only when at least one ATOM CA line was parsed. If the file
            // could not be read, nothing is compared and hasMismatches returns false.
            SortedMap<CaAtomPosition, ResidueId> remediatedResidues = getRemediatedResidues(structureId);
            // A count difference does not stop the comparison; it is only logged.
            if ( remediatedResidues.size() != unremediatedAtomCa.size() )
                PdbLogger.error("There are different numbers of residues in unremediated PDB and remediated data in db: "
                                + unremediatedAtomCa.size()
                                + " v "
                                + remediatedResidues.size());

            /*
             * compare data in unremediated and remediated datasets Build a key from the metadata for the residue that contains an
             * atom, and compare keys. Mismatched keys should point to the same residue on both datasets, with different
             * metadata. If the datasets are equivalent, the sets of keys should be identical for matching
             * residues. 
             */
            for (CaAtomPosition ap : unremediatedAtomCa.keySet()) {
                ResidueId ur = unremediatedAtomCa.get(ap);
                // The lookup gives null when the remediated model has no atom at this position,
                // and compareResidues then substitutes a placeholder.
                ResidueId rr = remediatedResidues.get(ap);
                compareResidues(ap, ur, rr);

                // Removing the matched position leaves remediatedResidues holding only positions
                // that no unremediated ATOM CA line claimed, and these are fed to the next loop.
                remediatedResidues.remove(ap);
            }

            // now let's compare hets
            for (CaAtomPosition ap: remediatedResidues.keySet()) {
                // Each leftover remediated position is compared with a HETATM atom at the same
                // coordinates, or with a placeholder if there is none. HETATM positions with no
                // remediated atom are never compared.
                compareResidues(ap, unremediatedHetatmCa.get(ap), remediatedResidues.get(ap));
            }
            
        }
    }

    
    /**
     * Check for differences between unremediated and remediated residue data
     * @param ap
     * @param ur
     * @param rr
     */
    private void compareResidues(CaAtomPosition ap, ResidueId ur, ResidueId rr) {
        // Placeholders let an absent residue flow through the same comparison and land in a
        // "Missing ..." bucket instead of failing on null.
        if (rr == null) {
            PdbLogger.error("There's no atom at " + ap + " in the remediated dataset");
            rr = new ResidueId(true);
        }
        if (ur == null) {
            PdbLogger.error("There's no atom at " + ap + " in the unremediated dataset");
            ur = new ResidueId(false);
        }
        
        // add an entry if it's not there yet for this chain pair 
        String key = new StringBuilder(String.valueOf(ur.getPdbChainId()))
        .append(rr.getPdbChainId())
        .toString();
        ChainIdPair cp = this.mismatchesByChainId.get(key);
        if (cp == null) {
            // The ChainIdPair constructor takes the remediated chain id first, the reverse of the
            // key order.
            cp = this.new ChainIdPair(rr.getPdbChainId(), ur.getPdbChainId(), rr.getLabelAsymId(), rr.getLabelEntityId());
            this.mismatchesByChainId.put(key, cp);
        }
         
        // Only chain, sequence and component ids decide a mismatch. A position whose residues
        // agree on these adds nothing beyond its chain pair entry.
        if (!rr.equalsIgnoringRemediationStatusAndRecordName(ur)) {
            // TODO: add atom information to the ResiduePair object?
            ResidueIdPair rp = this.new ResidueIdPair(ur, rr);
            // Keyed by the pair, so a second position with an identical pair overwrites the stored
            // position.
            this.mismatches.put(rp, ap);

            String disagreement = rp.disagreementDescription();
            SortedSet<ResidueIdPair> mismatchResSet =
                           this.mismatchesByType.get(disagreement);

            if (mismatchResSet == null) {
                mismatchResSet = new TreeSet<ResidueIdPair>();
                this.mismatchesByType.put(disagreement, mismatchResSet);
            }

            mismatchResSet.add(rp);
            // cp was found or built from these same two chain ids, so this pair normally passes
            // the chain check in addResidueIdPair.
            cp.addResidueIdPair(rp);
        }
        
    }

    /**
     * 
     * @return true if there are differences between unremediated and remediated data
     */
    public boolean hasMismatches() {
        
        // True once any mismatching pair has been recorded.
        return (this.mismatches.size() > 0)
               ? true
               : false;
    }

    /**
     * 
     * @return the number of CA atoms that do not have an exact match in the unremediated and remediated datasets
     */
    public int getMismatchResidueCount() {

        // Counts distinct residue pairs. Two positions that produce identical pairs count once.
        return this.mismatches.size();
    }
    
    public SortedMap<Deremediator.ResidueIdPair, Deremediator.CaAtomPosition> getMismatchPostionMap() {
        // Returns the live map, not a copy.
        return this.mismatches;
    }
    
    public SortedMap<String, SortedSet<ResidueIdPair>> getMismatchesByType() {
        return this.mismatchesByType;
    }
    
    public Collection<Deremediator.ChainIdPair> getMismatchesByChainId() {
        // A values view backed by the map, in key order.
        return this.mismatchesByChainId.values();
    }
    
    public int getUnremediatedChainSize(String pdbChainId) {
        // HashBag.getCount returns 0 for an id never added. Ids are stored as read, with "missing"
        // used for blank chains.
        return this.unremChainResidueCount.getCount(pdbChainId);
    }
    
    public int getRemediatedChainSize(String pdbChainId) {
        return this.remChainResidueCount.getCount(pdbChainId);
    }

    /**
     * Open an input buffer for a PDB structure file from RCSB archive
     * @param structureId
     * @return a reader on the uncompressed file, or null if it couldn't be opened
     */
    protected static BufferedReader getPdbFileStream(String structureId) {
        // Returns null when the URL cannot be opened. A missing file is logged separately from
        // other failures.
        BufferedReader result = null;
        StringBuilder temp = null;

        temp = new StringBuilder(RCSB_PDB_FILE_PREFIX);
        // Example: id "1ABC" becomes pdb1abc.ent.Z.
        temp.append(structureId.toLowerCase()).append(RCSB_PDB_FILE_POSTFIX);
        String filename = temp.toString();
        
        temp = new StringBuilder("ftp://anonymous:anonymous@");
        temp.append(RCSB_FTP_SITE).append(RCSB_PDB_FILE_DIR).append(filename);
        String urlStr = temp.toString();
        
        try {
            URL u;
            u = new URL(urlStr);
            // The FTP stream passes through UncompressInputStream before being read as text with
            // the platform default charset.
            result = new BufferedReader(new InputStreamReader(new UncompressInputStream(u.openStream())));
        }
        catch (FileNotFoundException e) {
            PdbLogger.error(new StringBuilder(filename)
            .append(" doesn't exist on old ftp site (I used URL ")
            .append(urlStr)
            .append(")")
            .toString(), e);
        }
        catch (Exception e) {
            PdbLogger.error("Could not properly open stream from URL " + urlStr, e);
            if (result != null) {
                try {
                    result.close();
                    result = null;
                }
                catch (Exception e1) {
                    // give up and return null
                }
            }
        }

        return result;
    }
    
    /*
     * Get the remediated data for the given structure and return a data structure which represents a comparable metadata
     * record for CA atoms
     */
    private SortedMap<CaAtomPosition, ResidueId> getRemediatedResidues(String structureId) {
        // Positions come from the remediated coordinates. Rows sharing identical coordinates keep
        // only the last residue in the map, though each row still counts once in the bag.
        SortedMap<CaAtomPosition, ResidueId> result = new TreeMap<CaAtomPosition, ResidueId>();
        List<Atom_site> atoms = atomSiteQuery(structureId);
        // map each CA atom with a sequence id by its position, and count the residues per chain
        for (Atom_site a : atoms) {
            // Rows without an author sequence id are skipped, so they count neither as positions
            // nor in the chain bag.
            if (a.getAuth_seq_id() != null) {
                CaAtomPosition ap = this.new CaAtomPosition(a.getCartn_x(), a.getCartn_y(), a.getCartn_z());
                ResidueId r = this.new ResidueId(a);
                result.put(ap, r);
                this.remChainResidueCount.add(r.getPdbChainId());
            }
        }

        return result;
    }
    

    /**
     * Get the unremediated residue data from the file with the given structure ID and return record of 3D coordinates and
     * preceding metadata 
     * @param structureId
     * @param unremediatedAtomCa
     * @param unremediatedHetatmCa
     */
    private void initUnremediatedResidues(String structureId,
                                          SortedMap<CaAtomPosition, ResidueId> unremediatedAtomCa,
                                          SortedMap<CaAtomPosition, ResidueId> unremediatedHetatmCa) {
        BufferedReader unremPdbFileReader = null;
        try {
            unremPdbFileReader = getPdbFileStream(structureId);
            // get residue and position metadata from unremediated record

            if (unremPdbFileReader != null) {
                String line;
                while ((line = unremPdbFileReader.readLine()) != null) {
                    // The atom name field spans indices 12 to 15. Only ATOM lines whose trimmed
                    // name is exactly "CA" are taken.
                    if (line.startsWith("ATOM") && line.substring(12, 16).trim().equals("CA")) {
                        ResidueId r = this.new ResidueId(line);
                        CaAtomPosition ap = this.new CaAtomPosition(line);
                        unremediatedAtomCa.put(ap, r);
                        this.unremChainResidueCount.add(r.getPdbChainId());
                    }

                    // For HETATM lines only the character at index 13 is tested. Every atom whose
                    // name has 'C' there, such as " CA " or " C1 ", adds a position, which can
                    // give one residue many positions.
                    if (line.startsWith("HETATM") && line.charAt(13) == 'C') {
                        ResidueId r = this.new ResidueId(line);
                        CaAtomPosition ap = this.new CaAtomPosition(line);
                        unremediatedHetatmCa.put(ap, r);
                        this.unremChainResidueCount.add(r.getPdbChainId());
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception ends the reading, but entries already put into the maps and bags
            // remain.
            PdbLogger.error("Problem parsing unremediated PDB file for" + structureId, e);
        }
        finally {
            if (unremPdbFileReader != null) {
                try {
                    // The finally block closes the reader whether parsing finished or failed.
                    unremPdbFileReader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Query the db for CA atoms of residues in a given PDB structure
     * @param structureId
     * @return the matching Atom_site records
     */
    @SuppressWarnings("unchecked") 
    public static List<Atom_site> atomSiteQuery(String structureId) {
        // Selects atoms named CA in the given data block, excluding rows whose component id is
        // also CA. The order given here is lost once the caller puts the rows into a
        // position-keyed TreeMap.
        Session sess = HibernateUtils.getSession();
        List<Atom_site> result = sess.createQuery("select a from org.obnomex.ormapping.Atom_site a " +
        		" where a.label_atom_id = 'CA' " +
        		" and a.label_comp_id != 'CA' " +
        		" and a.datablock.datablockName = :structureId " +
        		" order by a.label_asym_id, a.auth_asym_id, a.auth_seq_id asc")
                                      .setString("structureId", structureId)
                                      .list();
        // The session is closed before return, so the caller works with entities no longer
        // attached to a session.
        sess.close();
        
        return result;
    }
}
