/*
 * Builds and maintains three Lucene indexes of structures, each keyed by an untokenized struct_id
 * field: full CIF text under all_mmcif, polymer sequences from entity_poly rows, and author names
 * from citation_author rows. Every index location comes from getCurrentDirName, which reads
 * PdbProperties and creates the directory on demand. Full rebuilds write an index from scratch;
 * the sequence and author rebuilds build in memory and then copy each file to disk through
 * fileCopier. Incremental paths either delete documents by struct_id term and add fresh ones, or
 * only add, and indexMissingStructures feeds ids absent from any index into the add path.
 * Instances separately build a select over one metadata category's string and date columns and
 * sort by table name.
 */
package org.obnomex.util.search;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.RAMDirectory;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.load.RequiredExternalResource;
import org.obnomex.util.load.Zippo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 * An instance pairs one metadata category with a Lucene field name and a select over that
 * category's indexable columns. It is ordered by the category's table name.
 */
public class DbIndexer implements Comparable
{
    /**
     * Set only through setMetadataCategory, which also extends theSql and the field lists from
     * this category's items.
     */
    protected MetadataCategory metadataCategory = null;
    /**
     * Columns appended to theSql, in item order: every item whose type is String or Date.
     */
    protected List fieldNames = new ArrayList();
    /**
     * The subset of fieldNames whose item type is java.util.Date, so callers can treat those
     * columns differently from plain text.
     */
    protected List dateFieldNames = new ArrayList();
    protected String luceneFieldName = null;
    /**
     * Starts with datablockname, so column one of every row is the structure's block name.
     * setMetadataCategory appends to this same buffer on each call and never resets it.
     */
    protected StringBuffer theSql = new StringBuffer("select datablockname");

    public String getLuceneFieldName()
    {
        return luceneFieldName;
    }

    public void setLuceneFieldName(String luceneFieldName)
    {
        this.luceneFieldName = luceneFieldName;
    }

    public MetadataCategory getMetadataCategory()
    {
        return metadataCategory;
    }

    /**
     * Walks the category's items once and routes each by data type, compared case-insensitively.
     * String and Date columns go into the select, Integer and Float are skipped without a message,
     * and any other type is reported on stdout. For items name (String), released (Date) and count
     * (Integer) on table t, the result is "select datablockname, name, released from t inner join
     * datablock on datablock.obj_id = t.parent_obj_id ".
     */
    public void setMetadataCategory(MetadataCategory metadataCategory)
    {
        this.metadataCategory = metadataCategory;
        int flen = 0;
        Iterator itemIt = metadataCategory.getMetadataItems().iterator();
        while (itemIt.hasNext()) 
        {
            MetadataItem anItem = (MetadataItem) itemIt.next();
            if (anItem.getDataLength() != null)
            {
                    flen = anItem.getDataLength().intValue();
            }
            else
            {
                flen = 0;
            }
            if (anItem.getDataType().equalsIgnoreCase("java.lang.String"))
            {
                fieldNames.add(anItem.getFieldName());
                    theSql.append(", ");
                    theSql.append(anItem.getFieldName());
            }
            else if (anItem.getDataType().equalsIgnoreCase("java.lang.Integer") || anItem.getDataType().equalsIgnoreCase("java.lang.Float"))
            {
                    // numeric columns are not indexed
            }
            else if (anItem.getDataType().equalsIgnoreCase("java.util.Date"))
            {
                    fieldNames.add(anItem.getFieldName());
                    dateFieldNames.add(anItem.getFieldName());
                    theSql.append(", ");
                    theSql.append(anItem.getFieldName());
            }
            else
            {
                System.out.println("Not indexing " + metadataCategory.getCategoryName() + "." + anItem.getItemName() + " because data type is " + anItem.getDataType());
            }
        }
        // The join ties each category row to its datablock through parent_obj_id, which is what
        // supplies the structure name in column one.
        theSql.append(" from ");
        theSql.append(metadataCategory.getTableName());
        theSql.append(" inner join datablock on datablock.obj_id = ");
        theSql.append(metadataCategory.getTableName());
        theSql.append(".parent_obj_id ");
    }

    /**
     * Leaves metadataCategory null and theSql holding only the select prefix. compareTo on such an
     * instance would dereference the null category.
     */
    protected DbIndexer()
    {
        super();
    }

    /**
     * The field name is set first. The category must be non-null, because setMetadataCategory
     * iterates its items at once.
     */
    public DbIndexer(MetadataCategory aCat, String luceneFieldName)
    {

        setLuceneFieldName(luceneFieldName);
        setMetadataCategory(aCat);
    }

