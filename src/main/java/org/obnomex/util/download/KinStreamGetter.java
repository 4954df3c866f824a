package org.obnomex.util.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.obnomex.util.logging.PdbLogger;

/**
 * Downloads a gzip-compressed .kin file over FTP for a structure id and returns it decompressed;
 * the URL is rebuilt from the id on each call, and no source date is known.
 */
public class KinStreamGetter implements StreamGetter
{
	private String structureId = null;
	private String sourceUrl = null;	
	
	private KinStreamGetter() { }
	
	public KinStreamGetter(String structureId)
	{
		this.structureId = structureId;		
	}
	
	public InputStream getStream()
	throws FileNotFoundException
	{
		InputStream answer = null;
		try
		{
			// Network errors and gzip header errors both surface as FileNotFoundException naming
			// the id.
			answer = new GZIPInputStream(new URL(getSourceUrlOrName()).openStream());
		}
		catch (Exception e)
		{
			if (answer != null)
			{
				try { answer.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			}
			throw new FileNotFoundException("Problem retrieving "+structureId);
		}
		return answer;
	}
	
	public String getStreamName()
	{
		return structureId.toUpperCase() + ".kin";
	}
	
	public String getSourceUrlOrName()
	{
		// The id is uppercased in the file name, e.g. 1abc gives 1ABC.kin.gz under the prekinout
		// directory.
		sourceUrl = "ftp://kinemage.example/data/prekin/prekinout/" + structureId.toUpperCase() +
				".kin.gz";
		return sourceUrl;
	}
	
    public Calendar getSourceUrlDate()
    {
      return null;
    }	
}
