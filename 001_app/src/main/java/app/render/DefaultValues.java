/*
 * Static getters for fixed standard-library constants: the copy option that overwrites an existing
 * target, the UTF-8 charset, and the white and black AWT colours.
 */
package app.render;

import java.awt.Color;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;

public class DefaultValues {

    public static StandardCopyOption getReplaceExisting() {
        return StandardCopyOption.REPLACE_EXISTING;
    }

    public static Charset getUtf8() {
        return StandardCharsets.UTF_8;
    }

    public static Color getWhite() {
        return Color.WHITE;
    }

    public static Color getBlack() {
        return Color.BLACK;
    }
}
