/*
 * Scaffold standing in for the hidden-string layer: the start's log texts are hidden, so each text
 * is empty, and the logger carries no name.
 */
package app.render;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StringTable {
    private static final Logger LOGGER = LoggerFactory.getLogger("");

    private StringTable() {
    }

    public static Logger getLogger() { return LOGGER; }
    public static String getHeaderText() { return ""; }
    public static String getWarningText() { return ""; }
    public static String getConfigFailureText() { return ""; }
    public static String getHintText() { return ""; }
    public static String getPromptText() { return ""; }
}
