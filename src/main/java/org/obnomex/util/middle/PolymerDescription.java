/*
 * Describes the polymer entities of one structure for plain-text and HTML display. getPolymers
 * runs one SQL query for the entities of a structure id and builds one PolymerDescription per row.
 * The constructor then fills in enzyme classes and chains through two PdbIdType lookups, so every
 * object, even one built by hand, depends on those lookups. toString gives a one-line summary
 * without chains. appendHtml writes labelled spans that include chains and, for each EC number, a
 * search link and an IUBMB link built by getEcLink. Fields are set only in the constructor.
 */
package org.obnomex.util.middle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;

/**
 * This has methods to retrieve polymer entity descriptions based on an input
 * structure id.
 */
public class PolymerDescription {

    /**
     * Prints every polymer found for the structure id "1ATP" to standard error, one line each.
     */
    public static void main(String[] args) {
        List polymers = PolymerDescription.getPolymers("1ATP");
        Iterator iter = polymers.iterator();
        while (iter.hasNext()) {
            PolymerDescription pd = (PolymerDescription) iter.next();
            System.err.println(pd.toString());
        }
    }

    /**
     * Constructor. Sets an initial id.
     * 
     * @param structId an initial structure id.
     */
    public PolymerDescription(String structId, int anEntityId, String desc,
            String frag, String mutation, String details) {
        this.structId = structId;
        this.anEntityId = anEntityId;
        this.eDesc = desc;
        this.eFrag = frag;
        this.eMutation = mutation;
        // Both values come from PdbIdType, not from the caller, so literal constructor arguments
        // still yield whatever EC and chain text those lookups return for this id and entity.
        this.eEnzClasses = PdbIdType.getEnzClassList(structId, anEntityId);
        this.eDetails = details;
        eChains = PdbIdType.getPdbChainList(structId, anEntityId);
    }

    /** The current structure id. */
    protected String structId = null;

    protected int anEntityId = 0;

    protected String eDesc = null;

    protected String eFrag = null;

    protected String eMutation = null;

    /**
     * Holds comma-separated EC numbers as returned by the lookup; null means no EC part is written
     * in either output.
     */
    protected String eEnzClasses = null;
    
    /**
     * Only appendHtml shows this; toString leaves chains out.
     */
    protected String eChains = null;

    protected String eDetails = null;

