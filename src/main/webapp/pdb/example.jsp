<%-- Example page: one loaded entry (parameter structureId, else the first one) drawn with the pdb
     tags, and three charts drawn through CewolfRenderer (content growth, status pie, entity-type
     distribution of the loaded entries). The session's current query holds all entries, so that
     /pdb/structureSelection selects and unselects them. The session holds what the structure report
     of the entry reads, and the page links to it. --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.sql.rowset.CachedRowSet,org.obnomex.util.db.QueryLookupValues,org.obnomex.util.middle.UserSessionHelper,org.obnomex.query.simple.*,org.obnomex.reports.CreateStructureReportPDF" %>
<%@ taglib uri="/WEB-INF/pdb.tld" prefix="p" %>
<%@ taglib uri="http://cewolf.sourceforge.net/taglib/cewolf.tld" prefix="cewolf" %>
<jsp:useBean id="growthProducer" class="org.obnomex.util.statistics.chart.ContentGrowthDataProducer" scope="page"/>
<jsp:useBean id="statusProducer" class="org.obnomex.util.statistics.chart.StatisticsPieChartDataProducer" scope="page"/>
<jsp:useBean id="functionProducer" class="org.obnomex.util.statistics.chart.FunctionDistDataProducer" scope="page"/>
<jsp:useBean id="postProcessor" class="org.obnomex.util.statistics.chart.StatisticsChartPostProcessor" scope="page"/>
<%
    String structureId = request.getParameter("structureId");
    if (structureId == null) {
        structureId = (String) QueryLookupValues.lookup("select datablockname from datablock").first();
    }
    CreateStructureReportPDF.putInSession(session, structureId);
    CachedRowSet s = QueryLookupValues.querySql("select title, space_group, least_sq_res_high,"
        + " date_format(date_original, '%Y-%m-%d') from mv_structure where struct_id = ?", structureId);
    String title = null, spaceGroup = null, resolution = null, deposited = null;
    if (s.next()) { title = s.getString(1); spaceGroup = s.getString(2); resolution = s.getString(3); deposited = s.getString(4); }
    CachedRowSet seqs = QueryLookupValues.querySql("select orig_chain_id, sequence from v_sequence where structure_id = ? order by chain_id", structureId);

    // entity types of each loaded entry, as fractions of its entities
    CachedRowSet types = QueryLookupValues.querySql("select d.datablockname, e.type, count(*) from entity e"
        + " inner join datablock d on d.obj_id = e.parent_obj_id group by d.datablockname, e.type order by d.datablockname, e.type");
    List<String> ids = new ArrayList<String>();
    List<String> typeNames = new ArrayList<String>();
    Map<String, Integer> count = new HashMap<String, Integer>();
    while (types.next()) {
        if (!ids.contains(types.getString(1))) ids.add(types.getString(1));
        if (!typeNames.contains(types.getString(2))) typeNames.add(types.getString(2));
        count.put(types.getString(1) + " " + types.getString(2), types.getInt(3));
    }
    double[][] fractions = new double[typeNames.size()][ids.size()];
    int[][] counts = new int[typeNames.size()][ids.size()];
    for (int j = 0; j < ids.size(); j++) {
        int total = 0;
        for (int i = 0; i < typeNames.size(); i++) {
            Integer n = count.get(ids.get(j) + " " + typeNames.get(i));
            counts[i][j] = n == null ? 0 : n.intValue();
            total += counts[i][j];
        }
        for (int i = 0; i < typeNames.size(); i++) fractions[i][j] = total == 0 ? 0 : counts[i][j] / (double) total;
    }
    UserSessionHelper ush = UserSessionHelper.getUserSessionHelper(session);
    if (ush.getQuery() == null) {
        AbstractSimpleQuery all = new AllStructuresQuery();
        all.execute();
        ush.addQuery(all);
    }
    String[] series = typeNames.toArray(new String[0]);
    String[] categories = ids.toArray(new String[0]);
%>
<html>
<head><title><%= structureId %></title></head>
<body>
<h1><%= structureId %>: <p:capitalizePlus><%= title %></p:capitalizePlus></h1>
<p><a href="structureReportPdf?strId=<%= structureId %>">Structure report (PDF)</a></p>
<table border="1">
  <tr><td>Deposited</td><td><p:sql2PdbDate><%= deposited %></p:sql2PdbDate></td></tr>
  <tr><td>Space group</td><td><p:spaceGroup><%= spaceGroup %></p:spaceGroup></td></tr>
  <tr><td>Resolution</td><td><p:nulldataFormat><p:numberFormat numberOfDecimals="2"><%= resolution %></p:numberFormat></p:nulldataFormat> &Aring;</td></tr>
</table>
<% while (seqs.next()) { %>
<h3>Chain <%= seqs.getString(1) %></h3>
<tt><p:sequenceOneLetterCodeFormat><%= seqs.getString(2) %></p:sequenceOneLetterCodeFormat></tt>
<% } %>

<h2>Content growth</h2>
<cewolf:chart id="growth" type="verticalbar" title="Yearly Growth of Total Structures" xaxislabel="Year" yaxislabel="Structures">
  <cewolf:data>
    <cewolf:producer id="growthProducer">
      <cewolf:param name="content" value='<%= "total" %>'/>
    </cewolf:producer>
  </cewolf:data>
  <cewolf:chartpostprocessor id="postProcessor">
    <cewolf:param name="subtitle" value="<%= structureId %>"/>
    <cewolf:param name="rotation_angle" value="<%= new Double(Math.PI / 2) %>"/>
  </cewolf:chartpostprocessor>
</cewolf:chart>
<cewolf:img chartid="growth" renderer="/cewolf" width="600" height="300"/>

<h2>Status of unreleased entries</h2>
<cewolf:chart id="status" type="pie" title="Status">
  <cewolf:data>
    <cewolf:producer id="statusProducer">
      <cewolf:param name="content" value='<%= "status-pie" %>'/>
    </cewolf:producer>
  </cewolf:data>
</cewolf:chart>
<cewolf:img chartid="status" renderer="/cewolf" width="400" height="300"/>

<h2>Entity types of the loaded entries</h2>
<cewolf:chart id="function" type="stackedverticalbar" title="Entity types" xaxislabel="Entry" yaxislabel="Fraction">
  <cewolf:data>
    <cewolf:producer id="functionProducer">
      <cewolf:param name="series" value="<%= series %>"/>
      <cewolf:param name="categories" value="<%= categories %>"/>
      <cewolf:param name="fractions" value="<%= fractions %>"/>
      <cewolf:param name="counts" value="<%= counts %>"/>
      <cewolf:param name="chartId" value='<%= "function" %>'/>
    </cewolf:producer>
  </cewolf:data>
</cewolf:chart>
<cewolf:img chartid="function" renderer="/cewolf" width="400" height="300"/>

<h2>Entries of the current query</h2>
<table border="1">
<% for (Iterator it = ush.getQuery().getResultIds().iterator(); it.hasNext();) { String id = (String) it.next(); %>
  <tr><td><%= id %></td><td><%= ush.getQuery().isSelected(id) ? "selected" : "not selected" %></td></tr>
<% } %>
</table>
</body>
</html>
