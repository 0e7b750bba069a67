/*
 * Holds a glyph's pixel rectangle and spacing together with texture coordinates normalized to the
 * image size.
 */
package app.render;

public class Glyph {

   public final int index;
   public final float left;
   public final float top;
   public final float right;
   public final float bottom;
   public final float gapLeft;
   public final float gapTop;
   public final float gapRight;
   public final float uStart;
   public final float vStart;
   public final float uEnd;
   public final float vEnd;

   /**
    * right and bottom act as width and height. For example, left 32 and right 8 in a 256-wide
    * image give u from 0.125 to 0.15625. A zero image size yields infinite or NaN coordinates.
    */
   public Glyph(int index, float left, float top, float right, float bottom, float gapLeft, float gapTop, float gapRight, float imageWidth, float imageHeight) {
      this.index = index;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.gapLeft = gapLeft;
      this.gapTop = gapTop;
      this.gapRight = gapRight;
      this.uStart = left / imageWidth;
      this.vStart = top / imageHeight;
      this.uEnd = (left + right) / imageWidth;
      this.vEnd = (top + bottom) / imageHeight;
   }
}
