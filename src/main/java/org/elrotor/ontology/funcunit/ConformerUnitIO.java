/*
 * Loads, builds and stores ConformerUnit objects for a structure id and a set of chain ids. It
 * uses Java serialization to files whose names come from the id and chain string, in a directory
 * chosen by the object type. getConformerUnit reads the cached file when there is one. When there
 * is no file, or reading fails, it builds a fresh unit through ConformerUnitBuilder and writes it
 * back with saveConformerUnit. One overload also adds user-defined pocket site motifs from a site
 * file, and main runs the lookup for chains given on the command line.
 */
package org.elrotor.ontology.funcunit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.elrotor.ontology.motif.FuncMotifIfc;
import org.elrotor.ontology.motif.LigandSiteMotifBuilder;
import org.elrotor.ontology.motif.PocketSiteMotif;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.SmapIOUtil;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
 * utility class for serializing and deserializing the conformerunit for a
 * particular protein chain
 * 
 */

public class ConformerUnitIO {

	/**
	 * Picks the storage directory from the configured properties: QUERY_CONFORMER_UNIT_DIR for
	 * query objects, TEMPLATE_CONFORMER_UNIT_DIR for template objects, and null for any other
	 * type.
	 */
	private static String getConformerUnitDir(int objType) {

		String dir = null;
		// check if this is a query object
		if (objType == FuncUnitIfc.QUERY_OBJECT) {
			// get directory where query objects are stored
			dir = PdbProperties.get("QUERY_CONFORMER_UNIT_DIR");
		} else if (objType == FuncUnitIfc.TEMPLATE_OBJECT) {
			// get directory where template objects are stored
			dir = PdbProperties.get("TEMPLATE_CONFORMER_UNIT_DIR");
		}
		return dir;
	}

	/**
	 * Joins the type's directory, the platform separator and the name, then adds an .object
	 * suffix; a name such as 1ABC_X gives <dir>/1ABC_X.object on Unix.
	 */
	protected static String getTheSerializedName(int objType, String name) {

		return getConformerUnitDir(objType) + File.separator + name
				+ ".object";
	}

