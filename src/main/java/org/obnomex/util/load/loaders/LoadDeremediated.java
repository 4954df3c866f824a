package org.obnomex.util.load.loaders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.DeremediatedChain;
import org.obnomex.derived.DeremediatedResidue;
import org.obnomex.derived.DeremediatedStructure;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.middle.Deremediator;

public class LoadDeremediated extends AbstractLoader implements PerStructureLoader {

	@SuppressWarnings("unchecked")
	@Override
	public void perStructureLoad(String structureId, List loadResultList){
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, structureId);
		
		Deremediator d = new Deremediator(structureId);
		
		Transaction tx = null;
		Session sess = null;
		int insertCount = 0;
	
		Collection<DeremediatedResidue> residuesToSave = new ArrayList<DeremediatedResidue>();
		Collection<DeremediatedChain> chainsToSave = new ArrayList<DeremediatedChain>();
				
		// Nothing to save if the structures match
		if (d.getMismatchResidueCount() > 0) {
						
			try {
				
				sess = HibernateUtils.getSession();
				tx = sess.beginTransaction();
				
				DeremediatedStructure ds = new DeremediatedStructure();
				ds.setStructureId(structureId);
								
				boolean saveThisStructure = false;
				
				// go through each chain, creating db instances for each as necessary
				for (Iterator chainIterator = d.getMismatchesByChainId().iterator(); chainIterator.hasNext();) {
					Deremediator.ChainIdPair cp = (Deremediator.ChainIdPair) chainIterator.next();
					
					DeremediatedChain dc = new DeremediatedChain();
					dc.setDeremediatedStructure(ds);
					dc.setStructureId(structureId);
					
					// label identifiers for the chain and entity
					dc.setLabel_asym_id(cp.getLabelAsymId());
					dc.setLabel_entity_id(cp.getLabelEntityId());
				
					boolean saveThisChain = false;
					int oldChainLen = 0;
					int newChainLen = 0;
					
					if (cp.getRemChainId() != null) {
						// record the remediated identifier
						// unless this is a missing chain, in which case it has no identifier
						if(!"missing".equals(cp.getRemChainId()))
							dc.setNewPdbChainId(cp.getRemChainId());
						
						// A "missing" chain id is still used for the size lookup even though it is
						// not stored as the new chain id.
						newChainLen = d.getRemediatedChainSize(cp.getRemChainId());
						dc.setNewChainLength(newChainLen);
					}
					
					if (cp.getUnremChainId() != null) {
						// record the unremediated chain identifier
						// unless this is a missing chain, in which case it has no identifier
						if(!"missing".equals(cp.getUnremChainId()))
							dc.setOldPdbChainId(cp.getUnremChainId());
						
						oldChainLen = d.getUnremediatedChainSize(cp.getUnremChainId());
						dc.setOldChainLength(oldChainLen);
						
						// set save chain if record differs in pdb designated 
						// chain id or chain length between old/new structure
						saveThisChain = !cp.getUnremChainId().equals(cp.getRemChainId())
								|| oldChainLen != newChainLen;
					}
	
					// contains the CA Cartesian coordinates for each mismatched residue pair
					Map<Deremediator.ResidueIdPair, Deremediator.CaAtomPosition> mismatchPositionMap = d.getMismatchPostionMap();
					
					// now run through the list of ResidueIdPair from the old and new structure
					for (Iterator residueIterator = cp.getResiduePairs().iterator(); residueIterator.hasNext();) {
						Deremediator.ResidueIdPair rp = (Deremediator.ResidueIdPair) residueIterator.next();
						Deremediator.ResidueId ur = rp.getUnremediatedPdbResidue();
						Deremediator.ResidueId rr = rp.getRemediatedPdbResidue();
						Deremediator.CaAtomPosition ap = mismatchPositionMap.get(rp);
						
						DeremediatedResidue dr = new DeremediatedResidue();
						
						// the residue differs if its chain id changed, unless a missing
						// unremediated chain became chain A
						boolean saveThisResidue = ((cp.getRemChainId() == null ? cp.getUnremChainId() != null : !cp.getRemChainId().equals(cp.getUnremChainId()))
								&& (!"missing".equals(cp.getUnremChainId()) || !"A".equals(cp.getRemChainId())));
						
						dr.setStructureId(structureId);
						dr.setDeremediatedChain(dc);
						dr.setDeremediatedStructure(ds);
						
						// CA coordinates
						dr.setCaCartnX(ap.x);
						dr.setCaCartnY(ap.y);
						dr.setCaCartnZ(ap.z);
						
						// label identifiers of the residue
						dr.setLabel_comp_id(rr.getLabelMonId());
						dr.setLabel_seq_id(rr.getLabelSeqId());

						// see if new pdb residue id is specified
						String value = rr.getPdbSeqId();
						if(value != null && !"missing".equals(value))
							dr.setNewPdbSeqId(value);
						
						// only record an unremediated residue if it isn't missing
						value = ur.getPdbSeqId();
						if(value != null && !"missing".equals(value)){
							dr.setOldPdbSeqId(value);
							// Compared against the new value set just above, which stays null when
							// the remediated value is missing, so a present old value then always
							// marks the residue as changed.
							saveThisResidue |= !value.equals(dr.getNewPdbSeqId());
						}
						
						// see if residue mon. ID is specified
						value = rr.getAuthMonId();
						if(value != null && !"missing".equals(value))
							dr.setNewPdbMonId(value);
						
						// only if not a missing residue
						value = ur.getAuthMonId();
						if(value != null && !"missing".equals(value)){
							dr.setOldPdbMonId(value);
							saveThisResidue |= !value.equals(dr.getNewPdbMonId());
						}
						
						// record names of the new and old residue
						value = rr.getPdbRecordName();
						if(value != null && !"missing".equals(value))
							dr.setNewPdbRecordName(value);
						value = ur.getPdbRecordName();
						if(value != null && !"missing".equals(value)){
							dr.setOldPdbRecordName(value);
							saveThisResidue |= !value.equals(dr.getNewPdbRecordName());
						}
						
						// see if we should save this residue record
						if(saveThisResidue){
							// at least one residue in the chain needs to be saved, set saveThisChain
							saveThisChain = true;
							saveThisStructure = true;
							residuesToSave.add(dr);
							insertCount++;
						}
						
					}
					
					// see if we should save this chain record
					if (saveThisChain){
						// at least one chain in the complex needs to be saved, set saveThisStructure
						saveThisStructure = true;
						chainsToSave.add(dc);
						insertCount++;
					}
				}

				// Structure, chains and residues are written only after the whole scan, with the
				// structure first so the rows that reference it follow it.
				if (saveThisStructure) {
					// now do actual saves to the database
					sess.save(ds);
					// insertCount already counted each chain and residue during the scan, so
					// adding the list sizes again doubles those counts in the message; the message
					// only reads zero versus non-zero.
					insertCount++;
					for (DeremediatedChain c : chainsToSave) sess.save(c);
					insertCount+=chainsToSave.size();
					for (DeremediatedResidue r : residuesToSave) sess.save(r);
					insertCount+=residuesToSave.size();
				}
				
				tx.commit();
				sess.close();
				lrh.successful(insertCount == 0 ? "Remediated and deremediated chains and residues match" : "Saved "+insertCount+" deremediation data items");

			} catch (Exception e) {
				
				if (tx != null) tx.rollback();
				HibernateUtils.HandleHibernateException(sess, e);
				lrh.warn(e, "problem deremediating structure");
				// Rethrown after the rollback and warning so the caller sees the failure for this
				// structure.
				throw new RuntimeException("Problem cropped up during deremediation", e);
			}

		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void perStructureUnload(String structureId, List loadResultList) {
		// clear data that we will reload
		loadResultList.add(DataLoaderUtil.clearRowsForStructureId(this.getClass(), "deremediated_residue",
				structureId));
		loadResultList.add(DataLoaderUtil.clearRowsForStructureId(this.getClass(), "deremediated_chain",
				structureId));
		loadResultList.add(DataLoaderUtil.clearRowsForStructureId(this.getClass(), "deremediated_structure",
				structureId));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadMissing(List loadResultList) {
		// we expect postLoad to be run even for these entries, so we don't need to do anything
	}	
}
