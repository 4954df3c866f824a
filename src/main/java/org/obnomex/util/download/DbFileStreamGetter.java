package org.obnomex.util.download;

import java.io.FileNotFoundException;
import java.util.ListIterator;

import org.hibernate.Query;
import org.hibernate.StatelessSession;
import org.obnomex.derived.Files;

/**
 * Looks up one named file for a structure in the Files table; because DbStreamGetter.getStream
 * calls getDbFile, this override decides which row is streamed, while the parent handles gzip and
 * header filtering.
 */
public class DbFileStreamGetter extends DbStreamGetter
{
	protected String fileName = null;
	
	public DbFileStreamGetter(String structureId, String fileType, String fileName, boolean getGzipBytes,
			boolean headerOnly)
	{
		super(structureId,fileType,getGzipBytes,headerOnly);
		this.fileName = fileName;
	}
	
	public Files getDbFile(StatelessSession sess)
	throws FileNotFoundException
	{
		Files answer = null;
		try
		{ 
			ListIterator files = null;
			// Type sf is matched on id and type only, ignoring fileName; every other type must
			// also match the exact file name. fileType is already lowercase from the parent.
			if (fileType.equalsIgnoreCase("sf"))
			{
		      Query fq = sess.createQuery("from org.obnomex.derived.Files as f where f.structId = ? and f.fileType = ?");
		      fq.setString(0, structureId);
		      fq.setString(1, fileType);
		      files = fq.list().listIterator();
			}
			else
		    {
			  Query fq = sess.createQuery("from org.obnomex.derived.Files as f where f.structId = ? and f.fileType = ? and f.fileName = ?");
			  fq.setString(0, structureId);
			  fq.setString(1, fileType);
			  fq.setString(2, fileName);
			  files = fq.list().listIterator();
		    }
			if (files != null && files.hasNext())
			{
				// The first matching row wins and also fills the cached source URL and date.
				answer = (Files) files.next();
				sourceUrl = answer.getLoadedFrom();
				sourceUrlDate = answer.getLoadedFromDate();
			}
		}
		catch (Exception e)
		{
			throw new FileNotFoundException("Problem retrieving "+fileName);
		}
		if (answer == null)
			throw new FileNotFoundException("Problem retrieving "+fileName);
		return answer;
	}
	
	public String getStreamName()
	{
		String ans = null;
		// Header-only mode does not change the name here.
		if (getGzipBytes)
			ans = fileName + ".gz";
		else
		    ans = fileName;
		return ans;
	}
	
}
