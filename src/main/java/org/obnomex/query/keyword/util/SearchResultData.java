package org.obnomex.query.keyword.util;

/**
 * Holds one search hit: score, search field, URL, title and summary.
 */
public class SearchResultData implements Comparable {
	/** Title. */
	private String title;

	/** Score. */
	public Float score;

	/** Searchfield. */
	private String searchField;

	/** URL. */
	private String url;

	/** Summary. */
	private String summary;

	/**
	 * Constructor in which no data is passed.
	 */
	public SearchResultData() {
	}

	/**
	 * Constructor in which all data is passed.
	 */
	public SearchResultData(float score, String searchField, String title,
			String url, String summary) {
		this.score = new Float(score);
		this.searchField = searchField;
		this.title = title;
		this.url = url;
		this.summary = summary;
	}

	/**
	 * This object can be sorted by its score, highest first.
	 */
	public int compareTo(Object o) {
		// Orders by descending score; other types compare as equal. A null score throws
		// NullPointerException.
		if (o instanceof SearchResultData) {
			SearchResultData other = (SearchResultData) o;

			return (-1 * score.compareTo(other.score));
		}

		return 0;
	}

	/**
	 * Returns Score of this object.
	 */
	public Float getScore() {
		return score;
	}

	/**
	 * Returns searchField of this object.
	 */
	public String getSearchField() {
		return searchField;
	}

	/**
	 * Returns summary of this object.
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * Returns a brief summary around the keyword, with the keyword in bold.
	 * @param  keyWord
	 * @return
	 */
    public String getBriefSummary(String keyWord) {
    
        int i, start, end, count=0;
        String str = "";        
        String appendit = "... ";
        
        if (summary == null) return "";
        // When the keyword is absent i is -1, so the excerpt starts at the beginning of the
        // summary.
        i = summary.indexOf(keyWord);         
                
        // A window of up to 60 characters on each side of the hit, e.g. a hit at 100 takes
        // characters 40 to 160.
        start = i-60;
        end = i+60;
        
        if (end > summary.length()) {
            end = summary.length();
            appendit="";
        }
        
        if (start < 0) {
            str = summary.substring(0, end) + appendit;
        } else {            
            String temp = summary.substring(start,end);   
            // Cuts back to the first space, if any, so the excerpt does not start mid-word; the
            // space itself is kept.
            str = "... " + temp.substring(Math.max(0, temp.indexOf(" "))) + appendit;
        } 
        
        // The second hit is searched only after the first window, so the two excerpts do not
        // overlap.
        i = summary.indexOf(keyWord, end);
        if (i > 0) {                          
                                
            start = i-60;
            end = i+60;
            
            if (end > summary.length()) {
                end = summary.length();
                appendit="";
            }
            
            if (start < 0) {
                str += summary.substring(0,end) + appendit;
            } else {
               String temp = summary.substring(start,end);
               str += "... " + temp.substring(Math.max(0, temp.indexOf(" "))) + appendit;
            }           
        }
                              
        start = 0;        
        StringBuffer bolded=new StringBuffer();      
        
        // Wraps every occurrence in bold tags; start moves past each hit so none is bolded twice.
        while (keyWord.length() > 0 && (i=str.indexOf(keyWord, start)) != -1) {
            bolded.append(str.substring(start,i)).append("<B>")
                .append(str.substring(i, i+keyWord.length())).append("</B>");
            
            start = i+keyWord.length();
        }
            
        bolded.append(str.substring(start)); 
        
        return bolded.toString();        
    }
    
	/**
	 * Returns title of this object.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns Relative URL of this object.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Set score of this object.
	 */
	public void setScore(float f) {
		score = new Float(f);
	}

	/**
	 * Set searchField of this object.
	 */
	public void setSearchField(String string) {
		searchField = string;
	}

	/**
	 * Set summary of this object.
	 */
	public void setSummary(String string) {
		summary = string;
	}

	/**
	 * Set title of this object.
	 */
	public void setTitle(String string) {
		title = string;
	}

	/**
	 * Set Relative URL of this object.
	 */
	public void setUrl(String string) {
		url = string;
	}

}
