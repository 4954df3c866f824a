/*
 * Loads enzyme classes and per-enzyme detail lines from two downloaded text files, named
 * "enzclass" and "enzyme", into the enzclass and enzinfo tables through Hibernate. The loader can
 * also replicate, clear, back up and restore those tables. preDatabaseLoad runs loadEnzymeClasses
 * and then loadEnzymeInfos. The second method parses every line into EnzInfo records through
 * saveEnzymeInfo, which numbers them per EC number using the shared lastEc and seqNo fields and
 * gathers them in eiMap. Those records are saved in batches after parsing, and eiMap is cleared
 * once both steps finish.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.EnzClass;
import org.obnomex.derived.EnzInfo;
import org.obnomex.derived.EnzInfoPK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;

public class LoadEnzyme extends AbstractLoader implements Replicable, PreLoader, Recoverable {
	
	public static final String FTP_NAME = "us.expasy.org";
	public static final String FTP_BASE_DIR = "/databases/enzyme/release_with_updates/";
	
	/** This does nothing. */
	public void loadMissing(List loadResultList) {
	}

	/**
	 * Replicate from the master database. 
	 */
	 public boolean replicateFromMaster(List loadResultList){
		// Each replication result is appended to the list. The return value reflects every entry
		// in the list, including entries it held before this call.
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "enzclass", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "enzinfo", loadResultList));
		return !DataLoaderUtil.hasErrors(loadResultList);
	}

	/**
	 * Hands a one-element id set to the inherited runLoad.
	 */
	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadEnzyme me = new LoadEnzyme();
		me.runLoad(ids);
	}
	
	/**
	 * The names "enzclass" and "enzyme" given here are the keys that the load methods pass to
	 * getResource to open each file.
	 */
	public List getRequiredExternalResourcesList(){
		//must return a list of resources required
		List answer = new ArrayList();
		answer.add(new RequiredFtpExternalResource(getClass(), "enzclass", FTP_NAME,
				"anonymous", "ftpuser@mail.example",  
				FTP_BASE_DIR + "enzclass.txt",
				"enzclass.txt", false));
		answer.add(new RequiredFtpExternalResource(getClass(), "enzyme", FTP_NAME,
				"anonymous", "ftpuser@mail.example",  
				FTP_BASE_DIR + "enzyme.dat",
				"enzyme.dat", false));
		return answer;
	}
	
	/**
	 * Shared by successive saveEnzymeInfo calls: seqNo counts the records saved since the EC
	 * number last changed.
	 */
	private String lastEc = "";
	private int seqNo;
	
	/**
	 * Method preDatabaseUnload.  This method clears the EnzClass and EnzInfo tables.
	 * @param loadResultList
	 */
	public void preDatabaseUnload(List loadResultList){
		// Each clear result is appended to the list with the stage "preLoad", and enzinfo is
		// cleared before enzclass.
		loadResultList.add(DataLoaderUtil.clearTable(getClass(),"enzinfo",
				"preLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(getClass(),"enzclass",
				"preLoad"));
	}
	
	/**
	 * This method should be overridden by implementortion of dataLoaders which implement the interface
	 * preLoader.  This method determines if the preDatabaseLoadMethod should be called.
	 * @return true if the preDatabase load method should be called, false otherwise
	 */
	public boolean isLoadNeeded(){
		// Delegates the decision to the inherited anyNewFiles.
		return anyNewFiles();
	}
	
	/**
	 * Method preDataBaseLoad.  This method executes the following methods.
	 * loadEnzymeClasses(loadResultList);
	 * loadEnzymeInfos(loadResultList);
	 * @param loadResultList
	 */
	public synchronized void preDatabaseLoad(List loadResultList)
	{
		// Classes are loaded before infos. Clearing eiMap afterwards drops the parsed records, so
		// a later load starts empty. The method is synchronized because eiMap, lastEc and seqNo
		// are instance fields.
		loadEnzymeClasses(loadResultList);
		loadEnzymeInfos(loadResultList);
		eiMap.clear();
	}
	
	/**
	 * Maps "ec~id~seqNo" keys to the EnzInfo records waiting to be saved. A later put with the
	 * same key replaces the earlier record.
	 */
	Map eiMap = new HashMap();
	
	protected void saveEnzymeInfo(String ec, String id, String info) {
		if(ec==null) return;
		if(!ec.equals(lastEc)) {
			seqNo = 0;
			lastEc = ec;
		}
		seqNo++;
		EnzInfoPK k = new EnzInfoPK();
		k.setEcNumber(ec);
		k.setLine_code(id.toUpperCase());
		k.setSeq_no(new Integer(seqNo));
		
		// Info longer than 5000 characters is cut to its first 5000; a null info is stored as
		// null.
		if (info!= null && info.length() > 5000){
			info = info.substring(0,5000);
		}
		EnzInfo i = new EnzInfo(k);
		i.setEdInfo(info);
		String aKey = new StringBuilder(ec).append("~").append(id).append("~").append(Integer.toString(seqNo)).toString();
		eiMap.put(aKey,i);
	}
	
	/**
	 * Keeps the digits and periods of an EC number up to the first '-',
	 * dropping a trailing period.
	 */
	private static String getEcNumber(String s) {
		// The output can never be longer than the input, so it is sized to the input. Spaces and
		// any other characters are skipped. Trace: "1. 1. 1.-" copies "1.1.1.", stops at '-', then
		// drops the final period, giving "1.1.1". Empty input yields "".
		char[] chars = s.toCharArray();
		char[] out = new char[s.length()];
		boolean trailingPeriod = false;
		char c;
		int lastpos = 0;
		for(int i = 0; i < chars.length; i++) {
			c = chars[i];
			if(c==' ') continue;
			else if(c=='-') {
				break;
			}
			else if(c>='0' && c<='9') {
				out[lastpos] = c;
				lastpos++;
				trailingPeriod = false;
			}
			else if(c=='.') {
				out[lastpos] = c;
				lastpos++;
				trailingPeriod = true;
			}
		}
		if(trailingPeriod) lastpos--;
		return new String(out,0,lastpos);
	}
	
	/**
	 * Both files are saved in one transaction. The class file gives one EnzClass per line that
	 * starts with a digit from 1 to 9. The enzyme file then gives one per entry ending in "//",
	 * using the ID value and its DE lines joined by spaces. EC numbers already saved in that
	 * second pass are skipped.
	 */
	protected void loadEnzymeClasses(List loadResultList) {
		String aline;
		String ec = null;
		String type = null;
		int ecCount = 0;
		EnzClass anEnz = null;
		StringBuffer description = null;
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
		Session sess = null;
		Transaction tx = null;
		BufferedReader rdr = null;
		try {
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();
			
			rdr = new BufferedReader(new InputStreamReader(getResource("enzclass").getStream()));
			aline = null;
			ec = null;
			anEnz = null;
			while ((aline = rdr.readLine()) != null) {
				// Columns 0 to 9 hold the EC number and the rest is the description. For example,
				// "1. 1. 1.-  Acting on..." gives "1.1.1" and "Acting on...".
				if (aline.length() >= 11 && aline.charAt(0) >= '1' && aline.charAt(0) <= '9') {
					ec = getEcNumber(aline.substring(0,10));
					anEnz = new EnzClass();
					anEnz.setEcNumber(ec);
					anEnz.setDescription(aline.substring(10).trim());
					sess.save(anEnz);
					ecCount++;
				}
			}
			rdr.close();
			rdr = null;
			
			rdr =  new BufferedReader(new InputStreamReader(getResource("enzyme").getStream()));
			aline = null;
			type = null;
			String com = null;
			String caline = null;
			ec = null;
			int pos = 0;
			String accession = null;
			String dbcode = null;
			int commitCount = 0;
			Set didEc = new HashSet();
			description = new StringBuffer();
			while ((aline = rdr.readLine()) != null) {
				// A "//" terminator is handled whatever its length. Every other line needs at
				// least 6 characters, because its data is read from column 5 on.
				if(aline.length() < 2) continue;
				type = aline.substring(0,2);
				if (type.equalsIgnoreCase("//")) {
					if (ec != null) {
						if(!didEc.contains(ec)) {
							anEnz = new EnzClass();
							anEnz.setEcNumber(ec);
							anEnz.setDescription(description.toString());
							sess.save(anEnz);
							ecCount++;
							didEc.add(ec);
						}
						description.setLength(0);
						ec = null;
					}
				} else {
					if (aline.length() < 6) continue;
				}

				if (type.equalsIgnoreCase("ID")) {
					ec = aline.substring(5).trim();
				}
				else if (type.equalsIgnoreCase("DE")) {
					if(description.length()>0) description.append(' ');
					description.append(aline.substring(5).trim());
				}
			}
			rdr.close();
			rdr = null;
			// Commits only after both files are read, so an exception anywhere rolls back every
			// class from both passes.
			tx.commit();
			sess.close();
			lrh.successful("Loaded "+ecCount+" Enzyme Classes in loadEnzymeClasses() ");
		} catch (Exception e) {
			// On failure the transaction is rolled back, the reader is closed, the session goes to
			// HandleHibernateException, and the failure is recorded.
			if(tx!=null) tx.rollback();
			if(rdr!=null) {
				try{rdr.close();} catch(IOException ee) {PdbLogger.ignoringError(ee);}
			}
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e,"Unable to load Enzyme Classes from web");
		}
	}
	
	/**
	 * Parses the enzyme file line by line into eiMap records through saveEnzymeInfo, then saves
	 * every record with periodic commits.
	 */
	protected void loadEnzymeInfos(List loadResultList) {
		String aline;
		String type = null;
		StringBuffer com = new StringBuffer();
		String description = null;
		String ec = null;
		int pos = 0;
		String accession = null;
		String dbcode = null;
		int eiCount = 0;
		BufferedReader rdr = null;
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
		Session sess = null;
		Transaction tx = null;
		try {
			
			rdr =  new BufferedReader(new InputStreamReader(getResource("enzyme").getStream()));
			aline = null;
			while ((aline = rdr.readLine()) != null) {
				if(aline.length() < 2) continue;
				type = aline.substring(0,2);
				// At the end of an entry, the pending comment is saved first, then the
				// description. The description record is created even when it is null, provided ec
				// is set. The per-entry state is then reset.
				if (type.equalsIgnoreCase("//")) {
					if (com.length() > 0) {
						if(ec != null) saveEnzymeInfo(ec, "CC", com.toString());
					}
					saveEnzymeInfo(ec, "DE", description);
					description = null;
					com.setLength(0);
					ec = null;
				} else {
					if (aline.length() < 6) continue;
				}
				if (type.equalsIgnoreCase("ID")) {
					ec = aline.substring(5).trim();
					// Resetting the comment buffer at ID keeps comment text from carrying into the
					// next entry.
					com.setLength(0);
				} else if (type.equalsIgnoreCase("CC")) {
					aline = aline.substring(5).trim();
					// "-!-" starts a new comment, and continuation lines are joined with single
					// spaces. "CC   -!- Acts on" followed by "CC       alcohols." yields "Acts on
					// alcohols.".
					if (aline.startsWith("-!-")) {
						// a new comment starts; store the previous one
						if (com.length() > 0) {
							saveEnzymeInfo(ec, type, com.toString());
							com.setLength(0);
						}
						com.append(aline.substring(3).trim());
					} else {
						if(com.length()>0) com.append(' ');
						com.append(aline.trim());
					}
				} else if (type.equalsIgnoreCase("AN")
						|| type.equalsIgnoreCase("CA")
						|| type.equalsIgnoreCase("CF")
						|| type.equalsIgnoreCase("DI")) {
					// These four line types each become one record holding the line's text after
					// column 5.
					saveEnzymeInfo(ec, type, aline.substring(5).trim());
				} else if (type.equalsIgnoreCase("DE")) {
					aline = aline.substring(5).trim();
					if (description != null) {
						description = new StringBuilder(description).append(" ").append(aline.trim()).toString();
					} else {
						description = aline.trim();
					}
				} else if (type.equalsIgnoreCase("PR")) {
					// Skips the first 13 characters and drops a trailing semicolon before saving.
					aline = aline.substring(13).trim();
					if (aline.endsWith(";")) {
						aline = aline.substring(0,aline.length()-1);
					}
					saveEnzymeInfo(ec, type, aline);
				} else if (type.equalsIgnoreCase("DR")) {
					// entries are "accession, dbcode" separated by ';'
					aline = aline.substring(5);
					// Each ';' piece produces three records. "X1, Y2" gives DR "X1, Y2", SA "X1"
					// and SD "Y2".
					String[] spnums = aline.split(";");
					for (int i = 0; i < spnums.length; i++) {
						saveEnzymeInfo(ec, type, spnums[i].trim());
						pos = spnums[i].indexOf(',');
						accession = spnums[i].substring(0,pos).trim();
						saveEnzymeInfo(ec, "SA", accession);
						dbcode = spnums[i].substring(pos + 1).trim();
						saveEnzymeInfo(ec, "SD", dbcode);
					}
				}
			}
			rdr.close();
			rdr = null;
			int batchCount = 0;
			// Saving starts only after the whole file is parsed. HashMap iteration order does not
			// follow EC order.
			Iterator iter = eiMap.values().iterator();
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();
			SessionFactory sf = sess.getSessionFactory();
			while(iter.hasNext()) {
				EnzInfo i = (EnzInfo)iter.next();
				sess.save(i);
				eiCount++;
				batchCount++;
				// Every 5000 saves, the batch is committed, the session cache is cleared, EnzInfo
				// is evicted from the factory cache, and a new transaction begins. Batches already
				// committed remain if a later one fails.
				if(batchCount==5000) {
					tx.commit();
					sess.clear();
					sf.evict(i.getClass());
					batchCount = 0;
					tx = sess.beginTransaction();
				}
			}
			// Commits the remainder. For 12000 records, batches commit at 5000 and 10000, and the
			// last 2000 commit here.
			tx.commit();
			sess.close();
			lrh.successful("Loaded "+eiCount+" Enzyme Infos in loadEnzymeInfos() ");
		} catch (Exception e) {
			if(tx!=null) tx.rollback();
			if(rdr!=null) {
				try{rdr.close();} catch(IOException ee) {PdbLogger.ignoringError(ee);}
			}
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e,"Unable to load Enzyme Classes from web");
		}
	}
	
	/**
	 * Method backupTables is called to backup the enzinfo and enzclass tables.
	 */
	public void backupTables(){
		// backedUp ends true only if both backups succeed. Because && short-circuits, enzclass is
		// not backed up once enzinfo fails.
		backedUp = true;
		backedUp = backedUp && DataLoaderUtil.backupTable("enzinfo");
		backedUp = backedUp && DataLoaderUtil.backupTable("enzclass");
	}

	/**
	 * Method restoreTables clears the tables and restores them from the backups.
	 */
	public void restoreTables(){
		// Restores only if clearing both tables reported no errors; otherwise recovered is left
		// unchanged. enzclass is restored first, and enzinfo is skipped if that fails.
		List loadResultList = new ArrayList();
		this.preDatabaseUnload(loadResultList);
		if (!DataLoaderUtil.hasErrors(loadResultList)){
			recovered = true;
			recovered = recovered && DataLoaderUtil.restoreTable("enzclass");
			recovered = recovered && DataLoaderUtil.restoreTable("enzinfo");
		}
	}



	/**
	 * Method deleteBackupFiles is called to delete the backed up files from a loader.
	 */
	public void deleteBackupFiles(){
		// Both backup files are deleted, and nothing is returned or recorded about the outcome.
		DataLoaderUtil.deleteBackupFile("enzinfo");
		DataLoaderUtil.deleteBackupFile("enzclass");
	}


}
