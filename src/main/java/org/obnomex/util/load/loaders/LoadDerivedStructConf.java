/*
 * Builds secondary-structure records for one structure from the per-residue DSSP and Stride rows
 * already in the database, and saves them through Hibernate. perStructureLoad fetches the
 * Datablock, reads the DSSP rows and then the Stride rows, each ordered by chain and residue. It
 * keys each residue by its chain id plus its code, lets RangeMap split the list into ranges, and
 * turns each range into conf, collection, association and fragment objects queued in
 * toInsertIntoDb; addToDb then saves the queue in one transaction. Sheet collections and bridge
 * associations are shared between DSSP ranges through two maps that live for one DSSP pass.
 * Because the Datablock, counters, queue and maps are instance fields, one instance handles one
 * structure at a time, and loadMissing drives unload-then-load for each structure that needs it.
 */
package org.obnomex.util.load.loaders;

import edu.sdsc.mbt.util.RangeMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.DSSP;
import org.obnomex.derived.DerivedStructConf;
import org.obnomex.derived.DerivedStructConfAssociation;
import org.obnomex.derived.DerivedStructConfCollection;
import org.obnomex.derived.DerivedStructConfFragment;
import org.obnomex.derived.Stride;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.LoaderUtils;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * Load secondary structure data for one structure.  First perform DSSP/Stride data massage
 * and then persist this.
 */
