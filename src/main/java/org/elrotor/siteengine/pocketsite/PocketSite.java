/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package org.elrotor.siteengine.pocketsite;

public class PocketSite 
{
	
	

	 
}
