package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;

/**
 * SpaceGroupTag.java
 *
 * change a string of format "# #"
 * to "# <sub>#</sub>" 
 * 
 */
public class SpaceGroupTag extends StringTagSupport 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only these three monoclinic symbols get a short form; every other input is returned
	 * unchanged, and null throws.
	 */
	public static String convertSpaceGroup(String s)
	{
		String ans=s;
		if(s.equalsIgnoreCase("C 1 2 1"))
		{
			ans="C 2 (C 1 2 1)";
		}
		else if(s.equalsIgnoreCase("P 1 2 1"))
		{
			ans="P 2 (P 1 2 1)";
		}
		else if(s.equalsIgnoreCase("P 1 21 1"))
		{
			ans="P 21 (P 1 21 1)";
		}
		return ans;		
	}
	/**
	 * default constructor
	 */
	public SpaceGroupTag() { }
	
	// override methods from the stringtag package
	 public void initAttributes()
	 {	
	 }
	 
	/**
	 * change string of format "# #"
	 * to "# <sub>#</sub>" 
 	 * @param text the input string
	 * @return changed text
	 */
	public String changeString(String text)
	{
		StringBuffer answer=new StringBuffer();	
		if(text.trim().equalsIgnoreCase("null")) {
			return "n/a";
		}
		String convertedUrl =convertSpaceGroup(text);
		// The added trailing space lets buf[i+1] be read on the last real character without going
		// past the array.
		char buf[] = (convertedUrl + " ").toCharArray();
		for(int i=0;i<buf.length;i++){
			// Example: "P 21" gives "P 2<sub>1</sub> ", keeping the trailing space; only the
			// second digit of each pair is made a subscript.
			if((buf[i]>='0') && (buf[i]<='9') && (buf[i+1]>='0') && (buf[i+1]<='9'))
			{
				answer.append(buf[i]).append("<sub>").append(buf[i+1]).append("</sub>");
				i++;
			}
			else
				answer.append(buf[i]);
		}
	
		return answer.toString(); 
	}	
}
