package org.obnomex.util.web;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Maps a page path to the nearest enclosing path that has a toolbar, using a fixed set.
 */
public class ToolbarHelper {
    
    /**
     * static final member toolbarPaths is the hard coded set of paths that
     * have toolbars
     */
    protected static final SortedSet toolbarPaths;
    static {
        SortedSet foo = new TreeSet();
        foo.add("deposition");
        foo.add("download/ftp");
        foo.add("download/theoretical_models");
        foo.add("education_discussion/discussion_forum");
        foo.add("education_discussion/educational_resources");
        foo.add("education_discussion/molecule_of_the_month");
        foo.add("file_formats/mmcif");
        foo.add("file_formats/pdb");
        foo.add("general_information/about_pdb");
        foo.add("general_information/cdrom_distribution");
        foo.add("general_information/data_uniformity");
        foo.add("general_information/getting_started");
        foo.add("general_information/mirror_sites");
        foo.add("general_information/news_publications");
        foo.add("general_information/pdb_statistics");
        foo.add("general_information/recent_features");
        foo.add("general_information/site_navigation");
        foo.add("general_information/web_links");
        foo.add("software/deposition_tools");
        foo.add("software/ftp_tools");
        foo.add("software/mmcif_tools");
        foo.add("software/software_links");
        foo.add("structural_genomics");
        // Wrapped so callers and subclasses cannot change the shared set after class loading.
        toolbarPaths = Collections.unmodifiableSortedSet(foo);
    }
    
    /**
     * Return the path of the toolbar for a given page. Returns null if one
     * cannot be found.
     * @param pagePath - The relative path of the page in question to the webroot.
     * @return String - the path of the toolbar, or null if one was not found.
     */
    public static String getToolbarPath(String pagePath) {
        // Stays null when neither the path nor any ancestor is in the set.
        String ans = null;
        
        // A null pagePath throws here, since TreeSet compares its elements.
        if (!toolbarPaths.contains(pagePath)) {
            String newPath = pagePath;
            // Trims one trailing segment per pass, so "software/deposition_tools/foo" tries
            // "software/deposition_tools" next and matches. The loop stops at pos 0, so a leading
            // "/" is never stripped down to an empty string.
            for (int pos = newPath.lastIndexOf('/'); pos > 0; pos = newPath.lastIndexOf('/')) {
                newPath = newPath.substring(0,pos);
                if (toolbarPaths.contains(newPath)) {
                    ans = newPath;
                    break;
                }
            }
        } else {
            ans = pagePath;
        }
        
        return ans;
    }
    
    public static void main(String[] args) {
        System.err.println(ToolbarHelper.getToolbarPath("foo"));
        System.err.println(ToolbarHelper.getToolbarPath("structural_genomics"));
        System.err.println(ToolbarHelper.getToolbarPath("software"));
        System.err.println(ToolbarHelper.getToolbarPath("software/deposition_tools"));
        System.err.println(ToolbarHelper.getToolbarPath("software/deposition_tools/foo"));
    }
}