    /**
     * Zips the current index tree and then ends the process with exit status 2.
     */
    public static void main(String[] args)
    {
        zipIndexes();
        System.exit(2);

        Session sess = null;
        Utils.getMetadataCategories();

        try
        {
            sess = HibernateUtils.getSession();
            sess.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        SortedMap sm = new TreeMap();
        sm.put("1ott", "foo");
        sm.put("4hhb", "foo");
        sm.put("2cpk", "foo");
        sm.put("2nrd", "foo");
        sm.put("1mlb", "foo");

        indexMissingStructures();
    }

    /**
     * Empties an index directory at the file level rather than through Lucene. If the directory
     * did not exist, checkMyDir creates it and nothing is deleted. Otherwise Utils.mygc runs
     * first, then every entry directly inside is deleted and the outcome is printed on stderr. A
     * non-empty subdirectory is only reported as not deleted. Errors are printed, never thrown.
     */
    protected static void nukeOldIndex2(String indexName)
    {
        if (!checkMyDir(indexName))
        {
                return;
        }

        Utils.mygc("DbIndexer");
        try
        {
            File dir = new File(indexName);
            // File.list returns null when the path is not a readable directory; in that case
            // nothing is deleted.
            String[] fns = dir.list();
            if (fns != null)
            {
                for (int i=0;i<fns.length;i++)
                {
                    File f = new File(indexName + File.separator + fns[i]);
                    String fn = f.getCanonicalPath();
                    boolean   deleted = f.delete();
                    if (deleted)
                    {
                        System.err.println("able to nuke: " + fn);
                    }
                    else
                    {
                        System.err.println("UNABLE to nuke: " + fn);
                    }
                }

                return;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike nukeOldIndex2, this keeps the index files and marks documents deleted through an
     * IndexReader. The deletions are committed when the reader closes. A FileNotFoundException is
     * taken to mean there is no index yet.
     */
    protected static void nukeOldIndex(String indexName)
    {
        if (!checkMyDir(indexName))
        {
                return;
        }

        // delete every document of the old index, if it exists
        try
        {
            Directory directory = FSDirectory.getDirectory(indexName, false);
            IndexReader reader = IndexReader.open(directory);
            for (int i = 0; i < reader.numDocs(); i++)
            {
                reader.deleteDocument(i);
            }
            reader.close();
            directory.close();
        }
        catch  (FileNotFoundException fnfe)
        {
            System.err.println("File not found, so I assume that this is a new index and it's already nuked");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Joins the pdbOsDependent property, with a trailing separator added if it lacks one, to the
     * property currentDir_<indexName>. For example, base "/data" with currentDir_author
     * "idx/author_a" gives "/data/idx/author_a". Each call also creates that directory, so every
     * caller can assume it exists.
     */
    public static String getCurrentDirName(String indexName)
    {
        String ospath = PdbProperties.get("pdbOsDependent");
        if (!ospath.endsWith(File.separator))
        {
            ospath = ospath + File.separator;
        }
        // just create it, make sure it exists, we don't really need the return value
        File newDir = new File(ospath + PdbProperties.get("currentDir_"+indexName));
        // mkdirs returns false when the directory already exists. The result is ignored, so an
        // existing directory is fine.
        newDir.mkdirs();
        return ospath + PdbProperties.get("currentDir_"+indexName);
    }

    /**
     * Picks the other of two sibling directories under base/indicies. If the current directory
     * ends in "_a", the result ends in "_b"; in every other case it ends in "_a". For example,
     * current ".../author_a" gives base + "indicies/author_b", so a new build can go beside the
     * live one.
     */
    public static String getNewDirName(String indexName)
    {
        String curdir = getCurrentDirName(indexName);
        String ospath = PdbProperties.get("pdbOsDependent");
        if (!ospath.endsWith(File.separator))
        {
            ospath = ospath + File.separator;
        }

        String newIdxName = ospath + "indicies" + File.separator + indexName + "_a";
        if ((curdir != null) && (curdir.endsWith("_a")))
        {
                newIdxName = ospath + "indicies" + File.separator + indexName + "_b";
        }

        return newIdxName;
    }

    /**
     * Replaces one structure's documents in all three indexes.
     */
    public static void UpdateAllIndexes(String structId)
    {
        updateAllIndexes(structId, false);
    }

    /**
     * Runs the CIF, sequence and author updates in that order. Each one catches and prints its own
     * errors, so a failure in one does not stop the next. With deleteOnly set, each index only
     * loses the structure's documents.
     */
    public static void updateAllIndexes(String structId, boolean deleteOnly)
    {
        updateIndex(structId,deleteOnly);
        updateSequenceIndex(structId,deleteOnly);
        updateAuthorIndex(structId,deleteOnly);
    }

    /**
     * Full rebuild of the CIF index in the current directory. Old documents are deleted first,
     * then both the directory and the writer are opened with create set to true, which starts an
     * empty index. For each current id, the whole CIF stream is read into the shared buffer and
     * stored as one document. The struct_id here is the id exactly as the iterator returns it,
     * with no upper-casing.
     */
    public static void makeIndex(String indexName)
    {
        // Initial capacity of 4,000,000 bytes; the buffer grows when a file is larger. reset() at
        // the start of each structure reuses the storage.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4000000);
        InputStream is = null;

        StatelessSession sess = null;
        FSDirectory fsDir = null;
        IndexWriter writer = null;
        int cnt = 0;
        PdbLogger.debug("**** Beginning Creating all_mmcif Index ****");
        try
        {
            sess = HibernateUtils.getStatelessSession();
            indexName = getCurrentDirName(indexName);
            PdbLogger.debug("Index Name = " + indexName);

            try
            {
                // nukeOldIndex already catches its own errors, so this handler only sees
                // unexpected runtime failures.
                nukeOldIndex(indexName);
            }
            catch (Exception e)
            {
                System.err.println("Could not find old index files");
            }

            fsDir = FSDirectory.getDirectory(indexName, true);
            writer = new IndexWriter(fsDir, new StandardAnalyzer(), true);
            // Lifts the per-field term limit so the text of long CIF files is not cut off.
            writer.setMaxFieldLength(Integer.MAX_VALUE);

            Iterator i = PdbIdType.getCurrentIdsIterator();
            System.err.println("About to loop through all structures");


            while (i.hasNext())
            {
                baos.reset();
                String sid = (String) i.next();
                cnt++;
                // Progress line on stdout at every 500th structure (500, 1000, and so on), showing
                // the count and the id.
                if ((cnt % 500) == 0)
                {
                    System.out.println(cnt + ") " + sid);
                }
                DbStreamGetter sg = new DbStreamGetter(sid, "cif", false, true);
                is = sg.getStream(sess);
                int len = 0;
                // A fresh one-megabyte read buffer for each structure. read returns -1 at end of
                // stream, which ends the copy.
                byte[] buf = new byte[1000000];
                while ((len = is.read(buf)) >= 0)
                {
                    baos.write(buf, 0, len);
                }

                Document d = new Document();
                d.add(new Field("struct_id", sid, Field.Store.YES, Field.Index.UN_TOKENIZED));
                // The bytes are decoded with the platform default charset. all_mmcif is tokenized
                // and not stored, so it can be searched but not read back.
                d.add(new Field("all_mmcif", baos.toString(), Field.Store.NO, Field.Index.TOKENIZED));
                writer.addDocument(d);
                is.close();
                buf = null;
            }
            // Merges the segments into one before closing.
            writer.optimize();
            writer.close();
            fsDir.close();
            sess.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println("Damn...\n" + e.getLocalizedMessage());
            // One failing structure aborts the whole build; the index is left incomplete.
            HibernateUtils.HandleHibernateException(sess,e);
            if (is != null)
            {
               try
               {
                   is.close();
               }
               catch (IOException e1)
               {
                    e1.printStackTrace();
               }
            }
            try
            {
                if (writer != null)
                    writer.close();
                if (fsDir != null)
                    fsDir.close();
            }
            catch (Exception e1)
            {
                PdbLogger.ignoringError(e1);
            }
        }

    }

    /**
     * Rebuilds the sequence index with one document per entity_poly row, so a structure with
     * several polymer entities gets several documents sharing a struct_id. Each document carries
     * two untokenized sequence values, the one-letter code and its canonical form, so a query must
     * match a whole sequence string exactly. The index is built in a RAMDirectory, and the disk
     * directory is only emptied and refilled after the query and indexing have finished.
     */
    public static void makeSequenceIndex(String indexName)
    {
        PdbLogger.debug("**** Beginning Creating Sequence Index ****");
        RAMDirectory rd = new RAMDirectory();
        Document doc = null;
        FSDirectory fsd = null;
        Session sess = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        int cnt = 0;
        String sid = null;
        String seq = null;
        String seqCan = null;
        IndexWriter writer = null;
        // Resolved outside the try block, so a failure here reaches the caller instead of the
        // handler below.
        indexName = getCurrentDirName(indexName);
        PdbLogger.debug("Sequence Index Name = "+indexName);

        try
        {
            sess = HibernateUtils.getSession();
            writer = new IndexWriter(rd, new StandardAnalyzer(), true);
            writer.setMaxFieldLength(Integer.MAX_VALUE);

            preparedStatement = sess.connection().prepareStatement("select datablockname,pdbx_seq_one_letter_code,pdbx_seq_one_letter_code_can from entity_poly inner join datablock on datablock.obj_id = entity_poly.parent_obj_id");

            resultSet = preparedStatement.executeQuery();
            while (resultSet.next())
            {
                sid = resultSet.getString(1);
                seq = resultSet.getString(2);
                seqCan = resultSet.getString(3);

                cnt++;
                if ((cnt % 500) == 0)
                {
                    System.out.println(cnt + ") " + sid);
                }

                doc = new Document();
                doc.add(new Field("struct_id", sid, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("sequence", seq, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("sequence", seqCan, Field.Store.YES, Field.Index.UN_TOKENIZED));
                writer.addDocument(doc);
            }
            resultSet.close();
            resultSet = null;
            preparedStatement.close();
            preparedStatement = null;

            writer.optimize();
            // The writer must be closed before copying, so that all segment files are complete in
            // the RAMDirectory.
            writer.close();

            // copy the in-memory index to disk
            nukeOldIndex2(indexName);
            // nukeOldIndex2 has already created the directory if it was absent; this call repeats
            // that guarantee before FSDirectory opens it.
            checkMyDir(indexName);
            fsd = FSDirectory.getDirectory(indexName);

            // Each file is copied and then deleted from memory, which releases its space as the
            // copy proceeds.
            String[] filesToCopy = rd.list();
            for (int j=0;j<filesToCopy.length;j++)
            {
                fileCopier(filesToCopy[j],rd,fsd);
                rd.deleteFile(filesToCopy[j]);
            }
            rd.close();
            rd = null;
            fsd.close();
            fsd = null;
            sess.clear();
            sess.close();
            sess = null;
        }
        catch (Exception e)
        {
            // Closes whatever was opened. fsd is still null if the failure came before the disk
            // copy; that close then throws, and the empty catch swallows it.
            try
            {
                if (resultSet != null)
                    resultSet.close();
            }
            catch (Exception e1)
            {
                PdbLogger.ignoringError(e1);
            }

            try
            {
                if (preparedStatement != null)
                    preparedStatement.close();
            }

            catch (Exception e2)
            {
                PdbLogger.ignoringError(e2);
            }

            try
            {
                fsd.close();
            }
            catch (Exception e1)
            {
            }
            fsd = null;
            HibernateUtils.HandleHibernateException(sess,e);
        }
    }

    /**
     * Rebuilds the author index with one document per citation_author row. name is tokenized, so
     * single words of a name match, and it is stored, so hits can show the full name. The build
     * and copy steps follow makeSequenceIndex: memory first, then the disk directory is emptied
     * and refilled file by file.
     */
    public static void makeAuthorIndex(String indexName)
    {
        PdbLogger.debug("**** Beginning Creating Author Index ****");
        RAMDirectory rd = new RAMDirectory();
        Document doc = null;
        FSDirectory fsd = null;
        Session sess = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        int cnt = 0;
        String sid = null;
        String name = null;
        IndexWriter writer = null;
        indexName = getCurrentDirName(indexName);
        PdbLogger.debug("Author Index Name = "+indexName);

        try
        {
            sess = HibernateUtils.getSession();
            writer = new IndexWriter(rd, new StandardAnalyzer(), true);
            writer.setMaxFieldLength(Integer.MAX_VALUE);

            preparedStatement = sess.connection().prepareStatement("select datablockname,name from citation_author inner join datablock on datablock.obj_id = citation_author.parent_obj_id");

            resultSet = preparedStatement.executeQuery();
            while (resultSet.next())
            {
                sid = resultSet.getString(1);
                name = resultSet.getString(2);
                cnt++;
                if ((cnt % 500) == 0)
                {
                    System.out.println(cnt + ") " + sid);
                }

                doc = new Document();
                doc.add(new Field("struct_id", sid, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("name", name, Field.Store.YES, Field.Index.TOKENIZED));
                writer.addDocument(doc);
            }

            resultSet.close();
            resultSet = null;
            preparedStatement.close();
            preparedStatement = null;

            writer.optimize();
            writer.close();

            // copy the in-memory index to disk
            nukeOldIndex2(indexName);
            checkMyDir(indexName);
            fsd = FSDirectory.getDirectory(indexName);

            String[] filesToCopy = rd.list();
            for (int j=0;j<filesToCopy.length;j++)
            {
                fileCopier(filesToCopy[j],rd,fsd);
                rd.deleteFile(filesToCopy[j]);
            }
            rd.close();
            rd = null;
            fsd.close();
            fsd = null;
            sess.clear();
            sess.close();
            sess = null;
        }
        catch (Exception e)
        {
            try
            {
                if (resultSet != null)
                    resultSet.close();
            }
            catch (Exception e1)
            {
                PdbLogger.ignoringError(e1);
            }
            try
            {
                if (preparedStatement != null)
                    preparedStatement.close();
            }
            catch (Exception e2)
            {
                PdbLogger.ignoringError(e2);
            }

            try
            {
                fsd.close();
            }
            catch (Exception e1)
            {
            }
            fsd = null;
            HibernateUtils.HandleHibernateException(sess,e);
        }
    }

    /**
     * Uses the parent of the current CIF index directory as the base, so every index directory
     * under that parent goes into indices.zip at RER_PATH.
     */
    public static void zipIndexes()
    {
        File f = new File(getCurrentDirName("mmCifIndex"));
        File indexDir = f.getParentFile();

            Zippo myZippo = new Zippo();
            myZippo.setBasedir(indexDir);
            myZippo.setDestFile(new File(RequiredExternalResource.RER_PATH + "indices.zip"));
            myZippo.execute();
    }

    /**
     * Opens each of the three indexes with create set to false, so each must already exist, and
     * merges its segments. An IOException from any of them skips the rest.
     */
    private static void optimizeIndexes()
    {
        System.err.println("Optimizing All Indexes");
        try
        {
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("mmCifIndex"));
            IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.optimize();
            writer.close();

            dir = FSDirectory.getDirectory(getCurrentDirName("sequence"));
            writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.optimize();
            writer.close();

            dir = FSDirectory.getDirectory(getCurrentDirName("author"));
            writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.optimize();
            writer.close();
            dir.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        System.err.println("Done Optimizing All Indexes");
    }

    /**
     * Appends sequence documents for the map's keys, upper-cased, without deleting any existing
     * ones. Callers therefore pass ids that are not yet indexed, as indexMissingStructures does.
     * If the index cannot be opened because its files are missing, the whole sequence index is
     * rebuilt instead.
     */
    private static void addStructuresToSequenceIndex(SortedMap sm)
    {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Session sess = null;


        try
        {
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("sequence"));
            IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.setMaxFieldLength(Integer.MAX_VALUE);
            sess = HibernateUtils.getSession();
            Document doc = new Document();
            Iterator i = sm.keySet().iterator();
            String sList = "";
            List idList = new ArrayList();
            while (i.hasNext())
            {
                String structId = (String) i.next();
                structId = structId.toUpperCase();
                idList.add(structId);
                // Builds one placeholder per key so the ids are bound as parameters. Three keys
                // give "?,?,?".
                if (sList.length() == 0)
                {
                    sList += "?";
                }
                else
                {
                            sList += ",?";
                }
            }
            preparedStatement = sess.connection().prepareStatement("select datablockname,pdbx_seq_one_letter_code,pdbx_seq_one_letter_code_can from entity_poly inner join datablock on datablock.obj_id = entity_poly.parent_obj_id and datablock.datablockname in (" + sList + ")");
            for (int p = 0; p < idList.size(); p++)
            {
                // Parameters are numbered from 1, in the same sorted key order in which the
                // placeholders were built.
                preparedStatement.setString(p + 1, (String) idList.get(p));
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next())
            {
                String structId = resultSet.getString(1);
                // Upper-cased so the struct_id term matches the upper-case terms used by the
                // delete paths.
                structId = structId.toUpperCase();
                String seq = resultSet.getString(2);
                String seqCan = resultSet.getString(3);

                doc = new Document();
                doc.add(new Field("struct_id", structId, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("sequence", seq, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("sequence", seqCan, Field.Store.YES, Field.Index.UN_TOKENIZED));
                writer.addDocument(doc);
            }
            sess.clear();
            sess.close();
            writer.optimize();
            writer.close();
            dir.close();
        }
        catch(FileNotFoundException fe)
        {
            makeSequenceIndex("sequence");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as addStructuresToSequenceIndex, applied to citation_author rows: one document per
     * author row. A missing index triggers a full author rebuild.
     */
    private static void addStructuresToAuthorIndex(SortedMap sm)
    {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Session sess = null;


        try
        {
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("author"));
            IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.setMaxFieldLength(Integer.MAX_VALUE);
            sess = HibernateUtils.getSession();
            Document doc = new Document();
            Iterator i = sm.keySet().iterator();
            String sList = "";
            List idList = new ArrayList();
            while (i.hasNext())
            {
                String structId = (String) i.next();
                structId = structId.toUpperCase();
                idList.add(structId);
                if (sList.length() == 0)
                {
                    sList = sList + "?";
                }
                else
                {
                    sList = sList + ",?";
                }
            }
            preparedStatement = sess.connection().prepareStatement("select datablockname,name from citation_author inner join datablock on datablock.obj_id = citation_author.parent_obj_id and datablock.datablockname in (" + sList + ")");
            for (int p = 0; p < idList.size(); p++)
            {
                preparedStatement.setString(p + 1, (String) idList.get(p));
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next())
            {
                String structId = resultSet.getString(1);
                structId = structId.toUpperCase();
                String name = resultSet.getString(2);

                doc = new Document();
                doc.add(new Field("struct_id", structId, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("name", name, Field.Store.YES, Field.Index.TOKENIZED));
                writer.addDocument(doc);
            }
            sess.clear();
            sess.close();
            writer.optimize();
            writer.close();
            dir.close();
        }
        catch(FileNotFoundException fe)
        {
            makeAuthorIndex("author");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends one CIF document per key, upper-cased, reusing the 4,000,000-byte buffer for each
     * structure. Documents have the same shape as in makeIndex. It only adds, and a missing index
     * triggers a full makeIndex rebuild.
     */
    private static void addStructuresToCifIndex(SortedMap sm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4000000);
        InputStream is = null;
        StatelessSession sess = null;


        try
        {
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("mmCifIndex"));
            IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.setMaxFieldLength(Integer.MAX_VALUE);

            sess = HibernateUtils.getStatelessSession();
            Iterator i = sm.keySet().iterator();
            while (i.hasNext())
            {
                String structId = (String) i.next();
                structId = structId.toUpperCase();
                PdbLogger.debug(structId + " being added to the CIF index");
                baos.reset();
                DbStreamGetter sg = new DbStreamGetter(structId, "cif", false, true);
                is = sg.getStream(sess);
                int len = 0;
                byte[] buf = new byte[1000000];
                while ((len = is.read(buf)) >= 0)
                {
                    baos.write(buf, 0, len);
                }
                Document doc = new Document();
                doc.add(new Field("struct_id", structId, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("all_mmcif", baos.toString(), Field.Store.NO, Field.Index.TOKENIZED));
                writer.addDocument(doc);
                buf = null;
            }
            is.close();
            sess.close();

            System.out.println("Optimize the entire CIF Index");

            writer.optimize();
            writer.close();
            dir.close();
        }
        catch(FileNotFoundException fe)
        {
            makeIndex("mmCifIndex");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by struct_id term, so every document for an id is removed, including the several
     * rows a structure can have in the sequence and author indexes. The deletions are committed
     * when the reader closes. Errors are printed and the caller continues.
     */
    private static void removeStructuresFromIndex(Directory dir, SortedSet sm)
    {
        try
        {
            System.err.println("Removing Structures From Index [Size = " + sm.size() + "]");
            IndexReader reader = IndexReader.open(dir);
            Iterator i = sm.iterator();
            Term t = null;
            while (i.hasNext())
            {
                String structId = (String) i.next();
                structId = structId.toUpperCase();
                // struct_id is indexed untokenized and stored upper case, so the term is too.
                t = new Term("struct_id", structId);
                reader.deleteDocuments(t);
            }
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes each id in the set from the CIF, sequence and author indexes, in that order. A
     * failure inside one index is printed there and does not stop the others.
     */
    public static void removeStructuresFromAllIndexes(SortedSet sm)
    {
        try
        {
            boolean success = (new File(getCurrentDirName("mmCifIndex"))).mkdir();
            success = (new File(getCurrentDirName("sequence"))).mkdir();
            success = (new File(getCurrentDirName("author"))).mkdir();
            System.out.println("Removing list of structures from all of the indicies [Size=" + sm.size() + "]");
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("mmCifIndex"));
            removeStructuresFromIndex(dir, sm);

            dir = FSDirectory.getDirectory(getCurrentDirName("sequence"));
            removeStructuresFromIndex(dir, sm);

            dir = FSDirectory.getDirectory(getCurrentDirName("author"));
            removeStructuresFromIndex(dir, sm);

            dir.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds to the CIF, author and sequence indexes, in that order. Each step catches its own
     * errors, so later steps still run after an earlier one fails.
     */
    public static void addStructuresToAllIndexes(SortedMap sm)
    {
        boolean success = (new File(getCurrentDirName("mmCifIndex"))).mkdir();
        success = (new File(getCurrentDirName("sequence"))).mkdir();
        success = (new File(getCurrentDirName("author"))).mkdir();
        System.out.println("Adding list of structures to the CIF Index [Size = " + sm.size() + "]");
        addStructuresToCifIndex(sm);
        System.out.println("Adding list of structures to the Author Index");
        addStructuresToAuthorIndex(sm);
        System.out.println("Adding list of structures to the Sequence Index");
        addStructuresToSequenceIndex(sm);
    }

    /**
     * Delete-then-add for one structure in the CIF index. The delete always runs; with deleteOnly
     * set, no document is added, but the index is still optimized. On failure, the stream, reader,
     * writer and directory are closed where they were opened.
     */
    private static void updateIndex(String structId, boolean deleteOnly)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4000000);
        InputStream is = null;
        StatelessSession sess = null;
        Directory dir = null;
        IndexReader reader = null;
        IndexWriter writer = null;
        PdbLogger.debug("Updating all_mmcif Index for structure " + structId);
        try
        {
            dir = FSDirectory.getDirectory(getCurrentDirName("mmCifIndex"));
            // struct_id is indexed untokenized and stored upper case, so the term is too.
            Term t = new Term("struct_id", structId.toUpperCase());
            reader = IndexReader.open(dir);
            reader.deleteDocuments(t);
            // The reader must be closed before the writer opens, because a reader that deletes
            // holds the index write lock until it closes.
            reader.close();

            writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.setMaxFieldLength(Integer.MAX_VALUE);

            if (!deleteOnly)
            {
                sess = HibernateUtils.getStatelessSession();
                baos.reset();
                DbStreamGetter sg = new DbStreamGetter(structId, "cif", false, true);
                is = sg.getStream(sess);
                int len = 0;
                byte[] buf = new byte[1000000];
                while ((len = is.read(buf)) >= 0)
                {
                    baos.write(buf, 0, len);
                }
                Document doc = new Document();
                // struct_id is stored exactly as passed, while the delete above matches the
                // upper-cased form. Callers therefore pass upper-case ids for a later update to
                // replace this document.
                doc.add(new Field("struct_id", structId, Field.Store.YES, Field.Index.UN_TOKENIZED));
                doc.add(new Field("all_mmcif", baos.toString(), Field.Store.NO, Field.Index.TOKENIZED));
                writer.addDocument(doc);
                is.close();
                buf = null;
                sess.close();
            }
            writer.optimize();
            writer.close();
            dir.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println("Damn...\n" + e.getLocalizedMessage());
            HibernateUtils.HandleHibernateException(sess,e);
            if (is != null)
            {
               try
               {
                   is.close();
               }
               catch (IOException e1)
               {
                    e1.printStackTrace();
               }
            }
            try
            {
                if (reader != null)
                    reader.close();
                if (writer != null)
                    writer.close();
                if (dir != null)
                    dir.close();
            }
            catch (Exception e1)
            {
                PdbLogger.ignoringError(e1);
            }
        }
    }

    /**
     * Delete-then-add for one structure's sequence documents, with one document per entity_poly
     * row. The SQL looks up datablockname exactly as passed, without upper-casing it. Errors are
     * printed and not rethrown.
     */
    private static void updateSequenceIndex(String structId, boolean deleteOnly)
    {
        PdbLogger.debug("Updating sequence index for struct id " + structId);
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Session sess = null;


        try
        {
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("sequence"));
            IndexReader reader = IndexReader.open(dir);
            Term t = new Term("struct_id", structId.toUpperCase());
            reader.deleteDocuments(t);
            reader.close();

            IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.setMaxFieldLength(Integer.MAX_VALUE);

            if (!deleteOnly)
            {
                sess = HibernateUtils.getSession();
                Document doc = new Document();

                preparedStatement = sess.connection().prepareStatement("select datablockname,pdbx_seq_one_letter_code,pdbx_seq_one_letter_code_can from entity_poly inner join datablock on datablock.obj_id = entity_poly.parent_obj_id and datablock.datablockname = ?");
                preparedStatement.setString(1, structId);
                resultSet = preparedStatement.executeQuery();
                while (resultSet.next())
                {
                    String seq = resultSet.getString(2);
                    String seqCan = resultSet.getString(3);

                    doc = new Document();
                    doc.add(new Field("struct_id",structId, Field.Store.YES, Field.Index.UN_TOKENIZED));
                    doc.add(new Field("sequence", seq, Field.Store.YES, Field.Index.UN_TOKENIZED));
                    doc.add(new Field("sequence", seqCan, Field.Store.YES, Field.Index.UN_TOKENIZED));
                    writer.addDocument(doc);
                }
                sess.clear();
                sess.close();
            }
            writer.optimize();
            writer.close();
            dir.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Delete-then-add for one structure's author documents, with one document per citation_author
     * row. It follows the same order and rules as updateSequenceIndex.
     */
    private static void updateAuthorIndex(String structId, boolean deleteOnly)
    {
        PdbLogger.debug("Updating author index for struct id " + structId);
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Session sess = null;


        try
        {
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("author"));
            IndexReader reader = IndexReader.open(dir);
            Term t = new Term("struct_id", structId.toUpperCase());
            reader.deleteDocuments(t);
            reader.close();

            IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), false);
            writer.setMaxFieldLength(Integer.MAX_VALUE);

            if (!deleteOnly)
            {
                sess = HibernateUtils.getSession();
                Document doc = new Document();

                preparedStatement = sess.connection().prepareStatement("select datablockname,name from citation_author inner join datablock on datablock.obj_id = citation_author.parent_obj_id and datablock.datablockname = ?");
                preparedStatement.setString(1, structId);
                resultSet = preparedStatement.executeQuery();
                while (resultSet.next())
                {
                    String name = resultSet.getString(2);
                    doc = new Document();
                    doc.add(new Field("struct_id",structId, Field.Store.YES, Field.Index.UN_TOKENIZED));
                    doc.add(new Field("name", name, Field.Store.YES, Field.Index.TOKENIZED));
                    writer.addDocument(doc);
                }
                sess.clear();
                sess.close();
            }
            writer.optimize();
            writer.close();
            dir.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Alternates between two temporary names by the last character: "tempIdxa" gives "tempIdxb",
     * and anything not ending in "a" gives "tempIdxa".
     */
    protected static String getNewCurDir(String s)
    {
        if (s.endsWith("a"))
            return "tempIdxb";
        else
            return "tempIdxa";
    }

        /**
         * Copies one named file between Lucene directories in 1024-byte chunks. For a 2500-byte
         * file the chunks are 1024, 1024 and 452. A zero-length file skips the loop and produces
         * an empty output. The output is created before the input is opened, so a missing input
         * still leaves an output file. Failures are printed and rethrown.
         */
        public static void fileCopier(String fn, Directory indir, Directory outdir) throws IOException
        {
                IndexInput in = null;
            IndexOutput outs = null;
            byte[] buf = new byte[1024];

            long bytesleft = 0;

            int thistimebytes = buf.length;
            try
            {
                outs = outdir.createOutput(fn);
                in = indir.openInput(fn);
                bytesleft = in.length();
                while (bytesleft > 0)
                {
                    // Shrinks the chunk only for the last, short piece. Every earlier pass reads
                    // the full buffer.
                    if (bytesleft < buf.length) thistimebytes = (int)bytesleft;
                    in.readBytes(buf,0,thistimebytes);
                    bytesleft = bytesleft - thistimebytes;
                    outs.writeBytes(buf,thistimebytes);
                }
            }
            catch (Exception anye)
            {
                System.out.println("fileCopier problem: " + anye.getMessage());
                anye.printStackTrace();
                throw anye;
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    outs.close();
                }
                catch (IOException e)
                {
                    // the output's last buffered bytes are written here
                    e.printStackTrace();
                    throw e;
                }
            }
        }

    /**
     * Collects, into one sorted map, each current id that lacks a struct_id document in any of the
     * three indexes. If any are found, all of them are sent to all three add paths. Those paths
     * only append, so an id missing from just one index is added to the other two as well.
     */
    public static void indexMissingStructures()
    {
        System.err.println("Populate Missing indicies");
        SortedMap sm = new TreeMap();
        try
        {
            boolean success = (new File(getCurrentDirName("mmCifIndex"))).mkdir();
            success = (new File(getCurrentDirName("sequence"))).mkdir();
            success = (new File(getCurrentDirName("author"))).mkdir();
            Directory dir = FSDirectory.getDirectory(getCurrentDirName("mmCifIndex"));
            sm = findMissingStructures(dir, sm);
            dir = FSDirectory.getDirectory(getCurrentDirName("sequence"));
            sm = findMissingStructures(dir, sm);
            dir = FSDirectory.getDirectory(getCurrentDirName("author"));
            sm = findMissingStructures(dir, sm);
            dir.close();

            Iterator i = sm.keySet().iterator();

            System.out.println("Structures being added to the Lucene Indexes:");
            while (i.hasNext())
            {
                // Printed comma-separated on one line, with a trailing comma and no newline.
                System.out.print((String)i.next() + ",");
            }

            if (sm.size() > 0)
            {
                addStructuresToAllIndexes(sm);
            }
            
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks each current id with an exact, case-sensitive term query on struct_id and records
     * those with no hit, using the id as both key and value. The map passed in is filled and
     * returned, so repeated calls build a union without duplicates. If the index files are missing
     * entirely, every current id is added.
     */
    private static SortedMap findMissingStructures(Directory dir, SortedMap sm)
    {
        try
        {
            IndexSearcher is = new IndexSearcher(dir);
            Iterator ii = PdbIdType.getCurrentIdsIterator();
            while (ii.hasNext())
            {
                String structId = (String)ii.next();
                Query q = new TermQuery(new Term("struct_id", structId));
                Hits hits = is.search(q);

                // A structure that is in the index but was not indexed properly is not detected here.
                if (hits.length() == 0)
                {
                    sm.put(structId, structId);
                }
            }
            is.close();
        }
        catch(java.io.FileNotFoundException fe)
        {
           System.err.println("Index File COMPLETELY missing. Send all Current IDs");
            Iterator ii = PdbIdType.getCurrentIdsIterator();
            while (ii.hasNext())
            {
                String structId = (String)ii.next();
                sm.put(structId, structId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } 

        return sm;
    }


    /**
     * Returns true when the path already existed. Otherwise it creates the path with its parents
     * and returns false, which the nuke methods treat as nothing to delete.
     */
    protected static boolean checkMyDir(String path)
    {
        File f = new File(path);
        if (!f.exists())
        {
                f.mkdirs();
                return false;
        }
        return true;
    }

    /**
     * Orders indexers by their category's table name. For example, "atom_site" against
     * "entity_poly" gives a negative result. Any object that is not a DbIndexer compares as equal
     * (0).
     */
    @Override
    public int compareTo(Object o)
    {
        int ans = 0;
        if (o instanceof DbIndexer)
        {
            DbIndexer temp = (DbIndexer) o;
            String s = temp.getMetadataCategory().getTableName();
            ans = metadataCategory.getTableName().compareTo(s);
        }
        return ans;
    }   

}
