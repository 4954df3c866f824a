/*
 * Holds one structure's load state and decides from it whether the structure must be loaded,
 * file-loaded or removed. Callers fill the ftp location and the three dates through the setters.
 * needsLoad, needsFileLoad and needsRemoval then compare the ftp modification date against the
 * last load dates. A null ftp date means the ftp file is absent, and a null load date means that
 * load never happened.
 */
package org.obnomex.util.load;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Load status of a single structure: its ftp location and the modification
 * date of its ftp file, together with the dates it was last loaded into the
 * Files table and last loaded by the StructureLoader.
 * 
 * needsLoad(), needsFileLoad() and needsRemoval() compare the ftp modification
 * date against those load dates.
 */
public class StructureLoadInfo {
	
	public String toString() {

		// Each missing date prints as the word null instead of failing, so a partly filled record
		// can still be printed.
		SimpleDateFormat  mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		String ftpModString = null;
		if (this.ftpFileModified == null)
			ftpModString = "null";
		else
			ftpModString = mySdf.format(this.ftpFileModified.getTime());

		String fileLoadString = null;
		if (this.lastFileLoad == null)
			fileLoadString = "null";
		else
			fileLoadString = mySdf.format(this.lastFileLoad.getTime());

		String structLoadString = null;
		if (this.lastStructureLoad == null)
			structLoadString = "null";
		else
			structLoadString = mySdf.format(this.lastStructureLoad.getTime());

		return new StringBuilder("StructureLoadInfo for ").append(this.structureId)
		.append(": ").append(this.ftpLocation)
		.append(" had mod date ").append(ftpModString)
		.append(", was loaded into the Files table: ").append(fileLoadString)
		.append(", and was loaded by StructureLoader: ").append(structLoadString)
		.toString();
	}



	public StructureLoadInfo(String structureId){
		this.structureId = structureId;
	}

	/**
	 * Set only by the constructor; there is no setter.
	 */
	protected String structureId = null;				// PDBID
	protected String ftpLocation = null;
	protected Calendar ftpFileModified = null;
	protected Calendar lastStructureLoad = null;	
	protected Calendar lastFileLoad = null;

	
	/**
	 * True only when the ftp file is gone but at least one load is recorded. For example, a null
	 * ftp date with lastFileLoad set gives true, while all three dates null gives false.
	 */
	public boolean needsRemoval() {
		
		if ( (ftpFileModified == null) && (lastStructureLoad != null || lastFileLoad != null))
			return true;  
		else 
			return false;
		
	}
	
	public boolean needsLoad() {
		
		// Calendar.after is strict, so an ftp date equal to the last structure load gives false. A
		// null ftp date gives false even if the structure was never loaded.
		if ( (ftpFileModified != null) && 
			(lastStructureLoad == null || ftpFileModified.after(lastStructureLoad))
		   )
			return true;  
		else 
			return false;
	}
	
	
	/**
	 * Same test as needsLoad but against lastFileLoad, so the two loads are tracked separately and
	 * one can be due while the other is not.
	 */
	public boolean needsFileLoad() {
		
		if ( (ftpFileModified != null) && 
			(lastFileLoad == null || ftpFileModified.after(lastFileLoad))
		   )
			return true;  
		else 
			return false;
	}
	

	public Calendar getFtpFileModified() {
		return ftpFileModified;
	}
	public void setFtpFileModified(Calendar ftpFileModified) {
		this.ftpFileModified = ftpFileModified;
	}

	public String getFtpLocation() {
		return ftpLocation;
	}
	public void setFtpLocation(String ftpLocation) {
		this.ftpLocation = ftpLocation;
	}

	
	public Calendar getLastFileLoad() {
		return lastFileLoad;
	}
	public void setLastFileLoad(Calendar lastFileLoad) {
		this.lastFileLoad = lastFileLoad;
	}

	public Calendar getLastStructureLoad() {
		return this.lastStructureLoad;
	}
	public void setLastStructureLoad(Calendar lastStructureLoad) {
		this.lastStructureLoad = lastStructureLoad;
	}

	public String getStructureId() {
		return structureId;
	}

}
