/*
 * Static client-side queries over the shared mc instance: whether a player and world are loaded,
 * block lookups, a head-yaw estimate, a scan for one block type touching the player, and a check
 * of the current server address. All methods except isNotInWorld and isConnectedTo dereference the
 * player or world directly, so callers must check isNotInWorld first. The few literal strings the
 * class needs come from link helpers. Each helper builds a CallSite once through a bootstrap
 * method on BootstrapHost, caches it in CallSiteCache, and invokes its target with an empty
 * string. The class itself cannot be instantiated.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3532;
import net.minecraft.class_634;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Настоящий хелпер для работы с игровым миром
 * Предоставляет общие утилиты для проверки коллизий и состояния клиента
 */

@Environment(EnvType.CLIENT)
public final class WorldHelper implements GameAccessor {

    // Ключи для расшифровки строк
    private static int[] xorKeys = new int[]{
        StringDecoder.keySeed() ^ 0xE8BAD563 ^ 0xFA8C0930,
        StringDecoder.keySeed() ^ 0x3FCB5941 ^ 0x274ABF71,
        StringDecoder.keySeed() ^ 0xF5E988EB ^ 0xAEAF76B,
        StringDecoder.keySeed() ^ 0x9EAC9286 ^ 0xBBBC78A1
    };

    /**
     * Проверяет нахождение в мире
     * 
     * @return true если клиент не в мире или данные не загружены
     */
    public static boolean isNotInWorld() {
        return mc.field_1724 == null || mc.field_1687 == null;
    }

    /**
     * Проверяет, является ли позиция частью твердого блока
     * 
     * @param x координата X
     * @param y координата Y
     * @param z координата Z
     * @return true если позиция блокирована
     */
    public static boolean isPositionSolid(double x, double y, double z) {
        class_2338 pos = class_2338.method_49637(x, y, z);
        // Reads the block state at the position that method_49637 builds from the doubles and
        // queries it through method_26234 with the world; a null world throws.
        return mc.field_1687.method_8320(pos).method_26234(mc.field_1687, pos);
    }

    /**
     * Получает блок по координатам
     * 
     * @param pos позиция блока
     * @return блок в указанной позиции
     */
    public static class_2248 getBlockAt(class_2338 pos) {
        return mc.field_1687.method_8320(pos).method_26204();
    }

    /**
     * Рассчитывает плавный поворот для головы игрока
     * 
     * @param yaw текущий yaw поворота тела
     * @return сглаженный yaw для головы
     */
    public static float getSmoothedYaw(float yaw) {
        double deltaX = mc.field_1724.method_23317() - mc.field_1724.field_6038;
        double deltaZ = mc.field_1724.method_23321() - mc.field_1724.field_5989;
        // Squared horizontal distance between the current position and the stored field_6038 and
        // field_5989 values; vertical motion is ignored.
        float movedSq = (float)(deltaX * deltaX + deltaZ * deltaZ);
        float prevBodyYaw = mc.field_1724.field_6220;
        float targetYaw = prevBodyYaw;
        // The threshold compares squared lengths. With deltaX 0.03 and deltaZ 0.04, movedSq is
        // 0.0025, which is not above the limit, so targetYaw stays at the previous body yaw.
        if (movedSq > 0.0025000002f) {
            // Converts the method_15349 result from radians to degrees and subtracts 90 to get a
            // yaw that faces the direction of movement.
            targetYaw = (float)class_3532.method_15349(deltaZ, deltaX) * 180.0f / 3.1415927f - 90.0f;
        }
        if (mc.field_1724 != null && mc.field_1724.field_6251 > 0.0f) {
            // When field_6251 is positive, the target is simply the passed yaw, overriding the
            // movement direction.
            targetYaw = yaw;
        }
        // Moves the previous body yaw 30% of the way toward the target and takes yaw minus that
        // value. The difference is then bounded by method_15363 between -32 and 32 and subtracted
        // from yaw.
        float yawOffset = class_3532.method_15363(class_3532.method_15393(yaw - (prevBodyYaw + class_3532.method_15393(targetYaw - prevBodyYaw) * 0.3f)), -32.0f, 32.0f);
        float smoothedYaw = yaw - yawOffset;
        if (yawOffset * yawOffset > 2500.0f) {
            smoothedYaw += yawOffset * 0.2f;
        }
        return smoothedYaw;
    }

