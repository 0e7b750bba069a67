package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10185;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_744;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Utility class for movement-related calculations.
 */
public final class MovementUtil {

    private static final class_310 CLIENT = class_310.method_1551();

    private MovementUtil() {
    }

    /**
     * Checks if the player currently has movement input.
     *
     * @return true if movement input is active.
     */
    public static boolean hasMovementInput() {
        if (CLIENT.field_1724 == null || CLIENT.field_1724.field_3913 == null) return false;
        class_744 input = CLIENT.field_1724.field_3913;
        if (input.method_20622()) return true;
        class_241 moveVec = input.method_3128();
        return moveVec.field_1343 != 0.0f || moveVec.field_1342 != 0.0f;
    }

    /**
     * Calculates the distance to the ground below the player.
     * Checks for player and world existence before calculating.
     *
     * @return The distance to the ground, or a large number if ground is very far or undetermined.
     */
    public static double getDistanceToGround() {
        if (CLIENT.field_1724 == null || CLIENT.field_1687 == null) {
            return 256.0;
        }
        double playerY = CLIENT.field_1724.method_23318(); // Get player's current Y level
        for (double y = playerY; y > CLIENT.field_1687.method_31607(); y -= 0.1) { // Iterate downwards
            if (!CLIENT.field_1687.method_8320(CLIENT.field_1724.method_24515().method_10087(
                    (int) (CLIENT.field_1724.method_23318() - y + 1))).method_26215()) { // Check if block below at this depth is not air
                return CLIENT.field_1724.method_23318() - y; // Return distance to this block
            }
        }
        return 256.0; // Return a large value if no ground is found within world bounds
    }

    /**
     * Calculates the difference between the horizontal direction of a vector and the given yaw.
     *
     * @param vec The direction to compare against.
     * @param yaw The yaw to compare with.
     * @return The difference in degrees.
     */
    public static double getAngleDifference(class_243 vec, float yaw) {
        return class_3532.method_15393((float) Math.toDegrees((float) Math.atan2(-vec.field_1352, vec.field_1350) - Math.toRadians(class_3532.method_15393(yaw))));
    }

    /**
     * Sets the player's horizontal velocity from the current movement input.
     *
     * @param moveSpeed The desired horizontal speed.
     */
    public static void setHorizontalVelocity(double moveSpeed) {
        if (CLIENT.field_1724 != null) {
            double[] motions = getInputMotion(moveSpeed);
            CLIENT.field_1724.method_18800(motions[0], CLIENT.field_1724.method_18798().method_10214(), motions[1]); // Set X and Z
        }
    }

    /**
     * Calculates the motion (X and Z) for horizontal movement based on player input and yaw.
     *
     * @param spd The desired horizontal speed.
     * @return An array containing [xMotion, zMotion].
     */
    public static double[] getMovementMotion(final double spd) {
        if (CLIENT.field_1724 == null || CLIENT.field_1724.field_3913 == null) return new double[]{0, 0};
        class_241 input = CLIENT.field_1724.field_3913.method_3128(); // Get Strafe (x) and Forward (y) input components
        float forward = input.field_1343;
        float strafe = input.field_1342;
        float yaw = RotationHandler.INSTANCE.getRotationOrDefault().getYaw(); // Get the current rotation yaw

        if (strafe != 0) { // Diagonal or sideways input: fold the strafe into the yaw
            if (forward > 0) yaw += (strafe > 0 ? -45 : 45); // Moving forward
            else if (forward < 0) yaw += (strafe > 0 ? 45 : -45); // Moving backward
            forward = 0;
            strafe = strafe > 0 ? 1 : -1; // Keep only the sign of the strafe
        }

        double cos = Math.cos(Math.toRadians(yaw + 90.0f)); // cos of 90 + yaw
        double sin = Math.sin(Math.toRadians(yaw + 90.0f)); // sin of 90 + yaw

        double x = (forward * spd * sin + strafe * spd * cos); // X motion
        double z = (strafe * spd * sin - forward * spd * cos); // Z motion
        return new double[]{x, z};
    }

