/*
 * SAX handler that reads PDBML as category rows. An element named "<x>Category" opens category x.
 * Each child element named x becomes a row: its attributes and child element texts go into a map,
 * and endRow dispatches the finished row by category. Atoms, conformations and per-entity maps
 * build up during the parse. getStructure, called after parsing, builds the SMAPStructure and maps
 * entity data onto chains through the entity_poly strand ids.
 */
package org.elrotor.util;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Conformation;
import edu.sdsc.mbt.StructureComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a PDBML file into an SMAPStructure: the atom_site rows of the first model (first
 * alternate location, author chain ids and residue numbers) as atoms, struct_conf helices and
 * struct_sheet_range strands as conformations, and one biological unit info with every chain,
 * its UniProt accession (struct_ref), description (entity) and type (entity_poly).
 */
public class PdbXmlHandler extends DefaultHandler {
    private String dataset;
    private Vector atoms = new Vector();
    private Vector conformations = new Vector();
    /**
     * Identity keys of atoms already kept. A later row with the same chain, residue number,
     * insertion code, compound and atom name is dropped, so only the first alternate location
     * survives.
     */
    private Set atomKeys = new HashSet();
    /**
     * Model number of the first atom_site row; rows of any other model are skipped.
     */
    private String firstModel;
    /**
     * This map and the three after it are keyed by entity id as read from the rows.
     */
    private Map entityDescriptions = new HashMap();
    private Map entityAccessions = new HashMap();
    private Map entityStrands = new HashMap();
    private Map entityTypes = new HashMap();

    /** the category whose row is being read, its fields, and the field being read */
    private String rowCategory;
    /**
     * Null outside a row; set while inside a row element of rowCategory.
     */
    private Map row;
    /**
     * Child element whose text is being collected; null between fields and for nil elements.
     */
    private String field;
    private StringBuffer text = new StringBuffer();

    public PdbXmlHandler(String dataset) {
        this.dataset = dataset;
    }

