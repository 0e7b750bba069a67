package app.render;

import io.netty.channel.ChannelFutureListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2680;
import net.minecraft.class_2828;
import net.minecraft.class_304;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_4050;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_6880;
import net.minecraft.class_7204;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;
import render.ClientState;

public final class ClientHelper implements ClientState {
    private static int[] xorKeys = new int[]{0xaf0f7ee2 ^ StringDecoder.getSeed() ^ 0x28de0579, 0x301f0dca ^ StringDecoder.getSeed() ^ 0xc8c9acc, 0xb12cd470 ^ StringDecoder.getSeed() ^ 0xc817782a, 0x7b762d60 ^ StringDecoder.getSeed() ^ 0x54c8dd6a};
    private ClientHelper() {
    }

    public static void sendPredictedAction(class_7204 creator) {
        if (GameClient2.field_1687 == null || GameClient2.method_1562() == null) {
            return;
        }
        GameClient2.method_1562().method_52787(creator.predict(0));
    }

    public static void swingHand(class_1268 hand) {
        swingHand(hand, RotationHandler.INSTANCE.getRotationOrDefault());
    }

    public static void swingHand(class_1268 hand, Angle angle) {
        if (angle == null) {
            swingHand(hand);
            return;
        }
        InventoryUtil.sendUseItemPacket(hand, angle.getYaw(), angle.getPitch());
    }

    public static void attackEntity(class_1297 entity) {
        if (GameClient2.field_1761 != null && GameClient2.field_1724 != null && entity != null) {
            GameClient2.field_1761.method_2905(GameClient2.field_1724, entity, class_1268.field_5808);
        }
    }

    public static boolean isMoving() {
        if (GameClient2.field_1690 == null) {
            return true;
        } else {
            return GameClient2.field_1690.field_1894.method_1434() || GameClient2.field_1690.field_1881.method_1434() || GameClient2.field_1690.field_1913.method_1434() || GameClient2.field_1690.field_1849.method_1434() || GameClient2.field_1690.field_1903.method_1434() || GameClient2.field_1690.field_1867.method_1434() || GameClient2.field_1690.field_1832.method_1434();
        }
    }

    public static void sendPacketSilently(class_2596<?> packet) {
        try {
            ScopeFlag.setActive(true);
            GameClient2.method_1562().method_48296().method_10752(packet, (ChannelFutureListener)null);
        } finally {
            ScopeFlag.setActive(false);
        }
    }

    public static void sendPositionOffset(double offset, Angle angle) {
        GameClient2.field_1724.field_3944.method_52787((class_2596)(new class_2828.class_2830(GameClient2.field_1724.method_23317(), GameClient2.field_1724.method_23318() + offset, GameClient2.field_1724.method_23321(), angle.getYaw(), angle.getPitch(), GameClient2.field_1724.method_24828(), GameClient2.field_1724.field_5976)));
    }

    public static String formatFloat(float value) {
        return String.format(decryptFormatText(""), value).replace(decryptSearchText(""), decryptReplacementText("")).replace(decryptRemovedText(""), "");
    }

    public static void stepBackward() {
        if (GameClient2.field_1724.method_5624()) {
            float yawRadians = GameClient2.field_1724.method_36454() * 0.017453292F;
            GameClient2.field_1724.method_45319(new class_243((double)(-class_3532.method_15374(yawRadians) * 0.2F), (double)0.0F, (double)(class_3532.method_15362(yawRadians) * 0.2F)));
        }

        GameClient2.field_1724.field_6037 = true;
    }

    public static List<class_2338> getNearbyBlocks(class_2338 pos, float radius) {
        return getNearbyBlocksInBox(pos, radius, radius, true);
    }

    public static List<class_2338> getNearbyBlocks(class_2338 pos, float horizontal, float vertical) {
        return getNearbyBlocksInBox(pos, horizontal, vertical, true);
    }

    public static List<class_2338> getNearbyBlocksInBox(class_2338 center, float horizontal, float vertical, boolean includeBelow) {
        List<class_2338> blocks = new ArrayList<>();
        int centerX = center.method_10263();
        int centerY = center.method_10264();
        int centerZ = center.method_10260();
        int minY = includeBelow ? centerY - (int)vertical : centerY;
        for(int x = centerX - (int)horizontal; x <= centerX + horizontal; ++x) {
            for(int z = centerZ - (int)horizontal; z <= centerZ + horizontal; ++z) {
                for(int y = minY; y <= centerY + vertical; ++y) {
                    blocks.add(new class_2338(x, y, z));
                }
            }
        }

        return blocks;
    }

