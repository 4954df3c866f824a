package org.obnomex.util.download;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.obnomex.util.logging.PdbLogger;

/**
 * Streams a local file whose path is given at construction, under a download name made from the
 * structure id and type; it has no source date.
 */
public class FileStreamGetter implements StreamGetter
{
	private String filename = null;
	private String structureId = null;
	private String type = null;	
	
	public FileStreamGetter(String filename, String structureId, String type)
	{
		this.filename = filename;		
		this.structureId = structureId;
		this.type = type;
	}
	
	public InputStream getStream()
	throws FileNotFoundException
	{
		InputStream answer = null;
		try
		{
			answer = new FileInputStream(getSourceUrlOrName());
		}
		catch (Exception e)
		{
			if (answer != null)
			{
				try { answer.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			}
			// Open failures are rethrown as FileNotFoundException naming the path.
			throw new FileNotFoundException("Problem retrieving "+getSourceUrlOrName());
		}
		return answer;
	}
	
	public String getStreamName()
	{
		// e.g. id 1abc and type pdb give 1ABC.pdb; a null id throws NullPointerException.
		return structureId.toUpperCase() + "." + type;
	}
	
	public String getSourceUrlOrName()
	{
		return filename;
	}
	
    public Calendar getSourceUrlDate()
    {
      return null;
    }		
	
}
