package org.obnomex.util.web;

import java.util.Collections;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.oro.text.perl.Perl5Util;

/**
 * This class contains many commonly used String manipulation routines.
 */
public class StringUtility {
	private static final SortedSet particals;
	private static final SortedSet acronyms;

	static {
		// The particles are lower case and the acronyms upper case to match the case each lookup
		// uses. "n/a" and "DNA/RNA" can match only when '/' is not a separator.
		SortedSet wordSet = new TreeSet();
		wordSet.add("a");
		wordSet.add("an");
		wordSet.add("of");
		wordSet.add("by");
		wordSet.add("with");
		wordSet.add("in");
		wordSet.add("the");
		wordSet.add("and");
		wordSet.add("or");
		wordSet.add("nor");
		wordSet.add("to");
		wordSet.add("n/a");

		particals = Collections.unmodifiableSortedSet(wordSet);

		wordSet = new TreeSet();
		wordSet.add("X-RAY");
		wordSet.add("NMR");
		wordSet.add("DNA");
		wordSet.add("RNA");
		wordSet.add("DNA/RNA");
		wordSet.add("RNA/DNA");
		wordSet.add("HET");
		wordSet.add("ATP");
		wordSet.add("AMP");
		wordSet.add("GTP");
		wordSet.add("GDP");
		wordSet.add("MRNA");
		wordSet.add("TRNA");
		wordSet.add("RRNA");
		wordSet.add("EC");
		wordSet.add("FAD");
		wordSet.add("NAD");
		wordSet.add("GO");
		wordSet.add("PDB");
		wordSet.add("NIST");
		wordSet.add("ID");

		acronyms = Collections.unmodifiableSortedSet(wordSet);

	}

	/**
	 * This routine is used to remove the package name from the class name.
	 * 
	 * @param c
	 * @return
	 */
	public static String getClassNameWithoutPackage(Class c) {
		// With no package, lastIndexOf gives -1 and the whole name is kept. A nested class keeps
		// its "Outer$Inner" form.
		String cn = c.getName();
		int pos = cn.lastIndexOf('.');
		return cn.substring(pos + 1);
	}

	/**
	 * some structures have names that have no spaces in them, and this routine will wedge spaces into
	 * exceptionally long strings
	 * 
	 * @param input
	 * @return
	 */
	public static String spaceLongNames(String input) {
		if (input == null)
			return input;

		// The reluctant {40,}? takes the shortest run of at least 40 characters that ends at a
		// hyphen, so a space goes after the first hyphen past 40 characters. Matching resumes
		// after that hyphen, so each later segment also needs 40 or more characters. '.' does not
		// match line breaks, so a newline restarts the count.
		Pattern p = Pattern.compile("(.{40,}?)-");// tries to do patterns only on "segments" with the '-' at the
													// end of them
		Matcher m = p.matcher(input);
		return m.replaceAll("$1- ");

	}

	/**
	 * takes a comma separated list of author names and surrounds each individually with an onClick function
	 * such that those authors become "links" into additional searching
	 * 
	 * @param authorList String containing unformatted names
	 * @param primaryIn "true" if the citation is a primary citation
	 * @return String having reformatted and usable author names
	 */

