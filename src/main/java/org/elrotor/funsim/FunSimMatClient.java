/*
 * Sends one query identifier and a targets string to a remote XML-RPC method and turns the reply
 * into FunSimMatHit objects. runFunSimMatUniprot makes the call and getFunSimMatHitMap walks the
 * reply rows. getFunSimMatHit maps the 48 fixed positions of one row onto the hit's setters, in
 * the order listed on the class. A failed call or a bad row is printed, and runFunSimMatUniprot
 * then returns null instead of a list.
 */
package org.elrotor.funsim;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Gene Ontology Similarity Matrix server client for UniProt identifiers.

Array structure

[0] - acc1
[1] - acc2
[2] - bpSimRel
[3] - bpLin
[4] - bpRes
[5] - bpJiang
[6] - bpMaxSimRel
[7] - bpMaxLin
[8] - bpMaxRes
[9] - bpMaxJiang
[10] - bpAvgSimRel
[11] - bpAvgLin
[12] - bpAvgRes
[13] - bpAvgJiang
[14] - bpSimGIC
[15] - bpUI
[16] - mfSimRel
[17] - mfLin
[18] - mfRes
[19] - mfJiang
[20] - mfMaxSimRel
[21] - mfMaxLin
[22] - mfMaxRes
[23] - mfMaxJiang
[24] - mfAvgSimRel
[25] - mfAvgLin
[26] - mfAvgRes
[27] - mfAvgJiang
[28] - mfSimGIC
[29] - mfUI
[30] - ccSimRel
[31] - ccLin
[32] - ccRes
[33] - ccJiang
[34] - ccMaxSimRel
[35] - ccMaxLin
[36] - ccMaxRes
[37] - ccMaxJiang
[38] - ccAvgSimRel
[39] - ccAvgLin
[40] - ccAvgRes
[41] - ccAvgJiang
[42] - ccSimGIC
[43] - ccUI
[44] - funSim
[45] - rfunSim
[46] - funSimAll
[47] - rfunSimAll
 */
public class FunSimMatClient 
{
	

	/**
	 * Calculate pairwise GO similarity score for protein in uniprot 
	 * @param uniprot1 - UniProt ID
	 * @param uniprot2 - UniProt IDs to compare against
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public List<FunSimMatHit> runFunSimMatUniprot(String uniprot1,String uniprot2)
	{		
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		
		try {
		    config.setServerURL(new URL("http://funsimmat.bioinf.mpi-inf.mpg.de/xmlrpc.php"));
		} catch (Exception e) {
		    e.printStackTrace();
		}

		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		
		// XML-RPC parameters are positional: the single query goes first, then the targets string.
		Vector params = new Vector();
		params.add(uniprot1);
		params.add(uniprot2);

		List<FunSimMatHit> hits = null;
		
		try 
		{
		    // The reply is cast to Object[]. A reply of any other type throws ClassCastException
		    // here, and the catch below turns it into a null return.
		    Object[] result = (Object[]) client.execute(
		        "Functional.getScoresGp2List", params
		    );
		 
		    hits = getFunSimMatHitMap(result);
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
		// hits stays null unless parsing of every row finished, so one bad row discards the whole
		// result.
		return hits;
	}
	
	/**
	 * Never returns null: a null reply gives an empty list, and null rows are dropped rather than
	 * added. Every other row must be an Object[], or the cast throws.
	 */
	private List<FunSimMatHit> getFunSimMatHitMap(Object[] result) 
	{
		List<FunSimMatHit> hits = new ArrayList<FunSimMatHit>();
		if (result != null)
		{
			// the first entry is skipped
			for (int i = 1; i < result.length; i++)
			{
				Object[] arr = (Object[])result[i];
				if (arr!= null)
				{
					FunSimMatHit hit = getFunSimMatHit(arr);
					hits.add(hit);
				}
			}
	
				
		}
		return hits;
	}
	

