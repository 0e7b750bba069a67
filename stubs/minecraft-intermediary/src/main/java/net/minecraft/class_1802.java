// Stand-in for Minecraft (intermediary names): items, for building and running the mods without the game.
package net.minecraft;

/**
 * Each item here is a bare class_1792 named after its own field and is never put in any registry,
 * unlike the game, where every item is registered and many are subclasses.
 */
public class class_1802 {
    public static final class_1792 field_8086 = new class_1792("field_8086");
    public static final class_1792 field_8087 = new class_1792("field_8087");
    public static final class_1792 field_8091 = new class_1792("field_8091");
    public static final class_1792 field_8150 = new class_1792("field_8150");
    public static final class_1792 field_8162 = new class_1792("field_8162");
    public static final class_1792 field_8251 = new class_1792("field_8251");
    public static final class_1792 field_8255 = new class_1792("field_8255");
    public static final class_1792 field_8267 = new class_1792("field_8267");
    public static final class_1792 field_8288 = new class_1792("field_8288");
    public static final class_1792 field_8301 = new class_1792("field_8301");
    public static final class_1792 field_8366 = new class_1792("field_8366");
    public static final class_1792 field_8367 = new class_1792("field_8367");
    public static final class_1792 field_8371 = new class_1792("field_8371");
    public static final class_1792 field_8436 = new class_1792("field_8436");
    public static final class_1792 field_8528 = new class_1792("field_8528");
    public static final class_1792 field_8543 = new class_1792("field_8543");
    public static final class_1792 field_8574 = new class_1792("field_8574");
    public static final class_1792 field_8575 = new class_1792("field_8575");
    public static final class_1792 field_8634 = new class_1792("field_8634");
    public static final class_1792 field_8639 = new class_1792("field_8639");
    public static final class_1792 field_8668 = new class_1792("field_8668");
    public static final class_1792 field_8712 = new class_1792("field_8712");
    public static final class_1792 field_8801 = new class_1792("field_8801");
    public static final class_1792 field_8802 = new class_1792("field_8802");
    public static final class_1792 field_8833 = new class_1792("field_8833");
    public static final class_1792 field_8845 = new class_1792("field_8845");
    public static final class_1792 field_22020 = new class_1792("field_22020");
    public static final class_1792 field_22021 = new class_1792("field_22021");
    public static final class_1792 field_22022 = new class_1792("field_22022");
    public static final class_1792 field_22024 = new class_1792("field_22024");
    public static final class_1792 field_22027 = new class_1792("field_22027");
    public static final class_1792 field_22028 = new class_1792("field_22028");
    public static final class_1792 field_22029 = new class_1792("field_22029");
    public static final class_1792 field_22030 = new class_1792("field_22030");
    public static final class_1792 field_49814 = new class_1792("field_49814");
    public static final class_1792 field_63384 = new class_1792("field_63384");
    public static final class_1792 field_63385 = new class_1792("field_63385");
    public static final class_1792 field_63386 = new class_1792("field_63386");
    public static final class_1792 field_63387 = new class_1792("field_63387");
    public static final class_1792 field_63388 = new class_1792("field_63388");
    public static final class_1792 field_63389 = new class_1792("field_63389");
    public static final class_1792 field_63390 = new class_1792("field_63390");
}
