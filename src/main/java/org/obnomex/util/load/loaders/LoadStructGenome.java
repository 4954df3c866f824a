/*
 * Builds three tables from two downloaded gzipped gene files and existing structure tables. In
 * preDatabaseLoad, prepGenomeMaster turns the gene info file into a tab-separated intermediate
 * file, adding OMIM numbers from omim_locuslink, and loadGenomeMaster bulk-inserts that file into
 * genome_master. loadRefSeq then fills locus_refseq from the gene-to-accession file, and
 * loadStructGenome fills struct_genome from three join queries that read genome_master, so
 * genome_master must be loaded first. setUp must run before prepGenomeMaster, because that method
 * uses the shared connection field. The fields loadedStructs, rowCount and chrOrd carry state
 * across the three struct_genome passes.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.PdbCachedRowSet;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;

/**
 * Load data into the struct_genome and related tables
 * 
 */

public class LoadStructGenome extends AbstractLoader implements
		PreLoader
{
	/**
	 * FTP host and directory shared by both downloads; each remote path is the base directory
	 * followed by the file name.
	 */
	private static final String refseqFtpServer = "ftp.ncbi.nih.gov";
	private static final String refseqFtpBaseDir = "/gene/DATA/";
	/**
	 * Gzipped gene info file read by prepGenomeMaster, which uses columns 0, 1, 2, 6, 7, 8, 10 and
	 * 11 of each tab-separated line.
	 */
	private static final String refseqFtpFileName = "gene_info.gz";
	
	/**
	 * Gzipped gene-to-accession file read by loadRefSeq, which uses columns 1, 5 and 7.
	 */
	private static final String loc2refFtpFileName = "gene2refseq.gz";
	/**
	 * Relative path of the intermediate file, resolved against the working directory;
	 * prepGenomeMaster writes it and loadGenomeMaster reads it back.
	 */
	private static final String gmFile = "genome_master";
	
	/**
	 * Its eleven placeholders are filled in execLoadStructGenome; the first takes the shared
	 * rowCount and the eighth the numeric chromosome order.
	 */
	protected static final String loadStructGenomeSql =
		" INSERT into struct_genome(STRUCT_GENOME_REF_ID, genome_master_ref_id, struct_id, entity_id, locus_id, organism, chromosome, chromosome_order, official_symbol, official_gene_name, mapLoc) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Matches genes to chains through the protein accession in struct_ref_seq. The column order
	 * must match the getters in execLoadStructGenome: 1 ref id, 2 structure id, 3 entity id, 4
	 * locus, 5 organism name, 6 chromosome, 7 symbol, 8 gene name, 9 map location.
	 */
	protected static final String getStructGenomeSql = " SELECT distinct gm.genome_master_ref_id, d.datablockname, vpl.id_, gm.locus_id, tn.name, gm.chromosome, gm.official_symbol, gm.official_gene_name, gm.mapLoc"
			+ " FROM genome_master gm" +
					" inner join locuslink_to_acc lta on gm.locus_id = lta.locus_id" +
					" inner join taxname tn on tn.tax_id = gm.tax_id" +
					" inner join struct_ref_seq srs on srs.pdbx_db_accession = lta.protein_acc" +
					" inner join datablock d on d.obj_id = srs.parent_obj_id" +
					" inner join v_polymer_list vpl on d.datablockname = vpl.structure_id" +
					" where vpl.orig_chain_id = srs.pdbx_strand_id" +
					" and tn.name_class like 'scientific%' "
					;

	/**
	 * Same column order as the first query, but it matches chains through the protein GI in
	 * pdb_ncbi_gi.
	 */
	protected static final String getStructGenomeSql1 = "SELECT distinct gm.genome_master_ref_id, d.datablockname, vpl.id_, gm.locus_id, tn.name, gm.chromosome, gm.official_symbol, gm.official_gene_name, gm.mapLoc" +
												 " FROM genome_master gm" +
												 " inner join locuslink_to_acc lta on gm.locus_id = lta.locus_id" +
												 " inner join taxname tn on gm.tax_id = tn.tax_id" +
												 "\tinner join pdb_ncbi_gi png on png.ncbi_gi = lta.protein_gi" +
												 " inner join datablock d on d.datablockname = png.struct_id" +
												 " inner join v_polymer_list vpl on d.datablockname = vpl.structure_id" +
												 " where vpl.orig_chain_id = png.chain_id" +
												 " and tn.name_class like 'scientific%' "
												 ;

	/**
	 * Same column order again, matching struct_sws by protein accession; here ss.chain_id fills
	 * the entity slot.
	 */
	protected static final String getStructGenomeSql2 = "SELECT distinct gm.genome_master_ref_id, ss.struct_id, ss.chain_id, gm.locus_id, tn.name, gm.chromosome, gm.official_symbol, gm.official_gene_name, gm.mapLoc" +
			 " FROM genome_master gm" +
			 " inner join locuslink_to_acc lta on gm.locus_id = lta.locus_id" +
			 " inner join struct_sws ss on ss.db_acc = lta.protein_acc" + 
			 " inner join taxname tn on gm.tax_id = tn.tax_id" +
			 " where tn.name_class like 'scientific%'";
	
	
    /**
     * No post-database load required.
     * @param loadResultList a List of LoadResult instances
     */
    @Override
    public void loadMissing(List loadResultList)
    {
        // no need for a loadMissing method
    }


    /**
     * replicate table from master
     * @param loadResultList a List of LoadResult instances
     * @return true if replicated, false otherwise
     */
    public boolean replicateFromMaster(List loadResultList) {
		// Each table's result is appended to the list before the final check, so that check covers
		// all three copies.
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "struct_genome", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "locus_refseq", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "genome_master", loadResultList));
		return !DataLoaderUtil.hasErrors(loadResultList);
	}
    
    /** {@inheritDoc} */
    @Override
    public List getRequiredPredecessors()
    {
        // LoadStructGeneRef is declared as a predecessor and must load before this loader.
        List answer = new ArrayList();
        answer.add(LoadStructGeneRef.class);
        return answer;
    }
	
	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadStructGenome me = new LoadStructGenome();
		// Runs the inherited load for a single id.
		me.runLoad(ids);
	}
	
    /** {@inheritDoc} */
    @Override
    public List getRequiredExternalResourcesList()
    {
        List answer = new ArrayList();

        // The following data file is downloaded as a compressed archive format.
        // Getting it unpacked is handled interior to the loader. 
        answer.add(new RequiredFtpExternalResource(this.getClass(),refseqFtpFileName,
                refseqFtpServer,"anonymous","user@mail.example",
                refseqFtpBaseDir+refseqFtpFileName,refseqFtpFileName,true));
        
        answer.add(new RequiredFtpExternalResource(this.getClass(),loc2refFtpFileName,
                refseqFtpServer,"anonymous","user@mail.example",
                refseqFtpBaseDir+loc2refFtpFileName,loc2refFtpFileName,true));
        return answer;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isLoadNeeded()
    {
        // Reloads only when the inherited check reports a new download.
        return anyNewFiles();
    }

    /**
     * Pre-load data from relevant SQL tables and ids.
     * @param loadResultList a List of LoadResult instances
     */
    @Override
    public synchronized void preDatabaseLoad(List loadResultList) {
    	// Stored in the field so the helper methods can record their results without taking a
    	// parameter.
    	this.loadResultList = loadResultList;
    	setUp();
    	System.out.println("Preparing genome_master datafile ...");
        // Order matters: the file must exist before it is loaded, and struct_genome's queries join
        // on genome_master.
        prepGenomeMaster(gmFile);
        loadGenomeMaster(gmFile);
        loadRefSeq();
        loadStructGenome();
        tearDown();
        // These maps are only needed during the struct_genome passes.
        loadedStructs = null;
        chrOrd = null;
	}
    
    private void prepGenomeMaster(String gmFile)
    {
    	// Records this step's outcome in loadResultList under the "preLoad" stage.
    	LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"preLoad");

    	BufferedReader lnr = null;
    	FileWriter fw = null;
    	PreparedStatement aPrepStatement1 = null;
		try {
			// The archive is decompressed while it is read, so no unpacked copy is written to
			// disk.
			lnr = new BufferedReader(new InputStreamReader(new GZIPInputStream(this.getResource(refseqFtpFileName).getStream())));
			String line = "";
			int locusId = 0, taxId = 0;
			String chromosome = null, mapLoc = null, officialSymbol = null, officialGeneName = null;
			String[] splits;
			int omimNumber = 0, pos = 0;
			ResultSet rs = null;
			int rowCount = 0;
			fw = new FileWriter(gmFile);
			// Prepared once and re-run for each qualifying line.
			String selectSql = "SELECT OMIM_NUMBER from omim_locuslink WHERE LOCUSLINK_NUMBER = ? ";
			aPrepStatement1 = connection.prepareStatement(selectSql);
			while ((line=lnr.readLine()) != null)
			{
				PdbCachedRowSet pcs = null;
				splits = line.split("\\t");
				// Lines with fewer than eight tab-separated fields are skipped.
				if(splits.length < 8) {
					continue;
				}
				// The OMIM lookup runs only for lines whose first column is "9606"; for every
				// other line pcs stays null and the OMIM number written is 0.
				if (splits[0].equals("9606"))
				{
					aPrepStatement1.setInt(1, Integer.parseInt(splits[1]));
					rs = aPrepStatement1.executeQuery();
					pcs = new PdbCachedRowSet();
					// Copying the rows into the cached row set lets the result set be closed at
					// once.
					pcs.populate(rs);
					rs.close();
				}
				locusId = Integer.parseInt(splits[1]);
				// "-" marks an empty column, so the symbol falls back to column 2 and the gene
				// name to column 8.
				if(splits[10].equals("-"))
					officialSymbol = splits[2];
				else
					officialSymbol = splits[10];
				if(splits[11].equals("-"))
					officialGeneName = splits[8];
				else
					officialGeneName = splits[11];
				chromosome = splits[6];
				mapLoc = splits[7];				
				taxId = Integer.parseInt(splits[0]);
				// Writes one line per OMIM number. A locus with two matches gives two lines that
				// differ only in the last field, and a locus with none gives one line ending in 0.
				// Each line has seven fields in the order loadGenomeMaster reads them.
				if(pcs == null || pcs.size() < 1)
				{
					omimNumber = 0;
					fw.write(Integer.toString(locusId) );
					fw.write( "\t" + taxId + "\t");
					fw.write(chromosome + "\t");
					fw.write(mapLoc + "\t");
					fw.write(officialSymbol  + "\t");
					fw.write(officialGeneName  + "\t");
					fw.write(Integer.toString(omimNumber));					
					fw.write("\n");
				}
				else
				{
					while(pcs.next())
					{
						omimNumber = pcs.getBigDecimal(1).intValue();
						fw.write(Integer.toString(locusId) );
						fw.write( "\t" + taxId + "\t");
						fw.write(chromosome + "\t");
						fw.write(mapLoc + "\t");
						fw.write(officialSymbol  + "\t");
						fw.write(officialGeneName  + "\t");
						fw.write(Integer.toString(omimNumber));					
						fw.write("\n");						
					}
					pcs.close();
				}
			}
			// Closing the writer here flushes the file before loadGenomeMaster opens it.
			lnr.close(); lnr = null;
			fw.close(); fw = null;
			aPrepStatement1.close();
			aPrepStatement1 = null;
			lrh.successful("Created data file for table genome_master ");
		} catch (Exception e) {
			if (lnr!=null)
			{
				try {
					lnr.close();
				} catch(IOException e1) {PdbLogger.ignoringError(e1);}
			}
			if(fw!=null) {
				try {
					fw.close();
				} catch(IOException e1) {PdbLogger.ignoringError(e1);}
			}
			if(aPrepStatement1!=null) {
				try {
					aPrepStatement1.close();
				} catch (SQLException e2) {PdbLogger.ignoringError(e2);}
			}
			lrh.failed(e,"Unable to create data file for genome_master table");
		}
    
    }
    /**
     * Streams the intermediate file into genome_master through JDBC batches on its own Hibernate
     * session.
     */
    private void loadGenomeMaster(String gmFile)
    {
    	LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"preLoad");
    	String line = "";
    	long rowCount = 0;
		String[] splits = null;
		Session sess = null;
		PreparedStatement aPrepStatement = null;
		LineNumberReader lnr = null;
		try {
				sess = HibernateUtils.getSession();
				lnr = new LineNumberReader(new FileReader(gmFile));
				System.out.println("Please wait. Loading genome_master .....");
				String insertSql = "INSERT into genome_master(GENOME_MASTER_REF_ID, locus_id, tax_id, chromosome, maploc, official_symbol, official_gene_name, omim_number) VALUES (?,?,?,?,?,?,?,?)";
			
				aPrepStatement = sess.connection().prepareStatement(insertSql);
				while((line=lnr.readLine())!=null)
				{
					// Counted before the field check, so a skipped line leaves a gap in the ids.
					rowCount++;
					splits = line.split("\\t");
					if (splits.length < 7) {
						System.out.println("Error: not enough fields on line "+rowCount+"!  Couldn't load line -->"+line+"<--");
						continue;
					}
					aPrepStatement.setLong(1, rowCount);
					aPrepStatement.setLong(2, Long.parseLong(splits[0]));
					aPrepStatement.setLong(3, Long.parseLong(splits[1]));	
					// A chromosome longer than 10 characters is stored as "-" rather than
					// truncated.
					aPrepStatement.setString(4, ((splits[2].length() > 10)? "-" : splits[2]));
					aPrepStatement.setString(5, splits[3]);
					// substring(0, 24) keeps 24 characters, so a 30-character symbol is stored as
					// its first 24; the gene name below keeps 99.
					aPrepStatement.setString(6,((splits[4].length() > 25)? splits[4].substring(0, 24) : splits[4]));
					aPrepStatement.setString(7,  ((splits[5].length() > 100)? splits[5].substring(0, 99) : splits[5]));
					aPrepStatement.setLong(8, Long.parseLong(splits[6]));					
					aPrepStatement.addBatch();
					// Every 5000 lines the batch is executed and committed; the rows left after
					// the loop are flushed below.
					if (rowCount % 5000 == 0) {
						aPrepStatement.executeBatch();
						sess.connection().commit();
						System.out.println("Loaded: "+rowCount+" rows into genome_master");
						aPrepStatement.clearBatch();
					}
				}
				aPrepStatement.executeBatch();
				sess.connection().commit();
				aPrepStatement.clearBatch();
			aPrepStatement.close();aPrepStatement = null;
			sess.close();
			lnr.close(); lnr = null;
			lrh.successful("Loaded data file into table genome_master ");
		}
		catch (Exception e) {
			if (aPrepStatement!=null) {
				try {
					aPrepStatement.close();
				}
				catch(SQLException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			if (lnr!=null) {
				try {
					lnr.close();
				}
				catch(IOException e1) {PdbLogger.ignoringError(e1);}
			}
			// The session is passed to the HibernateUtils handler before the failure is recorded.
			HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e,"Unable to load data file into genome_master table");
		}
    	
    }
    /**
     * Loads locus_refseq directly from the gzipped download, with no intermediate file.
     */
    private void loadRefSeq()
    {
    	LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"preLoad");
    	String line = "";
    	long rowCount = 0;
		String[] splits = null;
		String locusId = "", ntAcc = "", protAcc = "";
		int pos = 0;
		Session sess = null;
		PreparedStatement aPrepStatement = null;
		LineNumberReader lnr = null;
		try{
				sess = HibernateUtils.getSession();
				lnr = new LineNumberReader(new InputStreamReader(new GZIPInputStream(this.getResource(loc2refFtpFileName).getStream())));
				System.out.println("Please wait. Loading locus_refseq.....");
				String insertSql2 = "INSERT into locus_refseq (LOCUS_REFSEQ_REF_ID, locus_id, nt_refseq_acc, prot_refseq_acc) VALUES (?,?,?,?)";
			
				aPrepStatement = sess.connection().prepareStatement(insertSql2);
				while ((line=lnr.readLine()) != null)
				{
					splits = line.split("\\t");
					if(splits.length < 8) {
						continue;
					}
					locusId = splits[1];
					// Drops the version suffix after the first dot, so "AB123.4" becomes "AB123";
					// a value with no dot is kept whole.
					pos = splits[7].indexOf('.');
					if (pos >= 0)
						ntAcc = splits[7].substring(0,pos);
					else
						ntAcc = splits[7];
					pos = splits[5].indexOf('.');
					if (pos >= 0)
						protAcc = splits[5].substring(0,pos);
					else
						protAcc = splits[5];
					// The counter advances only for kept lines, so the ids run 1 to n without
					// gaps.
					rowCount++;
					aPrepStatement.setLong(1, rowCount);
					aPrepStatement.setLong(2, Long.parseLong(splits[1]));
					aPrepStatement.setString(3, ntAcc);
					aPrepStatement.setString(4, protAcc);
					aPrepStatement.addBatch();
					if (rowCount % 5000 == 0) {
						aPrepStatement.executeBatch();
						sess.connection().commit();
						System.out.println("Loaded: "+rowCount+" rows into locus_refseq");
						aPrepStatement.clearBatch();
					}
				}
				aPrepStatement.executeBatch();
				sess.connection().commit();
				aPrepStatement.clearBatch();				
			aPrepStatement.close();aPrepStatement = null;
			sess.close();
			lnr.close(); lnr = null;
			lrh.successful("Loaded data file into table locus_refseq ");
		}
		catch (Exception e) 
		{
			if (aPrepStatement!=null) {
				try {
					aPrepStatement.close();
				}
				catch(SQLException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			if (lnr!=null) {
				try {
					lnr.close();
				}
				catch(IOException e1) {PdbLogger.ignoringError(e1);}
			}
			HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e,"Unable to load data file for locus_refseq table");
		}
    }
    
    /**
     * Maps each structure id to the TreeSet of locus ids already inserted for it, across all three
     * query passes.
     */
    protected TreeMap loadedStructs = new TreeMap();
    /**
     * Supplies STRUCT_GENOME_REF_ID and keeps counting across passes, so later passes do not reuse
     * ids.
     */
    protected int rowCount = 0;
    /**
     * Gives non-numeric chromosome names an order number, looked up again whenever a name repeats.
     */
    protected HashMap chrOrd = new HashMap();
    
    /**
     * Runs the three queries in order; an exception in one stops the rest and records a single
     * failure.
     */
    private void loadStructGenome()
    {
    	LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"preLoad");
		int rowCount = 0;
		Session sess = null;
		PreparedStatement aPrepStatement = null;
		ResultSet newSgCrs = null;
		try{
				sess = HibernateUtils.getSession();

				// When a structure/locus pair is returned by more than one query, the first query
				// to return it supplies the row.
				execLoadStructGenome(getStructGenomeSql);

				execLoadStructGenome(getStructGenomeSql1);

				execLoadStructGenome(getStructGenomeSql2);				

				lrh.successful("Loaded data file for table struct_genome ");
		}
		catch(Exception e)
		{
			if (aPrepStatement != null) {
				try {
					aPrepStatement.close();

				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e,"Unable to load data file for struct_genome table");
		}
    }
    
    private void execLoadStructGenome(String sql) throws Exception
    {
		Session sess = null;
		PreparedStatement aPrepStatement = null;
		ResultSet newSgCrs = null;
		try {
			sess = HibernateUtils.getSession();
				System.out.println("Loading struct_genome.....");
				// The whole query result is read before any insert is prepared.
				newSgCrs = QueryLookupValues.querySql(sql);
				aPrepStatement = sess.connection().prepareStatement(loadStructGenomeSql);
				String chr = "", structId = "";
				long locusId = 0;
				TreeSet loci = null;
				// Starts at 50 in each call. Non-numeric chromosomes get 50, 51 and so on in
				// first-seen order, while numeric ones use their own value: "7" gives 7, and "X"
				// gives 50 if it comes first.
				int chrCount = 50;
				while(newSgCrs.next())
				{
					// Incremented for every result row, including skipped duplicates, so the ids
					// can have gaps.
					rowCount++;
					loci = new TreeSet();
					chr = newSgCrs.getString(6);
					structId = newSgCrs.getString(2);
					locusId = newSgCrs.getLong(4);
					// skip structure/locus pairs already inserted
					if(!(loadedStructs.containsKey(structId) && ((TreeSet) loadedStructs.get(structId)).contains(new Long(locusId))))
					{
						// Reuses the existing set; removing and putting it again leaves the map
						// the same as updating it in place.
						if(loadedStructs.containsKey(structId))
						{
							loci = (TreeSet) loadedStructs.get(structId);
							loadedStructs.remove(structId);
						}
						
						loci.add(new Long(locusId));
						loadedStructs.put(structId, loci);
						System.out.println("CHR: " + chr);
						aPrepStatement.setLong(1, rowCount);
						aPrepStatement.setLong(2, newSgCrs.getLong(1));
						aPrepStatement.setString(3, structId);
						aPrepStatement.setString(4, newSgCrs.getString(3));
						aPrepStatement.setLong(5, locusId);
						aPrepStatement.setString(6, newSgCrs.getString(5));
						aPrepStatement.setString(7, chr);
						try{
							// parseInt throws for non-numeric names, which sends them to the
							// chrOrd lookup.
							aPrepStatement.setInt(8, Integer.parseInt(chr));
						}catch (NumberFormatException ne) {
							if (!chrOrd.containsKey(chr))
								chrOrd.put(chr, new Integer(chrCount++));
							aPrepStatement.setInt(8, Integer.parseInt(chrOrd.get(chr).toString()));
						}
						aPrepStatement.setString(9, newSgCrs.getString(7));
						aPrepStatement.setString(10, newSgCrs.getString(8));
						aPrepStatement.setString(11, newSgCrs.getString(9));
						aPrepStatement.addBatch();

						// Checked only for inserted rows, so a multiple of 5000 reached on a
						// skipped row defers the flush to the next multiple or to the end.
						if (rowCount % 5000 == 0) 
						{
							aPrepStatement.executeBatch();
							sess.connection().commit();
							System.out.println("Loaded: "+rowCount+" rows into struct_genome");
							aPrepStatement.clearBatch();
						}
					}
				}
				aPrepStatement.executeBatch();
				sess.connection().commit();
				aPrepStatement.clearBatch();
			aPrepStatement.close();aPrepStatement = null;
			sess.close();
		}
		catch (Exception e) 
		{
			// Only the message is kept; loadStructGenome catches this and records the failure.
			throw new Exception(e.toString());
		}
    }
    
    /**
     * Set by setUp; prepGenomeMaster's OMIM lookup runs through this connection.
     */
    protected Session sess = null;
    protected Connection connection = null;
    
    /**
     * Opens a test session; an existing connection is kept.
     */
    protected void setUp() {
    	sess = HibernateUtils.getTestSession();
        if (connection==null) {
            try {
                connection = sess.connection();
            } catch (HibernateException e) {
            	e.printStackTrace();
                throw new RuntimeException("Failed to get connection to database - ",e);
            }
        }
    }
    
    /**
     * Closes only when a connection is set, and clears both fields so the next setUp starts fresh.
     */
    protected void tearDown() {
        if (connection != null) {
            try { 
            	sess.close();
                sess = null;
                connection = null;
            } catch (HibernateException e) {
                PdbLogger.ignoringError(e);
            }
        }
    }

    /**
     * Pre-unload data from relevant SQL tables and ids.
     * @param loadResultList a List of LoadResult instances
     */
	@Override
	public void preDatabaseUnload(List loadResultList)
    {
        // Clears genome_master, locus_refseq and struct_genome in that order, adding one result
        // for each.
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),"genome_master","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),"locus_refseq","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),"struct_genome","preLoad"));
	}
}
