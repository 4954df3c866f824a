package org.obnomex.mypdb;

import java.io.Serializable;

/**
 * A MyPDB group a user belongs to; "General" is the public role.
 */
public class UserRol implements Serializable {

	private Long id;

	/**
	 * No equals or hashCode is declared here, so a Set of roles compares by identity.
	 */
	private String groupName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
