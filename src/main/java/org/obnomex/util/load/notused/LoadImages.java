/*
 * Downloads pre-rendered structure pictures over HTTP, builds a Ramachandran plot from each
 * structure's stored coordinate stream, and saves both as rows of the images table through
 * Hibernate. For one structure, perStructureLoad first calls getJpegsFromOtherSite. That method
 * uses getBiolImageCount to get the number of biological units, fetches three sizes for each unit
 * and three asymmetric-unit sizes through getBioFromOtherSite, getAsymFromOtherSite and getFile,
 * and saves them in one transaction. perStructureLoad then calls getRama. postDatabaseLoad repeats
 * both steps for every current id that lacks rows. The static scheme, host, port and path fields
 * shape every download URL.
 */
package org.obnomex.util.load.notused;

import chiropraxis.rotarama.Ramalyze;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.Images;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class LoadImages{

    public static void main ( String args[] ){

       SortedSet ids = new TreeSet();
       ids.add("2SOD");
       ids.add("4HHB");
       ids.add("1ARD");

        LoadImages thisLoader = new LoadImages();
 
    }

	/**
	 * Set by the first RuntimeException from plot generation and never cleared here. After that,
	 * this instance skips getRama and loadMissingRamaImages for the rest of its life.
	 */
	protected boolean ramaIsFailing = false;

	public void perStructureLoad(String structureId, List loadResultList){
 		// The picture download runs first, and its outcome does not decide whether the plot is
 		// tried; only ramaIsFailing gates the second step.
 		getJpegsFromOtherSite(structureId, loadResultList);
		if(!ramaIsFailing){
			try {
				getRama(structureId, loadResultList);
			} catch (RuntimeException e) {
				ramaIsFailing = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds ids whose asyms_per_bio is below 1 and that have no image row with data_format '1',
	 * which getJpegsFromOtherSite gives to the first biological unit. It clears all their image
	 * rows and reloads them. Any exception ends the loop and is only printed, so ids after the
	 * failing one stay as they were.
	 */
	protected static void fixMissingBiolImages(List loadResultList){
		try {
			SortedSet needbios = QueryLookupValues.lookup("select distinct struct_id from struct_biol_gen_counts where asyms_per_bio < 1");
			SortedSet havebios = QueryLookupValues.lookup("select distinct struct_id from images where data_format = '1'");
			// Set difference: needbios {1ABC, 2XYZ} minus havebios {2XYZ} leaves only 1ABC to fix.
			needbios.removeAll(havebios);
			Iterator idIt = needbios.iterator();
			while (idIt.hasNext()) {
				String aStrId = (String) idIt.next();
				System.out.println("Fixing " + aStrId);
				// Old rows are removed before the reload because getJpegsFromOtherSite only adds
				// new rows and never replaces existing ones.
				loadResultList.add(DataLoaderUtil.clearRowsForStructId(LoadImages.class, "images",aStrId));
				getJpegsFromOtherSite(aStrId, loadResultList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	/**
	 * Returns the number of biological units.
	 * @param structureId
	 */
	public static int getBiolImageCount(String structureId){
		// Takes the highest biol_id for the datablock named by the upper-cased id and uses it as
		// the unit count. Callers loop from 1 up to this value, so the ids are taken to run from 1
		// without gaps.
		String sql = "select max(biol_id) as max_biol_id from struct_biol_gen sbg inner join datablock db on db.obj_id = sbg.parent_obj_id where datablockname = ";
		sql += "'" + structureId.toUpperCase() + "'";
		sql += " group by sbg.parent_obj_id;";
		return QueryLookupValues.queryCountNativeSql(sql);
	}
	/**
	 * Get the ramachandran image and save to database.
	 * @param structureId
	 * @param loadResultList
	 */
	public static void getRama(String structureId, List loadResultList){
		// Progress and warnings are appended to loadResultList through the helper, tagged with
		// this class and the id.
		LoadResultHelper lrh = new LoadResultHelper(LoadImages.class, loadResultList, structureId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads the structure's stored "pdb" stream through the stateless session opened
                // in the try block.
                DbStreamGetter pdbSg =new DbStreamGetter(structureId, "pdb", false, false);
                InputStream is = null;
		StatelessSession sess = null;
                try {
			sess =  HibernateUtils.getStatelessSession();
                    is =  pdbSg.getStream(sess);
                    // Ramalyze writes a PDF plot into baos. The stream and the session are closed
                    // here only when the analysis finishes without an IOException.
                    Ramalyze.runAnalysis(is, baos, Ramalyze.MODE_PDF);
                    is.close();
                    sess.close();
                } catch (IOException e) {
			// On a read failure with an opened stream, baos is replaced, which drops any partial
			// PDF. The size test below then sees an empty buffer and stores nothing.
			HibernateUtils.HandleHibernateException(sess, e);
			if( is != null ){
				try {
					is.close();
					baos = new ByteArrayOutputStream();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
                    lrh.warn(e,"Unable to build Ramachandran Image for " + structureId);
                }

		// Output of 250 bytes or fewer counts as no plot, and nothing is stored or reported. A
		// larger buffer becomes one row with type 'ram', format 'pdf' and a fixed size value of
		// 500.
		if (baos.size() > 250) {
			Transaction tx = null;
			Images img = null;
			byte[] pic = baos.toByteArray();
			try {
				// A new stateless session is opened because the one used for reading was closed
				// above. insert writes the row directly, without session caching.
				sess =  HibernateUtils.getStatelessSession();
				tx = sess.beginTransaction();
				img = new Images();
				img.setImageBytes(new Integer(pic.length));
				img.setImage(pic);
				img.setImageSize(new Integer(500));
				img.setImageTypeId("ram");
				img.setStructId(structureId.toUpperCase());
				img.setDataFormat("pdf");
				sess.insert(img);
				tx.commit();
				sess.close(); sess=null;
				lrh.successful("Loaded Ramachandran Image for " + structureId);
			} catch (Exception e) {	if (tx != null) { tx.rollback(); }
							HibernateUtils.HandleHibernateException(sess, e);
							lrh.warn(e,"Unable to store Ramachandran Image for " + structureId);
					}
		} // baos.size()>250
	}
	/**
	 * Try to get the images from the other Rcsb site.
	 * @param structureId
	 */
	public static void getJpegsFromOtherSite(String structureId, List loadResultList) {
		// Saves pictures for one id. For each biological unit it saves up to three sizes (500, 250
		// and 80), and it saves the same three sizes for the asymmetric unit. All rows share one
		// session and one transaction, so any exception rolls back every row saved so far for this
		// id and reports a warning.
		LoadResultHelper lrh = new LoadResultHelper(LoadImages.class, loadResultList, structureId);
		Session sess = null;
		Transaction tx = null;
		int rowsInserted = 0;
		Images img = null;
		byte[] pic = (byte[]) null;
		String biolImageType = "bir"; // Biological Assembly Image Rendering
		// biolImageNum becomes the data_format value, so unit 1 is stored as '1', unit 2 as '2',
		// and so on.
		String biolImageNum = "1";
		// Counted before the session opens. A count of 0 skips the unit loop, and only the
		// asymmetric images are tried.
		int biolCount = getBiolImageCount(structureId);
		try {
			sess = HibernateUtils.getTestSession();
			tx = sess.beginTransaction();
			for (int i = 1; i <= biolCount; i++) {
				if (i > 1) {
					biolImageNum = Integer.toString(i);
				} // create value for "data_format" column.
				// bigger size first
				pic = getBioFromOtherSite(structureId, i, 500);
				// A null download, or one of 250 bytes or fewer, is skipped without a message and
				// not counted. With 2 units and every download good, rowsInserted reaches 2*3+3 =
				// 9.
				if (pic != null && pic.length > 250) {
					img = new Images();
					img.setImageBytes(new Integer(pic.length));
					img.setImage(pic);
					img.setImageSize(new Integer(500));
					img.setImageTypeId(biolImageType);
					img.setStructId(structureId.toUpperCase());
					img.setDataFormat(biolImageNum);
					sess.save(img);
					rowsInserted++;
				}
				// then mid sized
				pic = getBioFromOtherSite(structureId, i, 250);
				if (pic != null && pic.length > 250) {
					img = new Images();
					img.setImageBytes(new Integer(pic.length));
					img.setImage(pic);
					img.setImageSize(new Integer(250));
					img.setImageTypeId(biolImageType);
					img.setStructId(structureId.toUpperCase());
					img.setDataFormat(biolImageNum);
					sess.save(img);
					rowsInserted++;
				}
				// and last, smallest size
				pic = getBioFromOtherSite(structureId, i, 80);
				if (pic != null && pic.length > 250) {
					img = new Images();
					img.setImageBytes(new Integer(pic.length));
					img.setImage(pic);
					img.setImageSize(new Integer(80));
					img.setImageTypeId(biolImageType);
					img.setStructId(structureId.toUpperCase());
					img.setDataFormat(biolImageNum);
					sess.save(img);
					rowsInserted++;
				}
			}// end of biological unit loop
			// Now handle the asymmetric unit. Always one of these.
			// Start with largest size.
			 pic = getAsymFromOtherSite(structureId, "asr", 500);
			if (pic != null && pic.length > 250) {
				img = new Images();
				img.setImageBytes(new Integer(pic.length));
				img.setImage(pic);
				img.setImageSize(new Integer(500));
				img.setImageTypeId("asr");
				img.setStructId(structureId.toUpperCase());
				sess.save(img);
				rowsInserted++;
				}
			// Now mid-size asymmetric unit
			pic = getAsymFromOtherSite(structureId, "asr", 250);
			 if (pic != null && pic.length > 250) {
				img = new Images();
				img.setImageBytes(new Integer(pic.length));
				img.setImage(pic);
				img.setImageSize(new Integer(250));
				img.setImageTypeId("asr");
				img.setStructId(structureId.toUpperCase());
				sess.save(img);
				rowsInserted++;
				}
			// Now smallest size asymmetric unit
			pic = getAsymFromOtherSite(structureId, "asr", 80);
			if (pic != null && pic.length > 250) {
				img = new Images();
				img.setImageBytes(new Integer(pic.length));
				img.setImage(pic);
				img.setImageSize(new Integer(80));
				img.setImageTypeId("asr");
				img.setStructId(structureId.toUpperCase());
				sess.save(img);
				rowsInserted++;
			}

			tx.commit();
			sess.close(); sess=null;
			// The message reports how many rows were actually saved, which can be fewer than the
			// number of downloads tried.
			lrh.successful("Loaded (getJpegsFromOtherSite) " + rowsInserted + " Images for " + structureId);
		} catch (Exception e) { if (tx != null) { tx.rollback(); }
						  HibernateUtils.HandleHibernateException(sess, e);
			 lrh.warn(e,"Unable to load all Images for " + structureId);
		}
	}

	public void perStructureUnload(String structureId, List loadResultList){
		// Removes every image row for the id and appends the helper's result to the list.
		loadResultList.add(DataLoaderUtil.clearRowsForStructId(getClass(), "images", structureId));
	}

	public void postDatabaseLoad(List loadResultList){
		// Pictures are filled in for all missing ids before any plots. The plot pass is skipped
		// entirely once ramaIsFailing is set.
		loadMissingImages(loadResultList);

		if(!ramaIsFailing){
			try {
				loadMissingRamaImages(loadResultList);
			} catch (RuntimeException e) {
				ramaIsFailing = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Return something like select distinct struct_id from table_a. Must be distinct.
	 * @return
	 */
	public SortedSet getLoadedIds(){
		// Stays null if the lookup throws, so callers can receive null instead of an empty set.
		SortedSet ans = null;
		try {
			ans = QueryLookupValues.lookup("select distinct struct_id from images order by struct_id");
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * This routine will obtain the Images already loaded and load the ones not there from Rcsb.
	 * @param loadResultList
	 */
	public static void loadMissingImages(List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(LoadImages.class,
												loadResultList, "postLoad");
		List partialResultList = new ArrayList();
		Session mySess = HibernateUtils.getTestSession();
		try {
			Collection allIds = PdbIdType.getCurrentIds();
			System.out.println("allIds.size: " + allIds.size());
			// An id counts as loaded only if it has a 'bir' row of size 80. Ids with only
			// asymmetric rows, or with no unit image of that size, are fetched again.
			List previouslyLoadedIds = mySess.createQuery(
					"select i.structId from org.obnomex.derived.Images as i where i.imageTypeId = 'bir' and i.imageSize = 80").list();
			if (previouslyLoadedIds == null) { mySess.close(); return;	}
			System.out.println("previouslyLoadedIds.size: " +previouslyLoadedIds.size());
			// The ids left after the removal are the ones to fetch; each is handled by
			// getJpegsFromOtherSite with its own session and transaction.
			allIds.removeAll(previouslyLoadedIds);
			System.out.println("Ids to process.size: " + allIds.size());
			// The query session is closed before the loop because each getJpegsFromOtherSite call
			// opens and commits its own session.
			mySess.close();
			Iterator idIt = allIds.iterator();
			while (idIt.hasNext()) {
				String aStrId = (String) idIt.next();
				getJpegsFromOtherSite(aStrId, loadResultList);
			}
		} catch (Exception e) {	HibernateUtils.HandleHibernateException(mySess, e);	}
		LoadResultHelper.saveLoadResultList(partialResultList);
		lrh.successful("Overall time for loadMissingImages");
	}

	/**
		* This routine will obtain the Rama Images already loaded and load the ones not there from Rcsb.
		* @param loadResultList
		*/
	 public static void loadMissingRamaImages(List loadResultList) {
		 // Uses the same selection as loadMissingImages, except that any 'ram' row marks an id as
		 // done, and each remaining id goes to getRama.
		 LoadResultHelper lrh = new LoadResultHelper(LoadImages.class,
													 loadResultList, "postLoad");
		 List partialResultList = new ArrayList();
		 Session mySess = HibernateUtils.getTestSession();
		 try {
			 Collection allIds = PdbIdType.getCurrentIds();
			 System.out.println("allIds.size: " + allIds.size());
			 List previouslyLoadedIds = mySess.createQuery(
				 "select i.structId from org.obnomex.derived.Images as i where i.imageTypeId = 'ram' ").list();
			 if (previouslyLoadedIds == null) { mySess.close(); return;	}
			 System.out.println("previouslyLoadedIds.size: " +previouslyLoadedIds.size());
			 allIds.removeAll(previouslyLoadedIds);
			 System.out.println("Ids to process.size: " + allIds.size());
			 mySess.close();
			 Iterator idIt = allIds.iterator();
			 while (idIt.hasNext()) {
				 String aStrId = (String) idIt.next();
				  getRama(aStrId, loadResultList);
			 }
		 } catch (Exception e) {	HibernateUtils.HandleHibernateException(mySess, e);	}
		 LoadResultHelper.saveLoadResultList(partialResultList);
		 lrh.successful("Overall time for loadMissingRamaImages");
	 }


	/**
	 * These below only load data for a single file at a time, you specify a pdb code.
	 */
		protected static String myScheme = "http://";
		protected static String myHost = "update.rcsb.org";
		protected static String myPort = "80";
		protected static String myBioPath = "/images/biounit/";
		protected static String myAsymPath = "/pdb/images/";
		/**
		 * Get the images from rcsb's pdb update.
		 * @param structId pdb id
		 * @param type three character "asr" asymmetric without coloring, "asc" for colored.
		 * @param size 80,250, or 500
		 * @return
		 * @throws HibernateException
		 */
		public static byte[] getAsymFromOtherSite(String structId, String type, int size) throws
			HibernateException {
			byte[] ans = (byte[]) null;
			String source = null;
			// Only the types 'asr' and 'asc' build a URL; any other type leaves source null and
			// returns null without a request. For id 1ABC and size 80, the 'asr' file is
			// 1ABCx80.jpg and the 'asc' file is 1ABCx80c.jpg, with the id's case kept.
			if (type.equals("asr")) {
				source = myScheme + myHost + ":" + myPort + myAsymPath + structId + "x" + size + ".jpg";
			} else if (type.equals("asc")) {
				source = myScheme + myHost + ":" + myPort + myAsymPath + structId + "x" + size + "c.jpg";
			}
			if (ans == null && source != null) {
				ans = getFile(source);
			}
			return ans;
		}
		public static byte[] getBioFromOtherSite(String structId, int bioNum, int size)
						throws HibernateException {
				// The directory uses the second and third characters of the lower-cased id. For
				// 1ABC, unit 2 and size 250, the path is myBioPath followed by
				// "250/ab/1abc.pdb2-250.jpg". An id shorter than three characters throws
				// StringIndexOutOfBoundsException.
				String source = myScheme + myHost + ":" + myPort + myBioPath + size + "/"
								+ structId.toLowerCase().substring(1, 3)+ "/" + structId.toLowerCase() + ".pdb" + bioNum + "-" + size + ".jpg";
			return getFile(source);
			}

		/**
		 * For a structId, save an image using the given session.
		 * @param structId pdb id
		 * @param type three character "asr" asymmetric without coloring, "asc" for colored.
		 * @param writeSession
		 * @return
		 */
		public boolean saveImageToDatabase(byte[] imageBytes, String structId, int size, String type, Session writeSession) {
				// Returns true once saveOrUpdate accepts the row. It neither begins nor commits a
				// transaction, so the caller owns both. Any exception, such as a null imageBytes,
				// is logged and gives false. No data_format is set.
				boolean ans = false;
				try {
						Images img = null;
						img = new Images();
						Integer ib = new Integer(imageBytes.length);
						img.setImageBytes(ib);
						img.setImage(imageBytes);
						Integer is = new Integer(size);
						img.setImageSize(is);
						img.setImageTypeId(type);
						img.setStructId(structId.toUpperCase());
						writeSession.saveOrUpdate(img);
						ans = true;
				} catch(Exception e){
					PdbLogger.error("Problem in saveImageToDatabase: " + e.getMessage());
					e.printStackTrace();
				}
			return ans;
		}
		/**
		 * A null URL gives an empty array, while URI, connection or read failures give null. A
		 * status code other than OK also gives null.
		 */
		public static byte[] getFile(String aUrl) {
				if(aUrl == null){
					return new byte[0];
				}
				URI uri = null;
				HostConfiguration hc =  new HostConfiguration();
				try{
					uri = new URI(aUrl);
				} catch(URIException e){
					System.out.println("getJpegFromOtherSite - Invalid_URI_passed_to_getFile" + aUrl);
					return null;
				}
				HttpClient client = new HttpClient();
				// Both the connection wait and the read wait are capped at 30000 ms.
				client.setConnectionTimeout(30000);
				client.setTimeout(30000);
				try {
				hc.setHost(uri.getHost(), uri.getPort(), uri.getScheme());
				} catch(URIException e1){
								System.out.println("getJpegFromOtherSite - Invalid_URI_passed_to_getFile" + aUrl);
								return null;
					}
				client.setHostConfiguration(hc);
				HttpMethod method = null;

				method = new GetMethod(aUrl);
				method.setFollowRedirects(true);
				method.setStrictMode(true);

				// The 404 default is either overwritten by executeMethod or never read, since both
				// catch blocks return.
				int responseCode = 404;
				try {
						responseCode = client.executeMethod(method);
				} catch (HttpException he) {
								System.out.println("getJpegFromOtherSite - Http_error_connecting_Message" + uri + "'  -  " + he.getMessage());
								return null;
				} catch (IOException ioe) {
					System.out.println("getJpegFromOtherSite - Unable_to_connect_Message" + uri + "'  -  " + ioe.getMessage());
						return null;
				}
				byte[] responseBody = (byte[]) null;
				try {
						// The body is read before the status check, so for a non-OK status it is
						// still fetched and then thrown away.
						responseBody = method.getResponseBody();
				} catch (Exception e) {
					System.out.println("Could NOT get URL:" + aUrl + ", message:" + e.getMessage());
						return null;
				}
				method.releaseConnection();
				if (responseCode != HttpStatus.SC_OK) {
					System.out.println("getJpegFromOtherSite - Http_status_" + responseCode + " for " + aUrl);
					return null;
				}
				return responseBody;
		}

		public String getMyAsymPath() {
			return myAsymPath;
		}

		public String getMyBioPath() {
			return myBioPath;
		}

		public String getMyHost() {
			return myHost;
		}

		public String getMyPort() {
			return myPort;
		}

		public String getMyScheme() {
			return myScheme;
		}

		/**
		 * These instance setters change static fields, so they change the URLs built for every
		 * caller of this class.
		 */
		public void setMyAsymPath(String string) {
			myAsymPath = string;
		}

		public void setMyBioPath(String string) {
			myBioPath = string;
		}

		public void setMyHost(String string) {
			myHost = string;
		}

		public void setMyPort(String string) {
			myPort = string;
		}

		public void setMyScheme(String string) {
			myScheme = string;
		}
	}
