/*
 * Static accessors that return shared constants: white and black colours, the root locale and the
 * caption text style.
 */
package app.render;

import java.awt.Color;
import java.util.Locale;

public class ColorPalette3 {
   public static Color getWhite() {
      return Color.WHITE;
   }

   public static Locale getRootLocale() {
      return Locale.ROOT;
   }

   public static TextStyle2 getCaptionStyle() {
      return TextStyle2.CAPTION;
   }

   public static Color getBlack() {
      return Color.BLACK;
   }
}