    /**
     * Проверяет, пересекает ли игрок целевой блок в позициях вокруг себя
     * 
     * @return true если хотя бы один такой блок пересекается с границами игрока
     */
    public static boolean isTouchingTargetBlock() {
        class_238 entityShape = mc.field_1724.method_5829();
        // Tests the player's box against every position that getNearbyPositions returns around
        // method_24515; anyMatch stops at the first hit.
        return getNearbyPositions(mc.field_1724.method_24515()).stream()
                .anyMatch(pos -> isBoxInBlock(entityShape, pos));
    }

    /**
     * Проверяет, пересекает ли AABB блок в позиции, если это блок class_2246.field_10343
     * 
     * @param entityShape границы сущности
     * @param setbackPos позиция блока
     * @return true если в позиции этот блок и границы его пересекают
     */
    private static boolean isBoxInBlock(class_238 entityShape, class_2338 setbackPos) {
        // Only positions holding class_2246.field_10343 count; any other block returns false
        // before a box is built.
        if (!mc.field_1687.method_8320(setbackPos).method_27852(class_2246.field_10343))
            return false;
        // Uses a full unit cube at the position, not the block's own shape.
        class_238 blockShape = new class_238(setbackPos);
        return entityShape.method_994(blockShape);
    }

    /**
     * Получает список позиций возле игрока для проверки
     * 
     * @param initialPos начальная позиция
     * @return список позиций в радиусе ±2 по X/Z и от -1 до +4 по Y
     */
    private static List<class_2338> getNearbyPositions(class_2338 initialPos) {
        List<class_2338> positions = new ArrayList<>();
        // Covers x and z from -2 to +2 and y from -1 to +4 around the start. That gives 5 × 6 × 5
        // = 150 positions, added with x outermost, then y, then z.
        for (int i = initialPos.method_10263() - 2; i <= initialPos.method_10263() + 2; i++) {
            for (int j = initialPos.method_10264() - 1; j <= initialPos.method_10264() + 4; j++) {
                for (int k = initialPos.method_10260() - 2; k <= initialPos.method_10260() + 2; k++) {
                    positions.add(new class_2338(i, j, k));
                }
            }
        }
        return positions;
    }

    /**
     * Проверяет текущее подключение к серверу
     * 
     * @param serverName имя сервера для проверки
     * @return true если адрес текущего подключения содержит serverName (без учёта регистра);
     *         false если serverName пустой или клиент не в мире
     */
    public static boolean isConnectedTo(String serverName) {
        // A null or empty name returns false at once, so an empty name never matches every
        // address.
        if (serverName == null || serverName.isEmpty()) {
            return false;
        }

        class_634 networkHandler = mc.method_1562();
        if (isNotInWorld() || networkHandler == null) {
            return false;
        }

        String address = null;

        // The address comes first from the field_3761 of method_1558's result, when that object
        // exists.
        if (mc.method_1558() != null) {
            address = mc.method_1558().field_3761;
        }

        // Falls back to the socket address text only when no address was found. If that text
        // starts with the linkPrefix string, its first character is dropped.
        if ((address == null || address.isEmpty()) && networkHandler.method_48296() != null) {
            SocketAddress socketAddress = networkHandler.method_48296().method_10755();
            if (socketAddress != null) {
                address = socketAddress.toString();
                if (address.startsWith(linkPrefix(""))) {
                    address = address.substring(1);
                }
            }
        }

        // When method_47392 is true, the label from linkSingleplayerLabel replaces any address
        // found above.
        if (mc.method_47392()) {
            address = linkSingleplayerLabel("");
        }

        // Both sides are lowercased and matched as a substring, so the address "AbC:25565" matches
        // the serverName "abc".
        return address != null && !address.isEmpty() && address.toLowerCase().contains(serverName.toLowerCase());
    }

