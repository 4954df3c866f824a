/*
 * Builds the gene, disease and sequence-feature reference tables ahead of the main database load.
 * preDatabaseLoad opens one JDBC connection from a Hibernate stateless session, then runs five
 * parsers in a fixed order. The MIM-to-locus and MIM-title loaders fill two in-memory maps that
 * mapStructMim reads while it walks a Swiss-Prot style flat file. mapStructMim also writes a
 * tab-separated features file that loadSwsFeatures then reads back into sws_seq_features. Each
 * parser inserts through batched prepared statements, commits in blocks of 5000, and reports
 * success or failure into the shared result list instead of throwing.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.oro.text.perl.Perl5Util;
import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.UncompressInputStream;

/**
 * Works as a PreLoader: its tables are filled before the main load, from the four downloaded files
 * named by the constants below.
 */
public class LoadStructGeneRef extends AbstractLoader implements PreLoader {

    /**
     * Each file-name constant is also the resource key passed to getResource, so it must match the
     * name registered in getRequiredExternalResourcesList.
     */
    private final static String ssFtpServer = "us.expasy.org";
    private final static String ssFtpBaseDir = "/databases/swiss-prot/special_selections/";
    private final static String ssFtpFileName = "pdb.seq.gz";
    private final static String refseqFtpServer = "ftp.ncbi.nih.gov";
    private final static String refseqFtpBaseDir = "/gene/DATA/";
    private final static String refseqFtpFileName = "mim2gene";
    private final static String omimqFtpBaseDir = "/repository/OMIM/";
    private final static String omimFtpFileName = "omim.txt.Z";
    /**
     * Path of the intermediate features file, relative to the working directory; mapStructMim
     * writes it, so it must run before loadSwsFeatures, which reads it.
     */
    private final static String spSequenceFeaturesFile = "sws_seq_features.txt";
    private final static String refseqFtpFileName3 = "gene2accession.gz";

    @Override
    public void loadMissing(List loadResultList) {
    }

