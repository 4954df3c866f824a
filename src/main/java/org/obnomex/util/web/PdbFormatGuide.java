/*
 * Builds, once at class load, a fixed table from PDB record names to server-relative paths of
 * Format Guide pages, and answers lookups on it. The static block fills a TreeMap and then
 * publishes only an unmodifiable view of it. As a result, getUrl is the only read path and nothing
 * can change the table afterwards. Lookups are exact string matches on the key.
 */
package org.obnomex.util.web;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * For a given record type, obtain the URL to the section
 * talking about that record in the Format Guide.
 *
 */
public class PdbFormatGuide {
    /**
     * Sorted by the keys' natural String order, so the order of the put calls below does not
     * matter. Because the map uses raw types, values come back as Object and getUrl has to cast
     * them.
     */
    private static final SortedMap Urls;
    static {
        // Filled only inside this block; once wrapped below, this local is the only reference that
        // could still modify the table.
        SortedMap map = new TreeMap();
        map.put("HEADER", "/pdb/file_formats/pdb/pdbguide2.2/part_14.html");
        map.put("OBSLTE", "/pdb/file_formats/pdb/pdbguide2.2/part_16.html");
        map.put("TITLE", "/pdb/file_formats/pdb/pdbguide2.2/part_17.html");
        map.put("CAVEAT", "/pdb/file_formats/pdb/pdbguide2.2/part_18.html");
        map.put("COMPND", "/pdb/file_formats/pdb/pdbguide2.2/part_19.html");
        map.put("SOURCE", "/pdb/file_formats/pdb/pdbguide2.2/part_20.html");
        map.put("KEYWDS", "/pdb/file_formats/pdb/pdbguide2.2/part_21.html");
        map.put("EXPDTA", "/pdb/file_formats/pdb/pdbguide2.2/part_22.html");
        map.put("AUTHOR", "/pdb/file_formats/pdb/pdbguide2.2/part_23.html");
        map.put("REVDAT", "/pdb/file_formats/pdb/pdbguide2.2/part_24.html");
        map.put("SPRSDE", "/pdb/file_formats/pdb/pdbguide2.2/part_25.html");
        map.put("JRNL", "/pdb/file_formats/pdb/pdbguide2.2/part_26.html");
        // The numbered REMARK keys are the record name plus the padded remark number exactly as
        // written, with three spaces between. A caller passing "REMARK 1" with one space gets
        // null, not this entry.
        map.put("REMARK   1", "/pdb/file_formats/pdb/pdbguide2.2/part_28.html");
        map.put("REMARK   2", "/pdb/file_formats/pdb/pdbguide2.2/part_29.html");
        map.put("REMARK   3", "/pdb/file_formats/pdb/pdbguide2.2/part_30.html");
        map.put("REMARK   4", "/pdb/file_formats/pdb/pdbguide2.2/part_31.html");
        // Bare "REMARK" points to the same page as "REMARK   4", so two keys share one value. The
        // map allows repeated values; only the keys must be unique.
        map.put("REMARK", "/pdb/file_formats/pdb/pdbguide2.2/part_31.html");
        map.put("DBREF", "/pdb/file_formats/pdb/pdbguide2.2/part_32.html");
        map.put("SEQADV", "/pdb/file_formats/pdb/pdbguide2.2/part_34.html");
        map.put("SEQRES", "/pdb/file_formats/pdb/pdbguide2.2/part_35.html");
        map.put("MODRES", "/pdb/file_formats/pdb/pdbguide2.2/part_36.html");
        map.put("HET", "/pdb/file_formats/pdb/pdbguide2.2/part_37.html");
        map.put("HETNAM", "/pdb/file_formats/pdb/pdbguide2.2/part_39.html");
        map.put("HETSYN", "/pdb/file_formats/pdb/pdbguide2.2/part_40.html");
        map.put("FORMUL", "/pdb/file_formats/pdb/pdbguide2.2/part_41.html");
        map.put("HELIX", "/pdb/file_formats/pdb/pdbguide2.2/part_42.html");
        map.put("SHEET", "/pdb/file_formats/pdb/pdbguide2.2/part_44.html");
        map.put("TURN", "/pdb/file_formats/pdb/pdbguide2.2/part_45.html");
        map.put("SSBOND", "/pdb/file_formats/pdb/pdbguide2.2/part_46.html");
        map.put("LINK", "/pdb/file_formats/pdb/pdbguide2.2/part_48.html");
        map.put("HYDBND", "/pdb/file_formats/pdb/pdbguide2.2/part_49.html");
        map.put("SLTBRG", "/pdb/file_formats/pdb/pdbguide2.2/part_50.html");
        map.put("CISPEP", "/pdb/file_formats/pdb/pdbguide2.2/part_51.html");
        map.put("SITE", "/pdb/file_formats/pdb/pdbguide2.2/part_52.html");
        map.put("CRYST1", "/pdb/file_formats/pdb/pdbguide2.2/part_54.html");
        map.put("ORIGX", "/pdb/file_formats/pdb/pdbguide2.2/part_56.html");
        map.put("SCALE", "/pdb/file_formats/pdb/pdbguide2.2/part_57.html");
        map.put("MTRIX", "/pdb/file_formats/pdb/pdbguide2.2/part_58.html");
        map.put("TVECT", "/pdb/file_formats/pdb/pdbguide2.2/part_59.html");
        map.put("MODEL", "/pdb/file_formats/pdb/pdbguide2.2/part_60.html");
        map.put("ATOM", "/pdb/file_formats/pdb/pdbguide2.2/part_62.html");
        map.put("SIGATM", "/pdb/file_formats/pdb/pdbguide2.2/part_63.html");
        map.put("ANISOU", "/pdb/file_formats/pdb/pdbguide2.2/part_64.html");
        map.put("SIGUIJ", "/pdb/file_formats/pdb/pdbguide2.2/part_65.html");
        map.put("TER", "/pdb/file_formats/pdb/pdbguide2.2/part_66.html");
        map.put("HETATM", "/pdb/file_formats/pdb/pdbguide2.2/part_67.html");
        map.put("ENDMDL", "/pdb/file_formats/pdb/pdbguide2.2/part_68.html");
        map.put("CONECT", "/pdb/file_formats/pdb/pdbguide2.2/part_69.html");
        // MASTER and END likewise share one page.
        map.put("MASTER", "/pdb/file_formats/pdb/pdbguide2.2/part_72.html");
        map.put("END", "/pdb/file_formats/pdb/pdbguide2.2/part_72.html");
        // Make Urls unmodifiable
        Urls = Collections.unmodifiableSortedMap(map);
    }


    /**
     * Get the URL to the section of the PDB Format Guide that talks about
     * a particular record type.
     * @param record the record name to look up.
     * @return the URL, relative to the www.obnomex.org server.
     */
    public static String getUrl(String record) {
        // The lookup is exact and case-sensitive: "ATOM" finds its page, but "atom", "ATOM " or
        // any unlisted name returns null. A null record throws NullPointerException, because the
        // TreeMap compares keys by their natural order.
        return (String)Urls.get(record);
    }
}
