/*
 * Parses one small mmCIF text with both the stream-based Parser and the file-based FastParser, and
 * checks that quoted values, loops, primes inside names and multi-line text fields come out the
 * same. Parser returns String[] rows, and FastParser returns char[] rows that are read with
 * FastCategory.getItem by column index. Both return a map of data blocks keyed by the block name
 * in lower case.
 */
package org.obnomex.util.cif;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Both mmCIF parsers on a small file whose quoted values end their lines.
 */
public class CifParserTest extends TestCase {

    /**
     * Each quoted value here is the last token on its line, which is the case these tests cover.
     * The loop has two author rows, and only the first is checked.
     */
    private static final String CIF = "data_1ABC\n#\n_entry.id 1ABC\n#\n"
            + "_struct.entry_id 1ABC\n_struct.title 'Two words'\n#\n"
            + "loop_\n_citation_author.citation_id\n_citation_author.name\n"
            + "primary 'Doe, J.'\nprimary 'Roe, R.'\n#\n";

    public void testParser() throws Exception {
        Map m = new Parser().parse(new ByteArrayInputStream(CIF.getBytes()));
        // data_1ABC is stored under the lower-case key 1abc.
        DataBlock db = (DataBlock) m.get("1abc");
        // The struct category gives one row with its items in file order, entry_id and then title,
        // and the quotes around the title are removed.
        String[] title = (String[]) db.getCategory("struct").itemIterator().next();
        assertEquals(Arrays.asList(new String[] {"1ABC", "Two words"}), Arrays.asList(title));
        String[] author = (String[]) db.getCategory("citation_author").itemIterator().next();
        assertEquals(Arrays.asList(new String[] {"primary", "Doe, J."}), Arrays.asList(author));
    }

    public void testFastParser() throws Exception {
        // FastParser takes a File rather than a stream, so the text is written to a temporary file
        // first.
        File f = File.createTempFile("cifparser", ".cif");
        FileWriter w = new FileWriter(f);
        w.write(CIF);
        w.close();
        Map m = new FastParser().parse(f);
        // The file is deleted as soon as parse returns, and the test reads only from the returned
        // blocks after that.
        f.delete();
        FastDataBlock db = (FastDataBlock) m.get("1abc");
        char[] title = (char[]) db.getCategory("struct").itemIterator().next();
        assertEquals("1ABC", new String(FastCategory.getItem(title, 0)));
        assertEquals("Two words", new String(FastCategory.getItem(title, 1)));
        char[] author = (char[]) db.getCategory("citation_author").itemIterator().next();
        assertEquals("Doe, J.", new String(FastCategory.getItem(author, 1)));
    }

    /** Primes inside names, a double-quoted name and a text field of two lines, in both parsers. */
    public void testPrimesQuotesAndTextFields() throws Exception {
        // The first name is double-quoted and holds primes. The second is unquoted and also holds
        // primes, so a prime inside a word must not start a quoted value. The title is a semicolon
        // text field spread over two lines.
        String cif = "data_2ABC\nloop_\n_chem_comp.id\n_chem_comp.name\n_chem_comp.type\n"
                + "DA \"2'-DEOXYADENOSINE-5'-MONOPHOSPHATE\" 'DNA linking'\n"
                + "5CM 5-METHYL-2'-DEOXY-CYTIDINE-5'-MONOPHOSPHATE 'DNA linking'\n#\n"
                + "_struct.title\n;Two\nlines\n;\n#\n";
        DataBlock db = (DataBlock) new Parser().parse(new ByteArrayInputStream(cif.getBytes())).get("2abc");
        java.util.Iterator rows = db.getCategory("chem_comp").itemIterator();
        assertEquals(Arrays.asList(new String[] {"DA", "2'-DEOXYADENOSINE-5'-MONOPHOSPHATE", "DNA linking"}), Arrays.asList((String[]) rows.next()));
        assertEquals(Arrays.asList(new String[] {"5CM", "5-METHYL-2'-DEOXY-CYTIDINE-5'-MONOPHOSPHATE", "DNA linking"}), Arrays.asList((String[]) rows.next()));
        // The text field comes back without its semicolon delimiters and without the newline
        // before the closing one. Since title is a single item, not a loop, it is at index 0.
        assertEquals("Two\nlines", ((String[]) db.getCategory("struct").itemIterator().next())[0]);

        File f = File.createTempFile("cifparser", ".cif");
        FileWriter w = new FileWriter(f);
        w.write(cif);
        w.close();
        FastDataBlock fdb = (FastDataBlock) new FastParser().parse(f).get("2abc");
        f.delete();
        rows = fdb.getCategory("chem_comp").itemIterator();
        assertEquals("2'-DEOXYADENOSINE-5'-MONOPHOSPHATE", new String(FastCategory.getItem((char[]) rows.next(), 1)));
        // For the unquoted second row, column 1 must keep its primes and column 2 must still be
        // the quoted value that follows it.
        char[] row = (char[]) rows.next();
        assertEquals("5-METHYL-2'-DEOXY-CYTIDINE-5'-MONOPHOSPHATE", new String(FastCategory.getItem(row, 1)));
        assertEquals("DNA linking", new String(FastCategory.getItem(row, 2)));
        assertEquals("Two\nlines", new String(FastCategory.getItem((char[]) fdb.getCategory("struct").itemIterator().next(), 0)));
    }
}
