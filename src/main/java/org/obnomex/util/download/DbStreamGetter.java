package org.obnomex.util.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.zip.GZIPInputStream;

import org.hibernate.Query;
import org.hibernate.StatelessSession;
import org.obnomex.derived.Files;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.io.NoAtomPdbFilterInputStream;
import org.obnomex.util.io.NoAtomXmlFilterInputStream;
import org.obnomex.util.logging.PdbLogger;

/**
 * Serves a structure file stored gzip-compressed in the Files table through Hibernate. The
 * session-taking getStream finds the row with getDbFile and returns either the compressed bytes or
 * a decompressed stream, optionally filtered to drop atom records; the no-argument getStream
 * refuses. Lookups cache the row's source URL and load date in fields, and getSourceUrlOrName and
 * getSourceUrlDate open their own stateless session to run a lookup only while those fields are
 * still null.
 */
public class DbStreamGetter implements StreamGetter
{
	protected String structureId = null;
	protected String fileType = null;
	protected String sourceUrl = null;
	protected boolean getGzipBytes = false;
	protected boolean headerOnly = false;
	protected Calendar sourceUrlDate = null;
	
	private DbStreamGetter() { }
	
	public DbStreamGetter(String structureId, String fileType, boolean getGzipBytes,
			boolean headerOnly)
	{
		// Normalising case here lets queries and names rely on uppercase ids and lowercase types;
		// a null id or type throws NullPointerException.
		this.structureId = structureId.toUpperCase();
		this.fileType = fileType.toLowerCase();
		this.getGzipBytes = getGzipBytes;
		this.headerOnly = headerOnly;
	}
	
	public InputStream getStream()
	throws FileNotFoundException
	{
		// Database content needs a caller-supplied session, so this entry point always throws.
		throw new RuntimeException("Please use getStream(Session s)!");
	}
	
	/**
	 * Reports whether a matching row exists, opening and closing its own session and caching the
	 * row's source URL and date as a side effect.
	 */
	public boolean isDbFile()
	throws FileNotFoundException
	{
		boolean answer = false;
		StatelessSession sess = null;
		try
		{ 
			sess = HibernateUtils.getStatelessSession();
		    boolean needFileName = false;
			String querySql = "from org.obnomex.derived.Files as f where f.structId = ? and f.fileType = ? ";
			// cif, xml and sifts.xml rows are also matched by the file name id.type; e.g. 1ABC
			// with sifts.xml queries type xml and name 1ABC.sifts.xml.
			if (fileType.equalsIgnoreCase("cif") || fileType.equalsIgnoreCase("xml")
				|| fileType.equalsIgnoreCase("sifts.xml"))
			{
				querySql += " and f.fileName = ?";
				needFileName = true;
			}
			Query fq = sess.createQuery(querySql);
			fq.setString(0, structureId);
			if (fileType.equalsIgnoreCase("sifts.xml"))
				fq.setString(1, "xml");
			else
				fq.setString(1, fileType);
			if (needFileName)
				fq.setString(2, structureId+"."+fileType);
			ListIterator files = fq.list().listIterator();
			if (files.hasNext())
			{
				Files f = (Files) files.next();
				sourceUrl = f.getLoadedFrom();
				sourceUrlDate = f.getLoadedFromDate();
				answer = true;
			}
			sess.close();
		}
		catch (Exception e)
		{
			// Errors go to the shared Hibernate handler together with the session, then surface as
			// FileNotFoundException.
			HibernateUtils.HandleHibernateException(sess, e);
			throw new FileNotFoundException("Problem retrieving "+this.structureId);
		}
		return answer;
	}
	
	/**
	 * Runs the same query as isDbFile on the caller's session; no match also throws
	 * FileNotFoundException, so a returned value is never null.
	 */
	public Files getDbFile(StatelessSession sess)
	throws FileNotFoundException
	{
		Files answer = null;
		try
		{ 
		  boolean needFileName = false;
		  String querySql = "from org.obnomex.derived.Files as f where f.structId = ? and f.fileType = ? ";
		  if (fileType.equalsIgnoreCase("cif") || fileType.equalsIgnoreCase("xml")
			|| fileType.equalsIgnoreCase("sifts.xml"))
		  {
			  querySql += " and f.fileName = ?";
			  needFileName = true;
		  }
		  Query fq = sess.createQuery(querySql);
		  fq.setString(0, structureId);
		  if (fileType.equalsIgnoreCase("sifts.xml"))
			  fq.setString(1, "xml");
		  else
		    fq.setString(1, fileType);
		  if (needFileName)
		    fq.setString(2, structureId+"."+fileType);
		  ListIterator files = fq.list().listIterator();
		  if (files.hasNext())
		  {
			answer = (Files) files.next();
			sourceUrl = answer.getLoadedFrom();
			sourceUrlDate = answer.getLoadedFromDate();
		  }
		}
		catch (Exception e)
		{
		  e.printStackTrace();
		  throw new FileNotFoundException("Problem retrieving "+this.structureId);
		}
		if (answer == null)
				throw new FileNotFoundException("Problem retrieving "+this.structureId);
		return answer;
	}
	
	public InputStream getStream(StatelessSession sess)
	throws FileNotFoundException
	{
		InputStream answer = null;
		try
		{
			  Files f = getDbFile(sess);
			  // With getGzipBytes the stored bytes are returned as they are, so headerOnly has no
			  // effect; otherwise the stream is decompressed and, when headerOnly is set, wrapped
			  // in the XML filter for xml or the PDB filter for pdb and cif.
			  if (getGzipBytes)
			  {
				  answer = f.getFileBytes().getBinaryStream();
			  }
			  else
			  {
				  answer = new GZIPInputStream(f.getFileBytes().getBinaryStream());
				  if (headerOnly)
				  {
					  if (fileType.equalsIgnoreCase("xml"))
						  answer = new NoAtomXmlFilterInputStream(answer);
					  else if (fileType.equalsIgnoreCase("pdb") || fileType.equalsIgnoreCase("cif"))
						  answer = new NoAtomPdbFilterInputStream(answer);
				  }
			  }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (answer != null)
			{
				try { answer.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			}
			throw new FileNotFoundException("Problem retrieving "+this.structureId);
		}
		return answer;
	}
	
	public String getStreamName()
	{
		// e.g. 1ABC, type cif, header-only with gzip bytes gives 1ABC.header.cif.gz.
		StringBuffer ans = new StringBuffer(structureId);
		ans.append('.');
		if (headerOnly)
			ans.append("header.");
		ans.append(fileType);		
		if (getGzipBytes)
		{
			ans.append(".gz");
		}
		return ans.toString();
	}
	
	public String getSourceUrlOrName()
	{
		// Lazily loads through getDbFile in a fresh session; on failure the handler gets the
		// exception and null may be returned.
		if (sourceUrl == null)
		{
			StatelessSession s = null;
			try
			{
			  s = HibernateUtils.getStatelessSession();			        
              getDbFile(s);
			  s.close();
			}
			catch (Exception e)
			{
				HibernateUtils.HandleHibernateException(s, e);
			}
		}	
		return sourceUrl;
	}
	
    public Calendar getSourceUrlDate()
    {
    	// Same lazy load as getSourceUrlOrName; a successful call fills both cached fields.
    	if (sourceUrlDate == null)
    	{
    		StatelessSession s = null;
			try
			{
			  s = HibernateUtils.getStatelessSession();			        
              getDbFile(s);
			  s.close();
			}
			catch (Exception e)
			{
				HibernateUtils.HandleHibernateException(s, e);
			}    		
    	}
    	return sourceUrlDate;  
    }	
	
}
