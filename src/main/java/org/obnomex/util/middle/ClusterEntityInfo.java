/*
 * Holds an id, a date and a quality score and ranks such entries: higher quality first, then the
 * later date, then id in ascending order. Equality and hash rest on id alone.
 */
package org.obnomex.util.middle;

import java.util.Date;

public class ClusterEntityInfo implements Comparable {

  String id = null;
  Float quality = null;
  Date depDate = null;
  
  public ClusterEntityInfo(String id, Date depDate, Float quality) {
  	this.id = id;
  	this.quality = quality;
  	this.depDate = depDate;
  }
  
  public String getId() {
  	return id;
  }
  
  public Float getQuality() {
  	return quality;
  }
  
  public Date getDepDate() {
  	return depDate;
  }
  
  /**
   * Quality, date and id must all be non-null here, unlike in toString. Negating each comparison
   * puts larger values first: quality 3.4 against 2.0 compares as 1, which becomes -1, so the 3.4
   * entry sorts ahead.
   */
  public int compareTo(Object o) {
    if (!getQuality().equals(((ClusterEntityInfo)o).getQuality())) {
      return(-1 * getQuality().compareTo(((ClusterEntityInfo)o).getQuality()));
    }
    else {
      if (!getDepDate().equals(((ClusterEntityInfo)o).getDepDate())) {
        return(-1 * getDepDate().compareTo(((ClusterEntityInfo)o).getDepDate()));
      }
      else {
        return(getId().compareTo(((ClusterEntityInfo)o).getId()));
      }
    }
  }
  
  public String toString() {
  	String qualityString = (this.quality == null? "null" : this.quality.toString());
  	String depDateString = (this.depDate == null? "null" : this.depDate.toString());
  	return(this.id + ", " + depDateString + ", " + qualityString);
  }
  
	public int hashCode() {
	  // Uses only id, in step with equals, so equal entries share a hash.
	  return(this.id.hashCode());
  }
  
	public boolean equals(Object o) {
		if (!(o instanceof ClusterEntityInfo)) return(false);
		
		ClusterEntityInfo theInfo = (ClusterEntityInfo)o;
		
		return(this.getId().equals(theInfo.getId()));
  }
  
	public static void main(String[] args) {
	}

}
