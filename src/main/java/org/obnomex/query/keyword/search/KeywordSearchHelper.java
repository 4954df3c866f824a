package org.obnomex.query.keyword.search;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;

/**
 * <p>Provides methods for parsing keywords with quotes and special characters
 * so the parsed words can be queried and returned as Hits.
 */
public class KeywordSearchHelper {
    public boolean hasAttribute = false;
    private int simpleWord = 1;

    // constructor
    public KeywordSearchHelper() {}

    /**
     * Checks if keyword is a simple word, i.e. it doesn't contain
     * space or some kind of punctuation.
     */
    public final boolean isSimpleWord(String keyword) {
        StringTokenizer st = new StringTokenizer(keyword, " :()\t\r\n");
        String temp = "";
        int numTokens = 0;

        while(st.hasMoreTokens()) {
            temp = st.nextToken();
            numTokens++;
        }
        // Only the count matters; with the limit at 1, a keyword is simple when splitting on
        // space, colon, parentheses and line breaks yields zero or one token, so an empty string
        // counts as simple.
        if (numTokens > this.simpleWord) {
            return false;
        }
        return true;
    }

    /**
     * Splits on every colon with no limit, so "name:smith" gives [name, smith] and a value that
     * itself holds a colon is split further; empty pieces between adjacent colons are dropped.
     */
    public final ArrayList getAttribute(String keyword) {
        ArrayList myList = new ArrayList();
        StringTokenizer st = new StringTokenizer(keyword, ":");

        while(st.hasMoreTokens()) {
            myList.add(st.nextToken());
        }
        return myList;
    }

    /**
     * Encloses the words between boolean operators and parentheses with quotes,
     * keeping the original layout of the query.
     */
    public static String dissectKeyword(String keyword) {
        ArrayList myList = new ArrayList();
        ArrayList phraseDelimiters = new ArrayList();
        StringBuffer myWord = new StringBuffer();
        String temp = "";
        boolean hasParens = false, startQuote = false;
        int i, size = keyword.length();
        char[] keywordChars = new char[size];
        keywordChars = keyword.toCharArray();

        phraseDelimiters.add("(");
        phraseDelimiters.add(")");
        phraseDelimiters.add("AND");
        phraseDelimiters.add("OR");
        phraseDelimiters.add("NOT");

        // Parentheses decide the tokenizer: without them a plain whitespace split is enough, with
        // them the recursive parser is needed so "(a" separates into "(" and "a".
        for(i = 0; i < size; i++) {
            if (keywordChars[i] == '(' || keywordChars[i] == ')') {
                hasParens = true;
                break;
            }
        }

        if (!hasParens) {
            StringTokenizer st = new StringTokenizer(keyword);
            while (st.hasMoreTokens()) {
                temp = st.nextToken();
                myList.add(temp);
            }
        } else {
            RecursiveParser rp = new RecursiveParser();
            myList = rp.parse(keyword);
        }

        // Inserting into myList while walking it shifts later items, so i and the list size are
        // re-read on every pass; a run of two or more words between delimiters gets a quote before
        // its first word and one after its last.
        for(i = 0; i < myList.size(); i++) {
            if (phraseDelimiters.contains(myList.get(i))) {
                 if (startQuote == true) {
                     myList.add(i, "\"");
                     startQuote = false;
                 }
            } else {
                // A word followed by a delimiter, or a lone word, gets no quote; only a word
                // followed by another non-delimiter opens a quote.
                if (i + 1 == myList.size() || !phraseDelimiters.contains(myList.get(i + 1))) {
                    if (i == myList.size() - 1) {
                        if (startQuote == true) {
                            // Reaching the last item with a quote open appends the closing quote
                            // at the end; the break stops the loop from visiting that appended
                            // quote.
                            myList.add("\"");
                            break;
                        }
                    } else {
                        if (startQuote == false) {
                            myList.add(i, "\"");
                            i++;
                            startQuote = true;
                        }
                    }
                }
            }
        }

        startQuote = false;
        String next = "";
        // Rebuilds the string so an opening quote sticks to the next word and a closing quote to
        // the previous one, e.g. [", a, b, "] becomes "a b".
        for (i = 0; i < myList.size(); i++) {
            temp = myList.get(i).toString();
            if (i + 1 < myList.size()) {
                next = myList.get(i + 1).toString();
            }
            myWord.append(temp);
            if (temp.equals("\"")) {
                if (startQuote == false) {
                    // no space after an opening quote
                    startQuote = true;
                    continue;
                } else {
                    startQuote = false;
                }
            }
            // next keeps its last value on the final item, so the trailing space that may follow
            // is removed by the closing trim.
            if (next.equals("\"") && startQuote == true) {
                // do nothing because the current word before quote,
                // e.g. structure-related", doesn't need a space
            } else {
                myWord.append(" ");
            }
        }

        return myWord.toString().trim();
    }

    /**
    *  Enclose keyword with quotes if it contains any special characters
    */
    public static String prepareSpecialCharKeyword(String keyword, boolean hasBooleans) {
        Perl5Util util = new Perl5Util();
        StringBuffer myKeyword = new StringBuffer();
        String word = "";
        StringTokenizer st;

        // Returns an empty string, not the keyword, when there is no hyphen, apostrophe, plus or
        // parenthesis; callers must treat empty as "no change".
        if (!util.match("/-|'|\\+|\\(|\\)/", keyword)) {
            return myKeyword.toString();
        }

        // Returning the delimiters keeps every space, so the original spacing survives and only
        // whole words get wrapped.
        if (hasBooleans) {
        // do not enclose parentheses with quotes
            st = new StringTokenizer(keyword, " ()", true);
            while (st.hasMoreTokens()) {
                word = st.nextToken();
                // With boolean operators present, parentheses are grouping syntax, split off as
                // their own tokens and left out of this pattern, so "(a-b)" becomes ("a-b").
                if (util.match("/-|'|\\+|\\{|\\}|\\[|\\]/", word)) {
                    word = "\"" + word + "\"";

                }
                myKeyword.append(word);
            }
        } else {
            st = new StringTokenizer(keyword, " ", true);
            while (st.hasMoreTokens()) {
                word = st.nextToken();
                if (util.match("/-|'|\\+|\\(|\\)|\\{|\\}|\\[|\\]/", word)) {
                    word = "\"" + word + "\"";
                }
                myKeyword.append(word);
            }
        }
        return myKeyword.toString();
    }
}
