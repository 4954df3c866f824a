package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;

/**
 * The 'sup' element is used to render text as superscript, and the 'sub'
 * element to render text as subscript.
 * 
 */
public class ChemicalFormulaTag extends StringTagSupport {

	private static final long serialVersionUID = 1L;

	public String changeString(String content) {

		StringBuffer answer = new StringBuffer();

		if (content == null
				|| content.trim().equalsIgnoreCase("null")) {
			return "n/a";
		}

		// add a space so we don't ever pick up the end of a string
		char[] buf = (content + " ").toCharArray();

		for (int i = 0; i < buf.length; i++) {
			// 1 followed by space or a negative or positive sign is dropped
			// (unless it is part of a larger number)
			if (buf[i] == '1'
					&& (buf[(i + 1)] == ' ' || buf[(i + 1)] == '-' || buf[(i + 1)] == '+')
					&& (i == 0 || buf[(i - 1)] < '0' || buf[(i - 1)] > '9')) {
				// nothing to output
			} else
			// number
			if (buf[i] >= '0' && buf[i] <= '9') {
				if (buf[(i + 1)] == '+' || buf[(i + 1)] == '-') {
					answer.append("<sup>").append(buf[i]).append("</sup>");
				} else {
					answer.append("<sub>").append(buf[i]).append("</sub>");
				}
			} else
			// uppercase -- only if the last item was upper, need to
			// allow one capital letter, and start all other caps
			if (buf[i] >= 'A' && buf[i] <= 'Z') {

				// In a run of capitals only the first stays upper case, so "NA" becomes "Na".
				if (i > 0 && buf[i - 1] >= 'A' && buf[i - 1] <= 'Z') {
					char newchar = Character.toLowerCase(buf[i]);
					answer.append(newchar);
				} else {
					answer.append(buf[i]);
				}
			} else
			// positive or negative signs
			if (buf[i] == '+' || buf[i] == '-') {
				answer.append("<sup>").append(buf[i]).append("</sup>");
			} else
			// anything else...
			{
				answer.append(buf[i]);
			}
		}
		return answer.toString();
	}

	public void initAttributes() {
	}

	public static void main(String[] args) {
		ChemicalFormulaTag cft = new ChemicalFormulaTag();
		System.out.println(cft.changeString("C2+ H19 N2+ O1"));
	}

}
