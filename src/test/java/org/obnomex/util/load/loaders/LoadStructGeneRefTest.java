package org.obnomex.util.load.loaders;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.RequiredExternalResource;
import org.obnomex.util.load.RequiredFtpExternalResource;

/**
 * LoadStructGeneRef reads mim2gene, omim.txt.Z (Unix compress), gene2accession.gz (NCBI) and the
 * Swiss-Prot PDB selection pdb.seq.gz (expasy); LoadStructGenome then reads gene_info.gz and
 * gene2refseq.gz and maps the genes to the entries' chains. All from stubs/server/ftp.
 */
public class LoadStructGeneRefTest extends TestCase {

	public void testGeneReferences() throws Exception {
		StandIns.start();
		LoadStructGeneRef.main(new String[0]);
		assertEquals("[141800 HEMOGLOBIN--ALPHA LOCUS 1; HBA1, 141900 HEMOGLOBIN--BETA LOCUS; HBB ;;BETA-GLOBIN]",
			QueryLookupValues.lookup("select concat(omim_number, ' ', trim(mim_title)) from omim_title").toString());
		// RefSeq accessions (with '_') are skipped, versions cut off
		assertEquals("[3039 34759 CAA23752, 3039 49036496 P69905, 3043 183859 AAA88054, 6790 12644383 O14965]",
			QueryLookupValues.lookup("select concat_ws(' ', locus_id, protein_gi, protein_acc) from locuslink_to_acc").toString());
		// "A/C" gives a row per chain, "@" the whole entry
		assertEquals("[7QLX A AURKA_HUMAN O14965, 7QLY A AURKA_HUMAN O14965, 7QLY B AURKA_HUMAN O14965, 9LDA A HBA_HUMAN P69905, "
			+ "9LDA C HBA_HUMAN P69905, 9LDB _ HBB_HUMAN P68871]", QueryLookupValues.lookup(
			"select concat_ws(' ', struct_id, chain_id, db_code, db_acc) from struct_sws").toString());
		assertEquals("[7QLX:A 603072 6790, 7QLY:A 603072 6790, 7QLY:B 603072 6790, 9LDA:A 141800 3039, 9LDA:C 141800 3039, "
			+ "9LDB:_ 141900 3043]", QueryLookupValues.lookup(
			"select concat_ws(' ', struct_id, omim_number, locuslink_number) from struct_gene_reference").toString());
		assertEquals("VLSPADKTNVKAAWGKVGAH", QueryLookupValues.lookup("select sp_sequence from sp_sequence where sp_id = 'HBA_HUMAN'").first());
		assertEquals("[ACT_SITE 256-256 null, MOD_RES 8-8 null, VARIANT 2-2 V>L rs1234 VAR_002719]", QueryLookupValues.lookup("select concat(feature, ' ', "
			+ "start_pos, '-', end_pos, ' ', if(from_residues = 'null', 'null', concat(from_residues, '>', to_residues, ' ', snp_id, ' ', "
			+ "sws_ft_id))) from sws_seq_features").toString());
		new java.io.File("sws_seq_features.txt").delete();
	}

	public void testStructGenome() throws Exception {
		StandIns.start();
		StandIns.sql(new String[] { "insert into taxname (tax_id, name_class, name) select 9606, 'scientific name', 'Homo sapiens' "
			+ "from dual where not exists (select * from taxname where tax_id = 9606 and name_class = 'scientific name')" });
		LoadStructGeneRef.main(new String[0]);
		LoadStructGenome.main(new String[0]);
		// the OMIM number comes from mim2gene; a "-" nomenclature symbol falls back to the gene's symbol
		assertEquals("[15122 10090 X Hba-a1 0, 3039 9606 16 HBA1 141800, 3043 9606 11 HBB 141900, 6790 9606 20 AURKA 603072]", QueryLookupValues.lookup(
			"select concat_ws(' ', locus_id, tax_id, chromosome, official_symbol, omim_number) from genome_master").toString());
		assertEquals("[3039 NC_000016 NP_000549]", QueryLookupValues.lookup("select concat_ws(' ', locus_id, nt_refseq_acc, "
			+ "prot_refseq_acc) from locus_refseq").toString());
		// 9LDA chain A is P69905 (struct_sws), the protein of gene 3039; 7QLX and 7QLY chain A are O14965, of gene 6790
		assertEquals("[7QLX A 6790 Homo sapiens 20 AURKA, 7QLY A 6790 Homo sapiens 20 AURKA, 9LDA A 3039 Homo sapiens 16 HBA1]",
			QueryLookupValues.lookup("select concat_ws(' ', struct_id, entity_id, locus_id, organism, chromosome, official_symbol) "
			+ "from struct_genome").toString());
		new java.io.File("sws_seq_features.txt").delete();
		new java.io.File("genome_master").delete();
	}

	/** an OMIM title with a quote is stored as written (the omim.txt.Z here is a gzipped record) */
	public void testQuotedTitle() throws Exception {
		StandIns.start();
		final ByteArrayOutputStream z = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(z);
		gz.write("*RECORD*\n*FIELD* NO\n100050\n*FIELD* TI\n*100050 AARSKOG'S SYNDROME\n*FIELD* TX\n".getBytes());
		gz.close();
		LoadStructGeneRef me = new LoadStructGeneRef() {
			public RequiredExternalResource getResource(String name) {
				if (!name.equals("omim.txt.Z")) return super.getResource(name);
				return new RequiredFtpExternalResource(LoadStructGeneRef.class, name, null, null, null, null, null, true) {
					public InputStream getStream() {
						return new ByteArrayInputStream(z.toByteArray());
					}
				};
			}
		};
		me.preDatabaseLoad(new ArrayList());
		assertEquals("AARSKOG'S SYNDROME", QueryLookupValues.lookup("select trim(mim_title) from omim_title").first());
		new java.io.File("sws_seq_features.txt").delete();
	}

	protected void tearDown() throws Exception {
		// the tables that the two loaders fill (each clears them before its load)
		StandIns.sql(new String[] { "delete from omim_locuslink", "delete from omim_title", "delete from struct_gene_reference",
			"delete from struct_sws", "delete from sp_sequence", "delete from sws_seq_features", "delete from locuslink_to_acc",
			"delete from genome_master", "delete from locus_refseq", "delete from struct_genome" });
	}
}
