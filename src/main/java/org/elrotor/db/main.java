/*
 * Holds an entry point that does nothing when run.
 */
package org.elrotor.db;

public class main {
	
	public static void main(String args[]) {
    }
   
}
