/*
 * Draws two spinning, tilted, wavy bands around a target entity into one depth-tested GUI render
 * type keyed by effectId. endBatch then hands that render type back to the vertex consumer
 * provider. renderOrb sizes the bands from the entity via method_17681 and method_17682, and
 * shrinks them by an eased impact progress. It wraps both drawRing calls in one matrix push and
 * pop. effectId is built once at class load from two strings returned through lazily linked call
 * sites. CallSiteCell keeps each link result or link error in a four-slot array, so later calls
 * reuse the first stored outcome.
 */
package app.render;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class OrbRenderer {
    private static final class_2960 effectId;

    /**
     * Four key words, each mixed with StringDecoder.seed() when the class loads. In the code
     * shown, only keys[0] is read, by えはぞぜなふくひ.
     */
    private static int[] keys = new int[]{0x8f3fcf2c ^ StringDecoder.seed() ^ 0x94f8e62,
            0xa5483b34 ^ StringDecoder.seed() ^ 0xad2fb7a0,
            0x52db7bfa ^ StringDecoder.seed() ^ 0x44bb4a14,
            0xa3b07b84 ^ StringDecoder.seed() ^ 0x5cf55543};

    static {
        // Runs once when the class loads. If either string lookup fails, the error escapes this
        // initializer.
        effectId = class_2960.method_60655(namespace(""), path(""));
    }

    private OrbRenderer() {
    }

    public static void renderOrb(class_4587 matrices, class_4597.class_4598 vertexConsumers, HurtEffectData data) {
        // renderOrb and endBatch must build the render type from the same effectId so that they
        // address the same buffer.
        class_4588 buffer = vertexConsumers.method_73477(GuiRenderPipelines.GUI_LEQUAL_DEPTH_RENDER_TYPE.apply(effectId));
        float size = 1.0F;
        float distanceScale = 1.0F;
        // Ticks plus the partial tick give a smooth clock. distanceScale is 1, so it changes
        // nothing here.
        float time = (data.target().field_6012 + data.partialTicks()) * distanceScale;
        // Eases the chain impact progress, then uses it below to shrink the bands. At impact 1 the
        // core radius drops by 18%, the core thickness by 8% and the orbit thickness by 12%.
        float impact = (float) Easing5.EASE_OUT_CUBIC.ease(data.chainImpactProgress());
        // For example, a method_17681 value of 0.6 gives 0.81, which becomes 0.6642 at impact 1
        // and 0.598 after the 0.9 factor in the first drawRing call.
        float coreRadius = data.target().method_17681() * 1.35F * size;
        // The 0.9 floor keeps short entities from getting thin bands. A method_17682 value of 1.8
        // gives 0.972, while 1.0 would give 0.54 and be raised to 0.9.
        float coreThickness = Math.max(0.9F, data.target().method_17682() * 0.54F * size);
        float coreRadiusBoost = coreRadius * (1.0F - impact * 0.18F);
        float coreThicknessBoost = coreThickness * (1.0F - impact * 0.08F);
        // orbitRadius only feeds orbitThickness. For example, 0.972 × 0.8 gives 0.7776, which is
        // 0.684 at impact 1.
        float orbitRadius = coreThickness * 0.8F;
        float orbitThickness = orbitRadius * (1.0F - impact * 0.12F);
        // Both tilts swing within ±18 degrees at slightly different rates, so the two rings wobble
        // out of step.
        float primarySpin = class_3532.method_15374(time * 0.22F) * 18.0F;
        float secondarySpin = class_3532.method_15362(time * 0.18F) * 18.0F;
        // Spin advances 5 degrees per tick of time.
        float spin = time * 5.0F;
        int inner = ColorUtil2.warningTint(data.primaryColor(), data.hurtProgress());
        int outer = ColorUtil2.warningTint(data.secondaryColor(), data.hurtProgress());
        matrices.method_22903();
        // Lifts the rings to 52% of the entity height, roughly its middle.
        matrices.method_46416(0.0F, data.target().method_17682() * 0.52F, 0.0F);
        drawRing(matrices, buffer, coreRadiusBoost * 0.9F, coreThicknessBoost, primarySpin, secondarySpin, spin, data.alpha(), inner, outer, 0.0F, distanceScale);
        // The second ring mirrors the first: its tilts are negated, it spins the other way at 0.92
        // speed, its colors are swapped, its alpha is 92%, and its texture u is offset by 0.38.
        drawRing(matrices, buffer, coreRadiusBoost * 0.98F, orbitThickness, -primarySpin, -secondarySpin, -spin * 0.92F, data.alpha() * 0.92F, outer, inner, 0.38F, distanceScale);
        matrices.method_22909();
    }

    private static void drawRing(
            class_4587 matrices,
            class_4588 buffer,
            float radius,
            float thickness,
            float tiltX,
            float tiltZ,
            float spin,
            float alpha,
            int innerColor,
            int outerColor,
            float shimmer,
            float distanceScale
    ) {
        // This push and the pop at the end keep the two tilts local to this ring.
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(tiltX));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(tiltZ));

        class_4587.class_4665 entry = matrices.method_23760();
        // The band is centred on y = 0, running from -half to +half before the wave is added.
        float half = thickness * 0.5F;
        int segments = 64;
        float loops = 4.0F;

        // Each of the 64 segments becomes one quad. For example, i = 16 gives t0 = 0.25, so angle0
        // = 90 + spin degrees, and t1 of the last segment is exactly 1.
        for (int i = 0; i < segments; i++) {
            float t0 = (float) i / segments;
            float t1 = (float) (i + 1) / segments;
            float angle0 = t0 * 360.0F + spin;
            float angle1 = t1 * 360.0F + spin;
            // 0.017453292 is π/180, which converts degrees to radians.
            float r0 = angle0 * 0.017453292F;
            float r1 = angle1 * 0.017453292F;
            float x0 = class_3532.method_15374(r0) * radius;
            float z0 = class_3532.method_15362(r0) * radius;
            float x1 = class_3532.method_15374(r1) * radius;
            float z1 = class_3532.method_15362(r1) * radius;
            // Gives one full vertical wave per turn with a 0.06 amplitude, and the wave drifts by
            // spin × 0.05.
            float yWave0 = class_3532.method_15374(t0 * ((float) Math.PI * 2F) + spin * 0.05F) * 0.06F * distanceScale;
            float yWave1 = class_3532.method_15374(t1 * ((float) Math.PI * 2F) + spin * 0.05F) * 0.06F * distanceScale;
            // Color runs from innerColor at the start angle to outerColor after a full turn, faded
            // by alpha.
            int c0 = ColorUtil2.fadeAlpha(ColorUtil2.blend(innerColor, outerColor, t0), alpha);
            int c1 = ColorUtil2.fadeAlpha(ColorUtil2.blend(innerColor, outerColor, t1), alpha);
            // The texture repeats four times around the ring, and shimmer shifts where each repeat
            // starts.
            float u0 = t0 * loops + shimmer;
            float u1 = t1 * loops + shimmer;

            // Vertices go bottom-start, bottom-end, top-end, top-start, with v = 0 on the bottom
            // edge and v = 1 on the top.
            buffer.method_56824(entry, x0, -half + yWave0, z0).method_22913(u0, 0.0F).method_39415(c0);
            buffer.method_56824(entry, x1, -half + yWave1, z1).method_22913(u1, 0.0F).method_39415(c1);
            buffer.method_56824(entry, x1, half + yWave1, z1).method_22913(u1, 1.0F).method_39415(c1);
            buffer.method_56824(entry, x0, half + yWave0, z0).method_22913(u0, 1.0F).method_39415(c0);
        }

        matrices.method_22909();
    }

    public static void endBatch(class_4597.class_4598 vertexConsumers) {
        vertexConsumers.method_22994(GuiRenderPipelines.GUI_LEQUAL_DEPTH_RENDER_TYPE.apply(effectId));
    }

    private static String えはぞぜなふくひ(String str) {
        // Decodes str with StringDecoder.decodeString using keys[0] and a second key mixed with
        // seed(). decryptHandle looks this method up by name, so renaming it breaks the lookup.
        return StringDecoder.decodeString(str, keys[0], 0x7605cfb0 ^ StringDecoder.seed() ^ 0x4e92c75d);
    }

    // Caches each lazily linked call site or handle, together with any linkage failure.
    private static final class CallSiteCell {
        /**
         * Slots hold the namespace call site (0), the bootstrap handle (1), the decode handle (2)
         * and the path call site (3).
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCell store(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, and the read-back returns whatever is
            // stored. So threads racing to link all end up using the first result stored.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }
        Object get() {
            // A stored failure is rethrown on every call rather than retried.
            if (error != null) throw error;
            return value;
        }
        static Object link(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // Checks that the bootstrap produced a CallSite whose target type exactly matches
                // the requested type in args[2]. The invokeExact calls below rely on that match.
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap of at least two parameters whose first is a Lookup. It then
                // passes the result through an identity handle of the class in args[2] to check
                // its type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps reflection exceptions to the matching LinkageError. For example,
         * NoSuchMethodException becomes NoSuchMethodError, with the original as its cause unless
         * that cause is already a LinkageError, which is returned as is.
         */
        static LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String namespace(String str) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Links a call site through the BootstrapHost method, passing the escaped name, a
                // (String)String type and the decode handle as the extra argument.
                linked = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the target to be exactly (String)String, as link has already
            // checked.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>rethrow(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCell bootstrap = CallSiteCell.cells.get(1);
        if (bootstrap == null) {
            try {
                // The bootstrap is found by name and by the type from bootstrapType; a lookup
                // failure is cached in slot 1 as a LinkageError.
                bootstrap = CallSiteCell.store(1, java.lang.invoke.MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                bootstrap = CallSiteCell.store(1, null, CallSiteCell.toError(e));
            } catch (LinkageError e) {
                bootstrap = CallSiteCell.store(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) bootstrap.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Matches the four arguments that link receives: lookup, name, call-site type and decode
        // handle.
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class});
    }

    private static java.lang.invoke.MethodType stringType() {
        // Serves both as the call-site type and as the signature used to find the decode method.
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{String.class});
    }

    private static java.lang.invoke.MethodHandle decryptHandle() {
        CallSiteCell decryptHandle = CallSiteCell.cells.get(2);
        if (decryptHandle == null) {
            try {
                // Looks up えはぞぜなふくひ on this class, so that method must keep its name and
                // (String)String type.
                decryptHandle = CallSiteCell.store(2, java.lang.invoke.MethodHandles.lookup().findStatic(OrbRenderer.class, "\u3048\u306f\u305e\u305c\u306a\u3075\u304f\u3072", stringType()), null);
            } catch (ReflectiveOperationException e) {
                decryptHandle = CallSiteCell.store(2, null, CallSiteCell.toError(e));
            } catch (LinkageError e) {
                decryptHandle = CallSiteCell.store(2, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) decryptHandle.get();
    }

    private static String path(String str) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                // Links its own call site in slot 3 with the same arguments as namespace, separate
                // from slot 0.
                linked = CallSiteCell.store(3, CallSiteCell.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.store(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>rethrow(t);
        }
    }

}
