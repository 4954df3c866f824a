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
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * pull Jpeg images of structures and structure bioUnits from one of several sites and load rama PDFs 
 */
 public class LoadMbtImages extends AbstractLoader implements PerStructureLoader { 
	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("104L"); ids.add("1SWT"); ids.add("135L");
		LoadMbtImages me = new LoadMbtImages();
		me.runLoad(ids);
		return;
	}
	
	/**
	 * Load all fields for all structures into the images table
	 * @param structureId
	 * @param loadResultList the list of load errors and messages to which to add any messages
	 */
	public void perStructureLoad(String structureId, List loadResultList) {
	    getJpegsFromOtherSite(structureId, loadResultList);
		// Once any RuntimeException escapes getRama, the flag stays set and every later structure
		// handled by this loader skips the Ramachandran step. JPEG fetching still runs for each
		// structure.
		if (!ramaIsFailing) try {
			getRama(structureId, loadResultList);
		} catch (RuntimeException re) {
			ramaIsFailing = true;
			re.printStackTrace();
		}
	}
	     
	protected boolean ramaIsFailing = false;
	
    
    /**
     * Find structures that need processing
     * @param loadResultList
     */
    protected static void fixMissingBiolImages(List loadResultList) {
    	try {
	    	SortedSet needbios = QueryLookupValues.lookup("select distinct struct_id from struct_biol_gen_counts where asyms_per_bio < 1");
	    	SortedSet havebios = QueryLookupValues.lookup("select distinct struct_id from images where data_format = '1'");
    		// The result is structures that need bio images minus those that already have a bio
    		// image numbered 1.
    		needbios.removeAll(havebios);
	    	Iterator idIt = needbios.iterator();
	    	while (idIt.hasNext()) {
	    		String aStrId = (String)idIt.next();
	    		System.out.println("Fixing " + aStrId);
	    		// Existing rows for the structure are cleared first, so reloading does not add a
	    		// second copy of the asymmetric-unit images.
	    		loadResultList.add(DataLoaderUtil.clearRowsForStructId(LoadMbtImages.class, "images", aStrId));
	    	    getJpegsFromOtherSite(aStrId, loadResultList);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return;
    }
    
    /**
     * How many Biol Images do we need for structureId
     * NOTE: this gets the MAX(biol_id), so assumes that they are all consequtive from 1..N
     * 
     * @param structureId
     * @return The number of biol images that we should load
     */
    public static int getBiolImageCount(String structureId) {
    	// Single quotes are doubled so the id stays a single SQL string literal. The id is
    	// uppercased to match datablockname.
    	String sql = "select max(biol_id) as max_biol_id from struct_biol_gen sbg inner join datablock db on db.obj_id = sbg.parent_obj_id where datablockname = '"+structureId.toUpperCase().replace("'", "''")+"' group by sbg.parent_obj_id;";
    	// The count is the highest biol_id, so ids 1..N are taken to all exist.
    	return QueryLookupValues.queryCountNativeSql(sql);
    }
    
	/**
	 * Build a Ramachandran plot PDF for the structure and store it in the images table
	 * @param structureId
	 * @param loadResultList
	 */
	public static void getRama(String structureId, List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(LoadMbtImages.class, loadResultList, structureId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DbStreamGetter pdbSg = new DbStreamGetter(structureId, "pdb", false, false);
		InputStream is = null;
		StatelessSession sess = null;
		try {
			sess = HibernateUtils.getStatelessSession();
			is = pdbSg.getStream(sess);
			// The plot is written as a PDF into the in-memory buffer, which is inserted as one row
			// further down.
			Ramalyze.runAnalysis(is, baos, Ramalyze.MODE_PDF);
			is.close();
			sess.close();
		} catch (IOException e) {
			HibernateUtils.HandleHibernateException(sess, e);
			if (is != null) {
				try {
					is.close();
					// The buffer is replaced after a read failure so that partial PDF output drops
					// below the 250-byte floor and is not stored.
					baos = new ByteArrayOutputStream();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			lrh.warn(e, "Unable to build Ramachandran Image for " + structureId);
		}
		// Only store plots with real content
		if (baos.size() > 250) {
			Transaction tx = null;
			Images img = null;
			byte[] pic = baos.toByteArray();
			try {
				sess = HibernateUtils.getStatelessSession();
				tx = sess.beginTransaction();
				img = new Images();
				img.setImageBytes(new Integer(pic.length));
				img.setImage(pic);
				// Ramachandran rows are always stored with size 500, type "ram" and format "pdf".
				img.setImageSize(new Integer(500));
				img.setImageTypeId("ram");
				img.setStructId(structureId.toUpperCase());
				img.setDataFormat("pdf");
				// The insert goes through a new stateless session, separate from the one used to
				// read the coordinates.
				sess.insert(img);
				tx.commit();
				sess.close();
				sess = null;
				lrh.successful("Loaded Ramachandran Image for " + structureId);
			} catch (Exception e) {
				if (tx != null) tx.rollback();
				HibernateUtils.HandleHibernateException(sess, e);
				lrh.warn(e, "Unable to store Ramachandran Image for " + structureId);
			}
		}
	}
	   
	/**
	 * Fetch bio-assembly and asymmetric unit images in several sizes from other sites
	 * and store them in the images table
	 * 
	 * @param structureId the four char structure id
	 * @param loadResultList the list of load messages
	 */
	public static void getJpegsFromOtherSite(String structureId, List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(LoadMbtImages.class, loadResultList, structureId);
		org.hibernate.Session sess = null;
		Transaction tx = null;
		int rowsInserted = 0;
	    Images img = null;
	    byte[] pic = (byte[])null;
	    String birImageType = "bir";
	    String birImageNum = "1";
	    int biocount = getBiolImageCount(structureId);
	    
	    try {
		    // Start Hibernate Session:
	        sess = HibernateUtils.getTestSession();
	        tx = sess.beginTransaction();
	        
	        // BIO images:
	        for (int i = 1; i <= biocount; ++i) {
	        	// data_format holds the bio-assembly number as text, starting at "1".
	        	// fixMissingBiolImages looks for data_format '1' to decide that bio images exist.
	        	if (i > 1) birImageNum = Integer.toString(i);
		        pic = getBioFromOtherSite(structureId, i, 500);
		        // A missing image, or one of 250 bytes or less, is skipped without a message and
		        // is not counted in rowsInserted.
		        if (pic != null && pic.length > 250) {
		        	img = new Images();
			        img.setImageBytes(new Integer(pic.length));
			        img.setImage(pic);
			        img.setImageSize(new Integer(500));
			        img.setImageTypeId(birImageType);
			        img.setStructId(structureId.toUpperCase());
			        img.setDataFormat(birImageNum);
			        sess.save(img);
			        ++rowsInserted;
		        }
		        pic = getBioFromOtherSite(structureId, i, 250);
		        if (pic != null && pic.length > 250) {
		        	img = new Images();
			        img.setImageBytes(new Integer(pic.length));
			        img.setImage(pic);
			        img.setImageSize(new Integer(250));
			        img.setImageTypeId(birImageType);
			        img.setStructId(structureId.toUpperCase());
			        img.setDataFormat(birImageNum);
			        sess.save(img);
			        ++rowsInserted;
		        }
		        pic = getBioFromOtherSite(structureId, i, 80);
		        if (pic != null && pic.length > 250) {
		        	img = new Images();
			        img.setImageBytes(new Integer(pic.length));
			        img.setImage(pic);
			        img.setImageSize(new Integer(80));
			        img.setImageTypeId(birImageType);
			        img.setStructId(structureId.toUpperCase());
			        img.setDataFormat(birImageNum);
			        sess.save(img);
			        ++rowsInserted;
		        }
	        }
	        
	        // ASYM images:
	        pic = getAsymFromOtherSite(structureId, "asr", 500);
	        if (pic != null && pic.length > 250) {
	        	img = new Images();
		        img.setImageBytes(new Integer(pic.length));
		        img.setImage(pic);
		        img.setImageSize(new Integer(500));
		        img.setImageTypeId("asr");
		        img.setStructId(structureId.toUpperCase());
		        sess.save(img);
		        ++rowsInserted;
	        }
	        pic = getAsymFromOtherSite(structureId, "asr", 250);
	        if (pic != null && pic.length > 250) {
	        	img = new Images();
		        img.setImageBytes(new Integer(pic.length));
		        img.setImage(pic);
		        img.setImageSize(new Integer(250));
		        img.setImageTypeId("asr");
		        img.setStructId(structureId.toUpperCase());
		        sess.save(img);
		        ++rowsInserted;
	        }
	        pic = getAsymFromOtherSite(structureId, "asr", 80);
	        if (pic != null && pic.length > 250) {
	        	img = new Images();
		        img.setImageBytes(new Integer(pic.length));
		        img.setImage(pic);
		        img.setImageSize(new Integer(80));
		        img.setImageTypeId("asr");
		        img.setStructId(structureId.toUpperCase());
		        sess.save(img);
		        ++rowsInserted;
	        }
	        
	        // All images for one structure are committed together. Any exception rolls back every
	        // row saved earlier in this call, not just the failing one.
	        tx.commit();
	        sess.close();
	        sess = null;
	        lrh.successful("Loaded (getJpegsFromOtherSite) " + rowsInserted + " Images for " + structureId);
	    } // end try 
	    catch (Exception e) {
	        if (tx != null) tx.rollback();
	        HibernateUtils.HandleHibernateException(sess, e);
	        lrh.warn(e, "Unable to load all Images for " + structureId);
	    } // end catch
	}

	/**
	 * Delete all rows with structureId from the images table
	 * @param structureId the struct_id for which to remove all rows in images
	 * @param loadResultList the list of messages for the structureId
	 */
	public void perStructureUnload(String structureId, List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearRowsForStructId(this.getClass(), "images", structureId));
	}
	
	/**
	 * Do something after all data is loaded into the database -- anything not 
	 * specific to a single struct_id,
	 * @param loadResultList the list of ld messages
	 */
	public void postDatabaseLoad(List loadResultList) {
		// Nothing needs doing across structures once loading finishes.
		return ;
	}


	/* (non-Javadoc)
	 * @see org.obnomex.util.load.LoaderInterface#getLoadedIds()
	 */
	@Override
	public SortedSet getLoadedIds() {
		// Returns null if the lookup throws, and the error is only logged.
		SortedSet ans = null;
		try {
			ans = QueryLookupValues.lookup("select distinct struct_id from images order by struct_id");
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
			e.printStackTrace();
		}
		return ans;
	}

	@Override
	public void loadMissing(List loadResultList) {
		
	}

	// Remote locations from which images are built
	protected static String myScheme = "ftp://";
	protected static String myHost = "ftp.rcsb.org";
	protected static String myPort = "21";
	protected static String myBioPath = "/pub/pdb/data/biounit/coordinates/all/";
	protected static String myAsymPath = "http://pdb-files.example/pdb/files/";

	
	
	/**
	 * Load biol images for all current structures that do not have them yet
	 * @param loadResultList
	 */
	public static void loadMissingImages(List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(LoadMbtImages.class, loadResultList, "postLoad");
		List partialResultList = new ArrayList();
		Session mySess = HibernateUtils.getTestSession();
		
		try {
			Collection allIds = PdbIdType.getCurrentIds();
			System.out.println("allIds.size: " + allIds.size());
			List<String> previouslyLoadedIds = 
				mySess.createQuery("select i.structId from org.obnomex.derived.Images as i "
						+ "where i.imageTypeId = 'bir' and i.imageSize = 80").list();
			// A null result ends the run without fetching anything.
			if (previouslyLoadedIds == null) {
				mySess.close();
				return;
			}
			System.out.println("previouslyLoadedIds.size: " + previouslyLoadedIds.size());
			// A structure counts as done only if it has a bio image at size 80. Ids with only
			// other sizes are fetched again.
			allIds.removeAll(previouslyLoadedIds);
			System.out.println("Ids to process.size: " + allIds.size());
			mySess.close();
			
			// OK, now we have a list of Ids to process ...
			Iterator idIt = allIds.iterator();
			while (idIt.hasNext()) {
				String aStrId = (String)idIt.next();
				getJpegsFromOtherSite(aStrId, loadResultList);
			}
		} catch (Exception e) {
		    HibernateUtils.HandleHibernateException(mySess, e);
		}
		// partialResultList is created empty and nothing adds to it, so an empty list is saved.
		// The per-structure messages go to loadResultList.
		LoadResultHelper.saveLoadResultList(partialResultList);
		lrh.successful("Overall time for loadMissingImages");
		return;
	}

	/**
	 * Load rama images as PDFs
	 * @param loadResultList
	 */
    public static void loadMissingRamaImages(List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(LoadMbtImages.class, loadResultList, "postLoad");
		List partialResultList = new ArrayList();
		Session mySess = HibernateUtils.getTestSession();
		
		try {
			Collection allIds = PdbIdType.getCurrentIds();
			System.out.println("allIds.size: " + allIds.size());
			List<String> previouslyLoadedIds = 
				mySess.createQuery("select i.structId from org.obnomex.derived.Images as i "
						+ "where i.imageTypeId = 'ram' ").list();
			if (previouslyLoadedIds == null) {
				mySess.close();
				return;
			}
			System.out.println("previouslyLoadedIds.size: " + previouslyLoadedIds.size());
			// Any existing "ram" row, of any size or format, excludes the structure.
			allIds.removeAll(previouslyLoadedIds);
			System.out.println("Ids to process.size: " + allIds.size());
			mySess.close();
			
			// OK, now we have a list of Ids to process ...
			Iterator idIt = allIds.iterator();
			while (idIt.hasNext()) {
				String aStrId = (String)idIt.next();
				getRama(aStrId, loadResultList);
			}
		} catch (Exception e) {
		    HibernateUtils.HandleHibernateException(mySess, e);
		}
		LoadResultHelper.saveLoadResultList(partialResultList);
		lrh.successful("Overall time for loadMissingRamaImages");
		return;
	}
    
	/**
	 * Get an Asym image from a remote site
	 *  
	 * @param structId the four char structure id
	 * @param size for edge of image, probably 80, 250, 500(?)
	 * @param type: 'asr' for asymmetric unit raster, 'asc' for a svector
	 * @return the image bytes, or null if none could be built
	 * @throws HibernateException
	 */
	public static byte[] getAsymFromOtherSite(String structId, String type, int size) throws HibernateException {
		byte[] ans = (byte[])null;
		String source = null;
		if (type.equals("asr")) {
			// Both types read the same compressed mmCIF file. Only the size passed on to MbtImage
			// changes the result.
			source = myAsymPath + structId.toLowerCase() + ".cif.gz";
		} else if (type.equals("asc")) {
			source = myAsymPath + structId.toLowerCase() + ".cif.gz";
		}
		// Any type other than "asr" or "asc" leaves the source null and returns null.
		if (ans == null && source != null) ans = MbtImage.getImage(structId, source, size, false);		
		
		return ans;
	}
	
	/**
	 * Get an Bio image from a remote site
	 *  
	 * @param structId the four char structure id
	 * @param bioNum which bioassembly to retrieve
	 * @param size for edge of image, probably 80, 250, 500(?)
	 * @throws HibernateException
	 */
	public static byte[] getBioFromOtherSite(String structId,
	    int bioNum,
		int size
		) throws HibernateException {
		byte[] ans = (byte[])null;
		
		String source = myScheme + myHost + ":" + myPort + myBioPath + structId.toLowerCase() + ".pdb" + bioNum + ".gz";
		ans = MbtImage.getImage(structId, source, size, false);
		
		return ans;
	}

	
	/**
	 * Store an image in the images table
	 * @param imageBytes the image data
	 * @param structId the pdbId for the image
	 * @param size of the image
	 * @param type of the image
	 * @param writeSession the session used to save the image
	 * @return true if the image was saved
	 */
	public boolean saveImageToDatabase(byte[] imageBytes, 
		    String structId,
		    int size,
			String type,
			Session writeSession) {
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
			// saveOrUpdate on the caller's session. No data format is set, and any exception
			// returns false instead of propagating.
			writeSession.saveOrUpdate(img);
			ans = true;
		} catch (Exception e) {
			PdbLogger.error("Problem in saveImageToDatabase: " +e.getMessage());
			e.printStackTrace();
		}

		return ans;
	}

    /**
     * Contact the URL and return the content
     * @param aUrl
     * @return
     */
    public static  byte[] getFile(String aUrl) {
        byte[] responseBody;
    
        // A null URL yields an empty array, while URI, connection and read failures and a status
        // other than OK yield null. Callers need to handle both.
        if (aUrl == null) return new byte[0];
        HttpMethod method;
        URI uri = null;
        HostConfiguration hc = new HostConfiguration();
        try {
          uri = new URI(aUrl);
        } catch(URIException e) {
          System.out.println("getJpegFromOtherSite - Invalid_URI_passed_to_getFile" + aUrl);
          return null;
        }
        HttpClient client = new HttpClient();
        // The connection and read timeouts are each 30 seconds.
        client.setConnectionTimeout(30000 /* milliseconds */);
        client.setTimeout(30000 /* milliseconds */);
        try {
          hc.setHost(uri.getHost(), uri.getPort(), uri.getScheme());
        } catch (URIException e) {
          System.out.println("getJpegFromOtherSite - Invalid_URI_passed_to_getFile" + aUrl);
          return null;
        }
        client.setHostConfiguration(hc);
        method = null;
        method = new GetMethod(aUrl);
        method.setFollowRedirects(true);
        method.setStrictMode(true);
        int responseCode = 404;
        try {
          responseCode = client.executeMethod(method);
        } catch (HttpException he) {
          System.out.println("getJpegFromOtherSite - Http_error_connecting_Message" +
              uri + "'  -  " + he.getMessage());
          return null;
        } catch (IOException ioe) {
          System.out.println("getJpegFromOtherSite - Unable_to_connect_Message" +
            uri + "'  -  " + ioe.getMessage());
          return null;
        }
        responseBody = (byte[])null;
        try {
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
	 * The remote-location fields are static, so these setters change the URLs used by every
	 * instance and by the static fetch methods.
	 */
	public void setMyAsymPath(String myAsymPath) {
		this.myAsymPath = myAsymPath;
	}

	public void setMyBioPath(String myBioPath) {
		this.myBioPath = myBioPath;
	}

	public void setMyHost(String myHost) {
		this.myHost = myHost;
	}

	public void setMyPort(String myPort) {
		this.myPort = myPort;
	}

	public void setMyScheme(String myScheme) {
		this.myScheme = myScheme;
	}

}
