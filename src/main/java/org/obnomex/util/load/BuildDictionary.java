/*
 * Pulls candidate spelling words out of text and stores them in Jazzy spell dictionaries backed by
 * files. getWords splits a line into tokens and filters them by first character, character
 * classes, length and digit rules, then adds the lowercase survivors to a sorted set that the
 * caller supplies. addToDictionary then adds each word of such a set to a dictionary file.
 * removeRedundantWordsInDictionary reads a source word file, collapses case variants through an
 * uppercase TreeSet, deletes the source, and adds the lowercased words to a destination
 * dictionary. getWordsOld does similar filtering with Perl5 regular expressions.
 */
package org.obnomex.util.load;

import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryHashMap;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.oro.text.perl.Perl5Util;
import org.obnomex.util.logging.PdbLogger;

// Build spell-check dictionary
public class BuildDictionary {

    /**
     * Quotes are delimiters here, so no token contains one. Duplicate handling and ordering come
     * from the caller's SortedSet.
     */
    public static void getWords(String line, SortedSet words) {
	String word = null;
	char[] ca=null;
	StringBuffer letters = new StringBuffer();
	int i = 0;
	boolean hasnum=false, haslet=false, hasother=false, hasformulachar=false;
	boolean startsdigit=false;
	StringTokenizer st = new StringTokenizer(line," \"',.;:");
	while (st.hasMoreTokens()) {
	    word = st.nextToken();
	    if (word.equalsIgnoreCase("1b48")) {
		int z=5;
		z+=5;
	    }
	    // Dropping short tokens first guarantees ca has at least four chars, so ca[0] and lastchar
	    // below are always valid.
	    if (word.length() < 4) continue;
	    
	    ca = word.toCharArray();
	    char lastchar = ca[ca.length - 1];
	    
	    startsdigit = false;
	    // A leading digit is only recorded here. The later rules decide whether such a token
	    // survives.
	    switch (ca[0]) {
	    case '#':
	    case '$':
	    case '%':
	    case '&':
	    case ')':
	    case '-':
	    case '/':
	    case '\\':
	    case ']':
	    case '_':
	    case '}':
	    case '~':
		continue;
	    case '0':
	    case '1':
	    case '2':
	    case '3':
	    case '4':
	    case '5':
	    case '6':
	    case '7':
	    case '8':
	    case '9':
		startsdigit = true;
		break;
	    default:
	    }
	    hasnum=false; haslet=false; hasother=false; hasformulachar=false;
	    letters.setLength(0);
	    // Sorts each char by ASCII range: a–z and A–Z set haslet and are collected in letters, and
	    // 0–9 set hasnum. '*' is ignored. Anything else, including non-ASCII chars, sets hasother,
	    // and '_', '+', '-' or '/' also set hasformulachar.
	    for(i=0; i<ca.length; i++) {
		if ((int)ca[i] <= (int)'z') {
		    if ((int)ca[i] >= (int)'a') {
			haslet=true;
			letters.append(ca[i]);
			continue;
		    } else if ((int)ca[i] >= (int)'A') {
			if ((int)ca[i] <= (int)'Z') {
			    haslet=true;
			    letters.append(ca[i]);
			    continue;
			}
			else {
			    hasother=true;
			    if (ca[i] == '_' || ca[i]=='+' || ca[i]=='-' || ca[i]=='/') hasformulachar=true;
			    continue;
			}
		    }
		    else if ((int)ca[i] >= (int)'0') {
			if ((int)ca[i] <= (int)'9') {
			    hasnum=true;
			    continue;
			} else {
			    hasother=true;
			    if (ca[i] == '_' || ca[i]=='+' || ca[i]=='-' || ca[i]=='/') hasformulachar=true;
			    continue;
			}
		    }
		    else if (ca[i] == '*') {
			continue; // also ignore asterisk
		    }
		    hasother=true;
		    if (ca[i] == '_' || ca[i]=='+' || ca[i]=='-' || ca[i]=='/') hasformulachar=true;
		} else {
		    hasother=true;
		    if (ca[i] == '_' || ca[i]=='+' || ca[i]=='-' || ca[i]=='/') hasformulachar=true;
		}
	    }
	    // Tokens without a single ASCII letter are rejected, e.g. "1234" or "(--)".
	    if (!haslet)
		continue;
	    // hmm, is it 4 long digit or another abbreviation?
	    if (startsdigit && lastchar>='0' && lastchar <='9' && letters.length()==3) {
		continue;
	    }
	    // maybe it was a formula
	    if (ca[0] == '(' && lastchar == ')' && !hasformulachar) {
		// take out parentheses
		word = new String (ca,1,ca.length-2);
	    }
		
	    // A token with a digit survives only if it is exactly four chars, starts with 1–9 and has
	    // nothing but letters, digits or '*'. So "1b48" is kept, while "0abc", "a123" and "12abc"
	    // are dropped.
	    if (hasnum && (ca.length != 4 || !startsdigit || hasother || ca[0]=='0'))
		continue;
	    // Checked again because stripping parentheses can shorten a word, e.g. "(abc)" becomes
	    // "abc" and is dropped.
	    if (word.length()>3)  {
		words.add(word.toLowerCase());
	    }
	}
    }

