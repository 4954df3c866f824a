/*
 * Tracks paging through a result list of known size: the current start index, page number and page
 * size, plus derived positions for the last row shown and the starts of the next and last pages.
 * Each navigation method moves startAt and pageNumber and then calls calcPositions, which
 * recomputes endAt, rewindStartAt, forwardStartAt and fastForwardStartAt, so the getters always
 * reflect the latest move. processPagingParameters maps a request parameter key onto one of those
 * moves.
 */
package org.obnomex.util.web;

import java.io.Serializable;
import java.util.Map;

/**
 * Helper class for dealing with paging (that is CD Player-like paging).  Having it all in one 
 * place makes it easier to test.  It also takes out a lot of responsiblity from the web apps.
 *
 */
public class CDPlayer implements Serializable {

    public static final int DEFAULT_RESULTS_PER_PAGE = 10;
	
	private static final long serialVersionUID = 1L;

	/**
	 * pageNumber is derived from startAt by integer division, so resultsPerPage must be nonzero;
	 * startAt 25 with 10 per page gives page 3.
	 */
	public CDPlayer( int startAt, int resultsPerPage, int resultSize ) {
		this.startAt = startAt;
		this.resultsPerPage = resultsPerPage;
		this.pageNumber = startAt / resultsPerPage + 1;
		this.resultSize = resultSize;
		calcPositions();
	}
	
	/**
	 * Field initializers run before this body, so startAt is 0, pageNumber 1 and resultsPerPage 10
	 * when calcPositions runs.
	 */
	public CDPlayer( int resultSize ) {
		this.resultSize = resultSize;
		calcPositions();
	}    
	
	/**
	 * Only the first key found, in the order tested here, takes effect, and the gotopage and
	 * resultsperpage values are cast to String.
	 */
	public void processPagingParameters(Map parmMap) {
		if( parmMap.keySet().contains("pageup") ) {
			pageUp();
		} else if( parmMap.keySet().contains("pagedown") ) {
			pageDown();
		} else if( parmMap.keySet().contains("rewind") ) {
			rewind();
		} else if( parmMap.keySet().contains("gotoend") ) {    			
			goToEnd();
		} else if( parmMap.keySet().contains("gotopage") ) {
			goToPage( (String) parmMap.get("gotopage") );
		} else if( parmMap.keySet().contains("resultsperpage") ) {
			setResultsPerPage( (String) parmMap.get("resultsperpage") );
		}
	}
	
	public void pageDown() {
    	int newStart = startAt + resultsPerPage;
    	// Refuses to move past the last row: with 25 results and 10 per page, startAt 20 would
    	// give 30, so nothing changes.
    	if( newStart >= resultSize ) {
    		return;
    	}
		startAt = newStart;
		pageNumber++;    		
    	calcPositions();
    }
    
	public void pageUp() {
    	int newStart = startAt - resultsPerPage;
    	// Stops at the first page: from startAt 5 with 10 per page the new start would be -5, so
    	// nothing changes.
    	if( newStart < 0 ) {
    		return;
    	} 
    	startAt = newStart;
    	pageNumber--;    		
    	calcPositions();
    }
    
	public void rewind() {
    	startAt = 0;
    	pageNumber = 1;    		
    	calcPositions();
    }
    
	public void goToEnd() {
    	// fastForwardStartAt is current here because every state change ends in calcPositions.
    	startAt = fastForwardStartAt;
    	pageNumber = startAt / resultsPerPage + 1;    		
    	calcPositions();
    }
    
	public void goToPage(String pageString) {
		int page = 1;
		try {
			page = Integer.parseInt(pageString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (page < 1) {
			page = 1;
		}
		// A page past the end is clamped to the last page: with 25 results and 10 per page, page 7
		// asks for 60 and gets 20, page 3; unparseable text or values below 1 give page 1.
		startAt = Math.min(fastForwardStartAt, ((page - 1) * resultsPerPage));
		pageNumber = (startAt / resultsPerPage) + 1;
		calcPositions();
	}
    
	public void setResultsPerPage(String newResultsPerPage) {
		int rpp = resultsPerPage;
		try {
			rpp = Integer.parseInt(newResultsPerPage);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// An unparseable value leaves the size unchanged, and any real change resets to the first
		// page, since the old start may not line up with the new size.
		if (resultsPerPage != rpp) {
			resultsPerPage = rpp;
			startAt = 0;
			pageNumber = 1;
			calcPositions();
		}
	}
    
    public String toString() {
    	StringBuilder ans = new StringBuilder();
    	ans.append("CDPlayer - Start: ").append(Integer.toString(startAt)).append(",  PageSize: ").append(Integer.toString(resultsPerPage));
    	ans.append(",  Number of Results: ").append(Integer.toString(resultSize));
    	return ans.toString();
    }

    private final void calcPositions() {
    	// With 25 results and 10 per page, fastForwardStartAt is (24/10)*10 = 20; at startAt 0,
    	// endAt is 9 and forwardStartAt 10; at startAt 20, endAt is 24 and forwardStartAt stays
    	// 20.
    	endAt = Math.min( startAt + resultsPerPage - 1, resultSize - 1);
    	rewindStartAt = 0;
    	fastForwardStartAt = ((resultSize - 1) / resultsPerPage ) * resultsPerPage;
    	forwardStartAt = Math.min( startAt + resultsPerPage, fastForwardStartAt );    	
    }
    
	private int pageNumber    		= 1;    	
	private int startAt         	= 0;
	private int endAt;
	private int resultsPerPage      = DEFAULT_RESULTS_PER_PAGE;
	private int rewindStartAt;
	private int forwardStartAt;
	private int fastForwardStartAt;
	private int resultSize;
	
	public int getStartAt() 			{ return startAt; }
	public int getEndAt() 				{ return endAt; }
	public int getPageNumber() 			{ return pageNumber; }
	public int getResultSize() 			{ return resultSize; }
	public int getResultsPerPage()  	{ return resultsPerPage; }
	public int getRewindStartAt() 		{ return rewindStartAt; }
	public int getForwardStartAt() 		{ return forwardStartAt; }
    
}
