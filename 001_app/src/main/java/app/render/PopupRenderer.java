/*
 * Draws an animated dropdown panel of menu entries and returns the rectangle it occupies, or null
 * once it is closed and fully faded. Open state, position and width come from the StateHolder,
 * while height comes from totalHeight, whose per-entry sizes the drawing loop repeats, so the two
 * must change together. The open animation is keyed by scope, and each row's hover animation by
 * scope plus row index. While active, the panel registers a deferred deactivation, a drag listener
 * and per-row click actions on the render cache, all under the POPOVER role.
 */
package app.render;

import java.awt.Color;
import java.util.List;

public final class PopupRenderer {
   private static final float PANEL_PADDING = 2.0F;
   private static final float ROW_PADDING = 2.0F;
   private static final float TEXT_INSET = 5.0F;

   private PopupRenderer() {
   }

   /**
    * The caller's alpha is multiplied by the clamped open progress, so every color fades with
    * both.
    */
   public static Rect2 renderPopup(AlphaHelper render, String scope, StateHolder state, List<MenuEntry> items, Rect2 anchor, float alpha) {
      boolean active = state.isActive();
      float openAnim = ColorFactory.getAnimatedValue(render, scope, active);
      // A closed popup keeps drawing while its close animation runs and returns null only after it
      // drops to 0.01 or below.
      if (!active && openAnim <= 0.01F) {
         return null;
      } else {
         float openAlpha = AlphaHelper.clamp01(openAnim);
         float combined = alpha * openAlpha;
         float width = state.getWidth();
         float height = totalHeight(items);
         Rect2 raw = new Rect2(state.getX(), state.getY(), width, height);
         // The panel is pushed inside the anchor shrunk by 4 on every side, so its size may differ
         // from the requested width and height.
         Rect2 panel = raw.clampInside(anchor.insetUniform(4.0F));
         if (combined <= 0.001F || panel.getWidth() <= 0.0F || panel.getHeight() <= 0.0F) {
            // Even when nothing is drawn, an active popup still reports its rectangle.
            return active ? panel : null;
         } else {
            if (active) {
               render.getCache().defer(TextRole.POPOVER, () -> dismiss(state));
            }

            Painter painter = render.getRenderer();
            painter.fillRoundedRect2(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight(), 4.0F, AlphaHelper.fadeColor(new Color(-15066598, true), combined));
            painter.strokeRoundedRect(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight(), 4.0F, 1.0F, AlphaHelper.fadeColor(new Color(-10855846, true), 0.5882353F * combined));
            if (active) {
               render.getCache().addMouseDragListener(panel, TextRole.POPOVER, PopupRenderer::onMouseDrag);
            }

            // Hover and clicks are ignored until the open animation passes 0.7, so a row cannot
            // fire while the panel is still appearing.
            boolean interactive = active && openAnim > 0.7F;
            // Rows start 2 below the top, matching half of the 4 of vertical padding that
            // totalHeight adds.
            float row = panel.getY() + 2.0F;
            Color activeText = new Color(-1, true);
            Color normalText = new Color(-1761607681, true);
            Color hoverBg = new Color(-14606047, true);

            for(int i = 0; i < items.size(); ++i) {
               MenuEntry item = (MenuEntry)items.get(i);
               if (item.checkCondition()) {
                  // The separator line is inset 7 on each side (2 panel padding plus 5 text
                  // inset), hence the width minus 14, and sits 2 below the row start inside its
                  // 6-high slot.
                  painter.drawFilledRect(panel.getX() + 2.0F + 5.0F, row + 2.0F, Math.max(0.0F, panel.getWidth() - 14.0F), 1.0F, AlphaHelper.fadeColor(new Color(-15066598, true), 0.8F * combined));
                  row += 6.0F;
               } else {
                  // For a 120-wide panel the hit box is 116 by 18, starting 2 in from the left.
                  Rect2 hit = new Rect2(panel.getX() + 2.0F, row, Math.max(0.0F, panel.getWidth() - 4.0F), 18.0F);
                  boolean hasAction = item.getAction2() != null;
                  boolean selected = item.getChecked2();
                  boolean hovered = interactive && hasAction && render.isInside(hit, TextRole.POPOVER);
                  // The key uses the row index, so inserting or removing entries shifts hover
                  // animation state to different items.
                  float hoverAnim = render.measureText(scope + ".row" + i, hovered);
                  if (selected) {
                     painter.fillRoundedRect2(hit.getX(), hit.getY(), hit.getWidth(), hit.getHeight(), 4.0F, AlphaHelper.fadeColor(new Color(-1, true), 0.19607843F * combined));
                  }

                  if (hoverAnim > 0.001F) {
                     painter.fillRoundedRect2(hit.getX(), hit.getY(), hit.getWidth(), hit.getHeight(), 4.0F, AlphaHelper.fadeColor(hoverBg, hoverAnim * combined));
                  }

                  float textX = hit.getX() + 5.0F;
                  Color baseTextColor = selected ? activeText : normalText;
                  // Entries without an action keep this fixed color and never get hover or click
                  // handling.
                  if (!hasAction) {
                     baseTextColor = new Color(-3355444, true);
                  }

                  // The label is cut to the hit width minus 10, leaving the 5 text inset on both
                  // sides.
                  render.drawHover(render.truncateText(item.getLabel2(), TextStyle.SMALL, hit.getWidth() - 10.0F), textX, hit.centerY(), TextStyle.SMALL, AlphaHelper.fadeColor(baseTextColor, combined));
                  if (item.getDetail() != null) {
                     render.drawText(item.getDetail(), hit.right() - 5.0F, hit.centerY(), TextStyle.SMALL, AlphaHelper.fadeColor(normalText, combined));
                  }

                  if (interactive && hasAction) {
                     // runAction deactivates the state before running the entry's action.
                     render.getCache().addClickAction(hit, TextRole.POPOVER, () -> runAction(state, item));
                  }

                  row += 18.0F;
               }
            }

            return panel;
         }
      }
   }

   /**
    * For two rows and one separator: 4 + 18 + 18 + 6 = 46.
    */
   public static float totalHeight(List<MenuEntry> items) {
      float h = 4.0F;

      for (MenuEntry item : items) {
          h += item.checkCondition() ? 6.0F : 18.0F;
      }

      return h;
   }

   private static void runAction(StateHolder state, MenuEntry item) {
      // The state is already inactive when the action runs, so the popup closes even if the action
      // throws.
      state.deactivate();
      item.getAction2().run();
   }

   private static void dismiss(StateHolder state) {
      state.deactivate();
   }

   private static void onMouseDrag(int mouseX, double delta, double radians) {
   }
}
