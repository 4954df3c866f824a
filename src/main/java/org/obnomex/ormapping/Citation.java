/*
 * Holds one citation row as private fields, each with a plain getter and setter, so
 * Datablock.toXml can find every item by bean introspection and write one PDBx element per
 * non-null value. No setter checks or converts its argument. A null stays null, and toXml then
 * leaves that item out of the output.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category citation (table citation).
 */
public class Citation extends OrMappingBean {

	/**
	 * toXml maps the property name id_ to the element name id. Every other property is written
	 * under its own name unchanged.
	 */
	private String id_;
	private String title;
	private String journal_abbrev;
	private String journal_volume;
	private String journal_id_ISSN;
	private String page_first;
	private String page_last;
	/**
	 * Numeric items are boxed so that an absent value can be null and be skipped by toXml. A set
	 * value is written with its toString form.
	 */
	private Integer year;
	private Integer pdbx_database_id_PubMed;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJournal_abbrev() {
		return journal_abbrev;
	}

	public void setJournal_abbrev(String journal_abbrev) {
		this.journal_abbrev = journal_abbrev;
	}

	public String getJournal_volume() {
		return journal_volume;
	}

	public void setJournal_volume(String journal_volume) {
		this.journal_volume = journal_volume;
	}

	public String getJournal_id_ISSN() {
		return journal_id_ISSN;
	}

	public void setJournal_id_ISSN(String journal_id_ISSN) {
		this.journal_id_ISSN = journal_id_ISSN;
	}

	public String getPage_first() {
		return page_first;
	}

	public void setPage_first(String page_first) {
		this.page_first = page_first;
	}

	public String getPage_last() {
		return page_last;
	}

	public void setPage_last(String page_last) {
		this.page_last = page_last;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getPdbx_database_id_PubMed() {
		return pdbx_database_id_PubMed;
	}

	public void setPdbx_database_id_PubMed(Integer pdbx_database_id_PubMed) {
		this.pdbx_database_id_PubMed = pdbx_database_id_PubMed;
	}
}
