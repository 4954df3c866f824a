/*
 * Fills two kinds of mapping data after a database load. For each of five source types, parseIDs
 * reads the mia_pdb_to_source keys already stored. It then queries structure references of that
 * type and saves only the entity and structure pairs not yet present. When new files have arrived,
 * setUp opens the shared session and loadAccessionIndex turns the downloaded accession index into
 * rows of swissprot_acc_list; tearDown then closes the session. The remaining methods back up,
 * restore, clear or replicate that table.
 */
package org.obnomex.util.load.loaders;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.derived.MiaPdbToSource;
import org.obnomex.derived.MiaPdbToSourcePK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;

public class LoadSwiss extends AbstractLoader implements Replicable, PostLoader, Recoverable {
	
	/**
	 * Does nothing.
	 */
	public void loadMissing(List loadResultList) {}

	/**
	 * Returns false if any entry in the list has errors, including entries added before this call.
	 */
	public boolean replicateFromMaster(List loadResultList) {
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(),"swissprot_acc_list",loadResultList));
		return !DataLoaderUtil.hasErrors(loadResultList);
	}
	
	/**
	 * Runs a load restricted to one structure id.
	 */
	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadSwiss me = new LoadSwiss();
		me.runLoad(ids);
	}
	
	/**
	 * The resource name "acindex" is the key that loadAccessionIndex later passes to getResource
	 * to read the file.
	 */
	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		answer.add(new RequiredFtpExternalResource(getClass(), "acindex", "ftp.expasy.org", "anonymous", "loader@mail.example", "/databases/uniprot/current_release/knowledgebase/complete/docs/acindex.txt", "acindex.txt", false));
		return answer;
	}

	/**
	 * The list is kept in the field so that parseIDs and loadAccessionIndex can record their
	 * results in it. The ID mappings are refreshed on every call, but the accession table is
	 * rebuilt only when anyNewFiles reports new input.
	 */
	public synchronized void postDatabaseLoad(List loadResultList) {
		this.loadResultList=loadResultList;
		parseIDs("SP_ID","SWS");
		parseIDs("SP_ID","SWSALL");
		parseIDs("PIR_ID","PIR");
		parseIDs("EMBL_INIT","EMBL");
		parseIDs("GB","GB");
		if (this.anyNewFiles()) {
			try {
				setUp();
				loadAccessionIndex();
			}
			finally {
				tearDown();
			}
		}
	}

	/**
	 * Depends on the sess field set by setUp, so it must run between setUp and tearDown.
	 */
	private void loadAccessionIndex(){
		FileWriter fw = null;
		LineNumberReader lnr = null;
		PreparedStatement ps = null;
		try {
			int count = 0;
			Connection conn = sess.connection();
			ps = conn.prepareStatement("INSERT INTO swissprot_acc_list(SWISSPROT_ACC_REF_ID , SP_ACCESSION , DB_CODE) VALUES (?,?,?)");
			lnr = new LineNumberReader(new InputStreamReader(getResource("acindex").getStream()));
			fw = new FileWriter("newacindex.txt");
			boolean dataStart = false;
			String line;
			while ( (line = lnr.readLine()) != null){
				// Skips every line up to and including the first one ending in three underscores,
				// which marks where data begins.
				if (!line.endsWith("___") && !dataStart) continue;
				if (line.endsWith("___")){
					//we'll get to here only the first time, after that everything will get parsed below
					dataStart = true;
					continue;
				}
				// Runs of spaces become one colon, so "ENTRY1   P12345" becomes "ENTRY1:P12345"
				// and splits into two fields; lines that split into any other count are skipped.
				line = line.replaceAll(" +",":");
				String[] s = line.split(":");
				if (s.length == 2){
					if (s[1].indexOf(',') > 0){
						//entity-to-mulitple accessions
						String accs = s[1];
						// This replaces s with the first field followed by the comma-separated items
						// of the second field. The first field is then paired with each accession,
						// e.g. "A:B,C,D" writes "A,B", "A,C" and "A,D".
						s = (s[0] + "," + accs).split(",");
						// Index 0 holds the entity itself, so it is not written as a pair.
						for (int i=0 ; i < s.length ; i++){
							if (i != 0){
								// in this case, the first record in "s" is the entity ("a" in the "a:b" mapping).
								//this needs to get mapped to each subsequent one (which are the "b"'s)
								fw.write(s[0].trim().toUpperCase() + "," + s[i].trim().toUpperCase() + "\n");
							}
						}
					}
					else{
						//will be an entity-to-single accession-entity
						fw.write(s[0].trim().toUpperCase() + "," + s[1].trim().toUpperCase() + "\n");
					}		
				}
			}
			fw.close();
			lnr.close();
			// The second pass reads back the "entity,accession" pairs written above; count starts
			// at 1 and becomes the row id.
			lnr = new LineNumberReader(new FileReader("newacindex.txt"));
			while ((line = lnr.readLine()) != null){
				count++;
				String s[] = line.split(",");
				ps.setInt(1, count);
				ps.setString(2, s[0].trim().toUpperCase());
				ps.setString(3, s[1].trim().toUpperCase());
				ps.addBatch();
				// Sends and commits every 5000 rows to bound batch size; with 12,345 lines,
				// commits happen at 5000 and 10000, and the last 2345 go in the final batch below.
				if (count % 5000 == 0) {
					ps.executeBatch();
					conn.commit();
					System.out.println("Loaded: " + count + " rows into swissprot_acc_list");
					ps.clearBatch();
				}
			}
			ps.executeBatch();
			conn.commit();
			System.out.println("Loaded: " + count + " rows into swissprot_acc_list");
			ps.clearBatch();
			lnr.close();
			// Cleared so the catch block does not try to close readers and writers that are
			// already closed.
			fw = null;
			lnr = null;
			ps.close();
			ps = null;
		}
		catch (Exception e){
			// Records the failure in the result list instead of throwing, then closes whatever is
			// still open.
			new LoadResultHelper(this.getClass(),loadResultList,"postLoad").failed(e,"Unable to load swissprot_acc_list");
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e1) {PdbLogger.ignoringError(e1);}
			if (lnr != null)
				try {
					lnr.close();
				} catch (IOException e1) {PdbLogger.ignoringError(e1);}
			if (ps != null)
				try {
					ps.close();
				} catch (SQLException e2) {PdbLogger.ignoringError(e2);}
		}
	}
	
	/**
	 * Its session is local and separate from the sess field.
	 */
	private void parseIDs(String miaIdType, String structRefType) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"postLoad");
		Session sess = null;
		TreeSet haveThese = new TreeSet();
		try{
			sess = HibernateUtils.getSession();
			//first, get the ones we already have in mia_pdb_to_source
			List lst = sess.createQuery("select m1.id from org.obnomex.derived.MiaPdbToSource as m1").list();
			ListIterator structs = lst.listIterator();
			while (structs.hasNext()){
				MiaPdbToSourcePK pk = (MiaPdbToSourcePK)structs.next();
				String sId = pk.getStructId();
				String sType = pk.getSourceType();
				String eId = pk.getEntityId();
				//this can be called by either "SWS" or "SP_ID", so that's why we check both
				if (sType.equalsIgnoreCase(structRefType) || (sType.equalsIgnoreCase(miaIdType))){
					String c = eId + "***" + sId;
					haveThese.add(c);
				}
			}
			// For SP_ID the accession comes from the sequence reference; other types use the
			// reference's db_code.
			if (miaIdType.equalsIgnoreCase("SP_ID"))
				lst = sess.createQuery("select db.datablockName, srs.pdbx_db_accession, sr.entity_id from org.obnomex.ormapping.Datablock as db inner join db.struct_refs as sr inner join db.struct_ref_seqs as srs where sr.db_name = '" + structRefType + "'").list();
			else
				lst = sess.createQuery("select db.datablockName, sr.db_code, sr.entity_id from org.obnomex.ormapping.Datablock as db inner join db.struct_refs as sr where sr.db_name = '" + structRefType + "'").list();
			ListIterator rowIt = lst.listIterator();
			HashMap newOnes = new HashMap();
			while (rowIt.hasNext()){
				Object[] row = (Object[])rowIt.next();
				// Rows without a structure or id are dropped. A null entity becomes an empty
				// string, giving keys such as "***1ABC".
				if (row[0] == null || row[1] == null) continue;
				String structId = row[0].toString();
				String spId = row[1].toString();
				String eId = "";
				if (row[2] != null)
					eId = row[2].toString();
				String combined = eId + "***" + structId;
				if (haveThese.contains(combined)) continue;
				String retVal = eId + "***" + spId;
				// Keyed by entity and structure id, so only the last new row seen for each entity
				// is saved.
				newOnes.put(combined, retVal);
			}
			// One timestamp is shared by every row saved in this call.
			Date date = Calendar.getInstance().getTime();
			Iterator it = newOnes.keySet().iterator();
			int num = 0;
			String forDebugging = "";
			while (it.hasNext()){
				num++;
				String entityId ="";
				String sourceId = "";
				String key = (String)it.next();
				// For key "1***1ABC" and value "1***P12345", this gives structure "1ABC", entity
				// "1" and source "P12345".
				String structId = key.substring(key.indexOf("***")+3);
				String entityAndSource = newOnes.get(key).toString();
				entityId = entityAndSource.substring(0,entityAndSource.indexOf("***"));
				sourceId = entityAndSource.substring(entityAndSource.indexOf("***")+3,entityAndSource.length());
				forDebugging = "*** structid = " + structId + ". entity_id = " + entityId + ", sourceid = " + sourceId + ", idtype = " + miaIdType + "***";
				MiaPdbToSourcePK mptspk = null;
				MiaPdbToSource mpts = null;
				mptspk = new MiaPdbToSourcePK();
				mptspk.setEntityId(entityId);
				mptspk.setStructId(structId);
				// The stored type is miaIdType, so both SWS and SWSALL rows are saved as SP_ID.
				mptspk.setSourceType(miaIdType);
				mpts = new MiaPdbToSource();
				mpts.setComp_id(mptspk);
				mpts.setSourceId(sourceId);
				mpts.setUpdateDate(date);
				sess.save(mpts);
			}
			// Changes are flushed before the connection is committed; a failure hands the session
			// to HandleHibernateException.
			sess.flush();
			sess.connection().commit();
			sess.close();
			lrh.successful("Processed " + num + " IDs for " + miaIdType);
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e,"Unable to load " + miaIdType);
		}
	}

	/**
	 * Opened by setUp and used by loadAccessionIndex. The connection field doubles as the flag
	 * that tells tearDown there is something to close.
	 */
	protected Session sess = null;
	protected Connection connection = null;

	protected void setUp() {
		sess=HibernateUtils.getTestSession();
		if (connection==null) {
			try {
				connection = sess.connection();
			} catch (HibernateException e) {
				e.printStackTrace();
				throw new RuntimeException("Failed to get connection to database - ",e);
			}
		}
	}
	
	protected void tearDown() {
		if (connection!=null) {
			try {
				sess.close();
				sess=null;
				connection=null;
			} catch (HibernateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Its result is recorded under the "preLoad" label.
	 */
	public void postDatabaseUnload(List loadResultList) {
		// cleared only when postDatabaseLoad reloads it
		if (this.anyNewFiles()) loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),"swissprot_acc_list","preLoad"));
	}

	/**
	 * backedUp ends up true only if the table backup succeeds.
	 */
	public void backupTables() {
		backedUp=true;
		backedUp = backedUp && DataLoaderUtil.backupTable("swissprot_acc_list");
	}

	/**
	 * The table is cleared first, and a restore is attempted only if clearing added no errors.
	 * When there are no new files nothing is cleared, but the restore still runs.
	 */
	public void restoreTables() {
		List loadResultList = new ArrayList();
		postDatabaseUnload(loadResultList);
		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered=true;
			recovered = recovered && DataLoaderUtil.restoreTable("swissprot_acc_list");
		}
	}

	/**
	 * Removes the backup of swissprot_acc_list.
	 */
	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile("swissprot_acc_list");
	}
}
