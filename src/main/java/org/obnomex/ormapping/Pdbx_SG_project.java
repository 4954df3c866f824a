/*
 * Holds one pdbx_SG_project row: an Integer id and three name strings, each nullable and read by
 * Datablock.toXml.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_SG_project (table pdbx_sg_project).
 */
public class Pdbx_SG_project extends OrMappingBean {

	/**
	 * This id_ is an Integer, unlike the String ids of other rows. toXml still writes it as
	 * element id, using Integer's toString.
	 */
	private Integer id_;
	private String project_name;
	private String full_name_of_center;
	private String initial_of_center;

	public Integer getId_() {
		return id_;
	}

	public void setId_(Integer id_) {
		this.id_ = id_;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getFull_name_of_center() {
		return full_name_of_center;
	}

	public void setFull_name_of_center(String full_name_of_center) {
		this.full_name_of_center = full_name_of_center;
	}

	public String getInitial_of_center() {
		return initial_of_center;
	}

	public void setInitial_of_center(String initial_of_center) {
		this.initial_of_center = initial_of_center;
	}
}
