/*
 * Loads SIFTS mapping data for structures from a public FTP archive. loadMissing starts from the
 * current structure IDs, drops those that already have sifts_map_region rows, keeps those in the
 * remote listing, and runs perStructureLoad on each. Each per-structure load downloads the gzipped
 * XML to a local file, stores the raw file through LoadFiles, then parses a second stream of the
 * same file with SiftsSaxParser and deletes the local copy. The remote listing is cached in a
 * static set that is filled on first use. Unloading clears the mismatch rows and then the
 * SiftsMapRegion entities for one structure.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.commons.net.ftp.FTPFile;
import org.hibernate.Query;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.SiftsSaxParser;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.cached.AbstractPdbSet;

public class LoadSifts extends  AbstractLoader  implements PerStructureLoader{
	
	


	@Override
	public void loadMissing(List loadResultList) {

		// The current IDs are copied into a new TreeSet, so the removals below change only this
		// copy.
		SortedSet<String> ids = new TreeSet<String>(PdbIdType.getCurrentIds()); 
		SortedSet<String> doneIds = null;
		try {
			doneIds = getLoadedIds();
			ids.removeAll(doneIds);
			// Example: current {1ABC, 2XYZ, 3DEF}, loaded {1ABC}, available {2XYZ} leaves only
			// 2XYZ. The match is exact, and the available IDs are upper case.
			ids.retainAll(getAvailableSiftsIds());
			Iterator<String> it = ids.iterator(); 
			String anId = null;
			while(it.hasNext()){
				anId  = it.next(); 
				perStructureLoad(anId, loadResultList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void main(String[] args){
		try{
			LoadSifts me = new LoadSifts(); 
			me.loadMissing(new ArrayList());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void perStructureLoad(String structureId, List loadResultList) {
		
		SortedSet<String> avail = getAvailableSiftsIds(); 
		// IDs missing from the remote listing return here without adding anything to
		// loadResultList.
		if(!avail.contains(structureId.toUpperCase()))
		{
			return; 
		}
		LoadResultHelper lrh = new  LoadResultHelper(this.getClass(), loadResultList, structureId);

		
		File localFile = new File(structureId+".sifts.xml");
		boolean goodXfer = false;
		try {
			// The remote name uses the lower-cased ID with ".xml.gz". The local file keeps gzipped
			// bytes even though its name ends in ".sifts.xml".
			goodXfer = FTPUtils
					.getFile("ftp.ebi.ac.uk",
							"anonymous",
							"anonymous@loader.example",
						"/pub/databases/msd/sifts/remediated-xml/"+structureId.toLowerCase()+".xml.gz",
						localFile.getCanonicalPath(), true);
			if(goodXfer)
			{
				// The transfer counts only if the local file really exists afterwards.
				goodXfer = localFile.exists();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (goodXfer) { // got something
			InputStream bis  = null ; 
			Calendar cal = null; 
			try {
				bis = new BufferedInputStream(new GZIPInputStream(new FileInputStream(localFile)));
				cal = Calendar.getInstance();
				// The local file's modification time is passed to LoadFiles as the file date.
				cal.setTime(new Date(localFile.lastModified()));
				
				LoadFiles.loadaFile(
						structureId,
						structureId+".sifts.xml",
						"ftp://ftp.ebi.ac.uk/pub/databases/msd/sifts/remediated-xml/"+structureId.toLowerCase()+".xml.gz",
						cal, bis);
				
				// loadaFile reads the first stream, so the parser gets a fresh stream that starts
				// again at the beginning of the file.
				bis = new BufferedInputStream(new GZIPInputStream(new FileInputStream(localFile)));

				SiftsSaxParser ssp  = new SiftsSaxParser(); 
				ssp.load(structureId, bis); 
				// Cleared after a successful parse, so the catch block has no stream to close.
				bis = null; 

			}catch (Exception e) {
				e.printStackTrace();
				lrh.failed(e, "Failed to load SIFTS for " + structureId);
				if (bis != null)
					try {
						bis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			}

		} else {
			// A failed download is recorded as a warning, not a failure.
			lrh.warn(null, "Failed to load SIFTS for " + structureId);

		}
		// Runs on every path after the download attempt, including failed downloads and parse
		// errors.
		localFile.delete(); 

	}

	/**
	 * Null until the first getAvailableSiftsIds call, and an unmodifiable set of upper-case IDs
	 * after that.
	 */
	private static SortedSet<String>availableSiftsIds = null; 
	public static SortedSet<String> getAvailableSiftsIds(){
		boolean needInit = true; 
		synchronized(LoadSifts.class){
			needInit = (availableSiftsIds == null); 
		}
		if(needInit){
			synchronized(LoadSifts.class){
				availableSiftsIds = new TreeSet<>();
				FTPFile[] siftsFiles = FTPUtils
				.getFileListing("ftp.ebi.ac.uk",
						"/pub/databases/msd/sifts/remediated-xml/",
						"anonymous",
						"anonymous@loader.example");

				for(int i =0 ; i < siftsFiles.length; i ++){
					FTPFile file = siftsFiles[i]; 
					String fn = file.getName(); 
					if(fn.length() > 4)
					{
						// Takes the first four characters of each file name, so "1abc.xml.gz"
						// gives "1ABC". Names of four characters or fewer are skipped, and
						// duplicates collapse in the set.
						availableSiftsIds.add(fn.substring(0,4).toUpperCase());
					}
				}
				// Wrapped as unmodifiable before other callers can receive it.
				availableSiftsIds = Collections.unmodifiableSortedSet(availableSiftsIds);
				AbstractPdbSet.printSet(availableSiftsIds, "availableSiftsIds:");
			}
		}
		return availableSiftsIds;
	}
	@Override
	public SortedSet<String> getLoadedIds() {
		SortedSet<String> ans = null; 
		try{
			// A structure counts as loaded when it has at least one sifts_map_region row. On error
			// the method returns null.
			ans = QueryLookupValues.lookup("select distinct structure_id from sifts_map_region order by structure_id");
		}catch(Exception e){
			PdbLogger.ignoringError(e);
			e.printStackTrace();
		}
		return ans;
	}

	@Override
	public void perStructureUnload(String structureId, List loadResultList) {
		// The helper clears the sifts_uniprot_mismatch rows first, and its result entry goes into
		// the same list.
		loadResultList.add(
				DataLoaderUtil.clearRowsForStructureId(this.getClass(), "sifts_uniprot_mismatch", structureId));
		StatelessSession sess = null;
		Transaction tx = null; 
		LoadResultHelper lrh = new  LoadResultHelper(this.getClass(), loadResultList, structureId);

		try {
			sess = HibernateUtils.getStatelessSession();
			Query q = sess.createQuery("from org.obnomex.derived.SiftsMapRegion where structureId = :sid");
			q.setString("sid", structureId);
			// The matching entities are read first, then deleted one by one inside a single
			// transaction, so the deletions commit or roll back together.
			ListIterator li = q.list().listIterator();
			tx = sess.beginTransaction();
			while (li.hasNext()) {
				sess.delete(li.next());
			}
			tx.commit(); 
			sess.close();
			lrh.successful("Successfully removed SiftsMapRegions for "  + structureId);
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();

			}
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Failed to remove SiftsMapRegions for " + structureId);
			// The failure is recorded in the result list and then rethrown, so the caller's loop
			// also stops.
			throw new RuntimeException(e);
		}

	}

}
