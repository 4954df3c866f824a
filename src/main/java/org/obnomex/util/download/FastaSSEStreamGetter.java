package org.obnomex.util.download;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.obnomex.query.informatic.SequenceSearch;

/**
 * Produces SSE FASTA text by calling SequenceSearch.getFastaSequencesSSEs with either parallel
 * structure and chain id collections or a collection of entities, and returns it as an in-memory
 * stream; the source is a fixed database label with no date.
 */
public class FastaSSEStreamGetter implements StreamGetter
{	
	// Either it is one structure id/ one chain id or entitys.
	// OR has multiple structure/ chain ids.
	private String structureId = null;
    private Collection entitys = null;
    private Collection structureIds = null;
    private String chainId = null;
    private Collection chainIds = null;
	
	private FastaSSEStreamGetter() { }
	
	public FastaSSEStreamGetter(String structureId, String chainId)
	{
		this.structureId = structureId;
		this.chainId = chainId;
		// The single-id form is turned into one-element lists so that getStream takes the
		// collection path.
		structureIds = new ArrayList();
		structureIds.add(structureId);
		chainIds = new ArrayList();
		chainIds.add(chainId);
	}
	
	public FastaSSEStreamGetter(Collection structureIds, Collection chainIds)
	{
		this.structureIds = structureIds;
		this.chainIds = chainIds;		
	}
	
	public FastaSSEStreamGetter(Collection entitys)
	{
		this.entitys = entitys;		
	}
	
	public InputStream getStream()
	throws FileNotFoundException
	{
	  // Id collections take precedence over entities; with neither set, null is returned instead
	  // of a stream.
	  if (structureIds != null)
		  return new ByteArrayInputStream(
			  SequenceSearch.getFastaSequencesSSEs(structureIds, chainIds).getBytes());
	  else if (entitys != null)
		  return new ByteArrayInputStream(
			  SequenceSearch.getFastaSequencesSSEs(entitys,false).getBytes());
	  else
		  return null;
	}
	
	public String getStreamName()
	{
		String ans = null;
		// Only the single-id constructor sets structureId, so e.g. 1abc gives 1ABC.fasta_sse.txt
		// and the other forms give fasta_sse.txt.
		if (structureId == null)
		  ans = "fasta_sse.txt";
		else
		  ans = structureId.toUpperCase() + ".fasta_sse.txt";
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
