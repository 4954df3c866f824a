/*
 * Reads BLAST XML output from a stream into one result object. The constructor parses the document
 * and fills the query-level fields from the root's direct children. It then turns every Hit
 * element into a BlastHit and keeps them in document order in a list, and also in a map keyed by
 * hit definition. The static getFirstChild helpers do all field extraction and return null instead
 * of throwing when an element is missing or its text does not parse. After construction the object
 * is a plain bean whose setters overwrite parsed values, and toString renders the query fields
 * followed by each hit's own text.
 */
package org.obnomex.query.informatic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;
import nu.xom.Nodes;

public class BlastOutput implements SequenceSearchResult, Serializable {
    
    private static final long serialVersionUID = 1L;
    
    
    protected String db = null;
    /**
     * Filled by the constructor in document order; toString casts each element to BlastHit, so a
     * list given to setHits must hold only BlastHit objects.
     */
    protected List hits = new ArrayList();
    /**
     * Keyed by each hit's getHitDef text; a later hit with the same definition replaces the
     * earlier one here while both stay in hits. setHits does not touch this map, so getHit keeps
     * answering from the parsed hits.
     */
    protected Map hitMap = new HashMap();
    protected String program = null;
    protected String queryDef = null;
    protected String queryID = null;
    protected Integer queryLen = null;
    protected String reference = null;
    protected String version = null;

    public String getDb()
    {
        return db;
    }
    /**
     * 
     * @param db
     */
    public void setDb(String db)
    {
        this.db = db;
    }
    /**
     * Returns null when no parsed hit has exactly this definition text.
     */
    public SequenceSearchHit getHit(String hitId) {
        return (SequenceSearchHit)hitMap.get(hitId);
    }
    public List getHits()
    {
        return hits;
    }
    /**
     * 
     * @param hits
     */
    public void setHits(List hits)
    {
        this.hits = hits;
    }
    public String getProgram()
    {
        return program;
    }
    /**
     * 
     * @param program
     */
    public void setProgram(String program)
    {
        this.program = program;
    }
    public String getQueryDef()
    {
        return queryDef;
    }
    /**
     * 
     * @param queryDef
     */
    public void setQueryDef(String queryDef)
    {
        this.queryDef = queryDef;
    }
    public String getQueryID()
    {
        return queryID;
    }
    /**
     * 
     * @param queryID
     */
    public void setQueryID(String queryID)
    {
        this.queryID = queryID;
    }
    public Integer getQueryLen()
    {
        return queryLen;
    }
    /**
     * 
     * @param queryLen
     */
    public void setQueryLen(Integer queryLen)
    {
        this.queryLen = queryLen;
    }
    public String getReference()
    {
        return reference;
    }
    /**
     * 
     * @param reference
     */
    public void setReference(String reference)
    {
        this.reference = reference;
    }
    public String getVersion()
    {
        return version;
    }
    /**
     * 
     * @param version
     */
    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * 
     * @param parent
     * @param nodeName
     * @return
     */
    public static String getFirstChildText(Element parent, String nodeName) {
        
        // local declarations
        String answer = null;
        Node text = null;
        Elements nl = null;
        Element child = null;
        
        // error - no parent node - return null
        if (parent == null) {
            return answer;
        }
        
        // get the nodes
        nl = parent.getChildElements(nodeName);
       // Only the first matching direct child is used, and only its first child node: for
       // <BlastOutput_db>nr</BlastOutput_db> the answer is "nr", while an empty element has no
       // children and gives null.
       if (nl.size() > 0) {
           child = nl.get(0);
           if (child.getChildCount() > 0) {
               text = child.getChild(0);
               if (text != null) {
                   answer = text.getValue();
               }
           }
       }
       
       // return
       return answer;
        
     }
    
