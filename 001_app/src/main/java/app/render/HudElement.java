/*
 * Lists five named HUD element kinds, and a private helper builds an array holding them in
 * declaration order.
 */
package app.render;

public enum HudElement {
   HUD_TEXT,
   WORLD_ESP,
   NOTIFICATIONS,
   ISLAND_HUD,
   SCREENS;

   private static HudElement[] createValues() {
      return new HudElement[]{HUD_TEXT, WORLD_ESP, NOTIFICATIONS, ISLAND_HUD, SCREENS};
   }
}
