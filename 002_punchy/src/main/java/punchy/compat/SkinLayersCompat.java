/*
 * Puts 3D Skin Layers sleeve meshes onto the first-person arm sleeve parts through reflection.
 * applyFirstPersonSleeves first clears any mesh injected into both sleeve parts. If the mod is
 * loaded and reflection has resolved, it asks setup3dLayers to prepare the player's layers, then
 * injects the left and right arm meshes with first-person offsets picked by slim. Lookups are
 * resolved once, and a failure is remembered for good. Every reflection error is swallowed, so the
 * arms still render, just without 3D sleeves.
 */
package punchy.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;

import punchy.platform.Services;

/**
 * Compatibility helper for 3D Skin Layers (SkinLayers3D).
 */
public final class SkinLayersCompat {
    private static final String MOD_ID = "skinlayers3d";

    /**
     * Caches the mod-loaded answer after the first isAvailable call; a null Services.PLATFORM
     * counts as unavailable.
     */
    private static boolean checkedAvailability;
    private static boolean available;
    /**
     * reflectionReady and reflectionFailed together form three states (unresolved, ready, failed)
     * so the lookup runs at most once.
     */
    private static boolean reflectionReady;
    private static boolean reflectionFailed;

    /**
     * Filled by ensureReflection; they are only usable while reflectionReady is true.
     */
    private static Class<?> playerSettingsClass;
    private static Class<?> modelPartInjectorClass;

    private static Method setup3dLayersMethod;
    private static Method setInjectedMeshMethod;
    private static Method getLeftArmMeshMethod;
    private static Method getRightArmMeshMethod;

    private static Field configField;
    private static Field enableLeftSleeveField;
    private static Field enableRightSleeveField;
    private static Field fpLeftArmField;
    private static Field fpLeftArmSlimField;
    private static Field fpRightArmField;
    private static Field fpRightArmSlimField;

    private SkinLayersCompat() {
    }

    public static boolean isAvailable() {
        if (!checkedAvailability) {
            checkedAvailability = true;
            available = Services.PLATFORM != null && Services.PLATFORM.isModLoaded(MOD_ID);
        }
        return available;
    }

    public static void applyFirstPersonSleeves(AbstractClientPlayer player, PlayerModel playerModel, boolean slim, boolean renderLeft, boolean renderRight) {
        if (playerModel == null) {
            return;
        }

        // Clearing comes before the other checks, so a mesh left from an earlier frame is removed
        // even if this call injects nothing.
        clearInjectedMesh(playerModel.f_103374_);
        clearInjectedMesh(playerModel.f_103375_);

        if (!isAvailable() || player == null || !ensureReflection()) {
            return;
        }

        // The player object itself must implement PlayerSettings, because it is passed as both the
        // player and the settings.
        if (!playerSettingsClass.isInstance(player)) {
            return;
        }

        try {
            Object settings = player;
            Object setupResult = setup3dLayersMethod.invoke(null, player, settings, slim);
            // Only a Boolean true result goes on; false, null or another type leaves both sleeves
            // cleared.
            if (!(setupResult instanceof Boolean ok) || !ok) {
                return;
            }

            if (renderLeft && isSleeveEnabled(true)) {
                Object leftMesh = getLeftArmMeshMethod.invoke(settings);
                // The offsets are static constants on OffsetProvider, so they are read with a null
                // target.
                Object leftOffset = slim ? fpLeftArmSlimField.get(null) : fpLeftArmField.get(null);
                setInjectedMeshMethod.invoke(playerModel.f_103374_, leftMesh, leftOffset);
            }

            if (renderRight && isSleeveEnabled(false)) {
                Object rightMesh = getRightArmMeshMethod.invoke(settings);
                Object rightOffset = slim ? fpRightArmSlimField.get(null) : fpRightArmField.get(null);
                setInjectedMeshMethod.invoke(playerModel.f_103375_, rightMesh, rightOffset);
            }
        } catch (Throwable ignored) {
            // Reflection failures are ignored so rendering continues.
        }
    }

