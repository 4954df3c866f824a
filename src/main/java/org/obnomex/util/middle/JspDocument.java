package org.obnomex.util.middle;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.lucene.demo.html.HTMLParser;
import org.apache.lucene.document.DateField;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.obnomex.util.logging.PdbLogger;

/** A utility for making Lucene Documents from a Jsp file. */
public class JspDocument {
    protected static final char dirSep = System.getProperty("file.separator").charAt(0);

  public static String uid(File f) {
    return f.getPath().replace(dirSep, '\u0000') +
      "\u0000" +
      DateField.timeToString(f.lastModified());
  }

  public static String uid2url(String uid) {
    String url = uid.replace('\u0000', '/');        // replace nulls with slashes
    return url.substring(0, url.lastIndexOf('/'));  // remove date from end
  }

  public static Document getDocument(File f)
       throws IOException, InterruptedException {
    Document doc = new Document();

    // add the path of the file as a field named "url"; stored but not indexed
    doc.add(new Field("url", f.getPath().replace(dirSep, '/'), 
        Field.Store.YES, Field.Index.NO));

    // add the last modified date of the file a field named "modified".  Use
    // a Keyword field, so that it's searchable, but so that no attempt is made
    // to tokenize the field into words.
    doc.add(new Field("modified", 
                      DateField.timeToString(f.lastModified()), Field.Store.YES, Field.Index.UN_TOKENIZED));

    // add the uid of the file
    doc.add(new Field("uid", uid(f), Field.Store.NO, Field.Index.UN_TOKENIZED));

        
        StringBuffer sb = new StringBuffer("");
        // will go in the 'field' 'contents' in the result...
        String data = "";
        
        String line = null;
        BufferedReader reader = null;
        
        try{
        
        	reader = new BufferedReader(new FileReader(f));
        	
			while( (line = reader.readLine()) != null ){
				sb.append( line );
			}
        	
        	reader.close();
        	reader = null;
        	
        }catch(Exception e){
        	e.printStackTrace();
        	
        	if(reader != null){
        		try{
        			reader.close();
        		}catch(Exception anye){
        			PdbLogger.ignoringError(anye);
        		}
        	}
        		
        }
        
        data = sb.toString();
        
        // nb - for now, will remove jsp element e.g. things like <%! whatever %>
        
        if(f.getPath().endsWith(".jsp")){
			data = data.replaceAll("(?s:<%.*?%>)", "");
		}
		
		// in-memory stream
		ByteArrayInputStream htmlIn =
			new ByteArrayInputStream(data.getBytes());
		
    // now putting the file into the field 'contents'
    HTMLParser parser = new HTMLParser(htmlIn);
    doc.add(new Field("contents", parser.getReader()));

    // will go in the 'field' 'summary' in the result...
    doc.add(new Field("summary", parser.getSummary(), Field.Store.YES, Field.Index.TOKENIZED));

    if( parser.getTitle().length() < 1 ){
    	
    	String lTag = "</h1>";
    	String uTag = "</H1>";
    	
    	int i = data.indexOf("<h1>");
    	if(i <= -1){
    		i = data.indexOf("<H1>");
    	} 
    	if(i <= -1) {
    		lTag = "</h2>";
	    	uTag = "</H2>";    		
	    	i = data.indexOf("<h2>");
	    	if(i <= -1) { i = data.indexOf("<H2>"); }
    	}
    	
    	if( i >= 0 ){
    		
    		String theTitle = "";
    		
    		int j = data.indexOf(lTag);
    		
    		if(j <= -1){ j = data.indexOf(uTag); }
    		if(j <= -1){ j = i + 4; }
    		
    		theTitle = data.substring(i+4, j);
    		
    		doc.add(new Field("title", theTitle, Field.Store.YES, Field.Index.NO));
    		
    	}else{
    		
    		doc.add(new Field("title", "", Field.Store.NO, Field.Index.TOKENIZED));
    	}
    	
    }else{
    	doc.add(new Field("title", parser.getTitle(), Field.Store.NO, Field.Index.TOKENIZED));
    }
    // return the document
    return doc;
  }

  private JspDocument() {}
}