    private WorldHelper() {
        // Always throws, so the class is used only through its static members. If building the
        // message fails, that failure is thrown instead.
        throw new UnsupportedOperationException(linkUnsupportedMessage(""));
    }
    private static String decryptString(String encrypted) {
        // Passes the first xorKeys entry and a second key mixed from keySeed to StringDecoder.
        // This is the method that targetHandle resolves for the call sites.
        return StringDecoder.decodeString(encrypted, xorKeys[0], StringDecoder.keySeed() ^ 0xD4B60B3F ^ 0x227D5A01);
    }
    private static String linkPrefix(String value) {
        try {
            // invokeExact needs the call shape to match (String)String exactly, which the String
            // argument and the cast provide. Anything thrown, checked or not, is rethrown
            // unchanged through pass.
            return (String) linkPrefixCallSite().getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle, cell 2 the target handle, and cells 0, 3 and 4 the
        // three call sites.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType());
                // A lookup failure is also stored as a LinkageError, so later calls rethrow the
                // same error rather than retry. If two threads race, keep retains the first result
                // and both threads return it.
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException cause) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(cause));
            } catch (LinkageError cause) {
                cache = CallSiteCache.keep(1, null, cause);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Matches the argument order passed to site: lookup, name, method type and target handle,
        // returning a CallSite.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle targetHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                // Uses the class's own lookup, which can reach the private decryptString.
                MethodHandle handle = MethodHandles.lookup().findStatic(WorldHelper.class, "decryptString", stringMethodType());
                cache = CallSiteCache.keep(2, handle, null);
            } catch (ReflectiveOperationException cause) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(cause));
            } catch (LinkageError cause) {
                cache = CallSiteCache.keep(2, null, cause);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static CallSite linkPrefixCallSite() {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Errors from bootstrapHandle and the BootstrapMethodError from site are both
                // LinkageErrors, so they are cached in cell 0. Any other Error propagates, and the
                // next call tries again.
                CallSite callSite = (CallSite) CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle());
                cache = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError cause) {
                cache = CallSiteCache.keep(0, null, cause);
            }
        }
        return (CallSite) cache.get();
    }

    private static String linkSingleplayerLabel(String value) {
        try {
            return (String) linkSingleplayerLabelCallSite().getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static CallSite linkSingleplayerLabelCallSite() {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                // Uses the same bootstrap, name, type and target as the other call sites, but is
                // cached separately in cell 3.
                CallSite callSite = (CallSite) CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle());
                cache = CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError cause) {
                cache = CallSiteCache.keep(3, null, cause);
            }
        }
        return (CallSite) cache.get();
    }

    private static String linkUnsupportedMessage(String value) {
        try {
            return (String) linkUnsupportedMessageCallSite().getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static CallSite linkUnsupportedMessageCallSite() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                // Built like the other call sites and cached in cell 4.
                CallSite callSite = (CallSite) CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle());
                cache = CallSiteCache.keep(4, callSite, null);
            } catch (LinkageError cause) {
                cache = CallSiteCache.keep(4, null, cause);
            }
        }
        return (CallSite) cache.get();
    }

    // Кэш связанных call site и ошибок их связывания
    private static final class CallSiteCache {
        /**
         * One slot per linked item, indexed 0 to 4. A slot stays null until its first lookup and
         * is never overwritten after that.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored entry win. The method returns
            // whatever the cell holds, which may be another thread's entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every read, as the same error object.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                // Rejects a result that is not a CallSite, and a target whose type differs from
                // arguments[2], the requested MethodType.
                if (!(candidate instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) candidate;
                if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError, which callers then cache.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is reused directly. Otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError, and the underlying cause is attached.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as an unchecked type at each call, so the compiler requires no throws
            // clause while the original throwable escapes as it is. The RuntimeException return
            // type only lets callers write throw pass(...).
            throw (T) throwable;
        }
    }
}
