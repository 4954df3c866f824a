package org.obnomex.util.middle;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.PdbWebRowSet;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.logging.PdbLogger;

/**
 * 
 * This Servlet retrieves a generic SQL query or a general SQL SELECT * on a
 * particular table for a passed PDBID or any other passed string (uniqueId).
 * 
 * 
 * <p>
 * Form usage:<br/>
 * <form
 * method="get">
 * <br/>
 * UniqueId: <input type="text" name="sid" size="",
 * maxlength="6"><br/>
 * Table Name: <select name="table">
 * <option value="author_master">
 * author_master</option> ...
 * <option value="v_structure_summary">
 * v_structure_summary</option> </select><br/>
 * or any generic SQL query: <input type="text" name="sql"><br/>
 * For compression (gzip): <select name="compress">
 * <option value="false">false</option>
 * <option value="true" selected>true</option> </select><br/>
 * submit </form> </p>
 * 
 */

public class GetWebRowSet extends
		HttpServlet
{
	
	
	/**
	 * these are the tables that use the string 'structure_id' as the fieldname
	 * for a particular pdb id BUT this *should* always be preferred, not using
	 * the 'struct_id' field
	 */
	final protected static String[] structureIdTablesArray =
	{ "author_master" , "dssp" , "ligand_contact_atom" , "residue_evolution_prop" , "residue_geometry_prop" , "residue_physical_prop" , "stride" , "v_biological_details" , "v_citation" , "v_crystallization_description" , "v_data_collection_details" , "v_domains" , "v_external_references" , "v_genome_details" , "v_ligands" , "v_nmr_ensemble" , "v_nmr_exptl_sample" , "v_nmr_refine" , "v_nmr_representative" , "v_nmr_software" , "v_nmr_spectrometer" , "v_other_citations" , "v_polymer_list" , "v_refinement_details" , "v_refinement_parameters" , "v_sequence" , "v_structure_details" , "v_structure_summary" , "v_unit_cell_dimensions" };
	
	/**
	 * these are the tables that use the string 'struct_id' as the fieldname for
	 * a particular pdb id
	 */
	final protected static String[] structIdTablesArray =
	{ "aerospaci" , "cath_protein_domain" , "citation_author_master" , "cluster_entity" , "cluster_entity_staging" , "cluster_exp_method" , "derived_struct_conf" , "derived_struct_conf_collection" , "derived_struct_conn" , "eds_ids" , "files" , "geometryba" , "geometrybl" , "geometryda" , "geometrysummary" , "go_assign" , "go_term_bayes" , "images" , "mia_reference" , "model" , "molecule_type" , "mv_entity_polymer" , "mv_structure" , "pdb_ncbi_gi" , "poly_stats" , "poly_stats_chain" , "puu_protein_domain" , "residue_translator" , "scop_protein_domain" , "struct_biol_gen_counts" , "struct_disease" , "struct_gene_reference" , "struct_genome" , "struct_snp" , "struct_sws" , "v_scop" , "v_snp" , "v_str_details_ent_poly" , "viper_ids" , "vm_exptl" };
	
	/**
	 * these are the tables that use the string 'structure_id' as the fieldname
	 * for a particular pdb id
	 */
	final public static List structureIdTables =
			new ArrayList();
	
	/**
	 * This list is filled from structIdTablesArray in the static block below, with every name
	 * lowercased.
	 */
	final public static List structIdTables =
			new ArrayList();
	
	static{
		
		// Names are lowercased here, but the lookup in doGet uses the raw, untrimmed table
		// parameter. A value like "Files" or " files" therefore gets structure_id.
		for (int i = 0; i < structureIdTablesArray.length; i++) {
			structureIdTables.add(structureIdTablesArray[i].toLowerCase());
		}
				
		for (int i = 0; i < structIdTablesArray.length; i++) {
			structIdTables.add(structIdTablesArray[i].toLowerCase());
		}
		
		
	}
	
	
	/**
	 * 
	 * Note that the target tables must be proofed for security.
	 * 
	 * These are parameters that may be passed on the GET of this Servlet
	 * (for a form this would be on a command button with action using
	 * method="GET").  These are
	 * 
	 * <dl>
	 * <dt>sql</dt> <dd>A string of SQL for which we provide a client 
	 * xml stream (optional).
	 * If the string is not present we use the two parameters documented 
	 * below (table & sid).</dd>
	 * <dt>table</dt> <dd>the table which to select (*) from and return (optional)
	 * empty indicates error</dd>
	 * <dt>sid</dt> <dd>String - the pdb id or pfam id or uniqueId</dd>
	 * <dt>compress</dt><dd> Whether we should compress the byte stream included
	 * in the Response (only when set to "true" - otherwise not compressed)
     * </dl>
	 * <p>
	 * If neither sql nor table is given, nothing is written.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * 
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		
		String sql = 
			request.getParameter("sql");
		
		String table =
			request.getParameter("table");
		
		String sid =
			request.getParameter("sid");
		
		String fieldName = null;
		
		// A non-blank sql parameter takes precedence, and table and sid are then used only for the
		// download filename.
		if((sql == null) || sql.trim().length() < 1){
			
			if((table == null) || table.trim().length() < 1){
				
				// If neither sql nor table is given, nothing is written and no content type or
				// header is set.
				return;
				
			}else{

					
				sql = ("select * from " + table.trim() );
					
				// A where clause is added only when sid passes PdbIdType.isPdbId. Otherwise the
				// whole table is selected. The value is upper-cased inside the literal.
				if(sid != null && PdbIdType.isPdbId( sid )){
						
					fieldName = "structure_id";
					
					// The column defaults to structure_id, and only tables listed in
					// structIdTables use struct_id.
					if(structIdTables.contains(table)){
						fieldName = "struct_id";
					}
						
					sql = sql + " where " + fieldName + " = '" + sid.toUpperCase() + "'";
				
				}
			}
		}
		
		// The filename base is "<table>_<sid>" when a where clause was built, "<table>_all"
		// otherwise, and "<name>_sql" when only sql was given.
		if((table != null) && table.trim().length() >= 1){
			if(fieldName != null){
				
				table = table + "_" + sid;
				
			}else{
				table = table + "_all";
			}
		}else{
			// getTableName returns null when it finds no lowercase "from ", which gives
			// "null_sql".
			table = (getTableName(sql) + "_sql");
		}

		boolean compressIt = false;
		
		String compress = 
			request.getParameter("compress");
		
		// Only "true", in any letter case, turns on gzip. A missing value or any other value
		// leaves the output plain.
		compressIt = (compress != null && compress.equalsIgnoreCase("true"));
		
		
		StatelessSession s = null;
		ResultSet rs = null;
		PdbWebRowSet wrs = null;
		OutputStream os = response.getOutputStream();
		PreparedStatement preparedStatement = null;
		
		response.setContentType("application/x-download");
		
		// The returned value is what gets executed and what appears in the error message.
		sql = QueryLookupValues.checkSql(sql);
		
		try{
			
			if(compressIt){
				// Headers are set before any byte is written, while the response is still
				// uncommitted.
				os = new GZIPOutputStream(response.getOutputStream());
				response.setHeader("Content-Disposition","attachment;filename=" + table + "_wrs.xml.gz");
			}else{
				response.setHeader("Content-Disposition","attachment;filename=" + table + "_wrs.xml");
			}

			s = HibernateUtils.getStatelessSession();
			
			preparedStatement = s.connection().prepareStatement(sql);
							
			rs = preparedStatement.executeQuery();

			wrs = new PdbWebRowSet();
			
			
			wrs.writeXml(rs, os);
			
			//flush me!
			
			if(os instanceof GZIPOutputStream){
				((GZIPOutputStream)os).finish();
			}
		    // On the gzip path, finish() has already written the trailer. Without it the client
		    // would get a truncated archive.
		    os.flush();
		    
		    response.flushBuffer();
		    

			rs.close();
			
			rs = null;

			preparedStatement.close();
			
			preparedStatement = null;
			
			// The session is closed here only on success. On failure it goes to
			// HandleHibernateException instead.
			s.close();
			
		}catch(Exception e){
			
			HibernateUtils.HandleHibernateException(s, e);
			
			try{
				if(rs != null){ rs.close(); }
	
			}catch(Exception e1){
				PdbLogger.ignoringError(e1);
			}
			
			try{
				if(preparedStatement != null){ preparedStatement.close(); }
				
			}catch(Exception e2){
				PdbLogger.ignoringError(e2);
			}
			
			// The result set and statement are closed first. The message runs sql and the
			// exception message together with no separator.
			throw new RuntimeException("Error in SQL query " + sql + e.getMessage());
		}
		
	}

	

	/**
	 * 
	 * NB this one needs to clever on the tablename e.g. select blah from table
	 * for now assuming we always use standard 'select * from...'
	 * 
	 */
	public static String getTableName( String sql ) {
		
		// Returns the first word after the first lowercase "from ", e.g. "select * from dssp where
		// x" gives "dssp". Uppercase FROM, or "from " at index 0, gives null.
		String ans = null;
		
		int pos = sql.indexOf("from ");
		
		if( pos < 1 ) {
			return ans;
		}
		
		String part = sql.substring(pos+4).trim();
		
		String[] words = part.split(" ");
		
		ans = words[ 0 ];
		
		return ans;
	}
	
	
	final private static long serialVersionUID = 1L;

	
	/**
	 * Create a hex encoding of the passed bytes
	 */
	public static String encode( byte[] bytesToEncode ) {
		
		// Writes two lowercase hex digits per byte, e.g. {0x0A, (byte)0xFF} gives "0aff". Null or
		// empty input gives "".
		String ans = null;

		if ((bytesToEncode == null) || (bytesToEncode.length == 0)) {
			ans = "";
			return ans;
		}

		StringBuffer retVal = new StringBuffer();
	
		for (int i = 0; i < bytesToEncode.length; i++) {
	
			if ((0xFF & bytesToEncode[i]) < 16) {
				retVal.append("0" + Integer.toHexString(0xFF & bytesToEncode[i]));
			} else {
				retVal.append(Integer.toHexString(0xFF & bytesToEncode[i]));
			}
	
		}
	
		ans = retVal.toString();
		
		return ans;
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException{
    	
    	// POST accepts the same parameters as GET.
    	doGet(request, response);
    }
    

}
