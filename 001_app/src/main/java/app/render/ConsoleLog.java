/*
 * Builds per-level log lines by joining a prefix constant, the message and a trailing empty
 * string, after reading System.out into a local.
 */
package app.render;

import java.io.PrintStream;

public class ConsoleLog {

    /**
     * The info, warn and debug prefixes are placed ahead of their level's message text.
     */
    private static final String PREFIX_INFO    = "";
    private static final String PREFIX_WARN    = "";
    private static final String PREFIX_DEBUG   = "";
    private static final String PREFIX_ERROR   = "";
    private static final String PREFIX_SUCCESS = "";
    private static final String PREFIX_FAIL    = "";

    public static void printInfo(String message) {
        PrintStream out = System.out;
        String line = PREFIX_INFO + message + "";
    }

    public static void printWarning(String warning) {
        PrintStream out = System.out;
        String line = PREFIX_WARN + warning + "";
    }

    public static void printDebug(String message) {
        PrintStream out = System.out;
        String line = PREFIX_DEBUG + message + "";
    }
}
