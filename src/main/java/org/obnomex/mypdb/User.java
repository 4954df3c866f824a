/*
 * Serializable account bean with id, username, password, email, a userActive flag and a raw role
 * Set; setters store values as given, so any password digesting happens before setPassword is
 * called.
 */
package org.obnomex.mypdb;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A MyPDB account: the password is kept as its MD5 hex digest, the roles as a set of UserRol.
 */
public class User implements Serializable {

	private Long id;

	private String username;

	private String password;

	private String email;

	/**
	 * Boxed Boolean: null means unset, and unboxing it then throws NullPointerException.
	 */
	private Boolean userActive;

	/**
	 * Begins as an empty HashSet, and the getter returns this live set, so adding to it changes
	 * the user's roles.
	 */
	private Set rolesForUser = new HashSet();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getUserActive() {
		return userActive;
	}

	public void setUserActive(Boolean userActive) {
		this.userActive = userActive;
	}

	public Set getRolesForUser() {
		return rolesForUser;
	}

	public void setRolesForUser(Set rolesForUser) {
		this.rolesForUser = rolesForUser;
	}
}
