// Stand-in for Minecraft (intermediary names): skin textures, for building and running the mods without the game.
package net.minecraft;

public class class_8685 {
    private final class_12079.class_10726 standin$body, standin$cape, standin$elytra;
    private final Object standin$model;
    private class_8685(class_12079.class_10726 body, class_12079.class_10726 cape, class_12079.class_10726 elytra, Object model) { this.standin$body = body; this.standin$cape = cape; this.standin$elytra = elytra; this.standin$model = model; }
    /** A player's skin textures; as in the game, a player without a skin of its own wears the default skin. */
    public static class_8685 standin$default() { return new class_8685(new class_12079.class_10726(class_2960.method_60656("entity/player/wide/steve"), class_2960.method_60656("textures/entity/player/wide/steve.png")), null, null, null); }
    public class_12079.class_10726 comp_1626() { return standin$body; }
    public class_12079.class_10726 comp_1628() { return standin$elytra; }
    public Object comp_1629() { return standin$model; }
    public static class_8685 method_74884(class_12079.class_10726 body, class_12079.class_10726 cape, class_12079.class_10726 elytra, Object model) { return new class_8685(body, cape, elytra, model); }
}
