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
        SortedSet paths = new TreeSet();
        paths.add("deposition");
        paths.add("download/ftp");
        paths.add("download/theoretical_models");
        paths.add("education_discussion/discussion_forum");
        paths.add("education_discussion/educational_resources");
        paths.add("education_discussion/molecule_of_the_month");
        paths.add("file_formats/mmcif");
        paths.add("file_formats/pdb");
        paths.add("general_information/about_pdb");
        paths.add("general_information/cdrom_distribution");
        paths.add("general_information/data_uniformity");
        paths.add("general_information/getting_started");
        paths.add("general_information/mirror_sites");
        paths.add("general_information/news_publications");
        paths.add("general_information/pdb_statistics");
        paths.add("general_information/recent_features");
        paths.add("general_information/site_navigation");
        paths.add("general_information/web_links");
        paths.add("software/deposition_tools");
        paths.add("software/ftp_tools");
        paths.add("software/mmcif_tools");
        paths.add("software/software_links");
        paths.add("structural_genomics");
        // Wrapped so callers and subclasses cannot change the shared set after class loading.
        toolbarPaths = Collections.unmodifiableSortedSet(paths);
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
