/*
 * Servlet that serves one stored JPEG per request, chosen by the last path segment of the request
 * URI. It reads image bytes of size '80' through a stateless Hibernate session and writes the
 * first match as image/jpeg. It redirects to an error image when the path has no slash, no row
 * matches, or any exception is thrown.
 */
package org.obnomex.util.middle;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;

public class GetPfaJpeg extends HttpServlet{
	
		
	public void doGet(HttpServletRequest request, HttpServletResponse response)
    	throws ServletException, IOException{

		System.err.println("were in GetPfaJpeg");
		
		String aUri = request.getRequestURI();
		
		int strt = aUri.lastIndexOf('/');
		
		if (strt < 0) {
			System.err.println("Malformed Imagepath. Loading ErrorImage");
			response.sendRedirect("errorImage.gif");
			return;
		}
		
		// Drops everything up to the last slash and the final four characters, so "/app/1abc.jpg"
		// gives "1abc"; any four-character suffix is removed, not only ".jpg".
		String imageId  = 
			aUri.substring( strt + 1, aUri.length() - 4 );
		
		System.err.println("imageId: " + imageId);

		StatelessSession sess = null;
		byte[] imageBytes = null;
		
		try{				
			
			sess = org.obnomex.ormapping.util.HibernateUtils.getStatelessSession();
			
			
			// now get the jpeg
			
			String scopImagesQuery = "select sdi.image " +
			"from org.obnomex.derived.ScopDomainImages as sdi "
			+ "where sdi.imageSize = '80' and sdi.proteinDomain = :proteinDomain";
				
			List images = sess.createQuery(scopImagesQuery ).setParameter("proteinDomain", imageId).list();
			
			ListIterator imageIt = images.listIterator();
			
			// Only the first row is served; any further matches are ignored.
			if(imageIt.hasNext()){
				
				imageBytes = (byte[])imageIt.next();
				
				response.setContentType("image/jpeg");
				// The length is taken from the byte array, so the header matches the body written
				// next.
				response.setContentLength(imageBytes.length);
				response.getOutputStream().write(imageBytes);

			}else{
				
				System.err.println("No Next Image - Emptyset from query?");
				
				response.sendRedirect("errorImage.gif");
				
			}
			
			sess.close();
				
	    } catch (Exception anye) {
	    	
			// The session passed here is still null if opening it failed.
			HibernateUtils.HandleHibernateException(sess, anye);
			
			System.err.println( "GetJpeg problem: " + anye.getMessage() );
			
			response.sendRedirect("errorImage.gif");

		}

		
	}
	
    public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException{
    	
    	doGet(request, response);
    }
    
    public void destroy(){
    	
    	System.err.println("GetJpeg instance destroyed!!!!!!!!!!!!");
  
    	
    }
    

}
