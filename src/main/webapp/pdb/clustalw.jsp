<%-- ClustalW page: aligns the chains that the parameter chains lists (structureId:chainId, or
     structureId:entityId, separated by commas or blanks), or else the FASTA sequences of the
     parameter fasta, with the options matrix (default BLOSUM), gapopen, gapext, gapdist, endgaps,
     output (each "def", ClustalW's default, unless given) and outorder (default aligned), and shows
     the alignment and its guide tree, or a message. --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.apache.commons.lang.StringEscapeUtils,org.obnomex.query.informatic.*" %>
<%!
    static String parameter(HttpServletRequest request, String name, String defaultValue) {
        String value = request.getParameter(name);
        return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
    }
%>
<%
    String chains = parameter(request, "chains", "");
    String fasta = parameter(request, "fasta", "");
    ClustalwAlignmentResult car = ClustalwAlignmentHelper.saveUserParams(new ClustalwAlignmentResult(),
        parameter(request, "matrix", "BLOSUM"), parameter(request, "gapdist", "def"), parameter(request, "gapext", "def"),
        parameter(request, "gapopen", "def"), parameter(request, "endgaps", "def"), parameter(request, "output", "def"),
        parameter(request, "outorder", "aligned"));
    String message = null;
    if (chains.length() > 0) {
        ClustalwAlignmentHelper.executeClustalwAlign(new TreeSet(Arrays.asList(chains.split("[,\\s]+"))), car);
    } else if (fasta.length() > 0) {
        ClustalwAlignmentHelper.executeClustalwAlign(fasta, car);
    } else {
        message = "Give the chains to align (e.g. chains=7QLX:A,7QLY:A) or their FASTA sequences (fasta).";
    }
    if (message == null && car.getOutputPhyFile() == null) {
        message = "ClustalW gave no alignment: give two or more loaded chains or sequences, and valid options.";
    }
%>
<html>
<head><title>ClustalW alignment</title></head>
<body>
<% if (message != null) { %>
<p id="message"><%= StringEscapeUtils.escapeHtml(message) %></p>
<% } else { %>
<pre id="alignment"><%= StringEscapeUtils.escapeHtml(car.getOutputPhyFile()) %></pre>
<pre id="tree"><%= StringEscapeUtils.escapeHtml(car.getOutputNHFile()) %></pre>
<% } %>
</body>
</html>
