/*
 * Builds the parent-child and closure tables of the GO molecular-function tree from a freshly
 * loaded GO sample, then checks their rows as space-joined strings.
 */
package org.obnomex.util.genome;

import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.LoadGo;
import org.obnomex.util.load.loaders.StandIns;

/**
 * TreePCHParser and TreeClosureParser write the parent-child and closure tables of an ontology
 * tree, here the GO molecular-function tree of the GO sample (stubs/server/ftp/pub/go).
 */
public class TreeTablesTest extends TestCase {

	public void testFunctionTreeTables() throws Exception {
		StandIns.start();
		new LoadGo().runLoad(new TreeSet());
		// Both tables are emptied first so the assertions see only the rows the two parsers write
		// now.
		StandIns.sql(new String[] { "delete from go_function_pch", "delete from go_function_closure" });
		TreePCHParser.loadTreePCHTable(PdbTreeFactory.MOLECULAR_FUNCTION_TREE);
		TreeClosureParser.loadTreeClosureTable(PdbTreeFactory.MOLECULAR_FUNCTION_TREE);
		// Each pch row is node, parent and name; the root 3674 has parent -1 and its two children
		// point at it.
		assertEquals("[3674 -1 molecular_function  (GO ID:3674), 4674 3674 protein serine/threonine kinase activity  (GO ID:4674), "
			+ "5524 3674 ATP binding  (GO ID:5524)]", QueryLookupValues.lookup(
			"select concat_ws(' ', node_id, parent_node_id, pdb_name) from go_function_pch").toString());
		// The closure pairs every node with itself at distance 0 and links the root to each child
		// at distance 1.
		assertEquals("[3674 3674 0, 3674 4674 1, 3674 5524 1, 4674 4674 0, 5524 5524 0]", QueryLookupValues.lookup(
			"select concat_ws(' ', parent_node_id, node_id, distance) from go_function_closure").toString());
	}
}
