/*
 * Computes yearly and running-total counts of structures, or of distinct fold, superfamily and
 * topology classifications, for named chart contents. It packages them with year labels and
 * tooltip text into a StatisticsDataset cached through DataProducerFactory.putStatisticsDataSet.
 * Years run newest first, from the year before LAST_YEAR down to FIRST_YEAR, and year y sits at
 * index LAST_YEAR - y - 1 in every array. Row 1 of a counts array holds per-year values and row 0
 * running totals built from the oldest year upward. Structure counts come from SQL that groups
 * revision dates by year; classification counts come from first-revision rows matched in memory
 * against a structure-to-classification map.
 */
package org.obnomex.util.statistics.chart;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.middle.PdbIdType;

public class ContentGrowthDataProducerFactory extends DataProducerFactory {
    private final static int FIRST_YEAR = 1972;
    /**
     * Computed once at class load as the next calendar year, so the year range only changes when
     * the class is loaded again; there are LAST_YEAR - FIRST_YEAR categories.
     */
    private final static int LAST_YEAR = GregorianCalendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * Static fields start in declaration order, so this must stay below LAST_YEAR: above it,
     * LAST_YEAR would still be 0 and getCategories would ask for an array of negative size while
     * the class loads.
     */
    public final static String[] CATEGORIES = getCategories();
    public final static String[] SERIES = { "Total", "Yearly" };

    /**
     * Runs getCounts, getValues and getToolTips in that order, since the last two read the counts.
     * The dataset shares the CATEGORIES and SERIES arrays themselves, and it is put in the cache
     * under the content name before it is returned.
     */
    public static StatisticsDataset produceStatisticsDataset(String content) {
    	int[][] counts = getCounts(content);
        double[][] values = getValues(counts);
        String[][] toolTips = getToolTips(content, counts);
        StatisticsDataset statDataSet = new StatisticsDataset();
        statDataSet.setCounts(counts);
        statDataSet.setValues(values);
        statDataSet.setCategories(CATEGORIES);
        statDataSet.setSeries(SERIES);
        statDataSet.setToolTips(toolTips);
        DataProducerFactory.putStatisticsDataSet(content, statDataSet);
        return statDataSet;
    }
    
    
    /**
     * The suffix is chosen by content prefix: "fold" and "organism" get their own words, and
     * everything else, including the "supfam" contents, gets " structures". Each tooltip is the
     * count followed by the suffix; for "total" with a running total of 120, row 0 shows "120
     * structures".
     */
    public static String[][] getToolTips(String content, int[][] counts){
    	
    	String appendix = null;
    	if (content.startsWith("fold")) {
    		appendix = " folds";
    	} else if (content.startsWith("organism")) {
    		appendix = " orgnisms";
    	} else {
    		appendix = " structures";
    	}
    	String[][] toolTips = new String[SERIES.length][CATEGORIES.length];
    	for(int i=0; i<SERIES.length; i++ ){
    		for(int j=0; j<CATEGORIES.length; j++){
    			toolTips[i][j] = counts[i][j] + appendix;
    		}
    	}
    	return toolTips;
    }

    /**
     * Index 0 holds the year before LAST_YEAR, which is the current year at class load, and the
     * last index holds FIRST_YEAR.
     */
    protected static String[] getCategories() {
        String[] cats = new String[LAST_YEAR - FIRST_YEAR];
        for (int i = 0; i < LAST_YEAR - FIRST_YEAR; i++) {
            cats[i] = String.valueOf(LAST_YEAR - i - 1);
        }
        return cats;
    }

