/*
 * Finds disulphide links for one structure by pairing nearby sulphur atoms of CYS residues, or
 * copies them from a master database, and saves each pair as a DerivedStructConn row through
 * Hibernate. It then stores the number of saved pairs on the structure's MvStructure.
 * perStructureLoad resolves the datablock's object id, puts it into the query and passes the
 * result set to addRows. replicateFromMaster clears the structure's existing rows and then passes
 * the master's result set to the same addRows. Failures are not thrown to the caller; they are
 * added as warnings to the load result list it passes in.
 */
package org.obnomex.util.load.loaders;

import java.sql.ResultSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.DerivedStructConn;
import org.obnomex.derived.MvStructure;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.ReplicablePerStructure;

public class LoadDerivedStructConn extends AbstractLoader   implements ReplicablePerStructure, PerStructureLoader {

   
       
  /**
   * Pairs sulphur atoms of two CYS residues in the same entry, model 1 only, whose squared
   * distance is under 9, that is closer than 3 Angstrom. Squaring avoids a sqrt in the filter. The
   * check ordering as1 before as2 by label_seq_id, then by label_asym_id when the sequence ids are
   * equal, keeps each pair once and drops
   * self-pairs. The single "?" is filled in by text replacement in perStructureLoad, not bound as
   * a parameter.
   */
  protected static final String derivedStructConnQuery = 
        " select   " +
        "'disulf' as conn_type,   " +
        "as1.id_ as atom1_id, as1.cartn_x as x1, as1.cartn_y as y1, as1.cartn_z as z1,   " +
        "as2.id_ as atom2_id, as2.cartn_x as x2, as2.cartn_y as y2, as2.cartn_z as z2,    " +
        "sqrt((as1.cartn_x-as2.cartn_x)*" +
        "(as1.cartn_x-as2.cartn_x) + (as1.cartn_y-as2.cartn_y)*(as1.cartn_y-as2.cartn_y) + " +
        "(as1.cartn_z-as2.cartn_z)*(as1.cartn_z-as2.cartn_z)) as distance,  " +
        "as1.pdbx_pdb_model_num as atom_model_num,   " +
        "as1.label_asym_id as atom1_chain_id, as1.label_atom_id as atom1_atom_id,  " +
        "as1.label_comp_id as atom1_comp_id, as1.label_entity_id as atom1_entity_id,    " +
        "as1.label_seq_id as atom1_seq_id,   as1.type_symbol as atom1_type_symbol,   " +
        "as2.label_asym_id as atom2_chain_id, as2.label_atom_id as atom2_atom_id,   " +
        "as2.label_comp_id as atom2_comp_id, as2.label_entity_id as atom2_entity_id,   " +
        "as2.label_seq_id as atom2_seq_id,   as2.type_symbol as atom2_type_symbol  " +
        "from   atom_site as1 inner join atom_site as2 on as1.parent_obj_id = as2.parent_obj_id  " +
        "where   (as1.label_seq_id < as2.label_seq_id or (as1.label_seq_id = as2.label_seq_id " +
        "and as1.label_asym_id < as2.label_asym_id)) and  as1.pdbx_pdb_model_num = 1 and " +
        "as2.pdbx_pdb_model_num = 1 and   as1.parent_obj_id = ? and   " +
        "as1.label_comp_id = 'CYS' and as1.type_symbol = 'S' and   as2.label_comp_id = 'CYS' and " +
        "as2.type_symbol = 'S' and   " +
        "((as1.cartn_x-as2.cartn_x)*(as1.cartn_x-as2.cartn_x) + (as1.cartn_y-as2.cartn_y)" +
        "*(as1.cartn_y-as2.cartn_y) + (as1.cartn_z-as2.cartn_z)*(as1.cartn_z-as2.cartn_z))" +
        " < 9 ";


  
  

  
  /**
   * Has no body, so calling it changes nothing and adds nothing to the result list.
   */
  @Override
  public void loadMissing(List loadResultList) {
  }


  
  @Override
  public boolean replicateFromMaster(String structureId, List loadResultList) {

    // A null result set means nothing was fetched, so the existing rows are left as they are.
    ResultSet rs = DataLoaderUtil.getResultSetFromMaster( this.getClass() ,
        "derived_struct_conn",structureId, loadResultList);

    if (rs != null) {
      // Clearing comes before inserting, so a structure that is replicated twice does not end up
      // with duplicate connection rows.
      this.perStructureUnload(structureId, loadResultList);
      this.addRows(structureId,rs,loadResultList);
    }

    // The result is true unless the result list holds errors once the unload and insert steps have
    // finished.
    return (!DataLoaderUtil.hasErrors(loadResultList));
  }
  
