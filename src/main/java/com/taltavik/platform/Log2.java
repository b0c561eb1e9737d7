/*
 * Writes game log lines to the process's standard streams. Plain messages go to standard output;
 * level 1 messages and exceptions go to standard error. logMessage, debug and print all go through
 * log, so they print the same way, and no level filters anything out.
 */
package com.taltavik.platform;

/** The game's log: one line each on standard output (errors and exceptions on standard error). */
public class Log2 {

    public static void log(String message) {
        System.out.println(message);
    }

    /** Level 1 marks an error. */
    public static void log(String message, short level) {
        (level == 1 ? System.err : System.out).println(message);
    }

    public static void logException(String where, Exception e) {
        System.err.println(where + ": " + e);
        e.printStackTrace();
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    public static void print(String message) {
        log(message);
    }
}
