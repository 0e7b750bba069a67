// Stand-in for Minecraft (intermediary names): matrix stack, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> standin$stack = new ArrayDeque<>(List.of(new class_4665(new Matrix4f())));
    public void method_22903() { standin$stack.push(new class_4665(new Matrix4f(standin$stack.peek().standin$pose))); }
    public void method_22909() { standin$stack.pop(); }
    public class_4665 method_23760() { return standin$stack.peek(); }
    public void method_46416(float x, float y, float z) { standin$stack.peek().standin$pose.translate(x, y, z); }
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }
    public void method_22905(float x, float y, float z) { standin$stack.peek().standin$pose.scale(x, y, z); }
    public void method_22907(Quaternionf q) { standin$stack.peek().standin$pose.rotate(q); }
    public boolean method_67795() { return standin$stack.size() == 1; }
    public void method_34426() { standin$stack.peek().standin$pose.identity(); }

    /**
     * Entries hold only a position matrix, while Minecraft's entries also carry a normal matrix
     * that rotations and scales update.
     */
    public static final class class_4665 {
        final Matrix4f standin$pose;
        class_4665(Matrix4f pose) { this.standin$pose = pose; }
        public Matrix4f method_23761() { return standin$pose; }
    }
}
