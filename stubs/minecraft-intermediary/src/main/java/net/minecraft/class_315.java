// Stand-in for Minecraft (intermediary names): game options, for building and running the mods without the game.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import java.util.HashMap;
import java.util.Map;

public class class_315 {
    /**
     * Only these keys and the hotbar keys exist here; Minecraft's options also bind inventory,
     * drop, chat and more.
     */
    public final class_304 field_1894 = new class_304("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final class_304 field_1867 = new class_304("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final class_304 field_1886 = new class_304(class_3675.class_307.field_1672, "key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304(class_3675.class_307.field_1672, "key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final class_304[] field_1852 = new class_304[9];
    private final class_7172<Integer> standin$fov = new class_7172<>(70);
    private final class_7172<Double> standin$sensitivity = new class_7172<>(0.5);
    private final class_7172<Double> standin$gamma = new class_7172<>(0.5);
    private final class_7172<Integer> standin$guiScale = new class_7172<>(0);
    private final class_7172<Boolean> standin$autoJump = new class_7172<>(false);
    private final Map<class_3419, Float> standin$volumes = new HashMap<>();
    private class_5498 standin$perspective = class_5498.field_26664;
    /**
     * Nothing is loaded from an options file here, unlike Minecraft, whose options read
     * options.txt when constructed.
     */
    public class_315() {
    for (int i = 0; i < 9; i++) field_1852[i] = new class_304("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
    for (class_3419 category : class_3419.values()) standin$volumes.put(category, 1.0F);
    }
    public class_7172<Integer> method_41808() { return standin$fov; }
    public class_7172<Double> method_42495() { return standin$sensitivity; }
    public class_7172<Double> method_42473() { return standin$gamma; }
    public class_7172<Integer> method_42474() { return standin$guiScale; }
    public class_7172<Boolean> method_42448() { return standin$autoJump; }
    public float method_71978(class_3419 category) { return standin$volumes.getOrDefault(category, 1.0F); }
    public void standin$setVolume(class_3419 category, float volume) { standin$volumes.put(category, volume); }
    public class_5498 method_31044() { return standin$perspective; }
    public void method_31043(class_5498 perspective) { standin$perspective = perspective; }
}
