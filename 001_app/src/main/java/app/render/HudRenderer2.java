/*
 * Adapts the DrawContext2 drawing interface to the static BatchRenderer, passing every call's
 * arguments on unchanged except that java.awt.Color values become packed ints through getRGB. The
 * only state kept here is the initialized flag. Opacity, alpha, matrix and clip state live inside
 * BatchRenderer, so callers must pair each push-style method here with the method that pops it, in
 * stack order. Shader and blur queries always answer false, and drawGlow does nothing.
 */
package app.render;

import java.awt.Color;

import net.minecraft.class_2960;

public final class HudRenderer2 implements DrawContext2 {
       /**
        * Set by the first init call and never cleared, so BatchRenderer.endFrame runs at most once
        * per instance.
        */
       private boolean initialized;

       @Override
       public void setAlpha(float f) {
          BatchRenderer.rotate(f);
       }

       @Override
       public void translate5(float f, float f2) {
          BatchRenderer.scaleMatrix(f, f2);
       }

       @Override
       public void scale4(float f, float f2) {
          BatchRenderer.translate(f, f2);
       }

       /**
        * Calls pushOpacity. The matching popOpacity is made only by flush, so each setBlur needs
        * one later flush.
        */
       @Override
       public void setBlur(float f) {
          BatchRenderer.pushOpacity(f);
       }

       /**
        * Calls pushAlpha, which restoreState undoes with popAlpha. Nest the two like a stack.
        */
       @Override
       public void setLineWidth(float f) {
          BatchRenderer.pushAlpha(f);
       }

       @Override
       public void restoreState() {
          BatchRenderer.popAlpha();
       }

       @Override
       public void endTransform() {
          BatchRenderer.reapplyClip();
       }

       @Override
       public void flush() {
          BatchRenderer.popOpacity();
       }

       @Override
       public void restore() {
          BatchRenderer.popMatrix();
       }

       /**
        * Calls pushMatrix, which restore undoes with popMatrix.
        */
       @Override
       public void clearScissor() {
          BatchRenderer.pushMatrix();
       }

       @Override
       public void drawBorder(float f, float f2, float f3, float f4) {
          BatchRenderer.setClip(f, f2, f3, f4);
       }

       /**
        * Calls pushClip. stopStencil is the method that calls popClip to undo it.
        */
       @Override
       public void drawBox(float f, float f2, float f3, float f4) {
          BatchRenderer.pushClip(f, f2, f3, f4);
       }

       /**
        * Draws color2 first through fillRectOffset, then color through fillRoundRectUniform on top
        * of it. Either colour may be null to skip its layer, and both null draws nothing. The
        * sixth value is clamped to at least 0.01, so f6 = 0 becomes 0.01 while f6 = 3 stays 3.
        */
       @Override
       public void drawOutlinedBox(float f, float f2, float f3, float f4, float f5, Color color, Color color2, float f6, float f7) {
          if (color2 != null) {
             BatchRenderer.fillRectOffset(f,
                   f2, f3, f4, f5, Math.max(0.01f, f6), f7, color2.getRGB()
             );
          }

          if (color != null) {
             BatchRenderer.fillRoundRectUniform(f, f2, f3, f4, f5, color.getRGB());
          }
       }

       /**
        * Makes the same fillRoundRectUniform call as the top layer of drawOutlinedBox, but with no
        * null check, so a null color throws NullPointerException at getRGB.
        */
       @Override
       public void drawRectOutline(float f, float f2, float f3, float f4, float f5, Color color) {
          BatchRenderer.fillRoundRectUniform(f, f2, f3, f4, f5, color.getRGB());
       }

       @Override
       public void drawRectFill(float f, float f2, float f3, float f4, float f5, Color color) {
          BatchRenderer.drawLine(f, f2, f3, f4, f5, color.getRGB());
       }

       @Override
       public void drawFilledBox(float f, float f2, float f3, float f4, Color color) {
          BatchRenderer.fillRectSimple(f, f2, f3, f4, color.getRGB());
       }

       @Override
       public void drawGradientBox(float f, float f2, float f3, float f4, float f5, Color color, Color color2, float f6) {
          BatchRenderer.fillRectGlow(f, f2, f3, f4, f5, color.getRGB(), color2.getRGB(), f6);
       }

       @Override
       public void drawRoundedBox(float f, float f2, float f3, float f4, float f5, float f6, float f7, Color color) {
          BatchRenderer.fillRectOffset(f, f2, f3, f4, f5, f6, f7, color.getRGB());
       }

       @Override
       public void drawGradientBorder(float f, float f2, float f3, float f4, float f5, Color color, Color color2) {
          BatchRenderer.fillRectHorizontalGradient(f, f2, f3, f4, f5, color.getRGB(), color2.getRGB());
       }

