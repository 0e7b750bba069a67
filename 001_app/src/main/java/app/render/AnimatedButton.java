/*
 * Draws a client-side menu button whose fill colour, sideways shift and side glow follow a
 * progress value that rises while the pointer is over it and falls otherwise, plus a fading circle
 * at the click point. render records the rectangle it drew into, and update and tryClick hit-test
 * against that stored rectangle. So render must run once before hovering or clicking can register;
 * until then the bounds are a zero-sized point at the origin. update advances the animation from
 * elapsed time, and tryClick starts the ripple and runs the callback. render then reads that
 * state, using the label to find an icon and drawing the key as text.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class AnimatedButton
{
   private final String key;
   private final String label;
   private final Runnable onClick;
   private final boolean darkMode;
   /**
    * Kept between 0 and 1; it drives the colour blend, the shift and the glow.
    */
   private float pressProgress = 0;
   private float hoverOffset = 0;
   private final float scale;
   private float rippleAlpha = 0;
   private float clickX = 0, clickY = 0;
   private float boundsX = 0, boundsY = 0, boundsWidth = 0, boundsHeight = 0;

   public AnimatedButton(String key, String label, Runnable onClick) {
      this(key, label, onClick, false);
   }

   public AnimatedButton(String key, String label, Runnable onClick, boolean darkMode) {
      this(key, label, onClick, darkMode, 1.0F);
   }

   public AnimatedButton(String key, String label, Runnable onClick, boolean darkMode, float scale) {
      this.key = key;
      this.label = label;
      this.onClick = onClick;
      this.darkMode = darkMode;
      this.scale = scale;
   }

   public String getKey() {
      return this.key;
   }

   public boolean isDarkMode() {
      return this.darkMode;
   }

   public String getLabel() {
      return this.label;
   }

   /**
    * Clamps t to 0..1 before blending, so a channel never goes past its endpoints; for example,
    * going from 36 to 47 at t 0.5 gives 41.5, which truncates to 41.
    */
   private static int lerpChannel(int from, int to, float t) {
      return (int)((float)from + (float)(to - from) * Math.max(0.0F, Math.min(1.0F, t)));
   }

   public void resetPress() {
      this.pressProgress = 0.0F;
   }

   public void update(long elapsedMillis, float mouseX, float mouseY) {
      float duration = 150.0F;
      // Progress moves by elapsed/150 per call, capped at one full step, so it takes 150 ms in
      // total to go from 0 to 1; at 50 ms per frame that is three calls.
      float step = Math.min(1.0F, (float)elapsedMillis / duration);
      this.pressProgress = this.isInside(mouseX, mouseY) ? Math.min(1.0F, this.pressProgress + step) : Math.max(0.0F, this.pressProgress - step);
      // The shift grows to at most 3 units times scale.
      this.hoverOffset = this.pressProgress * 3.0F * this.scale;
      if (this.rippleAlpha > 0.0F) {
         // The ripple fades from 1 to 0 over 350 ms of elapsed time.
         this.rippleAlpha = Math.max(0.0F, this.rippleAlpha - (float)elapsedMillis / 350.0F);
      }
   }

   private boolean isInside(float x, float y) {
      // Edges count as inside.
      return x >= this.boundsX && x <= this.boundsX + this.boundsWidth && y >= this.boundsY && y <= this.boundsY + this.boundsHeight;
   }

   public boolean tryClick(float x, float y) {
      if (this.isInside(x, y)) {
         // The ripple restarts at full strength each time there is a hit inside the bounds.
         this.rippleAlpha = 1.0F;
         this.clickX = x;
         this.clickY = y;
         this.onClick.run();
         return true;
      } else {
         return false;
      }
   }

   public void render(ScissorAlphaHelper shapes, float x, float y, float width, float height) {
      // These bounds are what later update and tryClick calls test against.
      this.boundsX = x;
      this.boundsY = y;
      this.boundsWidth = width;
      this.boundsHeight = height;
      float progress = this.pressProgress;
      int startR = this.darkMode ? 58 : 36;
      int startG = this.darkMode ? 24 : 42;
      int startB = this.darkMode ? 32 : 55;
      int endR = this.darkMode ? 138 : 47;
      int endG = this.darkMode ? 42 : 85;
      int endB = this.darkMode ? 51 : 160;
      // An opaque ARGB colour, with each channel blended separately between the start and end
      // values.
      int color = 255 << 24 | lerpChannel(startR, endR, progress) << 16 | lerpChannel(startG, endG, progress) << 8 | lerpChannel(startB, endB, progress);
      shapes.fillQuad(x + this.hoverOffset, y, width, height, 4.0F, color);
      // The glow appears only above 2% progress, and its alpha scales with progress.
      if (progress > 0.02F) {
         int alpha = (int)(255.0F * progress);
         int glowColor = this.darkMode ? alpha << 24 | 14701909 : alpha << 24 | 3900150;
         shapes.fillQuad(x + this.hoverOffset, y + 2.0F, 2.0F, height - 4.0F, 1.0F, glowColor);
      }

      if (this.rippleAlpha > 0.01F) {
         // The ring widens as it fades and would reach 1.2 times the button width at zero alpha.
         float rippleWidth = width * 1.2F * (1.0F - this.rippleAlpha);
         int a = (int)(90.0F * this.rippleAlpha) << 24;
         int rippleColor = this.darkMode ? 14701909 : 7317749;
         shapes.fillCircleOutline(this.clickX, this.clickY, rippleWidth, 0.0F, 1.0F, a | rippleColor, 1.0F);
      }

      float iconSize = height * 0.62F;
      float iconGap = 6.0F;
      float textSize = 15.0F;
      // A null label skips the lookup, and the icon is drawn only when a texture path comes back.
      String iconPath = this.label != null ? MainMenuIcons.getTexture(this.label) : null;
      boolean hasIcon = iconPath != null;
      float textOffset = x + this.hoverOffset + 14.0F;
      float iconX = textOffset;
      float iconY = y + (height - iconSize) * 0.5F;
      if (hasIcon) {
         RenderSystem2.drawTexture(iconPath, iconX, iconY, iconSize, iconSize, 0.0F, TitleScreen.imageTint(shapes.getAlpha()));
      }

      int textColor;
      if (this.darkMode) {
         // The text colour switches once progress passes one half.
         textColor = progress > 0.5F ? -32640 : -2709068;
      } else {
         textColor = progress > 0.5F ? -1 : -3616028;
      }

      // When there is an icon, the text starts after it plus a 9-unit gap.
      float lx = hasIcon ? textOffset + iconSize + 9.0F : textOffset;
      float textYPos = shapes.computeTextY(y, height, textSize);
      shapes.drawText(FontRegistry.primaryFont, lx, textYPos, textSize, this.key, textColor);
   }
}
