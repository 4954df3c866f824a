<%-- The page GetFile and ExportFile send a request to when the file asked for cannot be given. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>No such file</title></head>
<body><h1>No such file</h1><p>The file you asked for is not available.</p></body></html>