	/**
	 * Builds the unit from scratch and, only when that succeeds, overwrites the cache file so
	 * later lookups read it; a failed save is only printed, and the built unit is still returned.
	 */
	public static final ConformerUnit rebuildConformerUnit(String pdbId,
			TreeSet chainIds, int objType) {

		pdbId = pdbId.toUpperCase();
		String chainIdStr = PdbIOUtil.getChainIdString(chainIds);

		ConformerUnit ans = buildConformerUnit(pdbId, chainIds);
		if (ans != null) {
			// we were able to build it from scratch - re-save it in the file
			// system
			File f = new File(getTheSerializedName(objType, pdbId + "_"
					+ chainIdStr));
			try {
				saveConformerUnit(ans, f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ans;
	}

	public static final ConformerUnit buildConformerUnit(String pdbId,
			TreeSet chainIds) {

		// build the conformerunit
		ConformerUnitBuilder builder = new ConformerUnitBuilder(pdbId, chainIds);
		ConformerUnit unit = builder.buildConformerUnit();
		return unit;
	}

	public static final ConformerUnit getConformerUnit(String pdbId,
			String chainId, int objType) throws NullPointerException {

		TreeSet chainIds = new TreeSet();
		chainIds.add(chainId);
		return getConformerUnit(pdbId, chainIds, objType);
	}

	/**
	 * When siteFile is null the unit comes back unchanged. Otherwise the new motifs are added in
	 * place to the unit's own motif list, which must be non-null and allow add. Nothing is saved
	 * afterwards, so a cached file does not contain these added motifs.
	 */
	public static final ConformerUnit getConformerUnit(String pdbId,
			TreeSet chainIds, int objType, String siteFile)
	        throws NullPointerException {

		ConformerUnit ans = getConformerUnit(pdbId, chainIds, objType);
		if (siteFile != null) {
			// build the site motifs
			LigandSiteMotifBuilder lgMotifBuilder = new LigandSiteMotifBuilder();
			Set siteMotifs = lgMotifBuilder
			        .buildUserDefinedSiteMotifs(pdbId, chainIds, ans, siteFile);

			Iterator iter = siteMotifs.iterator();
			while (iter.hasNext()) {
				PocketSiteMotif siteMotif = (PocketSiteMotif) iter.next();
				ans.getSiteMotifs().add(siteMotif);
			}
			return ans;
		}
		return ans;
	}

	/**
	 * Cache-first lookup. A failed read triggers a rebuild, which also saves, and the method
	 * throws NullPointerException only if that rebuild yields nothing. With no file, the unit is
	 * built from scratch, and again it throws only if that yields nothing. A null chainIds gives
	 * an empty chain string, so the file name ends in an underscore, e.g. 1ABC_.object.
	 */
	public static final ConformerUnit getConformerUnit(String pdbId,
			TreeSet chainIds, int objType) throws NullPointerException {

		pdbId = pdbId.toUpperCase();
		ConformerUnit ans = null;
		String chainIdStr = "";
		if (chainIds != null) {
			chainIdStr = PdbIOUtil.getChainIdString(chainIds);
		}

		// Cleared only after a successful read, so a unit that was built rather than read is
		// written out below.
		boolean needToSave = true;
		File f = new File(getTheSerializedName(objType, pdbId + "_"
				+ chainIdStr));
		System.out.println(f.toString());

		if (f.exists()) {

			ObjectInputStream ois = null;
			try {

				// deserialize the conformer unit
				ois = new ObjectInputStream(new BufferedInputStream(
						new FileInputStream(f)));
				ans = (ConformerUnit) ois.readObject();
				ois.close();
				ois = null;
				needToSave = false;
			} catch (Exception e) {
				try {
					if (ois != null)
						ois.close();
				} catch (Exception ce) {
					PdbLogger.ignoringError(ce);
				}
				// there was a problem loading the object
				String errMsg = "Problems building object! " + e.getMessage();
				e.printStackTrace();
				PdbLogger.error(errMsg);

				ConformerUnit fromRebuild = rebuildConformerUnit(pdbId,
						chainIds, objType);

				if (fromRebuild == null) {
					throw new NullPointerException(errMsg);
				}
				// else re-use what we rebuilt already
				ans = fromRebuild;
			}
		} else {
			System.out.println("file does not exists");
		}

		// Reached with ans null when no cache file existed or the file held a null object; the
		// failed-read path either set ans or threw.
		if (ans == null) {
			System.out.println("ans still null");
			// build our conformerUnit from scratch
			ans = buildConformerUnit(pdbId, chainIds);
			if (ans == null) {
				throw new NullPointerException("Problems building obj");
			}
		}

		if (needToSave) {
			saveConformerUnit(ans, f);
		}
		if (PdbLogger.isDebugOn()) {
			if (ans != null) {
				PdbLogger.debug("Returning: " + ans.toString());
			} else {
				PdbLogger.debug("Returning null - no obj!!!!!!!!!!!");
			}
		}
		return ans;
	}

	/**
	 * Writes the unit with Java serialization, replacing any earlier file content; the parent
	 * directory must already exist. Exceptions are not passed on: the method tries to close the
	 * stream and returns, so callers cannot tell whether the save worked.
	 */
	public static final void saveConformerUnit(ConformerUnit ans, File f) {

		// save the object
		ObjectOutputStream oout = null;
		try {

			System.out.println("about to save it: " + f.getCanonicalPath());

			f.createNewFile();
			oout = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(f)));
			oout.writeObject(ans);
			oout.flush();
			oout.close();

			System.out.println("saved it");

		} catch (Exception e) {
			try {
				if (oout != null)
					oout.close();
			} catch (Exception ce) {
				PdbLogger.ignoringError(ce);
			}
		}

	}

	/**
	 * Arguments are read as flag/value pairs (-chain, -list, -type), and unknown flags are skipped
	 * along with their value. At least -chain or -list is needed, and a missing or unrecognised
	 * -type falls back to query objects.
	 */
	public static void main(String[] args) {

		String chain = null;
		String chainList = null;
		String objTypeStr = null;

		for (int i = 0; i < args.length; i += 2) {

			if (args[i].equalsIgnoreCase("-chain")) {
				chain = args[i + 1];

			} else if (args[i].equalsIgnoreCase("-list")) {

				chainList = args[i + 1];

			} else if (args[i].equalsIgnoreCase("-type")) {

				objTypeStr = args[i + 1];
			}
		}

		if (chain == null && chainList == null) {
			// we don't have minimum required args
			System.err
			        .println("Usage: org.elrotor.ontology.funcunit.ConformerUnitIO -chain XXXX_X -type [QUERY|TEMPLATE]");
			System.exit(1);
		}

		int objType;
		if (objTypeStr == null) {
			objType = FuncUnitIfc.QUERY_OBJECT; // default is query object

		} else if (objTypeStr.equalsIgnoreCase("QUERY")) {

			objType = FuncUnitIfc.QUERY_OBJECT;
		} else if (objTypeStr.equalsIgnoreCase("TEMPLATE")) {

			objType = FuncUnitIfc.TEMPLATE_OBJECT;
		} else {
			// unrecognized go with default
			objType = FuncUnitIfc.QUERY_OBJECT; // default is QUERY OBJECT
		}

		// map the chains to process
		// (StructIdChainId, TreeSet of chain ids)
		Map chainMap = null;
		if (chain != null || chainList != null) {
			chainMap = SmapIOUtil.getChainMap(chain, chainList);
		}

		// record chain id's that we couldn't process correctly
		Set missedChains = new HashSet();

		Iterator chainIter = chainMap.keySet().iterator();
		while (chainIter.hasNext()) {

			// Only the text before the first underscore is used as the structure id; the chains to
			// load come from the map value.
			String structKey = (String) chainIter.next();
			String[] fields = structKey.split("_");
			String structId = fields[0];

			TreeSet chainIds = (TreeSet) chainMap.get(structKey);

			try {
				// load our model
				ConformerUnit structUnit = getConformerUnit(structId, chainIds,
				        objType);

				if (structUnit != null) {
					Iterator motifIter = structUnit.getSiteMotifs().iterator();
					while (motifIter.hasNext()) {
						FuncMotifIfc siteMotif = (FuncMotifIfc) motifIter
						        .next();

						if (siteMotif instanceof PocketSiteMotif) {
							System.out.println(((PocketSiteMotif) siteMotif)
							        .toString());
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failed entry is recorded and the loop goes on with the next one instead of
				// ending the run.
				missedChains.add(structKey);
			}
		}

		if (missedChains.size() > 0) {

			System.out.println("missed chains");
			Iterator idIter = missedChains.iterator();
			while (idIter.hasNext()) {
				String structKey = (String) idIter.next();
				String[] fields = structKey.split("_");
				// A key without an underscore still prints with a trailing underscore, e.g. 1ABC
				// becomes 1ABC_.
				if (fields.length > 1) {
					System.out.println(fields[0] + "_" + fields[1]);
				} else {
					System.out.println(fields[0] + "_");
				}
			}
		}
	}
}
