package org.obnomex.util.load;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.Session;
import org.obnomex.derived.ResidueTranslator;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

/**
 * Utility class that is needed for loads of tables that are keyed on PDB chain and residue IDs,
 * rather than mmCIF ones.   This loaded map is a data structure that reads the information in the
 * ResidueTranslator table and re-packages it in an appropriate way to lookup resiudes and make sure
 * all the data is sane and meaningful in both nomenclatures.
 * This holds a Map of all the ResidueTranslators for one PDB ID, given in a Map (keyed on chain ID) that
 * itself is keyed on residue number, for easy lookups. 
 * 
 *
 */
public class ResidueTranslatorMap extends HashMap {
	
	/**
	 * The ordering by chain and then cif sequence id sets the insertion order of the LinkedHashMap
	 * chain maps, which getFirst and getLast depend on.
	 */
	private static final String RESTRANS_HQL = 
		"from ResidueTranslator as rs where rs.id.structId=:structId order by rs.id.cifChainId, rs.id.cifSeqId";
	
	private static final String RESTRANS_INDIVIDUAL_HQL = 
		"from ResidueTranslator as rs where rs.id.structId=:structId and rs.id.cifChainId=:cifChainId and rs.id.cifSeqId=:cifSeqId";
	
	/**
	 * For testing
	 * @param argv
	 */
	public static void main(String[] argv) {
		ResidueTranslatorMap me = ResidueTranslatorMap.getPdbToCifMap("3erd");
		me.getFirst("A");
		me.getLast("A");
	}

	
	private String structId;
	private boolean cifToPdb;
	
