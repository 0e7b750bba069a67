package punchy.client.fixes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Opens a folder in the system file browser and a link in the default
 * browser. It creates the folder when it is missing and tries the platform
 * openers in turn.
 */
public final class OpenFolder {

    private OpenFolder() {}

    /** Opens {@code dir} in the file manager, creating it first. False on failure. */
    public static boolean open(Path dir) {
        if (dir == null) {
            return false;
        }
        Path folder = dir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(folder);
        } catch (IOException | RuntimeException ignored) {
            return false;
        }
        String path = folder.toString();
        return start(windows()
                ? new String[][] {new String[] {"explorer.exe", path},
                        new String[] {"rundll32", "url.dll,FileProtocolHandler", folder.toUri().toString()}}
                : mac()
                        ? new String[][] {new String[] {"open", path}}
                        : new String[][] {new String[] {"xdg-open", path},
                                new String[] {"gio", "open", path},
                                new String[] {"kde-open", path}});
    }

    /** Opens {@code url} in the default browser. False on failure. */
    public static boolean browse(String url) {
        if (url == null || !(url.startsWith("https://") || url.startsWith("http://"))) {
            return false;
        }
        return start(windows()
                ? new String[][] {new String[] {"rundll32", "url.dll,FileProtocolHandler", url}}
                : mac()
                        ? new String[][] {new String[] {"open", url}}
                        : new String[][] {new String[] {"xdg-open", url},
                                new String[] {"gio", "open", url}});
    }

    private static boolean windows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
    }

    private static boolean mac() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    }

    /** Starts the first command that launches; false when none does. */
    private static boolean start(String[][] tries) {
        for (String[] command : tries) {
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getInputStream().close();
                process.getOutputStream().close();
                return true;
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return false;
    }
}