    /**
     * Drops everything up to the first colon; a name without a colon is unchanged, since indexOf
     * gives -1 and the substring starts at 0. For example, "PDBx:atom_site" becomes "atom_site".
     */
    private static String local(String qName) {
        return qName.substring(qName.indexOf(':') + 1);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = local(qName);
        // Branch order matters. Inside a category, an element named like it opens a row, and its
        // attributes become fields. Otherwise, outside a row, a name ending in "Category" opens a
        // category; for example, "atom_siteCategory" gives "atom_site". Any element inside a row
        // starts a field.
        if (row == null && rowCategory != null && name.equals(rowCategory)) {
            row = new HashMap();
            for (int i = 0; i < attributes.getLength(); i++) row.put(local(attributes.getQName(i)), attributes.getValue(i));
        } else if (row == null && name.endsWith("Category")) {
            rowCategory = name.substring(0, name.length() - "Category".length());
        } else if (row != null) {
            field = name;
            text.setLength(0);
            // A nil element clears field, so no text is collected and endElement stores nothing;
            // the row then has no entry for that name.
            if ("true".equals(attributes.getValue("xsi:nil"))) field = null;
        }
    }

    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node over several calls, so text is appended and reset only
        // when a field starts.
        if (field != null) text.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) {
        String name = local(qName);
        // Row end is tested first, so a field element named like the category cannot be mistaken
        // for one.
        if (row != null && name.equals(rowCategory)) {
            endRow(rowCategory, row);
            row = null;
        } else if (row != null && name.equals(field)) {
            row.put(field, text.toString().trim());
            field = null;
        } else if (row == null && name.equals(rowCategory + "Category")) {
            rowCategory = null;
        }
    }

    private void endRow(String category, Map row) {
        if (category.equals("atom_site")) {
            String model = (String) row.get("pdbx_PDB_model_num");
            if (firstModel == null) firstModel = model;
            String key = row.get("auth_asym_id") + "/" + row.get("auth_seq_id") + "/" + row.get("pdbx_PDB_ins_code")
                    + "/" + row.get("label_comp_id") + "/" + row.get("label_atom_id");
            // The && binds tighter than ||. A row is skipped when its model is set and differs
            // from the first, or when its key was already seen. Because of short-circuiting, rows
            // of other models never add their keys.
            if (model != null && !model.equals(firstModel) || !atomKeys.add(key)) return;
            Atom atom = new Atom();
            // A missing or non-numeric coordinate, id, residue number, B-factor or occupancy
            // throws out of the handler.
            atom.coordinate = new double[] { Double.parseDouble((String) row.get("Cartn_x")),
                    Double.parseDouble((String) row.get("Cartn_y")), Double.parseDouble((String) row.get("Cartn_z")) };
            atom.name = (String) row.get("label_atom_id");
            atom.compound = (String) row.get("label_comp_id");
            atom.element = (String) row.get("type_symbol");
            atom.number = Integer.parseInt((String) row.get("id"));
            atom.chain_id = (String) row.get("auth_asym_id");
            atom.residue_id = Integer.parseInt((String) row.get("auth_seq_id"));
            atom.bfactor = Double.parseDouble((String) row.get("B_iso_or_equiv"));
            atom.occupancy = Double.parseDouble((String) row.get("occupancy"));
            // An absent or nil alternate location becomes a single blank.
            atom.altLoc = row.get("label_alt_id") == null ? " " : (String) row.get("label_alt_id");
            atoms.add(atom);
        } else if (category.equals("struct_conf") || category.equals("struct_sheet_range")) {
            String type = (String) row.get("conf_type_id");
            Conformation conf = new Conformation();
            // A row without conf_type_id, like the struct_sheet_range rows, is taken as a strand.
            // struct_conf rows count as helices only when their type starts with "HELX"; any other
            // type is skipped.
            conf.type = type == null ? Conformation.STRAND : type.startsWith("HELX") ? Conformation.HELIX : null;
            if (conf.type == null) return;
            // Only the chain of the start residue is kept; the range runs from the begin to the
            // end author residue number.
            conf.chain_id = (String) row.get("beg_auth_asym_id");
            conf.start_residue_id = Integer.parseInt((String) row.get("beg_auth_seq_id"));
            conf.end_residue_id = Integer.parseInt((String) row.get("end_auth_seq_id"));
            conformations.add(conf);
        } else if (category.equals("entity")) {
            entityDescriptions.put(row.get("id"), row.get("pdbx_description"));
        } else if (category.equals("entity_poly")) {
            // The strand id is a comma-separated chain list, split in getStructure.
            entityStrands.put(row.get("entity_id"), row.get("pdbx_strand_id"));
            entityTypes.put(row.get("entity_id"), row.get("type"));
        } else if (category.equals("struct_ref") && "UNP".equals(row.get("db_name"))) {
            // Only UniProt references are kept; a later one for the same entity replaces the
            // earlier.
            entityAccessions.put(row.get("entity_id"), row.get("pdbx_db_accession"));
        }
    }

    /**
     * Call after parsing. For example, entity 1 with strands "A, B" and description "Lysozyme"
     * gives chains A and B the description "Lysozyme_entity_1". Entities without an entity_poly
     * row give their chains nothing.
     */
    public SMAPStructure getStructure() {
        Hashtable components = new Hashtable();
        components.put(StructureComponent.ATOM, atoms);
        components.put(StructureComponent.CONFORMATION, conformations);
        SMAPStructure structure = new SMAPStructure(components, dataset);

        PdbBiologicalUnitInfo info = new PdbBiologicalUnitInfo();
        info.initBiolUnitInfo();
        // Chain ids come from the kept atoms only, in order of first appearance.
        for (int i = 0; i < atoms.size(); i++) info.addChainId(((Atom) atoms.get(i)).chain_id);
        java.util.Iterator entities = entityStrands.keySet().iterator();
        while (entities.hasNext()) {
            Object entity = entities.next();
            String[] strands = ((String) entityStrands.get(entity)).split(",");
            for (int s = 0; s < strands.length; s++) {
                String chainId = strands[s].trim();
                if (entityDescriptions.get(entity) != null)
                    info.putMolDescription(chainId, entityDescriptions.get(entity) + "_entity_" + entity);
                if (entityAccessions.get(entity) != null) info.putDbRef(chainId, (String) entityAccessions.get(entity));
                if (entityTypes.get(entity) != null) info.putMolType(chainId, (String) entityTypes.get(entity));
            }
        }
        Set infos = new HashSet();
        infos.add(info);
        structure.setBiologicalUnitInfos(infos);
        return structure;
    }
}
