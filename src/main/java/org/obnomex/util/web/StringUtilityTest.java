/*
 * Exercises the static text helpers in StringUtility with JUnit 3 test methods, each fixing the
 * exact output expected for sample inputs. Many cases pin the rule that a null input yields an
 * empty string, or false for isInteger, rather than an exception. Because the expected strings are
 * compared exactly, any change to spacing, case or markup in a helper shows up here.
 */
package org.obnomex.util.web;

import junit.framework.TestCase;

public class StringUtilityTest extends TestCase
{
    /**
     * JUnit 3 passes the test method name through this constructor.
     */
    public StringUtilityTest(String name)
    {
    	super(name);
    }

	/**
	 * Verifies that getClassNameWithoutPackage() correctly returns the classname
	 * without the package, when given a Class, with a package.
	 */
	public void testGetClassNameWithoutPackage() 
	{
		// Compared against the simple name of this test class, so renaming the class means
		// updating this literal.
		String expectedClassName = "StringUtilityTest";

		Class c = this.getClass();
		String theClassName = StringUtility.getClassNameWithoutPackage(c);
		
		assertEquals(expectedClassName, theClassName);
	}
	
	public void testSpaceLongNames()
	{
		String testStr = "1-(2,6-DICHLOROPHENYL)-6-[(2,4-DIFLUOROPHENYL)SULFANYL]-7-(1,2,3,6-TETRAHYDRO-4-PYRIDINYL)-3,4-DIHYDROPYRIDO[3,2-D]PYRIMIDIN-2(1H)-ONE";
		// The only difference from the input is a space after two of the hyphens, the ones
		// following "]" and "3,2", so the test fixes where the long name may wrap.
		String expectedStr = "1-(2,6-DICHLOROPHENYL)-6-[(2,4-DIFLUOROPHENYL)SULFANYL]- 7-(1,2,3,6-TETRAHYDRO-4-PYRIDINYL)-3,4-DIHYDROPYRIDO[3,2- D]PYRIMIDIN-2(1H)-ONE";
		
		String resultStr = StringUtility.spaceLongNames(testStr);
		
		assertEquals(expectedStr, resultStr);
	}
	
	public void testFormatSearchableCitationAuthorString()
	{
		String testStr = "Lorem BK, Ipsum M, Dolor M.";
		// Only "Lorem BK, Ipsum M" appears in the link, so the final author "Dolor M." is dropped,
		// and the "true" argument shows up unquoted as the second argument of
		// searchCitationAuthor.
		String expectedStr = "<a class=\"sePrimarycitations\" onmouseover=\"this.className='sePrimarycitationsHover';\" onmouseout=\"this.className='sePrimarycitations';\" onclick=\"searchCitationAuthor('Lorem BK, Ipsum M', true);\">Lorem BK, Ipsum M</a>";
		
		String resultStr = StringUtility.formatSearchableCitationAuthorString(testStr, "true");
				
		assertEquals(expectedStr, resultStr);		
	}
	
	public void testFormatSearchableStructureAuthorString()
	{
		String testStr = "Lorem BK, Ipsum M, Dolor M.";
		// Same name trimming as the citation case, but with the seAuthors classes and a
		// one-argument searchStructureAuthor call.
		String expectedStr = "<a class=\"seAuthors\" onmouseover=\"this.className='seAuthorsHover';\" onmouseout=\"this.className='seAuthors';\" onclick=\"searchStructureAuthor('Lorem BK, Ipsum M');\">Lorem BK, Ipsum M</a>";
		
		String resultStr = StringUtility.formatSearchableStructureAuthorString(testStr);
				
		assertEquals(expectedStr, resultStr);
	}
	
	  public void testFormatAuthor() {
	    // Space-separated initials become dot-terminated and joined, so "B K" turns into "B.K.".
	    assertEquals("Lorem, B.K.", StringUtility.formatAuthor("Lorem, B K"));
	  }
	
	public void testFormatNameQueryString()
	{
		// Each part of the surname and then each initial is followed by %, whatever the separators
		// or line breaks in the input, and initials written before the surname move after it.
		assertEquals("Sitta%Amet%F%W%", StringUtility.formatNameQueryString("Sitta-Amet,    F.-W."));
		assertEquals("Sitta%Amet%F%W%", StringUtility.formatNameQueryString("Sitta-Amet,-F.-W."));
		assertEquals("Sitta%Amet%F%W%", StringUtility.formatNameQueryString("Sitta\n   Amet, F.W."));
		// Dotted initials come out upper case, as in "f.w." to "F%W%", while undotted ones keep
		// their case, as in "fw" to "f%w%" and "hb" to "h%b%".
		assertEquals("Sitta%Amet%F%W%", StringUtility.formatNameQueryString("f.w. Sitta-Amet"));
		assertEquals("Sitta%Amet%F%W%", StringUtility.formatNameQueryString("f.-w. Sitta-Amet"));
		assertEquals("Sitta%Amet%F%W%", StringUtility.formatNameQueryString("-f.w. Sitta-Amet"));
		
		assertEquals("elitus%h%b%", StringUtility.formatNameQueryString("elitus hb"));
		assertEquals("elitus%h%b%", StringUtility.formatNameQueryString("hb elitus"));
	    assertEquals("Sitta%Amet%F%W%", StringUtility.formatNameQueryString("Sitta-Amet FW"));
	    assertEquals("Sitta%Amet%f%w%", StringUtility.formatNameQueryString("fw Sitta-Amet"));

		
		assertEquals("", StringUtility.formatNameQueryString(null));
	}

