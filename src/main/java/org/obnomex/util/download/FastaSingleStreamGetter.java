package org.obnomex.util.download;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.obnomex.query.informatic.SequenceSearch;

/**
 * Builds a FASTA file for specific chains through SequenceSearch.buildFastaSequenceSingleChainFile
 * and returns its bytes as an in-memory stream; the source is a fixed database label with no date.
 */
public class FastaSingleStreamGetter implements StreamGetter
{
	private String structureId = null;
    private Collection structureIds = null;
    private String chainId = null;
    private Collection chainIds = null;

	private FastaSingleStreamGetter() { }
	
	public FastaSingleStreamGetter(String structureId, String chainId)
	{
		this.structureId = structureId;
		this.chainId = chainId;
		// Wrapping the single id and chain into one-element lists lets getStream make one
		// collection-based call.
		structureIds = new ArrayList();
		structureIds.add(structureId);
		chainIds = new ArrayList();
		chainIds.add(chainId);
	}
	
	public FastaSingleStreamGetter(Collection structureIds, Collection chainIds)
	{
		this.structureIds = structureIds;
		this.chainIds = chainIds;		
	}
	
	public InputStream getStream()
	throws FileNotFoundException
	{
	  return new ByteArrayInputStream(
		SequenceSearch.buildFastaSequenceSingleChainFile(structureIds,chainIds).getBytes());
	}
	
	public String getStreamName()
	{
		String ans = null;
		// Only the single-chain constructor sets structureId and chainId; e.g. 1abc and a give
		// 1ABC_A.fasta.txt, while collections give fasta.txt.
		if (structureId == null)
		  ans = "fasta.txt";
		else
		  ans = structureId.toUpperCase() + "_" + chainId.toUpperCase() + ".fasta.txt";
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