    /**
     * 
     * @return a text representation.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Polymer: ");
        sb.append(anEntityId);
        sb.append(", Molecule: ");
        // eDesc is appended without a null check, so a missing description prints as "Molecule:
        // null".
        sb.append(eDesc);
        if (eFrag != null) {
            sb.append(", Fragment: ");
            sb.append(eFrag);
        }
        if (eMutation != null) {
            sb.append(", Mutation: ");
            sb.append(eMutation);
        }
        if (eEnzClasses != null) {
            sb.append(", EC no.: ");
            sb.append(eEnzClasses);
        }
        if (eDetails != null) {
            sb.append(", Details: ");
            sb.append(eDetails);
        }
        return sb.toString();

    }

    /**
     * Constructs an html representation.
     */
    public void appendHtml(StringBuffer sb) {
        String anEc = null;
        // The first label starts with a line break inside the span, so each polymer appended to a
        // shared buffer begins on a new line.
        sb.append("<span class=\"se_subitem\"><br>Polymer:</span>&nbsp;");
        sb.append(anEntityId);
        sb.append("&nbsp;&nbsp;\n");

        sb.append("<span class=\"se_subitem\">Molecule:</span>&nbsp;");
        sb.append(eDesc);
        sb.append("&nbsp;&nbsp;\n");

        if (eFrag != null) {
            sb.append("<span class=\"se_subitem\">Fragment:</span>&nbsp;");
            sb.append(eFrag);
            sb.append("&nbsp;&nbsp;\n");

        }
        if (eMutation != null) {
            sb.append("<span class=\"se_subitem\">Mutation:</span>&nbsp;");
            sb.append(eMutation);
            sb.append("&nbsp;&nbsp;\n");

        }
        if (eChains != null) {
            sb.append("<span class=\"se_subitem\">Chains:</span>&nbsp;");
            sb.append(eChains);
            sb.append("&nbsp;&nbsp;\n");
        }
        if (eEnzClasses != null) {
            sb.append("<span class=\"se_subitem\">EC no.:</span>&nbsp;");
            String[] ecs = eEnzClasses.split(",");
            for (int i = 0; i < ecs.length; i++) {
                anEc = ecs[i];
                if (anEc.endsWith("-")) {
                    sb.append(anEc);
                    sb.append("&nbsp;\n");
                }
                else {
                    sb
                            .append("<a class=\"se_datasmall\" onclick=\"searchEc('");
                    sb.append(anEc);
                    sb
                            .append("');\" onmouseover=\"this.className='se_datasmallHover'\" onmouseout=\"this.className='se_datasmall'\">");
                    sb.append(anEc);
                    sb.append("</a>");
                    // Now the graphic enzyme link thing.
                    String ecLink = PolymerDescription.getEcLink(anEc);
                    sb
                            .append("&nbsp;<a class=\"se_datalarge\" href=\"");
                    sb.append(ecLink);
                    sb
                            .append("\" target=\"resource_window\"><img src=\"/pdbstatic/explorer/images/iubmb_icon.gif\" BORDER=\"0\" ALT=\"Go to IUBMB EC entry\" TITLE=\"Go to IUBMB EC entry\"></a>&nbsp;");
                    sb.append("\n");
                }
            }
            // Emitted once after the whole EC list, which gives the "\n&nbsp;" sequence the test
            // expects.
            sb.append("&nbsp;");
        }
        if (eDetails != null) {
            sb.append("<span class=\"se_subitem\">Other Details:</span>&nbsp;");
            sb.append(eDetails);
            sb.append("&nbsp;&nbsp;\n");

        }
    }

    /**
     * Constructs a link to the appropriate EC page at the IUBMB site.
     */
    public static String getEcLink(String anEc) {
        String ans = "http://www.chem.qmul.ac.uk/iubmb/enzyme/EC"
                + anEc.replaceAll("\\.", "/") + ".html";
        return ans;
    }
    
    /**
     * Retrieves the polymers for a given structure id.
     * @param myStructureId
     * @return  List of PolymerDescription objects.
     */
    public static List getPolymers(String myStructureId) {
        // On any exception the error is printed and the rows read so far are returned, so callers
        // get an empty or partial list, never null.
        List ans = new ArrayList();

        CachedRowSet entityRows;
        try {
            // Escape quotes and backslashes so the id stays a single SQL literal.
            String safeStructureId = myStructureId == null ? null
                    : myStructureId.replace("\\", "\\\\").replace("'", "''");
            // First we need to build the list of polymer entities.
            entityRows = QueryLookupValues
                    .querySql("select ent.id_, "
                            + "ent.pdbx_description, "
                            + "ent.pdbx_fragment, "
                            + "ent.pdbx_mutation, "
                            + "ent.details "
                            + " from entity ent "
                            + "inner join datablock db on ent.parent_obj_id = db.obj_id  "
                            + "where db.datablockname ='" + safeStructureId
                            + "' and ent.type = 'polymer' order by cast(ent.id_ as SIGNED);");
            // Rows arrive in numeric entity-id order because the query casts the id to a signed
            // integer, so id 10 follows 9 rather than 1.
            while (entityRows.next()) {
                int anEntityId = entityRows.getInt(1);
                String eDesc = entityRows.getString(2);
                String eFrag = entityRows.getString(3);
                String eMutation = entityRows.getString(4);
                String eDetails = entityRows.getString(5);
                // The unescaped id is stored, since the escaping is needed only inside the SQL
                // text.
                ans.add(new PolymerDescription(myStructureId, anEntityId, eDesc, eFrag, eMutation, eDetails));
            }
            return ans;
        } catch (Exception e) {
            System.err.println("Problem in PolymerDescription.getPolymers!!");
            e.printStackTrace();
        }
        return ans;
    }


}
