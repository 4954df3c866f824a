/*
 * Builds the same tree as the code tree, but leaves are labelled name first, so letter nodes group
 * components by the first character of their name. Its own main builds the tree through the
 * factory and writes it only to LigandName.txt.
 */
package org.obnomex.query.ontology;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;

public class LigandNameTree extends LigandCodeTree
{
  /**
   * The label is the name, a spaced dash, then the code: name "XYZ" with code "ABC" gives "XYZ -
   * ABC".
   */
  protected String buildNodeName(String code, String name) {
    return name + " - " + code;
  }
  
  public static void main(String[] args)
  {
    PdbLogger.setLogLevel("debug");
    Utils.mygc("main");
    long startLog = System.currentTimeMillis();
    
    LigandNameTree mine;
	try {
      // The cast needs the factory to return this subclass for this key.
      mine = (LigandNameTree)PdbTreeFactory.getTree(PdbTreeFactory.LIGAND_NAME_TREE);
      
      long endLog = System.currentTimeMillis();
    
      Utils.mygc("main");
        
	  float doneTicks = (((float)(endLog - startLog))/1000);
	  String timemsg = "\nTime to build tree: " + Float.toString(doneTicks) + " seconds):  ";
      System.out.println(timemsg);
      System.out.println("------------------------------------\n\n\n");
    
      try {
        mine.printTree(new PrintStream(new FileOutputStream("LigandName.txt")));
      } catch (FileNotFoundException e) {
        System.out.println("problem writing tree file!  " + e.getMessage());
        e.printStackTrace();
      }
	}
	catch (SearchTreeableException e) {
    e.printStackTrace();
    System.err.println("Ligand Name tree failed to build: " + e.getMessage());
	}            
  }
}