    /**
     * Get the first child element as an Integer.
     * @param parent
     *   The parent node.
     * @param nodeName
     *   The node name to query for.
     * @return
     *   The Integer value, or null.
     */
    public static Integer getFirstChildInteger(Element parent, String nodeName) {
        
        // local declarations
        Integer answer = null;
        String childText = null;
        
        // error - no parent node
        if (parent == null) {
            return answer;
        }
        
        // get value
        childText = getFirstChildText(parent, nodeName);
        if (childText != null) {
            try {
                // new Integer accepts only a plain decimal with optional sign, so "568" gives 568
                // while "5.6" or text with surrounding spaces throws; the exception is printed and
                // null is returned.
                answer = new Integer(childText);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        
        // return
        return answer;
        
    }
    
    /**
     * 
     * @param parent
     * @param nodeName
     * @return
     */
    public static Float getFirstChildFloat(Element parent, String nodeName) {
        
        // local declarations
        Float answer = null;
        String childText = null;
        
        // error - no parent node
        if (parent == null) {
            return answer;
        }
        
        // get value
        childText = getFirstChildText(parent, nodeName);
        if (childText != null) {
            try {
                // Float parsing trims surrounding whitespace and accepts exponent forms, so "1e-5"
                // gives 1.0E-5; unparsable text is printed and yields null.
                answer = new Float(childText);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        
        // return
        return answer;
        
    }
    
    /**
     * 
     * @param parent
     * @param nodeName
     * @return
     */
    public static Double getFirstChildDouble(Element parent, String nodeName) {
        
        // local declarations
        Double answer = null;
        String childText = null;
        
        // error - no parent node
        if (parent == null) {
            return answer;
        }
        
        // get value
        childText = getFirstChildText(parent, nodeName);
        if (childText != null) {
            try {
                // Same as the Float variant but with double precision, which keeps very small
                // values such as "2.5e-200" that would underflow to 0 as a Float.
                answer = new Double(childText);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        
        // return
        return answer;
        
    }
    
    /**
     * 
     * @param args
     */
    public static void main(String[] args) {
        
        // local declarations
        SequenceSearchResult me = null;
        
        try {
            // Reads a fixed path relative to the working directory and prints the parsed result to
            // standard error; a parse failure surfaces as the constructor's RuntimeException,
            // which this catch does not handle.
            me = new BlastOutput(new FileInputStream("webs/WEB-INF/src/org/obnomex/query/informatic/blast.xml"));
            System.err.println(me.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Parses the whole stream at once and closes it on both success and failure; any problem,
     * including one raised while building a BlastHit, is rethrown as a RuntimeException, so no
     * half-built object is ever returned.
     */
    public BlastOutput(InputStream is) {
        super();
        try
        {
            // local declarations
            Builder builder = null;
            Document aDoc = null;
            Element aBlastOutputElement = null;
            Nodes hitNodes = null;
            int hnSize;
            SequenceSearchHit newOne;
            String testStructId = null;
            Number topScore = null;
            
            // First, parse the XML doc, without fetching the DTD that the output names
            org.xml.sax.XMLReader reader = javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Passing false keeps XOM from validating, which would otherwise need the DTD the
            // reader was told not to load.
            builder = new Builder(reader, false);
            aDoc = builder.build(is, null);
            // The stream is closed here and the reference cleared so the catch block only closes
            // it when parsing did not get this far.
            is.close();
            is = null;
           
            aBlastOutputElement = aDoc.getRootElement();
            
            db = getFirstChildText(aBlastOutputElement, "BlastOutput_db");
            program = getFirstChildText(aBlastOutputElement, "BlastOutput_program");
            queryDef = getFirstChildText(aBlastOutputElement, "BlastOutput_query-def");
            queryID = getFirstChildText(aBlastOutputElement, "BlastOutput_query-ID");
            // text may start with lcl|
            if (queryID.startsWith("lcl|")) {
              // For example "lcl|Query_1" becomes "Query_1"; any other prefix is kept.
              queryID = queryID.substring(4);
            }
            queryLen = getFirstChildInteger(aBlastOutputElement, "BlastOutput_query-len");
            reference = getFirstChildText(aBlastOutputElement, "BlastOutput_reference");
            version = getFirstChildText(aBlastOutputElement, "BlastOutput_version");
            
            // The XPath //Hit matches Hit elements at any depth of the document, not only direct
            // children of the root, and returns them in document order.
            hitNodes = aBlastOutputElement.query("//Hit");
            hnSize = hitNodes.size();
            for (int i=0;i<hnSize;i++)
            {
                Node aHit = hitNodes.get(i);
                // The first hit is built with topScore still null; afterwards every hit receives
                // the score of the first hit whose getScore was non-null, so later hits share one
                // reference value.
                newOne = new BlastHit(aHit, topScore);
                
                if (topScore == null) {
                    topScore = newOne.getScore();
                }
                
                testStructId = newOne.getHitDef();
                // Hits without a definition are dropped from both collections, but their score can
                // still have become topScore above.
                if (testStructId != null)
                {                    
                    hits.add(newOne);
                    hitMap.put(newOne.getHitDef(), newOne);
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // is is null here when the parse already closed it, so this method never closes the
            // stream twice.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            throw new RuntimeException("Unable to load blast output!", e);
        } 
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Delegates to the buffer variant so callers can append several results into one buffer.
        toString(sb);
        return sb.toString();
    }

    /**
     * 
     * @param sb
     */
    public void toString(StringBuffer sb) {
          // local declarations
        BlastHit aHit = null;

        sb.append("------------ BLAST OUTPUT ----------");
        sb.append("\nBlastOutput_program: ");
        sb.append(program);
        sb.append("\nBlastOutput_version: ");
        sb.append(version);
        sb.append("\nBlastOutput_reference: ");
        sb.append(reference);
        sb.append("\nBlastOutput_db: ");
        sb.append(db);
        sb.append("\nBlastOutput_query-ID: ");
        sb.append(queryID);
        sb.append("\nBlastOutput_query-def: ");
        sb.append(queryDef);
        sb.append("\nBlastOutput_query-len: ");
        sb.append(queryLen);
        // Query fields that were never found print as "null"; the hit section is left out entirely
        // when there are no hits.
        if (hits != null && hits.size() > 0) {
            sb.append("\nHits --------------- \n");
            for (Iterator hitIt = hits.iterator(); hitIt.hasNext();) {
                aHit = (BlastHit) hitIt.next();
                aHit.toString(sb);
            }
        }
        sb.append("\n------------ END BLAST OUTPUT ----------");
     }
}
