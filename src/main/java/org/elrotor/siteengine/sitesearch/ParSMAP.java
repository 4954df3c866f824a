/*
 * Runs a ligand binding site similarity search that compares every template chain set against
 * every query chain set and prints a ranked report. main reads the two chain lists and fills the
 * static SMAPParameter settings from a parameter file or from SmapProperties. It then calls the
 * map-based ligandSiteSearch, which loads each template ConformerUnit and passes it to the
 * per-template search. That search loads each query unit, aligns its site to the template site
 * through SiteGraphAlignmentBuilder, and stores hit lines and alignment blocks in an SMAPOutput
 * keyed by density function score. Templates with hits go into an SMAPResult keyed by top score,
 * and outputResults writes both levels in descending score order. Parameters must be set before
 * the search, because site types, PDB printing and the p-value cutoff are read from SMAPParameter
 * during it.
 */
package org.elrotor.siteengine.sitesearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.funcunit.ConformerUnitIO;
import org.elrotor.ontology.motif.LigandSiteMotif;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignmentBuilder;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperpositionStatistics;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.SmapIOUtil;
import org.elrotor.util.SmapProperties;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
 * Holds no state of its own; every setting is read from static SMAPParameter fields, so all
 * instances share them.
 */
public class ParSMAP {

	public ParSMAP() {
	}

	/**
	 * Builds the graph alignment between the query and template units for the given site ids, site
	 * types and scan flags, all passed through unchanged, and returns the best superposition it
	 * found.
	 */
	public SiteSuperposition siteAlignment(ConformerUnit queryUnit,
			ConformerUnit templUnit, String querySiteId, String templSiteId,
			int querySiteType, int targetSiteType, boolean queryScan,
			boolean templScan) {
		SiteGraphAlignmentBuilder alignBuilder = new SiteGraphAlignmentBuilder(
				queryUnit, templUnit);

		SiteGraphAlignment graphAlign = alignBuilder
				.buildUnitGraphAlignment(querySiteId, templSiteId,
						querySiteType, targetSiteType, queryScan, templScan);

		return graphAlign.getBestAlignment();
	}

	/**
	 * Picks the site types for one query and template pair and aligns them. When queryUnit is null
	 * nothing is aligned and null is returned.
	 */
	public SiteSuperposition ligandSiteSearch(ConformerUnit templUnit,
			String templSiteId, ConformerUnit queryUnit) {

		// site type 2: ligand site, site type 6: virtual ligand site
		int querySiteType = 2;
		int templSiteType = 2;
		boolean qscan = false;

		// Query side: a query that is limited to ligand sites still switches to type 6 with
		// scanning when a user defined template site file is given. For example,
		// QUERY_LIGAND_SITE_ONLY true with no site file keeps type 2 and no scan; a false flag or
		// a site file gives type 6 and a scan.
		if (!SMAPParameter.QUERY_LIGAND_SITE_ONLY) {
			querySiteType = 6;
			qscan = true;
		} else if (SMAPParameter.TEMPLATE_USER_DEFINED_SITE_FILE != null) {
			querySiteType = 6;
			qscan = true;
		}

		// The template follows the same rule, but it is never scanned, because the call below
		// always passes false for templScan.
		if (!SMAPParameter.TEMPLATE_LIGAND_SITE_ONLY) {
			templSiteType = 6;
		} else if (SMAPParameter.TEMPLATE_USER_DEFINED_SITE_FILE != null) {
			templSiteType = 6;
		}

		SiteSuperposition hgAlign = null;
		if (queryUnit != null) {
			// No query site id is given, so only the template site can be named.
			hgAlign = siteAlignment(queryUnit, templUnit, null, templSiteId,
					querySiteType, templSiteType, qscan, false);
		}

		return hgAlign;
	}

	/*
	 * The structId in the input key should not contain duplicate structure ids.
	 */
	public String getStructId(String structKey) {
		String structId = null;
		// A key longer than four characters is cut at the first underscore, so "1abc_A" and
		// "1abc_3" both give "1abc". A key of exactly four characters is returned whole, and a
		// shorter one gives null. A longer key with no underscore, such as "1abcd", comes back
		// unchanged, and a null key throws NullPointerException.
		if (structKey.length() > 4) {
			String fields[] = structKey.split("_");
			structId = fields[0];
		} else {
			if (structKey.length() == 4)
				structId = structKey;
		}
		return structId;
	}

	/**
	 * Runs every template key against all query keys and writes one combined, ranked report to
	 * out, or to standard output when out is null.
	 */
	public void ligandSiteSearch(Map queryChainMap, Map templChainMap,
			FileOutputStream out) {

		String templateSiteFileName = null;
		// Templates are loaded with this user site file, which may be null. Queries in the
		// per-template search are loaded without one.
		templateSiteFileName = SMAPParameter.TEMPLATE_USER_DEFINED_SITE_FILE;

		SMAPResult smapResult = new SMAPResult();

		Iterator titer = templChainMap.keySet().iterator();
		while (titer.hasNext()) {
			String templStructKey = (String) titer.next();

			String templStructId = getStructId(templStructKey);
			// Each map value must be a TreeSet of chain ids; any other value type fails this cast
			// with ClassCastException.
			TreeSet templChainIds = (TreeSet) templChainMap.get(templStructKey);

			ConformerUnit templUnit = null;
			try {
				// Template loads pass 1 and the site file, while query loads pass 0 and no file.
				templUnit = ConformerUnitIO.getConformerUnit(templStructId,
						templChainIds,
						1,
						templateSiteFileName);
			} catch (NullPointerException e) {
				// A NullPointerException during loading leaves templUnit null, so this template is
				// skipped below instead of ending the run.
				e.printStackTrace();
			}
			/*
			 * if unit could not be loaded, skip it
			 */
			if (templUnit != null) {

				SMAPOutput smapOutput = ligandSiteSearch(templUnit, queryChainMap,
						out);

				// Only templates with at least one hit are kept, ranked by their top score.
				if (smapOutput != null && !smapOutput.getSortedIds().isEmpty()) {

					smapResult.putSMAAPOutput(smapOutput.getTopScore(),
							smapOutput);
				}

			}
		}

		// The report is written once, after all templates are searched, so nothing is printed
		// until the whole run finishes.
		outputResults(smapResult, out);
	}
	
