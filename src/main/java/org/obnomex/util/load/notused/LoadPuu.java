package org.obnomex.util.load.notused;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.PuuProteinDomain;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DomainFragmentMaker;
import org.obnomex.util.load.ExternalAppHelper;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.LoaderUtils;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.loaders.LoadDssp2;
import org.obnomex.util.web.DeployHelper;

/**
 * Runs the PUU program on PDB structures to predict
 * intramolecular domains. Extends loader abstract
 * class.
 */
public class LoadPuu extends AbstractLoader implements PerStructureLoader {

	private static final String APP_PUU_DOMAINS_FN = "domains.puu";
	private static final String APP_PUU_UNITS_FN = "units.puu";
	private static final String APP_PUU_SUBUNITS_FN = "subunits.puu";

	private static File puuDomainsFile = null;
	private static File puuUnitsFile = null;
	private static File puuSubunitsFile = null;

	private static final List requiredPredecessors;

	// The puu file for the current structure
	private File puuOutputFile;

	private static final String NEWLINE;

	static {
		List l = new ArrayList();
		l.add(LoadDssp2.class);
		requiredPredecessors = Collections.unmodifiableList(l);
		NEWLINE = System.getProperty("line.separator");
	}

	/**
	 * @see org.obnomex.util.load.AbstractLoader#getRequiredPredecessors()
	 */
	public List getRequiredPredecessors() {
		return requiredPredecessors;
	}

	/**
	 * @see org.obnomex.util.load.AbstractLoader#getLoadedIds()
	 */
	public SortedSet getLoadedIds() {
		return LoaderUtils.getLoadedIds(
				"domain_fragment", "struct_id", "prediction_method", "puu");
	}

	public void perStructureUnload(String structureId, List loadResultList) {
	}

	/**
	 * The meat of the class.
	 *
	 * @param structureId
	 * @param loadResultList
	 */
	public void perStructureLoad(String structureId, List loadResultList) {

		// The puu file paths are static and are reset on every structure, so they always point at
		// the current temp directory.
		establishPaths();
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList,
	    		structureId);
		int fragcount = 0;

		// Get a puu run on this entry.
		// runPuu returns false if no puu results were produced (or the program fails)
		if (runPuu(structureId)) {
			// Fragments are inserted only when puu wrote an output file; otherwise fragcount stays
			// 0 and only a warning is logged.
			fragcount = DomainFragmentMaker.insertFragmentsIntoDatabase(
					this.getClass(), parsePuuFile(structureId, loadResultList),
					loadResultList);
		}

