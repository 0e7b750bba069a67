package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class StrafeModule extends Module3 {
    private static final String CLIENT_NAME = "SampleClient";
    private static final String CUSTOM_MODE = "Custom";
    private final StringListSetting modeSetting = registerSetting(
        new StringListSetting(stringSite0(""), stringSite1(""), stringSite2(""), new String[]{stringSite3(""), stringSite4("")})
    );
    private final NumberSetting rangeSetting = registerSetting(
        new NumberSetting(stringSite5(""), stringSite6(""), 1.963, 1.5, 3.0, 0.001)
    );
    private final BooleanSetting checkNearbySetting = registerSetting(
        new BooleanSetting(stringSite7(""), stringSite8(""), false)
    );

    public StrafeModule() {
        super(stringSite9(""), "", ModuleCategory3.MOVEMENT);
        this.rangeSetting.setCondition(() -> this.modeSetting.matchesValue(stringSite10("")));
    }

    @EventHandler2
    private void onUpdate(PositionHolder event) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || !client.field_1724.method_6128()) return;

        float rotationYaw = RotationHandler.INSTANCE.getRotationOrDefault().getYaw() % 360.0f;
        if (rotationYaw < 0) rotationYaw += 360.0f;

        if (modeSetting.matchesValue(stringSite11(""))) {
            applyStrafe(client, event, rotationYaw);
        } else if (modeSetting.matchesValue(stringSite12(""))) {
            applyRangeStrafe(client, event, rotationYaw);
        }
    }

    private void applyStrafe(class_310 client, PositionHolder event, float rotationYaw) {
        boolean diagonal = isDiagonalYaw(rotationYaw, 16.0f);
        boolean nearby = hasNearbyPlayer(client, 4.0f);

        double forwardMultiplier;
        double sideMultiplier = 1.66;

        if (diagonal) {
            forwardMultiplier = 1.963;
        } else if (checkNearbySetting.getValue() && nearby) {
            forwardMultiplier = 1.82;
            sideMultiplier = 1.67;
        } else {
            forwardMultiplier = 1.675;
        }

        setMotion(event, forwardMultiplier, sideMultiplier);
    }

    private void applyRangeStrafe(class_310 client, PositionHolder event, float rotationYaw) {
        boolean diagonal = isDiagonalYaw(rotationYaw, 16.0f);
        boolean nearby = hasNearbyPlayer(client, 5.0f);

        double forwardMultiplier;
        double sideMultiplier = 1.66;

        if (diagonal) {
            forwardMultiplier = rangeSetting.getValue();
        } else if (checkNearbySetting.getValue() && nearby) {
            forwardMultiplier = rangeSetting.getValue() - 0.1;
            sideMultiplier = 1.67;
        } else {
            forwardMultiplier = 1.675;
        }

        setMotion(event, forwardMultiplier, sideMultiplier);
    }

    private boolean isDiagonalYaw(float rotationYaw, float range) {
        float[] diagonalAngles = {45.0f, 135.0f, 225.0f, 315.0f};
        for (float angle : diagonalAngles) {
            float delta = Math.abs(rotationYaw - angle);
            if (Math.min(delta, 360.0f - delta) <= range) return true;
        }
        return false;
    }

    private boolean hasNearbyPlayer(class_310 client, float maxDistance) {
        if (!checkNearbySetting.getValue() || client.field_1687 == null || client.field_1724 == null) return false;

        for (class_1657 entity : client.field_1687.method_18456()) {
            if (entity != client.field_1724 && entity.method_5739(client.field_1724) <= maxDistance) {
                return true;
            }
        }
        return false;
    }

    private void setMotion(PositionHolder event, double forwardMultiplier, double sideMultiplier) {
        class_243 look = RotationHandler.INSTANCE.getAimRotationOrDefault().toVector();
        class_243 velocity = event.getVelocity();
        event.setVelocity(velocity.method_1031(
            look.field_1352 * 0.1 + (look.field_1352 * forwardMultiplier - velocity.field_1352) * 0.5,
            look.field_1351 * 0.1 + (look.field_1351 * sideMultiplier - velocity.field_1351) * 0.5,
            look.field_1350 * 0.1 + (look.field_1350 * forwardMultiplier - velocity.field_1350) * 0.5
        ));
    }

    // ===== Encrypted Strings =====
    private static int[] cipherKeys = {0x523ce5b4 ^ StringDecoder.seed() ^ 0x794f5e6e, 0x3ba9f1a3 ^ StringDecoder.seed() ^ 0xc02d2440, 0x723fa4ef ^ StringDecoder.seed() ^ 0x439d613b, 0x7367a926 ^ StringDecoder.seed() ^ 0x962e7443};

    @SuppressWarnings("unchecked")
    private static final class CallSiteCache {
        // Cells: [0..14]
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value; final LinkageError error;
        CallSiteCache(Object v, LinkageError e) { this.value = v; this.error = e; }
        static CallSiteCache keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteCache(v, e));
            return cells.get(i);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
    private static String おどでびもあべへぢは(String s) { return StringDecoder.decodeString(s, cipherKeys[0], 0xa8a5166c ^ StringDecoder.seed() ^ 0x11424abb); }

    private static String stringSite0(String s) {
        CallSiteCache e0 = CallSiteCache.cells.get(0);
        if (e0 == null) { try { e0 = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e0 = CallSiteCache.keep(0, null, t); } }
        try { return (String) ((CallSite) e0.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteCache e1 = CallSiteCache.cells.get(1);
        if (e1 == null) { try { e1 = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null); } catch (ReflectiveOperationException t) { e1 = CallSiteCache.keep(1, null, CallSiteCache.failure(t)); } catch (LinkageError t) { e1 = CallSiteCache.keep(1, null, t); } }
        return (MethodHandle) e1.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }
    private static MethodHandle decryptHandle() {
        CallSiteCache e2 = CallSiteCache.cells.get(2);
        if (e2 == null) { try { e2 = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(StrafeModule.class, "\u304a\u3069\u3067\u3073\u3082\u3042\u3079\u3078\u3062\u306f", stringType()), null); } catch (ReflectiveOperationException t) { e2 = CallSiteCache.keep(2, null, CallSiteCache.failure(t)); } catch (LinkageError t) { e2 = CallSiteCache.keep(2, null, t); } }
        return (MethodHandle) e2.get();
    }

    private static String stringSite1(String s) {
        CallSiteCache e3 = CallSiteCache.cells.get(3);
        if (e3 == null) { try { e3 = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e3 = CallSiteCache.keep(3, null, t); } }
        try { return (String) ((CallSite) e3.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite2(String s) {
        CallSiteCache e4 = CallSiteCache.cells.get(4);
        if (e4 == null) { try { e4 = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e4 = CallSiteCache.keep(4, null, t); } }
        try { return (String) ((CallSite) e4.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite3(String s) {
        CallSiteCache e5 = CallSiteCache.cells.get(5);
        if (e5 == null) { try { e5 = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e5 = CallSiteCache.keep(5, null, t); } }
        try { return (String) ((CallSite) e5.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite4(String s) {
        CallSiteCache e6 = CallSiteCache.cells.get(6);
        if (e6 == null) { try { e6 = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e6 = CallSiteCache.keep(6, null, t); } }
        try { return (String) ((CallSite) e6.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite5(String s) {
        CallSiteCache e7 = CallSiteCache.cells.get(7);
        if (e7 == null) { try { e7 = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e7 = CallSiteCache.keep(7, null, t); } }
        try { return (String) ((CallSite) e7.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite6(String s) {
        CallSiteCache e8 = CallSiteCache.cells.get(8);
        if (e8 == null) { try { e8 = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e8 = CallSiteCache.keep(8, null, t); } }
        try { return (String) ((CallSite) e8.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite7(String s) {
        CallSiteCache e9 = CallSiteCache.cells.get(9);
        if (e9 == null) { try { e9 = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e9 = CallSiteCache.keep(9, null, t); } }
        try { return (String) ((CallSite) e9.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite8(String s) {
        CallSiteCache e10 = CallSiteCache.cells.get(10);
        if (e10 == null) { try { e10 = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e10 = CallSiteCache.keep(10, null, t); } }
        try { return (String) ((CallSite) e10.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite9(String s) {
        CallSiteCache e11 = CallSiteCache.cells.get(11);
        if (e11 == null) { try { e11 = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e11 = CallSiteCache.keep(11, null, t); } }
        try { return (String) ((CallSite) e11.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite10(String s) {
        CallSiteCache e12 = CallSiteCache.cells.get(12);
        if (e12 == null) { try { e12 = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e12 = CallSiteCache.keep(12, null, t); } }
        try { return (String) ((CallSite) e12.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite11(String s) {
        CallSiteCache e13 = CallSiteCache.cells.get(13);
        if (e13 == null) { try { e13 = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e13 = CallSiteCache.keep(13, null, t); } }
        try { return (String) ((CallSite) e13.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static String stringSite12(String s) {
        CallSiteCache e14 = CallSiteCache.cells.get(14);
        if (e14 == null) { try { e14 = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null); } catch (LinkageError t) { e14 = CallSiteCache.keep(14, null, t); } }
        try { return (String) ((CallSite) e14.get()).getTarget().invokeExact(s); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

}
