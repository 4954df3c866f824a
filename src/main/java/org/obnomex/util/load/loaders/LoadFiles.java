/*
 * Loads structure files into the files and images tables through Hibernate, and works out which of
 * them need reloading by comparing revisions reported by a CVS repository with the revisions
 * already stored in the files table. The getNewRevisions family runs CVS rlog or history commands
 * and collects maps keyed "structId/fileName". reduceRevisions reduces each map to the entries of
 * changed structures, plus "removed" markers, and static helpers turn those maps into sets of
 * structure ids. The checkout and download methods put files into a scratch folder under
 * localFolder and pass each one to loadaFile, which gzips it, digests it and saves it. When the
 * site is configured as a non-master or as "isPdbInaBox", rows are copied from the master site
 * instead.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.net.ftp.FTPFile;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.netbeans.lib.cvsclient.CVSRoot;
import org.netbeans.lib.cvsclient.Client;
import org.netbeans.lib.cvsclient.admin.StandardAdminHandler;
import org.netbeans.lib.cvsclient.command.GlobalOptions;
import org.netbeans.lib.cvsclient.command.checkout.CheckoutCommand;
import org.netbeans.lib.cvsclient.command.history.HistoryCommand;
import org.netbeans.lib.cvsclient.command.log.RlogCommand;
import org.netbeans.lib.cvsclient.connection.Connection;
import org.netbeans.lib.cvsclient.connection.PServerConnection;
import org.obnomex.derived.Files;
import org.obnomex.derived.Images;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.AbstractKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.download.StreamGetter;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.CvsCheckoutListener;
import org.obnomex.util.load.CvsHistoryListener;
import org.obnomex.util.load.CvsRlogListener;
import org.obnomex.util.load.CvsSupportRlogListener;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.TimingMessage;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.PdbProperties;

/**
 * One loader object keeps one scratch folder, localFolder. The CVS methods each open and close
 * their own pserver connection, so calls share no connection state, only that folder. The
 * hash-letter sets are static, built once when the class loads and shared by every instance.
 */
public class LoadFiles extends AbstractLoader implements PerStructureLoader
{
	
	

	/**
	 * Returns -1 for every argument, null included, so this loader sorts before anything it is
	 * compared with.
	 */
	public int compareTo(Object o)
	{
		return -1;
	}
	
	/**
	 * Replicates the files rows of structures not yet loaded here from the master site.
	 */
	public void notSureWeWantToDoThis() {
		
			String wmSite = PdbProperties.get("isWorldMasterSite");
			// An absent property counts as "not master" here, so a site with no setting
			// replicates.
			boolean iAmTheMaster = ((wmSite != null) && (wmSite.equalsIgnoreCase("true")));
			
			if (!iAmTheMaster) {
				Collection structIdsToLoad = null;
				String structureIdList = PdbProperties.get("structureIdList");
				boolean customLoad = false;
				// A list counts as custom only when its trimmed length is over three characters,
				// so an empty or blank property loads every missing structure.
				if ((structureIdList != null) && (structureIdList.trim().length() > 3)) customLoad = true;
				if (customLoad) {
					structIdsToLoad = AbstractKey.getAllStringsFromListOfKeys(structureIdList);
				}					
				SortedSet masterIds = new TreeSet();
				try {
					// Collects every datablock name on the master. If the result set is null,
					// nothing is replicated.
					ResultSet rs = DataLoaderUtil.getResultSetFromMaster(this.getClass(),"select datablockname from datablock",this.loadResultList);
					if (rs != null) {
						rs.beforeFirst();
						while (rs.next()) {
							masterIds.add(rs.getString(1));
						}
						SortedSet loaded = getLoadedIds();
						// What remains is the ids the master has and this site has not loaded yet.
						masterIds.removeAll(loaded);
						String aStructureId;
						for (Iterator it = masterIds.iterator(); it.hasNext();) {
							aStructureId = (String)it.next();
							if (customLoad) {
								// With a custom list, ids outside it are skipped even when they
								// are missing locally.
								if (!structIdsToLoad.contains(aStructureId)) continue;
							}
							DataLoaderUtil.replicateRowsFromMaster(this.getClass(),"files","struct_id",aStructureId,this.loadResultList);
						}	
					}
				} catch (Exception e) {
					// Any exception ends the whole loop, so ids after the failing one are not
					// replicated in this call.
					e.printStackTrace();
				}
			}
	}
	
	@Override
	public void perStructureUnload(String structureId, List loadResultList) {
		// Clears every files row for the id, whatever it was loaded from, and then every images
		// row. Each result is appended to loadResultList in that order.
		loadResultList.add(DataLoaderUtil.clearRowsForStructId(this.getClass(),"files",structureId));
		loadResultList.add(DataLoaderUtil.clearRowsForStructId(this.getClass(),"images",structureId));
	}
	
