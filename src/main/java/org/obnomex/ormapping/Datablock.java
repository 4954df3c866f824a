/*
 * Groups every row of one entry by category: a name, a numeric key, and one HashSet of row beans
 * per category, each reached through a get/set pair. Callers fill the sets, usually by adding rows
 * to the live set a getter returns, and then call toXml. toXml walks the class's Set getters by
 * reflection rather than naming any category in code. So the getter names carry meaning: toXml
 * turns each into a category element name, and introspects each row to turn its non-null
 * properties into item elements. Adding a category takes only a new Set field whose get/set pair
 * ends in one extra plural character.
 */
package org.obnomex.ormapping;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * One entry (a PDB structure or a chemical component): its name and, for each mmCIF category,
 * the set of its rows.
 */
public class Datablock {

	/**
	 * Numeric key of the datablock. toXml never writes it, because its getter returns Long and
	 * toXml only visits getters that return Set.
	 */
	private Long obj_id;

	/**
	 * Placed verbatim into the datablockName attribute of the opening element that toXml writes.
	 */
	private String datablockName;

	/**
	 * Each category starts as an empty HashSet, so a new Datablock has no null sets and toXml
	 * writes nothing for a category until a row is added. A HashSet keeps only one of any rows
	 * that are equal by equals and hashCode. It also iterates in no fixed order, so the order of
	 * rows in the XML is not fixed either.
	 */
	private Set atom_sites = new HashSet();
	private Set audit_authors = new HashSet();
	private Set cells = new HashSet();
	private Set chem_comps = new HashSet();
	private Set citations = new HashSet();
	private Set citation_authors = new HashSet();
	private Set computings = new HashSet();
	private Set database_2s = new HashSet();
	private Set database_PDB_revs = new HashSet();
	private Set diffrns = new HashSet();
	private Set diffrn_sources = new HashSet();
	private Set em_assemblys = new HashSet();
	private Set entitys = new HashSet();
	private Set entity_name_coms = new HashSet();
	private Set entity_polys = new HashSet();
	private Set entity_poly_seqs = new HashSet();
	private Set entity_src_gens = new HashSet();
	private Set entity_src_nats = new HashSet();
	private Set exptls = new HashSet();
	private Set exptl_crystals = new HashSet();
	private Set exptl_crystal_grows = new HashSet();
	private Set pdbx_SG_projects = new HashSet();
	private Set pdbx_chem_comp_descriptors = new HashSet();
	private Set pdbx_database_PDB_obs_sprs = new HashSet();
	private Set pdbx_database_statuss = new HashSet();
	private Set pdbx_entity_names = new HashSet();
	private Set pdbx_entity_nonpolys = new HashSet();
	private Set pdbx_nmr_exptls = new HashSet();
	private Set pdbx_nmr_exptl_sample_conditionss = new HashSet();
	private Set pdbx_nmr_sample_detailss = new HashSet();
	private Set pdbx_nmr_softwares = new HashSet();
	private Set pdbx_nmr_ensembles = new HashSet();
	private Set pdbx_nmr_exptl_samples = new HashSet();
	private Set pdbx_nmr_refines = new HashSet();
	private Set pdbx_nmr_representatives = new HashSet();
	private Set pdbx_nmr_spectrometers = new HashSet();
	private Set pdbx_poly_seq_schemes = new HashSet();
	private Set refines = new HashSet();
	private Set reflnss = new HashSet();
	private Set softwares = new HashSet();
	private Set structs = new HashSet();
	private Set struct_asyms = new HashSet();
	private Set struct_biol_gens = new HashSet();
	private Set struct_confs = new HashSet();
	private Set struct_conns = new HashSet();
	private Set struct_keywordss = new HashSet();
	private Set struct_refs = new HashSet();
	private Set struct_ref_seqs = new HashSet();
	private Set struct_ref_seq_difs = new HashSet();
	private Set struct_sheets = new HashSet();
	private Set struct_sheet_ranges = new HashSet();
	private Set symmetrys = new HashSet();

