// Stand-in for Mojang's rotation axis helper (com.mojang.math.Axis): only what the mods call, plain state, no game logic.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XN = radians -> new Quaternionf().rotationX(-radians);
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    Axis YN = radians -> new Quaternionf().rotationY(-radians);
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    Axis ZN = radians -> new Quaternionf().rotationZ(-radians);
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);
    /** The positive axes under their SRG names. */
    Axis f_252529_ = XP;
    Axis f_252436_ = YP;
    Axis f_252403_ = ZP;
    Axis f_252392_ = YN;

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180f));
    }

    default Quaternionf m_252977_(float degrees) {
        return rotationDegrees(degrees);
    }

    default Quaternionf m_252961_(float radians) {
        return rotation(radians);
    }
}
