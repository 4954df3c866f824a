/*
 * Builds an in-memory genome browse tree with four levels: a root, organisms, chromosomes and
 * genes. buildAllNodes first fills maps from gene keys to sorted id sets, using StructGenome,
 * SgTargetGenome and two plain SQL queries. It then creates nodes from the combined distinct
 * results of both sources and attaches the matching id sets to each gene node. Every fill method
 * and the gene pass build the gene key the same way: organism initials, " : ", then the gene name,
 * else the map location, else the chromosome plus "unknown". Afterwards each node is linked to its
 * parent through lookupMap, ids are initialised from the root, a per-node summary is written to a
 * file named "tree", and pdbIdMap is released.
 */
package org.obnomex.query.ontology;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class GenomeTree extends PdbTree {
	/**
	 * Map Storing Genome -> SgTargetId(s)
	 */
	protected Map targetIdMap = null;

	/**
	 * Map Storing Genome -> snpId
	 */
	protected Map snpIdMap = null;

	/**
	 * Map Storing Genome -> taxId
	 */
	protected Map taxIdMap = null;


	/**
	 * build in memory tree.
	 * 
	 * @throws DatabaseNotAvailableException
	 * @throws SearchTreeableException
	 * @see org.obnomex.query.ontology.PdbTree
	 */
	@Override
	protected void buildAllNodes() throws DatabaseNotAvailableException,SearchTreeableException {
		// Sequential node id, starting at 1 for the root and incremented after each use, so every
		// node built here gets a distinct id.
		int geneCounter = 1;
		// Deduplicates nodes across both sources under three kinds of key: the organism name,
		// names such as "Hs-Chromosome 1", and "chromosome : gene" for genes.
		TreeMap typeMap = new TreeMap();

		PdbLogger.debug("Building All Nodes");

		//create PdbIdMap
		pdbIdMap = new HashMap(2000);

		//create SgTargetIdMap
		targetIdMap = new HashMap(2000);

		//create SnpIdMap
		snpIdMap = new HashMap(2000);

		//create taxIdMap
		taxIdMap = new HashMap(2000);

		StatelessSession sess = null;

		byte rootbytes[] = getRootName().getBytes();

		// The root's parent id is -1, so the linking pass never finds a parent for it.
		root = new GenomeNode(geneCounter++, rootbytes, -1, this);
		// ------------------------------------------------
		// Organisms, chromosomes and genes are read from both
		// StructGenome and SgTargetGenome.
		// ------------------------------------------------
		String aQueryString1 = "select distinct sg.organism "
		                		+ " from org.obnomex.derived.StructGenome as sg "
		                		+ " order by sg.organism ";
		String aQueryString1_1 = "select distinct sg.organism "
	                		+ " from org.obnomex.derived.SgTargetGenome as sg "
	                		+ " order by sg.organism ";
		String aQueryString2 = "select distinct sg.chromosome, sg.organism, sg.chromosomeOrder "
			 		+ "from org.obnomex.derived.StructGenome as sg "
			 		+ "order by sg.chromosomeOrder";
		String aQueryString2_1 = "select distinct sg.chromosome, sg.organism, sg.chromosomeOrder "
		 		+ "from org.obnomex.derived.SgTargetGenome as sg "
		 		+ "order by sg.chromosomeOrder";				
		// Gene rows give flds[0] gene name, flds[1] chromosome, flds[2] organism and flds[3] map
		// location; the gene pass reads them by these indexes.
		String aQueryString3 =
			"select distinct sg.officialGeneName, sg.chromosome, "
				+ " sg.organism, sg.mapLoc "
				+ "from org.obnomex.derived.StructGenome as sg "
				+ "order by sg.officialGeneName";
		String aQueryString3_1 =
			"select distinct sg.officialGeneName, sg.chromosome, "
				+ " sg.organism, sg.mapLoc "
				+ "from org.obnomex.derived.SgTargetGenome as sg "
				+ "order by sg.officialGeneName";
		String aGene = null;
		StringBuffer abbrOrg = new StringBuffer();
		String aChromosome = null;
		String aNodeName = null;
		String aParentNodeName = null;
		HashMap curLetterNodes = null;
		// The four maps must be filled before the gene pass, which reads pdbIdMap, targetIdMap and
		// snpIdMap while creating each gene node.
		try {
			// a stateless session does not change persistent objects
			// and does not hold onto loaded objects.
			sess = HibernateUtils.getStatelessSession();

			// populate PdbIdMap
			fillPdbIdMap(sess);

			// populate sgTargetIdMap
			fillSgTargetIdMap(sess);

			// populate SnpIdMap
			fillSnpIdMap();

			// populate taxIdMap
			fillTaxIdMap();

			GenomeNode curNode = null;
			GenomeNode aParentNode = null;
			GenomeNode thisNode = null;
			
			// The list Hibernate returns is extended in place with the second source's rows, so an
			// organism found in both sources appears twice; the typeMap check keeps only the
			// first.
			List aList = sess.createQuery(aQueryString1).list();
			List aTempList = sess.createQuery(aQueryString1_1).list();			
			aList.addAll(aTempList); // combine two result sets			
			ListIterator li = aList.listIterator();
			while (li.hasNext()) {
				thisNode = null;
				aNodeName = li.next().toString().trim();
				thisNode = (GenomeNode) typeMap.get(aNodeName);
				if (thisNode == null) {

					curNode =
						new GenomeNode(geneCounter++, aNodeName.getBytes(), root.getId(), this);
					typeMap.put(aNodeName, curNode);
					// geneCounter has already been incremented, so the logged value is the id the
					// next node will get.
					PdbLogger.debug("ORGANISM: "+aNodeName+" GENE COUNTER: "+geneCounter+" ROOT ID: "+root.getId());
				}
			}

			aList = sess.createQuery(aQueryString2).list();
			aTempList = sess.createQuery(aQueryString2_1).list();			
			aList.addAll(aTempList); // combine two result sets
			li = aList.listIterator();
			Object[] flds = (Object[]) null;
			while (li.hasNext()) {
				thisNode = null;
				// Chromosome rows give chromosome, organism and chromosomeOrder, in that order.
				flds = (Object[]) li.next();
				aChromosome = ((String) flds[0]).trim();
				aParentNodeName = ((String) flds[1]).trim();
				// -----------------------------------------------------------------
				// Build an abbreviation from the species name and prefix the
				// chromosome name with it, e.g. HS-Chromosome 1
				// -----------------------------------------------------------------
				StringTokenizer st = new StringTokenizer(aParentNodeName);
				// The buffer is shared across rows and must be cleared before each abbreviation.
				// For example, "Homo sapiens" gives "Hs", and chromosome "x" then gives
				// "Hs-Chromosome X", because only the chromosome is upper-cased.
				abbrOrg.setLength(0);
				while (st.hasMoreTokens()) {
					String temp = st.nextToken();
					abbrOrg.append(temp.substring(0,1));
				}
				// The literal string "null" stands for a missing chromosome, so all such rows
				// share one "unknown" chromosome node per organism.
				if (aChromosome.equalsIgnoreCase("null")) {
					aChromosome = "unknown";
				}
				aNodeName = abbrOrg.toString() + "-Chromosome " + aChromosome.toUpperCase();
				// The organism node must already exist from the first pass under the same trimmed
				// name, because its id becomes this node's parent id.
				aParentNode = (GenomeNode) typeMap.get(aParentNodeName);
				thisNode = (GenomeNode) typeMap.get(aNodeName);
				if (thisNode == null) {
					curNode =
						new GenomeNode(geneCounter++, aNodeName.getBytes(), aParentNode.getId(), this);
					// Only the first row for a chromosome name sets the order; later duplicates
					// from either source are skipped before this line.
					curNode.setChromosomeOrder(Integer.parseInt(flds[2].toString()));
					typeMap.put(aNodeName, curNode);
				}
			}

			aList = sess.createQuery(aQueryString3).list();
			aTempList = sess.createQuery(aQueryString3_1).list();			
			aList.addAll(aTempList); // combine two result sets
			li = aList.listIterator();
			String organism = "";
			String chr = "";
			while (li.hasNext()) {
				flds = (Object[]) null;
				organism = "";
				chr = "";

				flds = (Object[]) li.next();
				// The organism is not trimmed here, but StringTokenizer skips surrounding
				// whitespace, so the initials match the ones built in the chromosome pass.
				organism = (String) flds[2];
				StringTokenizer st = new StringTokenizer(organism);
				abbrOrg.setLength(0);
				while (st.hasMoreTokens()) {
					String temp = st.nextToken();
					abbrOrg.append(temp.substring(0,1));
				}

				chr = ((String) flds[1]).trim();
				// -----------------------------------------------------------------
				// Fall back to map location, then chromosome, when the gene name
				// is missing. The length check skips single-character
				// placeholders such as "-".
				// -----------------------------------------------------------------
				if (((String) flds[0]) != null &&
				    !((String) flds[0]).equalsIgnoreCase("null")  &&
				     ((String) flds[0]).length() > 1) {
					// For example, organism "Homo sapiens" and gene "BRCA1" give the key "Hs :
					// BRCA1". The key keeps its original case because the fill methods build map
					// keys without upper-casing.
					aGene = abbrOrg.toString() + " : " + (String) flds[0];
				} else if (((String) flds[3]) != null &&
						        !((String) flds[3]).equalsIgnoreCase("null") &&
						         ((String) flds[3]).length() > 1) {
					aGene = abbrOrg.toString() + " : " + (String) flds[3] ;
				} else if (chr != null &&
						    !chr.equalsIgnoreCase("null")) {
					aGene = abbrOrg.toString() + " : "  + chr + " : unknown";
				} else {
					aGene = abbrOrg.toString() + " : unknown";
				}

				// This runs after aGene is built, so it changes only the parent name, which must
				// match "...-Chromosome UNKNOWN" from the chromosome pass.
				if (chr.equalsIgnoreCase("null")) {
					chr = "unknown";
				}
				
				// Node names are upper-cased, so "Hs : BRCA1" becomes the node "HS : BRCA1".
				aNodeName = aGene.toUpperCase();
				aParentNodeName = abbrOrg.toString() + "-Chromosome " + chr.toUpperCase();
				// The parent name is built exactly as in the chromosome pass, so this lookup finds
				// the node created there.
				aParentNode = (GenomeNode) typeMap.get(aParentNodeName);
				// Both sources and several map locations may return the same gene, so typeMap drops
				// the repeats under the same chromosome.
				if (typeMap.containsKey(aParentNodeName + " : " + aNodeName)) {
					continue;
				}
				curNode = new GenomeNode(geneCounter++, aNodeName.getBytes(), aParentNode.getId(), this);
				typeMap.put(aParentNodeName + " : " + aNodeName, curNode);
				// The node holds a reference to the map's set, not a copy. The same gene key under
				// two chromosomes gives two nodes that share one set.
				curNode.pdbIds = (SortedSet) pdbIdMap.get(aGene);
				
				curNode.sgTargetIds = (SortedSet) targetIdMap.get(aGene);
				curNode.snpIds = (SortedSet) snpIdMap.get(aGene);

				PdbLogger.debug("Parent Node: "+aParentNode.getName());
				PdbLogger.debug("Gene: "+aNodeName+"SNP IDS: "+(curNode.snpIds==null? 0 : curNode.snpIds.size()));
			
				if (curNode.pdbIds != null) {
					PdbLogger.debug("Got Ids for gene: "+aGene+" "+curNode.pdbIds.size());
				} else {
					PdbLogger.debug("No Ids for gene: "+aGene);
				}
			} // build tree
			// The session is closed here only on success; on a HibernateException it is passed to
			// HandleHibernateException instead.
			sess.close();
			makeIndex();
		} catch (HibernateException e) {
			HibernateUtils.HandleHibernateException(sess, e);
			throw new SearchTreeableException("Genome tree failed to build: ", e);
		}
		PdbLogger.debug("total of " + totmatch + " pdb ids matched.");
		int totPdbIdCountInLookup = 0;
		// Linking pass: each node whose parentNodeId is found in lookupMap is added to that
		// parent's children. The counter therefore counts linked nodes, not PDB ids.
		Iterator it = lookupMap.values().iterator();
		while (it.hasNext()) {
			GenomeNode t = (GenomeNode) it.next();
			// The lookup key is an Integer equal to the parent's id, matching how nodes are keyed
			// in lookupMap.
			GenomeNode parent = (GenomeNode) lookupMap.get(new Integer(t.parentNodeId));
			if (parent != null) {
				totPdbIdCountInLookup++;
				PdbLogger.debug("Parent: "+parent.getName());
				PdbLogger.debug("Child: "+t.getName());
				parent.addChild(t);
			}
		}
		PdbLogger.debug("total of " + totPdbIdCountInLookup + " nodes looked up.");

		// Called only once every parent link exists.
		root.initPdbIds();
		it = lookupMap.values().iterator();
		FileWriter fw = null;
		try { 
			// Relative path, so the file lands in the working directory and is overwritten on each
			// build.
			fw = new FileWriter("tree");
			while (it.hasNext()) {
				GenomeNode t = (GenomeNode) it.next();
				// One summary line per node: parent id, name, PDB id count and target id count,
				// separated by colons.
				fw.write(t.getParentId() + ":" + t.getName() + ":" + t.getPdbIdCount() + ":" + t.getSgTargetIdCount() + "\n");
				// convertPdbIds must run before t.pdbs is read, and convertSnpIds before t.snps is
				// read. The SNP count line reads snpIds before convertSnpIds runs.
				t.convertPdbIds();
				fw.write("PDBS: " + t.pdbs.length + "\n");
				t.convertSgTargetIds();
				fw.write("SNPS: " + ((t.snpIds==null)? 0 : t.snpIds.size()) + "\n");
				t.convertSnpIds();
				fw.write("SNPS: " + "\n");
				for (int i=0;i<t.snps.length;i++) {
					fw.write(t.snps[i]+", ");
				}
				fw.write("\n");
			}
			fw.close();
			// Setting fw to null after a normal close keeps the catch block from closing it a
			// second time.
			fw = null;
		} catch (IOException e) {
			if (fw!= null) try {
				fw.close();
			} catch (IOException e1) {
				PdbLogger.ignoringError(e1);
			}
			throw new SearchTreeableException("Genome tree failed to build: ", e);
		}
		PdbLogger.debug("total of " + getTreeLeafCount() + " leaf nodes in tree.");
		PdbLogger.debug("total of " + getTreeNonLeafCount() + " non-leaf nodes in tree.");

		// Only pdbIdMap is released; targetIdMap, snpIdMap and taxIdMap stay populated after the
		// build.
		pdbIdMap = null;
		PdbLogger.debug("Done Building All Nodes");

	}

	//Fill PdbId Map with entries from StructGenome
	protected void fillPdbIdMap(StatelessSession sess) throws SearchTreeableException, DatabaseNotAvailableException {
		PdbLogger.debug("Filling PdbIdMap");
		try {
			// Columns are read by index: structId, gene name, map location, organism and
			// chromosome.
			String aQueryString =
				"select distinct sg.structId, sg.officialGeneName,  sg.mapLoc, sg.organism, sg.chromosome "
					+ "from org.obnomex.derived.StructGenome as sg "
					+ "order by sg.officialGeneName ";

			List sdList = null;
			sdList = sess.createQuery(aQueryString).list();
			ListIterator sdLi = sdList.listIterator();
			Object[] flds = (Object[]) null;
			String abbrOrg = "";
			// -----------------------------------------------------------------------------
			// Only current PDB entries are kept
			// -----------------------------------------------------------------------------
			Collection currentPdbIds = PdbIdType.getCurrentIds();
			while (sdLi.hasNext()) {
				
				flds = (Object[]) sdLi.next();
				String aPdbId = (String)flds[0];
				if (!currentPdbIds.contains(aPdbId)) {
					continue;
				}
				// TODO: Universalize below, also in fillSnpIdMap(), fillSgTargetIdMap()						
				StringTokenizer st = new StringTokenizer((String)flds[3]);
				// The initials are built by string concatenation, but the result equals the
				// buffer-based abbreviation used in buildAllNodes.
				abbrOrg = "";
				while (st.hasMoreTokens()) {
					String temp = st.nextToken();
					abbrOrg = abbrOrg + temp.substring(0,1);
				}
				String chr = ((String) flds[4]).trim();
				// -----------------------------------------------------------------------------
				// The string "null" is treated like a missing value.
				// Falls back to map location, then chromosome, when the gene name is missing.
				// -----------------------------------------------------------------------------
				String aGene = "";
				if (((String) flds[1]) != null &&
				   !((String) flds[1]).equalsIgnoreCase("null") &&
				   ((String) flds[1]).length() > 1) {
					aGene = abbrOrg + " : " + (String) flds[1] ;
				} else if (((String) flds[2]) != null &&
		                   !((String) flds[2]).equalsIgnoreCase("null") &&
		                   ((String) flds[2]).length() > 1)
				{
					aGene = abbrOrg + " : " + (String) flds[2];
				} else if(chr != null && !chr.equalsIgnoreCase("null")){
					aGene = abbrOrg + " : " + chr + " : unknown";
				} else { // no official_genename, chromosome, or map_loc
					aGene = abbrOrg + " : unknown";
				}			
				// A TreeSet keeps each gene's ids sorted and stores an id repeated across rows
				// only once.
				Object geneIds = pdbIdMap.get(aGene);
				if (geneIds != null) {
					((TreeSet) geneIds).add(aPdbId);
				} else {
					TreeSet newTree = new TreeSet();
					newTree.add(aPdbId);
					pdbIdMap.put(aGene, newTree);
				}
			}
		} catch (HibernateException e) {
			throw new SearchTreeableException("Gene tree failed to build: ", e);
		}// end GENE XREF BUILDER
		PdbLogger.debug("Done Filling PdbIdMap - contains "+(pdbIdMap.size())+" entries.");
	}

	//Fill SgTargetId Map with entries from SgTargetGenome
	protected void fillSgTargetIdMap(StatelessSession sess) throws SearchTreeableException, DatabaseNotAvailableException {
		// Mirrors fillPdbIdMap but reads SgTargetGenome and applies no current-id filter, so every
		// target id row is added.
		PdbLogger.debug("Filling sgTargetIdMap");

		try {
			String aQueryString =
				"select distinct st.targetId, st.officialGeneName,  st.mapLoc, st.organism, st.chromosome "
					+ "from org.obnomex.derived.SgTargetGenome as st "
					+ "order by st.officialGeneName ";

			List sdList = null;
			sdList = sess.createQuery(aQueryString).list();
			ListIterator sdLi = sdList.listIterator();
			Object[] flds = (Object[]) null;
			StringBuffer abbrOrg = new StringBuffer();
			while (sdLi.hasNext()) {

				flds = (Object[]) sdLi.next();
				String aTargetId = (String)flds[0];
				// TODO: Universalize below(?), also in fillSnpIdMap() & fillPdbIdMap()
				StringTokenizer st = new StringTokenizer((String)flds[3]);
				abbrOrg.setLength(0);
				while (st.hasMoreTokens()) {
					String temp = st.nextToken();
					abbrOrg.append(temp.substring(0,1));
				}
				String chr = ((String) flds[4]).trim();
				// -----------------------------------------------------------------------------
				// The string "null" is treated like a missing value.
				// Falls back to map location, then chromosome, when the gene name is missing.
				// -----------------------------------------------------------------------------
				String aGene = "";
				if (((String) flds[1]) != null &&
				   !((String) flds[1]).equalsIgnoreCase("null") &&
				   ((String) flds[1]).length() > 1) {
					aGene = abbrOrg + " : " + (String) flds[1] ;
				} else if (((String) flds[2]) != null &&
		                   !((String) flds[2]).equalsIgnoreCase("null") &&
		                   ((String) flds[2]).length() > 1)
				{
					aGene = abbrOrg + " : " + (String) flds[2];
				} else if(chr != null && !chr.equalsIgnoreCase("null")){
					aGene = abbrOrg + " : " + chr + " : unknown";
				} else { // no official_genename, chromosome, or map_loc
					aGene = abbrOrg + " : unknown";
				}			
				Object geneIds = targetIdMap.get(aGene);
				if (geneIds != null) {
					((TreeSet) geneIds).add(aTargetId);
				} else {
					TreeSet newTree = new TreeSet();
					newTree.add(aTargetId);
					targetIdMap.put(aGene, newTree);
				}
			}
		} catch (HibernateException e) {
			throw new SearchTreeableException("Target tree failed to build: ", e);
		}// end SGTARGET XREF BUILDER
		PdbLogger.debug("Done Filling targetIdMap - contains "+(targetIdMap.size())+" entries.");
		// The entry count goes both to the debug log and to standard error.
		System.err.println("Done Filling targetIdMap - contains "+(targetIdMap.size())+" entries.");

	} 

	// Fill SnpId Map
	protected void fillSnpIdMap() throws SearchTreeableException, DatabaseNotAvailableException { // SNPS
		PdbLogger.debug("Filling snpIdMap");
		try {
			// Only Homo sapiens entries are used
			String aQueryString = 
				"select distinct ss.snp_id, gm.official_gene_name, gm.mapLoc, tn.name as organism, gm.chromosome " +
				"from genome_master gm " +
				"inner join struct_snp ss on gm.official_symbol = ss.official_symbol " + 
				"inner join taxname tn on tn.tax_id = gm.tax_id " +
				"where tn.name_class like 'scientific%' " +
				"order by gm.official_gene_name";
			// Plain SQL through QueryLookupValues; the column aliases let the loop read fields by
			// name. The name_class filter keeps only scientific taxon names.
			CachedRowSet crs = QueryLookupValues.querySql(aQueryString);
			StringTokenizer st;
			StringBuffer abbrOrg = new StringBuffer();
			while (crs.next()) {			
				// Only Homo sapiens rows pass, matched case-insensitively. The whole result set is
				// still fetched and scanned.
				if (crs.getString("organism").equalsIgnoreCase("homo sapiens")) {
					String aSnpId = crs.getString("snp_id");
					st = new StringTokenizer(crs.getString("organism"));
					abbrOrg.setLength(0);
					while (st.hasMoreTokens()) {
						abbrOrg.append(st.nextToken().substring(0,1));
					}
					// The chromosome is trimmed, as in the other fill methods, so the fallback key
					// matches the ones they build.
					String chr = crs.getString("chromosome").trim();
					String aGene = "";
					if (crs.getString("official_gene_name") != null && !crs.getString("official_gene_name").equalsIgnoreCase("null") &&
						  crs.getString("official_gene_name").length() > 1) {
						  	aGene = abbrOrg + " : " + crs.getString("official_gene_name") ;
						} 
					else if (crs.getString("mapLoc") != null && !crs.getString("mapLoc").equalsIgnoreCase("null") &&
							crs.getString("mapLoc").length() > 1)
						{
							aGene = abbrOrg + " : " + crs.getString("mapLoc");
						} 
					else if (chr != null && !chr.equalsIgnoreCase("null")) {
							aGene = abbrOrg + " : " + chr + " : unknown"; 
					}
					else {
							aGene = abbrOrg + " : unknown"; 					
					}			
					Object geneIds = snpIdMap.get(aGene);
					if (geneIds != null) {
						((TreeSet) geneIds).add(aSnpId);
					} else {
						TreeSet newTree = new TreeSet();
						newTree.add(aSnpId);
						snpIdMap.put(aGene, newTree);
					}		
				}
			}
		} catch (SQLException e) {
			throw new SearchTreeableException("Target tree failed to build: ", e);
		}
		PdbLogger.debug("Done Filling snpIdMap - contains "+(snpIdMap.size())+" entries." );
		System.err.println("Done Filling snpIdMap - contains "+(snpIdMap.size())+" entries." );
	}

	
	// Uses struct_genome table to fill in TaxId Map
	protected void fillTaxIdMap() throws SearchTreeableException, DatabaseNotAvailableException {
		PdbLogger.debug("Filling taxIdMap");
		try {
			// No distinct or ordering is applied, so when several rows produce the same key, the
			// last row read decides the stored value.
			String aQueryString = "select sg.chromosome, sg.maploc, sg.official_gene_name, sg.organism, gm.tax_id " + 
				"from struct_genome sg " +
				"inner join genome_master gm on sg.locus_id = gm.locus_id";
			
			CachedRowSet crs = QueryLookupValues.querySql(aQueryString);
			StringTokenizer st;
			StringBuffer abbrOrg = new StringBuffer();
			while(crs.next()) {
				st = new StringTokenizer(crs.getString("organism"));
				abbrOrg.setLength(0);
				while (st.hasMoreTokens())
				{
					abbrOrg.append(st.nextToken().substring(0,1));
				}
				// Unlike the other fills, the chromosome is not trimmed here, so the key falls
				// back on the raw column value.
				String chr = crs.getString("chromosome");
				String aGene = "";
				if (crs.getString("official_gene_name") != null && !crs.getString("official_gene_name").equalsIgnoreCase("null") &&
					  crs.getString("official_gene_name").length() > 1) {
					  	aGene = abbrOrg + " : " + crs.getString("official_gene_name") ;
					} 
				else if (crs.getString("maploc") != null && !crs.getString("maploc").equalsIgnoreCase("null") &&
						crs.getString("maploc").length() > 1)
					{
						aGene = abbrOrg + " : " + crs.getString("maploc");
					} 
				else if (chr != null && !chr.equalsIgnoreCase("null")) {
						aGene = abbrOrg + " : " + chr + " : unknown"; 
				}
				else {
						// With no usable name, map location or chromosome, the key becomes "Hs :
						// unknown" and the stored value starts with "unknown,".
						chr = "unknown";
						aGene = abbrOrg + " : " + chr; 					
				}			
				// Column 5 is gm.tax_id. Keys are upper-cased here, unlike the keys in the other
				// three maps.
				taxIdMap.put(aGene.toUpperCase(), chr + "," + crs.getObject(5).toString());
			}
		} catch (SQLException e) {
			throw new SearchTreeableException("Target tree failed to build: ", e);
		}
		PdbLogger.debug("Done Filling taxIdMap - contains "+(taxIdMap.size())+" entries.");
		System.err.println("Done Filling taxIdMap - contains "+(taxIdMap.size())+" entries.");
	}


	/**
	 * Builds the tree through PdbTreeFactory, prints the build time, and writes the printed tree
	 * to Genome.txt in the working directory.
	 */
	public static void main(String[] args) {
		PdbLogger.setLogLevel("debug");
		long startLog = System.currentTimeMillis();
		try {
			GenomeTree mine = (GenomeTree) PdbTreeFactory.getTree(PdbTreeFactory.GENOME_TREE);
			long endLog = System.currentTimeMillis();
			// The elapsed milliseconds are divided by 1000 to give seconds; for example, 2500 ms
			// prints 2.5.
			float doneTicks = ((float) (endLog - startLog)) / 1000;
			String timemsg =
				"\n" + "Time to build tree: " + Float.toString(doneTicks) + " seconds):  ";
			System.out.println(timemsg);
			System.out.println("------------------------------------" + "\n\n\n");

			try {				
				mine.printTree(new PrintStream(new FileOutputStream("Genome.txt")));				
			} catch (FileNotFoundException e) {
				System.out.println("problem writing tree file!  " + e.getMessage());
				e.printStackTrace();
			}
		} catch (SearchTreeableException e) {
			e.printStackTrace();
			System.err.println("Gene tree failed to build: " + e.getMessage());
		}
	}
}
