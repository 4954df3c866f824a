package org.obnomex.util.cif;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Parses a CIF file into a map of datablocks, keyed by lower-cased datablock name.
 */
public class FastParser  {

	/**
	 * Logs memory use on stderr before and after 5 rounds of gc and finalization.
	 */
	public static void mygc(String caller) {
		Runtime r = Runtime.getRuntime();
		long fm = r.freeMemory();
		long tm = r.totalMemory();
		long um = tm - fm;
		long mm = r.maxMemory();
		System.err.println("Memory - begin with: used = "+ Long.toString(um)+ "	free = "+ Long.toString(fm)+ "	total = "  +Long.toString(tm));

		int gcTimes = 5;
		try {
			for(int i = 0; i < gcTimes; i++) {
				r.gc();
				r.runFinalization();
			}

			long endfm = r.freeMemory();
			long endtm = r.totalMemory();
			long endum = endtm - endfm;
			System.err.println("Memory - begin with: used = "+ Long.toString(endum)+ "	free = "+ Long.toString(endfm)+ "	total = "  +Long.toString(endtm) + "	max = " + Long.toString(mm));
		}
		catch(Exception ex) {
			System.err.println(caller + "  problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			ex.printStackTrace();
			System.err.println("end -problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
			System.err.println(caller + "  problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.err.println(ex.getMessage());

			System.err.println("end - problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
		}
	}

	/**
	 * Parses a fixed file from the working directory and writes each datablock's toString to a
	 * text file. The keeper list built here is never passed to parse.
	 */
	public static void main(String[] args) {
		File f = new File("4HHB.cif");
		File outfile =  new File("4hhb.test.txt");


		List myCifKeepers = new ArrayList();
		myCifKeepers.add("citation_author");
		myCifKeepers.add("struct_conf");
		myCifKeepers.add("struct_sheet_range");


		Map datablockMap = null;
		BufferedWriter bw = null;
		try {

			mygc("from Main");
			FastParser me = new FastParser();


			datablockMap = me.parse(f);

			me = null;
			mygc("from Main");


			bw = new BufferedWriter(new FileWriter(outfile));

			Iterator dmit = datablockMap.keySet().iterator();

			while(dmit.hasNext()) {
				FastDataBlock dblk = (FastDataBlock)datablockMap.get(dmit.next());
				bw.write(dblk.toString());
			}

			bw.flush();
			bw.close();

		} catch (Exception e) {
			e.printStackTrace();
			if(bw != null) {
				try {
					bw.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					bw.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}

	}

	protected FastParser() {
	}

	public FastParser(File f, List cifCategoryKeepers) {
	}


	Map datablocks = new TreeMap();
	FastDataBlock currentDb = null;
	StringBuffer workingCat = new StringBuffer();
	List workingItemNames = new ArrayList();
	protected static final int LOOKING_FOR_DATABLOCK = 1;
	protected static final int LOOKING_FOR_CATEGORY = 2;
	protected static final int IN_CATEGORY_ITEM	= 3;
	protected static final int IN_LOOP_ITEM_NAMES = 4;
	protected static final int IN_LOOP_ITEMS = 5;
	int parseState = LOOKING_FOR_DATABLOCK;

	long bytesread = 0;
	long timetaken = 0;

	char c;

	private static final char[] DATA_CHARS = {'d','a','t','a','_',};
	private static final char[] LOOP_CHARS = {'l','o','o','p','_',};
	private static final char[] UNDERSCORE_CHARS = {'_',};
	private static final char[] COMMENT_CHARS = {'#',};


	protected StringBuffer catNameBuf = new StringBuffer();	//  Cat name
	protected StringBuffer itemNameBuf = new StringBuffer(); //  Item name - full item name from this line, it's category might not match working cat!.

	protected StringBuffer workingLine = new StringBuffer();
	protected StringBuffer semiValuesBuf = new StringBuffer();
	protected StringBuffer itemValuesBuf = new StringBuffer();
	protected StringBuffer firstword = new StringBuffer();
	protected int workingLinePos = 0;



	//  Processes the tab-separated tokens in workingLine according to the current parse state.
	protected void processLineElements() {

		String aDatablockName = null;
		int i = 0;
		firstword.setLength(0);  //  initialise

		workingLinePos = 0;

		while(workingLinePos < workingLine.length()) {
			//  go through firstword w char and break out if we find the next tab
			c = workingLine.charAt(workingLinePos++);
			if(c=='\t') {
				break;    //  The keyword (first word of line) has been entirely read - can safely check now
			}
			else {
				firstword.append(c);
			}
		}

		//  check for state change first.
		if(startsWithCharsCaseInsensitive(firstword,DATA_CHARS)) {
			//  found new datablock!
			saveCurrentCategory();

			parseState=LOOKING_FOR_DATABLOCK;
		}

		switch(parseState) {
		case LOOKING_FOR_DATABLOCK: {

			//  inner check because we are still looking...
			if(!startsWithCharsCaseInsensitive(firstword,DATA_CHARS)) {
				throw new RuntimeException("Found data before finding datablock!");
			}
			//  Datablock should always be parsed at this point - store name


			aDatablockName = firstword.substring(5);

			currentDb = new FastDataBlock(aDatablockName);

			datablocks.put(aDatablockName.toLowerCase(), currentDb);

			parseState=LOOKING_FOR_CATEGORY;

			break;
		}

		case LOOKING_FOR_CATEGORY: {
			if(startsWithCharsCaseInsensitive(firstword,LOOP_CHARS)) {
				saveCurrentCategory();
				parseState = IN_LOOP_ITEM_NAMES;
				break;
			}
			if(startsWithChars(firstword, UNDERSCORE_CHARS)) {
				//  found new category.item pair

				//  0 is underscore, 1 is first letter.
				catNameBuf.setLength(0);
				// Splits "_cat.item" at the first '.'. For "_atom.id" the category is "atom" and
				// the item is "id". Without a '.', the whole text after '_' becomes the category
				// and the item is empty.
				for(i = 1; i < firstword.length(); i++) {
					if(firstword.charAt(i) == '.') {
						//  No gap at all between '.' and item name

						break;
					}
					catNameBuf.append(firstword.charAt(i));
				}

				itemNameBuf.setLength(0);
				for(i++; i < firstword.length(); i++) {
					itemNameBuf.append(firstword.charAt(i));
				}

				// Consecutive non-loop items of the same category are merged into one category.
				// Only a change of category saves the previous one.
				if(!equalsChars(workingCat, catNameBuf)) {
					//  new category for this datablock, finish saving the one we are
					//  currently working with before setting workingCat to the new one.


					saveCurrentCategory();

					workingCat.setLength(0);

					workingCat.append(catNameBuf);

				}

				//  Either this is the same category or it is a new category
				//  Add item value, get next word.
				workingItemNames.add(itemNameBuf.toString());

				//  No value on this line - it follows on the next one.
				if(workingLinePos == workingLine.length()) {
					parseState = IN_CATEGORY_ITEM;
					break;
				}

				// Copies only one value token, including its trailing tab. Any further tokens on
				// the line are ignored.
				while(workingLinePos < workingLine.length()) {
					//  copy the item value up to and including the next tab
					c = workingLine.charAt(workingLinePos++);
					itemValuesBuf.append(c);
					if(c=='\t') {
						// item value added
						break;
					}
				}

				break;
			}

			throw new RuntimeException("Found data before finding 'loop_' or '_category.item' ");
		}

		case IN_CATEGORY_ITEM: {
			//  This is the line after a _category.item that had no value, so it holds that item's value.


			if(startsWithChars(firstword,UNDERSCORE_CHARS)) {
				throw new RuntimeException("Looking for _category.item but couldn't find it! ");
			}
			if(startsWithChars(firstword,LOOP_CHARS)) {
				throw new RuntimeException("Looking for _category.item but couldn't find it! ");
			}

			// The whole first token of the line is taken as the value.
			itemValuesBuf.append(firstword);
			itemValuesBuf.append('\t');
			parseState = LOOKING_FOR_CATEGORY;
			break;
		}

		//  In case of IN_LOOP_ITEM_NAMES, we may yet have to find a category.item line.
		case IN_LOOP_ITEM_NAMES: {

			if(startsWithChars(firstword, UNDERSCORE_CHARS)) {
				//  found new category.item pair

				//  0 is underscore, 1 is first letter.
				catNameBuf.setLength(0);
				for(i = 1; i < firstword.length(); i++) {
					if(firstword.charAt(i) == '.') {
						//  No gap at all between '.' and item name
						break;
					}
					catNameBuf.append(firstword.charAt(i));
				}

				// The first name line of a loop fixes the category. Every later name line must
				// match it or an exception is thrown.
				if(workingCat.length() == 0)
				{
					workingCat.append(catNameBuf);
				}

				i++;

				itemNameBuf.setLength(0);
				for(; i < firstword.length(); i++) {
					itemNameBuf.append(firstword.charAt(i));
				}


				//  All item names in a loop must belong to the same category

				if(equalsChars(workingCat,catNameBuf)) {
					workingItemNames.add(itemNameBuf.toString());
					break;
				}

				throw new RuntimeException("Found different category names in loop specification! ");

			}

			//  Not a categoryName.item in first word, move on to IN_LOOP_ITEMS and process this line as values.

			parseState = IN_LOOP_ITEMS;
			processLineElements();
			break;
		}

		case IN_LOOP_ITEMS: {
			//  This is either a categoryName.item line or an item value line.
			if(startsWithChars(firstword,UNDERSCORE_CHARS)) {
				//  found new category.item pair so the loop construct MUST be finished

				saveCurrentCategory();
				parseState = LOOKING_FOR_CATEGORY;

				//  reprocess this line to retrieve the new cat/item.
				processLineElements();
				break;
			}


			if(startsWithChars(firstword,LOOP_CHARS)) {
				//save out last category
				saveCurrentCategory();

				//  This line is now the start of a new loop construct.
				parseState=IN_LOOP_ITEM_NAMES;

				break;
			}



			//  This is an item value line
			itemValuesBuf.append(workingLine);



			//  Stay in state - we may need to process more lines from this loop
			break;
		}

		}//  end of switch block

	}//  end of  processLineElements


	StringBuffer aline2 = new StringBuffer();
	StringBuffer semiLine = new StringBuffer();



	//  Check if we are in a multi line semicolon item, and if so deal with it.
	protected boolean checkSemi(CharArrayReader reader) throws IOException
	{
		int cr = 0;
		//  check for following line too.
		boolean nextLineStartsWithSemicolon = reader.peek() == ';';
		boolean needSemi = false;
		boolean foundSemi = false;
		aline2.setLength(0);
		semiLine.setLength(0);

		if(reader.ready()) {

			if(nextLineStartsWithSemicolon) {
				foundSemi = true;
				cr = reader.getNextLine(semiLine);
				//make sure the semicolon is removed from the start of the item
				semiLine.delete(0, 1);
				bytesread += cr;
				needSemi = true;
			}



			while(needSemi) {

				if(!reader.ready()) {
					//  There is a semicolon on this line and then nothing on the next lines.
					throw new RuntimeException("EOF reached in middle of semicolon-delimited item");
				}


				cr = reader.getNextLine(aline2);
				bytesread += cr;

				// Only a line that is exactly ";" closes the block. A ';' inside a longer line is
				// treated as content.
				if((aline2.length()==1) && (aline2.charAt(0)==';')) {
					//  Have hit the closing semicolon line.
					needSemi = false;
				}
				else {
					//  This is a semi line, but not the end one.
					if(semiLine.length() > 0) semiLine.append('\n');
					semiLine.append(aline2);
					aline2.setLength(0);
				}

			}// end while need semi block
			// An empty block adds no token, although checkSemi still reports it as found.
			if(semiLine.length() > 0)
			{
				semiValuesBuf.append(semiLine);
				semiValuesBuf.append('\t');
				semiLine.setLength(0);
			}
			aline2.setLength(0);
			return foundSemi;
		}

		return foundSemi;
	}

	/**
	 * Does nothing when no category is open, so repeated calls are harmless. The working buffers
	 * are passed to FastCategory and then cleared, so the category must not depend on them keeping
	 * their contents.
	 */
	public void saveCurrentCategory() {

		//  This method saves item names and values (for the category) if necessary

		//  If we find some new category (or datablock) but we have previously been processing
		//  a category, save that category to our datablock BEFORE changing itemNames
		if(workingCat.length() > 0) {

			if(filteringOn == false || cifKeepers.contains(workingCat.toString())) {
				currentDb.addCategory(new FastCategory(workingCat, workingItemNames, itemValuesBuf));
			}

			//  we are done with that category, get ready for next
			workingItemNames.clear();
			itemValuesBuf.setLength(0);
			workingCat.setLength(0);

		}
	}

	public static boolean startsWithChars(StringBuffer aline, char[] lookforme) {
		boolean ans = true;

		// Compares only up to the shorter length, so a line shorter than the prefix, or an empty
		// one, returns true.
		for(int i = 0; i < lookforme.length && i < aline.length(); i++) {
			if(aline.charAt(i) != lookforme[i]) {
				ans = false;
				break;
			}
		}

		return ans;
	}


	public static boolean equalsChars(String aline, char[] lookforme) {

		boolean ans = true;

		if(aline.length() != lookforme.length) {
			return false;
		}

		for(int i = 0; i < lookforme.length; i++) {
			if(aline.charAt(i) != lookforme[i])	{
				ans = false;
				break;
			}
		}

		return ans;
	}

	public static boolean equalsChars(StringBuffer aline, StringBuffer lookforme) {

		if((aline == null) || (lookforme == null) || (aline.length() != lookforme.length())) {
			return false;
		}


		boolean ans = true;
		int len = lookforme.length();
		for(int i = 0; i < len; i++) {
			if(aline.charAt(i) != lookforme.charAt(i)) {
				ans = false;
				break;
			}
		}

		return ans;
	}

	public static boolean equalsChars(String aline, StringBuffer lookforme) {

		if((aline == null) || (lookforme == null) || (aline.length() != lookforme.length())) {
			return false;
		}


		boolean ans = true;
		int len = lookforme.length();
		for(int i = 0; i < len; i++) {
			if(aline.charAt(i) != lookforme.charAt(i)) {
				ans = false;
				break;
			}
		}

		return ans;
	}

	public static boolean startsWithCharsCaseInsensitive(StringBuffer aline, char[] lookforme) {

		// A line shorter than the prefix never matches. Only ASCII 'A' to 'Z' are folded to lower
		// case.
		if(aline.length() < lookforme.length) {
			return false;
		}

		char alineChar, lookformeChar;
		boolean ans = true;
		for(int i = 0; i < lookforme.length && i < aline.length(); i++) {
			alineChar = aline.charAt(i);
			if(alineChar >= 65 && alineChar <= 90) {
				alineChar = Character.toLowerCase(alineChar);
			}
			lookformeChar = lookforme[i];
			if(lookformeChar >= 65 && lookformeChar <= 90) {
				lookformeChar = Character.toLowerCase(lookformeChar);
			}
			if(alineChar != lookformeChar) {
				ans = false;
				break;
			}
		}

		return ans;
	}

	public static boolean startsWithCharsCaseInsensitive(char[] aline, char[] lookforme) {

		if(aline.length < lookforme.length) {
			return false;
		}

		char alineChar, lookformeChar;
		boolean ans = true;
		for(int i = 0; i < lookforme.length && i < aline.length; i++) {
			alineChar = aline[i];
			if(alineChar >= 65 && alineChar <= 90) {
				alineChar = Character.toLowerCase(alineChar);
			}
			lookformeChar = lookforme[i];
			if(lookformeChar >= 65 && lookformeChar <= 90) {
				lookformeChar = Character.toLowerCase(lookformeChar);
			}
			if(alineChar != lookformeChar) {
				ans = false;
				break;
			}
		}

		return ans;
	}




	public static boolean startsWithChars(char[] aline, char[] lookforme) {
		if(aline.length < lookforme.length) {
			return false;
		}


		boolean ans = true;
		for(int i = 0; i < lookforme.length && i < aline.length; i++) {
			if(aline[i] != lookforme[i]) {
				ans = false;
				break;
			}
		}

		return ans;
	}





	/**
	 * Parses with no category filter, so every category found is kept.
	 */
	public Map parse(File f) {
		return parse(f, null);
	}

	boolean filteringOn = false;
	SortedSet cifKeepers = null;

	/**
	 * Rules: a null keeper list keeps every category, otherwise only categories whose exact names
	 * appear in the list are kept. Any exception is printed and swallowed, so a bad file gives
	 * back whatever datablocks were already stored.
	 */
	public Map parse(File f, List cifKeepersIn) {

		if(cifKeepersIn != null) {
			cifKeepers = new TreeSet();
			cifKeepers.addAll(cifKeepersIn);
			filteringOn = true;
		}

		timetaken = System.currentTimeMillis();
		CharArrayReader car = null;
		StringBuffer aline = new StringBuffer();

		Iterator it = null;
		try {
			car = new CharArrayReader(f);
			StringBuffer multiLineWorkingSemi = new StringBuffer();

			// Each line is read, tokenised into workingLine, then run through the state machine.
			// workingLine is cleared after each line, so no state carries over in it.
			while(car.getNextLine(aline) > 0) {
				bytesread += aline.length();

				if(startsWithChars(aline,COMMENT_CHARS)) {
					continue;
				}

				// Semicolon values gathered for this line are kept in semiValuesBuf until splitcif
				// has written the line's own tokens, so they end up after them in workingLine.
				semiValuesBuf.setLength(0);
				//  collect any following semicolon-delimited values
				while(checkSemi(car));
				splitcif(aline);

				if(semiValuesBuf.length() > 0) {
					workingLine.append(semiValuesBuf);
				}

				if(workingLine.length() > 0) {
					processLineElements();
				}
				workingLine.setLength(0);

			}//  end of getnextline
			//ensure the last category is saved out
			saveCurrentCategory();
			car.cleanUp();
		} catch(Exception e) {
			e.printStackTrace();
			if(car != null) {
				car.cleanUp();
			}
		}

		timetaken = System.currentTimeMillis() - timetaken;
		System.err.println("Time taken (ms): " + timetaken);
		System.err.println("Bytes read: " + bytesread);

		return datablocks;
	}


	//  Whether semis or not, the datavalues should look the same when they are exploded from out single string into multiple ones in the workingLine
	//  Splits the line into tab-terminated tokens in workingLine; single-quoted values keep their internal spaces.
	public void splitcif(StringBuffer sb) {

		if((sb == null) || (sb.length() == 0)) {
			return;
		}

		if((sb.length() == 1) && (sb.charAt(0) == ';')) {
			//  semi line which has been handled.
			return;
		}

		int curpos = 0;
		//trim leading both leading spaces and leading tabs

		while((curpos < sb.length()) && ((sb.charAt(curpos) == ' ') || (sb.charAt(curpos) == '\t'))) {
			curpos++;
		}


		while((curpos < sb.length()) && (sb.charAt(curpos) != '#')) {

			if((sb.charAt(curpos) == '\'') || (sb.charAt(curpos) == '"')) {
				char quote = sb.charAt(curpos);
				curpos++;
				while(true) {

					//  An ending quote is followed by a space or a double quote
					if(sb.charAt(curpos) == quote) {

						// A quote ends the value when it ends the line or is followed by a space
						// or '"'. A quote inside a word such as "O'B" stays part of the value.
						if((curpos + 1 == sb.length()) ||
								((sb.charAt(curpos + 1) == ' ') || (sb.charAt(curpos + 1) == '"'))) {
							//  last quote in block.  add the tab and move on.
							workingLine.append('\t');
							curpos++;

							while((curpos < sb.length()) && (sb.charAt(curpos) == ' ')) {
								curpos++;
							}

							break;  //  inner while
						}
					}

					workingLine.append(sb.charAt(curpos));
					curpos++;


					// An unterminated value keeps its text but gets no closing tab, so it runs
					// into the next token.
					if(curpos == sb.length()) {
						System.err.println("No ending single quote - line is:\n" + sb);
						break;  //  inner while
					}
				}//  end of inner while loop


			} else {

				// An unquoted token ends at a space. The first char is always taken.
				do {
					workingLine.append(sb.charAt(curpos));
					curpos++;
				} while((curpos < sb.length()) && (sb.charAt(curpos) != ' '));
				workingLine.append('\t');

				if(curpos < sb.length()) {
					while((curpos < sb.length()) && (sb.charAt(curpos) == ' ')) {
						curpos++;
					}
				}
				//regardless of whether we encountered an end quote or a space,this could be another item,trim trailing spaces
				//and move along.
			}
		}//  end of outer while

	}


}//  end  of FastParser class