	/**
	 * Every row element must be a String. Positions 0 and 1 are copied as the two accessions, and
	 * positions 2 through 47 are parsed with Double.parseDouble. A shorter row throws
	 * ArrayIndexOutOfBoundsException and a non-numeric value throws NumberFormatException; both
	 * escape to the catch in runFunSimMatUniprot. If the position layout on the class changes,
	 * these indexes must change with it.
	 */
	private FunSimMatHit getFunSimMatHit(Object[] arr) {
		FunSimMatHit hit = new FunSimMatHit();
		
		
		hit.setAcc1((String)arr[0]);
		hit.setAcc2((String)arr[1]);
		
		hit.setBpSimRel(Double.parseDouble((String)arr[2]));
		hit.setBpLin(Double.parseDouble((String)arr[3]));
		hit.setBpRes(Double.parseDouble((String)arr[4]));
		hit.setBpJiang(Double.parseDouble((String)arr[5]));
		
		hit.setBpMaxSimRel(Double.parseDouble((String)arr[6]));
		hit.setBpMaxLin(Double.parseDouble((String)arr[7]));
		hit.setBpMaxRes(Double.parseDouble((String)arr[8]));
		hit.setBpMaxJiang(Double.parseDouble((String)arr[9]));
		
		hit.setBpAvgSimRel(Double.parseDouble((String)arr[10]));
		hit.setBpAvgLin(Double.parseDouble((String)arr[11]));
		hit.setBpAvgRes(Double.parseDouble((String)arr[12]));
		hit.setBpAvgJiang(Double.parseDouble((String)arr[13]));
		
		hit.setBpSimGIC(Double.parseDouble((String)arr[14]));
		hit.setBpUI(Double.parseDouble((String)arr[15]));
		
		hit.setMfSimRel(Double.parseDouble((String)arr[16]));
		hit.setMfLin(Double.parseDouble((String)arr[17]));
		hit.setMfRes(Double.parseDouble((String)arr[18]));
		hit.setMfJiang(Double.parseDouble((String)arr[19]));
		
		hit.setMfMaxSimRel(Double.parseDouble((String)arr[20]));
		hit.setMfMaxLin(Double.parseDouble((String)arr[21]));
		hit.setMfMaxRes(Double.parseDouble((String)arr[22]));
		hit.setMfMaxJiang(Double.parseDouble((String)arr[23]));
		
		hit.setMfAvgSimRel(Double.parseDouble((String)arr[24]));
		hit.setMfAvgLin(Double.parseDouble((String)arr[25]));
		hit.setMfAvgRes(Double.parseDouble((String)arr[26]));
		hit.setMfAvgJiang(Double.parseDouble((String)arr[27]));
		
		hit.setMfSimGIC(Double.parseDouble((String)arr[28]));
		hit.setMfUI(Double.parseDouble((String)arr[29]));
		
		hit.setCcSimRel(Double.parseDouble((String)arr[30]));
		hit.setCcLin(Double.parseDouble((String)arr[31]));
		hit.setCcRes(Double.parseDouble((String)arr[32]));
		hit.setCcJiang(Double.parseDouble((String)arr[33]));
		
		hit.setCcMaxSimRel(Double.parseDouble((String)arr[34]));
		hit.setCcMaxLin(Double.parseDouble((String)arr[35]));
		hit.setCcMaxRes(Double.parseDouble((String)arr[36]));
		hit.setCcMaxJiang(Double.parseDouble((String)arr[37]));
		
		hit.setCcAvgSimRel(Double.parseDouble((String)arr[38]));
		hit.setCcAvgLin(Double.parseDouble((String)arr[39]));
		hit.setCcAvgRes(Double.parseDouble((String)arr[40]));
		hit.setCcAvgJiang(Double.parseDouble((String)arr[41]));
		
		hit.setCcSimGIC(Double.parseDouble((String)arr[42]));
		hit.setCcUI(Double.parseDouble((String)arr[43]));
		
		// Positions 44 to 47 are the last ones read; any elements past 47 are ignored.
		hit.setFunSim(Double.parseDouble((String)arr[44]));
		hit.setRfunSim(Double.parseDouble((String)arr[45]));
		hit.setFunSimAll(Double.parseDouble((String)arr[46]));
		hit.setRfunSimAll(Double.parseDouble((String)arr[47]));
		
		return hit;
	}

	
}