		if (fragcount > 0) {
			lrh.successful(this.getClass().getName() + " added " + fragcount +
					" domain fragments");
		} else {
			lrh.warn(null, this.getClass().getName() + " added no domain fragments");
		}
	}

	/**
	 * Runs puu for structure, given the structure ID.
	 *
	 * @param structId The structure id of the PDB file with which to run puu (4 char id).
	 * @return True if puu produced a results file for this entry, else false.
	 */
	private boolean runPuu(String structId) {

		String puuAppName = "puu";

		File pdbFile = StructureLoader.getPdbFileFromStructureLoader(structId);
		File dirHandle = ExternalAppHelper.getLocalTempDirHandle();
		File puuApp = ExternalAppHelper.getApp(puuAppName);
		File dsspFile = StructureLoader.getDsspFileFromStructureLoader(structId);
		Iterator chainsIt = ExternalAppHelper.getChains(structId).iterator();

		// Each missing input makes puu unusable, so false is returned before any command is run.
		if (! puuApp.exists()) {
			return false;
		}
		// If there is no dssp file for this entry, puu wont work.
		if (dsspFile == null) {
			return false;
		}
		if (! dsspFile.exists()) {
			return false;
		}

		// Only this "<pdb path>.puu" file decides success; domains.puu is read later from the temp
		// directory.
		String puuOutput = pdbFile.getAbsolutePath() + "." + puuAppName;
		puuOutputFile = new File(puuOutput);

		String puuCmd = puuApp.getAbsolutePath();

		// puu reads, per chain: id with chain, pdb file, dssp file and output file
		String inputString = "";
		while (chainsIt.hasNext()) {
			inputString = inputString +
			structId + ((String)chainsIt.next()) + NEWLINE +
			pdbFile.getAbsolutePath() + NEWLINE +
			dsspFile.getAbsolutePath() + NEWLINE +
			pdbFile.getAbsolutePath() + ".puu" + NEWLINE;
		}

		// The command gets 60 as its limit; a non-zero exit code only logs output, and success
		// still depends on the output file existing.
		int rc = DeployHelper.runAcmd(puuCmd, dirHandle, 60, null, inputString, null, false).getExitValue();
		if (rc != 0) DeployHelper.logLastCommandOutputToPdbLogger();

		return (puuOutputFile.exists());
	}

	private List parsePuuFile(String structId, List loadResultList) {

		String puuAppName = "puu";
		File puuApp = ExternalAppHelper.getApp(puuAppName);

		if (! puuApp.exists()) {
			return Collections.EMPTY_LIST;
		}

		List result = (List) null; //Value that will be returned

		String file = (String) null;
		String newline = System.getProperty("line.separator");

		String[] perChain =      (String[]) null;
		String[] chainIdSplit =  (String[]) null;
		String[] lines =         (String[]) null;

		BufferedReader br = (BufferedReader) null;
		StringBuffer sb =   (StringBuffer) null;

		DomainFragmentMaker dfm = (DomainFragmentMaker) null;

		String chainId = (String) null;
		String domainId = (String) null;
		String domainName = (String) null;
		String methodStart = (String) null;
		String methodEnd = (String) null;

		List ppuList = (List) null;               // Will accumulate the domains to add to the
		                                         // database; one PuuProteinDomain object per
		                                         // domain in the file. After all
		                                         // entries in this file are parsed, they will
		                                         // be added.

		PuuProteinDomain ppu = (PuuProteinDomain) null;
		String puuClass =  (String) null;
		String puuShape =  (String) null;
		Integer  puuLength = (Integer) null;

		// Read through the domains.puu file and add its line separators
		try {
			String line = (String) null;
			sb = new StringBuffer();
			br = new BufferedReader(new InputStreamReader(new FileInputStream(puuDomainsFile)));
			while ((line = br.readLine()) != null) {
		      sb.append(line + newline);
		    }
			file = sb.toString();
			sb =(StringBuffer) null; // Free memory
		} catch (Exception e) {
			e.printStackTrace();
		}


		result = new ArrayList();
		if (file == null){
			System.out.println("Got null string when slurping domains.puu.");
			return result;
		}

	    ppuList = new ArrayList();
		// Chain sections are separated by a line holding only "//"; sections not starting with
		// PDBID are skipped.
		perChain = file.split(newline + "//" + newline);
		for (int i = 0; i < perChain.length; i++) {
			if (! perChain[i].startsWith("PDBID")) {
				continue;
			}

			lines = perChain[i].split(newline);

			// A mismatched id is only reported; parsing continues with this section.
			if (!lines[0].endsWith(structId)) {
				System.err.println("PDB id of file doesn't match the" +
						" one being loaded into database.");
				System.err.println(lines[0] + structId);
			}

			// Generally grab the information for each chain in the file.
			chainIdSplit = lines[2].split("\\s+");
			try {
				chainId = chainIdSplit[1];
			} catch (Exception e) {
				// No chain id on this line; stop parsing.
				break;
			}
			if (!lines[2].endsWith(chainId)) {
				System.err.println("Chain of entry in file doesn't match that from"
						+ " chains ArrayList.\n\tThat's interesting because we"
						+ " used the ArrayList to make the file...");
			}

			// Each line from the sixth on is a domain fragment. A line with a
			// domain id starts a new domain; the fragments of the previous
			// domain are then added to the result.
			for (int j = 5; j < lines.length; j++) {

				domainId = lines[j].substring(2,3);
				methodStart = lines[j].substring(66, 70).trim();
				methodEnd = lines[j].substring(75, 79).trim();

				// A blank domain id marks a further fragment of the current domain
				if (! domainId.equals(" ")) {
					if (dfm != null) {
					    // Add all fragments of the previous domain.
						result.addAll(dfm.getDomainFragments());
					}

					//Instantiate a fragment maker and a puu domain.
					puuClass  =  lines[j].substring(6, 18).trim();
					puuShape = lines[j].substring(18, 30).trim();
					try {
						// When the length does not parse, puuLength keeps the previous domain's
						// value, or null for the first one.
						puuLength = new Integer(lines[j].substring(30, 34).trim());
					} catch (Exception e) {
						System.out.println("Couldn't convert " + lines[j].substring(30, 34).trim() +
								" to an integer");
					}

					// Domain names join structure, chain and domain id, so "1ABC" chain "A" domain
					// "1" gives "1ABCA1".
					domainName = structId + chainId + domainId;

					dfm = new DomainFragmentMaker(structId, domainId,
						domainName, "puu", "2.1");

					ppu = new PuuProteinDomain(domainName);
					ppu.setStructId(structId);
					ppu.setPdbChainId(chainId);
					ppu.setPuuClass(puuClass);
					ppu.setPuuShape(puuShape);
					ppu.setDomainLength(puuLength);

					ppuList.add(ppu);
				}

				// Add the fragment data to the current domain.
				try {
					// A fragment line before any domain line has no maker yet and is reported and
					// skipped.
					dfm.addDomainFragment(chainId, methodStart, methodEnd);
				} catch (NullPointerException npe) {
					System.out.println("Tried to add domain fragment to null domainFragmentMaker");
					npe.printStackTrace();
				}
			}
		}
		//add final chain.
		// dfm is null if no domains were found.
		try {
			// The last domain has no following domain line to flush it, so its fragments are added
			// here.
			result.addAll(dfm.getDomainFragments());
	    } catch (NullPointerException e) {
			System.out.println("No puu predictions for " + structId);
	    }

		// Store the puu domains themselves.
		addPuuDomainsToDatabase(ppuList, loadResultList);
		deletePuuFiles();
		return result;
	}

	/**
	 * Add the given list of puu domains to the database. If hibernate exceptions
	 * arise (e.g., duplicate key), report them and continue.
	 * @param l The list of PuuProteinDomains to be added.
	 * @param loadResultList Master loadResultList of structure loader.
	 */
	private void addPuuDomainsToDatabase(List l, List loadResultList) {

		LoadResultHelper lrh = (LoadResultHelper) null;

		Session sess = (Session) null;
		Transaction tx = (Transaction) null;
		PuuProteinDomain ppu = (PuuProteinDomain) null;
		Iterator i = l.iterator();
		int domCount = 0;
		int duplicateKeys = 0;

		lrh = new LoadResultHelper(this.getClass(), loadResultList,
				"postLoad");
		try {
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();
			while (i.hasNext()) {
				ppu = (PuuProteinDomain) i.next();
				// A failed save is counted as a duplicate and the loop goes on, but the later
				// commit may still fail and roll back all domains.
				try {
					sess.save(ppu);
					domCount++;
				} catch (HibernateException he) {
					System.out.println("Duplicate key " + ppu.getPuuDomainName());
					duplicateKeys++;
				}
			}
			tx.commit();
			sess.close();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(sess, e);

			lrh.warn(e, "Couldn't flush or close hibernate session.");
		}
	}

	/**
	 * Removes the puu output files from disk, including domains,
	 * units and subunits produced by running puu
	 */
	private void deletePuuFiles() {
		// The shared domains, units and subunits files are removed after every structure so the
		// next run cannot read stale results.
		if ((puuSubunitsFile != null) && (puuSubunitsFile.exists())) {
			puuSubunitsFile.delete();
		}

		if ((puuUnitsFile != null) && (puuUnitsFile.exists())) {
			puuUnitsFile.delete();
		}

		if ((puuDomainsFile != null) && (puuDomainsFile.exists())) {
			puuDomainsFile.delete();
		}

		if ((puuOutputFile != null) && (puuOutputFile.exists())) {
			puuOutputFile.delete();
		}
	}

	/**
	 * Sets the full paths of the three puu decomposition data files
	 * in the local temp directory.
	 */
	private static void establishPaths() {
		String localPath = ExternalAppHelper.getLocalTempPath();
		if (!localPath.endsWith("/")) {
			localPath += "/";
		}

		puuDomainsFile = new File(localPath + APP_PUU_DOMAINS_FN);
		puuUnitsFile =   new File(localPath + APP_PUU_UNITS_FN);
		puuSubunitsFile =  new File(localPath + APP_PUU_SUBUNITS_FN);
	}

	/**
	 *  Presently unused.
	 */
	public void loadMissing(final List loadResultList) {
		// nothing
	}
}
