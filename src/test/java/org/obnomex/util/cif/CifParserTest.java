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

    private static final String CIF = "data_1ABC\n#\n_entry.id 1ABC\n#\n"
            + "_struct.entry_id 1ABC\n_struct.title 'Two words'\n#\n"
            + "loop_\n_citation_author.citation_id\n_citation_author.name\n"
            + "primary 'Doe, J.'\nprimary 'Roe, R.'\n#\n";

    public void testParser() throws Exception {
        Map m = new Parser().parse(new ByteArrayInputStream(CIF.getBytes()));
        DataBlock db = (DataBlock) m.get("1abc");
        String[] title = (String[]) db.getCategory("struct").itemIterator().next();
        assertEquals(Arrays.asList(new String[] {"1ABC", "Two words"}), Arrays.asList(title));
        String[] author = (String[]) db.getCategory("citation_author").itemIterator().next();
        assertEquals(Arrays.asList(new String[] {"primary", "Doe, J."}), Arrays.asList(author));
    }

    public void testFastParser() throws Exception {
        File f = File.createTempFile("cifparser", ".cif");
        FileWriter w = new FileWriter(f);
        w.write(CIF);
        w.close();
        Map m = new FastParser().parse(f);
        f.delete();
        FastDataBlock db = (FastDataBlock) m.get("1abc");
        char[] title = (char[]) db.getCategory("struct").itemIterator().next();
        assertEquals("1ABC", new String(FastCategory.getItem(title, 0)));
        assertEquals("Two words", new String(FastCategory.getItem(title, 1)));
        char[] author = (char[]) db.getCategory("citation_author").itemIterator().next();
        assertEquals("Doe, J.", new String(FastCategory.getItem(author, 1)));
    }
}
