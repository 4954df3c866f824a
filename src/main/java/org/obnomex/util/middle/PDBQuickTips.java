/*
 * Returns fixed help tips as one string of comma-separated, double-quoted HTML snippets, ready to
 * sit between the brackets of a JavaScript array literal. The state is matched without regard to
 * case against three names, and each name has its own set of tips. A null or unmatched state falls
 * through to a longer general list, so the result is never empty.
 */
package org.obnomex.util.middle;

public class PDBQuickTips  {

    public PDBQuickTips() {}

    /**
     * Example: "report" matches "Report" and yields two tips, while "Summary" or null matches
     * nothing, leaves value empty and gets the general tips.
     */
    public static String getQuickTipsAsJSArrayString( String _state ){
	String exploreQuickTips = "";
    	// Stays empty unless a state branch matches, and the emptiness test after the branches
    	// uses that to pick the general list.
    	String value = "";
      // A null state skips every comparison instead of throwing, so it reaches the general tips.
      if ( _state != null ) {
	  
	  if ( _state.equalsIgnoreCase("Explore") ) {
	      
	      // In the Java source \\\" becomes \" in the output, so quotes inside a tip are escaped
	      // for the JavaScript string, while each unescaped \" opens or closes one array element.
	      exploreQuickTips = 
		  "\"To view the <B>3D structure</B> click on one of the viewers under the image.  \", " +
		  "\"To view <B>sequence details</B> of this structure click on the <I> Sequence Details </I> tab above the summary page. \", " +
		  "\"You may view the <B>Ramachandran Plot</B> for this structure by  qclicking <i> Structure Analysis </i> and then click <i> Geometry </i> in the menu above.\", " +
		  "\"Having trouble with the web site?  Try the <B>tutorial</B>: click <a href=\\\"/pdbstatic/tutorials/LargeBeta.swf\\\" target = \\\"_blank\\\"> here </a>\", " +
		  "\" Click PDB file icon <img src=\\\"/pdbstatic/images/summary.jpg\\\" target = \\\"_blank\\\"> above to view the PDB file.\"";

	      value = exploreQuickTips;
	      
	  }
	  else	      
	  if ( _state.equalsIgnoreCase("Results") ) {
	      
	      // Holds the same five tips as the Explore set, with less bold markup.
	      exploreQuickTips = 
		  "\"To view the 3D structure click on one of the viewers under the image.  \", " +
		  "\"To view sequence details of this structure click on the <I> Sequence Details </I> tab above the summary page. \", " +
		  "\"You may view the <B>Ramachandran Plot</B> for this structure by clicking <i> Structure Analysis </i> then click <i> Geometry </i> in the menu above.\", " +
		  "\"Having trouble with the web site?  Try the tutorial: click <a href=\\\"/pdbstatic/tutorials/LargeBeta.swf\\\" target = \\\"_blank\\\"> here </a>\", " +
		  "\" Click PDB file icon <img src=\\\"/pdbstatic/images/summary.jpg\\\" target = \\\"_blank\\\"> above to view the PDB file.\"";

	      value = exploreQuickTips;
	  }
	  else	      
	  if ( _state.equalsIgnoreCase("Report") ) {
	      
	      // Like every set here, it ends without a trailing comma, so the joined result stays a
	      // valid array body.
	      String reportQuickTips =
				
				"\"Refine this query by selecting the link <B>\\\"Refine this Search\\\"</B> in the menu above.  \", " +
				
				"\"Generate a custom report for these results in Microsoft Excel format.  Click <a href=\\\"/pdbstatic/tutorials/search/tabularReport.swf\\\" target=\\\"_blank\\\"> here </a> for more information.\"";
				
				value = reportQuickTips;
			}
	  }
	  
	// unknown or missing state: general tips
	if ( value.equals("") )
	  
          value = 
		"\"Visit <a href='http://mmcif.rcsb.org'>mmcif.rcsb.org<\\/a> for detailed information on the PDB Crystallographic Information File (mmCIF) data dictionary. \", " + 
		"\"<img src=\\\"/pdbstatic/general_information/news_publications/news/images/20060502.png\\\" border=0 /> <BR>Use the RCSB <a href=\\\"http://pdb102.sdsc.edu/pdb/rss/LastLoad\\\" target=\\\"_blank\\\"> RSS (Really Simple Syndication) feed <\\/a> for an updated list of new structures as soon as they are available.\", " +
		"\"You may download all <b>obsolete</b> files from the RCSB ftp (<b><a href=\\\"ftp://ftp.rcsb.org\\\">ftp.rcsb.org</a>) \", " +
		"\"Want to search by sequence?  Click <a href=\\\"/pdb/search/advSearch.do?st=SequenceQuery\\\">here<\\/a>.\", " +
		"\"Click <a href=\\\"/pdb/search/smartSubquery.do?smartSearchSubtype=LastLoadQuery\\\" target=\\\"_blank\\\">here<\\/a> to see structures released this week.\", " +
		"\"RCSB has a new <i>Web Services API<\\/i> for software developers and tutorials for developers using C/C++, Java, Python and Perl.  Click <a href=\\\"/robohelp/#webservices/summary.htm\\\" target=\\\"_blank\\\">here<\\/a>.\", " +
		"\"Retrieve structures of sequence variants for any PDB ID using Advanced Search? Click <a href=\\\"/pdb/static.do?p=tutorials/search/quickVarSearch.html\\\" target=\\\"_blank\\\">here.<\\/a>\", " +
		"\"Do you use <b>www.PDB.org<\\/b> to teach a class? Look at the Molecule of the Month: <a href=\\\"/pdb/static.do?p=education_discussion/molecule_of_the_month/index.html\\\" target=\\\"_blank\\\">here.<\\/a>\", " +
		"\"Click <a href=\\\"/pdb/static.do?p=education_discussion/educational_resources/index.html#four\\\" target=\\\"_blank\\\">here<\\/a> for classroom activities using PDB data and tools.\", " +
		"\"Having trouble with the web site?  Try the tutorial: click <a href=\\\"/pdbstatic/tutorials/LargeBeta.swf\\\" target=\\\"_blank\\\"> here <\\/a>\", " +
		"\"The top bar \\\"site search\\\" will search structure files as well as web site pages.\", " +
		"\"MeSH terms are now included in each structure summary.  Click <a href=\\\"/robohelp/#structure_explorer/mesh.htm\\\" target=\\\"_blank\\\"> here <\\/a> for more information.\", " +
			"\"Custom reports can be generated in Microsoft Excel format.  Click <a href=\\\"/pdbstatic/tutorials/search/tabularReport.swf\\\" target=\\\"_blank\\\"> here <\\/a> for more information.\"";

      // Either one of the three state sets or the general set; in the general set each \\/ becomes
      // \/, which JavaScript reads as a plain slash.
      return value;
    }

  }
