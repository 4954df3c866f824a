/*
 * Declares the read view of a search result: source database, program, version and reference,
 * query identity and length, and its hits, one of which can be looked up by id.
 */
package org.elrotor.siteengine.sitesearch;

import java.util.List;

public interface SiteSearchResult {
    public String getDb();
    public List getHits();
    public SiteSearchHit getHit( String hitId );
    public String getProgram();
    public String getQueryDef();
    public String getQueryID();
    public Integer getQueryLen();
    public String getReference();
    public String getVersion();

}