	public static String formatSearchableCitationAuthorString(String authorList, String primaryIn) {
		// Quotes become backticks because names go into a single-quoted JavaScript string inside a
		// double-quoted attribute. The appended space keeps the string non-empty for the first
		// check.
		String authors = (authorList == null ? "" : authorList.replace('\'', '`')) + " ";
		authors = authors.replace('"', '`');
		authors = escapeHtml(authors);
		// primaryIn must not be null. It is placed in the onclick call without quotes, so "true"
		// or "false" reach the script as a boolean.
		String primary = primaryIn.replace('\'', '`');
		primary = primary.replace('"', '`');
		primary = escapeHtml(primary);

		int cLoc = authors.indexOf(","); // location of the comma, hopefully between last and first names
		// When there is no comma, null and "n/a" are returned unchanged instead of as markup.
		if (cLoc == -1 && (authorList == null || authorList.equals("n/a"))) {
			return authorList; // for the case where we have no authors to format
		}

		StringBuffer retVal = new StringBuffer(); // will hold the return value start with an empty string

		String classStyle = "seAuthors";
		if (primary.equalsIgnoreCase("true")) {
			classStyle = "sePrimarycitations";
		}

		String temp = null; // will hold the output
		String temp2 = null; // holds up to the first space....and the initial

		int secondComma = 0;

		/*
		 * incase there is only one author.
		 */
		while (authors.length() > 0) {
			if (cLoc >= 0) {
				temp = authors.substring(0, cLoc).trim(); // this corresponds to the last name
				authors = authors.substring(cLoc + 1);
			} else {
				temp = authors; // this will be a single name value
				authors = "";
			}

			/*
			 * we need to decide if we have a name or an initials field next.
			 */

			secondComma = authors.indexOf(","); // search for the next comma

			// When the next comma is not preceded by '.', the text after this comma is taken as
			// another surname rather than initials, so temp2 stays empty. In "Smith, Jones, K."
			// Smith gets a link of its own, and "Jones, K." is handled on the next pass.
			if (secondComma > 0 && authors.charAt(secondComma - 1) != '.') {
				temp2 = "";
			} else {
				if (secondComma == -1) { // we have exhausted the whole string
					temp2 = authors;
					authors = "";
				} else {
					temp2 = authors.substring(0, secondComma); // this should correspond to the first
																// name/initials
					authors = authors.substring(secondComma + 1);
				}
			}
			authors = authors.trim();
			// Only the pair surname "al." and following part "et" is matched. It is written as
			// plain italics with no link and no separator after it.
			if (temp.trim().equals("al.") && temp2.trim().equals("et")) {
				// then we know that we are dealing with et. al
				retVal.append("<I>et al.</I>");
			} else {
				retVal.append("<a class=\"");
				retVal.append(classStyle);
				retVal.append("\"");
				retVal.append(" onmouseover=\"this.className='" + classStyle + "Hover';\" onmouseout=\"this.className='"
						+ classStyle + "';\"");
				retVal.append(" onclick=\"searchCitationAuthor('");
				retVal.append(temp);
				if (!temp2.equals(""))
					retVal.append(',');
				retVal.append(temp2);
				retVal.append("', ");
				retVal.append(primary);
				retVal.append(");\">");
				retVal.append(temp);
				if (!temp2.equals(""))
					retVal.append(',');
				retVal.append(temp2);
				retVal.append("</a>");

				// A separator is added only while text remains, so the last author has no trailing
				// ",&nbsp;&nbsp;".
				cLoc = authors.indexOf(",");
				if (cLoc >= 0 || authors.length() > 0)
					retVal.append(",&nbsp;&nbsp;");
			}
		} // finished with the search tags
		return retVal.toString();
	} // formatSearchableCitationAuthorString

	// We are almost duplicating this one too. I'm afraid.
	public static String formatSearchableStructureAuthorString(String authorList) {
		String authors = authorList + " ";
		// quotes would break the generated javascript
		authors = authors.replace('\'', '`');
		authors = authors.replace('"', '`');
		authors = escapeHtml(authors);
		int cLoc = authors.indexOf(","); // location of the comma, hopefully between last and first names
		if (cLoc == -1 && (authorList == null || authorList.equals("n/a"))) {
			return authorList; // for the case where we have no authors to format
		}

		StringBuffer retVal = new StringBuffer(); // will hold the return value start with an empty string

		String classStyle = "seAuthors";

		String temp = null; // will hold the output
		String temp2 = null; // holds up to the first space....and the initial

		int secondComma = 0;

		/*
		 * incase there is only one author.
		 */
		while (authors.length() > 0) {
			if (cLoc >= 0) {
				temp = authors.substring(0, cLoc).trim(); // this corresponds to the last name
				authors = authors.substring(cLoc + 1);
			} else {
				temp = authors; // this will be a single name value
				authors = "";
			}

			/*
			 * we need to decide if we have a name or an initials field next.
			 */

			secondComma = authors.indexOf(","); // search for the next comma
			if (secondComma > 0 && authors.charAt(secondComma - 1) != '.') {
				temp2 = "";
			} else {
				if (secondComma == -1) { // we have exhausted the whole string
					temp2 = authors;
					authors = "";
				} else {
					temp2 = authors.substring(0, secondComma); // this should correspond to the first
																// name/initials
					authors = authors.substring(secondComma + 1);
				}
			}
			authors = authors.trim();
			if (temp.trim().equals("al.") && temp2.trim().equals("et")) {
				// then we know that we are dealing with et. al
				retVal.append("<I>et al.</I>");
			} else {
				retVal.append("<a class=\"");
				retVal.append(classStyle);
				retVal.append("\"");
				retVal.append(" onmouseover=\"this.className='" + classStyle + "Hover';\" onmouseout=\"this.className='"
						+ classStyle + "';\"");
				retVal.append(" onclick=\"searchStructureAuthor('");
				retVal.append(temp);
				if (!temp2.equals(""))
					retVal.append(',');
				retVal.append(temp2);
				retVal.append("');\">");
				retVal.append(temp);
				if (!temp2.equals(""))
					retVal.append(',');
				retVal.append(temp2);
				retVal.append("</a>");

				cLoc = authors.indexOf(",");
				if (cLoc >= 0 || authors.length() > 0)
					retVal.append(",&nbsp;&nbsp;");
			}
		} // finished with the search tags
		return retVal.toString();
	} // formatSearchableStructureAuthorString