  public static void main(String[] args){

    SortedSet<String> ids = new TreeSet<String>();
    ids.add("11BA");

    LoadDerivedStructConn me = new LoadDerivedStructConn();
    // Loads the single structure id placed in the set above, through the inherited runLoad.
    me.runLoad(ids);
  
    
  }





  
    @SuppressWarnings("deprecation")
  protected void addRows(String  structureId,ResultSet rs,
      List loadResultList) {
      
    Session sess = null;
    Transaction tx = null;
    
    try {
      // Moves the cursor back before the first row, so every row is read even if the caller
      // already advanced it. This needs a scrollable result set.
      rs.beforeFirst();
      
      sess = HibernateUtils.getSession();
      tx = sess.beginTransaction();
      // Each saved row is linked to this datablock, which is looked up in the same session that
      // saves the rows.
      Datablock db = Utils.getDatablock(structureId, sess);

      int rowsInserted = 0;
      
      // Column positions follow the select list of derivedStructConnQuery, so any change to the
      // query's column order must be made here too.
      while (rs.next()) {
        DerivedStructConn dsc = new DerivedStructConn();
        dsc.setStructId(structureId);
        dsc.setConnType( rs.getString(1) );
        dsc.setAtomId1(rs.getString(2));
        dsc.setX1( new Float(rs.getFloat(3) ));
        dsc.setY1(new Float(rs.getFloat(4)));
        dsc.setZ1(new Float(rs.getFloat(5) ));
        dsc.setAtomId2(rs.getString(6));
        dsc.setX2(new Float(rs.getFloat(7)));
        dsc.setY2(new Float(rs.getFloat(8) ));
        dsc.setZ2(new Float(rs.getFloat(9)));
        dsc.setDistance(new Float(rs.getFloat(10)));

        dsc.setModelNumber(rs.getString(11));
        
        dsc.setChainId1(rs.getString(12));
        dsc.setAtomId1(rs.getString(13));
        dsc.setCompId1(rs.getString(14));
        dsc.setEntityId1(rs.getString(15));
        // getInt returns 0 for an SQL null, so a missing label_seq_id is stored as 0 rather than
        // null.
        dsc.setSequenceId1(new Integer(rs.getInt(16) ));
        dsc.setTypeSymbol1(rs.getString(17));

        dsc.setChainId2(rs.getString(18));
        dsc.setAtomId2(rs.getString(19));
        dsc.setCompId2(rs.getString(20));
        dsc.setEntityId2(rs.getString(21));
        dsc.setSequenceId2(new Integer(rs.getInt(22) ));
        dsc.setTypeSymbol2(rs.getString(23));

        dsc.setDatablock(db);

        sess.save(dsc);
        // Counts only rows handed to save; this count becomes the disulphide count further down.
        rowsInserted++;
      }
      
      MvStructure myMvStructure = new MvStructure();
      // Loads the existing MvStructure row whose id is the structure id into this instance, so
      // only the disulphide count changes. For example, three saved pairs give a count of 3, and
      // no pairs give 0.
      sess.load(myMvStructure, structureId);
      myMvStructure.setDisulphideCount(new Integer (rowsInserted) );
      sess.update(myMvStructure);

      // The connection rows and the new count are committed together, so they are saved or rolled
      // back as one unit.
      tx.commit();
      sess.close();
    } catch (Exception e) {
      // tx is still null if opening the session or the transaction failed, so a rollback is only
      // tried after a transaction has started.
      if (tx != null) {
        tx.rollback();
      }
      HibernateUtils.HandleHibernateException(sess, e);

      // The warning is recorded against this loader and structure id, which lets callers such as
      // replicateFromMaster see it in the list.
      LoadResultHelper lrh = new LoadResultHelper(this.getClass() ,loadResultList,
          structureId);
      lrh.warn(e, "Unable to load  DerivedStructConn for " + structureId);
    }
  }
  
   
   
  
  @Override
  @SuppressWarnings("deprecation")
  public void perStructureLoad(String structureId,   List loadResultList) {
     
    Session sess = null;
    ResultSet rs = null;

    try {
      sess = HibernateUtils.getSession();

      Datablock db = Utils.getDatablock(structureId, sess);

      // An exception here, for example when no datablock is found, skips the query and is reported
      // as a warning below.
      String objId = db.getObj_id().toString();
      // The session is only needed to find the object id. addRows opens its own session for the
      // inserts.
      sess.close();

      // Every "?" in the query text is replaced with the object id. The regex escape is needed
      // because a bare "?" is a quantifier in replaceAll.
      rs = QueryLookupValues.querySql(derivedStructConnQuery.replaceAll("\\?", objId) );
      this.addRows(structureId, rs, loadResultList);
    
    }catch (Exception e) {
      HibernateUtils.HandleHibernateException(sess, e);

      LoadResultHelper lrh = new LoadResultHelper(this.getClass() ,loadResultList,
          structureId);
      lrh.warn(e, "Unable to load  DerivedStructConn for " + structureId);
    }

  }
  
  
  @Override
  public void perStructureUnload(String structureId, 
      List loadResultList) {

    // The result of clearing the table is added to the caller's list, so it is reported together
    // with the other load results.
    loadResultList.add(
       DataLoaderUtil.clearRowsForStructId(this.getClass() , "derived_struct_conn", structureId)
     );

  }
  
  
  
}
