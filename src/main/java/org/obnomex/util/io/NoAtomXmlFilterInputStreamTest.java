/*
 * Checks that NoAtomXmlFilterInputStream passes a sample PDBx XML document through with the whole
 * atom_siteCategory element removed. The XML declaration, the datablock header, the author
 * section, the nonpoly entity section and the closing datablock tag must come out unchanged. Each
 * test builds a fresh mock stream holding sampleStr, wraps it in the filter and reads to end of
 * stream. The three tests differ only in the read call they use: one byte at a time, a five-byte
 * array, or a 1024-byte array with explicit offset and length. Each test joins the pieces into one
 * string and compares it with expectedStr, so every read variant must drop exactly the same text.
 */
package org.obnomex.util.io;

import com.mockobjects.io.MockFileInputStream;

import java.io.InputStream;

import junit.framework.TestCase;

/**
   A JUnit TestCase to check NoAtomXmlFilterInputStream.
************************************************/
public class NoAtomXmlFilterInputStreamTest
	extends TestCase
{

	/**
	 * JUnit 3 uses the given name to pick the test method to run when a case is built by name.
	 */
	public NoAtomXmlFilterInputStreamTest( String name ){
		super( name  );
	}

	/** The full, un-altered XML. */
	private String sampleStr =
"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
"<PDBx:datablock  datablockName=\"1AYF\"\n" +
"xmlns:PDBx=\"http://deposit.obnomex.org/pdbML/pdbx.xsd\"\n" +
"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
"xsi:schemaLocation=\"http://deposit.obnomex.org/pdbML/pdbx.xsd pdbx.xsd\">\n" +
"<PDBx:audit_authorCategory>\n" +
"<PDBx:audit_author name=\"Doe, A.\"></PDBx:audit_author>\n" +
"<PDBx:audit_author name=\"Roe, B.B.\"></PDBx:audit_author>\n" +
"<PDBx:audit_author name=\"Poe, C.\"></PDBx:audit_author>\n" +
"</PDBx:audit_authorCategory>\n" +
"<PDBx:pdbx_entity_nonpolyCategory>\n" +
"<PDBx:pdbx_entity_nonpoly entity_id=\"2\">\n" +
"<PDBx:name>FE2/S2 (INORGANIC) CLUSTER</PDBx:name>\n" +
"<PDBx:comp_id>FES</PDBx:comp_id>\n" +
"</PDBx:pdbx_entity_nonpoly>\n" +
"<PDBx:pdbx_entity_nonpoly entity_id=\"3\">\n" +
"<PDBx:name>GLYCEROL</PDBx:name>\n" +
"<PDBx:comp_id>GOL</PDBx:comp_id>\n" +
"</PDBx:pdbx_entity_nonpoly>\n" +
"<PDBx:pdbx_entity_nonpoly entity_id=\"4\">\n" +
"<PDBx:name>water</PDBx:name>\n" +
"<PDBx:comp_id>HOH</PDBx:comp_id>\n" +
"</PDBx:pdbx_entity_nonpoly>\n" +
"</PDBx:pdbx_entity_nonpolyCategory>\n" +
"<PDBx:atom_siteCategory>\n" +
"<PDBx:atom_site id=\"1\">\n" +
"<PDBx:group_PDB>ATOM</PDBx:group_PDB>\n" +
"<PDBx:type_symbol>N</PDBx:type_symbol>\n" +
"<PDBx:label_atom_id>N</PDBx:label_atom_id>\n" +
"<PDBx:label_alt_id xsi:nil=\"true\" />\n" +
"<PDBx:label_comp_id>LYS</PDBx:label_comp_id>\n" +
"<PDBx:label_asym_id>A</PDBx:label_asym_id>\n" +
"<PDBx:label_entity_id>1</PDBx:label_entity_id>\n" +
"<PDBx:label_seq_id>3</PDBx:label_seq_id>\n" +
"<PDBx:Cartn_x>-25.483</PDBx:Cartn_x>\n" +
"<PDBx:Cartn_y>-10.213</PDBx:Cartn_y>\n" +
"<PDBx:Cartn_z>-21.438</PDBx:Cartn_z>\n" +
"<PDBx:occupancy>1.00</PDBx:occupancy>\n" +
"<PDBx:B_iso_or_equiv>46.80</PDBx:B_iso_or_equiv>\n" +
"<PDBx:auth_seq_id>6</PDBx:auth_seq_id>\n" +
"<PDBx:auth_comp_id>LYS</PDBx:auth_comp_id>\n" +
"<PDBx:auth_asym_id>A</PDBx:auth_asym_id>\n" +
"<PDBx:auth_atom_id>N</PDBx:auth_atom_id>\n" +
"<PDBx:pdbx_PDB_model_num>1</PDBx:pdbx_PDB_model_num>\n" +
"</PDBx:atom_site>\n" +
"<PDBx:atom_site id=\"2\">\n" +
"<PDBx:group_PDB>ATOM</PDBx:group_PDB>\n" +
"<PDBx:type_symbol>C</PDBx:type_symbol>\n" +
"<PDBx:label_atom_id>CA</PDBx:label_atom_id>\n" +
"<PDBx:label_alt_id xsi:nil=\"true\" />\n" +
"<PDBx:label_comp_id>LYS</PDBx:label_comp_id>\n" +
"<PDBx:label_asym_id>A</PDBx:label_asym_id>\n" +
"<PDBx:label_entity_id>1</PDBx:label_entity_id>\n" +
"<PDBx:label_seq_id>3</PDBx:label_seq_id>\n" +
"<PDBx:Cartn_x>-24.887</PDBx:Cartn_x>\n" +
"<PDBx:Cartn_y>-11.017</PDBx:Cartn_y>\n" +
"<PDBx:Cartn_z>-20.361</PDBx:Cartn_z>\n" +
"<PDBx:occupancy>1.00</PDBx:occupancy>\n" +
"<PDBx:B_iso_or_equiv>48.93</PDBx:B_iso_or_equiv>\n" +
"<PDBx:auth_seq_id>6</PDBx:auth_seq_id>\n" +
"<PDBx:auth_comp_id>LYS</PDBx:auth_comp_id>\n" +
"<PDBx:auth_asym_id>A</PDBx:auth_asym_id>\n" +
"<PDBx:auth_atom_id>CA</PDBx:auth_atom_id>\n" +
"<PDBx:pdbx_PDB_model_num>1</PDBx:pdbx_PDB_model_num>\n" +
"</PDBx:atom_site>\n" +
"</PDBx:atom_siteCategory>\n" +
"</PDBx:datablock>\n";

	/** The expected output after removing atoms. */
	private String expectedStr =
"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
"<PDBx:datablock  datablockName=\"1AYF\"\n" +
"xmlns:PDBx=\"http://deposit.obnomex.org/pdbML/pdbx.xsd\"\n" +
"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
"xsi:schemaLocation=\"http://deposit.obnomex.org/pdbML/pdbx.xsd pdbx.xsd\">\n" +
"<PDBx:audit_authorCategory>\n" +
"<PDBx:audit_author name=\"Doe, A.\"></PDBx:audit_author>\n" +
"<PDBx:audit_author name=\"Roe, B.B.\"></PDBx:audit_author>\n" +
"<PDBx:audit_author name=\"Poe, C.\"></PDBx:audit_author>\n" +
"</PDBx:audit_authorCategory>\n" +
"<PDBx:pdbx_entity_nonpolyCategory>\n" +
"<PDBx:pdbx_entity_nonpoly entity_id=\"2\">\n" +
"<PDBx:name>FE2/S2 (INORGANIC) CLUSTER</PDBx:name>\n" +
"<PDBx:comp_id>FES</PDBx:comp_id>\n" +
"</PDBx:pdbx_entity_nonpoly>\n" +
"<PDBx:pdbx_entity_nonpoly entity_id=\"3\">\n" +
"<PDBx:name>GLYCEROL</PDBx:name>\n" +
"<PDBx:comp_id>GOL</PDBx:comp_id>\n" +
"</PDBx:pdbx_entity_nonpoly>\n" +
"<PDBx:pdbx_entity_nonpoly entity_id=\"4\">\n" +
"<PDBx:name>water</PDBx:name>\n" +
"<PDBx:comp_id>HOH</PDBx:comp_id>\n" +
"</PDBx:pdbx_entity_nonpoly>\n" +
"</PDBx:pdbx_entity_nonpolyCategory>\n" +
"</PDBx:datablock>\n";

	/**
	   Test case.
		 Read one byte at a time.
	***************************************************/
	public void testRead1(){
		//------------------------------------
		//	Read a byte at a time, build a
		//string to compare with later.
		//------------------------------------
		String resultStr = "";
		// Any exception is printed and swallowed, so an I/O failure shows up as a mismatch in the
		// assertEquals below rather than as a test error.
		try{
			MockFileInputStream mockIns =
				MockFileInputStream.newMockFileInputStream();
			// Each test loads its own mock with the same content, so no state carries over between
			// tests.
			mockIns.setupContents(sampleStr);
			// Every read below goes through the filter, never straight to the mock.
			InputStream mockIn =
				new NoAtomXmlFilterInputStream(mockIns);
			int anInt = 0;
			// The loop ends only on -1, the end-of-stream value of InputStream.read(). Any other
			// value is a byte from 0 to 255.
			while( (anInt = mockIn.read()) != -1 ){
				// Casting the byte to char gives the same character for this ASCII-only sample.
				// For example, 60 becomes '<'.
				resultStr += ( (char)anInt );
			}
			// Closing happens only on the normal path; if a read throws, the stream is left open.
			mockIn.close();
		}
		catch( Exception e ){
			// Prints the exception so that a failed read can be told apart from a plain content
			// mismatch.
			e.printStackTrace();
		}


		//------------------------------------
		//	Do the comparison.
		//------------------------------------
		assertEquals( expectedStr, resultStr );

	}


	/**
	   Test case.
		 Read five bytes at a time.
	***************************************************/
	public void testRead2(){
		//------------------------------------
		//	Read five bytes at a time, build a
		//string to compare with later.
		//------------------------------------
		String resultStr = "";
		try{
			MockFileInputStream mockIns =
				MockFileInputStream.newMockFileInputStream();
			mockIns.setupContents(sampleStr);
			InputStream mockIn =
				new NoAtomXmlFilterInputStream(mockIns);
			// Five bytes per read forces many calls, so the removed block runs across a large
			// number of separate reads.
			byte[] buffer = new byte[5];
			int len = 0;
			// len is the count actually filled and may be under 5 on the last chunk before -1.
			while( (len = mockIn.read(buffer)) != -1 ){
				// Only the first len bytes are decoded. Bytes left over from an earlier, longer
				// read must not be appended. For example, if the last call fills 2 bytes,
				// positions 2 to 4 still hold old data and are skipped.
				resultStr += new String(buffer, 0, len);
			}
			mockIn.close();
		}
		catch( Exception e ){
			// As in the other tests, the failure only shows through the comparison that follows.
			e.printStackTrace();
		}


		//------------------------------------
		//	Do the comparison.
		//------------------------------------
		assertEquals( expectedStr, resultStr );

	}


	/**
	   Test case.
		 Read buffer->length of buffer bytes at a time.
	***************************************************/
	public void testRead3(){
		//------------------------------------
		//	Read a buffer at a time, build a
		//string to compare with later.
		//------------------------------------
		String resultStr = "";
		try{
			MockFileInputStream mockIns =
				MockFileInputStream.newMockFileInputStream();
			mockIns.setupContents(sampleStr);
			InputStream mockIn =
				new NoAtomXmlFilterInputStream(mockIns);

			// Each call returns at most 1024 bytes, so the loop still runs until the filter
			// reports end of stream.
			byte[] buffer = new byte[1024];
			int len = 0;
			// Uses the three-argument read with offset 0, filling from the start of the buffer
			// each time.
			while( (len = mockIn.read(buffer, 0, buffer.length)) != -1 ){
				// Decodes with the platform default charset, which leaves the ASCII sample
				// unchanged.
				resultStr += new String(buffer, 0, len);
			}
			// Releases the filter after the loop has drained it.
			mockIn.close();
		}
		catch( Exception e ){
			e.printStackTrace();
		}


		//------------------------------------
		//	Do the comparison.
		//------------------------------------
		assertEquals( expectedStr, resultStr );

	}
}
