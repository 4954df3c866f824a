package org.obnomex.util.web.parsers;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obnomex.util.logging.PdbLogger;

/**
 * Class that holds a pattern and parses documents for the pattern applied to the
 * href contents of anchor tags.
 */
public class AnchorLinkParser implements LinkParser {
    
    /**
     * Pattern used to filter the link. Filtering uses regular expressions. 
     */
    protected Pattern filterPattern = null;
    
    /**
     * We keep the pattern for comparison purposes. If it doesn't change
     * between setting the filterPattern and getting the links, there is no need to compile
     * it a second time.
     */
    protected String filterPatternString = null;
    
    /**
     * The beginning of the regular expression pattern that looks for a specific link pattern
     */
    protected String patternStart = "(?is:<a[^>]+?href=['|\"](";
    
    /**
     * The end of the regular expression pattern that looks for a specific link pattern
     */
    protected String patternEnd = ".*?)['|\"].*?</a>)";
    
    /**
     * With no pattern set, the first parse compiles patternStart plus patternEnd, so any href is
     * matched.
     */
    public AnchorLinkParser() {}
    
    /**
     * Returns the links in a file. Reads all of the links in the file and filters
     * to those that match the regular expressions passed.
     * @param fileName - name of file to parse
     * @param linkPattern - pattern to look for. This is a standard java regular expression
     * @return SortedSet - set of matched links. The set will be
     * empty if there are no matches
     * @see java.util.Set
     */
    public SortedSet getLinks(String fileName, String linkPattern) {
        // Here is where we compare to see if the pattern has changed.
        if (linkPattern != null && !linkPattern.equals(this.filterPatternString)) {
            this.filterPatternString = linkPattern;
            // The caller's regex goes inside capture group 1, so group 1 is the whole link value
            // that starts with the pattern; subclasses change only the two ends around it.
            this.filterPattern = Pattern.compile(this.patternStart + linkPattern + this.patternEnd,0);
        }
        return this.getLinks(fileName);
    }
    
    
    /**
     * Utility for getting the contents of a file into a StringBuffer
     * @param fileName - name of file to get
     * @throws IOException if there is a IOException
     * @return StringBuffer - containing the file contents
     */
    public static StringBuffer getFileContents(String fileName) throws IOException {
        
        StringBuffer ans = new StringBuffer();
        
        char[] buf = new char[2048];
        int br = 1;
        FileReader fr = null;
        try {
            fr = new FileReader(fileName);
            // br starts at 1 so the loop runs at least once; read returns -1 at end of file.
            while (br > 0) {
                br = fr.read(buf);
                if (br > 0) {
                    ans.append(buf, 0, br);
                }
            }
            fr.close();
            fr = null;

        } catch (IOException e) {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
            e.printStackTrace();
            // The reader is closed before rethrowing, so a failed read does not leave the file
            // open.
            throw e;
        }
        
        return ans;
    }
    
    /**
     * Returns any matches found in the StringBuffer. Iterates over all matches
     * for our Pattern in the StringBuffer. It returns MatchResult objects that
     * have enbedded position and match information. Duplicate Pattern matches
     * will both be returned in the SortedSet. Overlapping matches results are
     * not defined.
     * @param sb - StringBuffer to test
     * @return SortedSet of MatchResult objects. The SortedSet values will be
     * org.obnomex.util.web.parsers.MatchResult objects. The SortedSet will be
     * empty if there were no matches.
     */
    public SortedSet getMatches(StringBuffer sb) {
        if (this.filterPattern == null) {
            this.filterPattern = Pattern.compile(this.patternStart + this.patternEnd,0);
        }

        TreeSet ans = new TreeSet();
        Matcher m = this.filterPattern.matcher(sb);
        // Each match is keyed by start offset, so two matches at the same offset keep only the
        // first.
        while (m.find()) {
            MatchResult mr = new MatchResult(m.group(1), m.start(1), m.end(1));
            ans.add(mr);
        }
        
        return ans;
    }
    
    /**
     * Returns the links matching our Pattern in a StringBuffer.
     * @param sb - StringBuffer to check
     * @return SortedSet - we avoid duplicates. Any duplicate matches in the
     * input stream will be filtered out. The SortedSet will contain String objects
     * and will be empty if there are no matches.
     * @see java.util.Set
     */
    public SortedSet getLinks(StringBuffer sb) {
        if (this.filterPattern == null) {
            this.filterPattern = Pattern.compile(this.patternStart + this.patternEnd,0);
        }

        // Strings are deduplicated and sorted, so offsets are lost; use getMatches when positions
        // matter.
        TreeSet ans = new TreeSet();
        Matcher m = this.filterPattern.matcher(sb);
        while (m.find()) {
            String aMatch = m.group(1);
            ans.add(aMatch);
        }
        
        return ans;
    }
    
    /**
     * Returns the links in a file that match the pattern. This can be overridden
     * to provide other functionality than above. Duplicate matches will be filtered
     * out and returned in the SortedSet.
     * @param fileName - name of file to parse
     * @return SortedSet - set of matched links. The set will be
     * empty if there are no matches.
     * @see java.util.Set
     */
    public SortedSet getLinks(String fileName) {
        if (this.filterPattern == null) {
            this.filterPattern = Pattern.compile(this.patternStart + this.patternEnd,0);
        }

        TreeSet ans = new TreeSet();
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            fis = new FileInputStream(fileName);
            fc = fis.getChannel();
            // The whole file is mapped at once; the cast to int limits files to under 2 GB.
            ByteBuffer bbuf = fc.map(FileChannel.MapMode.READ_ONLY, 0, (int)fc.size());
            // ISO-8859-1 maps every byte to a character, so decoding never fails, whatever the
            // real encoding.
            CharBuffer cbuf = Charset.forName("8859_1").newDecoder().decode(bbuf);
            Matcher m = this.filterPattern.matcher(cbuf);
            while (m.find()) {
                String aMatch = m.group(1);
                ans.add(aMatch);
            }

            fc.close();
            fc = null;
            fis.close();
            fis = null;
           
        } catch (Exception e) {
            PdbLogger.ignoringError(e);
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();                    
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return ans;
    }
    
    
    public static void main(String[] args) {
        AnchorLinkParser me = new AnchorLinkParser();
        Collection answer = me.getLinks("c:\\temp\\litreleases.html", "/litigation/litreleases");
        System.err.println(answer);
    }

}
