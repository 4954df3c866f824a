/*
 * Splits the IDs into consecutive chunks of near-equal size and runs one PerfTestFileGrabber per
 * chunk on its own thread against baseUrl. It polls a shared active count until it reaches zero,
 * then prints the total and per-ID average time, followed by each grabber's results.
 */
package org.obnomex.util.middle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class PerfTest {
	
	private static long strt = 0;
	
	
	private static void beginTiming()
	{
	  strt = System.currentTimeMillis();
	}
	
	private static void doneTiming(String msg)
	{
		long donemillis = System.currentTimeMillis();
		float doneTicks = donemillis - strt;
		float avgtime   = doneTicks / idList.size();
		String timemsg = "Time to process " + msg + ": " + Float.toString(doneTicks/1000) + " seconds,    Average time: " + Float.toString(avgtime/1000) + " seconds.";
		System.err.println (timemsg);

	}
	 
	protected static List idList = null;
    public static final String baseUrl = "http://localhost:8080/pdbimages/";           
	   
	public static void doPerfTest(String[] ids, int numberOfThreads)
	{
      idList = Arrays.asList(ids);		
	  
	  // Ceiling division: 10 IDs over 3 threads gives 3 with remainder 1, so 4 per thread and
	  // chunks [0,4), [4,8) and [8,10). A numberOfThreads of zero throws ArithmeticException here.
	  int numberPerThread = ids.length / numberOfThreads;
	  
	  if ( (ids.length % numberOfThreads) >  0)
		  numberPerThread++;
	  
	  PerfTestFileGrabber myGrabber = null;
	  List grabbers = new ArrayList();
	  Vector grabberThreads = new Vector();
	  int myCount = 0;
	  Thread aThread = null;
	  
	  try {
	  
		  for (int i=0;i< ids.length;i += numberPerThread)
		  {
			  PerfTestFileGrabber aGrabber = new PerfTestFileGrabber(idList.subList(i,Math.min(ids.length,i+numberPerThread)), 
                      baseUrl,Integer.toString(i));
			  grabbers.add(aGrabber);
		  }
		  
		  ListIterator i = grabbers.listIterator();
          
		  grabberThreads.clear();
		  while (i.hasNext())
		  {			 
			  myGrabber = (PerfTestFileGrabber) i.next();
			  // The count read by getActiveCount is raised once per grabber before any thread
			  // starts, so the first poll cannot see zero too early.
			  myGrabber.incrementActiveCount();
			  grabberThreads.add(new Thread(myGrabber));
		  }
		  
		  Iterator vi = grabberThreads.iterator();
		  
		  beginTiming();
		  
		  while(vi.hasNext())
		  {
			  aThread = (Thread) vi.next();
			  aThread.start();
		  }
		  
		  
		  // The count is read only after each 500 ms sleep, so the measured total is rounded up to
		  // the poll interval.
		  do {  
		      Thread.sleep(500);
		      myCount     = PerfTestFileGrabber.getActiveCount();
		  }  while (myCount > 0);
		  
		  doneTiming("Overall - ");
		  
		  ListIterator it = grabbers.listIterator();
		  while (it.hasNext())
		  {
			  myGrabber = (PerfTestFileGrabber)it.next();
			  myGrabber.printResults();
		  }
	  }
	  catch (InterruptedException ie)
	  {
		  ie.printStackTrace();
	  }

	}
	
}