	public Long getObj_id() {
		return obj_id;
	}

	public void setObj_id(Long obj_id) {
		this.obj_id = obj_id;
	}

	public String getDatablockName() {
		return datablockName;
	}

	public void setDatablockName(String datablockName) {
		this.datablockName = datablockName;
	}

	/**
	 * Returns the live set, not a copy, so rows added through it are exactly what toXml later
	 * writes.
	 */
	public Set getAtom_sites() {
		return atom_sites;
	}

	/**
	 * Replaces the set reference. Passing null or an empty set makes toXml skip the atom_site
	 * category entirely.
	 */
	public void setAtom_sites(Set atom_sites) {
		this.atom_sites = atom_sites;
	}

	public Set getAudit_authors() {
		return audit_authors;
	}

	public void setAudit_authors(Set audit_authors) {
		this.audit_authors = audit_authors;
	}

	public Set getCells() {
		return cells;
	}

	public void setCells(Set cells) {
		this.cells = cells;
	}

	public Set getChem_comps() {
		return chem_comps;
	}

	public void setChem_comps(Set chem_comps) {
		this.chem_comps = chem_comps;
	}

	public Set getCitations() {
		return citations;
	}

	public void setCitations(Set citations) {
		this.citations = citations;
	}

	public Set getCitation_authors() {
		return citation_authors;
	}

	public void setCitation_authors(Set citation_authors) {
		this.citation_authors = citation_authors;
	}

	public Set getComputings() {
		return computings;
	}

	public void setComputings(Set computings) {
		this.computings = computings;
	}

	public Set getDatabase_2s() {
		return database_2s;
	}

	public void setDatabase_2s(Set database_2s) {
		this.database_2s = database_2s;
	}

	public Set getDatabase_PDB_revs() {
		return database_PDB_revs;
	}

	public void setDatabase_PDB_revs(Set database_PDB_revs) {
		this.database_PDB_revs = database_PDB_revs;
	}

	public Set getDiffrns() {
		return diffrns;
	}

	public void setDiffrns(Set diffrns) {
		this.diffrns = diffrns;
	}

	public Set getDiffrn_sources() {
		return diffrn_sources;
	}

	public void setDiffrn_sources(Set diffrn_sources) {
		this.diffrn_sources = diffrn_sources;
	}

	public Set getEm_assemblys() {
		return em_assemblys;
	}

	public void setEm_assemblys(Set em_assemblys) {
		this.em_assemblys = em_assemblys;
	}

	/**
	 * toXml drops the final character of the getter name, so this category is written as entity.
	 */
	public Set getEntitys() {
		return entitys;
	}

	public void setEntitys(Set entitys) {
		this.entitys = entitys;
	}

	public Set getEntity_name_coms() {
		return entity_name_coms;
	}

	public void setEntity_name_coms(Set entity_name_coms) {
		this.entity_name_coms = entity_name_coms;
	}

	public Set getEntity_polys() {
		return entity_polys;
	}

	public void setEntity_polys(Set entity_polys) {
		this.entity_polys = entity_polys;
	}

	public Set getEntity_poly_seqs() {
		return entity_poly_seqs;
	}

	public void setEntity_poly_seqs(Set entity_poly_seqs) {
		this.entity_poly_seqs = entity_poly_seqs;
	}

	public Set getEntity_src_gens() {
		return entity_src_gens;
	}

	public void setEntity_src_gens(Set entity_src_gens) {
		this.entity_src_gens = entity_src_gens;
	}

	public Set getEntity_src_nats() {
		return entity_src_nats;
	}

	public void setEntity_src_nats(Set entity_src_nats) {
		this.entity_src_nats = entity_src_nats;
	}

	public Set getExptls() {
		return exptls;
	}

	public void setExptls(Set exptls) {
		this.exptls = exptls;
	}

	public Set getExptl_crystals() {
		return exptl_crystals;
	}

	public void setExptl_crystals(Set exptl_crystals) {
		this.exptl_crystals = exptl_crystals;
	}