       @Override
       public void drawDualGradient(float f, float f2, float f3, float f4, float f5, Color color, Color color2) {
          BatchRenderer.fillRectVerticalGradient(f, f2, f3, f4, f5, color.getRGB(), color2.getRGB());
       }

       @Override
       public void drawRing(float f, float f2, float f3, float f4, float f5, float f6, float f7, Color color) {
          BatchRenderer.drawRectBorder(f, f2, f3, f4, f5, f6, f7, color.getRGB());
       }

       @Override
       public void drawRoundedShadow(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, Color color) {
          BatchRenderer.fillRoundedRect(f, f2, f3, f4, f5, f6, f7, f8, color.getRGB());
       }

       @Override
       public void drawSoftBox(float f, float f2, float f3, float f4, float f5, Color color) {
          BatchRenderer.drawRoundedLine(f, f2, f3, f4, f5, color.getRGB());
       }

       @Override
       public void finish() {
          BatchRenderer.flushAndDraw();
       }

       /**
        * Has an empty body, so glow requests draw nothing.
        */
       @Override
       public void drawGlow(float f, float f2, float f3, float f4, float f5) {
       }

       @Override
       public void drawCircle(float f, float f2, float f3, float f4, float f5, float f6, Color color) {
          BatchRenderer.fillRectSoft(f, f2, f3, f4, f5, f6, color.getRGB());
       }

       @Override
       public void drawSquare(float f, float f2, float f3, Color color) {
          BatchRenderer.fillDisc(f, f2, f3, color.getRGB());
       }

       @Override
       public void drawShadowBox(float f, float f2, float f3, float f4, float f5, float f6, Color color) {
          BatchRenderer.drawArc(f, f2, f3, f4, f5, f6, color.getRGB());
       }

       @Override
       public void drawSprite(String string, float f, float f2, float f3, float f4, float f5, Color color) {
          BatchRenderer.drawAtlasSprite(string, f, f2, f3, f4, f5, color.getRGB());
       }

       /**
        * Maps the weight to a mode with ScalableTextRenderer.getDefaultMode and measures with that
        * mode, so the width depends on the weight as well as on the size f.
        */
       @Override
       public float getTextWidth(String string, float f, FontWeight fontWeight) {
          return BatchRenderer.getTextWidth(ScalableTextRenderer.getDefaultMode(fontWeight), string, f);
       }

       /**
        * REGULAR and POPPINS return the size unchanged, so 12 stays 12. Every other weight is
        * passed through BatchRenderer.scaleFont with that weight's default mode.
        */
       @Override
       public float getFontScale(float f, FontWeight fontWeight) {
          return fontWeight == FontWeight.REGULAR || fontWeight == FontWeight.POPPINS
             ? f
             : BatchRenderer.scaleFont(ScalableTextRenderer.getDefaultMode(fontWeight), f);
       }

       @Override
       public void drawRoundRect(float f, float f2, float f3, float f4, Color color) {
          BatchRenderer.fillCircle(f, f2, f3, f4, color.getRGB());
       }

       @Override
       public void drawTexture(
          class_2960 texture, float f, float f2, float f3, float f4, float f5, float f6, int n, int n2, int n3, int n4, float f7, Color color
       ) {
          BatchRenderer.drawTextureById(texture, f, f2, f3, f4, f5, f6, n, n2, n3, n4, f7, color.getRGB());
       }

       /**
        * Passes both the weight's default mode and its default offset from ScalableTextRenderer to
        * BatchRenderer.drawText.
        */
       @Override
       public void drawText3(String string, float f, float f2, float f3, Color color, FontWeight fontWeight) {
          BatchRenderer.drawText(ScalableTextRenderer.getDefaultMode(fontWeight), string, f, f2, f3, color.getRGB(), ScalableTextRenderer.getDefaultOffset(fontWeight));
       }

       /**
        * Behaves exactly like drawSprite(string, f, f2, f3, f4, 0, color). No text measuring or
        * centring happens here.
        */
       @Override
       public void drawCenteredText(String string, float f, float f2, float f3, float f4, Color color) {
          BatchRenderer.drawAtlasSprite(string, f, f2, f3, f4, 0.0f, color.getRGB());
       }

       /**
        * Only the first call reaches endFrame. Later calls return at once because initialized
        * stays true.
        */
       @Override
       public void init() {
          if (!this.initialized) {
             this.initialized = true;
             BatchRenderer.endFrame();
          }
       }

       /**
        * Always false, whatever the arguments, which are never read.
        */
       @Override
       public boolean isShaderSupported(int[] nArray, int n, float f, float f2, float f3) {
          return false;
       }

       @Override
       public boolean isBlurEnabled() {
          return false;
       }

       /**
        * Pops the clip that drawBox pushed.
        */
       @Override
       public void stopStencil() {
          BatchRenderer.popClip();
       }
    }