public class LoadDerivedStructConf
extends AbstractLoader
implements PerStructureLoader {
	// FIXME - only need to pass one object around, remove db
	private Datablock db;
	
	/**
	 * Named query that perStructureUnload runs with the structId parameter to find every
	 * collection it deletes.
	 */
	private static final String NAMED_UNLOAD_QUERY = 
		"org.obnomex.derived.DerivedStructConfCollection.getForStructId";

	/**
	 * Runs loadMissing with a new, empty result list.
	 */
	public static void main(String[] args) {

		boolean testSet = false;
		LoadDerivedStructConf me = new LoadDerivedStructConf();
		List l = new ArrayList();

		me.loadMissing(l);
	}
	
	/**
	 * Counts a structure as loaded when it has any row in derived_struct_conf_collection under
	 * struct_id; loadMissing uses a per-method check instead.
	 */
	public SortedSet getLoadedIds() {
		return LoaderUtils.getLoadedIds("derived_struct_conf_collection", "struct_id");
	}

	/**
	 * This loader reads the DSSP and Stride tables, so both of those loaders must have run first.
	 */
	public List getRequiredPredecessors() {
		List answer = new ArrayList();
		answer.add(LoadDssp2.class);
		answer.add(LoadStride.class);
		return answer;
	}

	/**
	 * Refetches only when nothing is cached or the cached Datablock's name differs from structId.
	 * The session is closed on success; on an exception it is handed to HandleHibernateException
	 * instead.
	 */
	private void getDatablock(String structId) {
		if (db==null || !structId.equals(db.getDatablockName())) {
			Session sess = null;
			try {
				sess = HibernateUtils.getSession();
				db = Utils.getDatablock(structId, sess);
				sess.close();
			} catch (Exception e) {
				HibernateUtils.HandleHibernateException(sess, e);
			}
		}
	}
	/**
	 * The order matters: the Datablock and a fresh queue must exist before the DSSP and Stride
	 * passes add to the queue, and addToDb saves only after both passes are done.
	 */
	public void perStructureLoad(String structureId, List loadResultList) {
		System.out.println("Starting for "+structureId);
		getDatablock(structureId);
		
		// A new list per call, so objects queued for one structure are never saved again with the
		// next.
		toInsertIntoDb = new LinkedList();

		PdbLogger.debug("About to parse DSSP table");
		getDsspData();

		PdbLogger.debug("About to parse Stride table");
		getStrideData();

		PdbLogger.debug("Adding secondary structure to database...");
		addToDb();

		// Clearing db makes the next getDatablock call fetch again, even for the same id; the
		// sheet maps are recreated by the next DSSP pass.
		db = null;
		toInsertIntoDb = null;
		confCollectionsForSheets = null;
		confAssociationsForSheets = null;
	}
	
	/**
	 * Deletes every collection the named query returns for the structure, inside one transaction.
	 * On failure the transaction is rolled back, the session goes to HandleHibernateException, and
	 * a warning is added to loadResultList through LoadResultHelper.
	 */
	public void perStructureUnload(String structureId, List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, structureId);
		
		getDatablock(structureId);
		
		Session sess = null;
		Transaction tx = null;
		Iterator results = null;
		try {
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();
			results = sess.getNamedQuery(NAMED_UNLOAD_QUERY)
				.setString("structId", structureId)
				.list().iterator();

			while (results.hasNext())
				sess.delete(results.next());

			tx.commit();
			sess.close();
		} catch (Exception e) {
			if (tx != null) tx.rollback();
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.warn(e, "Problem unloading");
		}
	}

	/**
	 * Per-type running numbers that become the id and name of each conf; zeroCounts resets them
	 * before each method's pass, so DSSP and Stride numbering both start at 1.
	 */
	private int helixCount=0;
	private int strandCount=0;
	private int bridgeCount=0;
	private int turnCount=0;
	private int bendCount=0;

	/**
	 * Objects queued for saving; addToDb saves them in the order they were added.
	 */
	private List toInsertIntoDb;

	private static Map dsspHelixIdToNumber = new HashMap();
	private static Map dsspInfoMethods = new HashMap();
	private static Map inverse = new HashMap();
	private static final Object[] NOARGS = new Object[]{};
	private static final Class[] NOPARAMS = new Class[]{};
	private static Method STRIDE_CHAIN_ID_GETTER;
	private static Method DSSP_CHAIN_ID_GETTER;
	/**
	 * Double.equals reports NaN as equal to NaN, so comparing a result with NAN detects a NaN
	 * value.
	 */
	private static final Double NAN = new Double(Double.NaN);
	static {
		// The map is filled first and only then made unmodifiable; the loop below reads its keys
		// to look up the matching DSSP getters.
		dsspHelixIdToNumber.put("G", new Integer(3));
		dsspHelixIdToNumber.put("H", new Integer(4));
		dsspHelixIdToNumber.put("I", new Integer(5));
		dsspHelixIdToNumber = Collections.unmodifiableMap(dsspHelixIdToNumber);
		// If a reflective lookup fails, only a stack trace is printed and the maps stay partly
		// filled; processHelixHbondStrengths then throws when it finds no getter for a code.
		try {
			STRIDE_CHAIN_ID_GETTER = Stride.class.getMethod("getChainId", NOPARAMS);
			DSSP_CHAIN_ID_GETTER = DSSP.class.getMethod("getChainId", NOPARAMS);
			Iterator i = dsspHelixIdToNumber.keySet().iterator();
			while (i.hasNext()) {
				/** ss code, not the dssp_number(1, -1, etc.) */
				String id = (String)i.next();
				/** dssp_number for helix method */
				Integer num = (Integer) dsspHelixIdToNumber.get(id);
				Integer negnum = new Integer(-num.intValue());
				dsspInfoMethods.put(id, DSSP.class.getMethod("getTurnsHelix"+num, NOPARAMS));
				inverse.put(num, negnum);
				inverse.put(negnum, num);
			}
		} catch (Exception e) {e.printStackTrace();}
		dsspInfoMethods = Collections.unmodifiableMap(dsspInfoMethods);
	}

	/**
	 * Same range-building scheme as the DSSP pass, but every Stride range gets its own collection
	 * and association. An empty Stride list returns at once, before the counters are reset.
	 */
	private void getStrideData() {
		String structureId=db.getDatablockName();
		List strides = getStride(structureId);
		// TODO - handle appropriately
		if (strides.size()==0) return;

		zeroCounts();
		PdbLogger.debug("strides.size() = " + strides.size());
		// Covers indices 0 to size-1 of the Stride list, with two spaces as the default value.
		RangeMap strideRm = new RangeMap(0, strides.size()-1, "  ");
		for (int i=0; i<strides.size(); i++) {
			Stride s = (Stride)strides.get(i);
			String ss = s.getSecondaryStructureLabel();
			if (ss==null) ss=" ";
			// The chain id and label go into one key, so two chains with the same label never fall
			// into one range.
			String assignment = (s.getAuthChainId()+ss).intern();
			strideRm.setValue(i, assignment);
		}
		PdbLogger.debug("strideRm.getRangeCount() = " + strideRm.getRangeCount());

		for (int i=0; i<strideRm.getRangeCount(); i++) {
			// reset vars
			String type;
			String subtype;
			boolean isaTurn=false;
			boolean isaHelix=false; 
			boolean isaStrand=false;
			boolean isaBridge=false;

			// set the type
			int[] limits = strideRm.getRange(i);
			// A range whose label is null was stored as " " above, and is read as " " here too.
			String label = ((Stride)strides.get(limits[0])).getSecondaryStructureLabel();
			// The type comes from the first residue of the range; the other residues have the same
			// chain id and label because the range was built on that key.
			switch ( (label == null ? " " : label).charAt(0)) {
			case 'G':
				type = "Helix";
				subtype = "3-10 helix";
				isaHelix=true;
				break;
			case 'H':
				type = "Helix";
				subtype = "alpha helix";
				isaHelix=true;
				break;
			case 'I':
				type = "Helix";
				subtype = "pi helix";
				isaHelix=true;
				break;
			case 'E':
				type = "Beta sheet";
				subtype = "beta strand";
				isaStrand=true;
				break;
			case 'B':
				type = "Beta sheet";
				subtype = "beta bridge";
				isaBridge=true;
				break;
			case 'T':
				type = "Turn";
				subtype = "Not described";
				isaTurn=true;
				break;
			default:
				type = "Not described";
				subtype = "Not described";
				break;
			}
			// An identity test, which works because the default branch assigns the same interned
			// literal.
			if (type != "Not described") {
				Stride startStride;			
				Stride endStride;			
				startStride = (Stride)strides.get(limits[0]);
				endStride = (Stride)strides.get(limits[1]); 
				
				DerivedStructConf dsc = new DerivedStructConf();
				DerivedStructConfFragment dscf = new DerivedStructConfFragment();
				DerivedStructConfAssociation dsca = new DerivedStructConfAssociation();
				DerivedStructConfCollection dscc = new DerivedStructConfCollection();
				dscc.setSecondaryStructures(new HashSet());

				dsc.setStructId(structureId);
				dsc.setAsym_id(getAsymId(limits, strides));
				dsc.setBeg_label_seq_id(startStride.getResidueNum());
				dsc.setEnd_label_seq_id(endStride.getResidueNum());
				dsc.setDatablock(db);

				// Length counts both ends: residues 10 to 14 give 5, and the fragment's relative
				// ids below then run 0 to 4.
				if (dsc.getBeg_label_seq_id()!=null && dsc.getEnd_label_seq_id()!=null)
					dsc.setLength(new Integer(dsc.getEnd_label_seq_id().intValue() - dsc.getBeg_label_seq_id().intValue() + 1));
				
				dsc.setConf_type(type);
				dsc.setConf_subtype(subtype);
				dsc.setMethod("Stride");
				dsc.setSsCode(startStride.getSecondaryStructureLabel());

				// The counter and name prefix are chosen by the flag the switch set; for example,
				// the third alpha or pi helix in a pass gets id 3 and name Helix_3.
				if (isaTurn) {
					dsc.setId_(new Integer(++turnCount));
					dsc.setName("Turn_"+dsc.getId_());
				} else if (isaHelix) {
					dsc.setId_(new Integer(++helixCount));
					dsc.setName("Helix_"+dsc.getId_());
				} else if (isaStrand) {
					dsc.setId_(new Integer(++strandCount));
					dsc.setName("STRAND_"+dsc.getId_());
				} else if (isaBridge) {
					dsc.setId_(new Integer(++bridgeCount));
					dsc.setName("BRIDGE_"+dsc.getId_());
				} else {
					dsc.setId_(new Integer(++strandCount));
					dsc.setName("Turn_"+dsc.getId_());
				}

				// Each Stride collection holds just this one conf and copies its id, name, type
				// and code.
				dscc.getSecondaryStructures().add(dsc);
				dscc.setStructId(structureId);
				dscc.setConf_type(dsc.getConf_type());
				dscc.setConf_subtype(dsc.getConf_subtype());
				dscc.setMethod("Stride");
				dscc.setId_(dsc.getId_().toString());
				dscc.setName(dsc.getName());
				dscc.setSsCode(dsc.getSsCode());
				dscc.setDatablock(db);
									
				dscf.setDerivedStructConf(dsc);
				dscf.setDerivedStructConfCollection(dscc);
				dscf.setDerivedStructConfAssociation(dsca);
				dscf.setSsCode(dsc.getSsCode());
				dscf.setDatablock(db);
				dscf.setAsym_id(dsc.getAsym_id());
				dscf.setAbs_beg_seq_id(dsc.getBeg_label_seq_id());
				dscf.setAbs_end_seq_id(dsc.getEnd_label_seq_id());
				dscf.setFragment_length(dsc.getLength());
				dscf.setRel_beg_seq_id(new Integer(0));
				if (dsc.getLength()!=null)
					dscf.setRel_end_seq_id(new Integer(dsc.getLength().intValue()-1));

				dsca.setCollection(dscc);
				dsca.setDatablock(db);

				// All four objects go into the queue: conf, collection, association and fragment.
				toInsertIntoDb.add(dsc);
				toInsertIntoDb.add(dscc);
				toInsertIntoDb.add(dsca);
				toInsertIntoDb.add(dscf);
			}
		}
	}

	private void zeroCounts() {
		helixCount=0;
		turnCount=0;
		strandCount=0;
		bendCount=0;
		bridgeCount=0;
	}
	/**
	 * Empty DSSP data returns without creating the sheet maps; otherwise the counters are reset
	 * and fresh maps are made, so sheet and bridge labels are shared only within this structure's
	 * DSSP pass.
	 */
	private void getDsspData() {
		List dssps = getDssp(db.getDatablockName());
		// TODO - handle appropriately
		if (dssps.size()==0) return;

		zeroCounts();
		PdbLogger.debug("dssps.size() = " + dssps.size());
		RangeMap dsspsRm = new RangeMap(0, dssps.size()-1, "  ");
		for (int i=0; i<dssps.size(); i++) {
			DSSP d = (DSSP)dssps.get(i);
			String ss = d.getSecondaryStructure();
			if (ss==null) ss=" ";
			// charAt(1) below reads the DSSP code only when the chain id is one character long;
			// ranges whose key is a single character are skipped.
			String assignment = (d.getAuthChainId()+ss).intern();
			dsspsRm.setValue(i, assignment);
		}

		confCollectionsForSheets = new HashMap();
		confAssociationsForSheets = new HashMap();

		PdbLogger.debug("dsspsRm.getRangeCount() = " + dsspsRm.getRangeCount());
		for (int i=0; i<dsspsRm.getRangeCount(); i++) {
			String assignment = (String)dsspsRm.getRangeValue(i);
			if (assignment.length()>1)
				switch (assignment.charAt(1)) {
				// Helices, bends (S) and turns (T) all go through handleHelix with a different
				// ssType; E and B go to handleSheet, and any other code, blank included, adds
				// nothing.
				case 'G': handleHelix(db, dsspsRm.getRange(i), "DSSP", "Helix", "3-10 helix", dssps); break;
				case 'H': handleHelix(db, dsspsRm.getRange(i), "DSSP", "Helix", "alpha helix", dssps); break;
				case 'I': handleHelix(db, dsspsRm.getRange(i), "DSSP", "Helix", "pi helix", dssps); break;
				case 'S': handleHelix(db, dsspsRm.getRange(i), "DSSP", "Bend", "Not described", dssps); break;
				case 'T': handleHelix(db, dsspsRm.getRange(i), "DSSP", "Turn", "Not described", dssps); break;
				case 'E': handleSheet(db, dsspsRm.getRange(i), "DSSP", "beta strand", dssps); break;
				case 'B': handleSheet(db, dsspsRm.getRange(i), "DSSP", "beta bridge", dssps); break;
				default: break;
				}
		}
	}

	/**
	 * ssType is compared with ==, so callers must pass the exact literals Turn, Helix or Bend; any
	 * other string throws IllegalArgumentException. Builds one conf with its own collection,
	 * association and fragment, numbers it with the counter for its type, and fills the
	 * collection's H-bond statistics before queuing all four.
	 */
	private void handleHelix(Datablock db, int[] limits, String method, String ssType, String helixType, List list) { 
		String structId=db.getDatablockName();
		boolean isaTurn=ssType=="Turn";
		boolean isaHelix=ssType=="Helix"; 
		boolean isaBend=ssType=="Bend";
		if (!(isaHelix || isaTurn || isaBend)) throw new IllegalArgumentException("Illegal ssType");

		DSSP startDssp = (DSSP)list.get(limits[0]);
		DSSP endDssp = (DSSP)list.get(limits[1]); 
		
		DerivedStructConf dsc = new DerivedStructConf();
		DerivedStructConfFragment dscf = new DerivedStructConfFragment();
		DerivedStructConfAssociation dsca = new DerivedStructConfAssociation();
		DerivedStructConfCollection dscc = new DerivedStructConfCollection();
		dscc.setSecondaryStructures(new HashSet());
		
		dsc.setStructId(structId);
		dsc.setAsym_id(getAsymId(limits, list));
		dsc.setBeg_label_seq_id(startDssp.getResidueNum());
		dsc.setEnd_label_seq_id(endDssp.getResidueNum());
		if (dsc.getBeg_label_seq_id()!=null && dsc.getEnd_label_seq_id()!=null)
			dsc.setLength(new Integer(dsc.getEnd_label_seq_id().intValue() - dsc.getBeg_label_seq_id().intValue() + 1));
		
		dsc.setConf_type(ssType);
		dsc.setConf_subtype(helixType);
		dsc.setMethod(method);
		// The code of the first residue becomes the ssCode that processHelixHbondStrengths uses to
		// pick the getTurnsHelixN getter.
		dsc.setSsCode(startDssp.getSecondaryStructure());

		dscc.getSecondaryStructures().add(dsc);
	
		if (isaTurn) {
			dsc.setId_(new Integer(++turnCount));
			dsc.setName("Turn_"+dsc.getId_());
		} else if (isaHelix) {
			dsc.setId_(new Integer(++helixCount));
			dsc.setName("Helix_"+dsc.getId_());
		} else {
			dsc.setId_(new Integer(++bendCount));
			dsc.setName("Bend_"+dsc.getId_());
		}

		dscc.setStructId(structId);
		dscc.setConf_type(dsc.getConf_type());
		dscc.setConf_subtype(dsc.getConf_subtype());
		dscc.setMethod(method);
		dscc.setId_(dsc.getId_().toString());
		dscc.setName(dsc.getName());
		dscc.setSsCode(dsc.getSsCode());
		
		dscf.setDerivedStructConf(dsc);
		dscf.setDerivedStructConfCollection(dscc);
		dscf.setDerivedStructConfAssociation(dsca);
		dscf.setSsCode(dsc.getSsCode());
		dscf.setAsym_id(dsc.getAsym_id());
		dscf.setAbs_beg_seq_id(dsc.getBeg_label_seq_id());
		dscf.setAbs_end_seq_id(dsc.getEnd_label_seq_id());
		dscf.setFragment_length(dsc.getLength());
		dscf.setRel_beg_seq_id(new Integer(0));
		if (dsc.getLength()!=null)
			dscf.setRel_end_seq_id(new Integer(dsc.getLength().intValue()-1));
		
		dsca.setCollection(dscc);

		dsc.setDatablock(db);
		dsca.setDatablock(db);
		dscf.setDatablock(db);
		dscc.setDatablock(db);

		processHelixHbondStrengths(limits, list, dscc);

		toInsertIntoDb.add(dsc);
		toInsertIntoDb.add(dscc);
		toInsertIntoDb.add(dsca);
		toInsertIntoDb.add(dscf);
	}

	/**
	 * For a Helix collection, reads each residue's getTurnsHelixN value for the helix's code: '>'
	 * adds the forward H-bond energy, '<' the backward one, and 'X' both. It then stores the min,
	 * max, mean and population standard deviation of those energies. Turn and Bend collections get
	 * 0 for all four.
	 */
	private void processHelixHbondStrengths(int[] limits, List list, DerivedStructConfCollection dscc) {
		final Double minHbond;
		final Double maxHbond;
		Double aveHbond;
		Double hbondSD;

		if (dscc.getConf_type().equals("Helix")) {
			List energies = new ArrayList();
			// min starts at -Double.MAX_VALUE and max at Double.MAX_VALUE, so the first energy
			// replaces both.
			double min=-Double.MAX_VALUE, max=Double.MAX_VALUE, sum=0d, sumOfSquares=0d;
	
			int count=0;
	
			Method dsspInfoMethod = (Method)dsspInfoMethods.get(dscc.getSsCode());
			if (dsspInfoMethod == null) 
				throw new RuntimeException("Expecting a helix (dssc.getSsCode should equal G, H or I) but got "+dscc.getSsCode());
			// limits are inclusive indices into the DSSP list, so the loop visits every residue of
			// the range.
			for (int i=limits[0]; i<=limits[1]; i++) {
				final String helixCode;
				final DSSP d=(DSSP)list.get(i);
	
				String tmp="";
				// If the call fails, tmp stays "" and that residue adds no energy.
				try { tmp = (String) dsspInfoMethod.invoke(d, NOARGS); }
				catch (Exception e) { e.printStackTrace(); }
				helixCode = tmp;
				
				if (helixCode.equals(">") || helixCode.equals("X")) {
					energies.add(getHbond(d, true));
				}
				if (helixCode.equals("<") || helixCode.equals("X")) {
					energies.add(getHbond(d, false));
				}
				if (inverse.get(helixCode) != null) {
					energies.add(new Double(0));
				}
			}
	
			// population standard deviation from the sum and sum of squares
			count = energies.size();
			for (int i=0; i<count; i++) {
				final double value = ((Double)energies.get(i)).doubleValue();
				sum+=value;
				sumOfSquares+=value*value;
				// min keeps the largest (weakest) energy and max the smallest (strongest): with
				// energies -2.0 and -1.5, minHbond is -1.5 and maxHbond is -2.0.
				if (value > min) { min=value; }
				if (value < max) { max=value; }
			}
	
			minHbond = new Double(min);
			maxHbond = new Double(max);
			// With no energies, count is 0, so the mean and SD are 0/0 = NaN and are stored as
			// null below. With energies -2.0 and -1.5, the sum is -3.5 and the mean -1.75; the sum
			// of squares is 6.25, and 6.25/2 - 3.0625 = 0.0625, so the SD is 0.25.
			aveHbond = new Double(sum/count);
			hbondSD = new Double(Math.sqrt((sumOfSquares / count) - (aveHbond.doubleValue() * aveHbond.doubleValue())));
		} else {
			minHbond = new Double(0);
			maxHbond = minHbond;
			aveHbond = minHbond;
			hbondSD = minHbond;
		}
		
		// Any NaN result is stored as null rather than NaN.
		dscc.setMinHbondEnergy(minHbond.equals(NAN)?null:minHbond);
		dscc.setMaxHbondEnergy(maxHbond.equals(NAN)?null:maxHbond);
		dscc.setAveHbondEnergy(aveHbond.equals(NAN)?null:aveHbond);
		dscc.setHbondEnergySD(hbondSD.equals(NAN)?null:hbondSD);
	}

	private Double getHbond(DSSP d, boolean forwards) {
		double result=0;

		Integer offset = (Integer)dsspHelixIdToNumber.get(d.getSecondaryStructure());
		if (!forwards) offset = (Integer)inverse.get(offset);
		if (offset == null) 
			throw new RuntimeException("Expecting a helix (d.getSecondaryStructure should equal G, H or I) but got "+d.getSecondaryStructure());
		
		if (d.getH1Offset().equals(offset)) {
			result = d.getH1Energy().doubleValue();
		} else if (d.getH2Offset().equals(offset)) {
			result = d.getH2Energy().doubleValue();
		} else if (d.getH3Offset().equals(offset)) {
			result = d.getH3Energy().doubleValue();
		} else if (d.getH4Offset().equals(offset)) {
			result = d.getH4Energy().doubleValue();
		} 
		return new Double(result);
	}

	/**
	 * Saves every queued object with saveOrUpdate in one transaction; if any save fails, the whole
	 * transaction is rolled back, so none of this structure's queued objects are committed.
	 */
	private void addToDb(){
		Session sess = null;
		Transaction tx = null;
		try {
			PdbLogger.debug("Grab hibernate session to add to db");
			sess = HibernateUtils.getSession();
			PdbLogger.debug("Transaction begin");
			tx = sess.beginTransaction();
			Iterator i = toInsertIntoDb.iterator();
			PdbLogger.debug("Starting While Loop to insert into DB");
			while (i.hasNext()) {
				Object o = i.next();
				sess.saveOrUpdate(o);
			}
			tx.commit();
			sess.close();
		} catch (Exception e) {
			if (tx != null) tx.rollback();
			HibernateUtils.HandleHibernateException(sess, e);
		}
	}

	/**
	 * Keyed by trimmed sheet label and by trimmed bridge label; handleSheet and createFragments
	 * reuse these entries, so all DSSP ranges in one sheet share one collection and all fragments
	 * with one bridge label share one association.
	 */
	private Map confCollectionsForSheets = null;
	private Map confAssociationsForSheets = null;
	
	/**
	 * sheetType must be exactly one of the two literals; the XOR rejects any other string. Builds
	 * one conf for the range, makes sure a collection exists for every sheet label seen in it,
	 * then adds fragments for each run of bridge label 1 and of bridge label 2.
	 */
	private void handleSheet(Datablock db, int[] limits, String method, String sheetType, List list) {
		String structId=db.getDatablockName();
		boolean isaBridge=sheetType=="beta bridge";
		boolean isaStrand=sheetType=="beta strand"; 
		
		DSSP startDssp = (DSSP)list.get(limits[0]);
		DSSP endDssp = (DSSP)list.get(limits[1]); 
		
		if (!(isaBridge ^ isaStrand))
			throw new IllegalArgumentException("Illegal sheetType");

		//TODO - duplicate this functionality elsewhere
		String asymId = getAsymId(limits, list);
		
		DerivedStructConf dsc = new DerivedStructConf();
		dsc.setAsym_id(asymId);
		dsc.setBeg_label_seq_id(startDssp.getResidueNum());
		dsc.setEnd_label_seq_id(endDssp.getResidueNum());
		if (dsc.getEnd_label_seq_id()!=null && dsc.getBeg_label_seq_id()!=null)
			dsc.setLength(new Integer(dsc.getEnd_label_seq_id().intValue() - dsc.getBeg_label_seq_id().intValue() + 1));
		dsc.setConf_type("Beta sheet");
		dsc.setConf_subtype(sheetType);
		// Bridges and strands have separate counters, so BRIDGE_1 and STRAND_1 can both exist in
		// one pass.
		dsc.setId_(new Integer(isaBridge ? ++bridgeCount : ++strandCount)); //(one or the other will be set, not both)

		//TODO - strands and bridges have a different cif_id?
		dsc.setName((isaBridge ? "BRIDGE_" : "STRAND_") + dsc.getId_()); 

		dsc.setStructId(structId);
		dsc.setMethod(method);
		dsc.setSsCode(startDssp.getSecondaryStructure());
		dsc.setDatablock(db);
		
		toInsertIntoDb.add(dsc);

		// Three per-residue maps over the same inclusive range, holding bridge label 1, bridge
		// label 2 and the sheet label, each with a single space as the default.
		RangeMap bridge1map = new RangeMap(limits[0], limits[1], " ");
		RangeMap bridge2map = new RangeMap(limits[0], limits[1], " ");
		RangeMap sheetMap   = new RangeMap(limits[0], limits[1], " ");
		for (int i=limits[0]; i<=limits[1]; i++) {
			DSSP thisRes = (DSSP)list.get(i);
			bridge1map.setValue(i, thisRes.getBetaBridgeLabel1().intern());
			bridge2map.setValue(i, thisRes.getBetaBridgeLabel2().intern());
			sheetMap.setValue(i, thisRes.getBetaSheetLabel().intern());
		}

		// make sure that the conf collection for sheet labels exists
		for (int i=0; i<sheetMap.getRangeCount(); i++) {
			String sheetId = ((String)sheetMap.getRangeValue(i)).trim();
			// A collection's subtype and code come from whichever range first mentions its sheet
			// label; later ranges with that label reuse it unchanged.
			if (!"".equals(sheetId)) {
				DerivedStructConfCollection dscc = (DerivedStructConfCollection) confCollectionsForSheets.get(sheetId);
				if (dscc == null) {
					dscc = new DerivedStructConfCollection();
					confCollectionsForSheets.put(sheetId, dscc);
					dscc.setStructId(structId);
					dscc.setConf_type("Beta sheet");
					dscc.setConf_subtype(sheetType);
					dscc.setMethod(method);
					dscc.setName("SHEET_"+sheetId);
					dscc.setId_(sheetId);
					dscc.setSsCode(dsc.getSsCode());
					dscc.setDatablock(db);
					dscc.setSecondaryStructures(new HashSet());
					toInsertIntoDb.add(dscc);
				}
			}
		}
		
		// create fragments for each range in the map
		createFragments(bridge1map, dsc, list, isaBridge);
		createFragments(bridge2map, dsc, list, isaBridge);
	}

	/**
	 * For each run of one non-blank bridge label, finds the sheet collection by the first
	 * residue's sheet label and adds the conf to it. It reuses or creates the association for that
	 * label, then queues a fragment that spans the run. The collection lookup throws if
	 * handleSheet created no collection under that exact label.
	 */
	private void createFragments(RangeMap bridge1map, DerivedStructConf dsc, List list, boolean isaBridge) {
		for (int i=0; i<bridge1map.getRangeCount(); i++) {
			String bridgeId = ((String)bridge1map.getRangeValue(i)).trim();
			if (!"".equals(bridgeId)) {
				DSSP first = (DSSP) list.get(bridge1map.getRangeStart(i));
				DSSP last = (DSSP) list.get(bridge1map.getRangeEnd(i));
				DerivedStructConfFragment dscf = new DerivedStructConfFragment();
	
				DerivedStructConfCollection dscc = (DerivedStructConfCollection) confCollectionsForSheets.get(first.getBetaSheetLabel());
				if (dscc == null) throw new RuntimeException("Illegal state! dscc should never be null");
				dscc.getSecondaryStructures().add(dsc);
				
				DerivedStructConfAssociation dsca = (DerivedStructConfAssociation) confAssociationsForSheets.get(bridgeId);
				if (dsca == null) {
					dsca = new DerivedStructConfAssociation();
					confAssociationsForSheets.put(bridgeId, dsca);
					dsca.setCollection(dscc);
					// A label equal to its own lower case counts as parallel: "a" is parallel and
					// "A" is not.
					dsca.setIs_parallel(bridgeId.equals(bridgeId.toLowerCase()));
					dsca.setAssociation_name(bridgeId);
					//TODO: confirm that there are no other assoc types
					dsca.setAssociation_type(isaBridge ? "beta bridge" : "beta ladder");
					dsca.setDatablock(db);
					toInsertIntoDb.add(dsca);
				}
				
				dscf.setDerivedStructConf(dsc);
				dscf.setDerivedStructConfCollection(dscc);
				dscf.setDerivedStructConfAssociation(dsca);

				dscf.setAsym_id(dsc.getAsym_id());
				dscf.setAbs_beg_seq_id(first.getResidueNum());
				dscf.setAbs_end_seq_id(last.getResidueNum());
				dscf.setDatablock(db);
				// Relative ids are measured from the conf's first residue: a conf starting at 20
				// with a run from 22 to 25 gives relative ids 2 to 5 and a fragment length of 4.
				if (first.getResidueNum()!=null && last.getResidueNum()!=null) {
					dscf.setRel_beg_seq_id(new Integer(first.getResidueNum().intValue() - dsc.getBeg_label_seq_id().intValue()));
					dscf.setRel_end_seq_id(new Integer(last.getResidueNum().intValue() - dsc.getBeg_label_seq_id().intValue()));
					dscf.setFragment_length(new Integer(dscf.getAbs_end_seq_id().intValue() - dscf.getAbs_beg_seq_id().intValue() + 1));
				}

				// The association takes its length from the first fragment that has one; later
				// fragments leave it unchanged.
				if (dsca.getAssociation_length()==null && dscf.getFragment_length()!=null) {
					dsca.setAssociation_length(dscf.getFragment_length());
				}
				// This replaces the asym id copied from the conf above with the first residue's
				// getChainId value.
				dscf.setAsym_id(first.getChainId());
				dscf.setSsCode(dsc.getSsCode());
				toInsertIntoDb.add(dscf);
			}
		}
	}

	/**
	 * Calls getChainId through reflection, choosing the DSSP or Stride getter by the type of the
	 * first element. Returns null after logging to stderr if any residue in the inclusive range
	 * has no chain id, throws if the chain changes inside the range, and otherwise returns the one
	 * shared chain id.
	 */
	private String getAsymId(int[] limits, List list) {
		String asymId=null;
		String prevAsymId=null;
		
		Method m = list.get(limits[0]) instanceof DSSP ? DSSP_CHAIN_ID_GETTER : STRIDE_CHAIN_ID_GETTER; 
		for (int i=limits[0]; i<=limits[1]; i++) {
			Object o = list.get(i);
			try { asymId = (String)m.invoke(o, NOARGS); }
			catch (Exception e) { e.printStackTrace(); }
			if (asymId == null) {
				System.err.println("Can't get cif chain for entry "+o.toString());
				return null;
			}
			
			if (prevAsymId != null && !asymId.equals(prevAsymId)){
				throw new IllegalArgumentException("DSSP entries not all on same chain");
			}
			prevAsymId = asymId;
		}
		return asymId;
	}

	/**
	 * Rows are ordered by chain and then residue number, so the list index order that the range
	 * maps depend on follows each chain in sequence.
	 */
	private static final String DSSP_HQL = "from org.obnomex.derived.DSSP dssp where dssp.struct_id=:structId order by dssp.chainId, dssp.residueNum";
	private static final String STRIDE_HQL = "from org.obnomex.derived.Stride str where str.struct_id=:structId order by str.chainId, str.residueNum";
	private List getDssp(String structId) {
		return getSS(DSSP_HQL, structId);
	}
	private List getStride(String structId) {
		return getSS(STRIDE_HQL, structId);
	}
	/**
	 * Copies the query result into an unmodifiable list. On failure it returns an empty list,
	 * which the callers treat as no data. The session is always closed in finally, and an error on
	 * close is ignored.
	 */
	private List getSS(String hql, String structId) {
		Session sess = null;
		List result = null;
		try {
			sess = HibernateUtils.getSession();
			result = new ArrayList(sess.createQuery(hql).setString("structId", structId).list());
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(sess, e);
		} finally {
			try { sess.close(); } catch (Exception e) {}
		}
		return (result == null) ? Collections.EMPTY_LIST : Collections.unmodifiableList(result);
	}

	/**
	 * Table and column names that loadMissing passes to LoaderUtils.getLoadedIds.
	 */
	private static final String DSSP_TABLE = "dssp";
	private static final String DSSP_STRUCT_FIELD = "structure_id";
	private static final String DSSP_CIF_RES_FIELD = "residue_num_cif";

	private static final String STRIDE_TABLE = "stride";
	private static final String STRIDE_STRUCT_FIELD = "structure_id";
	private static final String STRIDE_CIF_RES_FIELD = "residue_num_cif";

	private static final String DSCC_TABLE = "derived_struct_conf_collection";
	private static final String DSCC_STRUCT_FIELD = "struct_id";
	private static final String DSCC_METHOD_FIELD = "method";

	/**
	 * Reconciles the loaded collections with the DSSP and Stride source tables. Allowed ids are
	 * current ids that are also protein ids; any structure loaded but not allowed is unloaded. A
	 * structure is then reloaded when it has source rows for a method but no collections recorded
	 * for that method: for example, one with DSSP collections but Stride rows and no Stride
	 * collections is reloaded. Each reload unloads first, so no partial rows are left behind.
	 */
	public void loadMissing(List loadResultList) {
		SortedSet dsspIds = LoaderUtils.getLoadedIds(DSSP_TABLE, DSSP_STRUCT_FIELD, DSSP_CIF_RES_FIELD, false);
		SortedSet loadedFromDsspIds = LoaderUtils.getLoadedIds(DSCC_TABLE, DSCC_STRUCT_FIELD, DSCC_METHOD_FIELD, "dssp");
		SortedSet strideIds = LoaderUtils.getLoadedIds(STRIDE_TABLE, STRIDE_STRUCT_FIELD, STRIDE_CIF_RES_FIELD, false);
		SortedSet loadedFromStrideIds = LoaderUtils.getLoadedIds(DSCC_TABLE, DSCC_STRUCT_FIELD, DSCC_METHOD_FIELD, "stride");

		// simply using getLoadedIds(table, "") is not adequate as once you have 1 structConfCollection you think you have them all
		SortedSet allLoadedIds = new TreeSet(loadedFromDsspIds);
		allLoadedIds.addAll(loadedFromStrideIds);

		SortedSet allowedIds = new TreeSet(PdbIdType.getCurrentIds());
		allowedIds.retainAll(PdbIdType.getProteinIds());
		
		// these things are loaded but shouldn't be
		SortedSet whatAreTheseDoingHere = new TreeSet(allLoadedIds);
		whatAreTheseDoingHere.removeAll(allowedIds);
		Iterator toRemove = whatAreTheseDoingHere.iterator();
		while (toRemove.hasNext())
			perStructureUnload((String)toRemove.next(), loadResultList);

		// these things perhaps should be loaded but aren't
		SortedSet shouldBeHereDssp = dsspIds;
		shouldBeHereDssp.removeAll(loadedFromDsspIds);
		SortedSet shouldBeHereStride = strideIds;
		shouldBeHereStride.removeAll(loadedFromStrideIds);
		SortedSet whyAreTheseNotHere = shouldBeHereDssp;
		whyAreTheseNotHere.addAll(shouldBeHereStride);
		// Only allowed ids are loaded; ids that are missing but not allowed are left alone.
		whyAreTheseNotHere.retainAll(allowedIds);
		Iterator toAdd = whyAreTheseNotHere.iterator();
		while (toAdd.hasNext()) {
			String structId = (String) toAdd.next();
			perStructureUnload(structId, loadResultList);
			perStructureLoad(structId, loadResultList);
		}
	}
}
