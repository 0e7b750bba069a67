// Stand-in for LivingEntityRenderer under its intermediary name class_922 (net.minecraft.class_922): only what the mods call, plain state, no game logic.
package net.minecraft;

public abstract class class_922 {
    protected class_583 model;

    protected class_922(class_583 model) {
        this.model = model;
    }

    public class_583 method_4038() {
        return model;
    }

    /** Render entry: poses the model from the state, then would draw it. */
    public void method_4054(class_10042 state, class_4587 poseStack, class_4597 buffers, int packedLight) {
        poseStack.pushPose();
        model.method_2819(state);
        poseStack.popPose();
    }
}
