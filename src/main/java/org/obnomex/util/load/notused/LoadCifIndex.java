/*
 * Builds the site search indexes after mmCIF metadata is loaded and sends them to an FTP server.
 * postDatabaseLoad picks the metadata categories whose table names are keys of indexCategories and
 * creates a DbIndexer for each. It then asks DbIndexer for the mmCIF, sequence and author indexes
 * and passes the SiteSearch directory to DeployHelper.deployZip. Both static collections are
 * filled when the class initializes, so they are complete before any call.
 */
package org.obnomex.util.load.notused;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.derived.MetadataCategory;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.search.DbIndexer;
import org.obnomex.util.web.DeployHelper;

/**
 * When the mmCIF Metadata is loaded, complete the index as well.
 * 
 */
public class LoadCifIndex {

    public static void main(String[] args) {
      SortedSet ids = new TreeSet();
      ids.add("11BA");
    	new LoadCifIndex();
    }
    public LoadCifIndex() {
    	super();
    }
    
  
    public void postDatabaseLoad(List loadResultList) {
    	// Keying myCatMap by table name keeps one category per table, even if
    	// getMetadataCategories returns the same table twice. It also drops every category whose
    	// table is not a key of indexCategories.
    	Set indexKeys = indexCategories.keySet();
    	List allCats = Utils.getMetadataCategories();
    	Iterator catIt = allCats.iterator();
    	Map myCatMap = new HashMap();
    	while (catIt.hasNext()) {
    		MetadataCategory aCat = (MetadataCategory) catIt.next();
    		if (indexKeys.contains(aCat.getTableName())) {
    		myCatMap.put(aCat.getTableName(), aCat);
    		}
    		}
    	Collection indexers = new ArrayList();
    	Iterator catKayIt = myCatMap.keySet().iterator();
    	String cifIndexFieldName = null;
    	// Every key here came from indexCategories, so the get below never returns null. A
    	// category tagged "name" is indexed into the field "name", and any other tag goes to
    	// "all_mmcif". Example: audit_author is tagged "name" and goes to "name"; citation is
    	// tagged "second" and goes to "all_mmcif".
    	while (catKayIt.hasNext()) {
    		MetadataCategory aCat = (MetadataCategory) myCatMap.get(catKayIt.next());
    		cifIndexFieldName ="all_mmcif";
    		if (indexCategories.get(aCat.getTableName()).equals("name")) { 
    			cifIndexFieldName = "name";
    		}
    		indexers.add(new DbIndexer(aCat, cifIndexFieldName));
    	}
        DbIndexer.makeIndex("mmCifIndex");
        DbIndexer.makeSequenceIndex("sequence");
    	DbIndexer.makeAuthorIndex("author");
        
        // deploy index to website.
		String pdbinaboxSite       = PdbProperties.get("pdbinaboxFtpServer");
		String pdbinaboxPort 	   = PdbProperties.get("pdbinaboxFtpPort");
		// 21 is the standard FTP control port. It is kept when pdbinaboxFtpPort is missing or not
		// a number; a bad value only prints its stack trace.
		int    port				   = 21;
		if (pdbinaboxPort != null) {
			try { port = Integer.parseInt(pdbinaboxPort);}
		    catch (NumberFormatException e) {e.printStackTrace();}
		}

        // The property is joined directly to "SiteSearch/", so it has to end with a path separator
        // for the directory path to be formed correctly.
        String pdbOsDependent = PdbProperties.get("pdbOsDependent");
		DeployHelper.deployZip(pdbOsDependent+"SiteSearch/", pdbinaboxSite, port, "SiteSearch", "sitesearch.zip");
    	
    }
    
