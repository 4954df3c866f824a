/*
 * Exports the canonical SMILES descriptors from pdbx_chem_comp_descriptor to a tab-separated text
 * file, then stores that file in the files table under the key PDB_SMILES. As a preloader,
 * preDatabaseLoad first records the shared result list and then runs the export, which reports its
 * outcome through a LoadResultHelper.
 */
package org.obnomex.util.load.loaders;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.download.FileStreamGetter;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

public class LoadPdbSmilesListFile extends AbstractLoader implements PreLoader {

	public void loadMissing(List loadResultList) {

	}

	/**
	 * Subdirectory under the pdbOsDependent path where the SMILES file is written; the trailing
	 * separator lets the file name be appended directly.
	 */
	protected final static String RER_PATH = "rer" + File.separator;  

	public static void main(String[] args) {
    	SortedSet ids = new TreeSet();
    	ids.add("11BA");
    	LoadPdbSmilesListFile me = new LoadPdbSmilesListFile();
    	me.runLoad(ids);  	
    }

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Loader#getRequiredExternalResourcesList()
	 */
	public List getRequiredExternalResourcesList() {
		
		// Returns an empty list: no downloads are needed, because the data is read from the
		// database.
		List answer = new ArrayList();

		return answer;
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Loader#preDatabaseUnload(java.util.List)
	 */
	public void preDatabaseUnload(List loadResultList) {
	}

	

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Loader#isLoadNeeded()
	 */
	public boolean isLoadNeeded() {
		// Always true, so the SMILES file is rebuilt on every run.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PreLoader#preDatabaseLoad(java.util.List)
	 */
	public synchronized void preDatabaseLoad(List loadResultList) {
		// Must be set before the export, because getAndLoadSmilesFile builds its LoadResultHelper
		// from this field.
		this.loadResultList = loadResultList;
		
		getAndLoadSmilesFile();

	}//------------------end preDatabaseLoad

	// Writes the canonical SMILES of all components to PDB_SMILES.txt and loads that file into the files table.
	private void getAndLoadSmilesFile(){
		
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
		Session sess = null;
		String compId = null;
		String smiles = null;
		sess= HibernateUtils.getSession();
		CachedRowSet crs = null;
		FileWriter fw = null;
		String sql = "select distinct comp_id, descriptor from pdbx_chem_comp_descriptor where type like 'SMILES_CANONICAL' and program like 'OpenEye/OEToolkits'";
		try{
			String ospath= PdbProperties.get("pdbOsDependent");
			// Adds a missing trailing separator, so "/data" becomes "/data/" and the file path is
			// "/data/rer/PDB_SMILES.txt".
			if(!ospath.endsWith(File.separator)){
				ospath+=(File.separator);
				
			}
			String filePath =ospath+RER_PATH+"PDB_SMILES.txt";
			fw= new FileWriter(filePath);
			// Removes the previously stored SMILES row before the new file is loaded.
			int res = QueryLookupValues.executeUpdateNativeSQL("delete from files where struct_id like 'PDB_SMILES'");
			System.out.println("Deleted " + res + " preexisting smiles file from files table.");
			crs = QueryLookupValues.querySql(sql);
			while(crs.next()){
				compId=crs.getObject(1).toString();
				smiles=crs.getObject(2).toString();
				// Each row becomes one line: component id, a tab, the SMILES string, then a
				// newline.
				fw.write(compId + "\t" + smiles + "\n");
			}
			sess.close();
			
			fw.flush();
			
			// The writer is flushed and closed before FileStreamGetter reads the same path back.
			fw.close();
			FileStreamGetter  readMapFile = new FileStreamGetter(filePath, "PDB_SMILES", "TXT");
			boolean ok = LoadFiles.loadaFile("PDB_SMILES", readMapFile);
			
			lrh.successful(ok + ":Loaded SMILES file in parseIDs() ");
		 
			
		}catch (Exception e) {
			// On any failure the writer is closed, but whatever was already written stays on disk.
			if(fw !=null){
				try {
					fw.close();
				} catch (IOException ie) {
					PdbLogger.ignoringError(ie);
				}
			}
			
			HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e, "Unable to load SMILES file");
		}
		
		
		
	}
	

	

}