	public Set getExptl_crystal_grows() {
		return exptl_crystal_grows;
	}

	public void setExptl_crystal_grows(Set exptl_crystal_grows) {
		this.exptl_crystal_grows = exptl_crystal_grows;
	}

	/**
	 * Written as pdbx_SG_project: only the first letter after get is lowercased, so the capitals
	 * SG are kept.
	 */
	public Set getPdbx_SG_projects() {
		return pdbx_SG_projects;
	}

	public void setPdbx_SG_projects(Set pdbx_SG_projects) {
		this.pdbx_SG_projects = pdbx_SG_projects;
	}

	public Set getPdbx_chem_comp_descriptors() {
		return pdbx_chem_comp_descriptors;
	}

	public void setPdbx_chem_comp_descriptors(Set pdbx_chem_comp_descriptors) {
		this.pdbx_chem_comp_descriptors = pdbx_chem_comp_descriptors;
	}

	public Set getPdbx_database_PDB_obs_sprs() {
		return pdbx_database_PDB_obs_sprs;
	}

	public void setPdbx_database_PDB_obs_sprs(Set pdbx_database_PDB_obs_sprs) {
		this.pdbx_database_PDB_obs_sprs = pdbx_database_PDB_obs_sprs;
	}

	public Set getPdbx_database_statuss() {
		return pdbx_database_statuss;
	}

	public void setPdbx_database_statuss(Set pdbx_database_statuss) {
		this.pdbx_database_statuss = pdbx_database_statuss;
	}

	public Set getPdbx_entity_names() {
		return pdbx_entity_names;
	}

	public void setPdbx_entity_names(Set pdbx_entity_names) {
		this.pdbx_entity_names = pdbx_entity_names;
	}

	public Set getPdbx_entity_nonpolys() {
		return pdbx_entity_nonpolys;
	}

	public void setPdbx_entity_nonpolys(Set pdbx_entity_nonpolys) {
		this.pdbx_entity_nonpolys = pdbx_entity_nonpolys;
	}

	public Set getPdbx_nmr_exptls() {
		return pdbx_nmr_exptls;
	}

	public void setPdbx_nmr_exptls(Set pdbx_nmr_exptls) {
		this.pdbx_nmr_exptls = pdbx_nmr_exptls;
	}

	/**
	 * The doubled s is required, because toXml removes one trailing character and so produces
	 * pdbx_nmr_exptl_sample_conditions.
	 */
	public Set getPdbx_nmr_exptl_sample_conditionss() {
		return pdbx_nmr_exptl_sample_conditionss;
	}

	public void setPdbx_nmr_exptl_sample_conditionss(Set pdbx_nmr_exptl_sample_conditionss) {
		this.pdbx_nmr_exptl_sample_conditionss = pdbx_nmr_exptl_sample_conditionss;
	}

	public Set getPdbx_nmr_sample_detailss() {
		return pdbx_nmr_sample_detailss;
	}

	public void setPdbx_nmr_sample_detailss(Set pdbx_nmr_sample_detailss) {
		this.pdbx_nmr_sample_detailss = pdbx_nmr_sample_detailss;
	}

	public Set getPdbx_nmr_softwares() {
		return pdbx_nmr_softwares;
	}

	public void setPdbx_nmr_softwares(Set pdbx_nmr_softwares) {
		this.pdbx_nmr_softwares = pdbx_nmr_softwares;
	}

	public Set getPdbx_nmr_ensembles() {
		return pdbx_nmr_ensembles;
	}

	public void setPdbx_nmr_ensembles(Set pdbx_nmr_ensembles) {
		this.pdbx_nmr_ensembles = pdbx_nmr_ensembles;
	}

	public Set getPdbx_nmr_exptl_samples() {
		return pdbx_nmr_exptl_samples;
	}

	public void setPdbx_nmr_exptl_samples(Set pdbx_nmr_exptl_samples) {
		this.pdbx_nmr_exptl_samples = pdbx_nmr_exptl_samples;
	}

