/*
 * Loads every row tied to one structure id from the derived tables into list fields, then writes
 * the whole object as XML with the suppressed id elements removed. The constructor fills each
 * field with one Hibernate query. main serializes the instance with XStream and hands the text to
 * stripObjIds. stripObjIds applies xslDoc, which the static initializer assembles from
 * suppressList when the class loads, so the stylesheet and the list hold the same names.
 */
package org.obnomex.util.xml;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.xslt.XSLException;
import nu.xom.xslt.XSLTransform;

import org.hibernate.Session;
import org.obnomex.derived.DSSP;
import org.obnomex.ormapping.util.HibernateUtils;

public class Erf {
	
	/**
	 * Each list holds the query result for one mapped class. A list is empty when nothing matches,
	 * and stays null if the constructor fails before reaching its query. XStream serializes every
	 * field, so a new field also appears in the output.
	 */
	protected List 	  cathProteinDomains = null;
	protected List 	  clusterEntities = null;
	protected List 	  derivedStructConfs = null;
	protected List 	  domainFragments = null;
	protected List 	  dssps = null;
	protected List 	  derivedStructConns = null;
	protected List 	  goAssignments = null;
	protected List 	  images = null;
	protected List 	  moleculeTypes = null;
	/**
	 * Typed Object because it holds a single MvStructure row rather than a list.
	 */
	protected Object  structureSummary = null;
	protected List 	  pdbNcbiGis = null;
	protected List 	  polyStats = null;
	protected List 	  polyStatsChains = null;
	protected List 	  puuProteinDomains = null;
	protected List 	  residueTranslations = null;
	protected List 	  scopProteinDomains = null;
	protected List 	  sgTargets = null;
	protected List 	  strides = null;
	protected List 	  structBiolGenCounts = null;
	protected List 	  structDiseases = null;
	protected List 	  structGeneReferences = null;
	protected List 	  structGenomes = null;
	protected List 	  structSnps = null;
	protected List 	  structSwissProts = null;
	
	/**
	 * The complete stylesheet text: xslHead, then one empty template per suppressed name, then
	 * xslTail.
	 */
	protected final static String xslDoc;
	protected final static String xslHead = "<xsl:stylesheet version=\"1.0\" " +
	                                        " xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">";
	/**
	 * The catch-all template copies each element and recurses into its children. A plain name test
	 * has default priority 0 against -0.5 for "*", so the per-name empty templates win for
	 * suppressed elements. Attributes are not copied, because apply-templates selects only child
	 * nodes.
	 */
	protected final static String xslTail =	" <xsl:template match=\"*|/\"> " +
											"<xsl:copy> " +
	                                        "<xsl:apply-templates/> " +
			                                "</xsl:copy> " +
			                                "</xsl:template>" +
			                                "</xsl:stylesheet>";
    protected final static List   suppressList; 		// list of suppressed record names
	
	static {
		// Each entry is pasted unescaped into an XPath match pattern, so it must equal an element
		// name exactly as it appears in the serialized XML.
		List suppressNames = new ArrayList();
							// very simple OO DB (hibernate!). all fields with this tag must go!
		suppressNames.add("obj__id");				// general object id
		suppressNames.add("parent__obj__id"); 	// instance of above for sub objects

							// database connection id
		suppressNames.add("parentObjId");
		
							// foreign key IDs that don't seem to mean anything
		suppressNames.add("datablock");			// ID of this datablock
		suppressNames.add("dsspRefId");
		suppressNames.add("imageId");				// PDB image ID
		suppressNames.add("poId");
		suppressNames.add("strideRefId");
		suppressNames.add("structSwsRefId");				
		
		suppressList = Collections.unmodifiableList(suppressNames);
		
		StringBuffer xsl = new StringBuffer(xslHead);
		
		Iterator supIt = suppressList.iterator();
		while (supIt.hasNext()) {
			// For "dsspRefId" this appends <xsl:template match="dsspRefId"> </xsl:template>. XSLT
			// strips the whitespace-only body, so a matched element and its whole subtree produce
			// no output.
			xsl.append("<xsl:template match=\"");
			xsl.append(supIt.next());
			xsl.append("\"> </xsl:template>");
		}
		
		xsl.append(xslTail);
		xslDoc = xsl.toString();
	}
	
