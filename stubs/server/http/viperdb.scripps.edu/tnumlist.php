<html><body><table>
<tr><td><a href="info_page.php?VDB=7qla">7qla</a></td><td>T=3</td></tr>
<tr><td><a href="info_page.php?VDB=9zzz">9zzz</a></td><td>T=1</td></tr>
</table></body></html>
