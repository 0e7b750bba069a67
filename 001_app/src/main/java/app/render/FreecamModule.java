/*
 * Moves a detached camera position with movement input while a copy of the player entity stays in
 * the world where the player stood. Enabling seeds cameraPos and lastPos from the current camera
 * or player and spawns the copy. Each MotionEvent then advances cameraPos, and each
 * PositionWrapper render event replaces its position with lastPos.method_35590(cameraPos,
 * tickDelta). Disabling clears both positions and removes the copy, and onPacketSend calls
 * setEnabled(false) when it sees a class_2724 or class_2678 packet. Setting labels and the
 * fallback profile name come from call sites linked on first use and cached in CallSiteLinker
 * cells 0 to 9.
 */
package app.render;

import com.mojang.authlib.GameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2678;
import net.minecraft.class_2724;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5498;
import net.minecraft.class_745;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class FreecamModule extends Module3 {

    /**
     * Fixed id given to the spawned copy, so removeFakePlayer can remove it by id even after the
     * fakePlayer reference has been cleared.
     */
    private static final int FAKE_ENTITY_ID = -81374659;
    /**
     * Assigned by each constructor call, so getInstance returns the most recently built module, or
     * null before any has been built.
     */
    private static FreecamModule instance;

    /**
     * Target position of the camera, null while disabled; lastPos holds the value from before the
     * latest move so rendering can combine the two.
     */
    public class_243 cameraPos;
    public class_243 lastPos;

    /**
     * Read on every MotionEvent as the speed, used both to scale horizontal motion and as the
     * vertical step per event.
     */
    private final NumberSetting movementSettings =
            this.registerSetting(new NumberSetting(linkedString0(""), linkedString1(""), 2.0, 0.5, 5.0, 0.1));
    private final BooleanSetting toggleSettings =
            this.registerSetting(new BooleanSetting(linkedString2(""), linkedString3(""), false));
    /**
     * Copy of the player placed in the world while enabled; null when none has been spawned or it
     * has been removed.
     */
    private class_745 fakePlayer;

    public FreecamModule() {
        super(linkedString4(""),  "", ModuleCategory3.PLAYER);
        instance = this;
    }

    public static FreecamModule getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        class_310 mc = class_310.method_1551();
        class_243 pos;
        // Prefers the position from field_1773's method_19418, then the player's method_33571, and
        // falls back to class_243.field_1353 when neither source exists.
        if (mc.field_1773 != null && mc.field_1773.method_19418() != null) pos = mc.field_1773.method_19418().method_71156();
        else if (mc.field_1724 != null) pos = mc.field_1724.method_33571();
        else pos = class_243.field_1353;
        // Non-finite coordinates are replaced as well, so both positions start equal and finite
        // and the first rendered frame shows no movement.
        this.lastPos = this.cameraPos = isValidPos(pos) ? pos : class_243.field_1353;
        // Runs after the positions are set; it returns early without a player or world, which
        // leaves fakePlayer null while the camera still works.
        spawnFakePlayer(mc);
    }

    @Override
    public void onDisable() {
        // After both steps every check in isActive fails, so the module reports itself inactive.
        resetPositions();
        removeFakePlayer(class_310.method_1551());
    }

    @EventHandler2
    private void onPacketSend(PacketWrapper packet) {
        // Seeing either packet type turns the module off, whatever direction it is moving in.
        if (packet.getPacket()
                instanceof class_2724
                || packet.getPacket()
                instanceof class_2678)
            setEnabled(false);
    }

    @EventHandler2
    private void onPlayerMove(MotionEvent input) {
        // Does nothing while cameraPos is null, which is the state after resetPositions.
        if (this.cameraPos != null) {
            float speed = this.movementSettings.getFloatValue();
            // computeMotion returns an offset read here as x in motion[0] and z in motion[1],
            // already scaled by speed.
            double[] motion = MovementUtil.computeMotion(input.getMotionX(), input.getMotionZ(), speed);
            // The old value moves to lastPos before the step, so onRender always works across
            // exactly one step.
            this.lastPos = this.cameraPos;
            // Vertical step: comp_3163 set adds +speed to y, otherwise comp_3164 set adds -speed,
            // else 0; with speed 2.0 and comp_3163 set, y grows by 2.0 per event.
            this.cameraPos =
                    this.cameraPos.method_1031(
                            motion[0],
                            input.getInput().comp_3163() ? speed : (input.getInput().comp_3164() ? -speed : 0.0),
                            motion[1]);
            input.applyInput();
        }
    }

    @EventHandler2
    private void onRender(PositionWrapper event) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && mc.field_1724.method_5624()) mc.field_1724.method_5728(false);
        // If either position is null or non-finite, both are reset to the event's position, else
        // the player's method_33571, else class_243.field_1353, so method_35590 below never gets a
        // bad endpoint.
        if (!isValidPos(this.lastPos) || !isValidPos(this.cameraPos)) {
            class_243 pos = isValidPos(event.getPosition()) ? event.getPosition() : (mc.field_1724 != null ? mc.field_1724.method_33571() : class_243.field_1353);
            this.lastPos = pos;
            this.cameraPos = pos;
        }
        if (isValidPos(this.cameraPos)) {
            // tickDelta comes from method_61966().method_60637(false) passed through method_15363
            // with bounds 0 and 1, and is 1.0 when method_61966 returns null.
            float tickDelta =
                    mc.method_61966() != null ? class_3532.method_15363(mc.method_61966().method_60637(false), 0.0F, 1.0F)
                            : 1.0F;
            event.setPosition(
                    this.lastPos.method_35590(
                            this.cameraPos,
                            tickDelta));
        }
        // Reapplied on every render, so a value set elsewhere is overwritten again by the next
        // frame.
        if (mc.field_1690 != null) mc.field_1690.method_31043(class_5498.field_26664);
    }

    @EventHandler2
    private void cancelEvent(TextLayer2 event) {
        // Every TextLayer2 event reaching this handler is cancelled without any condition.
        event.setCancelled(true);
    }

    /**
     * True while anything from the module remains: either finite position or a spawned copy; after
     * onDisable all three checks fail.
     */
    public boolean isActive() {
        return isValidPos(this.cameraPos)
                || isValidPos(this.lastPos)
                || this.fakePlayer != null;
    }

    public void resetPositions() {
        this.cameraPos = null;
        this.lastPos = null;
    }

    private void spawnFakePlayer(class_310 mc) {
        // Needs both field_1724 and field_1687; without either, nothing is spawned and fakePlayer
        // keeps its previous value.
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // Removes any earlier copy first, so at most one entity with FAKE_ENTITY_ID is added by
        // this module.
        removeFakePlayer(mc);
        // A random UUID keeps the copy's profile distinct from the player's, while the name is
        // taken from the player's profile.
        GameProfile profile = new GameProfile(UUID.randomUUID(), getProfileName(mc.field_1724.method_7334()));
        class_745 fake = new class_745(mc.field_1687, profile);
        fake.method_5838(FAKE_ENTITY_ID);
        // Copies the player's position state, then its rotation values, flags and the method_6033
        // and method_6073 values, so the copy matches the player at the moment of enabling.
        fake.method_5719(mc.field_1724);
        fake.method_36456(mc.field_1724.method_36454());
        fake.method_36457(mc.field_1724.method_36455());
        fake.method_5847(mc.field_1724.method_5791());
        fake.method_5728(mc.field_1724.method_5624());
        fake.method_5660(mc.field_1724.method_5715());
        fake.method_18380(mc.field_1724.method_18376());
        fake.method_6033(mc.field_1724.method_6032());
        fake.method_6073(mc.field_1724.method_6067());
        // Slots 0 through method_5439() - 1 are filled one at a time with method_7972 applied to
        // the player's stack in the same slot.
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); ++i) fake.method_31548().method_5447(i, mc.field_1724.method_31548().method_5438(i).method_7972());
        fake.method_31548().method_61496(mc.field_1724.method_31548().method_67532());
        // Added to the world only after every field is set; fakePlayer is assigned last, so an
        // exception above leaves it null.
        mc.field_1687.method_53875(fake);
        this.fakePlayer = fake;
    }

    private void removeFakePlayer(class_310 mc) {
        if (mc.field_1687 != null) {
            // Removal by the fixed id comes first and covers a copy whose reference was already
            // lost.
            mc.field_1687.method_2945(FAKE_ENTITY_ID, class_1297.class_5529.field_26999);
            // A second removal is made only when the copy's id no longer equals FAKE_ENTITY_ID.
            if (this.fakePlayer != null && this.fakePlayer.method_5628() != FAKE_ENTITY_ID)
                mc.field_1687.method_2945(this.fakePlayer.method_5628(), class_1297.class_5529.field_26999);
        }
        // method_31472 runs on the copy even when there is no world, and the reference is cleared
        // in every case.
        if (this.fakePlayer != null) this.fakePlayer.method_31472();
        this.fakePlayer = null;
    }

    private boolean isValidPos(class_243 pos) {
        // Rejects null and any NaN or infinite coordinate.
        return pos != null && Double.isFinite(pos.field_1352) && Double.isFinite(pos.field_1351) && Double.isFinite(pos.field_1350);
    }

    private String getProfileName(GameProfile profile) {
        // Tries two getter names by reflection and keeps the first result that is a String, so
        // whichever of the two exists on GameProfile is used; otherwise a linked default name is
        // returned.
        Object value = invokeGetter(profile, linkedString5(""));
        if (!(value instanceof String)) value = invokeGetter(profile, linkedString6(""));
        return value instanceof String ? (String) value : linkedString7("");
    }

    private Object invokeGetter(GameProfile profile, String methodName) {
        try {
            // Any ReflectiveOperationException, such as a missing method, yields null, which
            // getProfileName treats as no String.
            return GameProfile.class.getMethod(methodName).invoke(profile);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Each entry mixes two literals with StringDecoder.key(), so the values are fixed when the
     * class initializes; decrypt3 reads xorKeys[0].
     */
    private static int[] xorKeys = new int[]{0xd268b7cd ^ StringDecoder.key() ^ 0xc9c45612, 0x4bb963db ^ StringDecoder.key() ^ 0x40043337, 0x66755e9b ^ StringDecoder.key() ^ 0x1043d05d, 0xd6286e6e ^ StringDecoder.key() ^ 0x46bc4721};

    /**
     * Target of the handle from decoderHandle; hands the string to StringDecoder.decodeString with
     * xorKeys[0] and a second key built the same way.
     */
    private static String decrypt3(String string) {
        return StringDecoder.decodeString(string, xorKeys[0], 0xf6b4655d ^ StringDecoder.key() ^ 0x96bc548d);
    }

    /**
     * Links cell 0 once by calling the bootstrap from bootstrapHandle with a lookup, a name, the
     * (String)String type and decoderHandle; the call site or the LinkageError is stored and
     * reused on every later call.
     */
    private static String linkedString0(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // The error is cached, so every later call rethrows the same LinkageError through
                // get.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String, which
            // CallSiteLinker.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not, without wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the static method on BootstrapHost with the bootstrapType signature; a lookup
     * failure becomes a LinkageError through failure and is rethrown on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(BootstrapHost.class,
                                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType, MethodHandle) returning CallSite, matching the four
     * arguments the linkedString methods pass to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches one handle to decrypt3, which every linked call site shares as its final
     * bootstrap argument.
     */
    private static MethodHandle decoderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup()
                                .findStatic(FreecamModule.class,
                                        "decrypt3",
                                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Works like linkedString0 but caches in cell 3; the following methods use cells 4 to 9 in
     * order.
     */
    private static String linkedString1(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4 holds this call site or its linking error.
     */
    private static String linkedString2(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5 holds this call site or its linking error.
     */
    private static String linkedString3(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; called from the constructor before instance is assigned.
     */
    private static String linkedString4(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the first getter name getProfileName tries.
     */
    private static String linkedString5(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; gives the second getter name getProfileName tries.
     */
    private static String linkedString6(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; gives the name used when neither getter yields a String.
     */
    private static String linkedString7(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches each lazily linked call site or handle, together with the error its linking raised.
     */
    private static final class CallSiteLinker {
        /**
         * Ten cells: 0 and 3 to 9 hold call sites, 1 holds the bootstrap handle and 2 holds the
         * decoder handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first thread to link a cell store its result; a racing
         * thread drops its own and returns the stored one, so all callers see one value or one
         * error.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on each access instead of a value being returned.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Spreads args over the bootstrap's parameters; args[2] is the expected MethodType, and a
         * wrong result type or target type raises an exception that the catch below wraps as
         * BootstrapMethodError, while any Error passes through as is.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error forms, anything else
         * to IncompatibleClassChangeError, with the cause attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