	public Set getPdbx_nmr_refines() {
		return pdbx_nmr_refines;
	}

	public void setPdbx_nmr_refines(Set pdbx_nmr_refines) {
		this.pdbx_nmr_refines = pdbx_nmr_refines;
	}

	public Set getPdbx_nmr_representatives() {
		return pdbx_nmr_representatives;
	}

	public void setPdbx_nmr_representatives(Set pdbx_nmr_representatives) {
		this.pdbx_nmr_representatives = pdbx_nmr_representatives;
	}

	public Set getPdbx_nmr_spectrometers() {
		return pdbx_nmr_spectrometers;
	}

	public void setPdbx_nmr_spectrometers(Set pdbx_nmr_spectrometers) {
		this.pdbx_nmr_spectrometers = pdbx_nmr_spectrometers;
	}

	public Set getPdbx_poly_seq_schemes() {
		return pdbx_poly_seq_schemes;
	}

	public void setPdbx_poly_seq_schemes(Set pdbx_poly_seq_schemes) {
		this.pdbx_poly_seq_schemes = pdbx_poly_seq_schemes;
	}

	public Set getRefines() {
		return refines;
	}

	public void setRefines(Set refines) {
		this.refines = refines;
	}

	/**
	 * Removing the last character gives reflns, so the doubled s keeps the category name intact.
	 */
	public Set getReflnss() {
		return reflnss;
	}

	public void setReflnss(Set reflnss) {
		this.reflnss = reflnss;
	}

	public Set getSoftwares() {
		return softwares;
	}

	public void setSoftwares(Set softwares) {
		this.softwares = softwares;
	}

	public Set getStructs() {
		return structs;
	}

	public void setStructs(Set structs) {
		this.structs = structs;
	}

	public Set getStruct_asyms() {
		return struct_asyms;
	}

	public void setStruct_asyms(Set struct_asyms) {
		this.struct_asyms = struct_asyms;
	}

	public Set getStruct_biol_gens() {
		return struct_biol_gens;
	}

	public void setStruct_biol_gens(Set struct_biol_gens) {
		this.struct_biol_gens = struct_biol_gens;
	}

	public Set getStruct_confs() {
		return struct_confs;
	}

	public void setStruct_confs(Set struct_confs) {
		this.struct_confs = struct_confs;
	}

	public Set getStruct_conns() {
		return struct_conns;
	}

	public void setStruct_conns(Set struct_conns) {
		this.struct_conns = struct_conns;
	}

	public Set getStruct_keywordss() {
		return struct_keywordss;
	}

	public void setStruct_keywordss(Set struct_keywordss) {
		this.struct_keywordss = struct_keywordss;
	}

	public Set getStruct_refs() {
		return struct_refs;
	}

	public void setStruct_refs(Set struct_refs) {
		this.struct_refs = struct_refs;
	}

	public Set getStruct_ref_seqs() {
		return struct_ref_seqs;
	}

	public void setStruct_ref_seqs(Set struct_ref_seqs) {
		this.struct_ref_seqs = struct_ref_seqs;
	}

	public Set getStruct_ref_seq_difs() {
		return struct_ref_seq_difs;
	}

	public void setStruct_ref_seq_difs(Set struct_ref_seq_difs) {
		this.struct_ref_seq_difs = struct_ref_seq_difs;
	}

	public Set getStruct_sheets() {
		return struct_sheets;
	}

	public void setStruct_sheets(Set struct_sheets) {
		this.struct_sheets = struct_sheets;
	}

	public Set getStruct_sheet_ranges() {
		return struct_sheet_ranges;
	}

	public void setStruct_sheet_ranges(Set struct_sheet_ranges) {
		this.struct_sheet_ranges = struct_sheet_ranges;
	}

	/**
	 * The category name toXml derives is symmetry, which is Symmetrys minus its last character.
	 */
	public Set getSymmetrys() {
		return symmetrys;
	}

	public void setSymmetrys(Set symmetrys) {
		this.symmetrys = symmetrys;
	}

