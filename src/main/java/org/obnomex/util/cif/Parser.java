/*
 * Parses CIF text into a map of DataBlock objects keyed by lower-cased block name. parse reads
 * lines and skips lines starting with '#'. For each other line it uses checkSemi to pull in any
 * semicolon-delimited text blocks that follow, splits the line with splitcif, appends the block
 * texts to the tokens and passes them to processLineElements. processLineElements is a state
 * machine over parseState that collects item names and values for one category at a time in shared
 * working lists. saveCurrentCategory turns those lists into a Category on the current DataBlock,
 * optionally keeping only listed categories; parse never resets this state, so a second call on
 * one instance adds to the same map.
 */
package org.obnomex.util.cif;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class Parser
{

  public Parser()
  {
  }



  public Parser( File f, List cifCategoryKeepers )
  {

  }

  /**************************************/
  // STATIC VARS AND METHODS FOR TESTING

	public static Runtime r = Runtime.getRuntime();
	/**
	 * Prints used, free and total heap to stderr, asks the runtime five times to collect garbage
	 * and run finalization, then prints the figures again with the maximum heap. Used is total
	 * minus free, e.g. 64 MB total with 40 MB free gives 24 MB used. Failures are printed with the
	 * caller's label and not rethrown.
	 */
	public static void mygc(String caller)
	{
	    long fm = r.freeMemory();
	    long tm = r.totalMemory();
	    long um = tm-fm;
	    long mm = r.maxMemory();

	    System.err.println("Memory - begin with: used = " +   Long.toString(um) + "\tfree = " + Long.toString(fm) + "\ttotal = " + Long.toString(tm) );

	    int gcTimes = 5;
	    try
	    {
	        for (int i=0;i<gcTimes;i++)
	        {
	            r.gc();
	            r.runFinalization();
	        }


	        fm = r.freeMemory();
	        tm = r.totalMemory();
	        um = tm-fm;

	        System.err.println("Memory - begin with: used = " +   Long.toString(um) + "\tfree = " + Long.toString(fm) + "\ttotal = " + Long.toString(tm) + "\tmax = " + Long.toString(mm));

	    }
	    catch (Exception ex)
	    {
	        System.err.println(caller + "  problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	        ex.printStackTrace();
	        System.err.println("end -problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");

	        System.err.println(caller + "  problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	        System.err.println(ex.getMessage());
	        System.err.println("end - problem with mygc!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");

	    }
	}


  /**
   * Parses 4HHB.cif from the working directory, keeping only the three listed categories, and
   * reports memory around the parse. It writes each DataBlock's toString to the output file in key
   * order, since the map is a TreeMap.
   */
  public static void main(String[] args)
  {

 		File f = new File( "4HHB.cif");
		File outfile= new File( "4hhb.test.txt");

 		         List myCifKeepers = new ArrayList();
                          myCifKeepers.add( "citation_author");
                          myCifKeepers.add( "struct_conf");
                          myCifKeepers.add( "struct_sheet_range");

 		Map datablockMap=null;

		BufferedWriter bw= null;

		try
		{
			mygc("from Main");
   		Parser me = new Parser();
			datablockMap = me.parse(new FileInputStream(f), myCifKeepers);

			mygc("from Main");

			bw = new BufferedWriter( new FileWriter( outfile));
		 	Iterator dmit = datablockMap.keySet().iterator();
			while (dmit.hasNext())
			{
				DataBlock dblk = (DataBlock) datablockMap.get( dmit.next());
				bw.write( dblk.toString());

			}

		  bw.flush();
		  bw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure the writer, if opened, is flushed and closed in separate try blocks, so a
			// flush error does not prevent the close.
			if (bw != null)
			{
			try
			{
			   bw.flush();
			}
			catch (IOException e1)
			{
			  e1.printStackTrace();
			}
			try
			{
			   bw.close();
			}
			catch (IOException e2)
			{
			   e2.printStackTrace();
			}
			}
		}


  }
   /**************************************/




  Map datablocks = new TreeMap();
  /**
   * DataBlock that saveCurrentCategory adds to; it is set by each data_ line, and workingCat is
   * only set in states reached after one, so it is non-null whenever a category is pending.
   */
  DataBlock currentDb = null;
  /**
   * Category whose items are being collected; null means nothing is pending, and
   * saveCurrentCategory then does nothing.
   */
  String workingCat = null;
  /**
   * Item names and values of the pending category. For single items each name gets its value, e.g.
   * _cell.length_a 10 and _cell.length_b 20 give names [length_a, length_b] and values [10, 20].
   * For a loop all names come first, then the values of every row in one flat list.
   */
  List workingItemNames = new ArrayList();
  List workingItemValues = new ArrayList();


  /**
   * States: expecting a data_ line, expecting loop_ or a _category.item tag, expecting the value
   * of a tag that stood alone on its line, reading loop tag names, and reading loop values.
   */
  protected static final int LOOKING_FOR_DATABLOCK = 1;
  protected static final int LOOKING_FOR_CATEGORY = 2;
  protected static final int IN_CATEGORY_ITEM = 3;
  protected static final int IN_LOOP_ITEM_NAMES = 4;
  protected static final int IN_LOOP_ITEMS = 5;

  int parseState = LOOKING_FOR_DATABLOCK;

  /**
   * Scratch fields for splitting a tag at its first '.', e.g. _atom_site.id gives pos 10, category
   * atom_site and item id.
   */
  int pos = -1;
  String aCatName = null;
  String anItemName = null;


  /**
   * Advances the state machine by one line's tokens; a state may handle the line itself or switch
   * state and call itself again with the same tokens, so the new state sees that line.
   */
  protected void processLineElements( List lineElementList)
  {

    if (lineElementList.isEmpty())
    {
      return;
    }
    String firstword = (String) lineElementList.get(0);


    // A data_ line stores any pending category and forces the data-block state, whatever state the
    // parser is in.
    if (firstword.toLowerCase().startsWith( "data_"))
    {
	saveCurrentCategory();
	parseState = LOOKING_FOR_DATABLOCK;
    }


    switch( parseState)
    {
    case LOOKING_FOR_DATABLOCK:
      if (firstword.toLowerCase().startsWith( "data_"))
      {
	// The block keeps its name as written after data_, e.g. data_4HHB gives 4HHB, but the map key
	// is lower-cased, so a later block whose name differs only in case replaces the earlier one in
	// the map.
	currentDb = new DataBlock( firstword.substring( 5));
	datablocks.put( firstword.substring( 5).toLowerCase(), currentDb);
	parseState = LOOKING_FOR_CATEGORY;

      }
      else
      {
	throw new RuntimeException( "Found data before finding datablock!");
      }
      break;


    case LOOKING_FOR_CATEGORY:
      if (firstword.toLowerCase().startsWith( "loop_"))
      {
	// Only the first token of a loop_ line is used; the rest of that line is not read.
	saveCurrentCategory();

	parseState = IN_LOOP_ITEM_NAMES;
      }

      else if (firstword.startsWith( "_" ))
      {
        // A tag without '.' gives pos -1, and the substring call then throws
        // StringIndexOutOfBoundsException.
        pos = firstword.indexOf( '.');
        aCatName = firstword.substring( 1, pos);
        anItemName =firstword.substring( pos+1);

        // Consecutive tags of the same category, compared ignoring case, are gathered into one
        // Category; a tag of a different category first stores the pending one.
        if (! aCatName.equalsIgnoreCase( workingCat))
        {
          saveCurrentCategory();
          workingCat = aCatName;

        }

        workingItemNames.add( anItemName);

	// Two words - have _category.item  value
	if (lineElementList.size() == 1)
	{
          // The value comes from the next line that has tokens, since empty token lists return
          // before the switch.
          parseState = IN_CATEGORY_ITEM;
	}
	else
	{
	  // Only the second token is taken as the value. A semicolon block after the tag line arrives
	  // here as that token, e.g. _struct.title followed by lines ';', 'Some text', ';' gives the
	  // value Some text.
	  workingItemValues.add( lineElementList.get( 1));
	}
      }
      else
      {
          throw new RuntimeException( "Found data before finding 'loop_' or '_category.item' ");
      }
      break;


    case IN_CATEGORY_ITEM: // find the value for the current cat.item
       if ( firstword.startsWith( "_"))
       {
          throw new RuntimeException( "Looking for _category.item but couldn't find it! ");
       }
      else if (firstword.toLowerCase().startsWith( "loop_"))
      {
          throw new RuntimeException( "Looking for _category.item but couldn't find it! ");
      }
      else // current word is the item value
      {
         // Only the first token of the value line is taken.
         workingItemValues.add( firstword );
         parseState = LOOKING_FOR_CATEGORY;
      }

     break;


    case IN_LOOP_ITEM_NAMES:

      if ( firstword.startsWith( "_"))
      {
        pos = firstword.indexOf( '.');
        aCatName = firstword.substring( 1, pos);
        // workingCat is null here once loop_ has stored the pending category, so the first tag
        // fixes the loop's category and every later tag must match it.
        if (workingCat == null)
        {
           workingCat = aCatName;
        }
        anItemName =firstword.substring( pos+1);
        if (aCatName.equalsIgnoreCase( workingCat))
        {
          workingItemNames.add( anItemName);
    	}
        else
        {
           throw new RuntimeException( "Found different category names in loop specification! ");
        }
      }

       // Have found first non-item name word.

      else
      {
	// The first line not starting with '_' holds loop values; the call below reruns it in
	// IN_LOOP_ITEMS so its tokens are stored.
	parseState = IN_LOOP_ITEMS;

        processLineElements( lineElementList);

      }
      break;


    case IN_LOOP_ITEMS:
// if starts with "_", then is the next category item
// if starts with "loop_", then a new loop begins
// if anything else, then is another loop item

       if ( firstword.startsWith( "_"))
       {
	  // A tag after loop values ends the loop, and the tag line is rerun in LOOKING_FOR_CATEGORY.
	  saveCurrentCategory();

	  parseState = LOOKING_FOR_CATEGORY;
          processLineElements( lineElementList);
       }
       else if (firstword.toLowerCase().startsWith( "loop_"))
       {
          saveCurrentCategory();

	  parseState = IN_LOOP_ITEM_NAMES;
       }
       else // has to be a loop item value. Add all elements from lineElementList to the working list
       {
          // Values from all lines are appended in order, so a row may span several lines; the
          // count is not checked against the names here.
          workingItemValues.addAll( lineElementList);
       }

       break;

    }  // end switch

  }

  /**
   * Buffers reused by checkSemi for the line just read and the block text; both are cleared when
   * it starts.
   */
  StringBuffer aline2 = new StringBuffer();
  StringBuffer semiLine = new StringBuffer();
  StringBuffer workingLine = new StringBuffer();

protected void addField(  char[] b, int offset, int len)
{
   workingLine.append( b, offset, len);
}




 /**
  * Peeks at the first character of the next line without consuming it. If that is ';', it reads a
  * text block up to a line that is exactly ';' and adds the joined text to semiItems. It returns
  * whether a block was found, so parse calls it in a loop to gather consecutive blocks.
  */
 protected boolean checkSemi(  BufferedReader br, List semiItems)
   throws IOException
 {
       boolean nextLineStartsWithSemicolon = false;
       boolean needSemi = false;
       boolean foundSemi = false;
       aline2.setLength(0);
       semiLine.setLength(0);

        if(br.ready())
        {
            // mark(2) lets one character be read and then reset, so the next line is left
            // untouched when it does not start with ';'.
            br.mark(2);
            nextLineStartsWithSemicolon = (br.read() == ';');
            br.reset();

           if (nextLineStartsWithSemicolon)
           {
              foundSemi=true;
               // Eat the ';' current line of input
               semiLine.append( br.readLine().substring(1));
              // The extra one counts the stripped ';'.
              bytesread += semiLine.length() + 1;
              needSemi=true;
           }


          while (needSemi)
          {
             if (! br.ready())
             {
               // A block still open when the reader stops reporting ready throws, and parse
               // catches that.
               throw new RuntimeException( "EOF reached in middle of semicolon-delimited item");

             }

             aline2.append( br.readLine());

              bytesread += aline2.length();
             // Only a line consisting of exactly one ';' closes the block; a line such as '; ' is
             // kept as text.
             if (aline2.length() == 1 && aline2.charAt( 0) == ';')
              {
                needSemi=false;
                // Don't include the ';' in the cif item value
              }
              else
              {
                  // Lines are joined with '\n', with no leading newline when the opening line had
                  // nothing after its ';'; e.g. ';abc', 'def', ';' gives abc\ndef.
                  if (semiLine.length() > 0) semiLine.append( '\n');
                  semiLine.append( aline2);
                  aline2.setLength(0);
              }

           }

          // An empty block, such as ';' directly followed by ';', adds no value.
          if (semiLine.length() > 0)
           {
             semiItems.add( semiLine.toString());
             semiLine.setLength(0);

           }
        }

       return foundSemi;
 }





  /**
   * Adds the pending category to currentDb when filtering is off or its name is in cifKeepers,
   * then clears the working lists and name either way. The keeper test uses the TreeSet's natural
   * String order, so it is case-sensitive.
   */
  public void saveCurrentCategory()
  {
    if ( workingCat != null)
    {
    if ( ! filteringOn || cifKeepers.contains( workingCat))
    {
      currentDb.addCategory( new Category( workingCat, workingItemNames, workingItemValues));
    }
      workingItemNames.clear();
      workingItemValues.clear();
      workingCat = null;
    }
  }





  /**
   * Parses without filtering, unless an earlier call on this instance switched filtering on.
   */
  public Map parse(  InputStream in)
  {
    return parse( in, null);
  }
/**
 * Set by parse when a keeper list is given, and never reset.
 */
boolean filteringOn = false;
SortedSet cifKeepers = null;


  /**
   * Reads the stream line by line while the reader reports ready and returns the shared datablocks
   * map. Any exception, including the RuntimeExceptions from processLineElements, is printed and
   * swallowed. The blocks built so far are then returned without the pending category being
   * stored.
   */
  public Map parse(  InputStream in, List cifKeepersIn)
  {

    if (cifKeepersIn != null)
    {
      cifKeepers = new TreeSet();
      cifKeepers.addAll( cifKeepersIn);
      filteringOn = true;

    }

    timetaken = System.currentTimeMillis();

    String aline = null;
    List semiItems = new ArrayList();
    List lineElements = null;

    Iterator it = null;
    BufferedReader br = null;
    try
    {
      br = new BufferedReader( new InputStreamReader( in));
      while ( br.ready())
      {


	aline = br.readLine();

         // Adds each line's character count, excluding its terminator.
         bytesread += aline.length();

           // Comment lines skip checkSemi, so a ';' line right after a comment is not read as a
           // block and reaches splitcif as a line of its own.
           if ( aline.startsWith( "#"))
           {
              continue;  // back to the top of the reading loop
           }

	// Gathers every semicolon block that directly follows this line, in order.
	while (checkSemi(br, semiItems)){}


        lineElements = splitcif( aline);

        // Block texts go after the line's own tokens, so a block becomes the value of the tag or
        // loop position that precedes it.
        if (semiItems.size() > 0)
        {
           it = semiItems.iterator();
           while (it.hasNext())
             lineElements.add( it.next());

          semiItems.clear();
        }

        processLineElements( lineElements);
      }

      // Stores the last category, which no later data_, loop_ or tag line closes.
      saveCurrentCategory();

      br.close();
    }
    catch( Exception e)
    {
      e.printStackTrace();

    }
    timetaken = System.currentTimeMillis() - timetaken;

   System.err.println( "Time taken (ms): " + timetaken);
   System.err.println( "Bytes read: " + bytesread);


    return datablocks;
  }



   /**
    * Splits one line into tokens separated by spaces or tabs, removing single or double quotes and
    * stopping at a '#' that starts a token. It returns an empty list for null, blank or ';' lines,
    * and just the text after ';' for other lines starting with ';'.
    */
   public static List splitcif( String s)
  {
     List ans = new ArrayList();

     if (s != null && s.trim().length() != 0)
     {
        if (s.trim().equalsIgnoreCase( ";"))
        {
          return ans;
        }

        else if (s.startsWith( ";"))
        {
          ans.add( s.substring( 1));  // Ans is an ArrayList
          return ans;
        }

        // Use a Character array
     	char[] a= s.toCharArray();

        // b holds the token being built; it is as long as the line, so no token can overflow it.
        char[] b=new char[ a.length];
       	      // outpos is the token length in b. The trimmed line is non-empty, so it has a
       	      // character above ' ', and the whitespace skip below stops inside the array.
       	      int outpos = 0;

        // Skip to first non-whitespace in input s
      	int curpos=0;
      	while (a[curpos] == ' ' || a[curpos]== '\t') curpos++;

// runs until the end of the line or a '#' comment
l1:
        while (curpos < a.length && a[curpos] != '#')
        {
           // Quoted tokens leave through continue l1 and never reach the add after the branches,
           // so only unquoted tokens are added there.
           if  (a[ curpos] == '\'')
           {
              // Example: 'a b' c gives tokens a b and c; the quote followed by ' ' closes the
              // first token.
              curpos ++;
              while (true)
              {

                  // Find closing quote
                  if (a[ curpos] == '\'')

                  {
                     if (curpos + 1 < a.length)
                     {

                        // A quote only closes the token when a space, a tab or the other quote follows,
                        // so "it's" style apostrophes stay inside a value.
                        if (a[ curpos + 1] == ' ' || a[ curpos + 1] == '\t' || a[ curpos + 1] == '"')
                        {
                           // okay - carry on

                           ans.add(  new String( b, 0, outpos));
                           outpos = 0;

                           curpos ++;

                           // Skip whitespace in a[currpos].
                           while (curpos < a.length && (a[curpos] == ' ' || a[curpos] == '\t')) curpos++;

                           continue l1;
                        }
                        else
                        {
                           // add all chars to current token
                           b[ outpos++] = a[ curpos++];

                        }
                     }
                     else
                     {
                        // A quote as the last character closes the token.
                        ans.add(  new String( b, 0, outpos));
                        outpos = 0;
                        curpos ++;
                        continue l1;
                     }
                  }
                  else
                  {
                     // At the end of the line with no closing quote, continue l1 fails the loop
                     // test, so the partial text is not added to the result.
                     b[ outpos++] = a[ curpos++];
                     if (curpos == a.length)
                     {
                        System.err.println( "No ending single quote - line is:\n" + s);
                        continue l1;

                     }
                  }

            }  // end
         }

         else
         {
          if (a[curpos] =='"')
          {
              curpos ++;

              while (true)
              {
                  // Find closing quote
                  if (a[ curpos] == '"')
                  {
                     if (curpos + 1 < a.length)
                     {

                        // As in the single-quote case, a double quote closes the token only before
                        // a space, a tab or the other quote.
                        if (a[ curpos + 1] == ' ' || a[ curpos + 1] == '\t' || a[ curpos + 1] == '\'')
                        {
                           // okay - carry on

                           ans.add(  new String( b, 0, outpos));
                           outpos = 0;

                           curpos ++;

                           // Skip whitespace in a[currpos].
                           while (curpos < a.length && (a[curpos] == ' ' || a[curpos] == '\t')) curpos++;

                           continue l1;
                        }


                        else
                        {
                           // add all chars to current token
                           b[ outpos++] = a[ curpos++];

                        }
                     }
                     else
                     {
                        // A quote as the last character closes the token.
                        ans.add(  new String( b, 0, outpos));
                        outpos = 0;
                        curpos ++;
                        continue l1;
                     }
                  }
                  else
                  {
                     b[ outpos++] = a[ curpos++];

                     if (curpos == a.length)
                     {
                        System.err.println( "No ending double quote - line is:\n" + s);
                        continue l1;
                     }
                  }



                } // end while
             }

             else
             {
              // Item unquoted


              while (true)
              {

                 // Copies until a space, a tab or the end of the line. A '#' inside the token is
                 // kept, e.g. abc#def stays one token, because '#' is tested only where a token
                 // starts.
                 b[ outpos++] = a[ curpos++];

                  if (curpos == a.length)
                  {
                      break;
                  }
                  else if (a[ curpos] == ' ' || a[ curpos] == '\t')
                  {
                      break;

                  }
              }
             }
         }
           ans.add( new String( b, 0, outpos));
                       outpos = 0;

                    if (curpos < a.length)
                    {
                       // Skip whitespace in a[currpos].
                       while (curpos < a.length && (a[curpos] == ' ' || a[curpos] == '\t')) curpos++;
                    }



        }  // end while top

     }
   return ans;

 }  // end splitcif

/**
 * bytesread is never reset, so it accumulates over parse calls on one instance; timetaken is
 * overwritten by each call.
 */
long bytesread = 0;
long timetaken = 0;

}
