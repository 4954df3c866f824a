/*
 * Reads tab-separated AEROSPACI scores from a local file, looks up each ID's SPACI score in a
 * second file, and saves both as one Aerospaci row. loadAerospaciFromFile drives the reading and
 * calls getSpaci once per line. postDatabaseLoad only records a success message in the result list
 * it is given. cleanUp clears the aerospaci table, reporting into that same list.
 */
package org.obnomex.util.load.notused;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.Aerospaci;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;

/*
 * Loader for SPACI and AEROSPACI scores read from local files.  
 */

public class LoadAerospaciScores  {

	
	  public static void main(String[] args) {
    	SortedSet ids = new TreeSet();
    	ids.add("11BA");
    	new LoadAerospaciScores();
	}
	
	 protected List loadResultList=null;
	
	public synchronized void postDatabaseLoad(List loadResultList) {
		this.loadResultList=loadResultList;
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");
		try {
			lrh.successful("Overall time for LoadAerospaciScores");
		} catch (Exception e) {
			lrh.failed(e, "Failure in LoadAerospaciScores.postDatabaseLoad()");	
		}
	}

			
		/**
		 * Relies on loadResultList having been set by postDatabaseLoad; before that the field is
		 * null.
		 */
		public void cleanUp()
    		{
				loadResultList.add(DataLoaderUtil.clearTable(getClass(), "aerospaci", "postLoad"));
			
		    }


	public LoadAerospaciScores() {
		super();
	}
	
		public void loadAerospaciFromFile(){
		
		new LoadResultHelper(getClass(), loadResultList, "postLoad");
		Session sess = null;
		Aerospaci aero = null;
		String line = null;
		BigDecimal a_score = null;
		BigDecimal s_score = null;

		try {
           File aeroFile = new File("C:/AEROSPACI.txt");
           BufferedReader br = new BufferedReader(new FileReader(aeroFile));
		   // Column 0 is the ID and column 1 the AEROSPACI score. A line without a tab raises an
		   // index exception that leaves this method, since the outer catch handles only
		   // IOException.
		   while ((line = br.readLine()) != null) {
             String[] array = line.split("\\t"); 
             String id = array[0];
             String a = array[1];
              // If a score cannot be parsed, the line is skipped and no row is saved for it.
              try {
                a_score = new BigDecimal(a);
              }    
              catch(NumberFormatException nfe){
			    System.out.println("Problem in String to Float: " + nfe.getMessage());
			    continue;
		      }
            s_score = getSpaci(id);

      // Each row gets its own test session and transaction, so a failed save is rolled back and
      // logged, and the loop continues with the next line.
      Transaction tx = null;
	try {
	  sess = HibernateUtils.getTestSession();
	  tx   = sess.beginTransaction();
	  aero = new Aerospaci(id);
	  aero.setAerospaciScore(a_score);
	  aero.setSpaciScore(s_score);
	  sess.save(aero);
	  tx.commit();
	  sess.close();
	}
	   catch (Exception e) {
		System.out.println("Problem in saveToDatabase: " + e.getMessage());
		if (tx != null) tx.rollback();
		HibernateUtils.HandleHibernateException(sess, e);
			
	}	
    }
		   br.close();
}
	  catch (IOException ioe) {
		System.out.println("Problem in file handle: " +  ioe.getMessage());
	}	
  }					     

    
/**
 * Rescans the whole SPACI file on every call, and when an ID appears more than once the last
 * matching line wins. Returns null if the ID is absent or the file cannot be read, and that null
 * is then saved as the SPACI score.
 */
public static BigDecimal getSpaci(String pdbId){
	BigDecimal spaci = null;
	String line = null;
  try {
	File spaciFile = new File("C:/SPACI.txt");
	BufferedReader br = new BufferedReader(new FileReader(spaciFile));
	while ((line = br.readLine()) != null){
		String[] array = line.split("\\t"); 
		String id = array[0];
		String a = array[1];
		if(pdbId.equals(id)) 
		  spaci = new BigDecimal(a);	
	}
	br.close();

}
catch (IOException ioe) {
	System.out.println("Problem in file handle: " +  ioe.getMessage());
}	
return spaci;
}
}//end of class
