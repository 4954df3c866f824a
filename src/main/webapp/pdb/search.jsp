<%-- Search page: the request's parameters become the user query, its queryType (or
     smartSearchSubtype) picks the query, which runs and becomes the session's current query, so
     that /pdb/structureSelection and later refinements see it. With conjunctionType (and, or,
     butnot) the new query refines the session's current result. Shows the destination that
     forwardPrep picks, the result ids, the spelling suggestions, or the search error (also when no
     query type is given). --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.apache.commons.lang.StringEscapeUtils,org.obnomex.util.error.SearchException,org.obnomex.util.middle.UserSessionHelper,org.obnomex.util.search.SearchHelper,org.obnomex.query.simple.*" %>
<%
    Map userQuery = new HashMap();
    SearchHelper.getRequestParms(request, userQuery);
    AbstractSimpleQuery aQuery = null;
    String forwardDest;
    try {
        if (userQuery.get("queryType") == null && userQuery.get("smartSearchSubtype") == null) {
            throw new SearchException("No query type given");
        }
        aQuery = AbstractSimpleQuery.getSimpleQueryFromParmMap(userQuery);
        UserSessionHelper ush = UserSessionHelper.getUserSessionHelper(session);
        String conjunctionType = (String) userQuery.get("conjunctionType");
        if (conjunctionType != null && ush.getQuery() instanceof AbstractStructureQuery) {
            AbstractStructureQuery previous = (AbstractStructureQuery) ush.getQuery();
            CompositeQuery cq = previous instanceof CompositeQuery ? (CompositeQuery) previous : CompositeQuery.getInstance(previous);
            aQuery = cq.refineQuery(conjunctionType, (AbstractStructureQuery) aQuery);
        }
        ush.addQuery(aQuery);
        forwardDest = SearchHelper.forwardPrep(request, session, aQuery);
    } catch (SearchException e) {
        forwardDest = "searchexception";
        request.setAttribute("searchexception", e.getMessage());
    }
%>
<html>
<head><title>Search</title></head>
<body>
<p>Destination: <span id="destination"><%= forwardDest %></span></p>
<% if (forwardDest.equals("searchexception")) { %>
<p id="searchexception"><%= StringEscapeUtils.escapeHtml((String) request.getAttribute("searchexception")) %></p>
<% } else { %>
<p id="description"><%= StringEscapeUtils.escapeHtml(aQuery.getDescription()) %></p>
<ul id="results">
<% for (Iterator it = aQuery.getResultIds().iterator(); it.hasNext();) { %>
  <li><%= it.next() %></li>
<% } %>
</ul>
<% } %>
<% if (forwardDest.equals("spellCheck")) { %>
<p>Did you mean:</p>
<ul id="spellChecks">
<% for (Iterator it = ((Collection) session.getAttribute("spellChecks")).iterator(); it.hasNext();) { %>
  <li><%= it.next() %></li>
<% } %>
</ul>
<% } %>
</body>
</html>