	/**
	 * Aligns one template against every query key and gathers the hits. It returns null only when
	 * templUnit is null, and it never writes to out.
	 */
	public SMAPOutput ligandSiteSearch(ConformerUnit templUnit, Map queries,
			FileOutputStream out) {
		SMAPOutput smapOutput = null;

		if (templUnit != null) {
			// This header, for example "2xyz_B: <struct info> (UNIPROT ACCESSIONS=...)", becomes
			// the Template= line of the report.
			smapOutput = new SMAPOutput(templUnit.getPdbId() + "_"
					+ templUnit.getChainId() + ": " + templUnit.getStructInfo()
					+ " (UNIPROT ACCESSIONS=" + templUnit.getDbRefIds() + ")");

			// Queries are tried in the map's iteration order; the report's ranking depends only on
			// the scores.
			Iterator qiter = queries.keySet().iterator();
			while (qiter.hasNext()) {
				String queryStructKey = (String) qiter.next();
				String queryStructId = getStructId(queryStructKey);
				TreeSet queryChainIdSet = (TreeSet) queries.get(queryStructKey);

				ConformerUnit queryUnit = null;
				try {
					// A query that fails to load with a NullPointerException stays null and is
					// skipped, so the other queries for this template still run.
					queryUnit = ConformerUnitIO.getConformerUnit(queryStructId,
							queryChainIdSet,
							0);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// get the site id for template if user defined site file is
				// specified
				String templSiteId = null;
				// With a user defined site file the template site is named "user_defined";
				// otherwise templSiteId stays null.
				if (SMAPParameter.TEMPLATE_USER_DEFINED_SITE_FILE != null) {
					templSiteId = "user_defined";

				}

				if (queryUnit != null) {

					// The pattern keeps at most two decimals, so 0.4567 prints as 0.46 and 12.0 as
					// 12.
					DecimalFormat dformat = new DecimalFormat("###.##");

					long start = beginTiming();
					SiteSuperposition hgAlign = ligandSiteSearch(templUnit,templSiteId, queryUnit);
					doneTiming(start);

					// The hit name, for example "1abc_A", is the key under which the hit line and
					// alignment block are stored.
					String hgName = queryUnit.getPdbId() + "_"
							+ queryUnit.getChainId();

					if (hgAlign != null) {

						SiteSuperpositionStatistics siteStat = hgAlign
								.getSuperpositionStatistics();

						// construct the hit line for simplified SMAP
						// report
						
						StringBuilder line = new StringBuilder();
						// The hit line is tab separated: query name; struct info with accessions,
						// followed by four extra tabs; p-value; density function score; Tanimoto
						// coefficient; query and target volume cover; and receptor RMSD. It ends
						// with a newline, so outputResults can append lines directly.
						line.append(hgName + "\t");
						line.append(queryUnit.getStructInfo()
										+ " (UNIPROT ACCESSION="	+ queryUnit.getDbRefIds() + ")" + "\t\t\t\t");
						line.append(SmapIOUtil.formatPValueStr(siteStat
										.getPValue())	+ "\t");
						line.append(dformat.format(siteStat
										.getDensityFuncScore())	+ "\t");
						line.append(dformat.format(siteStat
										.getTanimotoCoeff())	+ "\t");
						line.append(dformat.format(siteStat
										.getQueryVolumeCover())	+ "\t");
						line.append(dformat.format(siteStat
										.getTargetVolumeCover())	+ "\t");
						line.append(dformat
										.format(siteStat.getReceptorRmsd())	+ "\n");
						
						// debug only
						System.err.print("HIT: " + line.toString());

						// Hits are ranked by density function score, not by p-value, and
						// outputResults lists them from this key downward.
						smapOutput.putSortedIds(hgAlign
								.getSuperpositionStatistics()
								.getDensityFuncScore(), hgName);
						smapOutput.putHitLines(hgName, line.toString());
						smapOutput.putAlignmentBlocks(hgName, getSiteSuperpositionOutputString(hgName, hgAlign));

						// A superimposed PDB file is written only when PRINT_PDB is on and the
						// hit's p-value is below PVALUE_CUTOFF. For example, p = 0.01 with the
						// default cutoff of 0.02 writes "1abc_A-2xyz_B.pdb".
						if (SMAPParameter.PRINT_PDB
								&& siteStat.getPValue() < SMAPParameter.PVALUE_CUTOFF) {
							String pdbfile = hgName + "-"
									+ templUnit.getPdbId() + "_"
									+ templUnit.getChainId() + ".pdb";
							hgAlign.printTransformedPdb(pdbfile, true, true,
									SMAPParameter.PRINT_QUERY_LIGAND, false,
									false,
									SMAPParameter.PRINT_TEMPLATE_LIGAND);
						}

					} else {
						// A null superposition adds nothing to smapOutput, so that query appears
						// nowhere in the report.
						System.err.println("No hit found");
					}

				}

			}

		}
		return smapOutput;
	}

	/**
	 * Writes the title and the sorted hits of each template to the given
	 * stream, or to standard output if the stream is null.
	 */
	public void outputResults(SMAPResult smapResult, FileOutputStream out) {
		// Any NullPointerException or IOException is printed and stops the rest of the report, so
		// templates after the failing one are not written.
		try {
			StringBuffer title = new StringBuffer();

			title
					.append("\nSMAP version 2.0, Functional Site Similarity Calculator, last modified: July 18th, 2009\n");
			title
					.append("An Implementation of Geometric Potential, Sequence Order-Independent Profile-Profile Alignment and Extreme Value Distribution Model:\n");
			title
					.append("1. Doe, J. & Roe, R. S., ");
			title
					.append("A Robust and Efficient Algorithm for the Shape Description of Protein Structures and Its Application in Predicting Ligand Binding Sites, ");
			title
					.append("BMC Bioinformatics, 2007, 8(Suppl 4):S9.\n");
			title
					.append("2. Doe, J. & Roe, R. S., ");
			title
					.append("Detecting evolutionary relationships across existing fold space, using sequence order-independent profile-profile alignments, ");
			title
					.append("Proc Natl Acad Sci USA. 2008, 105(14):5441-5446.\n");
			title
					.append("3. Doe, J.; Doe, J. & Roe, R. S., ");
			title
					.append("A unified statistical model to support local sequence order independent similarity searching for ligand binding sites and its application to genome-based drug discovery, ");
			title
					.append("Bioinformatics, 2009, 25(12):i305-i312.\n\n");

			// getBytes encodes with the platform default charset.
			if (out != null) {				
				out.write(title.toString().getBytes());
			} else {
				System.out.println(title.toString());
			}

			// Templates are listed from the highest top score down.
			NavigableSet templScoreSet = smapResult.getSortedSMAPOutputs()
					.descendingKeySet();
			Iterator tsiter = templScoreSet.iterator();
			while (tsiter.hasNext()) {
				// Each key is a Double score; the hit id stored under it is looked up first, then
				// that id's hit line.
				Double scoreKey = (Double) tsiter.next();
				SMAPOutput smapOutput = smapResult.getSMAPOutput(scoreKey);

				StringBuffer output = new StringBuffer();
				output.append("Template=" + smapOutput.getTemplateId() + "\n\n");
				NavigableSet queryScoreSet = smapOutput.getSortedIds()
						.descendingKeySet();
				Iterator qsiter = queryScoreSet.iterator();
				while (qsiter.hasNext()) {
					Double qsKey = (Double) qsiter.next();
					String hitId = smapOutput.getSortedId(qsKey);
					String hitLine = smapOutput.getHitLine(hitId);
					output.append(hitLine);
				}

				output.append("\n");
				output.append("SOIPPA Structural Superimposition\n\n");

				// A second pass over the same descending keys appends the alignment blocks, so
				// blocks come in the same order as the hit lines above them.
				qsiter = queryScoreSet.iterator();
				while (qsiter.hasNext()) {
					Double qsKey = (Double) qsiter.next();
					String hitBlock = smapOutput
							.getAlignmentBlock(qsKey.doubleValue());
					output.append(hitBlock);
				}
				// "TER" closes each template's section.
				output.append("TER\n");

				if (out != null) {
					out.write(output.toString().getBytes());
				} else {
					System.out.println(output.toString());
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one alignment block: a header line naming the query chain and both ligands, then the
	 * superposition's toString, then a "//" terminator and a blank line. With a null hgAlign both
	 * ligand names print as null and the body reads "No Alignment Found".
	 */
	public String getSiteSuperpositionOutputString(String queryId, SiteSuperposition hgAlign) {
		String queryLig = null;
		String templLig = null;
		if (hgAlign != null) {
			queryLig = hgAlign.getQuerySiteGraph().getMotif().getPdbLigandNameString();
			templLig = hgAlign.getTargetSiteGraph().getMotif().getPdbLigandNameString();
		}
		
		StringBuffer output = new StringBuffer();
		output.append(">Query Chain: "+queryId+"\t"+"Query Ligand: "+queryLig+"\t"+"Template Ligand: "+templLig+"\n");
		if(hgAlign!=null)
			output.append(hgAlign.toString());
		else
			output.append("No Alignment Found\n");

		output.append("//"+"\n\n");
		
		return output.toString();	
	}

	
	/**
	 * Records that a chain set of a structure is being handled. It returns true for a new chain id
	 * string and false when the same string was already recorded for that structure.
	 */
	public boolean isProcessed(Map structUnitMap, String thisStructId,
			TreeSet thisChainIds) {
		String chainIdStr = PdbIOUtil.getChainIdString(thisChainIds);
		boolean proc = false;

		Set chainSet = (Set) structUnitMap.get(thisStructId);
		if (chainSet == null) {
			// A new structure id clears the whole map first, so only the latest structure's chain
			// sets are remembered. Returning to an earlier id counts as new again; for example,
			// 1abc:A, then 2xyz:A, then 1abc:A gives true, true, true.
			structUnitMap.clear();
			chainSet = new HashSet();
			chainSet.add(chainIdStr);
			structUnitMap.put(thisStructId, chainSet);
			proc = true;
		} else {
			/*
			 * Since this method test equality of a set of chain ids (such as
			 * "AAD" and "ADAA", it might involve more string comparison thus
			 * not efficient.
			 */
			if (chainSet.contains(chainIdStr)) {
				proc = false;
			} else {
				// The set is changed in place; the put stores the same object under the same key.
				chainSet.add(chainIdStr);
				structUnitMap.put(thisStructId, chainSet);
				proc = true;
			}

		}
		return proc;
	}

	/*
	 * the key = structId (lower case + "_" + siteId) value = a tree set of chain ids
	 */
	public Map getSiteIdMap(String queryString) {
		// The TreeMap keeps keys in string order, so "1abc_10" sorts before "1abc_2".
		Map siteids = new TreeMap();
		TreeSet chainids = null;
		CachedRowSet results = null;

		try {
			results = QueryLookupValues.querySql(queryString);
			while (results.next()) {
				// Struct ids are lower-cased and chain ids upper-cased, so rows that differ only
				// in case merge into one entry.
				String structId = results.getString(1).toLowerCase();
				String chainId = results.getString(2).toUpperCase();
				String siteId = results.getString(3);
				// A "_" chain is stored as "A". For example, rows (1ABC, _, 3) and (1abc, b, 3)
				// give key "1abc_3" with chains {A, B}, and getStructId later turns that key back
				// into "1abc".
				if (chainId.equals("_"))
					chainId = "A";
				chainids = (TreeSet) siteids.get(structId+ "_" + siteId);
				if (chainids == null) {
					chainids = new TreeSet();
				}
				chainids.add(chainId);
				siteids.put(structId + "_" + siteId, chainids);
			}
		} catch (DatabaseNotAvailableException e) {
			// On a database or SQL error the map built so far is returned, and it may be empty.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return siteids;
	}

	public String getCatSiteQueryString(String pdbId) {
		// Selects the catalytic sites of every structure except pdbId, using only residues with
		// the twenty standard names. The left join maps a PDB chain id to its CIF chain id, and
		// ifnull keeps the original chain id when no translator row matches. Backslashes and
		// single quotes in pdbId are doubled, and a null id is concatenated as the text null. The
		// three columns match the struct, chain and site columns that getSiteIdMap reads.
		String queryString = " select distinct catalytic_residue.struct_id, ifnull(residue_translator.cif_chain_id, catalytic_residue.chain_id), catalytic_residue.site_id "
				+ " from catalytic_residue "
				+ " left join residue_translator "
				+ " on catalytic_residue.struct_id = residue_translator.struct_id "
				+ " and catalytic_residue.chain_id = residue_translator.pdb_chain_id "
				+ " where catalytic_residue.residue_name in ( 'ALA', 'CYS', 'ASP', 'GLU', 'PHE', 'GLY', 'HIS', 'ILE', 'LYS', 'LEU', 'MET', 'ASN', 'PRO', 'GLN', 'ARG', 'SER', 'THR', 'VAL', 'TRP', 'TYR') "
				+ "and catalytic_residue.struct_id != '"
				// escape the id so it cannot break out of the string literal
				+ (pdbId == null ? null : pdbId.replace("\\", "\\\\").replace("'", "''"))
				+ "' "
				+ " order by catalytic_residue.struct_id ";

		return queryString;
	}

	public String getControlQueryString() {

		// Returns the struct id, chain id and protein id of cluster head chains that have a
		// benchmark row with no hit_struct, whose protein id appears in residue_evolution_prop,
		// and whose family_dots sorts before 'f'. The third column sits where getSiteIdMap reads a
		// site id.
		String queryString = " select distinct ligand_complex_clst_head.struct_id, ligand_complex_clst_head.chain_id, protein_id "
				+ " from ligand_complex_clst_head "
				+ " inner join control_benchmark_blast "
				+ " on ligand_complex_clst_head.struct_id = control_benchmark_blast.struct_id "
				+ " and ligand_complex_clst_head.chain_id = control_benchmark_blast.chain_id "
				+ " inner join scop_protein_domain "
				+ " on control_benchmark_blast.struct_id = scop_protein_domain.struct_id "
				+ " where protein_id in "
				+ " (select distinct seq_id from residue_evolution_prop) "
				+ " and control_benchmark_blast.hit_struct is NULL and family_dots<'f' ";

		return queryString;
	}

	public String getDbQueryString() {
		// Lists the struct and chain ids of structures that have a ligand contact with any of the
		// six named ligands. It has only two columns, while getSiteIdMap reads a third.
		String qString = ("select distinct smap_struct_obj.struct_id, smap_struct_obj.chain_id from smap_struct_obj"
				+ " inner join ligand_contact_residue on smap_struct_obj.struct_id=ligand_contact_residue.struct_id"
				+ " where ligand_contact_residue.ligand_id in ('ADP','ATP','FAD','NAD','SAH','SAM')"
				+ " order by smap_struct_obj.struct_id ");

		return qString;
	}

	/**
	 * @param queryUnit
	 * @param targetUnit
	 * @param querySite
	 * @param targetSite
	 */
	public void siteAlignment(ConformerUnit queryUnit,
			ConformerUnit targetUnit, LigandSiteMotif querySite,
			LigandSiteMotif targetSite) {

		// Aligns two given motifs directly instead of choosing sites by id and type; unlike the
		// other overload, it returns nothing.
		SiteGraphAlignmentBuilder alignBuilder = new SiteGraphAlignmentBuilder(
				queryUnit, targetUnit);

		alignBuilder.buildUnitGraphAlignment(querySite, targetSite);
	}

	/**
	 * Usage: ParSMAP queryChainList templateChainList [parameterFile] [outputFile]. The lists hold
	 * one chain key (e.g. 1abc_A) per line; without a parameter file the settings come from
	 * SmapProperties, without an output file the report goes to standard output.
	 */
	public static void main(String[] args) {
		// Both chain list paths are required; with fewer than two arguments the usage is printed
		// and the program exits with status 1.
		if (args.length < 2) {
			System.err.println("Usage: org.elrotor.siteengine.sitesearch.ParSMAP queryChainList templateChainList [parameterFile] [outputFile]");
			System.exit(1);
		}
		Map queryChainMap = SmapIOUtil.getChainMapFromFile(args[0]);
		Map templChainMap = SmapIOUtil.getChainMapFromFile(args[1]);
		// Parameters are set before the search starts, because the search reads them from
		// SMAPParameter. A third argument names a parameter file; without one, the values come
		// from SmapProperties.
		if (args.length > 2) {
			loadParameters(args[2]);
		} else {
			verifyParameters();
		}
		try {
			FileOutputStream out = null;
			if (args.length > 3) {
				// A fourth argument names the report file, which is created or overwritten.
				out = new FileOutputStream(args[3]);
			}
			new ParSMAP().ligandSiteSearch(queryChainMap, templChainMap, out);
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills SMAPParameter from SmapProperties, except the two conformer unit directories, which
	 * come from PdbProperties. A missing key gives its default value, and a value that is not a
	 * valid number throws NumberFormatException, which is not caught here.
	 */
	public static void verifyParameters() {

		String scoreMatrix = SmapProperties.get("SCORE_MATRIX");

		// When no score matrix is set, SMAPParameter.SCORE_MATRIX is left as it was.
		if (scoreMatrix == null) {
			System.err
					.println("Please specify one of following score matrix: "
							+ "Profile, " + "BLOSUM45, " + "McLachlan, "
							+ "Miyata, or " + "AAGroup");
			System.err.println("default score matrix McLachlan is used ");
		} else {

			// Names match ignoring case and are stored in one fixed spelling, so "blosum45"
			// becomes "BLOSUM45". Any other name exits with status 1.
			if (scoreMatrix
					.equalsIgnoreCase("PROFILE")) {
				SMAPParameter.SCORE_MATRIX = "PROFILE";
			} else if (scoreMatrix
					.equalsIgnoreCase("BLOSUM45")) {
				SMAPParameter.SCORE_MATRIX = "BLOSUM45";
			} else if (scoreMatrix
					.equalsIgnoreCase("McLACHLAN")) {
				SMAPParameter.SCORE_MATRIX = "McLACHLAN";
			} else if (scoreMatrix
					.equalsIgnoreCase("MIYATA")) {
				SMAPParameter.SCORE_MATRIX = "MIYATA";
			} else if (scoreMatrix
					.equalsIgnoreCase("AAGroup")) {
				SMAPParameter.SCORE_MATRIX = "AAGroup";
			} else {
				System.err.println("Score matrix " + scoreMatrix
						+ " does not supported. "
						+ "Please specify one of following: " + "Profile, "
						+ "BLOSUM45, " + "McLachlan, " + "Miyata, or "
						+ "AAGroup");
				System.exit(1);
			}
		}
		System.err.println("SCORE_MATRIX = " + SMAPParameter.SCORE_MATRIX);

		// A missing directory leaves the SMAPParameter value unchanged.
		if (PdbProperties.get("QUERY_CONFORMER_UNIT_DIR") == null) {
			System.err.println("default query conformerUnit directory is used ");
		} else {
			System.err.println("QUERY_CONFORMER_UNIT_DIR = "
					+ PdbProperties.get("QUERY_CONFORMER_UNIT_DIR"));
			SMAPParameter.QUERY_CONFORMER_UNIT_DIR = PdbProperties
					.get("QUERY_CONFORMER_UNIT_DIR");
		}

		if (PdbProperties.get("TEMPLATE_CONFORMER_UNIT_DIR") == null) {
			System.err.println("default template conformerUnit directory is used ");
		} else {
			System.err.println("TEMPLATE_CONFORMER_UNIT_DIR = "
					+ PdbProperties.get("TEMPLATE_CONFORMER_UNIT_DIR"));
			SMAPParameter.TEMPLATE_CONFORMER_UNIT_DIR = PdbProperties
					.get("TEMPLATE_CONFORMER_UNIT_DIR");
		}

		if (SmapProperties.get("MIN_PL_ATOM_SPHERE_SIZE") == null) {
			SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE = 20;
		} else {
			// Count settings are parsed as int, so a value such as "20.5" throws
			// NumberFormatException.
			SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE = Integer.parseInt(SmapProperties.get("MIN_PL_ATOM_SPHERE_SIZE"));
		}

		if (SmapProperties.get("MIN_ATOM_SPHERE_DISTANCE") == null) {
			SMAPParameter.MIN_ATOM_SPHERE_DISTANCE = 3;
		} else {
			SMAPParameter.MIN_ATOM_SPHERE_DISTANCE = Double.parseDouble(SmapProperties.get("MIN_ATOM_SPHERE_DISTANCE"));
		}

		if (SmapProperties.get("MAX_ATOM_SPHERE_RADIUS") == null) {
			SMAPParameter.MAX_ATOM_SPHERE_RADIUS = 5;
		} else {
			SMAPParameter.MAX_ATOM_SPHERE_RADIUS = Double.parseDouble(SmapProperties.get("MAX_ATOM_SPHERE_RADIUS"));
		}

		if (SmapProperties.get("MIN_PL_CA_SPHERE_SIZE") == null) {
			SMAPParameter.MIN_PL_CA_SPHERE_SIZE = 5;
		} else {
			SMAPParameter.MIN_PL_CA_SPHERE_SIZE = Integer.parseInt(SmapProperties.get("MIN_PL_CA_SPHERE_SIZE"));
		}

		if (SmapProperties.get("MIN_CA_SPHERE_DISTANCE") == null) {
			SMAPParameter.MIN_CA_SPHERE_DISTANCE = 5;
		} else {
			SMAPParameter.MIN_CA_SPHERE_DISTANCE = Double.parseDouble(SmapProperties.get("MIN_CA_SPHERE_DISTANCE"));
		}

		if (SmapProperties.get("MAX_CA_SPHERE_RADIUS") == null) {
			SMAPParameter.MAX_CA_SPHERE_RADIUS = 7.5;
		} else {
			SMAPParameter.MAX_CA_SPHERE_RADIUS = Double.parseDouble(SmapProperties.get("MAX_CA_SPHERE_RADIUS"));
		}

		if (SmapProperties.get("MAX_NUM_PL") == null) {
			SMAPParameter.MAX_NUM_PL = 5;
		} else {
			SMAPParameter.MAX_NUM_PL = Integer.parseInt(SmapProperties.get("MAX_NUM_PL"));
		}

		if (SmapProperties.get("LIGAND_CONTACT_DISTANCE_CUTOFF") == null) {
			System.err.println("Warn: LIGAND_CONTACT_DISTANCE_CUTOFF is unknown. Set default value of 5.0");
			SMAPParameter.LIGAND_CONTACT_DISTANCE_CUTOFF = 5.0;
		} else {
			System.err.println("LIGAND_CONTACT_DISTANCE_CUTOFF = "	+ SmapProperties.get("LIGAND_CONTACT_DISTANCE_CUTOFF"));
			SMAPParameter.LIGAND_CONTACT_DISTANCE_CUTOFF = Double.parseDouble(SmapProperties.get("LIGAND_CONTACT_DISTANCE_CUTOFF"));
		}

		if (SmapProperties.get("VIRTUAL_LIGAND_RANGE_CUTOFF") == null) {
			SMAPParameter.VIRTUAL_LIGAND_RANGE_CUTOFF = 10;
		} else {
			SMAPParameter.VIRTUAL_LIGAND_RANGE_CUTOFF = Double.parseDouble(SmapProperties.get("VIRTUAL_LIGAND_RANGE_CUTOFF"));
		}

		if (SmapProperties.get("PVALUE_CUTOFF") == null) {
			System.err.println("Warn: PVALUE_CUTOFF is unknown. Set default value of 0.02");
			SMAPParameter.PVALUE_CUTOFF = 0.02;
		} else {
			System.err.println("PVALUE_CUTOFF = "+SmapProperties.get("PVALUE_CUTOFF"));
			SMAPParameter.PVALUE_CUTOFF = Double.parseDouble(SmapProperties.get("PVALUE_CUTOFF"));
		}

		if (SmapProperties.get("LOCAL_SCORE") == null) {
			SMAPParameter.LOCAL_SCORE = true;
		} else {
			// Boolean.parseBoolean treats only "true", in any case, as true, so a value such as
			// "yes" turns the setting off.
			SMAPParameter.LOCAL_SCORE = Boolean.parseBoolean(SmapProperties.get("LOCAL_SCORE"));
		}

		if (SmapProperties.get("PRINT_PDB") == null) {
			System.err.println("Warn: PRINT_PDB is unknown. Set default false");
			SMAPParameter.PRINT_PDB = false;
		} else {
			SMAPParameter.PRINT_PDB = Boolean.parseBoolean(SmapProperties.get("PRINT_PDB"));
		}

		// PRINT_PDB set to true without SUPER_PDB_OUTPUT_DIR exits with status 1. Otherwise
		// PRINT_PDB is parsed again from the same key and gets the same result as above; a missing
		// key parses as false.
		if (SmapProperties.get("PRINT_PDB") != null 
				&& SmapProperties.get("PRINT_PDB").equalsIgnoreCase("true") 
				&& SmapProperties.get("SUPER_PDB_OUTPUT_DIR") == null) {
			System.err.println("please specify the directory to output superimposed PDB file");
			System.exit(1);
		} else {
			SMAPParameter.PRINT_PDB = Boolean.parseBoolean(SmapProperties.get("PRINT_PDB"));
		}
		System.err.println("PRINT_PDB = " + SMAPParameter.PRINT_PDB);

		if (SmapProperties.get("PRINT_TEMPLATE_LIGAND") == null) {
			System.err.println("Warn: PRINT_TEMPLATE_LIGAND is unknown. Set default true");
			SMAPParameter.PRINT_TEMPLATE_LIGAND = true;
		} else {
			SMAPParameter.PRINT_TEMPLATE_LIGAND = Boolean.parseBoolean(SmapProperties.get("PRINT_TEMPLATE_LIGAND"));
		}

		if (SmapProperties.get("PRINT_QUERY_LIGAND") == null) {
			System.err.println("Warn: PRINT_QUERY_LIGAND is unknown. Set default false");
			SMAPParameter.PRINT_QUERY_LIGAND = true;
		} else {
			SMAPParameter.PRINT_QUERY_LIGAND = Boolean.parseBoolean(SmapProperties.get("PRINT_QUERY_LIGAND"));
			System.err.println("PRINT_QUERY_LIGAND = "+ SMAPParameter.PRINT_QUERY_LIGAND);
		}

		if (SmapProperties.get("MATCH_SECONDARY_STRUCTURE") == null) {
			SMAPParameter.MATCH_SECONDARY_STRUCTURE = true;
		} else {
			SMAPParameter.MATCH_SECONDARY_STRUCTURE = Boolean.parseBoolean(SmapProperties.get("MATCH_SECONDARY_STRUCTURE"));
		}

		if (SmapProperties.get("TEMPLATE_LIGAND_ID") == null) {
			SMAPParameter.TEMPLATE_LIGAND_ID = null;
		} else {
			System.err.println("TEMPLATE_LIGAND_ID = " + SmapProperties.get("TEMPLATE_LIGAND_ID"));
			SMAPParameter.TEMPLATE_LIGAND_ID = SmapProperties.get("TEMPLATE_LIGAND_ID");
		}

		if (SmapProperties.get("TEMPLATE_LIGAND_SITE_ONLY") == null) {
			System.err.println("Warn: TEMPLATE_LIGAND_SITE_ONLY is unknown. Set default true");
			// A true TEMPLATE_LIGAND_SITE_ONLY keeps template sites at type 2 unless a user
			// defined site file is given.
			SMAPParameter.TEMPLATE_LIGAND_SITE_ONLY = true;
		} else {
			System.err.println("TEMPLATE_LIGAND_SITE_ONLY = "	+ SmapProperties.get("TEMPLATE_LIGAND_SITE_ONLY"));
			SMAPParameter.TEMPLATE_LIGAND_SITE_ONLY = Boolean.parseBoolean(SmapProperties.get("TEMPLATE_LIGAND_SITE_ONLY"));
		}

		if (SmapProperties.get("QUERY_LIGAND_SITE_ONLY") == null) {
			System.err.println("Warn: QUERY_LIGAND_SITE_ONLY is unknown. Set default true");
			// An unset QUERY_LIGAND_SITE_ONLY becomes false, which makes ligandSiteSearch scan
			// query sites as type 6.
			SMAPParameter.QUERY_LIGAND_SITE_ONLY = false;
		} else {
			System.err.println("QUERY_LIGAND_SITE_ONLY = " + SmapProperties.get("QUERY_LIGAND_SITE_ONLY"));
			SMAPParameter.QUERY_LIGAND_SITE_ONLY = Boolean.parseBoolean(SmapProperties.get("QUERY_LIGAND_SITE_ONLY"));
		}

		if (SmapProperties.get("QUERY_LIGAND_ID") == null) {
			SMAPParameter.QUERY_LIGAND_ID = null;
		} else {
			System.err.println("QUERY_LIGAND_ID = "+ SmapProperties.get("QUERY_LIGAND_ID"));
			SMAPParameter.QUERY_LIGAND_ID = SmapProperties.get("QUERY_LIGAND_ID");
		}

		if (SmapProperties.get("ASSOCIATE_GRAPH_NODE_FILTER") == null) {
			SMAPParameter.ASSOCIATE_GRAPH_NODE_FILTER = 0.5;
		} else {
			SMAPParameter.ASSOCIATE_GRAPH_NODE_FILTER = Double.parseDouble(SmapProperties.get("ASSOCIATE_GRAPH_NODE_FILTER"));
		}

		if (SmapProperties.get("TIMES_RANDOM_SHUFFLE") == null) {
			SMAPParameter.TIMES_RANDOM_SHUFFLE = 500;
		} else {
			SMAPParameter.TIMES_RANDOM_SHUFFLE = Integer.parseInt(SmapProperties.get("TIMES_RANDOM_SHUFFLE"));
		}

	}
	
	/**
	 * load user specified parameter values
	 * 
	 */
	public static void loadParameters(String userPropFileName) {
		/*
		 * Load user properties from file. This closes the input stream.
		 */
		Properties userProps = loadUserPropFile(userPropFileName);		
		
		// Reads the same settings from the user file instead of SmapProperties, but the two
		// conformer unit directories still come from PdbProperties. A file that does not exist
		// gives an empty Properties, so every setting takes its default. Bad numbers throw
		// NumberFormatException as in verifyParameters.
		String scoreMatrix = userProps.getProperty("SCORE_MATRIX");

		if (scoreMatrix == null) {
			System.err
					.println("Please specify one of following score matrix: "
							+ "Profile, " + "BLOSUM45, " + "McLachlan, "
							+ "Miyata, or " + "AAGroup");
			System.err.println("default score matrix McLachlan is used ");
		} else {

			if (scoreMatrix
					.equalsIgnoreCase("PROFILE")) {
				SMAPParameter.SCORE_MATRIX = "PROFILE";
			} else if (scoreMatrix
					.equalsIgnoreCase("BLOSUM45")) {
				SMAPParameter.SCORE_MATRIX = "BLOSUM45";
			} else if (scoreMatrix
					.equalsIgnoreCase("McLACHLAN")) {
				SMAPParameter.SCORE_MATRIX = "McLACHLAN";
			} else if (scoreMatrix
					.equalsIgnoreCase("MIYATA")) {
				SMAPParameter.SCORE_MATRIX = "MIYATA";
			} else if (scoreMatrix
					.equalsIgnoreCase("AAGroup")) {
				SMAPParameter.SCORE_MATRIX = "AAGroup";
			} else {
				System.err.println("Score matrix " + scoreMatrix
						+ " does not supported. "
						+ "Please specify one of following: " + "Profile, "
						+ "BLOSUM45, " + "McLachlan, " + "Miyata, or "
						+ "AAGroup");
				System.exit(1);
			}
		}
		System.err.println("SCORE_MATRIX = " + SMAPParameter.SCORE_MATRIX);
		
		if (PdbProperties.get("QUERY_CONFORMER_UNIT_DIR") == null) {
			System.err.println("default query conformerUnit directory is used ");
		} else {
			System.err.println("QUERY_CONFORMER_UNIT_DIR = "
					+ PdbProperties.get("QUERY_CONFORMER_UNIT_DIR"));
			SMAPParameter.QUERY_CONFORMER_UNIT_DIR = PdbProperties
					.get("QUERY_CONFORMER_UNIT_DIR");
		}

		if (PdbProperties.get("TEMPLATE_CONFORMER_UNIT_DIR") == null) {
			System.err.println("default template conformerUnit directory is used ");
		} else {
			System.err.println("TEMPLATE_CONFORMER_UNIT_DIR = "
					+ PdbProperties.get("TEMPLATE_CONFORMER_UNIT_DIR"));
			SMAPParameter.TEMPLATE_CONFORMER_UNIT_DIR = PdbProperties
					.get("TEMPLATE_CONFORMER_UNIT_DIR");
		}

		if (userProps.getProperty("MIN_PL_ATOM_SPHERE_SIZE") == null) {
			SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE = 20;
		} else {
			SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE = Integer.parseInt(userProps
					.getProperty("MIN_PL_ATOM_SPHERE_SIZE"));
		}

		if (userProps.getProperty("MIN_ATOM_SPHERE_DISTANCE") == null) {
			SMAPParameter.MIN_ATOM_SPHERE_DISTANCE = 3;
		} else {
			SMAPParameter.MIN_ATOM_SPHERE_DISTANCE = Double
					.parseDouble(userProps
							.getProperty("MIN_ATOM_SPHERE_DISTANCE"));
		}

		if (userProps.getProperty("MAX_ATOM_SPHERE_RADIUS") == null) {
			SMAPParameter.MAX_ATOM_SPHERE_RADIUS = 5;
		} else {
			SMAPParameter.MAX_ATOM_SPHERE_RADIUS = Double
					.parseDouble(userProps
							.getProperty("MAX_ATOM_SPHERE_RADIUS"));
		}

		if (userProps.getProperty("MIN_PL_CA_SPHERE_SIZE") == null) {
			SMAPParameter.MIN_PL_CA_SPHERE_SIZE = 5;
		} else {
			SMAPParameter.MIN_PL_CA_SPHERE_SIZE = Integer.parseInt(userProps
					.getProperty("MIN_PL_CA_SPHERE_SIZE"));
		}

		if (userProps.getProperty("MIN_CA_SPHERE_DISTANCE") == null) {
			SMAPParameter.MIN_CA_SPHERE_DISTANCE = 5;
		} else {
			SMAPParameter.MIN_CA_SPHERE_DISTANCE = Double.parseDouble(userProps
					.getProperty("MIN_CA_SPHERE_DISTANCE"));
		}

		if (userProps.getProperty("MAX_CA_SPHERE_RADIUS") == null) {
			SMAPParameter.MAX_CA_SPHERE_RADIUS = 7.5;
		} else {
			SMAPParameter.MAX_CA_SPHERE_RADIUS = Double.parseDouble(userProps
					.getProperty("MAX_CA_SPHERE_RADIUS"));
		}

		if (userProps.getProperty("MAX_NUM_PL") == null) {
			SMAPParameter.MAX_NUM_PL = 5;
		} else {
			SMAPParameter.MAX_NUM_PL = Integer.parseInt(userProps
					.getProperty("MAX_NUM_PL"));
		}

		if (userProps.getProperty("LIGAND_CONTACT_DISTANCE_CUTOFF") == null) {
			System.err.println("Warn: LIGAND_CONTACT_DISTANCE_CUTOFF is unknown. Set default value of 5.0");
			SMAPParameter.LIGAND_CONTACT_DISTANCE_CUTOFF = 5.0;
		} else {
			SMAPParameter.LIGAND_CONTACT_DISTANCE_CUTOFF = Double.parseDouble(userProps.getProperty("LIGAND_CONTACT_DISTANCE_CUTOFF"));
		}

		// Properties.get is used here instead of getProperty; with no default properties, as
		// loadUserPropFile builds them, both return the same stored value.
		if (userProps.get("VIRTUAL_LIGAND_RANGE_CUTOFF") == null) {
			SMAPParameter.VIRTUAL_LIGAND_RANGE_CUTOFF = 10;
		} else {
			SMAPParameter.VIRTUAL_LIGAND_RANGE_CUTOFF = Double.parseDouble(userProps.getProperty("VIRTUAL_LIGAND_RANGE_CUTOFF"));
		}

		if (userProps.getProperty("PVALUE_CUTOFF") == null) {
			System.err.println("Warn: PVALUE_CUTOFF is unknown. Set default value of 0.02");
			SMAPParameter.PVALUE_CUTOFF = 0.02;
		} else {
			System.err.println("PVALUE_CUTOFF = "+userProps.getProperty("PVALUE_CUTOFF"));
			SMAPParameter.PVALUE_CUTOFF = Double.parseDouble(userProps.getProperty("PVALUE_CUTOFF"));
		}

		if (userProps.getProperty("LOCAL_SCORE") == null) {
			SMAPParameter.LOCAL_SCORE = true;
		} else {
			SMAPParameter.LOCAL_SCORE = Boolean.parseBoolean(userProps.getProperty("LOCAL_SCORE"));
		}

		if (userProps.getProperty("PRINT_PDB") == null) {
			System.err.println("Warn: PRINT_PDB is unknown. Set default false");
			SMAPParameter.PRINT_PDB = false;
		} else {
			SMAPParameter.PRINT_PDB = Boolean.parseBoolean(userProps.getProperty("PRINT_PDB"));
		}

		// Same rule as in verifyParameters: printing PDB files needs SUPER_PDB_OUTPUT_DIR in the
		// user file, otherwise the program exits with status 1.
		if (userProps.getProperty("PRINT_PDB") != null
				&& userProps.getProperty("PRINT_PDB").equalsIgnoreCase("true")
				&& userProps.getProperty("SUPER_PDB_OUTPUT_DIR") == null) {
			System.err.println("please specify the directory to output superimposed PDB file");
			System.exit(1);
		} else {
			SMAPParameter.PRINT_PDB = Boolean.parseBoolean(userProps.getProperty("PRINT_PDB"));
		}
		System.err.println("PRINT_PDB = " + SMAPParameter.PRINT_PDB);

		if (userProps.getProperty("PRINT_TEMPLATE_LIGAND") == null) {
			System.err.println("Warn: PRINT_TEMPLATE_LIGAND is unknown. Set default true");
			SMAPParameter.PRINT_TEMPLATE_LIGAND = true;
		} else {
			SMAPParameter.PRINT_TEMPLATE_LIGAND = Boolean.parseBoolean(userProps.getProperty("PRINT_TEMPLATE_LIGAND"));
		}

		if (userProps.getProperty("PRINT_QUERY_LIGAND") == null) {
			System.err.println("Warn: PRINT_QUERY_LIGAND is unknown. Set default false");
			SMAPParameter.PRINT_QUERY_LIGAND = true;
		} else {
			SMAPParameter.PRINT_QUERY_LIGAND = Boolean.parseBoolean(userProps.getProperty("PRINT_QUERY_LIGAND"));
			System.err.println("PRINT_QUERY_LIGAND = "+ SMAPParameter.PRINT_QUERY_LIGAND);
		}

		if (userProps.getProperty("MATCH_SECONDARY_STRUCTURE") == null) {
			SMAPParameter.MATCH_SECONDARY_STRUCTURE = true;
		} else {
			SMAPParameter.MATCH_SECONDARY_STRUCTURE = Boolean.parseBoolean(userProps.getProperty("MATCH_SECONDARY_STRUCTURE"));
		}

		if (userProps.getProperty("TEMPLATE_LIGAND_ID") == null) {
			SMAPParameter.TEMPLATE_LIGAND_ID = null;
		} else {
			System.err.println("TEMPLATE_LIGAND_ID = " + userProps.getProperty("TEMPLATE_LIGAND_ID"));
			SMAPParameter.TEMPLATE_LIGAND_ID = userProps.getProperty("TEMPLATE_LIGAND_ID");
		}

		if (userProps.getProperty("TEMPLATE_LIGAND_SITE_ONLY") == null) {
			System.err.println("Warn: TEMPLATE_LIGAND_SITE_ONLY is unknown. Set default true");
			SMAPParameter.TEMPLATE_LIGAND_SITE_ONLY = true;
		} else {
			System.err.println("TEMPLATE_LIGAND_SITE_ONLY = " + userProps.getProperty("TEMPLATE_LIGAND_SITE_ONLY"));
			SMAPParameter.TEMPLATE_LIGAND_SITE_ONLY = Boolean.parseBoolean(userProps.getProperty("TEMPLATE_LIGAND_SITE_ONLY"));
		}

		if (userProps.getProperty("QUERY_LIGAND_SITE_ONLY") == null) {
			System.err.println("Warn: QUERY_LIGAND_SITE_ONLY is unknown. Set default true");
			SMAPParameter.QUERY_LIGAND_SITE_ONLY = false;
		} else {
			System.err.println("QUERY_LIGAND_SITE_ONLY = " + userProps.getProperty("QUERY_LIGAND_SITE_ONLY"));
			SMAPParameter.QUERY_LIGAND_SITE_ONLY = Boolean.parseBoolean(userProps.getProperty("QUERY_LIGAND_SITE_ONLY"));
		}

		if (userProps.getProperty("QUERY_LIGAND_ID") == null) {
			SMAPParameter.QUERY_LIGAND_ID = null;
		} else {
			System.err.println("QUERY_LIGAND_ID = "	+ userProps.getProperty("QUERY_LIGAND_ID"));
			SMAPParameter.QUERY_LIGAND_ID = userProps.getProperty("QUERY_LIGAND_ID");
		}

		if (userProps.getProperty("ASSOCIATE_GRAPH_NODE_FILTER") == null) {
			SMAPParameter.ASSOCIATE_GRAPH_NODE_FILTER = 0.5;
		} else {
			SMAPParameter.ASSOCIATE_GRAPH_NODE_FILTER = Double
					.parseDouble(userProps.getProperty("ASSOCIATE_GRAPH_NODE_FILTER"));
		}

		if (userProps.getProperty("TIMES_RANDOM_SHUFFLE") == null) {
			SMAPParameter.TIMES_RANDOM_SHUFFLE = 500;
		} else {
			SMAPParameter.TIMES_RANDOM_SHUFFLE = Integer.parseInt(userProps.getProperty("TIMES_RANDOM_SHUFFLE"));
		}

	}
	/**
	 * Loads a properties file into a new Properties object. A path that does not exist is skipped
	 * without a message and gives an empty object. A read failure closes the stream, logs the
	 * error and returns whatever was loaded before it.
	 */
	private static Properties loadUserPropFile( String userPropFileName) {

		FileInputStream fis = null;
		InputStream ris = null;
		Properties userProps = new Properties();

		try {
			// load user specified configuration file
			File f = new java.io.File(userPropFileName);
			if (f.exists()) {
				fis = new FileInputStream(f);
				userProps.load(fis);
				// Setting fis to null after a successful close keeps the catch block from closing
				// it a second time.
				fis.close();
				fis = null;
				System.out.println("loaded user specified properties from file: "+ f.getCanonicalPath()+java.io.File.pathSeparator+f.getName());
			}
		}

		catch (java.io.IOException ioe) {
			if (fis != null)
				try {
					fis.close();
				} catch (java.io.IOException ioe1) {
					System.err.println(ioe1);
				}
			if (ris != null)
				try {
					ris.close();
				} catch (java.io.IOException ioe1) {
					System.err.println(ioe1);
				}
			PdbLogger.error("Load Properties failed: Exception = "
					+ ioe.getMessage());
		}
		return userProps;
	}

	/*****************************************************************************
	 * Timing functionality
	 ****************************************************************************/
	private static long beginTiming() {
		// Wall clock milliseconds, meant to be passed to doneTiming.
		return System.currentTimeMillis();
	}

	private static float doneTiming(long strt) {

		// Elapsed seconds as a float; a start 2500 ms ago gives 2.5.
		return (System.currentTimeMillis() - strt) / 1000.0f;
	}

}
