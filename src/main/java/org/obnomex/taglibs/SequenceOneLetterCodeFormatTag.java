package org.obnomex.taglibs;

import java.util.StringTokenizer;

import org.apache.taglibs.string.StringTagSupport;

/**
 * Format a one-line string of amino acid residues into equal chunks of
 * ten individual characters (one for each amino acid) separated by a
 * space, and terminated with a "br" break after every 50 amino
 * acid characters.
 *
 * Return a "-" to print "null".
 */
public class SequenceOneLetterCodeFormatTag extends 
     StringTagSupport {
  //default constructor allowed  
  
  public String changeString(String text) { 
    StringBuffer textin  = new StringBuffer();
    StringBuffer sequence = new StringBuffer();
    // The default delimiters strip all whitespace, so "ABC DE\nF" becomes "ABCDEF" before
    // chunking.
    StringTokenizer st = new StringTokenizer(text);
    
    while(st.hasMoreTokens()) {
      textin.append(st.nextToken());      
    }   
    // Filter the word "null" from being printed
    if (textin.length() < 4 ||
        textin.charAt(0) != 'n' ||
        textin.charAt(1) != 'u' ||
        textin.charAt(2) != 'l' ||
        textin.charAt(3) != 'l') {
	  // Put a space every 10 amino acids
      for (int j = 0; j < (textin.length()); ) {
        // Full chunks get a trailing space. The last chunk gets none, so 25 residues become
        // "AAAAAAAAAA BBBBBBBBBB CCCCC".
        if((j+10) < textin.length()){
          sequence.append(textin.substring(j,j+10));
          sequence.append(' ');
        } else {
          sequence.append(textin.substring(j,textin.length()));
        }
	  	  
	    j+=10;
	    // Make it 50 amino acids per line
	    if(j%50 == 0){
          // A break follows every fifth chunk. An input of exactly 50 residues therefore ends with
          // <br>.
          sequence.append("<br>");
        }
	  }
    } else {
      // Any input that starts with lowercase "null" after whitespace is removed gives "-",
      // including longer text.
      sequence.append('-');
    }
    return sequence.toString();
  }
  public void initAttributes() {}

private static final long serialVersionUID = 1;
  
}