	public void testEscapeSpecialChar()
	{
		assertEquals("", StringUtility.escapeSpecialChar(null,'D'));
		assertEquals("ABC\\DEFG", StringUtility.escapeSpecialChar("ABCDEFG",'D'));
	}
	
	public void testRemoveCrLf()
	{
		// Text with no CR or LF is left unchanged; otherwise each CR and each LF becomes the
		// replacement, with null treated like an empty replacement.
		assertEquals("foo foo foo", StringUtility.removeCrLf("foo foo foo","~~"));
		assertEquals("foofoofoo", StringUtility.removeCrLf("foo\nfoo\nfoo",""));
		assertEquals("foofoofoo", StringUtility.removeCrLf("foo\nfoo\rfoo",null));
		assertEquals("foo~!foo~!foo", StringUtility.removeCrLf("foo\rfoo\rfoo","~!"));
	}
	
	public void testRemoveWhiteSpace()
	{
		assertEquals("", StringUtility.removeWhiteSpace(null, "x"));
		assertEquals("ABCD--EFG", StringUtility.removeWhiteSpace("ABCD     EFG","--"));
	}

	public void testRemoveCrLfAndQuotes()
	{
		assertEquals("", StringUtility.removeCrLfAndQuotes(null));
		// Tabs, CR, LF and double quotes are all removed.
		assertEquals("ABCDEFGHIJK", StringUtility.removeCrLfAndQuotes("AB\tCD\rEF\nGH\"I\"JK"));
	}

	public void testQuoteChar()
	{
		assertEquals("", StringUtility.escapeQuoteChar(null));
		// Each single quote is doubled.
		assertEquals("AB''CD''EF", StringUtility.escapeQuoteChar("AB'CD'EF"));
	}

	public void testKeepOnlyNumbersLettersComma()
	{
		assertEquals("", StringUtility.keepOnlyNumbersLettersComma(null));
		// Only letters, digits and commas survive; quotes, whitespace and other punctuation go.
		assertEquals("AB1CD2,EF3F", StringUtility.keepOnlyNumbersLettersComma("AB1'\nCD2'\t.;*&^%$$!,EF3F"));
	}

	public void testKeepSwissprotCharacters()
	{
		assertEquals("", StringUtility.keepSwissProtCharacters(null));
		// Underscore and comma are kept along with letters and digits, while hyphen, plus and
		// other symbols are removed.
		assertEquals("Ab12,_Fg", StringUtility.keepSwissProtCharacters("Ab12,-+_Fg=)*&^\n\t%"));
	}
	
	public void testIsInteger()
	{
		assertFalse(StringUtility.isInteger(null));
		assertFalse(StringUtility.isInteger("sad76"));
		assertTrue(StringUtility.isInteger("3476"));
	}
	
	public void testKeepOnlyLetters()
	{
		assertEquals("", StringUtility.keepOnlyLetters(null));
		assertEquals("Asas", StringUtility.keepOnlyLetters("%$#@Asas89"));
	}
	
	public void testStripLeadingChar()
	{
		assertEquals("", StringUtility.stripLeadingChar(null,'a'));
		assertEquals("%$#@Asas89", StringUtility.stripLeadingChar("K%$#@Asas89",'K'));
	}
	
	public void testToAlternatingCase()
	{
		// The expected text upper-cases the first character of each space-separated word and
		// lower-cases the rest, leaving symbols and digits as they are.
		assertEquals("K%$#@asas89 Asdf Fghy", StringUtility.toAlternatingCase("k%$#@Asas89 ASdf fghY"));
	}
	
	public void testToFormLabel()
	{
		// Camel-case humps, underscores and dots all become word breaks, and each word starts with
		// a capital.
		assertEquals("Input Pub Med Value", StringUtility.toFormLabel("inputPubMed_Value"));
		assertEquals("Entity Formula Weight Min", StringUtility.toFormLabel("entity.formula_weight.min"));
	}
	
	public void testToTitleCase2()
	{
		assertEquals("Entity Formula Weight Min", StringUtility.toTitleCase2("entity.formula_weight.min", "._"));
	}
	
	public void testToTitleCase()
	{
		assertEquals("Entity Formula Weight Min", StringUtility.toTitleCase("entity formula_weight.min", " ._"));
	}
   
    public void testToTitleCase_3()
    {
      // With the flag set, each separator becomes three spaces; in both forms "a" stays lower case
      // and a trailing space is left after the last word.
      assertEquals("This   Is   a   Test   Title ", StringUtility.toTitleCase("this is a test title", " ", true));
      assertEquals("This Is a Test Title ", StringUtility.toTitleCase("this is a test title", " ", false));
    }
 
    public void testToSentenceCase()
    {
    	// Only the first letter is capitalized; the rest stay lower case.
    	assertEquals("This is a test sentence", StringUtility.toSentenceCase("this is a test sentence", " "));
    }

}
