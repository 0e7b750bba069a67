/*
 * Supplies the AWT white and black colors through static accessors.
 */
package app.render;

import java.awt.Color;

public class ColorPalette4 {
   public static Color whiteColor() {
      return Color.WHITE;
   }

   public static Color blackColor() {
      return Color.BLACK;
   }
}