    /**
     * Maps mmCIF table names to a tag. In this class only the tag "name" changes behaviour, and
     * four tables carry it: audit_author, audit_contact_author, citation_author and publ_author.
     */
    final public static Map indexCategories = new HashMap();
    /**
     * Each of its 36 names also appears as a key of indexCategories.
     */
    final public static Set dictCategories = new HashSet();
    static {
       	// Static initializers run in textual order, so both declarations must stay above this
       	// block; moving them below would make these uses illegal forward references.
       	dictCategories.add("audit_author");
       	dictCategories.add("citation");
       	dictCategories.add("citation_author");
       	dictCategories.add("citation_editor");
       	dictCategories.add("computing");
     	dictCategories.add("database_pdb_remark");
    	dictCategories.add("diffrn_detector");
    	dictCategories.add("diffrn_measurement");
    	dictCategories.add("diffrn_radiation");
    	dictCategories.add("diffrn_source");
       	dictCategories.add("entity");
       	dictCategories.add("entity_keywords");
       	dictCategories.add("entity_name_com");
       	dictCategories.add("entity_name_sys");
       	dictCategories.add("entity_src_gen");
       	dictCategories.add("entity_src_nat");
       	dictCategories.add("entry");
    	dictCategories.add("exptl");
     	dictCategories.add("exptl_crystal_grow");
     	dictCategories.add("exptl_crystal_grow_comp");
     	dictCategories.add("pdbx_database_related");
     	dictCategories.add("pdbx_database_remark");
     	dictCategories.add("pdbx_description");
    	dictCategories.add("pdbx_entity_name");
    	dictCategories.add("pdbx_entity_src_syn");
     	dictCategories.add("pdbx_keywords");
    	dictCategories.add("pdbx_nmr_details");
    	dictCategories.add("pdbx_nmr_refine");
    	dictCategories.add("pdbx_nmr_software");
    	dictCategories.add("pdbx_nmr_spectrometer");
       	dictCategories.add("publ");
       	dictCategories.add("publ_author");
       	dictCategories.add("publ_body");
      	dictCategories.add("software");
      	dictCategories.add("struct");
      	dictCategories.add("struct_biol_keywords");
      	dictCategories.add("struct_keywords");
      	    	
       	// The keys added here decide which metadata tables postDatabaseLoad indexes at all. A
       	// table absent from this map gets no DbIndexer.
       	indexCategories.put("audit_author", "name");
       	indexCategories.put("audit_contact_author", "name");
       	indexCategories.put("citation_author", "name");

       	indexCategories.put("publ_author", "name");
       	// postDatabaseLoad does not tell tags other than "name" apart. "first" through "sixth" all
       	// send their table to the all_mmcif field.
       	indexCategories.put("atom_sites", "sixth");
       	indexCategories.put("atom_sites_alt", "sixth");
       	indexCategories.put("atom_sites_alt_ens", "sixth");
       	indexCategories.put("atom_sites_alt_gen", "sixth");
       	indexCategories.put("atom_sites_footnote", "sixth");

       	indexCategories.put("audit", "sixth");
       	indexCategories.put("chemical", "third");
       	indexCategories.put("chem_link", "third");
       	indexCategories.put("citation", "second");
       	indexCategories.put("citation_editor", "second");
       	indexCategories.put("computing", "fourth");
       	indexCategories.put("database_pdb_caveat", "fifth");
     	indexCategories.put("database_pdb_remark", "third");
     	indexCategories.put("database_pdb_rev", "fifth");
     	indexCategories.put("database_pdb_rev_record", "sixth");
     	indexCategories.put("diffrn", "fourth");
    	indexCategories.put("diffrn_detector", "fourth");
    	indexCategories.put("diffrn_measurement", "fourth");
    	indexCategories.put("diffrn_radiation", "fourth");
    	indexCategories.put("diffrn_source", "fourth");
       	indexCategories.put("entity", "first");
       	indexCategories.put("entity_keywords", "second");
       	indexCategories.put("entity_name_com", "second");
       	indexCategories.put("entity_name_sys", "second");
       	indexCategories.put("entity_poly", "second");
       	indexCategories.put("entity_src_gen", "second");
       	indexCategories.put("entity_src_nat", "second");
       	indexCategories.put("entry", "second");
    	indexCategories.put("exptl", "fourth");
     	indexCategories.put("exptl_crystal_grow", "fourth");
     	indexCategories.put("exptl_crystal_grow_comp", "fourth");
     	indexCategories.put("pdbx_database_remark", "fifth");
     	indexCategories.put("pdbx_database_related", "fifth");
     	indexCategories.put("pdbx_description", "first");
    	indexCategories.put("pdbx_entity_name", "first");
    	indexCategories.put("pdbx_entity_src_syn", "second");
    	indexCategories.put("pdbx_nmr_details", "fourth");
    	indexCategories.put("pdbx_nmr_spectrometer", "fourth");
    	indexCategories.put("pdbx_nmr_software", "fourth");
    	indexCategories.put("pdbx_nmr_refine", "fourth");
     	indexCategories.put("pdbx_keywords", "first");
     	indexCategories.put("phasing", "fourth");
     	indexCategories.put("phasing_averaging", "fourth");
     	indexCategories.put("phasing_isomorphous", "fourth");
     	indexCategories.put("phasing_mad", "fourth");
     	indexCategories.put("phasing_mir", "fourth");
     	indexCategories.put("phasing_set", "fourth");
       	indexCategories.put("publ", "fifth");
       	indexCategories.put("publ_body", "fifth");
       	indexCategories.put("refine", "fourth");
       	indexCategories.put("refine_analyze", "fourth");
       	indexCategories.put("refine_b_iso", "fourth");
       	indexCategories.put("refine_ls_restr_ncs", "fourth");
       	indexCategories.put("refine_occupancy", "fourth");   	
       	indexCategories.put("reflns", "fourth");
      	indexCategories.put("software", "fourth");
      	indexCategories.put("struct", "first");
      	indexCategories.put("struct_asym", "second");
      	indexCategories.put("struct_biol", "first");
      	indexCategories.put("struct_biol_keywords", "first");
      	indexCategories.put("struct_biol_view", "second");
      	indexCategories.put("struct_keywords", "first");
      	indexCategories.put("struct_ncs_ens", "fourth");  
      	indexCategories.put("struct_ref", "sixth");  
      	indexCategories.put("struct_sheet", "fourth");  
      	
      	indexCategories.put("struct_site", "fourth");  
      	indexCategories.put("struct_site_keywords", "fourth");

    }
}