    /**
     * Any exception in the loop is rethrown as a plain Exception whose message starts with
     * "Problems: ".
     */
    public static void getWordsOld(String line, SortedSet words) throws Exception {
	String word = null;
	Perl5Util util = new Perl5Util();
	try {
	    StringTokenizer st = new StringTokenizer(line," ',.;:");
	    while (st.hasMoreTokens()) {
		word = st.nextToken();
		
		if (word.startsWith("#") ||
		    word.startsWith("$") ||
		    word.startsWith("%") ||
		    word.startsWith("&") ||
		    word.startsWith(")") ||
		    word.startsWith("}") ||
		    word.startsWith("]") ||
		    word.startsWith("-") ||
		    word.startsWith("/") ||
		    word.startsWith("~") ||
		    word.startsWith("_") ) {
		    continue;
		}

		// The double quote is not a delimiter in this tokenizer, so a quoted token keeps its
		// quotes until one is stripped from each end here.
		if (word.length() > 1 && word.startsWith("\"") && word.endsWith("\"")) {
		    word=word.substring(1,word.length()-1);
		} else if (word.startsWith("'") && word.endsWith("'")) {
		    word = word.substring(1,word.length()-1);
		}
		
		// do not accept words with these characters
		if (util.match("/\\*/",word) || //asterisk
		    (util.match("/[0-9]|_|\\?|\\+|\\/|\\(|\\)|\\{|\\}|\\[|\\]|\\*|\\|/",word) && 
		     ! util.match("/[a-z]|[A-Z]/",word)) ||
		    util.match("/\\d+-\\w\\w\\w-\\d+/",word)) { // 15-aug-22
		    continue;
		}
		// allow but modify this: (resolution) -> resolution
		if (util.match("/^\\(/",word)
		    && util.match("/\\)$/",word)
		    && !util.match("/_|\\+|\\/|-/",word)) {
		    word = util.substitute("s/^\\(//",word);
		    word = util.substitute("s/\\)$//",word);
		}

		// do not accept words starting with numerics except 4 digit numbers
		if (util.match("/^[1-9]/",word) && !util.match("/^[1-9]\\w{3}$/",word))
		    continue;

		// do not accept words of length<=3
		if (word.length()>3)
		    words.add(word.toLowerCase());
	    }
	} catch (Exception e) {
	    throw new Exception("Problems: " + e.toString());
	}
    }


