// Stand-in for Minecraft's utilities (net.minecraft.Util): only what the mods call, plain state, no game logic.
package net.minecraft;

import java.io.File;
import java.util.Locale;

public final class Util {
    private Util() {}

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        /** Opening a URI is left to the desktop; the stand-in prints it. */
        public void m_137646_(String uri) {
            System.out.println("[open] " + uri);
        }

        public void m_137644_(File file) {
            m_137646_(file.toURI().toString());
        }
    }

    public static OS m_137581_() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        return name.contains("win") ? OS.WINDOWS : name.contains("mac") ? OS.OSX : name.contains("linux") ? OS.LINUX : OS.UNKNOWN;
    }
}
