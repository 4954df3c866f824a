/*
 * Rounds numeric text to numberOfDecimals places with half-up rounding, shows n/a for absent or
 * null values, and returns non-numeric text trimmed but otherwise unchanged.
 */
package org.obnomex.taglibs;

import java.math.BigDecimal;

import org.apache.taglibs.string.StringTagSupport;

public class NumberFormatTag extends StringTagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, so an unset attribute rounds 2.5 to 3.
     */
    private int numberOfDecimals;

    public void setNumberOfDecimals(int n) {
        numberOfDecimals = n;
    }

    public String changeString(String textIn) {

        String answer = null;
        if (textIn == null) {
            return "n/a";
        } else {
            textIn = textIn.trim();
        }

        if (textIn.equalsIgnoreCase("null")) {
            return "n/a";
        } else {
            try {
                BigDecimal bd = new BigDecimal(textIn);
                // With two decimals, 2.345 becomes 2.35 and 7 becomes 7.00.
                bd = bd.setScale(numberOfDecimals, BigDecimal.ROUND_HALF_UP);
                answer = bd.toString();
            } catch (Exception e) {
                answer = textIn;
            }
            return answer;
        }
    }

    @Override
    public void initAttributes() {

    }
}
