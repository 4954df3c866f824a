/*
 * Finds structures by gene and function terms using an external web service. The terms come from
 * the constructor or from setParms, which trims and uppercases them. untimedExecute sends them as
 * URL query parameters in one HTTP request and collects the lines the reply lists between <pre>
 * and </pre> as identifiers. These are stored as a sorted set of StructureKeys. When neither term
 * is non-blank, no request is made and the result is empty.
 */
package org.obnomex.query.simple;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

public class OcaQuery extends AbstractStructureQuery implements Serializable{
	private static final long serialVersionUID = 1L;
	public OcaQuery(){}
	/**
	 * Runs a gene-only search directly and prints the XML form and the structure ids. A
	 * SearchException is printed without stopping the printout.
	 */
	public static void main(String[] args){
		OcaQuery me = new OcaQuery("GNGT1",null);
		try {
			me.untimedExecute();
		} catch (SearchException e) {		
			e.printStackTrace();
		}
		System.err.println(me.toXml());
		System.err.println(me.getResult().getStructIds());
	}
	public void reInitialize(){
		super.reInitialize();
		ocaGene = null;
		ocaFunction = null;
	}
	
	protected String ocaGene = null;
	protected String ocaFunction = null;
	public static final String GENE_PARM_NAME="ocaGene";
	public static final String FUNCTION_PARM_NAME="ocaFunction";  
	/**
	 * Base request address; getOcaIds appends the gene and function parameters to it.
	 */
	protected static final String DEFAULT_SERVER="http://bip.weizmann.ac.il/oca-bin/ocaids?m=id";

	public OcaQuery(String geneTerm, String functionTerm ){
		this();
		if (geneTerm != null) this.ocaGene = geneTerm;
		if (functionTerm != null) this.ocaFunction = functionTerm;
	}

	public void untimedExecute() throws SearchException {
		// A TreeSet sorts the keys and drops duplicate identifiers from the reply.
		this.keys = new TreeSet();
		this.keys.addAll(StructureKey.getKeysFromStrings(getOcaIds(this.ocaGene,this.ocaFunction)));
	}

	public String getDescription() {
		StringBuffer sb = new StringBuffer("OCA Query: ");
		if (this.ocaGene != null){
			sb.append("  Gene=" + "'"); sb.append(this.ocaGene); sb.append("'");
		}
		if (this.ocaFunction != null){
			sb.append("  Function=" + "'"); sb.append(this.ocaFunction); sb.append("'");
		}
		return sb.toString();
	}
  public List getQueryParmNames(){
	    java.util.List ans = new java.util.ArrayList();
	    ans.add(GENE_PARM_NAME); ans.add(FUNCTION_PARM_NAME);
	    return ans;
	  }
  public List getQueryParms(){
	    java.util.List ans = new java.util.ArrayList();
	    if (this.ocaGene != null) ans.add(new NamedParameter(GENE_PARM_NAME,this.ocaGene,String.class));
	    if (this.ocaFunction != null) ans.add(new NamedParameter(FUNCTION_PARM_NAME,this.ocaFunction,String.class));
	    return ans;
	  }
  public List getAllQueryParms(){
	    java.util.List ans = new java.util.ArrayList();
	    ans.add(new NamedParameter(GENE_PARM_NAME,this.ocaGene,String.class,"Gene"));
	    ans.add(new NamedParameter(FUNCTION_PARM_NAME,this.ocaFunction,String.class,"Function"));
	    return ans;
	  }
  /**
   * Returns true when either term is a non-blank String, and a later check cannot clear it once
   * set. A non-String value throws a ClassCastException, which is printed and ignored.
   */
  public boolean acceptsParms(Map userQuery){
		boolean ans = false;
		if (userQuery.containsKey(GENE_PARM_NAME)){
			try {
				String s = (String)userQuery.get(GENE_PARM_NAME);
				if (s != null && s.trim().length() > 0) ans = true;
			}catch (Exception e){
				e.printStackTrace();
			}
		} 
		if (userQuery.containsKey(FUNCTION_PARM_NAME)){
			try {
				String s = (String)userQuery.get(FUNCTION_PARM_NAME);
				if (s != null && s.trim().length() > 0) ans = true;
			}catch (Exception e){
				e.printStackTrace();
			}
		} 
		return ans;
  }
  public void setParms(Map userQuery){
	    reInitialize();
		if (userQuery.containsKey(GENE_PARM_NAME)){
			Object obj = userQuery.get(GENE_PARM_NAME);
			if (obj instanceof String){
				this.ocaGene = ((String)obj).trim().toUpperCase();
			} 
		} 
		if (userQuery.containsKey(FUNCTION_PARM_NAME)){
			Object obj = userQuery.get(FUNCTION_PARM_NAME);
			if (obj instanceof String){
				this.ocaFunction = ((String)obj).trim().toUpperCase();
			} 
		} 
  }
  /**
   * Returns the raw identifier lines, possibly none. Network errors are logged and ignored, so a
   * failed request looks like a search with no matches.
   */
  protected Collection getOcaIds(String geneTerm, String functionTerm){
		boolean doSearch = false;
		ArrayList ids = new ArrayList();
		StringBuffer sb = new StringBuffer(DEFAULT_SERVER);
		if (geneTerm != null && geneTerm.trim().length() > 0 ){
    		sb.append("&gn=");
    		try {
    			// URL-encoding lets spaces and symbols in a term pass as one parameter value.
    			// UTF-8 is a charset every Java platform supports, so the catch is not expected to
    			// run.
    			sb.append(URLEncoder.encode(geneTerm,"UTF-8"));
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		doSearch = true;
		}
		if (functionTerm != null && functionTerm.trim().length() > 0 ){
    		sb.append("&fu=");
    		try {
    			sb.append(URLEncoder.encode(functionTerm,"UTF-8"));
    		} catch (UnsupportedEncodingException e) {			
    			e.printStackTrace();
    		}
    		doSearch = true;
		}
		if (doSearch){
    		BufferedReader rdr = null;
    		String aline = null;
    		boolean inIds = false;
    		try {
    			URL url = new URL(sb.toString());
    			InputStreamReader istrm = new InputStreamReader(url.openStream());
    			rdr = new BufferedReader(istrm);
    			// ids are the lines between <pre> and </pre>
    			while ((aline = rdr.readLine()) != null){
    				// The marker must sit alone on its line after trimming, in any letter case.
    				// Lines after it are kept untrimmed, and reading stops at the closing marker,
    				// ignoring the rest of the reply.
    				if (aline.trim().equalsIgnoreCase("<pre>")){
    					inIds = true;
    				} else if( aline.trim().equalsIgnoreCase("</pre>")){
    					break;
    				} else if( inIds ){
    					ids.add(aline);
    				}
    			}
    			rdr.close();
    			// Cleared so the catch block does not close the reader a second time.
    			rdr = null;
    		}catch(IOException e){
    			// On failure the reader is closed if still open, and identifiers gathered before
    			// the error are still returned.
    			if( rdr != null ){
    				try {rdr.close();} catch (IOException e1) {PdbLogger.ignoringError(e1);}
    			}
    			PdbLogger.ignoringError(e);
    		}
		}
		return ids; 	  
	}
	public String getHelpLink() {
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/biologyandchemistry.htm\");";
	}

	

}