	/**
	 * Writes this datablock as PDBML: every row of every category set, its items as elements.
	 */
	public void toXml(Writer w, String indent) throws IOException {
		// The opening element is written before any reflection runs. If a later step throws, the
		// closing line is never reached and the writer is left with an unclosed datablock element.
		w.write(indent + "<PDBx:datablock datablockName=\"" + datablockName + "\">\n");
		try {
			// getMethods returns the public methods, inherited ones included, in no particular
			// order. The order of categories in the output is therefore not fixed.
			Method[] ms = getClass().getMethods();
			for (int i = 0; i < ms.length; i++) {
				// A method counts as a category only if its declared return type is exactly
				// java.util.Set and its name starts with get. getObj_id, getDatablockName and
				// getClass all fail this test.
				if (ms[i].getReturnType() != Set.class || !ms[i].getName().startsWith("get")) continue;
				// Each category getter takes no arguments, so a null argument array is passed.
				Set rows = (Set) ms[i].invoke(this, (Object[]) null);
				// A null or empty set produces no Category element at all, not an empty one.
				if (rows == null || rows.isEmpty()) continue;
				// The category name is the getter name without the get prefix and without its last
				// character. For example, getStruct_conns gives Struct_conn and getEm_assemblys
				// gives Em_assembly.
				String cat = ms[i].getName().substring(3, ms[i].getName().length() - 1);
				// Only the first character is lowercased, so Struct_conn becomes struct_conn while
				// Pdbx_SG_project keeps its inner capitals.
				cat = Character.toLowerCase(cat.charAt(0)) + cat.substring(1);
				// All rows of one category are wrapped in a single element named after the
				// category with Category appended, for example struct_connCategory.
				w.write(indent + "  <PDBx:" + cat + "Category>\n");
				for (Iterator it = rows.iterator(); it.hasNext();) {
					// Every element of the set must be an OrMappingBean. Any other object raises a
					// ClassCastException, which the general catch below wraps in a
					// RuntimeException.
					OrMappingBean row = (OrMappingBean) it.next();
					w.write(indent + "    <PDBx:" + cat + ">\n");
					// Introspection stops at OrMappingBean, so properties inherited from it are
					// not written. Only properties of the row class, and of any classes between it
					// and OrMappingBean, appear. The bean info depends only on the row class, yet
					// it is looked up again for every row.
					PropertyDescriptor[] pds = Introspector.getBeanInfo(row.getClass(), OrMappingBean.class)
							.getPropertyDescriptors();
					for (int j = 0; j < pds.length; j++) {
						Object v = pds[j].getReadMethod().invoke(row, (Object[]) null);
						// A null value means the item is absent, so no element is written for it.
						if (v == null) continue;
						// Property id_ is written as element id. Every other property name is used
						// as is, for example density_Matthews or PH. PH stays uppercase because
						// Introspector leaves a name whose first two letters are capitals
						// unchanged.
						String item = "id_".equals(pds[j].getName()) ? "id" : pds[j].getName();
						// The value is written with toString. & is escaped before < so that the &
						// in a freshly made &lt; is not escaped a second time: a<b&c becomes
						// a&lt;b&amp;c.
						w.write(indent + "      <PDBx:" + item + ">" + v.toString().replaceAll("&", "&amp;")
								.replaceAll("<", "&lt;") + "</PDBx:" + item + ">\n");
					}
					w.write(indent + "    </PDBx:" + cat + ">\n");
				}
				w.write(indent + "  </PDBx:" + cat + "Category>\n");
			}
		} catch (IOException e) {
			// IOExceptions from the writer propagate unchanged, matching the declared throws
			// clause.
			throw e;
		} catch (Exception e) {
			// Reflection and introspection failures are checked exceptions that this method does
			// not declare. They are therefore wrapped in an unchecked RuntimeException that keeps
			// the cause.
			throw new RuntimeException(e);
		}
		// Reached only when every category was written without an exception.
		w.write(indent + "</PDBx:datablock>\n");
	}
}
