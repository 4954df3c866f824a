/*
 * Fills residue_translator one structure at a time with a single insert-select run in the
 * database, joining v_sequence with pdbx_poly_seq_scheme. LoadVSequence is listed as a predecessor
 * so v_sequence rows exist first, and loaded ids are read back from residue_translator.struct_id.
 */
package org.obnomex.util.load.loaders;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.LoaderUtils;
import org.obnomex.util.load.PerStructureLoader;

public class LoadResidueTranslator extends AbstractLoader implements PerStructureLoader {

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.AbstractLoader#loadMissing(java.util.List)
	 */
	@Override
	public void loadMissing(List loadResultList) {

	}

	@Override
	public List getRequiredPredecessors() {
		
		List answer = new ArrayList();
		
		answer.add(LoadVSequence.class);
		
		return answer;
	}
	
	public static void main(String[] args) {
		
		LoadResidueTranslator lrt = new LoadResidueTranslator();
		
		lrt.runLoad();
	}
	

	@Override
	public SortedSet getLoadedIds() {

		return LoaderUtils.getLoadedIds("residue_translator", "struct_id");
	}
	
	@Override
	public void perStructureLoad(String structureId, List loadResultList) {
		
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, structureId);
		
		Session sess = null;
		Connection c = null;
		PreparedStatement ps = null;

		try {
			
			sess = HibernateUtils.getSession();
			
			c = sess.connection();
		
			// For each chain of the given structure, copies seq_id with orig_chain_id and
			// pdb_seq_num. Only monomers whose mon_id has three characters are copied, and the
			// structure filter sits in the join condition, which for an inner join has the same
			// effect as a WHERE.
			ps = c
				.prepareStatement(
					"insert into residue_translator " +

					"select vs.structure_id, vs.chain_id, ppss.seq_id, vs.orig_chain_id, ppss.pdb_seq_num" +

					" from v_sequence vs" +
					
					" inner join pdbx_poly_seq_scheme ppss" +
					
					" on vs.structure_id = ?" +
					
					" and ppss.parent_obj_id = vs.parent_obj_id and ppss.asym_id = vs.chain_id" +
					
					" and length(ppss.mon_id) = 3 ");
			ps.setString(1, structureId);

			int insertedRows = ps.executeUpdate();

			// Commits on the JDBC connection, since no Hibernate transaction is opened here.
			c.commit();
			
			ps.close();
			ps = null;
			
			sess.close();
			
			lrh.successful("Added " + insertedRows + " rows to residue_translator for strutrue " + structureId);
			
		} catch (Exception e) {
				
			if(ps != null) { try {
				ps.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			} }

			// A failure is recorded as a warning, not as a failed load.
			lrh.warn(e, "Unable to load residues into residue_translator for " + structureId);
			
			HibernateUtils.HandleHibernateException(sess, e);
		} 		
	}

	@Override
	public void perStructureUnload(String structureId, List loadResultList) {

		loadResultList.add(DataLoaderUtil.clearRowsForStructId(getClass(), "residue_translator", structureId));
	}
}
