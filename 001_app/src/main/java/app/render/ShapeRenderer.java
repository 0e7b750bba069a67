/*
 * Draws rounded rectangles, shapes and glow variants, choosing on each call between
 * RenderSystem2's GPU methods and its filled fallbacks by a boolean setting read through
 * reflection. The names that reflection uses come from private String helpers; each one links a
 * call site once through a bootstrap method in unnamed.BootstrapHost, caches it in its own
 * CallLinkage.cells slot, and then calls that site's target. The glow methods draw the base shape
 * first, then add a thin highlight and an outline whose alpha follows the color's alpha.
 */
package app.render;

public final class ShapeRenderer {
    private static final float ALPHA_RATIO = 0.78431374f;
    /**
     * Each entry is XORed with StringDecoder.seed() when the class initialises, so the values
     * depend on that seed.
     */
    private static int[] KEYS = { 0x49801AB8 ^ unnamed.StringDecoder.seed() ^ 0x296C61DE, 0x6B329F35 ^ unnamed.StringDecoder.seed() ^ 0x38BF58CF, 0x11A85C8F ^ unnamed.StringDecoder.seed() ^ 0x55ED83F2, 0x6DCE9D00 ^ unnamed.StringDecoder.seed() ^ 0x5854453D };

    private ShapeRenderer() {
    }

    public static void drawRoundedRect(float x, float y, float width, float height, float radius, float smoothness, float aaWidth, int color) {
        // flagNameRect is evaluated before readFlag's try, so a LinkageError from linking it
        // propagates out of this method and does not give the fallback. The fallback path ignores
        // smoothness and aaWidth and lowers alpha through scaleAlpha.
        boolean gpu = readFlag(flagNameRect(""), true);
        if (gpu) {
            RenderSystem2.drawRoundedRectGpu(x, y, width, height, radius, smoothness, aaWidth, color);
        } else {
            RenderSystem2.fillRoundedRect(x, y, width, height, radius, scaleAlpha(color));
        }
    }

    public static void drawRoundedShape(BlurEffect2 shape) {
        if (shape == null) {
            return;
        }
        boolean gpu = readFlag(flagNameShape(""), true);
        if (gpu) {
            RenderSystem2.drawShapeGpu(shape);
        } else {
            // Only this fallback applies scaleAlpha; drawShapeGpu receives the shape with its
            // color unchanged.
            RenderSystem2.fillRoundedRectCorners(shape.x(), shape.y(), shape.width(), shape.height(), shape.radiusTopLeft(), shape.radiusTopRight(), shape.radiusBottomRight(), shape.radiusBottomLeft(), scaleAlpha(shape.color()));
        }
    }

    public static void drawGlow(float x, float y, float width, float height, float radius, float smoothness, float aaWidth, int color) {
        drawRoundedRect(x, y, width, height, radius, smoothness, aaWidth, color);
        // Alpha is the top byte over 255. The 0.01 cutoff skips top bytes 0, 1 and 2 (2/255 is
        // about 0.008, 3/255 about 0.012), and those colors get the base rectangle only.
        float alpha = (float) (color >>> 24 & 255) / 255f;
        if (alpha <= 0.01f) {
            return;
        }
        RenderSystem2.fillRoundedRect(x + radius, y + 1.0f, java.lang.Math.max(0.0f, width - radius * 2.0f), 1.0f, 0.5f, ColorUtil2.argb(255, 255, 255, java.lang.Math.round(42.0f * alpha)));
        RenderSystem2.outlineRoundedRect(x, y, width, height, radius, 0.7f, ColorUtil2.argb(255, 255, 255, java.lang.Math.round(55.0f * alpha)));
    }

    public static void drawShapeGlow(BlurEffect2 shape) {
        if (shape == null) {
            return;
        }
        drawRoundedShape(shape);
        float alpha = (float) (shape.color() >>> 24 & 255) / 255f;
        if (alpha <= 0.01f) {
            return;
        }
        // The highlight is inset at both ends by radiusTopLeft alone, whatever the other corner
        // radii are; the outline below uses all four.
        float radius = shape.radiusTopLeft();
        RenderSystem2.fillRoundedRect(shape.x() + radius, shape.y() + 1.0f, java.lang.Math.max(0.0f, shape.width() - radius * 2.0f), 1.0f, 0.5f, ColorUtil2.argb(255, 255, 255, java.lang.Math.round(42.0f * alpha)));
        RenderSystem2.outlineRoundedRectCorners(shape.x(), shape.y(), shape.width(), shape.height(), shape.radiusTopLeft(), shape.radiusTopRight(), shape.radiusBottomRight(), shape.radiusBottomLeft(), 0.7f, ColorUtil2.argb(255, 255, 255, java.lang.Math.round(55.0f * alpha)));
    }

    public static void drawLabel(String text, float x, float y, float width, float height, float alpha, int argb) {
    }

    public static boolean isAvailable() {
        // Goes through the same reflective read as the draw methods, with its own setting name,
        // and defaults to true when that read fails.
        return readFlag(flagNameAvailable(""), true);
    }