	/**
	 * Looks up rows with one HQL query per field, binding structId as a named parameter. The key
	 * property differs by class: composite keys use t.id.structId, DSSP and Stride use struct_id,
	 * SgTargets uses databaseId, and two classes use a prefix match.
	 */
	public Erf(String structId) {
		
		// Starts as null so the handler still receives a variable when getSession itself throws.
		Session sess = null;
		try {
			sess = HibernateUtils.getSession();

			cathProteinDomains = sess.createQuery("from org.obnomex.derived.CathProteinDomain t where t.structId = :structId").setParameter("structId", structId).list();
			
			clusterEntities = sess.createQuery("from org.obnomex.derived.ClusterEntity t where t.structId = :structId").setParameter("structId", structId).list();
			
			derivedStructConfs = sess.createQuery("from org.obnomex.derived.DerivedStructConf t where t.structId = :structId").setParameter("structId", structId).list();
			
			domainFragments = sess.createQuery("from org.obnomex.derived.DomainFragment t where t.id.structId = :structId").setParameter("structId", structId).list();
			
			dssps = sess.createQuery("from org.obnomex.derived.DSSP t where t.struct_id = :structId").setParameter("structId", structId).list();
			
			// detach the referenced structure so serialization doesn't walk its whole object graph
			Iterator it = dssps.iterator();
			while (it.hasNext()) {
				DSSP d = (DSSP)it.next();
				d.setMvstructure(null);
			}

			derivedStructConns = sess.createQuery("from org.obnomex.derived.DerivedStructConn t where t.structId = :structId").setParameter("structId", structId).list();
			
			goAssignments = sess.createQuery("from org.obnomex.derived.GoAssign t where t.id.structId = :structId").setParameter("structId", structId).list();
			
			images = sess.createQuery("from org.obnomex.derived.Images t where t.structId = :structId").setParameter("structId", structId).list();

			moleculeTypes = sess.createQuery("from org.obnomex.derived.MoleculeType t where t.structId = :structId").setParameter("structId", structId).list();
			
			// structureSummary stays null when no MvStructure row matches the id; the other lists
			// are still loaded.
			List summaries = sess.createQuery("from org.obnomex.derived.MvStructure t where t.structId = :structId").setParameter("structId", structId).list();
			structureSummary = summaries.isEmpty() ? null : summaries.get(0);
			
			pdbNcbiGis = sess.createQuery("from org.obnomex.derived.PdbNcbiGi t where t.structId = :structId").setParameter("structId", structId).list();
			
			polyStats = sess.createQuery("from org.obnomex.derived.PolyStats t where t.structId = :structId").setParameter("structId", structId).list();
			
			polyStatsChains = sess.createQuery("from org.obnomex.derived.PolyStatsChain t where t.id.structId = :structId").setParameter("structId", structId).list();
			
			puuProteinDomains = sess.createQuery("from org.obnomex.derived.PuuProteinDomain t where t.structId = :structId").setParameter("structId", structId).list();
			
			residueTranslations = sess.createQuery("from org.obnomex.derived.ResidueTranslator t where t.id.structId = :structId").setParameter("structId", structId).list();
			
			scopProteinDomains = sess.createQuery("from org.obnomex.derived.ScopProteinDomain t where t.structId = :structId").setParameter("structId", structId).list();
			
			sgTargets = sess.createQuery("from org.obnomex.derived.SgTargets t where t.databaseId = :structId").setParameter("structId", structId).list();
			
			strides = sess.createQuery("from org.obnomex.derived.Stride t where t.struct_id = :structId").setParameter("structId", structId).list();
			
			structBiolGenCounts = sess.createQuery("from org.obnomex.derived.StructBiolGenCounts t where t.structId = :structId").setParameter("structId", structId).list();

			// struct disease and gene reference IDs are matched by prefix
			structDiseases = sess.createQuery("from org.obnomex.derived.StructDisease t where t.structId like :structId").setParameter("structId", structId + "%").list();				
			
			structGeneReferences = sess.createQuery("from org.obnomex.derived.StructGeneReference t where t.structId like :structId").setParameter("structId", structId + "%").list();				
			
			structGenomes = sess.createQuery("from org.obnomex.derived.StructGenome t where t.structId = :structId").setParameter("structId", structId).list();
			
			structSnps = sess.createQuery("from org.obnomex.derived.StructSnp t where t.structId = :structId").setParameter("structId", structId).list();
			
			structSwissProts = sess.createQuery("from org.obnomex.derived.StructSws t where t.structId = :structId").setParameter("structId", structId).list();
			
		} catch (Exception e) {
			// Any exception skips the remaining queries. Fields set before it keep their lists,
			// the rest stay null, and the constructor returns normally unless the handler throws.
			HibernateUtils.HandleHibernateException(sess, e);
		}

	}
	
	/**
	 * Strip out possible unstable/dangerous data before rendering
	 */
	protected static void stripObjIds(String s, PrintStream ps) {
		
		Builder builder = new Builder();
		
		try {

			InputStream is = new ByteArrayInputStream(s.getBytes());
			Document input = builder.build(is);

			// The stylesheet is reparsed from xslDoc on every call.
			Document stylesheet 
		      = builder.build(new ByteArrayInputStream(xslDoc.getBytes()));

			XSLTransform transform = new XSLTransform(stylesheet);
			Nodes output = transform.transform(input);
			
			ps.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		    // Transforming the document root copies the root element, so the first result node is
		    // the filtered top-level element.
		    ps.print(output.get(0).toXML());
		}
		catch (XSLException ex) {
		    System.err.println("XSLT error");
		}
		// can also throw a ValidityException, but no DTD is used here
		catch (ParsingException ex) {
			System.err.println("Well-formedness error in " 
				                   + ex.getURI());
		}
		catch (IOException ex) {
			System.err.println("I/O error while reading input "
				                   + "document or stylesheet");
		}		
	}
	

	/**
	 * Runs the pipeline for one fixed structure id and writes the filtered XML to textErf.xml in
	 * the working directory.
	 */
	public static void main(String[] args) {

		try {

			XStream xstream = new XStream();
			
			Erf me = new Erf("1a39");
			
			// By default XStream names the root element after the fully qualified class and writes
			// each field as a child element.
			String s = xstream.toXML(me);

			PrintStream psOut = new PrintStream(new BufferedOutputStream(new FileOutputStream("textErf.xml")));
			Erf.stripObjIds(s, psOut);
			// Closing flushes the buffered stream; without it the tail of the file could stay in
			// the buffer.
			psOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
