package org.obnomex.util.download;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.obnomex.query.informatic.SequenceSearch;

/**
 * Returns the FASTA sequences of one or several structures, built in memory by
 * SequenceSearch.getFastaSequences; the source is a fixed database label with no date.
 */
public class FastaStreamGetter implements StreamGetter
{
	private String structureId = null;
    private Collection structureIds = null;

	private FastaStreamGetter() { }
	
	public FastaStreamGetter(String structureId)
	{
		this.structureId = structureId;
		// A single id becomes a one-element list so that getStream has one code path.
		structureIds = new ArrayList();
		structureIds.add(structureId);
	}
	
	public FastaStreamGetter(Collection structureIds)
	{
		this.structureIds = structureIds;		
	}
	
	public InputStream getStream()
	throws FileNotFoundException
	{
	  byte[] seqbytes = SequenceSearch.getFastaSequences(structureIds).getBytes();
	  return new ByteArrayInputStream(seqbytes);
	}
	
	public String getStreamName()
	{
		String ans = null;
		// Named after the id only in the single-id form, e.g. 1abc gives 1ABC.fasta.txt;
		// collections give fasta.txt.
		if (structureId == null)
		  ans = "fasta.txt";
		else
		  ans = structureId.toUpperCase() + ".fasta.txt";
		return ans;
	}
	
	public String getSourceUrlOrName()
	{
		return "database:chain_info";
	}
	
    public Calendar getSourceUrlDate()
    {
      return null;
    }	

}