    // Reads a boolean setting by reflection; any failure yields the fallback.
    private static boolean readFlag(String fieldName, boolean fallback) {
        try {
            // Every call repeats the class, method and field lookups; only the name strings are
            // cached. A LinkageError from a name helper is neither caught exception type, so it
            // propagates.
            java.lang.Class<?> client = java.lang.Class.forName(className(""));
            // The method named by instanceGetterName is called as a static method with no
            // arguments; a null instance gives the fallback.
            java.lang.Object instance = client.getMethod(instanceGetterName("")).invoke(null);
            if (instance == null) {
                return fallback;
            }
            java.lang.reflect.Field field = client.getDeclaredField(fieldName);
            field.setAccessible(true);
            java.lang.Object value = field.get(instance);
            // A null field value makes getClass() throw NullPointerException, which the
            // RuntimeException catch turns into the fallback; a non-Boolean result also gives the
            // fallback.
            java.lang.Object result = value.getClass().getMethod(booleanGetterName("")).invoke(value);
            return result instanceof Boolean flag ? flag : fallback;
        }
        catch (RuntimeException ignored) {
            return fallback;
        }
        catch (ReflectiveOperationException ignored) {
            return fallback;
        }
    }

    private static int scaleAlpha(int color) {
        return ColorUtil2.multiplyAlpha(color, ALPHA_RATIO);
    }

    // Looked up by name through decodeHandle().
    private static String おみろこくざへらほそし(String encoded) {
        // Passes encoded, KEYS[0] and a second seed-dependent int to StringDecoder.decodeString;
        // the handle to this method is the extra bootstrap argument for every name helper below.
        return unnamed.StringDecoder.decodeString(encoded, KEYS[0], 0x678F2642 ^ unnamed.StringDecoder.seed() ^ 0x1D304DEA);
    }

    /**
     * Holds the outcome of one linking step: the linked value or the LinkageError it failed with,
     * so a failure is stored and thrown again on each get rather than retried.
     */
    private static final class CallLinkage {
        /**
         * Slot 0 flagNameRect, 1 bootstrap handle, 2 decode handle, 3 flagNameShape, 4
         * flagNameAvailable, 5 className, 6 instanceGetterName, 7 booleanGetterName.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(8);
        final java.lang.Object value;
        final java.lang.LinkageError error;

        CallLinkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, java.lang.Object value, java.lang.LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race the first result wins
            // and each caller gets the stored one back, not necessarily the one it built.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                // The result must be a CallSite whose target type equals arguments[2] exactly,
                // because callers use invokeExact with (String)String. Errors pass through
                // unchanged; anything else, including the two exceptions thrown here, becomes a
                // BootstrapMethodError.
                java.lang.Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            }
            catch (java.lang.Error error) {
                throw error;
            }
            catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first. The identity handle for
                // the Class in arguments[2] casts the bootstrap's result, so a mismatch throws
                // ClassCastException, wrapped as BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (java.lang.Error error) {
                throw error;
            }
            catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            // A LinkageError cause is returned unchanged. Otherwise the exception type picks the
            // error: a NoSuchMethodException from findStatic becomes a NoSuchMethodError with that
            // exception as cause, and unlisted types become IncompatibleClassChangeError.
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) thrown.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(java.lang.Throwable thrown) throws T {
            // The unchecked cast lets a checked Throwable leave without a throws clause; the
            // RuntimeException return type lets callers write throw pass(...) so the compiler sees
            // the path end.
            throw (T) thrown;
        }
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
    }

    private static java.lang.invoke.MethodType decodeType() {
        java.lang.Class<?>[] parameters = { java.lang.String.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    private static java.lang.invoke.MethodHandle decodeHandle() {
        // Finds, once, this class's static String(String) method named by the escaped literal; the
        // handle or the failure is kept in slot 2.
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(ShapeRenderer.class, "\u304a\u307f\u308d\u3053\u304f\u3056\u3078\u3089\u307b\u305d\u3057", decodeType()), null);
            }
            catch (java.lang.ReflectiveOperationException error) {
                linked = CallLinkage.keep(2, null, CallLinkage.failure(error));
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Same pattern for the bootstrap method in unnamed.BootstrapHost, kept in slot 1; a
        // reflective failure is first mapped through CallLinkage.failure.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(unnamed.BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            }
            catch (java.lang.ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.String flagNameRect(java.lang.String key) {
        // Links once. bootstrapHandle() and decodeHandle() run inside the try, so their
        // LinkageErrors, like a BootstrapMethodError from site, are cached in slot 0 as well. The
        // String cast and String key give invokeExact the (String)String type site checked; pass
        // rethrows whatever the target throws.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static java.lang.String flagNameAvailable(java.lang.String key) {
        // Same linking as flagNameRect, kept in slot 4; isAvailable passes an empty key.
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static java.lang.String flagNameShape(java.lang.String key) {
        // Same linking, kept in slot 3, for the name drawRoundedShape reads.
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static java.lang.String className(java.lang.String key) {
        // Same linking, kept in slot 5; readFlag passes the result to Class.forName.
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static java.lang.String instanceGetterName(java.lang.String key) {
        // Same linking, kept in slot 6; the result names the no-argument static method readFlag
        // calls.
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static java.lang.String booleanGetterName(java.lang.String key) {
        // Same linking, kept in slot 7; the result names the method readFlag calls on the field's
        // value.
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            }
            catch (java.lang.LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
