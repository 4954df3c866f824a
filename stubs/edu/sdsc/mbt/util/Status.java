/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * status messages on standard error.
 */
package edu.sdsc.mbt.util;

public class Status {
    private static final String[] LEVELS = { "", "ERROR", "WARNING", "INFO" };

    /** level 1: error, 2: warning, 3: information */
    public static void output(int level, String message) {
        System.err.println((level > 0 && level < LEVELS.length ? LEVELS[level] : "STATUS") + ": " + message);
    }
}