    /**
     * Rows follow counts.length but the width is always the full year count, so every row of
     * counts must be at least that long.
     */
    protected static double[][] getValues(int[][] counts) {
        double[][] values = new double[counts.length][LAST_YEAR - FIRST_YEAR];
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < LAST_YEAR - FIRST_YEAR; j++) {
                values[i][j] = (double) counts[i][j];
            }
        }
        return values;
    }

    protected static String getTitle(String content) {

        String title = null;
        if (content.equals("total")) {
            title = "Yearly Growth of Total Structures";
        } else if (content.equals("explMethod-xray")) {
            title = "Yearly Growth of Structures Solved By X-ray";
        } else if (content.equals("explMethod-nmr")) {
            title = "Yearly Growth of Structures Solved By NMR";
        } else if (content.equals("explMethod-em")) {
            title = "Yearly Growth of Structures Solved By Electron Microscopy";
        } else if (content.equals("explMethod-model")) {
            title = "Theoretical Model";
        } else if (content.equals("explMethod-others")) {
            title = "Other Experimental Methods";
        } else if (content.equals("molType-protein")) {
            title = "Yearly Growth of Protein Structures";
        } else if (content.equals("molType-dna")) {
            title = "Yearly Growth of DNA Structures";
        } else if (content.equals("molType-rna")) {
            title = "Yearly Growth of RNA Structures";
        } else if (content.equals("molType-nucleic")) {
            title = "Yearly Growth of Nucleic Acid Structures";
        } else if (content.equals("molType-protein-nucleic-complex")) {
            title = "Yearly Growth of Protein Nucleic Acid Complexes";
        } else if (content.equals("molType-others")) {
            title = "Other Molecular Types";
        } else if (content.equals("fold-scop")) {
            title = "Yearly Growth of SCOP Folds";
        } else if (content.equals("fold-cath")) {
            title = "Yearly Growth of CATH Topology";
        } else if (content.equals("supfam-scop")) {
            // no title for superfamily charts
        } else if (content.equals("supfam-cath")) {
            // no title for superfamily charts
        } else if (content.equals("organism-nature")) {
            title = "Organism - Nature";
        } else if (content.equals("organism-engineered")) {
            title = "Organism - Engineered";
        }

        return title;
    }

    /**
     * Returns null for content names without a branch, such as the explMethod-model/-others,
     * molType-others and organism ones that getTitle knows, and when an exception is caught.
     */
    protected static int[][] getCounts(String content) {
        int[][] counts = (int[][]) null;
        try {
            if (content.equals("total")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .totalStructureQuery();
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("explMethod-xray")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .exptlStructureQuery("X-RAY");
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("explMethod-nmr")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .exptlStructureQuery("NMR");
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("explMethod-em")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .exptlStructureQuery("ELECTRON MICROSCOPY");
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("molType-protein")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .molTypeStructureQuery("protein");
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("molType-dna")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .molTypeStructureQuery("DNA");
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("molType-rna")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .molTypeStructureQuery("RNA");
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("molType-nucleic")) {
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(molTypeStructureQuery("nucleic"));
            } else if (content.equals("molType-protein-nucleic-complex")) {
                String aQuery = ContentGrowthDataProducerFactory
                        .molTypeStructureQuery("protein-nucleic-complex");
                counts = ContentGrowthDataProducerFactory
                        .getStructCounts(aQuery);
            } else if (content.equals("fold-scop")) {
                // Classification contents use the in-memory path, which counts each classification
                // once in the first year it appears, rather than the SQL grouping by year.
                counts = ContentGrowthDataProducerFactory.scopFoldCounts();
            } else if (content.equals("fold-cath")) {
                counts = ContentGrowthDataProducerFactory.cathTopologyCounts();
            } else if (content.equals("supfam-scop")) {
                counts = ContentGrowthDataProducerFactory.scopSupfamCounts();
            } else if (content.equals("supfam-cath")) {
                counts = ContentGrowthDataProducerFactory.cathSupfamCounts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counts;
    }

    /**
     * Expects the year in column 1 and the count in column 2. A database-unavailable or SQL error
     * is printed and null is returned.
     */
    protected static int[][] getStructCounts(String aQueryString) {
        int[][] counts = (int[][]) null;
        CachedRowSet results = null;
        try {
            results = QueryLookupValues.querySql(aQueryString);
            counts = getStructCounts(results);
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return counts;
    }

    /**
     * Rows missing a year or a count are skipped. The count is assigned rather than added, so this
     * relies on the query's GROUP BY giving one row per year.
     */
    protected static int[][] getStructCounts(CachedRowSet results) {
        int[][] counts = new int[2][LAST_YEAR - FIRST_YEAR];
        try {
            while (results.next()) {
                String year = results.getString(1);
                String count = results.getString(2);
                if (year == null || count == null) {
                    continue;
                }
                // Year y goes to index LAST_YEAR - y - 1; with LAST_YEAR 2011, 2010 maps to 0 and
                // 1972 to 38. Years outside that range are skipped.
                int index = LAST_YEAR - Integer.parseInt(year) - 1;
                // For a year two before the current one at class load, index is 2; years later
                // than that or before FIRST_YEAR fall outside and are skipped.
                if (index < 0 || index >= LAST_YEAR - FIRST_YEAR) {
                    continue;
                }
                // counts[1] is filled here, and counts[0] is then built from it by the loop below.
                counts[1][index] = Integer
                        .parseInt(count);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The loop starts at the last index, which is the oldest year, and walks toward index 0,
        // so each running total includes every older year. Yearly values [5, 3, 2] from newest to
        // oldest give totals [10, 5, 2]. If a SQLException stops the read, the rows read so far
        // are still totaled.
        int sum = 0;
        for (int i = 0; i < LAST_YEAR - FIRST_YEAR; i++) {
            sum += counts[1][LAST_YEAR - FIRST_YEAR - i - 1];
            counts[0][LAST_YEAR - FIRST_YEAR - i - 1] = sum;
        }
        return counts;
    }
    
    /**
     * Returns a SQL condition on the CONTAINS_ flags, matching the type name in any case.
     * "protein" means protein only; "nucleic" means no protein with DNA or RNA; the complex type
     * means protein with DNA or RNA. Any other name gives null.
     */
    private static String molTypeConjucts(String moltype){
        String conjucts = null;
        if (moltype.toLowerCase().equals("protein")) {
            conjucts = "((molecule_type.CONTAINS_DNA = 'N') and "
                    + "(molecule_type.CONTAINS_PROTEIN = 'Y') and "
                    + "(molecule_type.CONTAINS_RNA = 'N')) ";
        } else if (moltype.toLowerCase().equals("dna")) {
            conjucts = "((molecule_type.CONTAINS_DNA = 'Y') and "
                    + "(molecule_type.CONTAINS_PROTEIN = 'N') and "
                    + "(molecule_type.CONTAINS_RNA = 'N')) ";
        } else if (moltype.toLowerCase().equals("rna")) {
            conjucts = "((molecule_type.CONTAINS_DNA = 'N') and "
                    + "(molecule_type.CONTAINS_PROTEIN = 'N') and "
                    + "(molecule_type.CONTAINS_RNA = 'Y')) ";
        } else if (moltype.toLowerCase().equals("nucleic")) {
            conjucts = "((molecule_type.CONTAINS_PROTEIN = 'N') and "
                    + "((molecule_type.CONTAINS_DNA = 'Y') or "
                    + "(molecule_type.CONTAINS_RNA = 'Y'))) ";
        }else if (moltype.toLowerCase().equals(
                "protein-nucleic-complex")) {
            conjucts = "((molecule_type.CONTAINS_PROTEIN = 'Y') and "
                    + "((molecule_type.CONTAINS_DNA = 'Y') or "
                    + "(molecule_type.CONTAINS_RNA = 'Y'))) ";
        } 
        return conjucts;
    }
    /**
     * Counts distinct entries per revision year among revisions with mod_type below 1, leaving out
     * entries marked obsolete and entries listed in the model table, and keeping only the given
     * molecule type.
     */
    private static String molTypeStructureQuery(String moltype) {
        String aQueryString = " select year(database_pdb_rev.date), count(distinct datablockname) "
            + "from database_pdb_rev "
            + " inner join datablock on database_pdb_rev.parent_obj_id = datablock.obj_id "
            + " inner join molecule_type on datablock.datablockname = molecule_type.struct_id "
            + " where database_pdb_rev.mod_type < 1 "
            + " and database_pdb_rev.parent_obj_id not in (select obs.parent_obj_id from pdbx_database_PDB_obs_spr obs where id_ = 'OBSLTE') "
            + " and datablockname not in (select struct_id from model) "
            + " and " + molTypeConjucts(moltype)
            + " group by year(database_pdb_rev.date) "
            + " order by year(database_pdb_rev.date) desc";
        return aQueryString;
    }

    /**
     * The method text is placed inside a LIKE pattern with wildcards on both sides against the
     * upper-cased method, so "NMR" matches any method containing NMR; the values passed in are
     * fixed strings in getCounts.
     */
    private static String exptlStructureQuery(String method) {
        String aQueryString = " select year(database_pdb_rev.date), count(distinct datablock.datablockname) "
                + "from database_pdb_rev "
                + " inner join datablock on datablock.obj_id = database_pdb_rev.parent_obj_id "
                + " inner join exptl on datablock.obj_id = exptl.parent_obj_id "
                + " where database_pdb_rev.mod_type<1 "
                + " and exptl.parent_obj_id not in (select obs.parent_obj_id from pdbx_database_PDB_obs_spr obs where id_ = 'OBSLTE') "
                + " and datablock.datablockname not in (select struct_id from model) "
                + " and (upper(exptl.method) like '%"
                + method
                + "%') "
                + " group by year(database_pdb_rev.date) order by year(database_pdb_rev.date) desc";
        return aQueryString;
    }

    /**
     * Applies the same revision, obsolete and model exclusions as the other structure queries,
     * with no molecule type or method filter.
     */
    private static String totalStructureQuery() {
        String aQueryString = "select year(database_pdb_rev.date), count(parent_obj_id) "
                + " from database_pdb_rev inner join datablock on database_pdb_rev.parent_obj_id = datablock.obj_id "
                + " where database_pdb_rev.mod_type<1 and "
                + "     parent_obj_id not in (select obs.parent_obj_id from pdbx_database_PDB_obs_spr obs where id_ = 'OBSLTE') and "
                + "     datablockname not in (select struct_id from model) "
                + " group by year(database_pdb_rev.date) "
                + " order by year(database_pdb_rev.date) desc";
        return aQueryString;
    }

    /**
     * Joins the names with ", " and adds a trailing space: {"class_id", "arch_id", "topology_id"}
     * gives "class_id, arch_id, topology_id ". The array must have at least one element.
     */
    private static String getQueryColumns(String[] fields) {
        StringBuffer fieldBuff = new StringBuffer();
        fieldBuff.append(fields[0]);
        for (int i = 1; i < fields.length; i++) {
            fieldBuff.append(", " + fields[i]);
        }
        fieldBuff.append(" ");
        return fieldBuff.toString();
    }

    /**
     * Ordering by year ascending matters: getStructClassificationCounts credits each
     * classification to the first row it meets, so this order puts it in its earliest year.
     */
    private static String structDateQuery() {
        String aQueryString = "select year(date), replaces "
                + "from database_pdb_rev " + "where num = 1 "
                + "order by year(date) ";
        return aQueryString;
    }

    /**
     * Joins the columns from start to the last one with dots, so CATH values 1, 10 and 8 in
     * columns 2 to 4 give "1.10.8".
     */
    private static String getClassificationId(CachedRowSet results, int start)
            throws SQLException {
        StringBuffer buff = new StringBuffer();
        int numColumns = results.getMetaData().getColumnCount();
        buff.append(results.getString(start));
        for (int i = start + 1; i <= numColumns; i++) {
            buff.append("." + results.getString(i));
        }
        return buff.toString();
    }

    /**
     * Maps each struct_id to one classification id. When a structure has several distinct
     * classifications, each later row replaces the earlier value, so only one is kept per
     * structure. On a database error the trace is printed and the map built so far is returned.
     */
    private static Map getStructClassMap(String table, String[] fields) {
        Map structClassMap = new HashMap();
        String columns = getQueryColumns(fields);
        String aQueryString = "select distinct struct_id, " + columns + " "
                + "from " + table;
        CachedRowSet results = null;
        try {
            results = QueryLookupValues.querySql(aQueryString);
            while (results.next()) {
                String pdb_id = results.getString(1);
                String class_id = getClassificationId(results, 2);
                if (pdb_id == null || class_id == null) {
                    continue;
                }
                structClassMap.put(pdb_id, class_id);
            }
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return structClassMap;
    }

    /**
     * Looks up the classification of the single structure that supersedes pdbId, or returns null
     * when there is none.
     */
    private static String getClassificationIdForObsStruct(Map structClassMap,
            String pdbId) {
        String superId = PdbIdType.getSingleSupercedingId(pdbId);
        if (superId != null) {
            return (String) structClassMap.get(superId);
        } else {
            return null;
        }

    }

    /**
     * Reads each first-revision row's year and id, finds the id's classification, and counts the
     * classification in that year the first time it is seen. The existed set is updated even when
     * the year is out of range, so a classification first seen in such a year is never counted
     * later. Running totals are then built the same way as in getStructCounts.
     */
    protected static int[][] getStructClassificationCounts(String table,
            String[] fields) {
        int[][] counts = new int[2][LAST_YEAR - FIRST_YEAR];
        Set existed = new HashSet();
        CachedRowSet results = null;
        Map structClassMap = getStructClassMap(table, fields);
        String aQueryString = structDateQuery();
        try {
            results = QueryLookupValues.querySql(aQueryString);
            while (results.next()) {
                String year = results.getString(1);
                String pdb_id = results.getString(2);
                if (pdb_id == null || year == null) {
                    continue;
                }
                String class_id = (String) structClassMap.get(pdb_id);
                if (class_id != null && !existed.contains(class_id)) {
                    // Years outside FIRST_YEAR to LAST_YEAR - 1 are not counted.
                    int index = LAST_YEAR - Integer.parseInt(year) - 1;
                    if (index >= 0 && index < LAST_YEAR - FIRST_YEAR) {
                        counts[1][index]++;
                    }
                    existed.add(class_id);
                }
            }

        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int sum = 0;
        for (int i = 0; i < LAST_YEAR - FIRST_YEAR; i++) {
            sum += counts[1][LAST_YEAR - FIRST_YEAR - i - 1];
            counts[0][LAST_YEAR - FIRST_YEAR - i - 1] = sum;
        }
        return counts;
    }

    /**
     * Counts distinct SCOP fold ids.
     */
    public static int[][] scopFoldCounts() {
        String[] columns = { "fold_id" };
        return getStructClassificationCounts("scop_protein_domain", columns);
    }

    /**
     * Counts distinct SCOP superfamily ids.
     */
    public static int[][] scopSupfamCounts() {
        String[] columns = { "super_family_id" };
        return getStructClassificationCounts("scop_protein_domain", columns);
    }

    /**
     * The three CATH columns are joined into one class.architecture.topology id, so two topologies
     * with the same topology_id under different architectures count separately.
     */
    public static int[][] cathTopologyCounts() {
        String[] columns = { "class_id", "arch_id", "topology_id" };
        return getStructClassificationCounts("cath_protein_domain", columns);
    }

    /**
     * Counts distinct CATH ids taken from the single cath_id column.
     */
    public static int[][] cathSupfamCounts() {
        String[] columns = { "cath_id" };
        return getStructClassificationCounts("cath_protein_domain", columns);
    }

    //Testing
    public static void main(String argvs[]) {
        // Prints the running total and yearly count for each year index, newest first; it needs
        // database access through QueryLookupValues.
        int[][] counts = ContentGrowthDataProducerFactory.scopFoldCounts();
        for (int i = 0; i < LAST_YEAR - FIRST_YEAR; i++) {
            System.out.println("HAHA: " + counts[0][i] + "," + counts[1][i]);
        }
    }
}
