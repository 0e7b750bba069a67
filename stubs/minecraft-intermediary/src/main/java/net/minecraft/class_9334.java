// Stand-in for Minecraft (intermediary names): data component types, for building and running the mods without the game.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9284> field_49616 = new class_9331<>("profile");
    public static final class_9331<class_9279> field_49628 = new class_9331<>("custom_data");
    public static final class_9331<class_9280> field_49637 = new class_9331<>("custom_model_data");
    public static final class_9331<class_9282> field_49644 = new class_9331<>("dyed_color");
    public static final class_9331<class_1844> field_49651 = new class_9331<>("potion_contents");
    public static final class_9331<class_4174> field_50075 = new class_9331<>("food");
    public static final class_9331<class_10192> field_54196 = new class_9331<>("equippable");
    public static final class_9331<Object> field_54197 = new class_9331<>("glider");
}