    /**
     * Computes the motion vector from the player's current movement input.
     */
    public static double[] getInputMotion(final double spd) {
        if (CLIENT.field_1724 == null || CLIENT.field_1724.field_3913 == null) return new double[]{0, 0};
        class_241 input = CLIENT.field_1724.field_3913.method_3128();
        return computeMotion(input.field_1342, input.field_1343, spd);
    }

    /**
     * Computes motion from the given strafe and forward values using the current rotation yaw.
     */
    public static double[] computeMotion(float strafe, float forward, final double spd) {
        float yaw = RotationHandler.INSTANCE.getRotationOrDefault().getYaw();
        if (strafe != 0) {
            if (forward > 0) yaw += (strafe > 0 ? -45 : 45);
            else if (forward < 0) yaw += (strafe > 0 ? 45 : -45);
            forward = 0;
            strafe = strafe > 0 ? 1 : -1;
        }
        double cos = Math.cos(Math.toRadians(yaw + 90.0f));
        double sin = Math.sin(Math.toRadians(yaw + 90.0f));
        double x = (forward * spd * sin + strafe * spd * cos);
        double z = (strafe * spd * sin - forward * spd * cos);
        return new double[]{x, z};
    }

    // --- Keyboard Input Checks ---
    // Key index: 0 = forward, 1 = left, 2 = back, 3 = right
    public static boolean isMovementKeyDown(int key) {
        if (CLIENT.field_1690 == null) return false;
        final boolean forward = CLIENT.field_1690.field_1894.method_1434();
        final boolean left = CLIENT.field_1690.field_1913.method_1434();
        final boolean back = CLIENT.field_1690.field_1881.method_1434();
        final boolean right = CLIENT.field_1690.field_1849.method_1434();

        return key == 0 ? forward : key == 1 ? left : key == 2 ? back : key == 3 && right;
    }

    public static boolean isForwardKeyDown() {
        return isMovementKeyDown(0);
    }

    public static boolean isLeftKeyDown() {
        return isMovementKeyDown(1);
    }

    public static boolean isBackKeyDown() {
        return isMovementKeyDown(2);
    }

    public static boolean isRightKeyDown() {
        return isMovementKeyDown(3);
    }

    /**
     * Applies the correct movement yaw based on key combinations.
     *
     * @param yaw The base yaw.
     * @return The yaw turned towards the direction of the pressed movement keys.
     */
    public static float applyMovementYaw(float yaw) {
        yaw += isLeftKeyDown() && isRightKeyDown() && !(isForwardKeyDown() && isBackKeyDown()) && (isForwardKeyDown() || isBackKeyDown()) ? isForwardKeyDown() ? 0 : isBackKeyDown() ? 180 : 0 : (isForwardKeyDown() && isBackKeyDown() && !(isLeftKeyDown() && isRightKeyDown()) && (isLeftKeyDown() || isRightKeyDown())) ? isLeftKeyDown() ? -90 : isRightKeyDown() ? 90 : 0 : (isLeftKeyDown() && isRightKeyDown() && !(isForwardKeyDown() && isBackKeyDown())) || (isForwardKeyDown() && isBackKeyDown() && !(isLeftKeyDown() && isRightKeyDown())) ? 0 : (!isLeftKeyDown() && !isRightKeyDown() && !isBackKeyDown()) ? 0 : (isForwardKeyDown() && !isBackKeyDown() ? 45 : isBackKeyDown() && !isForwardKeyDown() ? (!isLeftKeyDown() && !isRightKeyDown() ? 180 : 135) : ((!isForwardKeyDown() && !isBackKeyDown()) || (isForwardKeyDown() && isBackKeyDown())) ? 90 : 0) * (isLeftKeyDown() ? -1 : 1);
        return yaw;
    }

