// Stand-in for Minecraft (intermediary names): rotation axes, for building and running the mods without the game.
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    Quaternionf rotation(float rad);
    default Quaternionf rotationDegrees(float deg) { return rotation(deg * ((float) Math.PI / 180F)); }
    class_7833 field_40713 = r -> new Quaternionf().rotationX(-r);
    class_7833 field_40714 = r -> new Quaternionf().rotationX(r);
    class_7833 field_40716 = r -> new Quaternionf().rotationY(r);
    class_7833 field_40718 = r -> new Quaternionf().rotationZ(r);
}
