package punchy.compat.emf;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.minecraft.class_10255;
import net.minecraft.class_1297;
import net.minecraft.class_1688;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2611;
import net.minecraft.class_2646;

import punchy.client.render.BoatInHandContext;
import punchy.client.render.ChestInHandContext;
import punchy.client.render.MinecartInHandContext;
import punchy.client.render.ProxyModelGuard;

/**
 * Compatibility layer for EMF vanilla model rendering.
 *
 * Registers a condition with EMF that forces vanilla models for boats,
 * minecarts and chests while they are rendered in hand.
 */
public final class EmfVanillaModelCompat {
    private static volatile boolean initialized;
    private static volatile boolean available;

    private EmfVanillaModelCompat() {
    }

    /**
     * Registers the vanilla-model condition with EMF through reflection.
     * Runs only once; does nothing if EMF is absent.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class<?> api = Class.forName("traben.entity_model_features.EMFAnimationApi");
            Method register = api.getMethod("registerVanillaModelCondition", Function.class);
            Function<Object, Boolean> condition = EmfVanillaModelCompat::shouldForceVanillaForProxy;
            Object result = register.invoke(null, condition);
            available = Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
            available = false;
        }
    }

    /**
     * Whether the condition was registered with EMF.
     */
    public static boolean isAvailable() {
        return available;
    }

    private static boolean shouldForceVanillaForProxy(Object emfEntity) {
        if (ProxyModelGuard.shouldDisableProxyPhysics()) {
            return false;
        }
        if (!ProxyModelGuard.hasCemOverridesForProxyItems()) {
            return false;
        }
        if (emfEntity instanceof class_1297 entity) {
            if (entity instanceof class_10255) {
                return BoatInHandContext.isActive();
            }
            if (entity instanceof class_1688) {
                return MinecartInHandContext.isActive();
            }
            return false;
        }
        if (emfEntity instanceof class_2586 blockEntity) {
            if (blockEntity instanceof class_2595
                || blockEntity instanceof class_2611
                || blockEntity instanceof class_2646) {
                return ChestInHandContext.isActive();
            }
        }
        return false;
    }
}
