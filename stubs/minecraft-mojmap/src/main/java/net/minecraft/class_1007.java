// Stand-in for PlayerRenderer under its intermediary name class_1007 (net.minecraft.class_1007): only what the mods call, plain state, no game logic.
package net.minecraft;

public class class_1007 extends class_922 {
    public class_1007(class_591 model) {
        super(model);
    }
}
