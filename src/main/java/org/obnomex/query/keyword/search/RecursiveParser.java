/*
 * Splits a query string into a flat list of words and parenthesis tokens, recursing at each "("
 * and resuming after its ")". All methods share one cursor (index), a current word buffer, the
 * output list and two parenthesis counters. parse(String) resets the cursor and counters but not
 * the list, so a second call on one instance appends to the earlier result. Example: "(a b) OR c"
 * yields "(", "a", "b", ")", "OR", "c".
 */
package org.obnomex.query.keyword.search;

import java.util.ArrayList;

/**
 * <p>This class is used to detect invdividual words inside parentheses</p>
 */

class RecursiveParser {

    private String sentence;
    private String word = "";
    private ArrayList wordList = new ArrayList();
    private int index;
    private int leftParenthesis;
    private int rightParenthesis;

    public RecursiveParser() {}

    /**
     * Return a list of terms from a string.
     */
    public ArrayList parse(String sentence) {
        this.sentence = sentence;
        this.index = 0;
        this.leftParenthesis = 0;
        this.rightParenthesis = 0;
        // A leading "(" is consumed here so the recursive parse starts inside the group.
        if (currentChar('(')) {
            index++;
            leftParenthesis++;
            wordList.add("(");
            try {
                parse();
            } catch(StringIndexOutOfBoundsException e) {
                System.out.println(e.toString());
            }
        } else {
            parse();
        }
        // Unbalanced input is only reported; the list is still returned as far as it was parsed.
        if (leftParenthesis != rightParenthesis) {
            System.out.println("Extraneous Characters " + index);
        }
        return wordList;
    }

    /**
     * Reads one group: words up to the next ")" or the end, then the ")", then recurses for
     * whatever follows. Each nested "(" flushes the pending word first, so token order matches the
     * text.
     */
    private void parse() {
        word = "";

        if (index == sentence.length()) {
            return;
        }

        if (currentChar('(')) {
            index++;
            leftParenthesis++;
            wordList.add("(");
            parse();
            if (index == sentence.length()) {
                return;
            }
        }

        while (!currentChar(')') && index < sentence.length()) {
            if (currentChar('(')) {
                index++;
                leftParenthesis++;
                if (word.length() > 0) {
                    wordList.add(word);
                }
                wordList.add("(");
                parse();
                if (index == sentence.length()) {
                    return;
                }
            }
            // Only spaces split words; tabs and other characters become part of the word.
            if (sentence.charAt(index) != ' ') {
                word = word + sentence.charAt(index);
            } else {
                if (word.length() > 0) {
                    wordList.add(word);
                    word = "";
                }
            }
            index++;
        }

        if (word.length() > 0) {
            wordList.add(word);
            word = "";
        }

        if (currentChar(')')) {
            wordList.add(")");
            rightParenthesis++;
            index++;
        }

        if (currentChar('(') || currentChar(')') || index < sentence.length()) {
            parse();
            if (index == sentence.length()) {
                return;
            }
        }
    }

    private boolean currentChar(char allowable) {
        if (index == sentence.length() ||
            sentence.charAt(index) != allowable) {
            return false;
        }
        return true;
    }
}
