/*
 * Stores the outcome of one site search: descriptive fields about the program and query, a list of
 * hits, and a separate map from hit id to hit. putHit and getHit work only on the map, while
 * getHits, setHits and toString work only on the list. As a result, hits added by id do not show
 * up in the list or in the printed report. The static helpers read text and numbers from child
 * elements of a XOM tree, returning null rather than throwing when a value is absent or malformed.
 */
package org.elrotor.siteengine.sitesearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;

import org.obnomex.query.informatic.BlastHit;

public class CatalyticSiteSearchResult implements SiteSearchResult, Serializable {

	private static final long serialVersionUID = 1L;
	protected String program = null;
    protected String version = null;
    protected String reference = null;
    protected String db = null;
    protected String queryID = null;
    protected String queryDef = null;
    protected Integer queryLen = null;
    protected List hits = new ArrayList();  
    /**
     * Keyed by hit id; putting an existing id replaces the stored hit.
     */
    protected Map hitMap = new HashMap();
    
    public CatalyticSiteSearchResult() {
    	super();
    }
    
	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public SiteSearchHit getHit(String hitId) {
		return (SiteSearchHit)hitMap.get(hitId);
	}

	public void putHit(String hitId, SiteSearchHit hit) {
		hitMap.put(hitId,hit);
	}

	public List getHits() {
		return hits;
	}

	public void setHits(List hits) {
		this.hits = hits;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getQueryDef() {
		return queryDef;
	}

	public void setQueryDef(String queryDef) {
		this.queryDef = queryDef;
	}

	public String getQueryID() {
		return queryID;
	}

	public void setQueryID(String queryID) {
		this.queryID = queryID;
	}

	public Integer getQueryLen() {
		return queryLen;
	}

	public void setQueryLen(Integer queryLen) {
		this.queryLen = queryLen;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
   
   // utility methods
    public static String getFirstChildText( Element parent, String nodeName ) {
        // Returns the string value of the first child node of the first child element named
        // nodeName. It returns null when the parent is null, no such element exists, or that
        // element has no children.
        String answer = null;
        if( null==parent ) { return(answer); }
        Elements nl = parent.getChildElements( nodeName );
        if( nl.size()>0 ) {
            // get the first occurrence
            Element child = nl.get( 0 );
            // get just the text (the first child node)
            if( child.getChildCount()>0 ) {
                Node text = child.getChild( 0 );
                if( null!=text ) {
                    answer = text.getValue();
                }
            }
        }
        return(answer);
    }

    /**
     * Parses the text found by getFirstChildText, and a parse failure is printed and gives null.
     * new Integer does not trim, so " 42" gives null while "42" gives 42.
     */
    public static Integer getFirstChildInteger( Element parent, String nodeName ) {
        Integer answer = null;
        if( null==parent ) { return(answer); }
        String childText = getFirstChildText(parent,nodeName);
        if( null!=childText ) {
            try {
                answer = new Integer( childText );
            } catch (RuntimeException e) {
                // oh well ... we tried
            	e.printStackTrace();
            }
        }
        return( answer );
    }
    
    /**
     * Works like the Integer helper, but Float parsing ignores surrounding whitespace, so " 4.5 "
     * gives 4.5. The text "abc" prints a stack trace and gives null.
     */
    public static Float getFirstChildFloat( Element parent, String nodeName ) {
        Float answer = null;
        if( null==parent ) { return(answer); }
        String childText = getFirstChildText(parent,nodeName);
        if( null!=childText ) {
            try {
                answer = new Float( childText );
            } catch (RuntimeException e) {
                // oh well ... we tried
            	e.printStackTrace();
            }
        }
        return( answer );
    }    
    /**
     * Double counterpart of the Float helper, with the same whitespace and failure handling.
     */
    public static Double getFirstChildDouble( Element parent, String nodeName ) {
        Double answer = null;
        if( null==parent ) { return(answer); }
        String childText = getFirstChildText(parent,nodeName);
        if( null!=childText ) {
            try {
                answer = new Double( childText );
            } catch (RuntimeException e) {
                // oh well ... we tried
            	e.printStackTrace();
            }
        }
        return( answer );
    }
	public static void main(String[] args) {

    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb);
        return sb.toString();
    }
	
	/**
	 * Appends to the caller's buffer. Each element of hits is cast to BlastHit, so the list must
	 * hold only that type when printed. Null fields print as the text null.
	 */
	public void toString(StringBuffer sb) {
        sb.append( "------------ BLAST OUTPUT ----------" );
        sb.append( "\nBlastOutput_program: " );
        sb.append( program );
        sb.append( "\nBlastOutput_version: " );
        sb.append( version );
        sb.append( "\nBlastOutput_reference: " );
        sb.append( reference );
        sb.append( "\nBlastOutput_db: " );
        sb.append( db );
        sb.append( "\nBlastOutput_query-ID: " );
        sb.append( queryID );
        sb.append( "\nBlastOutput_query-def: " );
        sb.append( queryDef );
        sb.append( "\nBlastOutput_query-len: " );
        sb.append( queryLen );
        if( hits!=null && hits.size()>0 ) {
            sb.append("\nHits --------------- \n");
            Iterator hitIt = hits.iterator();
            while( hitIt.hasNext() ) {
                BlastHit aHit = (BlastHit) hitIt.next();
                aHit.toString(sb);
            }
        }
        sb.append( "\n------------ END BLAST OUTPUT ----------" );
	}


}
