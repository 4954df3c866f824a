/*
 * Times a batch of image downloads from a server on the local host, making one request per id in a
 * fixed list. Each id is put into a URL, fetched with caching off, and its content is read. An I/O
 * failure on one id is printed and the loop moves on, so the total time includes failed requests.
 * The elapsed wall time is printed in seconds at the end.
 */
package org.obnomex.util.middle;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class GetJpegTester{
	
	// -----------------------------------------------------------------------------
	// Main
	// -----------------------------------------------------------------------------
	public static void main(String[] args) {
		
		// Ids are used exactly as written, and each becomes one request, sent in this order.
		String ids[]  = {
				"100d",
					"101d",
					"101m",
					"102d",
					"102l",
					"102m",
					"103d",
					"103l",
					"103m",
					"104d",
					"104l",
					"104m",
					"105d",
					"105m",
					"106d",
					"106m",
					"107d",
					"107l",
					"107m",
					"108d",
					"108l",
					"108m",
					"109d",
					"109l",
					"109m",
					"10gs",
					"10mh",
					"110d",
					"110l",
					"110m",
					"111d",
					"111l",
					"111m",
					"112d",
					"112l",
					"112m",
					"113d",
					"113l",
					"114d",
					"114l",
					"115d",
					"115l",
					"116d",
					"117d",
					"117e",
					"118d",
					"118l",
					"119d",
					"119l",
					"11as",
					"11ba",
					"11bg",
					"11gs",
					"120l",
					"121d",
					"121p",
					"122d",
					"122l",
					"123d",
					"123l",
					"124d",
					"125l",
					"126d",
					"126l",
					"127d",
					"127l",
					"128d",
					"128l",
					"129d",
					"129l",
					"12as",
					"12ca",
					"12e8",
					"12gs",
					"130d",
					"130l",
					"131d",
					"131l",
					"132d",
					"132l",
					"133d",
					"133l",
					"134d",
					"134l",
					"135d",
					"135l",
					"136d",
					"137d",
					"137l",
					"138d",
					"138l",
					"139d",
					"139l",
					"13gs",
					"13pk",
					"140d",
					"140l",
					"141d",
					"141l",
					"142d",
					"142l",
					"143d",
					"143l",
					"144d",
					"144l",
					"145d",
					"145l",
					"146d",
					"146l",
					"147l",
					"148d",
					"148l",
					"149d",
					"149l",
					"14gs",
					"150d",
					"150l" ,
					"151d"  , "151l" , "152d" , "152l" , "153d" , "153l" , "154d" , "154l" , "155c" , "155l" , "156d" , "156l" , "157d" , "157l" , "158d" , "158l" , "159d" , "159l" , "15c8" , "160d" , "160l" , "161d" , "161l" , "162l" , "163d" , "163l" , "164l" , "165d" , "165l" , "166d" , "166l" , "167d" , "167l" , "168d" , "168l" , "169d" , "169l" , "16gs" , "16pk" , "16vp" , "170d" , "170l" , "171d" , "171l" , "172d" , "172l" , "173d" , "173l" , "174l" , "175d" , "175l" , "176d" , "176l" , "177d" , "177l" , "178d" , "178l" , "179d" , "179l" , "17gs" , "17ra" , "180d" , "180l" , "181d" , "181l" , "182d" , "182l" , "183d" , "183l" , "184d" , "184l" , "185d" , "185l" , "186d" , "186l" , "187d" , "187l" , "188d" , "188l" , "189d" , "189l" , "18gs" , "190d"  };
		
		long startLog = System.currentTimeMillis();
		for(int i = 0; i < ids.length; i++ ) {
			// An id such as "100d" yields a path ending in "/pdbimages/100d_asym_r_500.jpg".
			String aUrl = "http://localhost:8080/pdbimages/" 
				+ ids[i]
				         + "_asym_r_500.jpg";
			
			try {
				URL u = new URL( aUrl );
				URLConnection uc = u.openConnection();
				// With caches off, every request goes to the server, so the timing reflects real
				// fetches.
				uc.setUseCaches( false );
				uc.connect();
				// Reading the content forces the full response to be pulled; the returned object
				// is not used.
				uc.getContent();

			} catch( IOException e ) {
				// url problem
				System.err.println( e );
			}
		
		}// for
		
		long endLog = System.currentTimeMillis();
		
		// The cast to float before dividing keeps the fraction, so 2350 ms becomes 2.35 seconds
		// rather than 2.
		float doneTicks = (float) (endLog - startLog) / 1000;
		
		String timemsg = "\nTime get jpegs: " 
			+ Float.toString(doneTicks) + " seconds):  ";
		
		System.out.println(timemsg);
		
		System.out.println("------------------------------------\n\n\n");
	}

	
	
}
