/*
 * Stores and loads SiteSuperposition objects as serialized files in a scratch directory. Both
 * directions build the path the same way, from SCRATCH_DIR, the name and a .smap suffix; the
 * loader upper-cases the name first. Read and write failures are logged and swallowed, so a failed
 * load returns null and a failed save returns normally.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.elrotor.util.SmapProperties;
import org.obnomex.util.logging.PdbLogger;

public class SiteSuperpositionIO {
	/**
	 * Read once when the class loads; later changes to the property are not seen unless this field
	 * is reassigned.
	 */
	public static String SCRATCH_DIR = SmapProperties.get("SCRATCH_DIR");
	
	protected static String getTheSerializedName(String name) {
		// For name ABC this gives SCRATCH_DIR, the platform separator, then ABC.smap.
		return new StringBuilder().append(SCRATCH_DIR).append(File.separator).append(name).append(".smap").toString();
	}

	/**
	 * Deserializes the SiteSuperposition object stored under the given name.
	 * 
	 * @param name
	 *            name of the serialized object (converted to upper case)
	 * @return SiteSuperposition object, or null if it could not be read
	 * @throws NullPointerException
	 */
	public static final SiteSuperposition getSiteSuperposition(String name) throws NullPointerException {
		name = name.toUpperCase();
		SiteSuperposition ans = null;
		boolean needToSave = false;
		File f = new File(getTheSerializedName(name));
		// A missing file is only reported on standard error, and the method returns null.
		if (f.exists()) {
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));
				ans = (SiteSuperposition) ois.readObject();
				ois.close();
				needToSave = false;
				ois = null;
			} catch (Exception e) {
				try {
					if (ois != null)
						ois.close();
				} catch (Exception ce) {
					PdbLogger.ignoringError(ce);
				}
				String errMsg = new StringBuilder().append("Problems building object! ").append(e.getMessage())
						.toString();
				e.printStackTrace();
				PdbLogger.error(errMsg);
			}
		} else {
			System.err.println("file does not exists");
		}
		if (needToSave) {
			saveSiteSuperposition(ans, f);
		}

		if (PdbLogger.isDebugOn()) {
			if (ans != null)
				PdbLogger.debug(new StringBuilder().append("Returning: ").append(ans.toString()).toString());
			else
				PdbLogger.debug("Returning null - no obj!!!!!!!!!!!");
		}
		return ans;
	}

	/**
	 * Serializes the SiteSuperposition object into the scratch directory.
	 * 
	 * @param ans
	 *            SiteSuperposition object
	 * @param name
	 *            name of the serialized object
	 */
	public static final void saveSiteSuperposition(SiteSuperposition ans, String name) {
		// The name is used as given here, while getSiteSuperposition upper-cases its name before
		// building the path.
		File f = new File(getTheSerializedName(name));
		saveSiteSuperposition(ans, f);
	}

	public static final void saveSiteSuperposition(SiteSuperposition ans, File f) {
		ObjectOutputStream oout = null;
		try {
			// createNewFile does nothing if the file exists; the FileOutputStream then truncates
			// it before writing.
			f.createNewFile();
			oout = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			oout.writeObject(ans);
			oout.flush();
			oout.close();
		} catch (Exception e) {
			try {
				if (oout != null)
					oout.close();
			} catch (Exception ce) {
				PdbLogger.ignoringError(ce);
			}
			String errMsg = new StringBuilder().append("Problems saving SiteSuperposition object! ")
					.append(e.getMessage()).toString();
			e.printStackTrace();
			PdbLogger.error(errMsg);
		}
	}

	public static void main(String[] args) {

	}
}
