package org.obnomex.util.middle;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.mockobjects.servlet.MockHttpServletResponse;
import com.mockobjects.servlet.MockServletOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import junit.framework.TestCase;

public class GetFileTest extends TestCase {
    public GetFileTest(String name) {
        super(name);
    }
    
    /**
     * Test a GET request for an ID list.
     */
    public void testDoGet_IDS() {
        // set up a mock request and a response:
        MockHttpServletRequest mockReq = new MockHttpServletRequest();
        ModifiedMockHttpServletResponse theResponse = new ModifiedMockHttpServletResponse();
        mockReq.setupGetRequestURI("testURL" + "/" + "testAction" +"/IDS/x.y.z");
        
        try {
            // call the service method:
            GetFile theServlet = new GetFile();
            theServlet.doGet(mockReq, theResponse);
            
            // examine what was sent back:
            String responseContents = theResponse.getOutputStreamContents();
            StringTokenizer theToken = new StringTokenizer(responseContents);
            // the list coming back should have a 4-letter ID in it:
            assertTrue(theToken.countTokens()>0 && theToken.nextToken().length()==4);
        } catch (Exception e) {
            e.printStackTrace();
            fail(e.toString());
        }
    }
    
    public void testDoGet_fastaFile() {
        // set up a mock request, a response
        MockHttpServletRequest  mockReq = new MockHttpServletRequest(); 
        // we need a custom response class which overrides flushBuffer()
        ModifiedMockHttpServletResponse theResponse = new ModifiedMockHttpServletResponse();
        
        mockReq.setupAddParameter("structureIdList", "135L"); 
        mockReq.setupGetRequestURI("testURL" + "/" + "testAction" +"/fasta.135L");
        // this is just the start of the response:
        String expectedSeq = ">135L:_|PDBID|CHAIN|SEQUENCE\nKVYGRCELAAAMKRLGLDNYRGYSLGNW_DRKLIESNFNTHATN_CAAYTDYGILQINSRWWCNDGRTPGSKNLCNIPC\nSALLSSDITASVNCAKKIASGGNGMNAWVAW_NNQKTDVHAWIRGCRL";
        String fastaSeq = "";
        // the gzip bytes as sent: a String of them would replace the bytes that are no character
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        theResponse.setupOutputStream(new MockServletOutputStream() {
            public void write(int b) { sent.write(b); }
        });
        
        try {
            GetFile theServlet = new GetFile();
            theServlet.doGet(mockReq, theResponse);
            
            // now examine what was sent back:
            ByteArrayInputStream inStream = new ByteArrayInputStream(sent.toByteArray());
            byte[] buf = new byte[500];
            GZIPInputStream gzipStr = new GZIPInputStream(inStream);
            gzipStr.read(buf, 0, 500);
            fastaSeq = new String(buf);
            // keep only the first 157 characters
            fastaSeq = fastaSeq.substring(0,157);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        assertEquals(expectedSeq, fastaSeq );
    }
    
    /**
     * MockHttpServletResponse that ignores date headers
     * and buffer flushes.
     */
    class ModifiedMockHttpServletResponse extends MockHttpServletResponse {
        public void setDateHeader(String s, long l) {} // a no-op
        public void flushBuffer() { } // a no-op
    }

}
