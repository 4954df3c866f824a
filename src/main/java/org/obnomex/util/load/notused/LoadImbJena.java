/*
 * Adds reference rows that link structure ids to an external image library, using a downloaded
 * HTML index. getRequiredExternalResourcesList declares the index file under the name ImgIndex.
 * postDatabaseLoad keeps the result list in a field and, when anyNewFiles reports a new download,
 * runs parseIDs. parseIDs deletes template-39 rows whose status is not 1, extracts text from the
 * index, keeps four-character ids that are current and not yet referenced, and saves one
 * MiaReference per id in a single transaction.
 */
package org.obnomex.util.load.notused;

import java.io.BufferedReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.htmlparser.parserapplications.StringExtractor;
import org.obnomex.derived.MiaReference;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class LoadImbJena extends AbstractLoader implements PostLoader {



    public static void main ( String args[] ){

      LoadImbJena me = new LoadImbJena();
      me.runLoad();
     }

    public static final String HTTP_NAME     = "www.imb-jena.de";
	public static final String HTTP_BASE_DIR = "/ImgLibPDB/pages/";
    public static final String HTTP_FILE_NAME     = "cmpd_res.idx.html";

	@Override
	public List getRequiredExternalResourcesList(){
		List answer = new ArrayList();
        
        // The file is fetched from HTTP_NAME at HTTP_BASE_DIR plus HTTP_FILE_NAME, and parseIDs
        // finds it again by the "ImgIndex" name.
        answer.add( new RequiredHttpExternalResource(
              this.getClass(), "ImgIndex", HTTP_NAME, null, null, HTTP_BASE_DIR + HTTP_FILE_NAME, HTTP_FILE_NAME , null));
		return answer;
	}
       protected List loadResultList = null;
    
    /**
     * Synchronized because parseIDs reads the loadResultList field; a concurrent call could
     * otherwise replace that field during a run.
     */
    public synchronized void postDatabaseLoad(List loadResultList){
        this.loadResultList   = loadResultList;
    	if(anyNewFiles()){
          parseIDs();
        }

    }

    private void parseIDs(){

                LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");

                Session sess = null;
		Transaction tx = null;

		int loadCount = 0;
                BufferedReader br = null;
        // Runs outside the try block, so an exception here leaves the method. Only status-1 rows
        // survive, which means haveThese holds just those ids, and every other matching id is
        // added again below.
        QueryLookupValues.executeUpdateNativeSQL( "delete FROM mia_reference WHERE mia_template_id = 39 and mia_status_type_id <> 1");
    try {
    // mia_template_id = 39 means the data is from www.imb-jena.de
        TreeSet haveThese = new TreeSet() ;
        ResultSet rs = QueryLookupValues.querySql("SELECT struct_id FROM mia_reference WHERE mia_template_id = 39" );
        while(rs.next()){
            haveThese.add(rs.getString(1));
        }
        rs.close();

        Collection allIds = PdbIdType.getIds();
        String structId = null;
        ArrayList newOnes = new ArrayList();

        // StringExtractor turns the index HTML into plain text. The text before the first ';' on
        // each line is taken as a candidate id.
        StringExtractor se = new StringExtractor(this.getResource("ImgIndex").getFile().getAbsolutePath());
        String pdbId = se.extractStrings(false);
        String[] s = pdbId.split("\n");
        int pos = 0;
        String id = "";
        // For a line "1abc ; ...", the candidate "1abc" is kept only if it has exactly four
        // characters, is in allIds (case must match), is absent from haveThese, and is not already
        // in newOnes.
        for( int i = 0; i<s.length; i++){
            pos = s[i].indexOf(';');
            if( pos >= 0){
               id = s[i].substring(0,pos).trim();
                if( id.length() == 4)
                if( allIds.contains(id)){
                    if( !haveThese.contains(id)){
                        if( !newOnes.contains(id)){
                             newOnes.add(id);
                        }
                    }
                }
            }
        }
        haveThese = null;

        Iterator it = newOnes.iterator();
        sess = HibernateUtils.getTestSession();
        tx = sess.beginTransaction();

	while (it.hasNext()) {
              structId = (String)it.next();

              // Each row gets status 1, key type PDB_CODE, response "OK" and a lookup URL built
              // from the lower-cased id. The stored struct_id keeps the case found in the index.
              MiaReference mr = new MiaReference();
              mr.setMiaTemplateId(new Long(39));
              mr.setResponseMessage("OK");
              mr.setReferenceUrl("http://www.imb-jena.de/cgi-bin/ImgLib.pl?CODE="+ structId.toLowerCase());
              mr.setStructId(structId);
              Integer statusTypeId = new Integer(1);
              mr.setMiaStatusTypeId(statusTypeId);
              mr.setMiaKeyTypeId("PDB_CODE");
              mr.setLastUpdate(new Date());
              sess.save(mr);
              loadCount++;

          }
          tx.commit();
          // After the commit, all MiaReference entries are evicted from the session factory's
          // second-level cache.
          sess.getSessionFactory().evict(MiaReference.class);
          sess.close();
       lrh.successful("Loaded " + loadCount + " mia_reference rows in parseIDs()");

      } catch (SQLException sqle) { 
			 if (tx != null) { tx.rollback();}
             HibernateUtils.HandleHibernateException(sess, sqle);
             if (br != null) {
                 try {
                     br.close();
                 } catch (Exception e1) {
                     PdbLogger.ignoringError(e1);
                 }
             }
             String errTxt = "Error in SQL query [msg=" + sqle.getMessage()
                             + "] [code=" + sqle.getErrorCode() + "] [lmsg=" + sqle.getLocalizedMessage() + "]";
             lrh.failed(sqle, "Unable to load mia_reference rows for ibm-jena from web - " + errTxt);
         } catch (Exception e) {
			HibernateUtils.HandleHibernateException(sess, e);
             lrh.failed(e,"Unable to load mia_reference rows for ibm-jena from web");
         }

    }

    /**
     * Both loadMissing and postDatabaseUnload do nothing for this loader.
     */
    @Override
	public void loadMissing(List loadResultList){}

    public void postDatabaseUnload(List loadResultList){}
}