    /**
     * Asks DataLoaderUtil to copy each of the seven tables from the master and appends each
     * result; returns false when DataLoaderUtil reports errors in the list.
     */
    public boolean replicateFromMaster(List loadResultList) {

    	loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "sws_seq_features",
				loadResultList));
    	loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "locuslink_to_acc",
				loadResultList));
    	loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "sp_sequence",
				loadResultList));
    	loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "struct_sws",
				loadResultList));
    	loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "struct_gene_reference",
				loadResultList));
    	loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "omim_title",
				loadResultList));
    	loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "omim_locuslink",
				loadResultList));
		
		return !DataLoaderUtil.hasErrors(loadResultList);
    }

    public static void main(String []args){
        SortedSet ids = new TreeSet();
        ids.add("11BA");
        LoadStructGeneRef me  = new LoadStructGeneRef();
        me.runLoad(ids);
    }

    @Override
    public List getRequiredExternalResourcesList() {
        // Registers four FTP downloads. The omim archive is fetched from the same server as the
        // mim2gene and gene2accession files, and only mim2gene passes false as the last flag.
        List answer = new ArrayList();

        answer.add(new RequiredFtpExternalResource(this.getClass(),
                refseqFtpFileName, refseqFtpServer, "anonymous", "loader@mail.example", refseqFtpBaseDir + refseqFtpFileName,
                refseqFtpFileName, false));
        answer.add(new RequiredFtpExternalResource(this.getClass(),
                omimFtpFileName, refseqFtpServer, "anonymous", "loader@mail.example", omimqFtpBaseDir + omimFtpFileName,
                omimFtpFileName, true));
        answer.add(new RequiredFtpExternalResource(this.getClass(),
                ssFtpFileName, ssFtpServer, "anonymous", "loader@mail.example", ssFtpBaseDir + ssFtpFileName,
                ssFtpFileName, true));
        answer.add(new RequiredFtpExternalResource(this.getClass(),
                refseqFtpFileName3, refseqFtpServer, "anonymous", "loader@mail.example", refseqFtpBaseDir + refseqFtpFileName3,
                refseqFtpFileName3, true));
        return answer;
    }

    @Override
    public boolean isLoadNeeded(){
        return anyNewFiles();
    }

    @Override
    public void preDatabaseLoad(List loadResultList){
        // Stored in the field so each private loader can build its own LoadResultHelper on the
        // same list.
        this.loadResultList=loadResultList;

        try{
            // setUp throws a RuntimeException if no connection can be obtained; the finally block
            // still runs tearDown to close the session.
            setUp();
            System.out.println("Loading omim_locus_link table ....");
            // Order matters: loadMimToLoc and loadMimTitle fill mim2loc and mim2title before
            // mapStructMim reads them, and mapStructMim writes the file loadSwsFeatures reads.
            // Each loader catches its own exceptions, so a failed step is recorded and the later
            // steps still run on whatever maps and file it left behind.
            loadMimToLoc();
            System.out.println("Loading omim_title table ....");
            loadMimTitle();
            System.out.println("Loading locuslink_to_acc table ....");
            loadLocToAcc();
            System.out.println("Mapping struct to omim and locuslink ....");
            mapStructMim();
            System.out.println("Loading sws_features tables ....");
            loadSwsFeatures();
        }finally{
            tearDown();
        }

    }

    /**
     * MIM number (Integer) to a TreeSet of locus numbers (Integer), filled by loadMimToLoc and
     * read in mapStructMim.
     */
    protected Map mim2loc = new HashMap();
    /**
     * MIM number (Integer) to title text, filled by loadMimTitle; a MIM number with no entry gives
     * a null OMIM_TITLE in mapStructMim.
     */
    protected Map mim2title = new HashMap();
    /********************************* LOCUSLINK --> accession mapping ********************************/
    private void loadLocToAcc() {

        // Reads the gzipped gene2accession file as tab-separated lines and inserts one
        // locuslink_to_acc row per kept line, with MOL_TYPE fixed to "p". Row ids count from 0 and
        // advance only for inserted rows.
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
        String line ="";
        long rowCount =0;

        PreparedStatement aPrepStatement = null;
        BufferedReader lnr=null;
        String[] splits = null;
        try{

            String insertSql = "INSERT into locuslink_to_acc(LOC_TO_ACC_REF_ID, LOCUS_ID, " +
                    "PROTEIN_GI, MOL_TYPE, PROTEIN_ACC) VALUES (?,?,?,?,?)";
            aPrepStatement = connection.prepareStatement(insertSql);

            lnr=new BufferedReader(new InputStreamReader(new GZIPInputStream(getResource(refseqFtpFileName3).getStream())));
            String protGi ="";
            int pos=0;
            while((line=lnr.readLine())!=null){
                splits = line.split("\\t");
                // A line is skipped if it has fewer than 12 fields, if its protein accession in
                // column 5 contains an underscore or is at most one character, or if its GI in
                // column 6 is at most one character.
                if (splits.length < 12) continue;
                if (splits[5].indexOf('_') >= 0) continue;
                if (splits[6] == null || splits[6].length() <= 1) continue;
                if (splits[5] == null || splits[5].length() <= 1) continue;

                // strip version number from protein accession
                String protAcc = splits[5];
                // For example "P12345.2" becomes "P12345"; an accession without a dot is kept
                // whole.
                pos = protAcc.indexOf('.');
                if (pos >= 0) {
                    protAcc = splits[5].substring(0, pos);
                }

                protGi = splits[6];

                aPrepStatement.setLong(1, rowCount++);
                // An empty locus column becomes SQL NULL; a non-numeric one throws
                // NumberFormatException, which ends the whole load through the catch below while
                // the batches already committed stay in the table.
                if (splits[1] == null || splits[1].length() < 1) {
                    aPrepStatement.setBigDecimal(2, null);
                }
                else {
                	aPrepStatement.setInt(2, Integer.parseInt(splits[1]));
                }
                aPrepStatement.setString(3, protGi);
                aPrepStatement.setString(4, "p");
                aPrepStatement.setString(5, protAcc);
                aPrepStatement.addBatch();

                // Every 5000 rows the batch is sent and committed, so a later failure leaves the
                // earlier blocks in place.
                if (rowCount % 5000 ==0){
                    aPrepStatement.executeBatch();
                    connection.commit();
                    System.out.println("Loaded: "+rowCount+" rows into locuslink_to_acc");
                    aPrepStatement.clearBatch();
                }
            }
            // Sends the remaining rows, fewer than 5000, left after the last full block.
            aPrepStatement.executeBatch();
            connection.commit();
            aPrepStatement.clearBatch();
            aPrepStatement.close();
            aPrepStatement=null;
            lnr.close();
            lnr=null;
            lrh.successful("Loaded gene2accession file into table ");

        }catch (Exception e){
            // The failure is reported into the result list rather than thrown, so preDatabaseLoad
            // goes on to the next step.
            lrh.failed(e, "Unable to load gene2accession file from web");
            if(aPrepStatement!=null){try{aPrepStatement.close();}catch (SQLException e1) { PdbLogger.ignoringError(e1);}}
            if(lnr!=null){try{lnr.close();}catch (IOException e1) { PdbLogger.ignoringError(e1);}}

        }

    }

    /********************************** OMIM --> LOCUS LINK NUMBER mapping *****************************/
    private void loadMimToLoc() {
        // Reads mim2gene as tab-separated lines whose first two fields are a MIM number and a
        // locus number, inserting each pair into omim_locuslink and adding it to mim2loc.
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
        String line ="";
        long rowCount =0;
        Integer omimNum = null;
        Integer locusLinkNum = null;

        PreparedStatement aPrepStatement = null;
        BufferedReader lnr=null;
        String[] splits = null;
        try{
            String insertSql = "INSERT into omim_locuslink(OMIM_LOCUSLINK_REF_ID, OMIM_NUMBER, " +
                    "LOCUSLINK_NUMBER) VALUES (?,?,?)";
            aPrepStatement = connection.prepareStatement(insertSql);

            lnr=new BufferedReader(new InputStreamReader(getResource(refseqFtpFileName).getStream()));
            while((line=lnr.readLine())!=null){
                splits = line.split("\\t");
                // A short line is logged and skipped without taking a row id, so the number
                // printed is the count of rows loaded so far, not the position in the file.
                if(splits.length<2)
                    System.out.println("Error: not enough fields on line "+rowCount+"!  Couldn't load line -->"+line+"<--");
                else{
                    // Both fields must parse as integers; any other text throws
                    // NumberFormatException and aborts the rest of the file.
                    omimNum = new Integer(splits[0]);
                    locusLinkNum = new Integer(splits[1]);
                    TreeSet ts = null;
                    // A MIM number seen before gets the new locus added to its existing set, and
                    // the TreeSet drops duplicate loci and keeps them ascending. For example,
                    // lines "100\t7" and "100\t3" leave mim2loc mapping 100 to {3, 7}.
                    if(mim2loc.containsKey(omimNum)){
                        ts = (TreeSet) mim2loc.get(omimNum);
                        ts.add(locusLinkNum);
                        mim2loc.remove(omimNum);
                    }else{
                        ts = new TreeSet();
                        ts.add(locusLinkNum);
                    }
                    if(ts!=null)
                        mim2loc.put(omimNum,ts);

                    aPrepStatement.setLong(1, rowCount++);
                    aPrepStatement.setInt(2, omimNum.intValue());
                    aPrepStatement.setInt(3, locusLinkNum.intValue());
                    aPrepStatement.addBatch();

                    if (rowCount % 5000 ==0){
                        aPrepStatement.executeBatch();
                        connection.commit();
                        System.out.println("Loaded: "+rowCount+" rows into omim_locuslink");
                        aPrepStatement.clearBatch();
                    }
                }
            }
            aPrepStatement.executeBatch();
            connection.commit();
            aPrepStatement.clearBatch();
            aPrepStatement.close();
            aPrepStatement=null;
            lnr.close();
            lnr=null;
            lrh.successful("Loaded mim2gene file into table ");

        }catch (Exception e){
            lrh.failed(e, "Unable to load mim2gene file from web");
            if(aPrepStatement!=null){try{aPrepStatement.close();}catch (SQLException e1) { PdbLogger.ignoringError(e1);}}
            if(lnr!=null){try{lnr.close();}catch (IOException e1) { PdbLogger.ignoringError(e1);}}

        }
    }

    /********************************** OMIM --> TITLE ********************************/
    private void loadMimTitle() {

        // Parses the OMIM text dump record by record. A "*FIELD* NO" line marks that the next line
        // holds the MIM number, and a "*FIELD* TI" line starts the title, which runs until the
        // next "*FIELD*" line. Each kept title goes to omim_title and mim2title under the most
        // recent MIM number, so NO must come before TI in every record.
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
        String line ="";
        long rowCount =0;
        PreparedStatement aPrepStatement = null;
        BufferedReader lnr=null;
        StringBuffer omimTitle = null;
        int pos=-1;
        char c = ' ';
        Integer omimNum = null;

        boolean newMim=false;

        try{
            String insertSql = "INSERT into omim_title(OMIM_TITLE_REF_ID, OMIM_NUMBER, " +
                    "MIM_TITLE) VALUES (?,?,?)";
            aPrepStatement = connection.prepareStatement(insertSql);

            try{
                // The stream is first read through UncompressInputStream; if opening it throws an
                // IOException, the resource stream is fetched again and read as gzip.
                lnr=new BufferedReader(new InputStreamReader(new UncompressInputStream(getResource(omimFtpFileName).getStream())));
            }catch (IOException e){
                lnr=new BufferedReader(new InputStreamReader(new GZIPInputStream(getResource(omimFtpFileName).getStream())));
            }
            while((line=lnr.readLine())!=null){
                // Blank lines and record separators are ignored before any other test.
                if(line.length()==0||line.startsWith("*RECORD*"))
                    continue;
                if(line.startsWith("*FIELD* NO")){
                    newMim=true;
                    continue;
                }
                if(line.startsWith("*FIELD* TI")){
                    omimTitle = new StringBuffer();
                    // The title text starts on the line after the TI marker, and the lines are
                    // joined with a trailing space each, so lines "*100 FOO" and "BAR" give "*100
                    // FOO BAR ".
                    line=lnr.readLine();
                    do{
                        omimTitle.append(line+" ");
                    }while(!(line=lnr.readLine()).startsWith("*FIELD*"));
                    c = omimTitle.charAt(0);
                    // Titles whose first character is '^' are skipped without a row.
                    if(c=='^')
                        continue;
                    // Drops the first space-delimited token, which is the entry number. For
                    // example, "*123 SOME TITLE " becomes "SOME TITLE ".
                    pos=omimTitle.toString().indexOf(' ');
                    omimTitle = new StringBuffer(omimTitle.toString().substring(pos+1));
                    mim2title.put(omimNum,omimTitle.toString());
                    aPrepStatement.setLong(1, rowCount++);
                    aPrepStatement.setInt(2, omimNum.intValue());
                    aPrepStatement.setString(3, omimTitle.toString());
                    aPrepStatement.addBatch();

                    if (rowCount % 5000 ==0){
                        aPrepStatement.executeBatch();
                        connection.commit();
                        System.out.println("Loaded: "+rowCount+" rows into omim_title");
                        aPrepStatement.clearBatch();
                    }
                }
                // Runs on the first line read after a "*FIELD* NO" marker, which must be a bare
                // integer; for example "100100" gives omimNum 100100. Resetting newMim means only
                // that line is parsed.
                if(newMim){
                    omimNum = new Integer(line.trim());
                    newMim=false;
                }
            }
            aPrepStatement.executeBatch();
            connection.commit();
            aPrepStatement.clearBatch();
            aPrepStatement.close();
            aPrepStatement=null;
            lnr.close();
            lnr=null;
            lrh.successful("Loaded mim_title file into table ");

        }catch (Exception e){
            lrh.failed(e, "Unable to load mim_title file from web");
            if(aPrepStatement!=null){try{aPrepStatement.close();}catch (SQLException e1) { PdbLogger.ignoringError(e1);}}
            if(lnr!=null){try{lnr.close();}catch (IOException e1) { PdbLogger.ignoringError(e1);}}

        }

    }

    /********************************* UNIPROT/SWISSPROT --> PDB mapping *******************************************/
    private void mapStructMim() {

        // Walks a gzipped Swiss-Prot style flat file one line at a time, dispatching on the first
        // character. It collects per-entry state (spId, PDB chain list, MIM numbers, accession
        // set) until the "//" terminator, where that entry's struct_sws and struct_gene_reference
        // rows are written. Sequences go to sp_sequence as soon as their block ends, and the
        // selected feature lines are written to the intermediate features file for
        // loadSwsFeatures.
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
        String line ="";
        List pdbIds=new ArrayList();
        List mimNums = new ArrayList();

        char c=' ';
        int pos=-1;
        int pos2 = -1;
        // struct_gene_reference and struct_sws number their rows from 1: a 0 key would be taken as "next value"
        long rowCount =1;
        long spRowCount=1;
        // sp_sequence ids start at 0, unlike the two counters above.
        long sqRowCount=0;

        PreparedStatement aPrepStatement = null;
        PreparedStatement aPrepStatement1 = null;
        PreparedStatement aPrepStatement2 = null;

        BufferedReader input=null;
        // True while the most recent FT line opened one of the tracked feature kinds, so that its
        // continuation lines are added to its comment.
        boolean isVariant=false;
        ArrayList extIds = new ArrayList();

        StringBuffer sequence = new StringBuffer();
        try{
		    // Creating the writer truncates any features file left by an earlier run.
		    FileWriter fw = new FileWriter(spSequenceFeaturesFile);

            String insertSql = "INSERT into struct_gene_reference(STRUCT_GENE_REFERENCE_REF_ID, STRUCT_ID, " +
                    "OMIM_NUMBER, OMIM_TITLE, LOCUSLINK_NUMBER) VALUES (?,?,?,?,?)";
            aPrepStatement = connection.prepareStatement(insertSql);
            String insertSql1 = "INSERT into struct_sws(STRUCT_SWS_REF_ID, STRUCT_ID, " +
                    "CHAIN_ID, DB_CODE, DB_ACC) VALUES (?,?,?,?,?)";
            aPrepStatement1 = connection.prepareStatement(insertSql1);

            String insertSql2 = "INSERT into sp_sequence(SP_SEQ_REF_ID, SP_ID, " +
                    "SP_SEQUENCE) VALUES (?,?,?)";
            aPrepStatement2 = connection.prepareStatement(insertSql2);



            input=new BufferedReader(new InputStreamReader(new GZIPInputStream(getResource(ssFtpFileName).getStream())));
            String structId=null;
            String chainIds = null;
            String omimNumber=null;
            String spId = null;
            String spAc = null;
            TreeSet accs = null;
            // Feature ids start at 1 and run across all entries; loadSwsFeatures uses them as
            // SWS_SEQ_FEATURES_REF_ID.
            int ftCount =1;
            String temp ="";
            // Holds the comment text of the feature being written. That feature's line in the file
            // is completed only when the next tracked feature starts, or after the loop ends.
            StringBuffer sb = new StringBuffer();
            while((line=input.readLine())!=null){
                if(line.length()==0)
                    continue;
                c = line.charAt(0);
                switch (c) {
                    case 'I':
                        // The entry name is the first space-separated token after "ID" that is
                        // longer than one character, which skips the empty tokens left by runs of
                        // spaces; "ID   ABC_HUMAN   Reviewed;" gives "ABC_HUMAN".
                        if(line.startsWith("ID")){
                            String []s = line.split(" ");
                            for(int i=1; i<s.length;i++){
                                if(s[i].length()>1){
                                    spId = s[i];
                                    break;
                                }
                            }
                        }
                        break;
                    case 'D':
                        // Fields 1 and 3 of the semicolon split are the structure id and the chain
                        // spec. For example, "DR   PDB; 1ABC; X-ray; A/B=1-100." gives "1ABC" and,
                        // after cutting at '=', "A/B", which adds "1ABC:A" and "1ABC:B"; a chain
                        // written "@" becomes "_".
                        if(line.startsWith("DR   PDB;")){
                            String [] s = line.split(";");
                            // This continue skips to the next line of the file rather than just
                            // leaving the switch.
                            if(s.length<4)
                                continue;
                            structId=s[1].trim();
                            chainIds=s[3].trim();
                            pos=chainIds.indexOf('=');
                            if(pos>0)
                                chainIds=chainIds.substring(0,pos);
                            s = chainIds.split("/");
                            for(int i=0; i<s.length;i++){
                                if(s[i].equalsIgnoreCase("@"))
                                    pdbIds.add(structId+":_");
                                else
                                    pdbIds.add(structId+":"+s[i]);
                            }
                        }else if(line.startsWith("DR   MIM;")){
                            // The MIM number is the text between the first and second semicolons;
                            // "DR   MIM; 123456; gene." stores "123456", and a line with only one
                            // semicolon adds nothing.
                            pos = line.indexOf(';');
                            pos2 = line.indexOf(';',pos+1);
                            if(pos2>0){
                                omimNumber =line.substring(pos+1,pos2);
                                mimNums.add(omimNumber.trim());
                            }
                        }
                        break;
                    case 'F':
			    
                        // Only these five feature keys are exported. When one starts and it is not
                        // the first feature of the run, the previous feature's comment and its
                        // dbSNP and FTId values are written first to finish that line.
                        if( line.startsWith("FT   VARIANT")       ||
                                            line.startsWith("FT   MUTAGEN")     ||
                                            line.startsWith("FT   ACT_SITE")    ||
                                            line.startsWith("FT   SITE")        ||
                                            line.startsWith("FT   MOD_RES")){
						isVariant=true;
						if(ftCount>1) {
						fw.write(sb.toString() + "\t");
						extIds=getSnpIdFtId(sb.toString());
						fw.write(extIds.get(0) + "\t" + extIds.get(1) +"\n");
						}
						sb = new StringBuffer();
						// Each tracked feature yields ten tab-separated fields in the file:
						// feature id, entry name, key, start, end, from-residues, to-residue,
						// comment, dbSNP id and FTId, matching the columns loadSwsFeatures reads
						// back.
						String []s = line.split(" +");
						fw.write(ftCount++ + "\t");
						fw.write(spId + "\t");
						fw.write(s[1].trim() + "\t");
						fw.write(s[2].trim() + "\t");
						fw.write(s[3].trim() + "\t");
					
						// Text from column 34 on is the description. If it contains "->", the part
						// before it becomes the from-residues and the first character after it the
						// to-residue, so "A -> V (in dbSNP:rs1)." gives "A" and "V"; otherwise
						// both are written as the text null.
						if(line.length()>34){
							temp = line.substring(34).trim();
							sb.append(temp + " ");
							s = temp.split("->");
							if(s.length>=2) {
									fw.write(s[0].trim() + "\t");
									fw.write(s[1].trim().substring(0,1) + "\t");
							} else {
								fw.write("null\tnull\t");
							}
						} else {
							fw.write("null\tnull\t");
							sb.append("null");
						}
						} else if (line.startsWith("FT    ") && isVariant) {
							
							// Continuation lines of a tracked feature add their text from column
							// 34 to the comment; any other FT line ends the tracking, so that
							// feature's continuations are ignored.
							temp = line.substring(34).trim();
							sb.append(temp + " ");
						} else {
							isVariant=false;
						}
						
                        break;
                    case 'A':
                        // Keeps only the last six characters of the first accession token longer
                        // than one character, so "AC   P12345; Q99999;" yields {"P12345"}. The set
                        // is replaced on each AC line and is not cleared at "//".
                        if(line.startsWith("AC")){
                            String [] s = line.split(";");
                            accs = new TreeSet();
                            for(int i=0; i<s.length;i++){
                                spAc = s[i].trim();
                                pos=spAc.length();
                                if(spAc.length()>1) {
                                    accs.add(spAc.substring(pos-6));
                                    // only collect the first accession
                                    break;
                                    }
                            }
                        }
                        break;
                    case 'S':
                        // Reads the sequence block with spaces removed, marking the stream before
                        // each read so that reset steps back to just before the line starting with
                        // "/". The outer loop then reads that "//" line again and closes the
                        // entry; the mark only has to cover the single line read after it.
                        if(line.startsWith("SQ ")){
                            do{
                                input.mark(80);
                                if(!line.startsWith("SQ "))
                                    sequence.append(line.replaceAll(" ",""));
                                if((line=input.readLine())==null)
                                    break;
                            }while(!line.startsWith("/"));
                            input.reset();

                            // Writes one sp_sequence row per SQ block, keyed by the current entry
                            // name, then empties the buffer for the next entry.
                            aPrepStatement2.setLong(1, sqRowCount++);
                            aPrepStatement2.setString(2, spId);
                            aPrepStatement2.setString(3, sequence.toString());
                            aPrepStatement2.addBatch();
                            sequence.setLength(0);

                            if (sqRowCount % 5000 ==0){
                                aPrepStatement2.executeBatch();
                                connection.commit();
                                System.out.println("Loaded: "+sqRowCount+" rows into sp_sequence");
                                aPrepStatement2.clearBatch();
                            }
                        }
                        break;
                    case '/':
                        if(line.startsWith("//")){

                            // At the end of an entry, every PDB chain is paired with each
                            // collected accession to give struct_sws rows, splitting "1ABC:A" into
                            // STRUCT_ID "1ABC" and CHAIN_ID "A". Entries with no PDB reference
                            // write nothing to either table.
                            if(pdbIds.size()>0){
                                for(int i=0; i<pdbIds.size(); i++){
                                    for(Iterator iter1=accs.iterator();iter1.hasNext();){
                                        structId = (String)pdbIds.get(i);
                                        pos=structId.indexOf(':');
                                        //insert into DB...
                                        aPrepStatement1.setLong(1, spRowCount++);
                                        if(pos>0){
                                            aPrepStatement1.setString(2,structId.substring(0, pos));
                                            aPrepStatement1.setString(3,structId.substring(pos+1));
                                        }else{
                                            aPrepStatement1.setString(2,structId);
                                            aPrepStatement1.setString(3,null);
                                        }
                                        aPrepStatement1.setString(4, spId);
                                        aPrepStatement1.setString(5,iter1.next().toString());
                                        aPrepStatement1.addBatch();

                                        if (spRowCount % 5000 ==0){
                                            aPrepStatement1.executeBatch();
                                            connection.commit();
                                            System.out.println("Loaded: "+spRowCount+" rows into struct_sws");
                                            aPrepStatement1.clearBatch();
                                        }
                                    }
                                    // For each MIM number of the entry, one struct_gene_reference
                                    // row is added per locus in mim2loc, carrying the title from
                                    // mim2title; MIM numbers absent from mim2loc add no rows.
                                    // STRUCT_ID takes structId as last set in the accession loop,
                                    // that is the whole chain entry such as "1ABC:A".
                                    if(mimNums.size()>0){
                                        for(int j=0;j<mimNums.size();j++){
                                            omimNumber = (String)mimNums.get(j);
                                            // Integer.valueOf throws on a non-numeric MIM field,
                                            // which ends the whole method through the catch.
                                            Integer oN = Integer.valueOf(omimNumber);
                                            TreeSet ts = (TreeSet) mim2loc.get(oN);
                                            if(ts!=null){
                                                Integer lln=null;
                                                for(Iterator myIter = ts.iterator(); myIter.hasNext();){
                                                    lln=new Integer(myIter.next().toString());
                                                    aPrepStatement.setLong(1, rowCount++);
                                                    aPrepStatement.setString(2, structId);
                                                    aPrepStatement.setInt(3, oN.intValue());
                                                    aPrepStatement.setString(4, (String)mim2title.get(oN));
                                                    if(lln!=null){
                                                        aPrepStatement.setInt(5, lln.intValue());
                                                    }else{
                                                        aPrepStatement.setBigDecimal(5, null);
                                                    }
                                                    aPrepStatement.addBatch();

                                                    if (rowCount % 5000 ==0){
                                                        aPrepStatement.executeBatch();
                                                        connection.commit();
                                                        System.out.println("Loaded: "+rowCount+" rows into struct_gene_reference");
                                                        aPrepStatement.clearBatch();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // Resets the per-entry state so the next entry starts with no PDB
                            // chains or MIM numbers.
                            structId=null;
                            omimNumber=null;
                            spId=null;
                            pdbIds.clear();
                            mimNums.clear();

                        }
                        break;
                    default :
                        break;
                }//end switch
            }
            // Sends the three partial batches and commits them together.
            aPrepStatement1.executeBatch();
            aPrepStatement.executeBatch();
            aPrepStatement2.executeBatch();
            connection.commit();
            aPrepStatement1.clearBatch();
            aPrepStatement.clearBatch();
            aPrepStatement2.clearBatch();
            aPrepStatement1.close();
            aPrepStatement1=null;
            aPrepStatement.close();
            aPrepStatement=null;
            aPrepStatement2.close();
            aPrepStatement2=null;
            input.close();
            input=null;
			
			// Writing to the file the last entry
				fw.write(sb.toString() + "\t");
				// The last tracked feature's line is still open, so its comment and extracted ids
				// are written after the loop to complete it.
				extIds=getSnpIdFtId(sb.toString());
				fw.write(extIds.get(0) + "\t" + extIds.get(1) +"\n");
				fw.flush();				
				fw.close();			
           
			lrh.successful("Loaded mim-PDB mapping into table ");

        }catch (Exception e){
            lrh.failed(e, "Unable to load mim-PDB mapping from web");
            if(aPrepStatement!=null){try{aPrepStatement.close();}catch (SQLException e1) {PdbLogger.ignoringError(e1);}}
            if(aPrepStatement1!=null){try{aPrepStatement1.close();}catch (SQLException e1) {PdbLogger.ignoringError(e1);}}
            if(input!=null){try{input.close();}catch (IOException e1) {PdbLogger.ignoringError(e1);}}
        }

    }
	
	// Extracts the dbSNP id and the FTId from a feature comment; "null" when not present
	private ArrayList getSnpIdFtId(String comment) {
							
		// Splits the comment on spaces, parentheses, semicolons, dots and slashes. It takes the
		// token containing "dbSNP" minus its 6-character prefix and the token containing "FTId"
		// minus its 5-character prefix. For example, "(in dbSNP:rs1234). /FTId=VAR_001." gives
		// "rs1234" and "VAR_001", and a later matching token overwrites an earlier one. The list
		// always holds exactly two entries, the dbSNP id first.
		ArrayList extIds = new ArrayList();
		String s[] = comment.split(" |\\(|;|\\)|\\.|\\/");
		
		String snpId ="null";
		String ftId = "null";
		String temp="";	
		
		Perl5Util util = new Perl5Util();
		
		for(int i=0; i<s.length;i++){
			temp = s[i].trim(); 
			if (util.match("/dbSNP/",temp)){
				snpId = temp.substring(6);
			} else if (util.match("/FTId/",temp)) {	
				ftId = temp.substring(5);
			}                                            }
		extIds.add(snpId);
		extIds.add(ftId);
		return extIds;
	}
		
	private void loadSwsFeatures(){
	// Reads the tab-separated features file written by mapStructMim and inserts one
	// sws_seq_features row for each line with numeric start and end positions, using the file's
	// feature id as the row key.
	LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
	String line ="";
	int rowCount = 0;

	PreparedStatement aPrepStatement = null;
	BufferedReader input=null;
	String [] s=null;
	
	try{

            input=new BufferedReader(new FileReader(spSequenceFeaturesFile));

            String insertSql = "INSERT into sws_seq_features(SWS_SEQ_FEATURES_REF_ID, SP_ID, " +
			"FEATURE, START_POS, END_POS, FROM_RESIDUES, TO_RESIDUES, COMMENTS, SNP_ID, SWS_FT_ID) VALUES (?,?,?,?,?,?,?,?,?,?)";
            aPrepStatement = connection.prepareStatement(insertSql);


            while((line=input.readLine())!=null){

                // Counts every line, skipped ones included, so the 5000 flush points and the final
                // message count lines read, not rows inserted.
                rowCount++;

                s = line.split("\t");
                
                try {
                	// A position that is not a plain integer skips the feature before the other
                	// parameters are set; the next row sets both positions again.
                	aPrepStatement.setInt(4, Integer.parseInt(s[3]));
                	aPrepStatement.setInt(5, Integer.parseInt(s[4]));
                }
                catch (NumberFormatException nfe) {
                	// skip features without numeric start/end positions
                	continue;
                }
                
				aPrepStatement.setInt(1, Integer.parseInt(s[0]));
				aPrepStatement.setString(2, s[1]);
				aPrepStatement.setString(3, s[2]);
				

				// From and to residues longer than 20 characters are stored as NULL, and comments
				// longer than 255 characters are cut to their first 254.
				if (s[5].length() > 20) aPrepStatement.setString(6, null);
				else aPrepStatement.setString(6, s[5]);
				
				if (s[6].length() > 20) aPrepStatement.setString(7, null);
				else aPrepStatement.setString(7, s[6]);            
				
				if (s[7].length() > 255) aPrepStatement.setString(8, s[7].substring(0, 254));
				else aPrepStatement.setString(8, s[7]);
				
				// SNP_ID and SWS_FT_ID get the text "null", not SQL NULL, when getSnpIdFtId found
				// nothing.
				aPrepStatement.setString(9, s[8]);
				aPrepStatement.setString(10, s[9]);
				
                aPrepStatement.addBatch();

                if (rowCount % 5000 ==0) {
                    aPrepStatement.executeBatch();
                    connection.commit();
                    System.out.println("Loaded: "+rowCount+" rows into sws_seq_features");
					aPrepStatement.clearBatch();
                }
            }

            aPrepStatement.executeBatch();
            connection.commit();
            System.out.println("Loaded: "+rowCount+" rows into sws_seq_features");
            aPrepStatement.clearBatch();
            input.close();
            lrh.successful("Loaded sws features into table ");

        }catch (Exception e){
            lrh.failed(e, "Unable to load sws features from web");
            if(aPrepStatement!=null){try{aPrepStatement.close();}catch (SQLException e1) {PdbLogger.ignoringError(e1);}}
            if(input!=null){try{input.close();}catch (IOException e1) {PdbLogger.ignoringError(e1);}}
        }

	}
				
    /**
     * Set by setUp and cleared by tearDown; every loader method uses connection directly, so each
     * one must run between those two calls.
     */
    protected StatelessSession sess=null;
    protected Connection connection=null;
    protected Statement aStatement=null;

    /**
     * Empties the seven tables this loader fills, tagging each result with the preLoad phase.
     */
    @Override
    public void preDatabaseUnload(List loadResultList){
    	loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "omim_locuslink","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "omim_title","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "struct_gene_reference","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "struct_sws","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "sp_sequence","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "sws_seq_features","preLoad"));
        loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "locuslink_to_acc","preLoad"));
    }
    /**
     * Opens a new stateless session on each call but takes its connection only when none is held;
     * a HibernateException becomes a RuntimeException.
     */
    protected void setUp(){
        sess=HibernateUtils.getStatelessSession();
        if(connection==null){
            try{
                connection=sess.connection();

            }catch (HibernateException e) {
                e.printStackTrace();
                throw new RuntimeException("Failed to get connection to database - ", e);
            }
        }
    }

    /**
     * Closing the session and nulling both fields lets the next setUp fetch a fresh connection; if
     * close fails, the error is logged and both fields stay set.
     */
    protected void tearDown(){
        if(connection!=null){
            try{
                sess.close();
                sess=null;
                connection=null;
            }catch (HibernateException e) {
                PdbLogger.ignoringError(e);
            }

        }
    }

}
