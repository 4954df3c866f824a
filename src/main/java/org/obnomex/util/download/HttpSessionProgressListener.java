/*
 * Passes archive progress to a web session, which stores it as a string under archiveProgress; a
 * null session turns notifications into no-ops.
 */
package org.obnomex.util.download;

import javax.servlet.http.HttpSession;

public class HttpSessionProgressListener implements ProgressListener
{
	protected HttpSession mySession = null;
	
	public HttpSessionProgressListener(HttpSession aSession)
	{
		mySession = aSession;
	}
	
    /** Stores the progress in the session. */
    public void notify(int progressPercent)
    {
      if (mySession != null)
    	mySession.setAttribute("archiveProgress",Integer.toString(progressPercent));  	
    }
	
}
