package org.obnomex.util.download;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.hibernate.StatelessSession;
import org.obnomex.derived.SequenceAlignments;

/**
 * Streams a stored sequence alignment result, loaded by numeric id through a Hibernate stateless
 * session, either as its raw gzip bytes or decompressed; it reuses the flags from DbStreamGetter
 * but replaces its lookup.
 */
public class DbFileIdStreamGetter extends DbStreamGetter
{
	protected int fileId = -1;
	
	public DbFileIdStreamGetter(int fileId, boolean getGzipBytes)
	{
		// The parent uppercases the id, so structureId becomes SEQUENCERESULT; header filtering is
		// off.
		super("sequenceresult","sequenceresult",getGzipBytes, false);
		this.fileId = fileId;
	}
	
	protected byte[] filebytes = null;
	
	public InputStream getStream(StatelessSession sess)
	throws FileNotFoundException
	{
		InputStream answer = null;
		try
		{
		  SequenceAlignments mySeqAlign = new SequenceAlignments();
		  String aKey=Integer.toString(this.fileId);
          // The numeric id is passed as a string key; a missing row makes the next line fail,
          // which becomes FileNotFoundException.
          mySeqAlign = (SequenceAlignments)sess.get(
              mySeqAlign.getClass(), aKey );
          
		  filebytes = mySeqAlign.getAlignFile();
		  if (getGzipBytes)
			  answer = new ByteArrayInputStream(filebytes);
		  else
			  answer = new GZIPInputStream(new ByteArrayInputStream(filebytes));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new FileNotFoundException("DbFileIdStreamGetter - Problem retrieving "+structureId);
		}
		return answer;
	}
	
	public String getStreamName()
	{
		String extension = ".txt";
		if (getGzipBytes)
			extension += ".gz";
		// e.g. fileId 42 with gzip bytes gives sequenceSearchResult_42.txt.gz.
		return "sequenceSearchResult_" + Integer.toString(this.fileId) + extension;
	}
	
	
}