    /**
     * Any failure is logged through PdbLogger and open streams are closed. Nothing is thrown to
     * the caller.
     */
    public static void removeRedundantWordsInDictionary(String sourceDictFile, String destDictFile) {
	LineNumberReader lnr=null;
	FileWriter w = null;
	try {
	    // create the destDict file so that we can make a SpellDictionary without failing
	    File ddf = new File (destDictFile);
	    if (!ddf.exists()) ddf.createNewFile(); 
	    
	    String newWord="";
	    String myWord="";
	    String line = "";
	    SortedSet dictWordSet = new TreeSet();
	    Perl5Util util = new Perl5Util();
	    
	    SpellDictionary myDict = new SpellDictionaryHashMap(new File(destDictFile));
	    
	    // read from the source file and write to dest file so it doesnt have any duplicate words
	    File f = new File(sourceDictFile);
	    if (f.exists()) {
		lnr = new LineNumberReader(new FileReader(f));
		while ((line = lnr.readLine()) != null) {
		    
		    // Tokens are split on space, comma, period and '='. Each is uppercased so that "Atom"
		    // and "ATOM" become one set entry.
		    StringTokenizer st = new StringTokenizer(line," ,.=");
		    while (st.hasMoreTokens()) {
			// rather upppercase them all to weed out duplicates
			myWord = st.nextToken().toUpperCase();

			// if a bracket is unmatched -> dont add the word
			if (myWord.length()>1 &&
			    (!util.match("/\\(/",myWord)  || util.match("/\\)/",myWord)) &&
			    (!util.match("/\\[/",myWord)  || util.match("/\\]/",myWord)) &&
			    (!util.match("/\\{/",myWord)  || util.match("/\\}/",myWord)) && 
			    
			    (!util.match("/\\)/",myWord)  || util.match("/\\(/",myWord)) &&
			    (!util.match("/\\]/",myWord)  || util.match("/\\[/",myWord)) &&
			    (!util.match("/\\}/",myWord)  || util.match("/\\{/",myWord)) &&
			    
			    (!util.match("/[0-9]/",myWord) || util.match("/[a-z]|[A-Z]/",myWord)) ) {

			    // take out double quotes and backticks

			    myWord = util.substitute("s/\"//g",myWord);
			    myWord = util.substitute("s/`//g",myWord);			
			    
			    // A token is kept only if it is longer than one char, each bracket kind appears
			    // either paired or not at all, and any digit comes with a letter. For example
			    // "F(X" is rejected and "SITE(1)" is kept. Quotes and backticks are removed only
			    // after this test.
			    dictWordSet.add(myWord);
			}
		    }
		}
		lnr.close();
		lnr=null;
		// The source is deleted only after it has been fully read. An exception before this point
		// leaves it in place.
		f.delete();
	    }
	    // add the words to the dest dict
	    System.out.println("Got : "+dictWordSet.size() +" words from "+sourceDictFile);
	    
	    w = new FileWriter(destDictFile, true);
	    Iterator iterator = dictWordSet.iterator();
	    while (iterator.hasNext()) {
		// Words go back to lowercase as they enter the dictionary, so a word stored in mixed case
		// in the source is stored once.
		myDict.addWord(iterator.next().toString().toLowerCase());
	    }
	    w.close();
	    w=null;

	} catch (Exception e) {
	    if (lnr != null) {try {lnr.close();} catch (IOException e1) {PdbLogger.ignoringError(e1);}}
	    if (w != null) {try {w.close();} catch (IOException e1) {PdbLogger.ignoringError(e1);}}
	    PdbLogger.ignoringError(e);
	}
    }

    /**
     * Runs the de-duplication once on two fixed paths.
     */
    public static void main(String[] args) {
	
	String aSourceDict = "/home/builder/pdbinabox/dict/mmCif10.0";
	String aDestDict = "/home/builder/pdbinabox/dict/test1.txt";
	
	removeRedundantWordsInDictionary(aSourceDict, aDestDict);
    }
    
    /**
     * Words are added exactly as given, with no lowercasing or filtering. The file is created
     * first if it is missing, and failures are printed to stderr rather than thrown.
     */
    public static void addToDictionary(SortedSet words, String newDictFile) {
	try {
	    // does the dict file exist?
	    File ndf = new File (newDictFile);
	    if (!ndf.exists()) ndf.createNewFile();

	    // create a spell dict obj
	    SpellDictionary dictionary = new SpellDictionaryHashMap(ndf);
	    String myWord="";
	    Iterator iterator = words.iterator();
	    FileWriter w = new FileWriter(newDictFile, true);
	    while (iterator.hasNext()) {
		myWord = iterator.next().toString();
		dictionary.addWord(myWord);
	    }
	    System.out.println("Added: " + words.size() + " words");
	    w.close();
	}
	catch (Exception e) {
	    System.err.println("Failure: " + e.toString());
	}
    }
}