	/**
	 * Narrower than perStructureUnload: it removes only files rows loaded from 'CVS' and only
	 * images of type 'asr' or 'bir'. Those are the two types loadAnImage writes, so a later
	 * checkout can reload them without touching other rows.
	 */
	public static void perStructureUnloadCvsFiles(String structureId, List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearRows(LoadFiles.class,structureId,"delete from files where struct_id = '" + structureId + "' and loaded_from = 'CVS'"));
		loadResultList.add(DataLoaderUtil.clearRows(LoadFiles.class,structureId,"delete from images where struct_id = '" + structureId + "' and image_type_id in ('asr','bir')"));
	}
	
	/**
	 * Does nothing. Per-structure file loading in this class goes through
	 * checkoutAndLoadFilesForStructure or downloadAndLoadFilesForStructure.
	 */
	@Override
	public void perStructureLoad(String structureId, List loadResultList) {
	}
	
	/**
	 * Does nothing for this loader.
	 */
	@Override
	public void loadMissing(List loadResultList) {
	}
	
	/**
	 * The CVS root string. It is parsed again for each pserver connection and also set on each
	 * command's GlobalOptions.
	 */
	protected String cvsRoot = null;
	/**
	 * The module path at the root of the archive. Modules are built below it as
	 * "<path>/<hash>/<id>", and ligands are found under "<path>-support/...".
	 */
	protected String cvsArchivePath = null;
	/**
	 * The scratch folder used as the CVS client's local path and as the parent of checked-out
	 * structure directories.
	 */
	protected String localFolder = null;
	
	/**
	 * When true, the constructor prints every two-character hash, and the revision lookups print
	 * each key with its revision.
	 */
	private boolean debugMe = false;
	
	public LoadFiles()
	{
		this.cvsRoot = PdbProperties.get("cvsRoot");
		this.cvsArchivePath = PdbProperties.get("cvsArchivePath");
		// The property value is joined to "cvsscratch" with no separator in between, so the
		// property is expected to end with a path separator.
		this.localFolder = PdbProperties.get("pdbOsDependent") + "cvsscratch";
		
		if (debugMe) {
			String aKey;
			for (Iterator it = hashLetters.iterator(); it.hasNext();) {
				aKey = (String)it.next();
				System.out.println(aKey);
			}
			return;
		}
	}


	public LoadFiles(String threadName)
	{
		this();
		String localFolder = this.localFolder;
		// Gives each thread its own subfolder, for example ".../cvsscratch" with thread "t1"
		// becomes ".../cvsscratch/t1". This way concurrent checkouts and the clearDir calls don't
		// touch each other's files.
		this.localFolder = localFolder+File.separator+threadName;
	}
	
	
	/**
	 * Chooses which source's rows are compared: 'CVS' for structures and 'LIGAND-FTP' for ligands.
	 * The clause starts with a space, so callers can append it straight after "where".
	 */
	protected static String getFileRevisionWhereClause(boolean doLigands) {		
		String loadedFrom = "CVS";
		if (doLigands) loadedFrom = "LIGAND-FTP";
		return" loadedFrom = '" + loadedFrom + "'";
	}
	/**
	 * Compares either CVS revision strings or the loadedFromDate of each row, depending on the
	 * flag.
	 */
	protected static String getFileRevisionField(boolean doDate) {		
		String aField = "revision";
		if (doDate) aField = "loadedFromDate";
		return aField;
	}
	/**
	 * Keys are "structId/fileName". Because loadaFile stores ids upper case, keys look like
	 * "1ABC/1abc.cif". Returns null if the query throws.
	 */
	public static SortedMap getAllFileTableRevisions(boolean doLigands, boolean doDate)
	{
		SortedMap ans = null;
		try {
			ans = QueryLookupValues.lookupMap("select structId || '/' || fileName, " + getFileRevisionField(doDate) + " from org.obnomex.derived.Files where " + getFileRevisionWhereClause(doLigands));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}

	
	/**
	 * The hash is upper-cased because loadaFile stores it that way. Returns null if the query
	 * throws.
	 */
	protected SortedMap getFileTableRevisions(String hashLetters)
	{
		SortedMap ans = null;
		try {
			// a one-character hash is a ligand letter, whose rows are loaded from 'LIGAND-FTP'
			String sql = "select structId || '/' || fileName, revision from org.obnomex.derived.Files where" + getFileRevisionWhereClause(hashLetters.length() == 1) + " and hash = '" + hashLetters.toUpperCase() + "'";
			ans = QueryLookupValues.lookupMap(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}
	
	
	/**
	 * Same key form as getAllFileTableRevisions, limited to the given ids. The query is printed
	 * before it runs, and the method returns null on failure.
	 */
	public static SortedMap getFileTableRevisions(Collection ids, boolean doLigands, boolean doDate)
	{
		SortedMap ans = null;
		try {
			String sql = "select structId || '/' || fileName, " + getFileRevisionField(doDate) + " from org.obnomex.derived.Files where " + getFileRevisionWhereClause(doLigands) + " and structId in " + Utilities.getIdList(ids,true);
			System.out.println(sql);
			ans = QueryLookupValues.lookupMap(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}
	
	
	/**
	 * Picks out the entries that reduceRevisions marked "removed", compared without regard to
	 * case, and keeps the first four characters of each key. For example, "1abc/1abc.cif" ->
	 * "removed" gives "1abc". Every value in the map must be non-null.
	 */
	public static SortedSet getStructureIdsToRemove(SortedMap newRevisions) {
		SortedSet ans = new TreeSet();
		String aFileName = null;
		String aRev = null;
		for (Iterator cvsIt = newRevisions.keySet().iterator(); cvsIt.hasNext();) {
			aFileName = (String)cvsIt.next();
			aRev = (String)newRevisions.get(aFileName);
			if (aRev.equalsIgnoreCase("removed")) {				
				ans.add(aFileName.substring(0,4));
			}
		}
		return ans;
	}
	
	/**
	 * Drops the first five characters, the four-character id and one more, and accepts what is
	 * left, lower-cased, if it is "cif" or "xml" or ends in ".ent". For example, "1abc.cif" leaves
	 * "cif" and is core data. Null names, and names of five characters or fewer, are not.
	 */
	public static boolean isCoreData(String fileName) {
		boolean ans = false;
		if ((fileName != null) && (fileName.length() > 5)) {
			String fnPart = (fileName.substring(5)).toLowerCase();
			if (fnPart.equals("cif")||fnPart.equals("xml")||fnPart.endsWith(".ent")) {
				ans = true;
			}
		}
		System.out.print("checking: " + fileName);
		System.out.println("  -  " + ans);
		return ans;
	}
	
	
	/**
	 * Trace for the key "1abc/1abc.cif": substring(5) passes "1abc.cif", isCoreData keeps "cif",
	 * and "1abc" is added. Keys whose files aren't core data add no id.
	 */
	public static SortedSet getStructureIdsToLoad(SortedMap newRevisions) {
		SortedSet ans = new TreeSet();
		String anId = null;
		for (Iterator cvsIt = newRevisions.keySet().iterator(); cvsIt.hasNext();) {
			anId = (String)cvsIt.next();
			// The file name part of the key, after the four-character id and the slash, is checked.
			if (isCoreData(anId.substring(5))) {
				ans.add(anId.substring(0,4));
			}
		}
		return ans;
	}
	
	/**
	 * Takes the id of every key whatever its value, so structures marked "removed" are included
	 * too.
	 */
	public static SortedSet getStructureIdsNeedingFileReload(SortedMap newRevisions) {
		SortedSet ans = new TreeSet();
		String anId = null;
		for (Iterator cvsIt = newRevisions.keySet().iterator(); cvsIt.hasNext();) {
			anId = ((String)cvsIt.next()).substring(0,4);
			ans.add(anId);
		}
		return ans;
	}
		
	/**
	 * Runs one rlog for each of the 1296 two-character hashes in turn and merges the reduced
	 * results. A key can appear in only one hash, so putAll doesn't overwrite.
	 */
	public SortedMap getNewRevisions()
	{
		SortedMap ans = new TreeMap();
		String aKey;
		for (Iterator it = hashLetters.iterator(); it.hasNext();) {
			aKey = (String)it.next();
			ans.putAll(getNewRevisions(aKey));
		}
		return ans;
	}
	
	/**
	 * Collects unreduced rlog revisions for each id and then reduces them against the table rows
	 * for those same ids only. Structures outside ids can't come back as "removed".
	 */
	public SortedMap getNewRevisions(Collection ids)
	{
		SortedMap cvsRevs = new TreeMap();
		String aKey;
		for (Iterator it = ids.iterator(); it.hasNext();) {
			aKey = (String)it.next();
			cvsRevs.putAll(getNewRevisionsForSingleStructure(aKey));
		}
		SortedMap fileRevs = getFileTableRevisions(ids, false, false);
		return reduceRevisions(cvsRevs,fileRevs);
	}
	
	
	public SortedMap getNewRevisionsForSingleStructure(String structId)
	{
		// The hash is the second and third characters, lower-cased. For example, "1ABC" gives "ab"
		// and the module "<cvsArchivePath>/ab/1abc".
		String aHash = structId.substring(1,3).toLowerCase();
		CVSRoot root = CVSRoot.parse(cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);
		Connection c = null;
		SortedMap cvsRevs = null;
		Client client = null;
		CvsRlogListener myListener = null;
		try {
			File chkDir = new File(localFolder);
			// The scratch folder must exist before the client uses it as its local path.
			if (!chkDir.exists()) chkDir.mkdirs();
			c = new PServerConnection(root);
			c.open();
			client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);	
			myListener = new CvsRlogListener();
			client.getEventManager().addCVSListener(myListener);
			RlogCommand rlc = new RlogCommand();
			rlc.setDefaultBranch(true);
			rlc.setModule(cvsArchivePath + "/" + aHash + "/" + structId.toLowerCase());
			PdbLogger.debug("CVS aHash = " + aHash);
			TimingMessage tm = new TimingMessage("LoadCVS"); 
			client.executeCommand(rlc, options);
			tm.outDone("Booyah!");
			// The raw listener map is returned without reduceRevisions. It is null if the
			// connection or command failed.
			cvsRevs = myListener.getRevisions();
			c.close();
			// Nulling the connection after a successful close keeps the catch block from closing
			// it a second time.
			c = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (debugMe && (cvsRevs != null)) {
			String aKey;
			String aVal;
			for (Iterator it = cvsRevs.keySet().iterator(); it.hasNext();) {
				aKey = (String)it.next();
				aVal = (String)cvsRevs.get(aKey);
				System.out.println(aKey + " : " + aVal);
			}
			return cvsRevs;
		}
		return cvsRevs;
	}
	
	
	public SortedMap getNewRevisionsForSingleLigand(String structId)
	{
		CVSRoot root = CVSRoot.parse(cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);
		Connection c = null;
		SortedMap cvsRevs = null;
		Client client = null;
		CvsRlogListener myListener = null;
		try {
			File chkDir = new File(localFolder);
			if (!chkDir.exists()) chkDir.mkdirs();
			c = new PServerConnection(root);
			c.open();
			client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);	
			myListener = new CvsSupportRlogListener();
			client.getEventManager().addCVSListener(myListener);
			RlogCommand rlc = new RlogCommand();
			rlc.setDefaultBranch(true);
			// Ligand modules sit under one upper-case letter. For example, "hem" gives
			// ".../chem-comp-export-v3/H/HEM". The support listener reads the log in place of the
			// plain rlog listener.
			rlc.setModule(cvsArchivePath + "-support/components/chem-comp-export-v3/" + structId.substring(0,1).toUpperCase() + "/" + structId.toUpperCase());
			System.err.println(rlc.getCVSCommand());
			TimingMessage tm = new TimingMessage("LoadCVS"); 
			client.executeCommand(rlc, options);
			tm.outDone("Booyah!");
			// As with single structures, the revisions come back unreduced, or as null on failure.
			cvsRevs = myListener.getRevisions();
			c.close();
			c = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (debugMe && (cvsRevs != null)) {
			String aKey;
			String aVal;
			for (Iterator it = cvsRevs.keySet().iterator(); it.hasNext();) {
				aKey = (String)it.next();
				aVal = (String)cvsRevs.get(aKey);
				System.out.println(aKey + " : " + aVal);
			}
			return cvsRevs;
		}
		return cvsRevs;
	}
	public SortedMap getAllNewHistoryRevisions() {
		// The table side includes every CVS-loaded row, so any row missing from the history result
		// can be reported as "removed".
		SortedMap fileRevs = getAllFileTableRevisions(false,false);
		
		SortedMap cvsRevs = null;
		CVSRoot root = CVSRoot.parse(cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);
		Connection c = null;
		Client client;
		CvsHistoryListener myListener = new CvsHistoryListener();
		try {
			File chkDir = new File(localFolder);
			if (!chkDir.exists()) chkDir.mkdirs();
			c = new PServerConnection(root);
			c.open();
			client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);	
			client.getEventManager().addCVSListener(myListener);
			HistoryCommand command = new HistoryCommand();
			command.setForAllUsers(true);
			// Asks CVS history for added, modified and removed events from all users, not just the
			// connected one.
			command.setReportEventType("AMR");	
			System.out.println(command.getCVSCommand());
			client.executeCommand(command, options);
			c.close();
			c = null;
			cvsRevs = myListener.getRevisions();
			// The connection is already closed by this point, so the count comes from the
			// listener's stored results.
			System.err.println("cvsRevs size : " + cvsRevs.size());
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return reduceRevisions(cvsRevs,fileRevs);
	}

	public SortedMap getAllNewRevisions() {
		
		// Reads the whole table first, then runs one rlog over the entire archive module. This is
		// the largest single CVS call in the class.
		SortedMap fileRevs = getAllFileTableRevisions(false,false);
		
		CVSRoot root = CVSRoot.parse(cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);
		Connection c = null;
		SortedMap cvsRevs = null;
		Client client = null;
		CvsRlogListener myListener = null;
		try {
			File chkDir = new File(localFolder);
			if (!chkDir.exists()) chkDir.mkdirs();
			c = new PServerConnection(root);
			c.open();
			client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);	
			myListener = new CvsRlogListener();
			client.getEventManager().addCVSListener(myListener);
			RlogCommand rlc = new RlogCommand();
			rlc.setDefaultBranch(true);
			rlc.setModule(cvsArchivePath);
			System.err.println(rlc.getCVSCommand());
			TimingMessage tm = new TimingMessage("LoadCVS");
			PdbLogger.debug("CVS module = " + cvsArchivePath); 
			client.executeCommand(rlc, options);
			tm.outDone("done doing " + cvsArchivePath);
			cvsRevs = myListener.getRevisions();
			c.close();
			c = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (debugMe && (cvsRevs != null)) {
			String aKey;
			String aVal;
			for (Iterator it = cvsRevs.keySet().iterator(); it.hasNext();) {
				aKey = (String)it.next();
				aVal = (String)cvsRevs.get(aKey);
				System.out.println(aKey + " : " + aVal);
			}
			
		}
		return reduceRevisions(cvsRevs,fileRevs);
	}
	/**
	 * Compares one two-character hash directory with the table rows carrying that hash. This is
	 * the unit of work that getNewRevisions() repeats.
	 */
	protected SortedMap getNewRevisions(String hashLetters)
	{
		SortedMap fileRevs = getFileTableRevisions(hashLetters);
		
		CVSRoot root = CVSRoot.parse(cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);
		// Quiet output, maximum compression, no .cvsrc and no history logging keep the many
		// per-hash calls light on the server.
		options.setVeryQuiet(true);
		options.setCompressionLevel(9);
		options.setIgnoreCvsrc(true);
		options.setNoHistoryLogging(true);
		
		Connection c = null;
		SortedMap cvsRevs = null;
		Client client = null;
		CvsRlogListener myListener = null;
		try {
			File chkDir = new File(localFolder);
			if (!chkDir.exists()) chkDir.mkdirs();
			c = new PServerConnection(root);
			c.open();
			client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);	
			myListener = new CvsRlogListener();
			client.getEventManager().addCVSListener(myListener);
			RlogCommand rlc = new RlogCommand();
			rlc.setDefaultBranch(true);
			rlc.setModule(cvsArchivePath + "/" + hashLetters.toLowerCase());
			// Leaving out tags and header text cuts the rlog output down to what the listener
			// reads for revisions.
			rlc.setNoTags(true);
			rlc.setSuppressHeader(true);
			rlc.setRevisionFilter("");
			
			System.err.println(rlc.getCVSCommand());
			TimingMessage tm = new TimingMessage("LoadCVS"); 
			PdbLogger.debug("CVS aHash = " + hashLetters);
			client.executeCommand(rlc, options);
			tm.outDone("Oh yeah!!");
			cvsRevs = myListener.getRevisions();
			c.close();
			c = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (debugMe && (cvsRevs != null)) {
			String aKey;
			String aVal;
			for (Iterator it = cvsRevs.keySet().iterator(); it.hasNext();) {
				aKey = (String)it.next();
				aVal = (String)cvsRevs.get(aKey);
				System.out.println(aKey + " : " + aVal);
			}
			
		}
		return reduceRevisions(cvsRevs,fileRevs);
	}
	
	
	/**
	 * This is the ligand archive, keyed by one upper-case letter. The table rows are looked up by
	 * that hash with loadedFrom = 'LIGAND-FTP'.
	 */
	protected SortedMap getNewSupportRevisions(String hashLetter)
	{
		// A one-character hash makes getFileTableRevisions select the 'LIGAND-FTP' rows, so CVS
		// ligand revisions are compared with FTP-loaded rows.
		SortedMap fileRevs = getFileTableRevisions(hashLetter);
		
		CVSRoot root = CVSRoot.parse(cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);
		options.setVeryQuiet(true);
		options.setCompressionLevel(9);
		options.setIgnoreCvsrc(true);
		options.setNoHistoryLogging(true);
		
		Connection c = null;
		SortedMap cvsRevs = null;
		Client client = null;
		CvsRlogListener myListener = null;
		try {
			File chkDir = new File(localFolder);
			if (!chkDir.exists()) chkDir.mkdirs();
			c = new PServerConnection(root);
			c.open();
			client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);	
			myListener = new CvsSupportRlogListener();
			client.getEventManager().addCVSListener(myListener);
			RlogCommand rlc = new RlogCommand();
			rlc.setDefaultBranch(true);
			// Uses one directory per letter, for example "A", below the same support path that
			// getNewRevisionsForSingleLigand uses.
			rlc.setModule(cvsArchivePath + "-support/components/chem-comp-export-v3/" + hashLetter.toUpperCase());
			rlc.setNoTags(true);
			rlc.setSuppressHeader(true);
			rlc.setRevisionFilter("");
			
			System.err.println(rlc.getCVSCommand());
			TimingMessage tm = new TimingMessage("LoadCVS"); 
			PdbLogger.debug("CVS aHash = " + hashLetter);
			client.executeCommand(rlc, options);
			tm.outDone("Oh yeah!!");
			cvsRevs = myListener.getRevisions();
			c.close();
			c = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (debugMe && (cvsRevs != null)) {
			String aKey;
			String aVal;
			for (Iterator it = cvsRevs.keySet().iterator(); it.hasNext();) {
				aKey = (String)it.next();
				aVal = (String)cvsRevs.get(aKey);
				System.out.println(aKey + " : " + aVal);
			}
			
		}
		return reduceRevisions(cvsRevs,fileRevs);
	}
	
	
	public static void main(String[] args)	{
		

		LoadFiles cvsLoader = new LoadFiles();
		
		// Prints the revisions of the ligand "hem" and then ends the JVM with status 3.
		SortedMap hemRevs = cvsLoader.getNewRevisionsForSingleLigand("hem");

		AbstractFileSetRevisionInfo.printMap(hemRevs, "revs for HEM");
		if (true) System.exit(3);

		SortedSet sids = null;
		try {
			// Four-character names select structure ids, and each one has its stored jpg files
			// loaded again as images.
			sids = QueryLookupValues.lookup("select datablockname from datablock where length(datablockname) = 4");
			for (Iterator it = sids.iterator() ; it.hasNext();) {
				String id = (String)it.next();
				cvsLoader.loadAllImagesFromFilesTable(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (true) System.exit(2);

		
		
		CVSRoot root = CVSRoot.parse(cvsLoader.cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsLoader.cvsRoot);
		// Runs a CVS history query for all users and prints every file with its revision and the
		// total count.
		Connection c = new PServerConnection(root);
		CvsHistoryListener myListener = new CvsHistoryListener();
		try {

			c.open();

			Client client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(cvsLoader.localFolder);	
			client.getEventManager().addCVSListener(myListener);
			HistoryCommand command = new HistoryCommand();
			command.setForAllUsers(true);
			command.setReportEventType("AMR");	
			System.err.println(command.getCVSCommand());
			client.executeCommand(command, options);
			c.close();
			c = null;
			SortedMap cvsRevs = myListener.getRevisions();
			System.err.println("size : " + cvsRevs.size());
			String fn;
			for (Iterator it = cvsRevs.keySet().iterator(); it.hasNext();) {
				fn = (String)it.next();
				System.err.println(fn + " : " + cvsRevs.get(fn));
			}
			System.err.println("size : " + cvsRevs.size());			
			return;
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	public void cleanup() {
		// Empties the scratch folder but keeps the folder itself. If it is missing, clearDir
		// creates it.
		File dirToClear = new File(localFolder);
		clearDir(dirToClear);
	}
	/**
	 * Two-character directory hashes for structures, filled once by the static block.
	 */
	protected static SortedSet hashLetters = null;
	/**
	 * One-character hashes for ligands, filled once by the static block.
	 */
	protected static SortedSet ligandHashLetters = null;
	static {
		generateHashLetters();
		generateLigandHashLetters();
	}
	public static SortedSet getHashLetters() {
		// Returns a copy, so callers can't change the shared static set.
		return new TreeSet(hashLetters);
	}
	public static SortedSet getLigandHashLetters() {
		return new TreeSet(ligandHashLetters);
	}
	/**
	 * Builds 36 strings: "0" to "9", then "A" to "Z". The letters are upper case to match the
	 * ligand directories and the hashes stored by loadaFile.
	 */
	protected static void generateLigandHashLetters() {
		ligandHashLetters = new TreeSet();
		int i = '0';
		char[] aHashChars = new char[1];
		for (i = '0'; i <= '9'; i++) {
			aHashChars[0] = (char)i;
			ligandHashLetters.add(new String(aHashChars));
		}
		for (i = 'A'; i <= 'Z'; i++) {
			aHashChars[0] = (char)i;
			ligandHashLetters.add(new String(aHashChars));
		}
	}
	/**
	 * Builds every pair from the alphabet 0-9 and a-z, which is 36 x 36 = 1296 strings, from "00",
	 * "01" ... "0z" to "zz". They are lower case because module paths are lower case.
	 */
	protected static void generateHashLetters() {
		hashLetters = new TreeSet();
		int i = '0';
		int j = '0';
		char[] aHashChars = new char[2];
		for (i = '0'; i <= '9'; i++) {
			aHashChars[0] = (char)i;
			for (j = '0'; j <= '9'; j++) {
				aHashChars[1] = (char)j;
				hashLetters.add(new String(aHashChars));
			}
			for (j = 'a'; j <= 'z'; j++) {
				aHashChars[1] = (char)j;
				hashLetters.add(new String(aHashChars));
			}
		}
		for (i = 'a'; i <= 'z'; i++) {
			aHashChars[0] = (char)i;
			for (j = '0'; j <= '9'; j++) {
				aHashChars[1] = (char)j;
				hashLetters.add(new String(aHashChars));
			}
			for (j = 'a'; j <= 'z'; j++) {
				aHashChars[1] = (char)j;
				hashLetters.add(new String(aHashChars));
			}
		}
		
	}
	/**
	 * Works out which revision entries need reloading. A structure id is the first four characters
	 * of a key, for example "1abc/1abc.cif" gives "1abc". Keys in cvsRevs are expected in lower
	 * case (the ligand archive's in upper case) and keys in fileRevs in upper case, so each lookup
	 * re-cases the first four characters.
	 * Neither map may be null, because both are iterated or looked up here.
	 */
	protected SortedMap reduceRevisions(SortedMap cvsRevs, SortedMap fileRevs) {
		SortedMap ans = new TreeMap();
		SortedSet cvsRevChangedSet = new TreeSet();
		SortedSet cvsRemovedSet = new TreeSet();
		// Case-insensitive ordering lets lower-case ids from CVS match the ids that the second
		// pass lower-cases from table keys.
		SortedSet inCvsSet = new TreeSet(String.CASE_INSENSITIVE_ORDER);
		String fileName;
		String cvsRev;
		String fileRev;
		String structId;
		for (Iterator cvsIt = cvsRevs.keySet().iterator(); cvsIt.hasNext();) {
			fileName = (String)cvsIt.next();
			structId = fileName.substring(0,4);
			inCvsSet.add(structId);
			cvsRev = (String)cvsRevs.get(fileName);
			// The table key is rebuilt with an upper-case id. For example, the CVS key
			// "1abc/1abc.cif" looks up "1ABC/1abc.cif".
			fileRev = (String)fileRevs.get(structId.toUpperCase() + fileName.substring(4));
			System.out.println(fileName + " - cvs: " + cvsRev + " file: " + fileRev);
			// Either a missing row or a different revision marks the whole structure as changed,
			// not just this file.
			if (fileRev == null) { // we have files for a new structure and the cvs files are out of date.  Reload the data.
				cvsRevChangedSet.add(structId);
			} else if (!((cvsRev).equalsIgnoreCase(fileRev))){
				cvsRevChangedSet.add(structId);
			}
		}
		for (Iterator fileIt = fileRevs.keySet().iterator(); fileIt.hasNext();) {
			fileName = (String)fileIt.next();
			// The reverse mapping: "1ABC/1abc.cif" looks up "1abc/1abc.cif".
			cvsRev = (String)cvsRevs.get(fileName.substring(0,4).toLowerCase() + fileName.substring(4));
			if (cvsRev == null) cvsRev = (String)cvsRevs.get(fileName); // a ligand, upper case in both
			fileRev = (String)fileRevs.get(fileName);
			if (cvsRev == null) {				
				System.out.println(fileName + " was removed from cvs: " + fileRev);
				structId = fileName.substring(0,4).toLowerCase();
				if (inCvsSet.contains(structId)) { // this is a bogus "removed"  That is, a case where a file has been renamed in cvs.  (eg: 1abc.cif to 1abc-obsolete.cif)
					cvsRevChangedSet.add(structId);
				} else {
					// The marker key uses the lower-case id, for example "1abc/1abc.cif" ->
					// "removed". This is the value getStructureIdsToRemove looks for.
					ans.put(structId + fileName.substring(4),"removed");
					cvsRemovedSet.add(fileName.substring(0,4).toLowerCase());
				}
			}
		}
		// Emits every CVS entry of a changed structure. For example, with CVS cif 1.2 and xml 1.1
		// against table cif 1.1 and xml 1.1, both files are returned, so the structure reloads as
		// a whole.
		for (Iterator cvsIt = cvsRevs.keySet().iterator(); cvsIt.hasNext();) {
			fileName = (String)cvsIt.next();
			structId = fileName.substring(0,4);
			cvsRev = (String)cvsRevs.get(fileName);
			if (cvsRevChangedSet.contains(structId)) {
				ans.put(fileName,cvsRev);
			}
		}
		return ans;
	}
	
	
	/**
	 * Empties the directory but keeps it.
	 */
	public void clearDir(File aDir) {
		clearDir(aDir,false);
	}
	/**
	 * Deletes plain files and whole subdirectories, depth first. The given directory itself is
	 * removed only when nukeMeToo is true. A missing directory is created and the method returns
	 * at once.
	 */
	public static void clearDir(File aDir, boolean nukeMeToo) { // wipe out all of the files in this directory and recursively down
        if (!aDir.exists()) {
            aDir.mkdirs();
            return;
        }
        File[] files = aDir.listFiles();
        for (int i=0; i < files.length; i++) {       	
        	if (files[i].isDirectory()) {
        		clearDir(files[i],true);
        	} else {
        		files[i].delete();
        	}
        }
        if (nukeMeToo) { // get rid of this directory
        	System.out.println("Deleting dir: " + aDir.getName());
        	aDir.delete();
        }
	}
	
	public void cleanupCheckoutDir(String structId) {
		// Builds the same folder layout a checkout produces,
		// "<localFolder>/<archive>/<hash>/<id>", using structId exactly as given.
		File dirToClear = new File(localFolder + File.separator +  cvsArchivePath + File.separator + structId.substring(1,3) + File.separator + structId);
		clearDir(dirToClear,true);
		
	}
	
	public SortedMap downloadAndLoadFilesForStructure(String structId, String threadId)
	{
		// Non-master sites, and sites flagged "isPdbInaBox", copy the rows from the master and
		// rebuild the images from them. They return null rather than a map. An absent
		// isWorldMasterSite counts as master here.
		if ("true".equalsIgnoreCase(PdbProperties.get("isPdbInaBox")) || ("false".equalsIgnoreCase(PdbProperties.get("isWorldMasterSite")))) {		
			DataLoaderUtil.replicateRowsFromMaster(this.getClass(),"files","struct_id",structId,this.loadResultList,true);
			loadAllImagesFromFilesTable(structId);
			return null;
		}
		SortedMap ans = new TreeMap();
		InputStream is = null;

		try {
			ArrayList<FTPFile> downloadedFileInfo = new ArrayList<FTPFile>();
			// Fills downloadedFileInfo with the FTP entries whose files were written into the
			// returned folder. Their names are used to open each local file.
			File localFilesDir = FileSetFtpRevisionInfo.grabStructureDir(structId, threadId, downloadedFileInfo);
			File fileToLoad = null;
			String aFileName = null;
			
			Iterator<FTPFile> iter = downloadedFileInfo.iterator();
			while (iter.hasNext()) {	
				try {
					FTPFile aFileInfo = iter.next();
					aFileName = aFileInfo.getName();
					fileToLoad = new File(localFilesDir.getCanonicalPath() + File.separator + aFileName);
					
					is = getaStream(fileToLoad);
					String fn = aFileName.toLowerCase();
					
					// ".gz" is stripped only for the image-extension check. loadaFile gets the
					// original name and strips it on its own.
					if (fn.endsWith(".gz")) fn = fn.substring(0, fn.length()-3);
				
					// put image in default bucket
					if (fn.endsWith(".gif") || fn.endsWith(".jpg")) {
						// loadAnImage reads the stream to its end and closes it, so a new stream
						// is opened for loadaFile.
						loadAnImage(fn, is);
						is = getaStream(fileToLoad);
					}
					
					// The FTP timestamp becomes the source date. The source is recorded as "CVS",
					// so perStructureUnloadCvsFiles also clears these rows.
					loadaFile(structId,aFileInfo.getName(),"CVS", aFileInfo.getTimestamp(), is);
					is = null;
					// A file is added once loadaFile returns, even if loadaFile returned false.
					ans.put(aFileName,fileToLoad);
				} catch (Exception e) {
					e.printStackTrace();
					if (is != null) is.close(); // rollback is already done.
				}
				is = null;
			}
		} catch (Exception e) {
				e.printStackTrace();			
		}
			
		return ans;
	}

	
	/**
	 * ".gz" files are decompressed as they are read. If opening fails for any reason, null is
	 * returned.
	 */
	protected InputStream getaStream(File f) {
		InputStream is = null;
		
		try {
			if (f.getName().toLowerCase().endsWith(".gz")) {
				is = new BufferedInputStream(new GZIPInputStream(new FileInputStream(f)));
			} else {
				is = new BufferedInputStream(new FileInputStream(f));
			}
		} catch (Throwable t) {
		t.printStackTrace();
		}
		return is;
	}
	
	
	public SortedMap checkoutAndLoadFilesForStructure(String structId,SortedMap revisionMap)
	{
		// Same replication shortcut as downloadAndLoadFilesForStructure.
		if ("true".equalsIgnoreCase(PdbProperties.get("isPdbInaBox")) || ("false".equalsIgnoreCase(PdbProperties.get("isWorldMasterSite")))) {
			DataLoaderUtil.replicateRowsFromMaster(this.getClass(),"files","struct_id",structId,this.loadResultList,true);
			loadAllImagesFromFilesTable(structId);
			return null;
		}
		SortedMap ans = new TreeMap();
		CVSRoot root = CVSRoot.parse(cvsRoot);
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);
		Connection c = new PServerConnection(root);
		String aHash = structId.substring(1,3).toLowerCase();		
		InputStream is = null;
		Calendar cal = null;
		String revision = null;
		try {
			File chkDir = new File(localFolder);
			// The checkout writes into "<localFolder>/<archive>/<hash>/<id>", which is where the
			// files are listed from afterwards.
			File localFilesDir = new File(localFolder + File.separator +  cvsArchivePath + File.separator + aHash+ File.separator + structId.toLowerCase());
			if (!localFilesDir.exists()) localFilesDir.mkdirs();
			c.open();
			Client client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);	
			CvsCheckoutListener checkoutListener = new CvsCheckoutListener();
			client.getEventManager().addCVSListener(checkoutListener);
			CheckoutCommand command = new CheckoutCommand();
			command.setModule(cvsArchivePath + "/" + aHash + "/" + structId.toLowerCase() + "/");
			command.setResetStickyOnes(true);
			command.setBuilder(null);
			command.setRecursive(true);
			command.setPruneDirectories(false);
			// retry the checkout up to 5 times
			int retries = 0;
			boolean cvsExecute = true;
			do {
				try {
					client.executeCommand(command, options);
					cvsExecute = true;
				}
				catch (Exception cvsException) {
					retries++;
					cvsExecute = false;
				}
			} while (!cvsExecute && retries < 5);
			c.close();
			c = null;
			File[] files = localFilesDir.listFiles();
			String aFileName = null;
			for (int i=0; i < files.length; i++) {
				try {
					aFileName = files[i].getName();
					// Only plain files are loaded. Names starting with "." are skipped, which
					// covers CVS backup files such as ".#name".
					if (files[i].isFile() && !aFileName.startsWith(".")) { // skip hidden and .# files
						cal = Calendar.getInstance();
						// The local modification time of the checked-out file becomes the source
						// date.
						cal.setTime(new Date(files[i].lastModified()));
						// Keys use the lower-case id, the form that reduceRevisions returns, for
						// example "1abc/1abc.cif". A missing entry is only logged, and the file is
						// stored with a null revision.
						revision = (String)revisionMap.get(structId.toLowerCase() + "/" + aFileName);
						if (revision == null) {
							System.err.println("null revision in checkoutAndLoadFilesForStructure for structId: " + structId);
						}
						is = new BufferedInputStream(new FileInputStream(files[i]));
						// put into default images bucket... (but do not do this for other types of files)
						if (aFileName.endsWith(".gif") || aFileName.endsWith(".jpg")) {
							loadAnImage(aFileName, is);
							is = new BufferedInputStream(new FileInputStream(files[i]));
						}
						loadaFile(structId,aFileName,"CVS",cal, is,revision);
						is = null;
						ans.put(aFileName,files[i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The exception is caught for this file only, so the remaining files are still
					// loaded.
					if (is != null) is.close(); // rollback is already done.
				}
				is = null;
			}
			
		} catch (Exception e) {
				e.printStackTrace();
				if (c != null) {
					try {
						c.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
		}
		return ans;
	}
	
	/**
	 * Only the first four characters of the argument are used, as the id. Only jpg rows loaded
	 * from 'CVS' are read back and stored as images.
	 */
	protected void loadAllImagesFromFilesTable(String fileName) {
		try {
			SortedSet imgNames = QueryLookupValues.lookup("select file_name from files where struct_id = '" + fileName.substring(0,4) + "' and loaded_from = 'CVS' and file_type = 'jpg'");
			for (Iterator it = imgNames.iterator(); it.hasNext();) {
				String aFileName = (String)it.next();
				loadAnImageFromFilesTable(aFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void loadAnImageFromFilesTable(String fileName) {
		InputStream is = null;
		File f = null;
		try {
			// Gets a local copy of the stored file by id and name. loadAnImage then reads it and
			// closes the stream.
			f = StructureLoader.getFileFromStructureLoader(fileName.substring(0,4),fileName);
			is = new FileInputStream(f);
			loadAnImage(fileName, is);
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	
	
	/**
	 * Takes ownership of the stream and closes it. Images of 250 bytes or less are not stored.
	 */
	protected void loadAnImage(String aFileName, InputStream is) {
		// load the image into the images table.		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(50000);
		byte[] buf = new byte[4096];
		int len = 0;
		byte[] pic = (byte[])null;
		try {
			// The whole image is buffered in memory before any database work starts.
			while( ( len = is.read( buf ) ) >= 0 ) {
				baos.write( buf, 0, len );
			}
			is.close(); is = null;
			pic = baos.toByteArray();
			baos.close(); baos = null;			
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		String structId = aFileName.substring(0,4);
		int pos = aFileName.lastIndexOf('-');
		// The size is the text between the last '-' and the last four characters. For example,
		// "1abc-250.jpg" gives "250".
		String imageSize = aFileName.substring(pos+1,aFileName.length()-4);
		String imageType = "asr";
		String dataFormat = null;
		// A '-' after the fourth character, with a character other than 'b' before it, selects
		// "bir" and takes that character as the data format. For example, "1abc.a-500.jpg" gives
		// "bir", format "a", size "500". Otherwise the type is "asr".
		if ((pos > 4) && (aFileName.charAt(pos-1) != 'b')) {
			imageType = "bir"; 
			dataFormat = aFileName.substring(pos-1,pos);
		}
		StatelessSession sess = null;
		Transaction tx = null;		
		Images img = null;		
		try {
			if ((pic != null) && (pic.length > 250)) {				
				// A stateless session inserts the row directly, with no persistence context.
				sess = HibernateUtils.getStatelessSession();
				tx = sess.beginTransaction();
				
				img = new Images();
				img.setImageBytes(new Integer(pic.length));
				img.setImage(pic);
				img.setImageSize(new Integer(imageSize));
				img.setImageTypeId(imageType);
				img.setStructId(structId.toUpperCase());
				if (dataFormat != null) {
					img.setDataFormat(dataFormat);
				}
				sess.insert(img);
				tx.commit();
				sess.close();
			}
			sess = null;
			tx = null;
		} catch (HibernateException e) {
			if (tx != null) tx.rollback();
			HibernateUtils.HandleHibernateException(sess,e);
		}		
	}
	
	
	/**
	 * Streams the file through MD5 in 1000-byte blocks and encodes the digest with
	 * FTPUtils.md5encode. Returns null if the file can't be read.
	 */
	public static String getMd5(String filename) {
		
		String theMd5 = null;
		byte[] buf = new byte[1000];
		int totlen = 0;
		int len = 0;
		MessageDigest algorithm = null;
		InputStream fis = null;
		try {				
			fis = new BufferedInputStream(new FileInputStream(filename));
			algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();			
			while( ( len = fis.read( buf ) ) >= 0 ) {
				totlen += len;
				algorithm.update(buf, 0, len);
			}
			fis.close(); fis = null;
			theMd5 = FTPUtils.md5encode(algorithm.digest());// a "clean" md5 should match.
			
		} catch (Exception e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			
		}
		return theMd5;
	}
	

	/**
	 * Takes the name, source and date from the getter. Returns false when opening or loading
	 * throws, and otherwise returns the inner loadaFile result.
	 */
	public static boolean loadaFile(String structureId, StreamGetter aStreamGetter) {
		
		boolean ans = true;
		InputStream bis = null;		
		try {
			bis = new BufferedInputStream(aStreamGetter.getStream());
			if (bis != null) {
				ans = loadaFile(structureId,aStreamGetter.getStreamName(), aStreamGetter.getSourceUrlOrName(), aStreamGetter.getSourceUrlDate(),bis);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ans = false;
			if (bis != null) {
				try {
	                bis.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
		}
		return ans;
	}
	
	public static boolean loadaFile(String structureId, String fn, String loadedFrom, Calendar sud, InputStream bis) {
		// Stores a null revision.
		return loadaFile(structureId,fn,loadedFrom,sud,bis,null);
		
	}

	/**
	 * Takes ownership of bis and closes it. Returns false after a rollback if digesting,
	 * compressing or saving fails.
	 */
	public static boolean loadaFile(String structureId, String fn, String loadedFrom, Calendar sud, InputStream bis, String revision) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(500000);
			MessageDigest algorithm = null;
			OutputStream bos = null;
			
			String ft = null;
			int pos;
			String fnForFileType = fn;
			
			if (fnForFileType.toLowerCase().endsWith(".gz")) {
				fnForFileType = fnForFileType.substring(0, fnForFileType.length()-3);
			}
			
			
			pos = fnForFileType.lastIndexOf('.');
			// The file type is the lower-cased text after the last dot, for example "1abc.cif"
			// gives "cif". With no dot, the whole name is used.
			ft = fnForFileType.substring(pos + 1).toLowerCase();
			// for pdb treat the structure factor file as a generic "sf" type.
			if (fnForFileType.endsWith("sf.ent") && (fnForFileType.startsWith("r")) && (fnForFileType.trim().length() == 11)) ft = "sf";
			else if (fnForFileType.endsWith(".ent")) ft = "pdb";

			Files f = new Files();
			
			f.setStructId(structureId.toUpperCase());
			// Ids longer than three characters hash on their second and third characters, for
			// example "1abc" -> "AB". Shorter ligand ids use their first character, for example
			// "hem" -> "H", matching the one-character hashes.
			if (structureId.length()>3) {
				f.setHash(structureId.substring(1,3).toUpperCase());
			} else {
				f.setHash(structureId.substring(0,1).toUpperCase());			
			}			
			f.setCompressionType("gz");
			// The stored name never ends in ".gz", because the content is always recompressed here
			// and marked "gz".
			f.setFileName(fnForFileType);
			f.setLoadDate(Calendar.getInstance());
			f.setLoadedFrom(loadedFrom);
			f.setRevision(revision);
			// With no source date given, the source date is the load time.
			if (sud == null) f.setLoadedFromDate(f.getLoadDate());
			else f.setLoadedFromDate(sud);

		
			f.setFileType(ft);
			
			byte[] buf = new byte[1000];
			int totlen = 0;
			int len = 0;
			
			Session sess = null;
			boolean ans = true;
			Transaction tx = null;
			try {
				bos = new GZIPOutputStream(baos);
				algorithm = MessageDigest.getInstance("MD5");
				algorithm.reset();			
				while( ( len = bis.read( buf ) ) >= 0 ) {
					totlen += len;
					bos.write( buf, 0, len );
					// The digest and fileSize cover the uncompressed bytes. compressedSize is the
					// gzipped length.
					algorithm.update(buf, 0, len);
				}
				bis.close(); bis = null;
				// The gzip stream must be closed before its bytes are read, or the trailer would
				// be missing from the stored blob.
				bos.flush();
				bos.close(); bos = null;
				
				f.setFileBytes(Hibernate.createBlob(baos.toByteArray()));
				f.setMd5digest(FTPUtils.md5encode(algorithm.digest()));
				f.setFileSize(new Integer(totlen));
				f.setCompressedSize(new Integer(baos.size()));
				sess = HibernateUtils.getSession();
				tx = sess.beginTransaction();
				sess.save(f);
				tx.commit();
				sess.close();
			} catch (Exception e) {
				ans = false;
				if (bis != null) {
		            try {
		                bis.close();
					} catch (IOException e1) {
						PdbLogger.ignoringError(e1);
					}
				}
				if (bos != null) {
		            try {
		                bos.close();
					} catch (IOException e1) {
						PdbLogger.ignoringError(e1);
					}
				}

				if (tx != null) tx.rollback();
				HibernateUtils.HandleHibernateException(sess,e);
			}
		return ans;
	}
	
	
	public static String readMd5(String filename) {
		String ans = null;
		BufferedReader r = null;
		
		try {
			// Reads the first line of the companion "<filename>.md5" file, trimmed. It is null if
			// the file is missing or empty.
			r = new BufferedReader(new FileReader(filename + ".md5"));
			ans = r.readLine();
			if (ans != null) ans = ans.trim();
			r.close(); r = null;
		} catch (Exception e) {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			e.printStackTrace();
		}
		return ans;
	}
	

	public static void writeMd5(String filename) {
		// Writes the digest with no trailing newline into "<filename>.md5", the file readMd5
		// reads. Nothing is written if the digest is null.
		String theMd5 = getMd5(filename);
		Writer w = null;
		
		try {
			if (theMd5 != null) {
				w = new FileWriter(filename + ".md5");
				w.write(theMd5);
				w.flush(); w.close(); w = null;
			} 
		} catch (IOException e) {
			if (w != null) {
				try {
					w.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			e.printStackTrace();
		}
	}
	
	/*
	 * Loads the contents of a StringBuffer as a gzipped file record.
	 */
	public static boolean loadaFile(String structureId, String fn, String ft, String loadedFrom, Calendar sud, StringBuffer sb) {
	
		String fnForFileType = fn;
		if (fnForFileType.toLowerCase().endsWith(".gz")) {
			fnForFileType = fnForFileType.substring(0, fnForFileType.length()-3);
		}
		
				MessageDigest algorithm = null;
				// The bytes come from the platform default charset, so the stored size and digest
				// depend on that charset.
				byte[] buf = sb.toString().getBytes();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length + 100);
				int totlen = 0;			
				OutputStream bos = null;
				boolean ans = true;
				Session sess = null;
				Integer aFileId = null;
				Transaction tx = null;
				Files f = new Files();			
				f.setStructId(structureId.toUpperCase());
				// The hash always uses the second and third characters, so the id needs at least
				// three characters. Unlike the stream version, no revision is set.
				f.setHash(structureId.substring(1,3).toUpperCase());			
				f.setCompressionType("gz");
				f.setFileName(fnForFileType);
				f.setLoadDate(Calendar.getInstance());
				f.setLoadedFrom(loadedFrom);
				if (sud == null) f.setLoadedFromDate(f.getLoadDate());
				else f.setLoadedFromDate(sud);

			
				// The file type is taken as given, not derived from the name.
				f.setFileType(ft);
	
				try {
					bos = new GZIPOutputStream(baos);
					sess = HibernateUtils.getSession();
					algorithm = MessageDigest.getInstance("MD5");
					algorithm.reset();			
					totlen = buf.length;				
					bos.write( buf, 0, totlen);
					// The digest covers the uncompressed bytes, the same as in the stream version
					// of loadaFile.
					algorithm.update(buf);
					
					bos.flush();
					bos.close(); bos = null;
							
					f.setFileBytes(Hibernate.createBlob(baos.toByteArray()));
					f.setMd5digest(FTPUtils.md5encode(algorithm.digest()));
					f.setFileSize(new Integer(totlen));
					f.setCompressedSize(new Integer(baos.size()));
					tx = sess.beginTransaction();
					sess.save(f);
					tx.commit();
					sess.close();
				} catch (Exception e) {
					if (tx != null) tx.rollback();
					HibernateUtils.HandleHibernateException(sess,e);
					ans = false;
					if (bos != null) {
			            try {
			                bos.close();
						} catch (IOException e1) {
							PdbLogger.ignoringError(e1);
						}
					}
				}
		
		return ans;
	}
}