	/**
	 * Only maps are accepted as values (one map per chain).
	 */
	@Override
	public Object put(Object key, Object value) {
		// Every value must be a per-chain map; putAll routes through here so the rule cannot be
		// bypassed.
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("Value must be a map");
		}
		return super.put(key, value);
	}
	
	@Override
	public void putAll(Map m) {
		Iterator i = m.keySet().iterator();
		while (i.hasNext()) {
			Object key = i.next();
			put(key, m.get(key));
		}
	}
	
	/**
	 * Static: for given PDB id, retrieve just one ResidueTranslator by specifying what's needed to find it.
	 * 
	 * @param structId
	 * @param cifChainId
	 * @param cifResidueId
	 * @return a single residue translator object.
	 */
	public static ResidueTranslator getResidueTranslator(String structId, String cifChainId, int cifResidueId) {
		Session sess = null;
		ResidueTranslator result = null;
		
		try {
			sess = HibernateUtils.getSession();
			result = (ResidueTranslator) sess.createQuery(RESTRANS_INDIVIDUAL_HQL)
				.setString("structId", structId).setString("cifChainId", cifChainId)
				.setInteger("cifSeqId", cifResidueId)
				.uniqueResult();
			sess.close();
		} catch (Exception e) {
    	    HibernateUtils.HandleHibernateException(sess,e);
		}
		// The query uses uniqueResult, so more than one matching row fails inside the try and is
		// passed to the Hibernate exception handler.
		return result;
	}

	/**
	 * Private constructor
	 * 
	 * @param structId
	 * @param cifToPdb
	 */
	private ResidueTranslatorMap(String structId, boolean cifToPdb) {
		super();
		Session sess = null;
		Iterator rtIt = null;
		String prevKeyChainId = null;
		String keyChainId = null;
		String duplicateRtKey = null;
		Map chainMap = null;
		Map duplicateRtKeyMap = new HashMap();

		this.structId = structId;
		this.cifToPdb = cifToPdb;
		
		try {
			sess = HibernateUtils.getSession();
			rtIt = sess.createQuery(RESTRANS_HQL)
				.setString("structId", structId).list().iterator();
			sess.close();
		} catch (Exception e) {
    	    HibernateUtils.HandleHibernateException(sess,e);
		}
		
		// If the query failed, rtIt is still null here and the loop throws NullPointerException
		// after the handler has run.
		while (rtIt.hasNext()) {
			ResidueTranslator rt = (ResidueTranslator) rtIt.next();
			// The outer key is the cif chain id for a cifToPdb map and the PDB chain id otherwise;
			// rows are grouped by cif chain, so one PDB chain key can be seen in several runs,
			// which is why an existing chain map is reused.
			keyChainId = cifToPdb ? rt.getComp_id().getCifChainId() : rt.getPdbChainId();
			chainMap = (Map)get(keyChainId);
			duplicateRtKey = (String) duplicateRtKeyMap.get(keyChainId);
			if (! keyChainId.equals(prevKeyChainId)) { // new chain
				if (chainMap == null) {
					chainMap = new LinkedHashMap();
					put(keyChainId, chainMap);
				}
			} 
			
			// If using pdb numbering, make sure pdbSeqIds make sense (as keys they must be unique)
			String rtKey = null;
			if (! cifToPdb) {
				rtKey = rt.getPdbSeqId();
			} else {
				rtKey = rt.getComp_id().getCifSeqId().toString();
			}
			// A missing residue id is stored under the literal key "null", so all null ids in a
			// chain collide as duplicates.
			if (rtKey == null) {
				rtKey = "null";
			}
			
			// In pdbToCif mode a single repeated key per chain is tolerated: every row with that
			// key is dropped from the chain map. A second distinct duplicated key in the same
			// chain throws.
			if ((rtKey.equals(duplicateRtKeyMap.get(keyChainId))) ||
					(chainMap.containsKey(rtKey))) { // duplicate
				if (cifToPdb) {
					throw new RuntimeException(new StringBuilder("No cif residue number or another residue with the same one in chain ")
							.append(structId).append(":").append(keyChainId).toString()); // shouldn't happen!
				} else { // pdbToCif can have duplicates (usually missing residue number)   
					if (duplicateRtKey == null) {
						duplicateRtKeyMap.put(keyChainId, rtKey);
					} else if (! duplicateRtKey.equals(rtKey)) {
						throw new RuntimeException(new StringBuilder("Two pdbSeqIds found to have duplicates in chain ")
								.append(structId).append(":").append(keyChainId)
								.append(": ").append(duplicateRtKey).append(" & ").append(rtKey).toString()); // more than one duplicated key in this chain
					}
					chainMap.remove(rtKey); // throw it out (not throw exception)
				}
			} else {
				chainMap.put(rtKey, rt);
			}
			
			prevKeyChainId = keyChainId;
		}
		
		// make chain submaps unmodifiable
		Iterator i = keySet().iterator();
		while (i.hasNext()) {
			String chainId = (String) i.next();
			// Replacing values while iterating keySet is allowed because no keys are added or
			// removed, only values changed.
			put(chainId, Collections.unmodifiableMap((Map)get(chainId)));
		}
	}
	
	/**
	 * Static factory: create a ResidueTranslatorMap that works on PDB chain and residue IDs
	 * (rather than mmCIF chain and residue IDs)
	 * 
	 * @param structId
	 * @return a map that returns on PDB chain and residue ID
	 * @throws RuntimeException if any one chain has a duplicate residue ID
	 *   or a single NULL residue ID (occurs when some are NULL and some are not NULL
	 *   within one chain).  NO exception if all residue IDs are NULL.
	 */
	public static ResidueTranslatorMap getPdbToCifMap(
			String structId) throws RuntimeException {
		return new ResidueTranslatorMap(structId, false);
	}
	
	/**
	 * Static factory: Create a ResidueTranslatorMap that works on mmCIF chain and residue IDs
	 * (rather than PDB chain and residue IDs)
	 * 
	 * @param structId
	 * @return a map that returns based on mmCIF chain and residue ID
	 * @throws RuntimeException if any one chain has a NULL residue ID, a duplicate
	 * residue ID, or a single NULL residue ID (occurs when some are NULL and some are not NULL
	 * within one chain)
	 */
	public static ResidueTranslatorMap getCifToPdbMap(
			String structId) throws RuntimeException {
		return new ResidueTranslatorMap(structId, true);
	}
	
	public String getStructId() {
		return this.structId;
	}
	
	/**
	 * Get entry in map - returns null if no entry exists for that chain.
	 * 
	 * @param chainId
	 * @param residueId
	 * @return object corresponding to a residue in a structure 
	 */
	public ResidueTranslator get(String chainId, String residueId) {
		Map intermediate = (Map) this.get(chainId);
		
		// fall back between '_' and 'A' when the given chain id is not found
		if (intermediate == null) {
			// A missing "_" chain falls back to "A" and vice versa, covering files that name a
			// single unnamed chain either way.
			if ("_".equals(chainId)) {
				intermediate = (Map) get("A");
				if (intermediate != null) {
					PdbLogger.debug(new StringBuilder("Chain Id is wrong in the cif file for ")
						.append(this.structId).toString());
				}
			} else if ("A".equals(chainId)) {
				intermediate = (Map) get("_");
				if (intermediate != null) {
					PdbLogger.debug(new StringBuilder("Chain Id is wrong in the cif file for ")
						.append(this.structId).toString());
				}
			}
		}
		if (intermediate != null) {
			return (ResidueTranslator) intermediate.get(residueId);
		} else {
			return null;
		}
	}
	
	/**
	 * Get a PDB chain ID based on an mmCIF chain ID
	 * 
	 * @param cifChainId ID of chain in mmCIF object (coordinate file)
	 * @return corresponding PDB chain ID
	 */
	public String getPdbChainId(String cifChainId) {
		if (! this.cifToPdb) {
			throw new RuntimeException("This is a pdbToCif map");
		}
		Map intermediate = (Map) this.get(cifChainId);
		if ((intermediate == null) || intermediate.isEmpty()) {
			return null;
		}
		return ((ResidueTranslator) intermediate.values().iterator().next()).getPdbChainId();
	}
	
	/**
	 * Get an mmCIF chain ID based on a PDB chain ID
	 * 
	 * @param pdbChainId ID of chain in traditional structure (structure_one...)
	 * @return corresponding mmCIF chain ID
	 */
	public String getCifChainId(String pdbChainId) {
		boolean noPdbChainId = false;
		if (this.cifToPdb) {
			throw new RuntimeException("This is a cifToPdb map");
		}
		// how chain id appears depends on what was passed in
		if ((pdbChainId.equals(" ")) || (pdbChainId.equals(""))) {
			pdbChainId = "_";
			noPdbChainId = true;
		}
		String chainId = getChainId(pdbChainId);
		if ((chainId == null) && (noPdbChainId)) {
			chainId = getChainId("A");
		}
		return chainId;
	}
	
	/**
	 * @param keyChainId 
	 * @return mmCIF chain id 
	 */
	private String getChainId(String keyChainId) {
		Map intermediate = (Map) this.get(keyChainId);
		Collection values;
		if ((intermediate != null) && ((values = intermediate.values()).size() > 0)) {
			// The cif chain id comes from the first residue of the chain; every residue in one
			// chain map is assumed to share it.
			return ((ResidueTranslator) values.iterator().next()).getComp_id().getCifChainId();
		} else {
			return null;
		}
	}
	
	/**
	 * Get an Iterator over the ResidueTranslator objects for a given 
	 * key chain ID
	 * 
	 * @param pdbChainId either traditional structure chain ID or altChainId, if you have it
	 * @return Iterator of ResidueTranslator objects, or null if chain not found
	 */
	public Iterator residueTranslatorIterator(String pdbChainId) {
		Map intermediate = (Map) this.get(pdbChainId);
		if (intermediate != null) {
			return intermediate.values().iterator();
		} else {
			return null;
		}
	} 
	
	/**
	 * @param chainId - letter of chain, using key nomenclature
	 * @param max - whether to return last residue instead of first, using key nomenclature.
	 * @return first/last residue translator object
	 */
	private ResidueTranslator getRtAtExtreme(String chainId, boolean max) {
		Map intermediate = (Map) this.get(chainId);
		if (intermediate != null) {
			ResidueTranslator[] rtArr = (ResidueTranslator[]) 
				intermediate.values().toArray(new ResidueTranslator[0]);
			if ((rtArr != null) && (rtArr.length > 0)) {
				// The first and last elements follow insertion order, which is the query's cif
				// sequence order, not PDB residue number order.
				return rtArr[max ? rtArr.length-1 : 0];
			}
		}
		return null;
	}
	
	public ResidueTranslator getFirst(String chainId) {
		return this.getRtAtExtreme(chainId, false);
	}
	
	public ResidueTranslator getLast(String chainId) {
		return this.getRtAtExtreme(chainId, true);
	}

}