    /**
     * Smoothly interpolates rotation yaw towards a target position-derived yaw.
     *
     * @param currentYaw Players current yaw.
     * @param prevYaw    Previous yaw used as easing start.
     * @param posX       Start X of the movement vector.
     * @param posZ       Start Z of the movement vector.
     * @param lastPosX   End X of the movement vector.
     * @param lastPosZ   End Z of the movement vector.
     * @param yawOffset  Not used.
     * @return Smoothed yaw value biased towards travel direction.
     */
    public static float smoothRotation(float currentYaw, float prevYaw, double posX, double posZ, double lastPosX, double lastPosZ, float yawOffset) {
        double dx = lastPosX - posX;
        double dz = lastPosZ - posZ;
        float distMoved = (float) (dx * dx + dz * dz);

        float radicalYaw = prevYaw;
        if (distMoved > 0.0025000002f) {
            // atan2 result converted from radians to degrees
            float targetYaw = (float) class_3532.method_15349(dz, dx) * 57.295776f - 90.0f;

            float angleDiff = class_3532.method_15379(class_3532.method_15393(currentYaw) - targetYaw);
            if (95 < angleDiff && angleDiff < 265) radicalYaw = targetYaw - 180.0f; else radicalYaw = targetYaw;
        }
        if (CLIENT.field_1724 != null && CLIENT.field_1724.field_6251 - 0.2f > 0) radicalYaw = currentYaw;
        float yaw = prevYaw + class_3532.method_15393(radicalYaw - prevYaw) * 0.3f;
        float yawDiff = class_3532.method_15393(currentYaw - yaw);
        float maxDiff = 52.0f;
        if (Math.abs(yawDiff) > maxDiff) yaw += (yawDiff - class_3532.method_17822(yawDiff) * maxDiff);
        return yaw;
    }

    /**
     * Applies a tolerance/dead-zone around cardinal (-90,0,90,180) directions for movement inputs.
     *
     * @param original  Original movement input flags.
     * @param yaw       Current movement yaw.
     * @param tolerance Degrees of angular leniency.
     * @return Adjusted flags with relaxed directional requirements.
     */
    public static class_10185 applyInputTolerance(class_10185 original, double yaw, float tolerance) {
        Objects.requireNonNull(original, linkedDecode(""));
        boolean left = original.comp_3161();
        boolean right = original.comp_3162();
        boolean forward = original.comp_3159();
        boolean backward = original.comp_3160();

        // Forward or backward depending on the yaw
        if (yaw >= -90.0f + tolerance && yaw <= 90.0f - tolerance) forward = true;
        else if (yaw < -90.0f - tolerance || yaw > 90.0f + tolerance) backward = true;

        // Right or left depending on the yaw
        if (yaw >= 0.0f + tolerance && yaw <= 180.0f - tolerance) right = true;
        else if (yaw >= -180.0f + tolerance && yaw <= 0.0f - tolerance) left = true;

        return new class_10185(forward, backward, left, right, original.comp_3163(), original.comp_3164(), original.comp_3165());
    }

    /**
     * Convenience wrapper using default tolerance (20 degrees).
     */
    public static class_10185 applyDefaultTolerance(class_10185 original, double yaw) {
        return applyInputTolerance(original, yaw, 20.0F);
    }

    // Keys for the string decoder
    private static int[] xorKeys = {
            ((int) 0x3d5cfdfa ^ StringDecoder.keySeed() ^ 0x1d0c4deb),
            ((int) 0xdb549595 ^ StringDecoder.keySeed() ^ 0x5e03bbbd),
            ((int) 0x5142c9be ^ StringDecoder.keySeed() ^ 0x66ab336a),
            ((int) 0x13c8ef11 ^ StringDecoder.keySeed() ^ 0x51397980)
    };

    // Decodes an encoded string using StringDecoder; looked up by name below
    private static String うごけぎぼただだごそよどもや(String encryptedStr) {
        return StringDecoder.decodeString(encryptedStr, xorKeys[0], (int) 0x33a273f4 ^ StringDecoder.keySeed() ^ 0x6f8ebbc9);
    }

    // Decodes a string through a lazily bootstrapped call site
    private static String linkedDecode(String encoded) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(MovementUtil.class,
                        "\u3046\u3054\u3051\u304e\u307c\u305f\u3060\u3060\u3054\u305d\u3088\u3069\u3082\u3084",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Caches a linked value or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
