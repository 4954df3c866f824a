package org.obnomex.util.download;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.logging.PdbLogger;

/**
 * Reads a mol_files value from chem_comp_ref: getSourceUrlOrName returns a SQL select instead of a
 * URL, and getStream hands it to QueryLookupValues.getBlob and wraps the returned bytes in an
 * in-memory stream.
 */
public class MolStreamGetter implements StreamGetter
{
	private String structureId = null;
	private String sourceUrl = null;
	
	private MolStreamGetter() { }
	
	public MolStreamGetter(String structureId)
	{
		this.structureId = structureId;		
	}
	
	public InputStream getStream()
	throws FileNotFoundException
	{
		InputStream answer = null;
		try
		{
		  // Any lookup error becomes FileNotFoundException naming the id.
		  answer = new ByteArrayInputStream(QueryLookupValues.getBlob(getSourceUrlOrName()));
		}
		catch (Exception e)
		{
			if (answer != null)
			{
				try { answer.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			}
			throw new FileNotFoundException("Problem retrieving blob: " + structureId);
		}
		return answer;
	}
	
	public String getStreamName()
	{
		// e.g. atp gives ATP.mol.
		return structureId.toUpperCase() + ".mol";
	}
	
	public String getSourceUrlOrName()
	{
		// quotes are doubled so the id cannot break out of the SQL literal
		sourceUrl = "select mol_files from chem_comp_ref where chem_comp_ref_id = '"
			+ structureId.toUpperCase().replace("'", "''") + "' ";
		return sourceUrl;
	}
	
    public Calendar getSourceUrlDate()
    {
      return null;
    }
}
