/*
 * Builds the search form for secondary structure ranges: percent and count limits, each with a
 * minimum and maximum, for alpha helices, beta sheets and turns. The constructor fills
 * myQueryParmsMap with one hidden "between" comparator per field, and with min and max parameters
 * under keys such as "polyStats.helixPercent.min". toFormHtml first writes the hidden parameters,
 * then a two-row header, then one input row per feature through doOneParmHtml. doOneParmHtml reads
 * each input's current value back from myQueryParmsMap under the same keys and escapes it with
 * escapeAttribute.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ListIterator;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

/**	Searches for structures with secondary structure features.
 *
 */
public class SecondaryStructureQuery extends CifFieldsQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Stores a hidden comparator parameter, for example "polyStats.sheetCount.comparator" with
	 * value "between", and records the bare field name in qpnSet; qpnSet must already exist when
	 * this is called.
	 */
	protected void doOneComparator(String aFieldName) {
		NamedParameter np = new
		NamedParameter(aFieldName + ".comparator", "between", String.class);
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);
		qpnSet.add(aFieldName);
	}


	/**
	 * These are read only once, in the constructor, where field initializers have already set them
	 * to null; assigning them later does not change the stored parameters.
	 */
	protected String hpMin = null;
	protected String hpMax = null;
	protected String hcMin = null;
	protected String hcMax = null;
	protected String spMin = null;
	protected String spMax = null;
	protected String scMin = null;
	protected String scMax = null;
	protected String tpMin = null;
	protected String tpMax = null;
	protected String tcMin = null;
	protected String tcMax = null;

	/**
	 * Stores a visible min or max parameter under its own name so doOneParmHtml can find it.
	 */
	protected void doOneField(NamedParameter np) {
		myQueryParmsMap.put(np.getParmName(), np);
	}


	/** Constructor initializes data stored in this object
	 */
	public SecondaryStructureQuery() {
		// Assigned before the doOneComparator calls below, because each of them adds to this set.
		qpnSet = new TreeSet();

		doOneComparator("polyStats.helixPercent");
		doOneComparator("polyStats.helixCount");
		doOneComparator("polyStats.sheetPercent");
		doOneComparator("polyStats.sheetCount");
		doOneComparator("polyStats.turnPercent");
		doOneComparator("polyStats.turnCount");


		// doOneParmHtml rebuilds these keys from a prefix and a suffix, for example
		// "polyStats.helix" + "Percent.min", so a key renamed here must also be renamed there.
		doOneField(new NamedParameter("polyStats.helixPercent.min", hpMin, String.class));
		doOneField(new NamedParameter("polyStats.helixPercent.max", hpMax, String.class));

		doOneField(new NamedParameter("polyStats.helixCount.min", hcMin, String.class));
		doOneField(new NamedParameter("polyStats.helixCount.max", hcMax, String.class));

		doOneField(new NamedParameter("polyStats.sheetPercent.min", spMin, String.class));
		doOneField(new NamedParameter("polyStats.sheetPercent.max", spMax, String.class));

		doOneField(new NamedParameter("polyStats.sheetCount.min", scMin, String.class));
		doOneField(new NamedParameter("polyStats.sheetCount.max", scMax, String.class));

		doOneField(new NamedParameter("polyStats.turnPercent.min", tpMin, String.class));
		doOneField(new NamedParameter("polyStats.turnPercent.max", tpMax, String.class));

		doOneField(new NamedParameter("polyStats.turnCount.min", tcMin, String.class));
		doOneField(new NamedParameter("polyStats.turnCount.max", tcMax, String.class));
	}

	/**
	 * Generate HTML to fill in this search parameter.
	 * Provides a TABLE with a BODY with id=
	 * "myParmTbody"+nameSuffixIn to which other objects
	 * could dynamically add table rows.
	 */
	public void toFormHtml( String nameSuffixIn, StringBuffer sb, StringBuffer scriptSb ) {
		// A null suffix becomes "" for the hidden inputs, the table ids below and
		// doOneParmHtml.
		String nameSuffix = nameSuffixIn;
		if ( nameSuffix == null ) { nameSuffix = ""; }
		ListIterator parmIt = getAllQueryParms().listIterator();
		// Hidden form elements are numbered from 1
		int formElementNumber = 1;
		// The counter goes up only when a hidden parameter is written, so the hidden elements get
		// consecutive numbers.
		while ( parmIt.hasNext() ) {
			NamedParameter np = (NamedParameter) parmIt.next();

			// Visible parameters are skipped here because doOneParmHtml writes their inputs
			// directly.
			if ( np.isHiddenOnForm() ) {
				np.toFormHtml(nameSuffix, sb, scriptSb, formElementNumber++ );
				sb.append("\n");
			}
		}

		// The suffix makes the table and tbody ids unique when several forms share a page.
		sb.append("\n<table id=\"myParmTable" + nameSuffix + "\">"+
		"\n <tbody id=\"myParmTbody" + nameSuffix + "\">\n");


 		// First header row spans eight columns: a label cell, three for Percent (min, dash, max),
 		// a spacer, and three for Number. Every data row must keep the same column count.
 		sb.append("\n<tr>");
 		sb.append("\n  <td valign=\"middle\" class=\"search_fields_detail\" height=\"14\" align=\"center\">");
 		sb.append("</td>");

 		sb.append("\n  <td colspan=\"3\" valign=\"middle\" class=\"search_fields_detail\" height=\"14\" align=\"center\">");
 		sb.append("Percent</td>");

 		sb.append("\n  <td valign=\"middle\" class=\"search_fields_detail\"  height=\"14\" align=\"center\">");
 		sb.append("</td>");

 		sb.append("\n  <td colspan=\"3\" valign=\"middle\" class=\"search_fields_detail\" height=\"14\" align=\"center\">");
 		sb.append("Number</td>");
 		sb.append("\n</tr>");


		// Second header row puts min and max over the input columns and leaves the label, dash and
		// spacer cells blank.
		sb.append("\n<tr height=\"10\">");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"left\">");
 		sb.append("</td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"center\">");
 		sb.append("min</td>");

 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"left\">");
 		sb.append("</td>");

 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"center\">");

 		sb.append("max</td>");

 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"left\">");
 		sb.append("</td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"center\">");

 		sb.append("min</td>");

 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"left\">");
 		sb.append("</td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"10\" align=\"center\">");

 		sb.append("max</td>");
 		sb.append("\n</tr>");

		// Each prefix is combined with "Percent" and "Count" inside doOneParmHtml to reach the
		// keys registered in the constructor.
		doOneParmHtml(sb, "polyStats.helix", "Alpha Helices", nameSuffix);
		doOneParmHtml(sb, "polyStats.sheet", "Beta Sheets", nameSuffix);
		doOneParmHtml(sb, "polyStats.turn", "Turns", nameSuffix);

		sb.append("</tbody></table>");


	}


	/**
	 * Writes one eight-cell table row: the prompt, then the percent min and max inputs, a spacer,
	 * and the count min and max inputs. The same handler is attached to all four inputs.
	 */
	protected void doOneParmHtml( StringBuffer sb,
								  String aFieldNamePart,
								  String aPrompt, String nameSuffixIn ) {

		// substring(1) drops the first character of the suffix; an empty suffix passes nothing.
		// For example, the suffix "_3" passes 3 to clearResults and noenter.
		String suffixArg = nameSuffixIn.length() > 0 ? nameSuffixIn.substring(1) : "";
		String handler = "onChange=\"clearResults(" + suffixArg + ")\"  onkeypress=\"return noenter(event," + suffixArg + ")\" ";

 		sb.append("\n<tr height=\"30\">");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_detail\" height=\"30\" align=\"center\">");
 		sb.append(aPrompt);
 		sb.append(":</td>");


 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_detail\" height=\"30\" align=\"center\">");
 		sb.append("\n        <input type=\"text\" name=\"");
 		// The field name gets the form suffix, for example "polyStats.turnCount.max" with "_2"
 		// becomes "polyStats.turnCount.max_2".
 		sb.append(aFieldNamePart + "Percent.min" + nameSuffixIn);
		// The lookup uses the key without the suffix. A value attribute is written only when the
		// parameter holds a non-null value.
		Object npVal = ((NamedParameter)myQueryParmsMap.get(aFieldNamePart + "Percent.min")).getParmValue();
		if (npVal != null) {
 			sb.append("\" value=\"");
 			sb.append(escapeAttribute(npVal));
		}
 		// This quote closes either the value attribute or, if no value was written, the name
 		// attribute.
 		sb.append("\" size=\"7\" ");
 		sb.append(handler);
 		sb.append(" >");
 		sb.append("\n    </td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\" height=\"30\" align=\"center\">-");
 		sb.append("</td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_detail\" height=\"30\" align=\"center\">");
 		sb.append("\n        <input type=\"text\" name=\"");
 		sb.append(aFieldNamePart + "Percent.max" + nameSuffixIn);
		npVal = ((NamedParameter)myQueryParmsMap.get(aFieldNamePart + "Percent.max")).getParmValue();
		if (npVal != null) {
 			sb.append("\" value=\"");
 			sb.append(escapeAttribute(npVal));
		}
 		sb.append("\" size=\"7\" ");
 		sb.append(handler);
 		sb.append(" >");
 		sb.append("\n   </td>");
 		// A blank spacer cell that lines up with the blank cell between Percent and Number in the
 		// header.
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_detail\"  height=\"30\" align=\"center\">");
 		sb.append("</td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_detail\"  height=\"30\" align=\"center\">");
 		sb.append("\n        <input type=\"text\" name=\"");
 		sb.append(aFieldNamePart + "Count.min" + nameSuffixIn);
		npVal = ((NamedParameter)myQueryParmsMap.get(aFieldNamePart + "Count.min")).getParmValue();
		if (npVal != null) {
 			sb.append("\" value=\"");
 			sb.append(escapeAttribute(npVal));
		}
 		sb.append("\" size=\"7\" ");
 		sb.append(handler);
 		sb.append(" >");
 		sb.append("\n    </td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_caveat\"  height=\"30\" align=\"center\">");
 		sb.append("-</td>");
 		sb.append("\n    <td valign=\"middle\" class=\"search_fields_detail\"  height=\"30\" align=\"center\">");
 		sb.append("\n        <input type=\"text\" name=\"");
 		sb.append(aFieldNamePart + "Count.max" + nameSuffixIn);
		npVal = ((NamedParameter)myQueryParmsMap.get(aFieldNamePart + "Count.max")).getParmValue();
		if (npVal != null) {
 			sb.append("\" value=\"");
 			sb.append(escapeAttribute(npVal));
		}
 		sb.append("\" size=\"7\" ");
 		sb.append(handler);
 		sb.append(" >");
 		sb.append("\n    </td>");


 		sb.append("\n</tr>");


	}

	/** Escapes a value for use inside a double-quoted HTML attribute. */
	private static String escapeAttribute(Object value) {
		// Works one character at a time, so an ampersand added by one replacement is never escaped
		// again. For example, 5<"x" becomes 5&lt;&quot;x&quot;.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

   /**
   * Help URL for this feature.
   * @return String javascript to access the
   * robohelp page for this type.
   */
   public String getHelpLink() {
      // Combines the configured robohelpLocation property with this feature's page path inside a
      // javascript: callHelp call.
      return "javascript:callHelp(\""+
      PdbProperties.get("robohelpLocation")+
			"\",\"advancedsearch/structurefeatures.htm\");";
   }


}
