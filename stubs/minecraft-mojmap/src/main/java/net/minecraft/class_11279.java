// Stand-in for the projection matrix buffer under its intermediary name class_11279 (net.minecraft.class_11279): only what the mods call, plain state, no game logic.
package net.minecraft;

import org.joml.Matrix4f;

public class class_11279 {
    private Matrix4f method_71097(int widthPixels, int heightPixels, float depth) {
        return new Matrix4f().setPerspective((float) Math.toRadians(70.0), widthPixels / (float) Math.max(1, heightPixels), 0.05f, depth);
    }
}