    /**
     * A null mesh and a null offset remove the injection; parts that do not implement
     * ModelPartInjector are skipped.
     */
    private static void clearInjectedMesh(ModelPart sleeve) {
        if (sleeve == null || !isAvailable() || !ensureReflection()) {
            return;
        }
        if (!modelPartInjectorClass.isInstance(sleeve)) {
            return;
        }

        try {
            setInjectedMeshMethod.invoke(sleeve, null, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * If any class, method or field is missing, the whole set is marked failed. Handles assigned
     * before the failure stay set but are never used, because reflectionReady remains false.
     */
    private static boolean ensureReflection() {
        if (reflectionReady) {
            return true;
        }
        if (reflectionFailed) {
            return false;
        }

        try {
            playerSettingsClass = Class.forName("dev.tr7zw.skinlayers.accessor.PlayerSettings");
            modelPartInjectorClass = Class.forName("dev.tr7zw.skinlayers.accessor.ModelPartInjector");
            Class<?> skinUtilClass = Class.forName("dev.tr7zw.skinlayers.SkinUtil");
            Class<?> skinLayersModBaseClass = Class.forName("dev.tr7zw.skinlayers.SkinLayersModBase");
            Class<?> offsetProviderClass = Class.forName("dev.tr7zw.skinlayers.api.OffsetProvider");

            // Found by scanning rather than by exact signature, because the type of the first
            // parameter is not fixed.
            setup3dLayersMethod = findSetup3dLayers(skinUtilClass);
            if (setup3dLayersMethod == null) {
                throw new NoSuchMethodException("setup3dLayers(player, settings, slim)");
            }

            setInjectedMeshMethod = modelPartInjectorClass.getMethod(
                    "setInjectedMesh",
                    Class.forName("dev.tr7zw.skinlayers.api.Mesh"),
                    offsetProviderClass
            );
            getLeftArmMeshMethod = playerSettingsClass.getMethod("getLeftArmMesh");
            getRightArmMeshMethod = playerSettingsClass.getMethod("getRightArmMesh");

            configField = skinLayersModBaseClass.getField("config");
            Class<?> configClass = configField.getType();
            enableLeftSleeveField = configClass.getField("enableLeftSleeve");
            enableRightSleeveField = configClass.getField("enableRightSleeve");

            fpLeftArmField = offsetProviderClass.getField("FIRSTPERSON_LEFT_ARM");
            fpLeftArmSlimField = offsetProviderClass.getField("FIRSTPERSON_LEFT_ARM_SLIM");
            fpRightArmField = offsetProviderClass.getField("FIRSTPERSON_RIGHT_ARM");
            fpRightArmSlimField = offsetProviderClass.getField("FIRSTPERSON_RIGHT_ARM_SLIM");

            reflectionReady = true;
            return true;
        } catch (Throwable ignored) {
            reflectionFailed = true;
            return false;
        }
    }

    /**
     * Returns the first public method, inherited ones included, named setup3dLayers with three
     * parameters, where the second is PlayerSettings by class name and the third is boolean or
     * Boolean. The first parameter is not checked, and null means none was found.
     */
    private static Method findSetup3dLayers(Class<?> skinUtilClass) {
        for (Method method : skinUtilClass.getMethods()) {
            if (!"setup3dLayers".equals(method.getName())) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 3) {
                continue;
            }
            if (!params[1].getName().equals("dev.tr7zw.skinlayers.accessor.PlayerSettings")) {
                continue;
            }
            if (params[2] != boolean.class && params[2] != Boolean.class) {
                continue;
            }
            return method;
        }
        return null;
    }

    /**
     * A null config counts as enabled. An access failure is thrown to applyFirstPersonSleeves,
     * whose catch then skips the remaining sleeves.
     */
    private static boolean isSleeveEnabled(boolean left) throws IllegalAccessException {
        Object config = configField.get(null);
        if (config == null) {
            return true;
        }
        return left ? enableLeftSleeveField.getBoolean(config) : enableRightSleeveField.getBoolean(config);
    }
}
