/*
 * Writes an indented XML report of structures, chains and residues to a file through one
 * PrintWriter shared by all methods. Callers call openFile, then startDocument, then nest
 * openStructure, openChain and openResidue, each followed by a matching closeTag with the same tag
 * constant, and finally closeFile. The numTabs counter tracks nesting depth: each open method
 * prints at the current depth and then increments it, and closeTag decrements it before printing,
 * so an opening tag and its closing tag line up.
 */
package org.obnomex.util.geometry;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Class to ease the construction of XML files containing B_factors and other information
 * about PDB structures and residues.
 */
public class QuickPdbXMLWriter {
	private PrintWriter out = null;
	/**
	 * Current nesting depth; printTabs writes this many tab characters before each line.
	 */
	private int numTabs = 0;
	
	public static final String structureTag = "structure";
	public static final String chainTag = "chain";
	public static final String residueTag = "residue";
	
	/**
	 * Informs the writer which file to report to and opens that file for writing
	 */
	public void openFile(String filename){
		try{
			// On a missing or unwritable path the stack trace is printed and the process exits
			// with status 1, so no later call runs against a null writer.
			out = new PrintWriter(new FileOutputStream(filename));
		}catch(FileNotFoundException fne){
			fne.printStackTrace();
			System.exit(1);
		}
	}
	
	public void startDocument(){
		out.print("<?xml version='1.0' encoding='UTF-8'?>\r\n");
	}
	
	private void printTabs(){
		for(int i=0; i<numTabs; i++){
			out.print("\t");
		}
	}
	
	public void openStructure(String id, int numChains){
		printTabs();
		out.println("<"+structureTag+" pdb_id='"+id+"' chain_count='"+numChains+"'>");
		numTabs++;
	}
	
	public void openChain(String chainId, String authorizedChainId, int numResidues){
		printTabs();
		out.println("<"+chainTag+" id='"+chainId+"' authorized_id='"+authorizedChainId+"' residue_count='"+numResidues+"'>");
		numTabs++;
	}
	
	public void openResidue(Integer residueId, String authorizedResidueId){
		printTabs();
		// residueId is unboxed here, so a null Integer throws NullPointerException.
		out.println("<"+residueTag+" id='"+residueId.intValue()+"' authorized_id='"+authorizedResidueId+"'>");
		numTabs++;
	}
	
	/**
	 * Writes five self-closing child elements at the current depth without changing it, so the
	 * call belongs between openResidue and the matching closeTag(residueTag).
	 */
	public void reportResidueAttributes(String backboneBFactor, String residueBFactor, String alphaCarbonX, String alphaCarbonY, String alphaCarbonZ, String fds, String omega, char residueSymbol){
		printTabs();
		out.println("<bFactor backbone='"+backboneBFactor+"' residue='"+residueBFactor+"'/>");
		printTabs();
		out.println("<alphaCarbonCoordinates x='"+alphaCarbonX+"' y='"+alphaCarbonY+"' z='"+alphaCarbonZ+"'/>");
		printTabs();
		out.println("<fds value='"+fds+"'/>");
		printTabs();
		out.println("<omega value='"+omega+"'/>");
		printTabs();
		out.println("<compound value='"+residueSymbol+"'/>");
	}
	
	public void closeTag(String tagName){
		numTabs--;
		printTabs();
		out.println("</"+tagName+">");
	}
	
	public void closeFile(){
		if(numTabs != 0){
			System.out.println();
		}
		out.close();
		// Once the writer is cleared, every write method throws NullPointerException until
		// openFile is called again.
		out = null;
	}
	

}