    public static List<class_2338> getBlocksBetween(class_2338 from, class_2338 to) {
        List<class_2338> blocks = new ArrayList<>();
        for(int x = from.method_10263(); x <= to.method_10263(); ++x) {
            for(int z = from.method_10260(); z <= to.method_10260(); ++z) {
                for(int y = from.method_10264(); y <= to.method_10264(); ++y) {
                    blocks.add(new class_2338(x, y, z));
                }
            }
        }

        return blocks;
    }

    public static class_3675.class_307 getKeyCategory(int keyCode) {
        return keyCode < 8 ? class_3675.class_307.field_1672 : class_3675.class_307.field_1668;
    }

    public static Stream<class_1297> getWorldEntities() {
        return StreamSupport.stream(GameClient2.field_1687.method_18112().spliterator(), false);
    }

    public static boolean canSeeEntityFrom(class_4050 entity, class_243 point) {
        return GameClient2.field_1724.method_73183().method_8587(GameClient2.field_1724, GameClient2.field_1724.method_18377(entity).method_30757(point).method_1011(1.0E-7));
    }

    public static boolean hasEffect(class_6880<class_1291> effect) {
        return GameClient2.field_1724.method_6088().containsKey(effect);
    }

    public static boolean isTouchingBlock(class_2248 block) {
        return isBoxTouchingBlock(GameClient2.field_1724.method_5829().method_1014(-0.001), block);
    }

    public static boolean isBoxTouchingBlock(class_238 box, class_2248 block) {
        return anyBlockMatches(box, (pos) -> GameClient2.field_1687.method_8320(pos).method_26204().equals(block));
    }

    public static boolean isBoxTouchingAny(class_238 box, List<class_2248> blocks) {
        return anyBlockMatches(box, (pos) -> blocks.contains(GameClient2.field_1687.method_8320(pos).method_26204()));
    }

    public static boolean anyBlockMatches(class_238 box, Predicate<class_2338> predicate) {
        return class_2338.method_29715(box).anyMatch(predicate);
    }

    public static boolean shouldApplySetting(BindValue binding) {
        KeyBinding value = binding.getValue();
        return GameClient2.field_1755 == null && binding.isEnabled() && value != null && GameClient2.method_22683() != null && value.isPressed(GameClient2.method_22683().method_4490());
    }

    public static boolean isKeyPressed(class_304 keyBinding) {
        return isInputDown(keyBinding.method_1429().method_1442(), keyBinding.method_1429().method_1444());
    }

    public static boolean isInputDown(class_3675.class_307 type, int code) {
        if (code == -1) {
            return false;
        } else {
            switch (type) {
                case field_1668:
                    return GLFW.glfwGetKey(GameClient2.method_22683().method_4490(), code) == 1;
                case field_1672:
                    return GLFW.glfwGetMouseButton(GameClient2.method_22683().method_4490(), code) == 1;
                default:
                    return false;
            }
        }
    }

    public static boolean isReplaceable(class_2338 pos) {
        return isReplaceableState(GameClient2.field_1687.method_8320(pos));
    }

    public static boolean isReplaceableState(class_2680 state) {
        return state.method_26215() || state.method_26204().equals(class_2246.field_10543) || state.method_26204().equals(class_2246.field_10243);
    }

    public static boolean isChatScreen(class_437 screen) {
        return screen instanceof class_408;
    }

    public static boolean isNotInGame() {
        return GameClient2.field_1724 == null || GameClient2.field_1687 == null;
    }

    // Looked up by name from decryptHandle(), so the name must stay as it is.
    private static String うべえくぐろみてれんぜ(String encrypted) {
        return StringDecoder.decodeString(encrypted, xorKeys[0], 0x260b0fba ^ StringDecoder.getSeed() ^ 0x3f754145);
    }

    private static String decryptRemovedText(String input) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError x) {
                cache = CallSiteCache.keep(0, null, x);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(x));
            } catch (LinkageError x) {
                cache = CallSiteCache.keep(1, null, x);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ClientHelper.class, "\u3046\u3079\u3048\u304f\u3050\u308d\u307f\u3066\u308c\u3093\u305c", stringType()), null);
            } catch (ReflectiveOperationException x) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(x));
            } catch (LinkageError x) {
                cache = CallSiteCache.keep(2, null, x);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static String decryptSearchText(String input) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError x) {
                cache = CallSiteCache.keep(3, null, x);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptReplacementText(String input) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError x) {
                cache = CallSiteCache.keep(4, null, x);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptFormatText(String input) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError x) {
                cache = CallSiteCache.keep(5, null, x);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept once in its own cell.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... arg) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arg[2]).invoke(handle.invokeWithArguments(arg));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError le = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    le = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    le = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    le = new NoSuchFieldError(e.getMessage());
                }

                le.initCause(e.getCause() == null ? e : e.getCause());
                return le;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
