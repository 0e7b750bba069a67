package app.render;

import net.minecraft.class_243;

public class Vec3Holder implements Marker {
    private class_243 vec;

    public class_243 getVec() {
        return this.vec;
    }

    public void setVec(class_243 vec) {
        this.vec = vec;
    }

    public Vec3Holder(class_243 vec) {
        this.vec = vec;
    }
}
