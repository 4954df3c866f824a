<html><body><h2>Database exports</h2>
<p><a href="/export/xml/IEDB_export.zip">IEDB_export.zip</a> complete export, XML</p>
</body></html>
