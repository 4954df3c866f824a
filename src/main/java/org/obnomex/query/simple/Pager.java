/*
 * Fixed Pagable that returns exactly the description and CDPlayer passed to its constructor,
 * either of which may be null.
 */
package org.obnomex.query.simple;

import org.obnomex.util.web.CDPlayer;

public class Pager implements Pagable{
	private String desc = null;
	private CDPlayer myCdPlayer = null;
	public Pager(String desc, CDPlayer cdPlayer){
		this.desc = desc;
		this.myCdPlayer = cdPlayer;
	}
	public CDPlayer getCdPlayer(){
		return this.myCdPlayer;
	}
	public String getDescription(){
		return this.desc;
	}
}
