/*
 * Builds a one-line text summary of a structure's polymer makeup from a single SQL query.
 * getDescription reads one row per entity and sorts it into protein, DNA or RNA by a substring of
 * its type. For each entity it either records a single chain's length in plen, dlen or rlen, or
 * appends a homo-oligomer phrase to pstr, dstr or rstr, while mer counts all chains. After the
 * loop, mer chooses between "monomer" and "multimer" wording, and the collected pieces are joined
 * in protein, DNA, RNA order.
 */
package org.obnomex.util.middle;

import java.util.HashMap;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;

public class MoleculeDescription {

	public static void main(String[] args) {
		System.err.println(MoleculeDescription.getDescription("4hhb"));
	}

	/**
	 * Returns "" when no row matches any of the three types, because mer stays 0 and desc is only
	 * set inside the branches. Example: two protein entities, each with 2 chains of 146 and 141
	 * residues, give mer=4 and pstr=" homodimer (146 residues) homodimer (141 residues)". The
	 * result is then "multimer (protein homodimer (146 residues) homodimer (141 residues))".
	 */
	public static String getDescription(String myStructureId)
	{
		int clen=0;
		int ctsa=0;
		String ty="";
		String desc="";
		Vector plen=new Vector();
		Vector dlen=new Vector();
		Vector rlen=new Vector();
		String pstr="", dstr="", rstr="";
		int mer=0;
		HashMap tys=new HashMap();
		CachedRowSet rows=null;
		
		try {
			// escape backslashes and quotes for the SQL string literal
			String safeId=(myStructureId==null)?null:myStructureId.replace("\\", "\\\\").replace("'", "''");
			// A null id reaches the literal as the text null, because StringBuffer.append of a
			// null String writes "null".
			StringBuffer sb=new StringBuffer("");
			sb.append("select ep.type as ty, vs.chain_length as clen, count(sa.obj_id) as ctsa ");
			sb.append("from datablock db ");
			sb.append("inner join entity_poly ep on ep.parent_obj_id = db.obj_id ");
			sb.append("inner join struct_asym sa on sa.parent_obj_id = db.obj_id ");
			sb.append("and sa.entity_id = ep.entity_id ");
			sb.append("inner join v_sequence vs on vs.parent_obj_id = db.obj_id ");
			sb.append("and vs.entity_id = ep.entity_id and vs.chain_id = sa.id_ ");
			sb.append("where db.datablockname ='").append(safeId).append("' ");
			// Grouping by entity gives one row per entity: its polymer type, its chain length, and
			// how many chains (struct_asym rows) copy it.
			sb.append("group by ep.entity_id order by ep.type;");
			
			rows=QueryLookupValues.querySql(sb.toString());
			
			while (rows.next()) 
			{
				clen=rows.getInt("clen");
				ty=rows.getString("ty");
				ctsa=rows.getInt("ctsa");
				
				if (ty.indexOf("peptide")>0)
				{
					// desc is only scratch space for this row's phrase; the returned text is
					// rebuilt from the vectors and strings after the loop.
					desc="";
					mer+=ctsa;
					tys.put("protein","p");
					// A single-copy entity contributes only its length, which is later grouped
					// into a hetero- list. Two or more copies yield a phrase such as " homodimer
					// (146 residues)" instead.
					if (ctsa==1) {plen.add(Integer.toString(clen));}
					else if (ctsa==2) {desc+=" homodimer (";}
					else if (ctsa==3) {desc+=" hometrimer (";}
					else if (ctsa==4) {desc+=" homotetramer (";}
					else {desc+=" homo"+ctsa+"mer (";}
					if (ctsa>1) {desc+=clen+" residues)";}
					pstr+=desc;
				}
				
				if (ty.indexOf("deoxyribo")>0)
				{
					desc="";
					mer+=ctsa;
					tys.put("DNA","d");
					if(ctsa==1) {dlen.add(Integer.toString(clen));}
					else if (ctsa==2) {desc+=" homodimer (";}
					else if (ctsa==3) {desc+=" hometrimer (";}
					else if (ctsa==4) {desc+=" homotetramer (";}
					else {desc+=" homo"+ctsa+"mer (";}
					if (ctsa>1) {desc+=clen+" nucleotides)";}
					dstr+=desc;
				}

				if (ty.indexOf("olyribo")>0)
				{
					desc="";
					mer+=ctsa;
					tys.put("RNA","r");
					if(ctsa==1) 
					{
						rlen.add(Integer.toString(clen)) ;
					}
					else if (ctsa==2) {desc+=" homodimer (";}
					else if (ctsa==3) {desc+=" hometrimer (";}
					else if (ctsa==4) {desc+=" homotetramer (";}
					else {desc+=" homo"+ctsa+"mer (";}
					if (ctsa>1) {desc+=clen+" nucleotides)";}
					rstr+=desc;
				}
				rows.moveToCurrentRow();
			}//end while loop
		} 
		catch (Exception e) 
		{
			System.err.println("Problem in MoleculeDescription.getDescription!!");
			e.printStackTrace();
			// Returns whatever phrase the last processed row left in desc, or "" if the failure
			// came before any matching row.
			return desc;
		}
		
		// Exactly one chain overall: the first present type, checked in protein, DNA, RNA order,
		// supplies the single recorded length.
		if (mer==1){
			desc="monomer (";
			if (tys.containsKey("protein")) {
				desc+=("protein "+plen.get(0)+" residues)");
			} else if (tys.containsKey("DNA")) {
				desc+=("DNA "+dlen.get(0)+" nucleotides)");
			}
			else if (tys.containsKey("RNA")) {
				desc+=("RNA "+rlen.get(0)+" nucleotides)");
			}
		} else if (mer>1)
		{
			// Each present type adds its own parenthesised group. Single-copy lengths come first,
			// then the homo phrases. Example: plen [100, 200] with empty pstr gives "multimer
			// (protein heterodimer (100, 200 residues))".
			desc="multimer ";
			if (tys.containsKey("protein"))
			{
				desc=desc+"(protein";
				if (plen.size()>0)
				{
					if (plen.size()==1) {desc+=(plen.get(0)+" residues");}
					else if (plen.size()==2) {desc+=(" heterodimer ("+plen.get(0)+", "+plen.get(1)+" residues)");}
					else if (plen.size()==3) {desc+=(" heterotrimer ("+plen.get(0)+", "+plen.get(1)+", "+plen.get(2)+" residues)");}
					else if (plen.size()==4) {desc+=(" heterotetramer ("+plen.get(0)+", "+plen.get(1)+", "+plen.get(2)+", "+plen.get(3)+" residues)");}
					else if (plen.size()>4)
					{
						// More than four single-copy entities are listed as space-separated
						// lengths after the count.
						desc+=(" hetero "+plen.size()+" mer(");
						for (int i=0;i<plen.size();i++)
						{desc+=(" "+plen.get(i));}
						desc+=(" residues)");
					}
				}
				// Every homo phrase starts with a space and is longer than one character, so any
				// collected phrase passes this check.
				if (pstr.length()>1) desc=desc+pstr;
				desc+=")";
			}
			// The DNA and RNA groups are appended straight after the protein group, with no
			// separator between groups.
			if (tys.containsKey("DNA"))
			{
				desc=desc+"(DNA ";
				if (dlen.size()>0)
				{
					if (dlen.size()==1) {desc+=(dlen.get(0)+" nucleotides");}
					else if (dlen.size()==2) {desc+=(" heterodimer ("+dlen.get(0)+", "+dlen.get(1)+" nucleotides)");}
					else if (dlen.size()==3) {desc+=(" heterotrimer ("+dlen.get(0)+", "+dlen.get(1)+", "+dlen.get(2)+" nucleotides)");}
					else if (dlen.size()==4) {desc+=(" heterotetramer ("+dlen.get(0)+", "+dlen.get(1)+", "+dlen.get(2)+", "+dlen.get(3)+" nucleotides)");}
					else if (dlen.size()>4)
					{
						desc+=(" hetero "+dlen.size()+" mer(");
						for (int i=0;i<dlen.size();i++)
						{desc+=(" "+dlen.get(i));}
						desc+=(" nucleotides)");
					}
				}
				if (dstr.length()>1) desc=desc+dstr;
				desc+=")";
			}
			if (tys.containsKey("RNA"))
			{
				desc=desc+"(RNA ";
				if (rlen.size()>0)
				{
					if (rlen.size()==1) 
					{
						
						desc+=(rlen.get(0)+" nucleotides");
					}
					else if (rlen.size()==2) {desc+=(" heterodimer ("+rlen.get(0)+", "+rlen.get(1)+" nucleotides)");}
					else if (rlen.size()==3) {desc+=(" heterotrimer ("+rlen.get(0)+", "+rlen.get(1)+", "+rlen.get(2)+" nucleotides)");}
					else if (rlen.size()==4) {desc+=(" heterotetramer ("+rlen.get(0)+", "+rlen.get(1)+", "+rlen.get(2)+", "+rlen.get(3)+" nucleotides)");}
					else if (rlen.size()>4)
					{
						desc+=(" hetero "+rlen.size()+" mer(");
						for (int i=0;i<rlen.size();i++)
						{desc+=(" "+rlen.get(i));}
						desc+=(" nucleotides)");
					}
				}
				if (rstr.length()>1) desc=desc+rstr;
				desc+=")";
			}
		}
		
		return desc;
	}

}
