/*
 * Stand-in for the remote pdbws RPC service that org.obnomex.webservices.RCSBWebService calls: the
 * eight operations of PdbWebService, answered from the local database through the project's own
 * code (queries, PdbIdType chain maps, v_sequence, struct_ref, database_PDB_rev). The web
 * application serves it through Axis (AxisServlet on /pdb/services/*, WEB-INF/server-config.wsdd,
 * service pdbws), so RCSB_URL points at the web application. Unknown ids give null.
 * (No string concatenation of variables here: Axis 1.4 reads this class file for the parameter
 * names and does not know the invokedynamic constants that javac writes for it.)
 */
package pdbws;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.webservices.PdbWebService;

public class PdbWebServiceStandIn implements PdbWebService {

    public String[] runXmlQuery(String orgPdbQueryXml) throws RemoteException {
        try {
            AbstractSimpleQuery q = AbstractSimpleQuery.fromXml(orgPdbQueryXml);
            q.execute();
            return (String[]) q.getResultIds().toArray(new String[0]);
        } catch (Exception e) {
            throw new RemoteException("query failed", e);
        }
    }

    public String getPdbChain(String structId, String cifChainId) throws RemoteException {
        if (structId == null) return null;
        return PdbIdType.getPdbChainId(structId.toUpperCase(), cifChainId);
    }

    public String getCifChain(String structId, String pdbChainId) throws RemoteException {
        if (structId == null || pdbChainId == null) return null;
        Map cifToPdb = PdbIdType.getCifToPdbChainMap(structId.toUpperCase());
        for (Iterator it = cifToPdb.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (pdbChainId.equals(e.getValue())) return (String) e.getKey();
        }
        return null;
    }

    public String getSequenceForStructureAndChain(String structId, String pdbChainId) throws RemoteException {
        return vSequenceField("sequence", structId, pdbChainId);
    }

    public String getKabschSander(String structId, String pdbChainId) throws RemoteException {
        return vSequenceField("kabschSander", structId, pdbChainId);
    }

    /**
     * One character per residue of the chain's sequence: '-' where the residue has coordinates,
     * 'X' where it is disordered (not modelled).
     */
    public String getDisorder(String structId, String pdbChainId) throws RemoteException {
        List rows = rows("select ps.pdb_mon_id from pdbx_poly_seq_scheme ps"
                + " inner join datablock d on d.obj_id = ps.parent_obj_id"
                + " where d.datablockname = ? and ps.pdb_strand_id = ? order by ps.seq_id", structId, pdbChainId);
        if (rows == null || rows.isEmpty()) return null;
        StringBuffer sb = new StringBuffer();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            String mon = (String) it.next();
            sb.append(mon == null || mon.equals("?") ? 'X' : '-');
        }
        return sb.toString();
    }

    /**
     * Accessions (struct_ref.pdbx_db_accession) of the chain's entity in one database;
     * "uniprot" is the UNP database of struct_ref.
     */
    public String[] getDbRefIds(String structId, String pdbChainId, String dbName) throws RemoteException {
        if (structId == null || dbName == null) return null;
        String entityId = PdbIdType.getEntityId(structId.toUpperCase(), pdbChainId);
        if (entityId == null) return null;
        String db = dbName.equalsIgnoreCase("uniprot") ? "UNP" : dbName;
        List ids = rows("select sr.pdbx_db_accession from struct_ref sr"
                + " inner join datablock d on d.obj_id = sr.parent_obj_id"
                + " where d.datablockname = ? and sr.entity_id = ? and upper(sr.db_name) = upper(?)"
                + " order by sr.pdbx_db_accession", structId, entityId, db);
        return ids == null ? null : (String[]) ids.toArray(new String[0]);
    }

    /**
     * The date of the first release (database_PDB_rev, mod_type 0) of each id, as yyyy-MM-dd;
     * null for an unknown id.
     */
    public String[] getReleaseDates(String[] structIds) throws RemoteException {
        if (structIds == null) return null;
        String[] dates = new String[structIds.length];
        for (int i = 0; i < structIds.length; i++) {
            List d = rows("select date_format(min(r.date), '%Y-%m-%d') from database_pdb_rev r"
                    + " inner join datablock d on d.obj_id = r.parent_obj_id"
                    + " where d.datablockname = ? and r.mod_type < 1", structIds[i]);
            dates[i] = (d == null || d.isEmpty()) ? null : (String) d.get(0);
        }
        return dates;
    }

    private static String vSequenceField(String field, String structId, String pdbChainId) {
        if (structId == null || pdbChainId == null) return null;
        StatelessSession sess = HibernateUtils.getStatelessSession();
        try {
            List l = sess.createQuery(new StringBuffer("select v.").append(field)
                    .append(" from org.obnomex.derived.VSequence v where v.structureId = :sid and v.origChainId = :chain order by v.chainId")
                    .toString())
                    .setString("sid", structId.toUpperCase()).setString("chain", pdbChainId).list();
            return l.isEmpty() ? null : (String) l.get(0);
        } finally {
            sess.close();
        }
    }

    /**
     * The first column of the rows of a query whose first parameter is a structure id.
     */
    private static List rows(String sql, String structId, String... more) throws RemoteException {
        if (structId == null) return null;
        List ans = new ArrayList();
        StatelessSession sess = HibernateUtils.getStatelessSession();
        try {
            PreparedStatement ps = sess.connection().prepareStatement(sql);
            ps.setString(1, structId.toUpperCase());
            for (int i = 0; i < more.length; i++) {
                ps.setString(i + 2, more[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ans.add(rs.getString(1));
            }
            ps.close();
        } catch (SQLException e) {
            throw new RemoteException("query failed", e);
        } finally {
            sess.close();
        }
        return ans;
    }
}
