/*
 * Finds, for each identifier in a first list file, the best-scoring match among the identifiers of
 * a second list file, and prints one tab-separated line per query. The first file is read into a
 * sorted set with no duplicates, and the second into one comma-joined string. Each query is sent
 * with that string to FunSimMatClient; its hits are sorted with FunSimMatHitComparator and the
 * first one is kept. Queries with no hits print nothing.
 */
package org.elrotor.funsim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FunSimMatCalculator 
{

	/**
	 * For a Uniprot ID query calculate closest Uniprot ID using FunSimMat
	 * @param query
	 * @param targets
	 * @return the best hit, or null if there is none
	 */
	public static FunSimMatHit queryBestFunSimMatHit(String query,
			String targets) {
		FunSimMatClient fsmC =  new FunSimMatClient();
		List<FunSimMatHit> hits = fsmC.runFunSimMatUniprot(query, targets);
		FunSimMatHit bestOne = null;
		// A null list and an empty list both leave bestOne null. The client returns null after any
		// failure.
		if (hits != null && hits.size() > 0)
		{
			Collections.sort(hits, new FunSimMatHitComparator());
			bestOne = hits.get(0); // 0 because the list is sorted
		}
		
		return bestOne;

	}
	
	
	/**
	 * Takes the first whitespace-separated token of each non-blank line that does not start with
	 * '#', upper-cases it and joins the tokens with commas. For example, the lines 'p1 x', '#
	 * note' and 'q2' give 'P1,Q2'. A read failure is printed and whatever was gathered is
	 * returned, so a missing file yields an empty string.
	 */
	private static String getIdStringFromFile(String fileName)
	{
		StringBuffer idBuff = new StringBuffer();
		String line = null;
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
			while((line = br.readLine()) != null)
			{
				if (!line.trim().startsWith("#") && (line.trim().length() > 0))
				{
					String[] fields = line.trim().toUpperCase().split("\\s+");
					idBuff.append(fields[0]+",");
				}
			}
			br.close();
			br = null;
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		int len = idBuff.length();
		if (len > 0)
		{
			idBuff.deleteCharAt(len-1); // delete last comma
		}
		return idBuff.toString();
	}
	
	/**
	 * Uses the same line filter as getIdStringFromFile but collects into a TreeSet. Duplicates
	 * therefore collapse, and main visits the ids in sorted order.
	 */
	private static Set getIdSetFromFile(String fileName)
	{
		Set idSet = new TreeSet();
		String line = null;
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
			while((line = br.readLine()) != null)
			{
				if (!line.trim().startsWith("#") && (line.trim().length() > 0))
				{
					String[] fields = line.trim().toUpperCase().split("\\s+");
					idSet.add(fields[0]);
				}
			}
			br.close();
			br = null;
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return idSet;
	}
	public static void main(String[] args)
	{
		
		if (args.length < 2)
		{
			System.err.println("Usage: org.elrotor.funsim.FunSimMatCalculator " +
							   "firstList " +
							   "secondList" );
			System.exit(1);
		}
		String firstList = args[0];
		String secondList = args[1];
		FunSimMatClient fsmC =  new FunSimMatClient();
		Set firstIds = getIdSetFromFile(firstList);
		String secondIds = getIdStringFromFile(secondList);
		
		Iterator iter = firstIds.iterator();
		while(iter.hasNext())
		{
			String query = (String)iter.next();
			FunSimMatHit hit = FunSimMatCalculator.queryBestFunSimMatHit(query, secondIds);
			if (hit == null)
			{
				continue;
			}
			// The output columns are the query id, the matched accession and the score read from
			// row position 26.
			System.out.println(query+"\t"+hit.getAcc2()+"\t"+hit.getMfAvgRes());
		}
	}

}
