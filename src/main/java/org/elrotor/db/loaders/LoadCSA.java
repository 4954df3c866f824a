package org.elrotor.db.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.CatalyticResidue;
import org.obnomex.derived.CatalyticResiduePK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;

/**
 * The LoadCSA class.
 * Loads the Catalytic Site Atlas (CSA) archive file into the
 * <code>catalytic_residue</code> table.
 */

public class LoadCSA extends AbstractLoader implements Replicable, PreLoader, Recoverable {
	
	/**
	 * The download path is built from these three values. With csaVersion "2_1_11" it is
	 * thornton-srv/databases/CSA/archive/CSA_2_1_11.dat.gz on csaServer.
	 */
	public final static String csaServer="www.ebi.ac.uk";
	public final static String csaPath="thornton-srv/databases/CSA/archive/";
	public final static String csaVersion="2_1_11";
	
	
	
	public void loadMissing(List loadResultList) {
	
	}

	/**
	 * Copies catalytic_residue from the master instead of parsing the file. The result is false if
	 * any entry in the list reports an error, including entries that were already there before
	 * this call.
	 */
	public boolean replicateFromMaster(List loadResultList) {
	
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(),
    	"catalytic_residue", loadResultList));
    	return !DataLoaderUtil.hasErrors(loadResultList);
	}
	
	/**
	 * This implementation returns the gzipped CSA archive file that is
	 * specified by the field definitions at the top of this module.
	 *
	 * @return Required Connections
	 */
	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		answer.add(  new RequiredHttpExternalResource(this.getClass(),"csa",
				this.csaServer, null, null,
		                this.csaPath+"CSA_"+this.csaVersion+".dat.gz", "CSA_"+this.csaVersion+".dat.gz", null) );
		return answer;
	}

	/**
	 * A reload happens only when the downloaded resource is new.
	 */
	public boolean isLoadNeeded() {
		return anyNewFiles();
	}
	
	/**
	 * Loads the downloaded CSA file into the
	 * <code>catalytic_residue</code> table.
	 */
	public synchronized void preDatabaseLoad(List loadResultList) {
		// Kept on the instance so loadCSAFromWeb can report through LoadResultHelper.
		this.loadResultList=loadResultList;
			loadCSAFromWeb();
	}
	
	/**
	 * Returns 0 when the query yields no row or when it throws. The cast on the result assumes the
	 * count comes back as an Integer.
	 */
	protected static int getCSASiteCount()
	{
		org.hibernate.Session s=null;
		int ans = 0;
		try {
			s = HibernateUtils.getSession();
			List l = s.createQuery("select count(d) from org.obnomex.derived.CatalyticResidue as d").list();
			ListIterator structs = l.listIterator();
			if (structs.hasNext()) {
				ans = ((Integer) structs.next()).intValue();
			}
			s.close();
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(s,e);
		}
		return ans;
	}

	
	
	protected void loadCSAFromWeb() {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"preLoad");
		int domcount=0;
		Session sess=null;
		Transaction tx=null;
		String prevStructId = "";
		String aKey = null;
		// Holds every distinct key seen in the whole file, so memory grows with the number of
		// rows.
		Collection prevAddedKeys = new HashSet(100);
		
		BufferedReader br=null;
		try {
			br=new BufferedReader(new InputStreamReader(new GZIPInputStream(getResource("csa").getStream())));
			String fields[]=null;
			String lineOfData=null;
			CatalyticResidue cr=null;
			CatalyticResiduePK crPk=null;
			sess = HibernateUtils.getSession();
			tx =sess.beginTransaction();
			SessionFactory sf = sess.getSessionFactory();
			while ((lineOfData=br.readLine())!=null) {
				// Here is the format: PDB ID,SITE NUMBER,RESIDUE NAME,CHAIN ID,INDEX,CHEMICAL FUNCTION,EVIDENCE TYPE,LITERATURE REFERENCE
				if (lineOfData.startsWith("PDB ID,SITE NUMBER")) continue;
				// Upper-casing before the split makes duplicate detection ignore case. The negative
				// limit keeps trailing empty fields, so a line whose last columns are empty still
				// gives all 8 fields.
				fields=lineOfData.toUpperCase().split(",", -1);
				// For example, a line starting "1abc,1,His,A,57" gives the key "1ABC,1,HIS,A,57".
				aKey = fields[0]+","+fields[1]+","+fields[2]+","+fields[3]+","+fields[4];
				// make sure the structid, site, resname, chain, index pk are unique...
				if (prevAddedKeys.contains(aKey)) continue; 
				prevAddedKeys.add(aKey);
				crPk=new CatalyticResiduePK();
				crPk.setStructId(fields[0]);
				String chainId=fields[3];
				// An empty chain id is stored as "_", so that key column is never blank.
				if (chainId.equals("")) chainId="_";
				crPk.setChainId(chainId);
				// A non-numeric site number throws NumberFormatException and sends the load to the
				// catch block.
				crPk.setSiteId(new Integer(fields[1]));
				crPk.setResidueName(fields[2]);
				crPk.setResidueIndex(fields[4]);
				cr=new CatalyticResidue(crPk);
				String chemFunc = fields[5];
				// Any chemical function longer than two characters is collapsed to "A".
				if (chemFunc.length() > 2) chemFunc="A";
				cr.setChemicalFunction(chemFunc);
				cr.setEvidenceType(fields[6]);
				cr.setLiteratureEntry(fields[7]);
				// put cr into the db.
				sess.save(cr); 
				// Commit in batches to keep the session small:
				domcount++;
				// A flush and commit happens after rows 5000, 10000 and so on. Batches that are
				// already committed stay in the table if a later line fails.
				if (domcount%5000==0) {
		            // flush batch up to database
					System.out.print(".");
					sess.flush();
					tx.commit();
		            // evict current cr object
					sf.evict(cr.getClass());
					tx = sess.beginTransaction();
				}	
			}
			br.close();br=null;
			//Flush everything that's pending
			sess.flush();
			tx.commit();
			sess.close();
			System.out.println(".");
			lrh.successful("Loaded "+domcount+" Catalytic Site Atlas in "+
					"loadCSAFromWeb() ");
		} catch (Exception e) {
			// Only the batch that is still uncommitted is rolled back.
			if (tx!=null) tx.rollback();
			try {
				if (br != null) br.close();
			} catch (IOException e1) {
				PdbLogger.ignoringError(e1);
			}
			HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e,"Unable to load Catalytic Site Atlas from web");
		}
	}
	

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PreLoader#preDatabaseUnload(java.util.List)
	 */
	public void preDatabaseUnload(List loadResultList) {
		// Empties catalytic_residue before the table is reloaded or restored.
		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),"catalytic_residue",
		"preLoad"));
	}
	
	public static void main(String[] args) {
		TreeSet owToCHO = new TreeSet();
		LoadCSA me = new LoadCSA();
		me.runLoad();
	}

	public void backupTables() {
		backedUp=true;
		backedUp = backedUp && DataLoaderUtil.backupTable("catalytic_residue");
	}

	public void restoreTables() {
		List loadResultList = new ArrayList();
		// The table is cleared first, and the restore runs only if clearing reported no errors.
		preDatabaseUnload(loadResultList);
		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered=true;
			recovered = recovered && DataLoaderUtil.restoreTable("catalytic_residue");
		}
	}

	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile("catalytic_residue");
	}
	

}
