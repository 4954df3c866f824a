/*
 * Runs LoadANM's main once the StandIns services are started, then checks two things: each listed
 * id is stored in external_ref_mapping as its own ANM_ID reference, and an ANM entry exists in
 * external_ref with ref type ANM_ID.
 */
package org.obnomex.util.load.notused;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.StandIns;

/**
 * LoadANM reads the ANM id list (stubs/server/http/ignmtest.ccbb.pitt.edu) into external_ref_mapping.
 */
public class LoadANMTest extends TestCase {

	public void testLoadsIds() throws Exception {
		StandIns.start();
		LoadANM.main(new String[0]);
		assertEquals("[1OTT 1OTT, 9LDA 9LDA]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, ref_id) "
			+ "from external_ref_mapping where ref_type = 'ANM_ID' order by struct_id").toString());
		assertEquals("[ANM_ID]", QueryLookupValues.lookup("select ref_type from external_ref where name = 'ANM'").toString());
	}
}
