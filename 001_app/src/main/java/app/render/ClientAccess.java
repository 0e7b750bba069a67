/*
 * Static accessors that each return one constant of a game class or one field of a class_310
 * instance unchanged, so callers can use readable names instead of the mapped identifiers.
 */
package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_1934;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

public class ClientAccess {

    public static class_1268 mainHand() {
        return class_1268.field_5808;
    }

    public static class_239.class_240 missType() {
        return class_239.class_240.field_1333;
    }

    /**
     * The client argument must be non-null, because this and the other client readers dereference
     * it directly and return the field as stored, without null checks.
     */
    public static class_638 world(class_310 client) {
        return client.field_1687;
    }

    public static class_746 player(class_310 client) {
        return client.field_1724;
    }

    public static class_1934 survivalGameMode() {
        return class_1934.field_9219;
    }

    public static class_239 crosshairTarget(class_310 client) {
        return client.field_1765;
    }

    public static class_636 interactionManager(class_310 client) {
        return client.field_1761;
    }
}
