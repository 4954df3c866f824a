package org.obnomex.util.genome;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.StandIns;

/**
 * ModelParser maps genome SCOP superfamily hits (genome_scop_domain) onto the chains whose SCOP
 * domains (scop_protein_domain joined to the SCOP rows of domain_fragment) carry that superfamily,
 * and writes them to genome_model_map.
 */
public class ModelParserTest extends TestCase {

	public void testLoadGenomeModelMapTable() throws Exception {
		LoadSql.getAndRunSql("/derived-tables.sql");
		StandIns.sql(new String[] { "delete from genome_model_map", "delete from genome_scop_domain",
			"delete from scop_protein_domain where scop_id in (990001, 990002)",
			"delete from domain_fragment where prediction_method = 'SCOP' and struct_id = '9MPA'",
			"insert into scop_protein_domain (scop_id, struct_id, protein_domain_info, super_family_id) values "
				+ "(990001, '9MPA', 'd9mpaa1', 46458), (990002, '9MPA', 'd9mpaa2', 47413)",
			"insert into domain_fragment (prediction_method, struct_id, method_domain_id, method_chain_id, fragment_number, "
				+ "method_start, domain_name) values ('SCOP', '9MPA', 'd9mpaa1', 'A', 1, '1', 'd9mpaa1'), "
				+ "('SCOP', '9MPA', 'd9mpaa2', 'A', 1, '80', 'd9mpaa2')",
			// identity 40 and a two-superfamily hit make models; 20 is under the threshold, 100 is the template itself
			"insert into genome_scop_domain (gene_id, start_pos, end_pos, annotation, seq_identity_to_struct) values "
				+ "('G1', 10, 90, 'SCOP46458', 40), ('G2', 5, 150, 'SCOP46458SCOP47413', 50), "
				+ "('G3', 1, 50, 'SCOP47413', 20), ('G4', 1, 60, 'SCOP47413', 100), "
				// two adjacent hits of one gene merge into one two-superfamily model
				+ "('G5', 1, 80, 'SCOP46458', 40), ('G5', 85, 150, 'SCOP47413', 60)" });
		try {
			ModelParser.main(new String[0]);
			assertEquals("[G1 10 90 9mpaa 40 superfamily, G2 5 150 9mpaa 50 superfamily, G5 1 150 9mpaa 49 superfamily, "
				+ "G5 85 150 9mpaa 60 superfamily]", QueryLookupValues.lookup(
				"select concat_ws(' ', gene_id, start_pos, end_pos, struct_template, seq_identity, predictor) from genome_model_map order by gene_id, start_pos").toString());
		} finally {
			StandIns.sql(new String[] { "delete from genome_model_map", "delete from genome_scop_domain",
				"delete from scop_protein_domain where scop_id in (990001, 990002)",
				"delete from domain_fragment where prediction_method = 'SCOP' and struct_id = '9MPA'" });
		}
	}
}
