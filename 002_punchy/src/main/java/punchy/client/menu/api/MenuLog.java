package punchy.client.menu.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The menu's log: warnings about things the menu could not do. */
public final class MenuLog {
    private static final Logger LOGGER = LoggerFactory.getLogger("Punchy");

    private MenuLog() {
    }

    public static void warn(String message) {
        LOGGER.warn(message);
    }

    public static void warn(String message, Throwable cause) {
        LOGGER.warn(message, cause);
    }
}