	/**
	 * Encodes the HTML markup characters '&amp;', '&lt;' and '&gt;' as entities.
	 */
	private static String escapeHtml(String s) {
		// Quotes are not encoded here, so callers replace them before calling.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Assumes that the input is "Last F W" or "F W Last", refactors it to "Last, F.W."
	 * 
	 * @param s
	 * @return
	 */
	public static String formatAuthor(String s) {
		StringBuffer ans = new StringBuffer();
		// Consecutive separators yield empty parts, which every loop below skips. "Last F W" and
		// "F W Last" both give "Last, F.W.".
		String[] parts = s.split("[\\s,.]");
		int initialsEnd = -1;
		int pl = 0;

		for (int i = 0; i < parts.length; ++i) {
			pl = parts[i].length();
			if (pl == 0)
				continue;

			// initialsEnd ends as the index of the last single-letter part in the leading run. A
			// longer part ends the run.
			if (pl == 1)
				initialsEnd = i;
			else
				break;
		}

		if (initialsEnd >= 0) {
			// Initials are at the beginning -- put them at the end.

			for (int i = initialsEnd + 1; i < parts.length; ++i) {
				pl = parts[i].length();

				if (pl == 0)
					continue;

				ans.append(parts[i]);
			}

			ans.append(", ");

			for (int i = 0; i <= initialsEnd; ++i) {
				pl = parts[i].length();

				if (pl == 0)
					continue;

				ans.append(parts[i].toUpperCase());
				ans.append('.');
			}
		} else {
			// Assume 'last name first'
			boolean hitInits = false;

			for (int i = 0; i < parts.length; ++i) {
				pl = parts[i].length();

				if (pl == 0)
					continue;

				if (hitInits) {
					ans.append(parts[i].toUpperCase());
					ans.append('.');
				} else {
					if (pl == 1) {
						hitInits = true;
						ans.append(", ");
						ans.append(parts[i].toUpperCase());
						ans.append('.');
					} else {
						if (i > 0)
							ans.append(' ');

						ans.append(parts[i]);
					}
				}
			}
		}

		return ans.toString();
	}

	/**
	 * Takes a line of EC numbers in a variety of formats, removes duplicates and trailing punctuation. Only
	 * keeps values in the full 1.2.3.4 form, or values containing a '.' and no spaces.
	 * 
	 * @param s
	 * @return
	 */
	public static HashSet formatEC(String s) {
		String tempEc = null;
		String[] s1 = s.split(":|;|,|/|&");
		HashSet myEcs = new HashSet();
		String pattern = "/[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+/";
		Perl5Util util = new Perl5Util();

		for (int k = 0; k < s1.length; k++) {
			tempEc = s1[k].trim();
			while (tempEc.endsWith("-"))
				tempEc = tempEc.substring(0, tempEc.length() - (tempEc.endsWith(".-") ? 2 : 1));
			while (tempEc.endsWith("."))
				tempEc = tempEc.substring(0, tempEc.length() - 1);

			// partial numbers like 1.2.3, but not free text containing spaces
			if (!util.match(pattern, tempEc) && tempEc.indexOf('.') > 0 && tempEc.indexOf(' ') < 0)
			{
				myEcs.add(tempEc);
			} else if (util.match(pattern, tempEc)) // it's in the correct form already. add it.
			{
				myEcs.add(tempEc);
			}

		}

		return myEcs;
	}

	/**
	 * Prints sample name patterns to standard error.
	 */
	public static void main(String[] args) {
		System.err.println(formatNameQueryString("st-claire, a.b."));
		System.err.println(formatNameQueryString("Townsend-Merino,    F.-W."));
		System.err.println(formatNameQueryString("Townsend-Merino,-F.-W."));
		System.err.println(formatNameQueryString("Townsend\n   Merino, F.W."));
		System.err.println(formatNameQueryString("f.w. Townsend-Merino"));
		System.err.println(formatNameQueryString("f.-w. Townsend-Merino"));
		System.err.println(formatNameQueryString("-f.w. Townsend-Merino"));
		System.err.println(formatNameQueryString("walden hb"));
		System.err.println(formatNameQueryString("hb walden"));
		System.err.println(formatNameQueryString("st-claire"));
		System.err.println(formatNameQueryString("Townsend-Merino FW"));
		System.err.println(formatNameQueryString("fw Townsend-Merino"));
		System.err.println(formatNameQueryString(null));
	}

	public static String formatNameQueryStringWithComma(String s) {
		StringBuffer ans = new StringBuffer();

		// The only caller passes a string with a comma at index 1 or later. A string with no comma
		// makes substring throw.
		int pos = s.indexOf(',');

		ans.append(s.substring(0, pos).trim());
		ans.append('%');

		// This substring still starts with the comma, so the split yields an empty first part. The
		// "%%" it causes is collapsed at the end. "Walden, H.-M." gives "Walden%H%M%".
		String inits = s.substring(pos).trim();
		String[] parts = inits.split("[^\\p{Alpha}]+");

		for (int i = 0; i < parts.length; ++i) {
			ans.append(parts[i]);
			ans.append('%');
		}

		String pat = ans.toString();

		// Single quotes are doubled for use inside a quoted SQL literal. Only the surname can hold
		// them, since the initials are split down to letters.
		if (pat.indexOf("'") > -1)
			pat = pat.replaceAll("'", "''");

		return pat.replaceAll("%%", "%");
	}

	/**
	 * Formats a name into a '%'-separated search pattern for the name fields, e.g. for name formats like
	 * "WALDEN, H.M." and "Walden HM". Names are placed before initials.
	 */
	public static String formatNameQueryString(String s) {
		if (s == null || s.trim().length() == 0)
			return "";

		// A comma at index 0 does not count and falls through to the space-separated handling.
		if (s.indexOf(',') > 0)
			return formatNameQueryStringWithComma(s);

		StringBuffer ans = new StringBuffer();
		// Letters, apostrophes and hyphens survive inside a part, so "Townsend-Merino" and
		// "O'Neil" stay whole.
		String[] parts = s.trim().split("[^\\p{Alpha}'-]+");

		for (int i = 0; i < parts.length; i++) {
			if (parts[i].indexOf("'") > -1) {
				parts[i] = parts[i].replaceAll("'", "''");
			}
		}

		// A last part of exactly two letters is read as two initials. "Walden HB" becomes
		// "Walden%H%B%". Initials keep their case in this branch and the next.
		if ((parts.length >= 2 && parts[parts.length - 1].length() == 2) || // string
																			// values
																			// like
																			// "ABC BC"
				(parts.length >= 2 && parts[0].length() == 2 && s.charAt(2) == ',')) { // string
																						// values
																						// like
																						// "AB, C"
			// Initials are at the end -- each initial becomes its own pattern segment.

			// e.g. "Smith LJ"

			for (int i = 0; i < parts.length - 1; ++i) {
				ans.append(parts[i]);
				ans.append('%');
			}

			ans.append(parts[parts.length - 1].substring(0, 1));
			ans.append('%');

			if (parts[parts.length - 1].length() > 1)
				ans.append(parts[parts.length - 1].substring(1, 2));

			ans.append('%');

			String retVal = ans.toString().replaceAll("%%", "%");

			return retVal;
		} else
		if (parts.length >= 2 && parts[0].length() == 2) {
			// then we have initials first, e.g. 'BC ABC'
			for (int i = 1; i < parts.length; i++) {
				ans.append(parts[i]);
				ans.append('%');
			}
			ans.append(parts[0].substring(0, 1));
			ans.append('%');
			ans.append(parts[0].substring(1, 2));
			ans.append('%');

			return ans.toString();

		} else {
			// Single-letter parts count as initials and are upper-cased and moved after the names.
			// "f w Townsend" becomes "Townsend%F%W%".
			int initialsEnd = -1;
			int pLength = 0;

			for (int i = 0; i < parts.length; i++) {
				pLength = parts[i].length();

				if (pLength == 0)
					continue;

				if (pLength == 1)
					initialsEnd = i;
				else
					break;
			}

			if (initialsEnd >= 0) {
				// Initials are at the beginning -- put them at the end.

				for (int i = initialsEnd + 1; i < parts.length; ++i) {
					pLength = parts[i].length();

					if (pLength == 0)
						continue;

					ans.append(parts[i]);
					ans.append('%');
				}

				for (int i = 0; i <= initialsEnd; ++i) {
					pLength = parts[i].length();

					if (pLength == 0)
						continue;

					ans.append(parts[i].toUpperCase());
					ans.append('%');
				}
			} else {
				// Assume 'last name first'
				boolean hitInits = false;

				for (int i = 0; i < parts.length; ++i) {
					pLength = parts[i].length();

					if (pLength == 0)
						continue;

					if (hitInits) {
						ans.append(parts[i].toUpperCase());
						ans.append('%');
					} else {
						if (pLength == 1) {
							hitInits = true;
							ans.append(parts[i].toUpperCase());
							ans.append('%');
						} else {
							ans.append(parts[i]);
							ans.append('%');
						}
					}
				}
			}
		}

		return ans.toString();
	}

	/**
	 * prepends every occurrence of aChar in String s with the backslash
	 * 
	 * @param s
	 * @param aChar
	 * @return
	 */
	public static String escapeSpecialChar(String s, char aChar) {
		// Null, empty or blank input gives "", not the blank input.
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		// Twice the length covers every character being escaped.
		char[] b = new char[2 * a.length];

		int outpos = 0;
		int curpos = 0;

		while (curpos < a.length) {
			if (a[curpos] == aChar) {
				b[outpos++] = '\\';
			}

			b[outpos++] = a[curpos++];
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	public static String removeCrLf(String s) {
		return removeCrLf(s, " ");
	}

	public static String removeCrLf(String s, String replaceValue) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] rv = (char[]) null;

		int rvp = 0;

		if (replaceValue == null) {
			rv = new char[0];
		} else {
			rv = replaceValue.toCharArray();
		}

		// Worst case is every character being CR or LF, each expanding to the whole replacement.
		// "\r\n" yields two replacements: "a\r\nb" with " " gives "a  b".
		char[] b = new char[a.length * (rv.length + 1)];

		int outpos = 0;
		int curpos = 0;

		while (curpos < a.length) {
			if (a[curpos] == '\n' || a[curpos] == '\r') {
				++curpos;

				for (rvp = 0; rvp < rv.length; ++rvp)
					b[outpos++] = rv[rvp];
			} else {
				b[outpos++] = a[curpos++];
			}
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	public static String removeWhiteSpace(String s, String replaceValue) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] rv = (char[]) null;

		int rvp = 0;

		if (replaceValue == null) {
			rv = new char[0];
		} else {
			rv = replaceValue.toCharArray();
		}

		char[] b = new char[a.length * (rv.length + 1)];

		int outpos = 0;
		int curpos = 0;
		boolean justdidreplace = false;

		// A run of space, tab, CR or LF becomes a single replacement, including at either end. "a
		// \t\nb" with "_" gives "a_b".
		while (curpos < a.length) {
			if (a[curpos] == '\n' || a[curpos] == '\r' || a[curpos] == '\t' || a[curpos] == ' ') {
				++curpos;

				if (!justdidreplace) {
					for (rvp = 0; rvp < rv.length; ++rvp)
						b[outpos++] = rv[rvp];

					justdidreplace = true;
				}
			} else {
				b[outpos++] = a[curpos++];
				justdidreplace = false;
			}
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	/**
	 * removes crlf's, tabs and quotes (both single and double).
	 * 
	 */
	public static String removeCrLfAndQuotes(String s) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] b = new char[a.length];

		int outpos = 0;
		int curpos = 0;

		while (curpos < a.length) {
			if (a[curpos] == '\n' || a[curpos] == '\r' || a[curpos] == '\t' || a[curpos] == '\'' || a[curpos] == '"') {
				++curpos;

			} else {
				b[outpos++] = a[curpos++];
			}
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	/**
	 * the purpose of this function is to escape the ' character by doubling them in a string
	 * 
	 * 
	 * @param s
	 * @return
	 */
	public static String escapeQuoteChar(String s) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] b = new char[2 * a.length];

		int outpos = 0;
		int curpos = 0;

		while (curpos < a.length) {
			if (a[curpos] == '\'') {
				b[outpos++] = '\'';

			}

			b[outpos++] = a[curpos++];
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	/**
	 * should change the values to only alphabet characters, numbers and a comma....this should be useful for
	 * searching author names
	 * 
	 * @param s
	 * @return
	 */
	public static String keepOnlyNumbersLettersComma(String s) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] b = new char[a.length];

		int outpos = 0;
		int curpos = 0;

		while (curpos < a.length) {
			// Only ASCII letters and digits are kept. Accented letters are dropped.
			if ((a[curpos] >= 'A' && a[curpos] <= 'Z') || (a[curpos] >= 'a' && a[curpos] <= 'z')
					|| (a[curpos] >= '0' && a[curpos] <= '9') || a[curpos] == ',') {
				b[outpos++] = a[curpos++];
			} else {
				++curpos;

			}
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	/**
	 * should change the value to only alphacharacters and number used for swiss-prot accession, id and name,
	 * underscore '_' and comma ','
	 * 
	 * Note: EXPECTS INPUTS OF SINGLE VALUES, NOT LISTS
	 * 
	 * @param s
	 * @return
	 */
	public static String keepSwissProtCharacters(String s) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] b = new char[a.length];

		int outpos = 0;
		int curpos = 0;

		while (curpos < a.length) {
			if ((a[curpos] >= 'A' && a[curpos] <= 'Z') || (a[curpos] >= 'a' && a[curpos] <= 'z')
					|| (a[curpos] >= '0' && a[curpos] <= '9') || a[curpos] == ',' || a[curpos] == '_') {
				b[outpos++] = a[curpos++];
			} else {
				++curpos;

			}
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	/**
	 * Determines if a string consists only of the digits 0-9
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isInteger(String s) {
		if (s == null || s.trim().length() == 0)
			return false;

		boolean ans = true;
		char[] a = s.toCharArray();

		for (int curpos = 0; curpos < a.length; ++curpos) {
			// There is no sign or space handling and no length limit, so a true result may still
			// not fit in an int.
			if (a[curpos] < '0' || a[curpos] > '9') {
				ans = false;
				break;
			}
		}

		return ans;
	}

	/**
	 * should change the value to only alphacharacters
	 * 
	 * @param s
	 * @return
	 */
	public static String keepOnlyLetters(String s) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] b = new char[a.length];

		int outpos = 0;
		int curpos = 0;

		while (curpos < a.length) {
			if ((a[curpos] >= 'A' && a[curpos] <= 'Z') || (a[curpos] >= 'a' && a[curpos] <= 'z')) {
				b[outpos++] = a[curpos++];
			} else {
				++curpos;

			}
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	/**
	 * Strips any number of leading occurrences of the given character from the supplied string
	 * 
	 */
	public static String stripLeadingChar(String s, char c) {
		if (s == null || s.trim().length() == 0)
			return "";

		char[] a = s.toCharArray();
		char[] b = new char[a.length];

		int outpos = 0;
		int curpos = 0;
		boolean inLeadingPortion = true;

		while (curpos < a.length) {
			if (inLeadingPortion && a[curpos] == c) {
				curpos++;
			} else {
				inLeadingPortion = false;
				b[outpos++] = a[curpos++];
			}
		}

		if (outpos > 0)
			return new String(b, 0, outpos);
		else
			return "";
	}

	/**
	 * Lower-cases the string and capitalizes the first character and each character following a space
	 * 
	 */
	public static String toAlternatingCase(String string) {
		// Requires a non-empty, non-null string, because tempChar[0] is read unconditionally.
		char[] tempChar = string.toLowerCase().toCharArray();
		boolean firstLetter = false;

		tempChar[0] = Character.toUpperCase(tempChar[0]);
		for (int i = 1; i < string.length(); i++) {
			if (firstLetter) {
				tempChar[i] = Character.toUpperCase(tempChar[i]);
				firstLetter = false;
			} else if (tempChar[i] == ' ') {
				firstLetter = true;
			}
		}
		return (new String(tempChar));
	}

	/**
	 * Converts camel case strings to title case.
	 * 
	 * @param s
	 * @return
	 */
	public static String toFormLabel(String s) {
		if (s == null || s.length() < 1)
			return "";

		StringBuffer sb = new StringBuffer();

		char[] tempChar = s.toCharArray();
		char c = ' ';
		boolean afterSpace = true;

		// Each capital starts a new word, and any other non-letter becomes a space. "pdbId" gives
		// "Pdb Id", "PDB" gives "P D B", and "x_1" gives "X  ".
		for (int i = 0; i < tempChar.length; i++) {
			c = tempChar[i];

			if (c >= 'a' && c <= 'z') {
				if (afterSpace) {
					sb.append(Character.toUpperCase(c));
					afterSpace = false;
				} else {
					sb.append(c);
				}

				continue;
			}

			if (c >= 'A' && c <= 'Z') {
				if (!afterSpace)
					sb.append(' ');

				sb.append(c);

				afterSpace = false;
				continue;
			}

			sb.append(' ');

			afterSpace = true;
			continue;
		}

		return sb.toString();
	}

	/**
	 * Lower-cases the string, capitalizes its first character and the character following each separator,
	 * and replaces the separators with spaces.
	 * 
	 * 
	 * @param string
	 * @return
	 */
	public static String toTitleCase2(String string, String separators) {
		char[] seps = separators.toCharArray();
		char[] tempChar = string.toLowerCase().toCharArray();
		boolean firstLetter = false;
		boolean hitSep = false;
		// Requires a non-empty string. The character after a separator is upper-cased even when it
		// is itself a separator.
		tempChar[0] = Character.toUpperCase(tempChar[0]);
		for (int i = 1; i < string.length(); i++) {

			if (firstLetter == false) {
				for (int j = 0; j < seps.length; j++) {
					if (tempChar[i] == seps[j]) {
						hitSep = true;
						break;
					}
				}
				if (hitSep == true) {
					tempChar[i] = ' ';
					firstLetter = true;
					hitSep = false;
				}

			} else {
				tempChar[i] = Character.toUpperCase(tempChar[i]);
				firstLetter = false;
			}
		}
		return (new String(tempChar));
	}

	/**
	 * This will take a string, split it into words on the supplied delimiters and apply caps to the first
	 * letter of each word, keeping particles lower case and acronyms upper case. The words are joined with
	 * spaces.
	 * 
	 */
	public static String toTitleCase(String string, String separators) {
		boolean firstWord = true;
		StringBuffer outString = new StringBuffer();

		// The tokens are lower-cased, so particles are stored in lower case and acronyms are
		// looked up upper-cased. A particle is left lower-case except as the first word.
		StringTokenizer stringTokenizer = new StringTokenizer(string.toLowerCase(), separators);
		int i = stringTokenizer.countTokens();

		while (stringTokenizer.hasMoreTokens()) {
			i--;
			String tempString = stringTokenizer.nextToken();

			if (particals.contains(tempString) && !firstWord) // then we have a match and we don't want to make the
																// string uppercase...
			{// here's where we handle uncapitalized exceptions
				outString.append(tempString + " ");
			} else if (acronyms.contains(tempString.toUpperCase())) {
				// then we have a match for an acronym
				// we want to be sure that this is in upper case
				outString.append(tempString.toUpperCase() + " ");
			} else {
				// let's change the first letter to be upper case, and all others to lower
				outString.append(new StringBuilder(String.valueOf(tempString.toUpperCase().charAt(0))).append(
						tempString.substring(1)).append(" ").toString());
			}
			firstWord = false;
		}

		return outString.toString().trim();
	}

	/**
	 * This will take a string, split it into words on the supplied delimiters and apply caps to the first
	 * letter of each word, keeping particles lower case and acronyms upper case. Each word is followed by a
	 * space.
	 * 
	 * The last argument indicates that the separation characters are returned as words of their own.
	 * 
	 */
	public static String toTitleCase(String string, String separators, boolean includeSeparators) {
		String tempString = null;
		String tsUp = null;
		boolean firstWord = true;
		StringBuffer outString = new StringBuffer();

		// With includeSeparators, each separator is its own token and gets a space too. The result
		// is not trimmed: "a_b" with "_" gives "A _ B ".
		StringTokenizer stringTokenizer = new StringTokenizer(string.toLowerCase(), separators, includeSeparators);
		while (stringTokenizer.hasMoreTokens()) {
			tempString = stringTokenizer.nextToken();
			tsUp = tempString.toUpperCase();

			if (particals.contains(tempString) && !firstWord) // then we have a match and we don't want to make the
																// string uppercase...
			{// here's where we handle uncapitalized exceptions
				outString.append(tempString);

			} else if (acronyms.contains(tsUp)) {
				// then we have a match
				// we want to be sure that this is in upper case
				outString.append(tsUp);
			} else {
				// let's change the first letter to be upper case, and all others to lower
				outString.append(tsUp.charAt(0)); // initial capital
				outString.append(tempString.substring(1));
			}
			outString.append(' ');
			firstWord = false;
		}

		return outString.toString();
	}

	public static String toTitleCase(String string) {
		// '_' separates the words
		return toTitleCase(string, "_");
	}

	/**
	 * This will take a string, lower-case it and capitalize the first letter of the first word, keeping
	 * acronyms upper case. The supplied delimiters are preserved.
	 * 
	 */
	public static String toSentenceCase(String string, String separators) {
		boolean firstWord = true;
		StringBuffer outString = new StringBuffer();

		// Separators come back as tokens and are copied as they are. "DNA_binding_PROTEIN" gives
		// "DNA_binding_protein". A leading separator uses up the first-word capital.
		StringTokenizer stringTokenizer = new StringTokenizer(string.toLowerCase(), separators, true);

		int i = stringTokenizer.countTokens();

		while (stringTokenizer.hasMoreTokens()) {
			i--;
			String tempString = stringTokenizer.nextToken();

			if (particals.contains(tempString) && !firstWord) // then we have a match and we don't want to make the
																// string uppercase...
			{// here's where we handle uncapitalized exceptions
				outString.append(tempString);
			} else if (acronyms.contains(tempString.toUpperCase())) {
				// then we have a match
				// we want to be sure that this is in upper case
				outString.append(tempString.toUpperCase());
			} else if (firstWord) {
				// let's change the first letter to be upper case, the rest will be lower
				outString.append(new StringBuilder(String.valueOf(tempString.toUpperCase().charAt(0))).append(
						tempString.substring(1)).toString());
			} else {
				outString.append(tempString);
			}
			firstWord = false;
		}

		return outString.toString();
	}

	public static boolean isEmpty(String string) {
		// A blank string is neither empty by this test nor non-empty by isNotEmpty.
		if (string == null || string.equals("")) {
			return true;
		}
		return false;
	}

	public static boolean isNotEmpty(String string) {
		if (string != null && string.trim().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This returns a string suitable for use as a value in an onmouseover html tag. Newlines are replaced by
	 * "<br>" and single and double quotes are replaced by `. The text is wrapped in pre tags to preserve
	 * whitespace.
	 * 
	 * This makes use of the escape() function so that the text will look right in the tooltip.
	 * 
	 */
	public static String getMouseOverString(String s) {
		// Double quotes become backticks and line breaks become "<br>". Single quotes are replaced
		// last because the text ends up inside a single-quoted escape() argument.
		String tt = s.replace('"', '`');
		tt = StringUtility.removeCrLf(tt, "<br>");
		// wrap s with html tags to preserve whitespace...
		return "return escape('<pre>" + tt.replace('\'', '`') + "</pre>')";
	}

	/**
	 * This returns a string containing the onmouseover attribute for a tooltip display. Newlines are replaced
	 * by "<br>" and the text is wrapped in pre tags so that white space will be preserved.
	 * 
	 * This makes use of the escape() function so that the text will look right in the tooltip.
	 * 
	 */
	public static String getToolTipCode(String s) {
		String tt = s.replace('"', '`');
		tt = StringUtility.removeCrLf(tt, "<br>");
		// The Java literal \\\\' puts two backslashes and a quote into the output. The result is
		// onmouseover='return escape(\\'<pre>...</pre>\\')'.
		return "onmouseover='return escape(\\\\'<pre>" + tt.replace('\'', '`') + "</pre>\\\\')'";
	}
	
	public static String getToolTipCodeSq(String s) {
		String tt = s.replace('"', '`');
		// Unlike the other tooltip helpers, line breaks are left as they are here.
		return "onmouseover='return escape(\"<pre>" +  tt.replace('\'', '`') + "</pre>\")'";
	}

}
