/*
 * Loads Stride secondary-structure results into the stride table, one structure at a time.
 * runStride finds a Stride output file for the structure, either one StructureLoader already
 * provides (unzipped if needed) or one made by running the external stride program on the unzipped
 * PDB file. parseStride then saves a Stride entity for each residue line after the "|-Area-|"
 * header, mapping author chain and residue numbers to CIF ones through the residue translators.
 * The instance field strideFile carries the file from runStride to parseStride and is cleared when
 * perStructureLoad ends. replicateFromMaster instead replaces the local rows with rows read from a
 * master result set.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.ResidueTranslator;
import org.obnomex.derived.Stride;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.ExternalAppHelper;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.LoaderUtils;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.ReplicablePerStructure;
import org.obnomex.util.load.ResidueTranslatorMap;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.DeployHelper;

public class LoadStride extends AbstractLoader implements ReplicablePerStructure,PerStructureLoader {

	@Override
	public void loadMissing(List loadResultList) {

	}

	@Override
	public boolean replicateFromMaster(String structureId,List loadResultList) {

		// When this is null nothing is deleted or added, and the result depends only on the errors
		// already in the list.
		ResultSet rs= DataLoaderUtil.getResultSetFromMaster(this.getClass(),"stride", structureId,loadResultList);

		if (rs!=null) {
			// Existing rows are cleared first, so replication replaces rows instead of adding
			// duplicates.
			perStructureUnload(structureId,loadResultList);
			addRows(structureId, rs,loadResultList);
		}

		// Success comes from the accumulated result list, not from the row count that addRows
		// returns.
		return !DataLoaderUtil.hasErrors(loadResultList);
	}

	/**
	 * parseStride needs residue translations for the structure and returns false without them.
	 */
	private static final List<Class> requiredPredecessors;
	static{
		List l = new ArrayList();
		l.add(LoadResidueTranslator.class);
		l.add(LoadVSequence.class);
		requiredPredecessors  = Collections.unmodifiableList(l);
	}

	public List<Class> getRequiredPredecessors(){
		return requiredPredecessors;
	}


	public  SortedSet<String> getLoadedIds(){
		return LoaderUtils.getLoadedIds("stride","structure_id");
	}


	

	@Override
	public void perStructureLoad(String structureId,List loadResultList) {
		

		LoadResultHelper lrh = new LoadResultHelper(LoadStride.class, loadResultList, structureId);

		boolean success=false;

		try {

			// Parsing is attempted only when runStride leaves an existing output file. Otherwise
			// success stays false and a warning is logged.
			if (runStride(structureId)) {
				success=parseStride(structureId);
			}


		}
		catch(Exception e) {
			// Exceptions here become warnings, not failures, and the method returns before
			// clearing strideFile.
			lrh.warn(e, "Parsing of stride failed");
			DeployHelper.logLastCommandOutputToPdbLogger();
			return ;
		}

		if (success) {
			lrh.successful("Stride data for " + structureId + " added");
		}
		else {
			lrh.warn(null, "Stride data for " + structureId + " NOT added");
			DeployHelper.logLastCommandOutputToPdbLogger();
		}

		// Cleared so the next structure does not pick up this structure's file.
		strideFile = null;
	}

	@Override
	public void perStructureUnload(String structureId,List loadResultList) {
		// delete that structure
		loadResultList.add(DataLoaderUtil.clearRowsForStructureId(this.getClass(),"stride", structureId));

	}

	private boolean runStride( String structId){
		strideFile = StructureLoader.getStrideFileFromStructureLoader(structId);

		if (strideFile !=null && strideFile.getName().endsWith(".gz")) {

			String strideFn = strideFile.getName();
			// The unzipped copy is looked up by bare file name, which resolves against the working
			// directory. "1abc.stride.gz" becomes "1abc.stride".
			File tst = new File(strideFn.substring(0,strideFn.length() -3));
			if (tst.exists()) {
				strideFile = tst;
			} else {
				strideFile = FileUtils.gunzip(strideFile);
			}
		}
		// A ready output file means the external program is not run.
		if (strideFile !=null && strideFile.exists()) return true;



		String strideAppName = "stride";
		File pdbFile = StructureLoader.getPdbFileFromStructureLoader(structId);
		// use the unzipped PDB file
		if (pdbFile.getName().endsWith(".gz")) {

			String pdbFn = pdbFile.getName();
			File tst = new File(pdbFn.substring(0,pdbFn.length() -3));
			if (tst.exists()) {
				pdbFile = tst;
			} else {
				pdbFile = FileUtils.gunzip(pdbFile);
			}
		}

		File dirHandle = ExternalAppHelper.getLocalDirHandle();
		File strideApp = ExternalAppHelper.getApp(strideAppName);
		if (!strideApp.exists()) return false;

		// For the PDB file "/d/1abc.pdb" the output is "/d/1abc.pdb.stride", and the command ends
		// "-f/d/1abc.pdb.stride" with no space after -f.
		String strideOutFile = pdbFile.getAbsolutePath() + "." + strideAppName;
		String strideCmd = strideApp.getAbsolutePath() + " " + pdbFile.getAbsolutePath() + " -f" +strideOutFile;

		strideFile = new File(strideOutFile);
		int rc  = DeployHelper.runAcmd(strideCmd, dirHandle, 60, null).getExitValue();
		// A non-zero exit code is only logged. The result depends on whether the output file
		// exists.
		if (rc != 0) DeployHelper.logLastCommandOutputToPdbLogger();

		return strideFile.exists();

	}

	private boolean parseStride(String structId) throws NumberFormatException, IOException {
		boolean success = true;
		BufferedReader is = null;
		Session sess = null;
        Transaction tx=null;
		ResidueTranslatorMap rtMap = null;
		ResidueTranslator rt = null;

		String temp = "";
		boolean startParsing = false;

		// Can't write Stride data unless we have cif to pdb translation
		if ( (rtMap = ExternalAppHelper.getResidueTranslators(structId)) == null) {
			return false;
		}

		try {
			sess = HibernateUtils.getTestSession();
			is = new BufferedReader(new FileReader(strideFile));
			tx = sess.beginTransaction();

			while ((temp = is.readLine()) != null) {

				// Characters 10–14 hold the residue number, and lines where they are blank are
				// skipped. Every line must be at least 15 characters long; otherwise substring
				// throws and the whole structure is rolled back.
				String resNum = temp.substring(10, 15).trim();
				if (startParsing && resNum.length() != 0) {
					// With a limit of 11, tokens 1–3 are residue name, chain and author number, 5
					// and 6 are the structure label and name, and 7–9 are phi, psi and area.
					String[] tokens = temp.split("\\s+", 11);
					Stride d = new Stride();

					d.setStruct_id(structId);
					d.setAminoAcidCode(tokens[1]);

					// Stride writes "-" for a blank chain id
					String authChainId = tokens[2];
					authChainId = authChainId.equals("-") ? "_" : authChainId;
					String authResNum = tokens[3];
					int resNumLength = authResNum.length();
					String insertionCode = "";

					d.setAuthChainId(authChainId);
					// a trailing non-digit is the insertion code
					if (authResNum.matches(".*\\D+")) {
						insertionCode = authResNum.substring(resNumLength - 1, resNumLength);
						authResNum = authResNum.substring(0, resNumLength - 1);

					}
					d.setAuthResidueNum(Integer.decode(authResNum));
					d.setInsertionCode(insertionCode);

					// Looked up by chain and number plus insertion code, such as ("A", "52A").
					// With no match, the CIF chain and residue number are left unset.
					rt = rtMap.get(authChainId, authResNum + d.getInsertionCode());
					if ( rt!=null) {
						d.setChainId(rt.getComp_id().getCifChainId());
						d.setResidueNum(rt.getComp_id().getCifSeqId());
					}

					d.setSecondaryStructureLabel(tokens[5]);
					d.setSecondaryStructureName(tokens[6]);
					d.setPhi(Double.valueOf(tokens[7]));
					d.setPsi(Double.valueOf(tokens[8]));
					d.setArea(Double.valueOf(tokens[9]));

					sess.save(d);
				}

				// The header is checked after the data step, so the header line is not parsed but
				// every line after it is.
				int loc = temp.indexOf("|-Area-|");
				if (loc != -1) {
					startParsing = true;
				   
				}
				
			}
			is.close(); is = null;
			strideFile.delete();
			// Rows are saved only after the header is seen, so without a header there is nothing
			// to commit.
			if (startParsing==false){
				success=false;
			}
			else{
				tx.commit();
			}
			
			sess.close(); sess = null;

		}


		catch (Exception e) {
			success = false;
			if (is != null)
				try {
					is.close();
				} catch (Exception e1) {PdbLogger.ignoringError(e1);
			}
			if (tx != null) { tx.rollback();}
			HibernateUtils.HandleHibernateException(sess, e);
			// The output file is removed on failure as well.
			strideFile.delete();
		}
		return success;

	}

	// Code for replicate method

	protected int addRows(String structureId, ResultSet rs,
			List loadResultList) {
		int rowsInserted = 0;
		Session sess=null;
        Transaction tx=null;
		try {
			// Rewinds to the first row before reading.
			rs.beforeFirst();
			sess=HibernateUtils.getSession();
			tx=sess.beginTransaction();
			while (rs.next()) {
				Stride strideObj = new Stride();
				strideObj.setStruct_id(structureId);
				
				// Columns 3–13 are read by fixed position, and the structure ID comes from the
				// parameter. A null in columns 11–13 makes Double.valueOf throw, which rolls the
				// whole structure back.
				if(rs.getString(3)!=null)strideObj.setResidueNum(Integer.decode(rs.getString(3)));
				strideObj.setChainId(rs.getString(4));
				
				if(rs.getString(5)!=null)strideObj.setAuthResidueNum(Integer.decode(rs.getString(5)));
				strideObj.setInsertionCode(rs.getString(6));
				
				strideObj.setAuthChainId(rs.getString(7));
				strideObj.setAminoAcidCode(rs.getString(8));
				strideObj.setSecondaryStructureLabel(rs.getString(9));
				strideObj.setSecondaryStructureName(rs.getString(10));
				strideObj.setPhi(Double.valueOf(rs.getString(11)));
				strideObj.setPsi(Double.valueOf(rs.getString(12)));
				strideObj.setArea(Double.valueOf(rs.getString(13)));
				

				sess.save(strideObj);
				rowsInserted++;
			}
			tx.commit();
			sess.close();
		}

		catch (Exception e) {
			if (tx != null) { tx.rollback();}
			HibernateUtils.HandleHibernateException(sess, e);

			LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, structureId);
			lrh.warn(e, "Unable to replicate Stride for " + structureId);

		}

		return rowsInserted;

	}

	/**
	 * Written by runStride, read by parseStride and cleared by perStructureLoad, so these calls
	 * share per-instance state.
	 */
	private File strideFile = null;


}
