/*
 * Draws small UI icons centred on a point, either from a PNG resource when the icon names a
 * texture or as vector shapes built from segments, arcs, circles and rounded rectangles. Every
 * offset is a fraction of half the requested size, so the shapes scale together. Two icons get
 * their name string from call sites linked the first time they are used. The Linkage holder stores
 * each linked value, or the error raised while linking it, in one of four atomic cells that all
 * later calls reuse.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class IconRenderer2 {
    /**
     * Each key combines two constants with StringDecoder.mask(), and the array is built during
     * class initialisation. Only index 0 is read, by decodeString.
     */
    private static int[] decodeKeys = {0x42b34fab ^ StringDecoder.mask() ^ 0xcaa255ef,
            0x8cec5e56 ^ StringDecoder.mask() ^ 0xba0b822e,
            0xf27dd0da ^ StringDecoder.mask() ^ 0x981b1e64,
            0x4224401c ^ StringDecoder.mask() ^ 0xcd48131d};

    /**
     * The stroke is 12% of the size but never thinner than 0.9. For example, size 16 gives 1.92,
     * while size 5 would give 0.6 and is raised to 0.9. The floor applies to any size below 7.5.
     */
    private static float strokeWidth(float size) {
        return Math.max(0.9f, size * 0.12f);
    }

    /**
     * Delegates entirely to IconTextures.drawStyledIcon with the same arguments.
     */
    public static void drawInContext(Painter painter, Category2 category, float x, float y, float size, Color color) {
        IconTextures.drawStyledIcon(painter, category, x, y, size, color);
    }

    /**
     * Here x and y are the icon's centre. A null icon draws nothing, and a texture name takes
     * precedence over every vector case below.
     */
    public static void drawIcon(Painter painter, IconType icon, float x, float y, float size, Color color) {
        if (icon == null) {
            return;
        }

        float stroke = strokeWidth(size);
        float r = size / 2.0f;
        String textureName = icon.textureName();
        if (textureName != null) {
            // The texture is drawn as a size-by-size square whose top-left corner is half the size
            // up and left of the centre.
            painter.drawResourceTexture("assets/rubidium/textures/icons/lucide/" + textureName + ".png", x - size / 2.0f, y - size / 2.0f, size, size, color);
            return;
        }
        // This statement switch has no default, so a constant with no case here and no texture
        // name draws nothing.
        switch (icon) {
            case CHEVRON_LEFT -> drawChevron(painter, x, y, size, color, -1.0f, 0.0f);
            case CHEVRON_RIGHT -> drawChevron(painter, x, y, size, color, 1.0f, 0.0f);
            case CHEVRON_UP -> drawChevron(painter, x, y, size, color, 0.0f, -1.0f);
            case CHEVRON_DOWN -> drawChevron(painter, x, y, size, color, 0.0f, 1.0f);
            case CHECK -> {
                // The check mark is two segments that share the vertex (x - 0.18r, y + 0.46r): a
                // short stroke into it and a longer stroke out of it.
                painter.drawSegment(x - r * 0.62f, y + r * 0.02f, x - r * 0.18f, y + r * 0.46f, stroke, color);
                painter.drawSegment(x - r * 0.18f, y + r * 0.46f, x + r * 0.66f, y - r * 0.42f, stroke, color);
            }
            case PLUS -> {
                painter.drawSegment(x - r * 0.62f, y, x + r * 0.62f, y, stroke, color);
                painter.drawSegment(x, y - r * 0.62f, x, y + r * 0.62f, stroke, color);
            }
            case MINUS -> painter.drawSegment(x - r * 0.62f, y, x + r * 0.62f, y, stroke, color);
            case CLOSE -> {
                painter.drawSegment(x - r * 0.50f, y - r * 0.50f, x + r * 0.50f, y + r * 0.50f, stroke, color);
                painter.drawSegment(x + r * 0.50f, y - r * 0.50f, x - r * 0.50f, y + r * 0.50f, stroke, color);
            }
            // The string handed to IconTextures comes from invoking the linked call site on an
            // empty argument.
            case SEARCH -> IconTextures.drawIcon(painter, searchIconSite(""), x, y, size, color);
            case RESET -> {
                float radius = r * 0.58f;
                painter.strokeArc2(x, y, radius, stroke, (float) Math.toRadians(-60.0), (float) Math.toRadians(290.0), color);
                // The arrowhead starts at the arc point at -60 degrees, the same angle passed to
                // strokeArc2. For example, with r = 8 the radius is 4.64, so the point is about (x
                // + 2.32, y - 4.02).
                float endX = x + radius * (float) Math.cos(Math.toRadians(-60.0));
                float endY = y + radius * (float) Math.sin(Math.toRadians(-60.0));
                painter.drawSegment(endX, endY, endX - r * 0.42f, endY - r * 0.04f, stroke, color);
                painter.drawSegment(endX, endY, endX + r * 0.02f, endY + r * 0.42f, stroke, color);
            }
            case GRIP -> {
                float gap = r * 0.42f;
                // Columns -1 and 1 times rows -1, 0 and 1 give six dots. Horizontal spacing is
                // 0.55 of the vertical gap, so with r = 8 the gap is 3.36 and the columns sit
                // about 1.85 either side of x.
                for (int column = -1; column <= 1; column += 2) {
                    for (int row = -1; row <= 1; row++) {
                        painter.drawCircle(x + column * gap * 0.55f, y + row * gap, stroke * 0.62f, color);
                    }
                }
            }
            case POWER -> {
                painter.strokeArc2(x, y + r * 0.06f, r * 0.60f, stroke, (float) Math.toRadians(-55.0), (float) Math.toRadians(290.0), color);
                painter.drawSegment(x, y - r * 0.72f, x, y - r * 0.06f, stroke, color);
            }
            case USERS -> {
                painter.drawCircleOutline(x - r * 0.18f, y - r * 0.30f, r * 0.30f, stroke, color);
                painter.strokeArc2(x - r * 0.18f, y + r * 0.62f, r * 0.55f, stroke, (float) Math.PI, (float) Math.PI, color);
                painter.strokeArc2(x + r * 0.42f, y - r * 0.30f, r * 0.27f, stroke, (float) Math.toRadians(-80.0), (float) Math.toRadians(180.0), color);
                painter.drawSegment(x + r * 0.60f, y + r * 0.20f, x + r * 0.72f, y + r * 0.62f, stroke, color);
            }
            case CLIPBOARD -> IconTextures.drawIcon(painter, clipboardIconSite(""), x, y, size, color);
            case GRID -> {
                float cell = r * 0.50f;
                float gap = r * 0.14f;
                for (int i = 0; i < 4; i++) {
                    // Even indices fill the left column and indices 0 and 1 fill the top row. Each
                    // cell sits half a gap away from the centre, so with r = 8 (cell 4, gap 1.12)
                    // the left cells span x - 4.56 to x - 0.56 and the right cells start at x +
                    // 0.56.
                    float cx = x + ((i % 2 == 0) ? (-cell - gap / 2.0f) : (gap / 2.0f));
                    float cy = y + ((i < 2) ? (-cell - gap / 2.0f) : (gap / 2.0f));
                    painter.drawRoundedRect(cx, cy, cell, cell, cell * 0.28f, stroke * 0.85f, color);
                }
            }
            case COMMAND -> {
                float half = r * 0.32f;
                painter.drawRoundedRect(x - half, y - half, half * 2.0f, half * 2.0f, 0.5f, stroke * 0.90f, color);
                for (int i = 0; i < 4; i++) {
                    float cornerX = x + ((i % 2 == 0) ? -half : half);
                    float cornerY = y + ((i < 2) ? -half : half);
                    // Each loop is centred 0.55 half further outward diagonally from its corner of
                    // the central square, with a radius of 0.55 half.
                    painter.drawCircleOutline(cornerX + ((i % 2 == 0) ? -half * 0.55f : half * 0.55f),
                            cornerY + ((i < 2) ? -half * 0.55f : half * 0.55f), half * 0.55f, stroke * 0.90f, color);
                }
            }
            case MAGNET -> {
                // The arc and both legs use 1.6 times the normal stroke. The legs start at x ±
                // 0.52r on the centre line, the arc's endpoints for angles 0 and π.
                painter.strokeArc2(x, y, r * 0.52f, stroke * 1.60f, 0.0f, (float) Math.PI, color);
                painter.drawSegment(x - r * 0.52f, y, x - r * 0.52f, y - r * 0.62f, stroke * 1.60f, color);
                painter.drawSegment(x + r * 0.52f, y, x + r * 0.52f, y - r * 0.62f, stroke * 1.60f, color);
            }
            case EYE -> {
                // The lid curves are arcs of radius 0.95r, each 120 degrees wide, centred 0.55r
                // below and 0.55r above the middle. A filled pupil is drawn at the centre.
                painter.strokeArc2(x, y + r * 0.55f, r * 0.95f, stroke, (float) Math.toRadians(-150.0), (float) Math.toRadians(120.0), color);
                painter.strokeArc2(x, y - r * 0.55f, r * 0.95f, stroke, (float) Math.toRadians(30.0), (float) Math.toRadians(120.0), color);
                painter.drawCircle(x, y, r * 0.24f, color);
            }
            case ARROW_RIGHT -> {
                painter.drawSegment(x - r * 0.60f, y, x + r * 0.55f, y, stroke, color);
                painter.drawSegment(x + r * 0.55f, y, x + r * 0.12f, y - r * 0.42f, stroke, color);
                painter.drawSegment(x + r * 0.55f, y, x + r * 0.12f, y + r * 0.42f, stroke, color);
            }
            case DOT -> painter.drawCircle(x, y, r * 0.30f, color);
            case SPARK -> {
                painter.drawSegment(x, y - r * 0.72f, x, y + r * 0.72f, stroke, color);
                painter.drawSegment(x - r * 0.72f, y, x + r * 0.72f, y, stroke, color);
                painter.drawSegment(x - r * 0.40f, y - r * 0.40f, x + r * 0.40f, y + r * 0.40f, stroke * 0.80f, color);
                painter.drawSegment(x + r * 0.40f, y - r * 0.40f, x - r * 0.40f, y + r * 0.40f, stroke * 0.80f, color);
            }
        }
    }

    /**
     * Exactly one of dx or dy is expected to be nonzero, and its sign picks the direction. The tip
     * lies 0.30r from centre along that axis, and both ends lie 0.30r the other way and 0.55r to
     * each side. If both are zero, the vertical branch draws a flat line through the centre.
     */
    private static void drawChevron(Painter painter, float x, float y, float size, Color color, float dx, float dy) {
        float r = size / 2.0f;
        float stroke = strokeWidth(size);
        float side = r * 0.30f;
        float back = r * 0.55f;
        if (dx != 0) {
            float tipX = x + dx * side;
            float tipY = y;
            painter.drawSegment(x - dx * side, y - back, tipX, tipY, stroke, color);
            painter.drawSegment(tipX, tipY, x - dx * side, y + back, stroke, color);
        } else {
            float tipX = x;
            float tipY = y + dy * side;
            painter.drawSegment(x - back, y - dy * side, tipX, tipY, stroke, color);
            painter.drawSegment(tipX, tipY, x + back, y - dy * side, stroke, color);
        }
    }

    private IconRenderer2() {
    }

    /**
     * targetHandle looks this method up by name and by the (String)String type. Renaming it or
     * changing its signature makes that lookup fail, and the failure is then cached as a
     * NoSuchMethodError.
     */
    private static String decodeString(String text) {
        return StringDecoder.decode(text, decodeKeys[0], 0x2bab1148 ^ StringDecoder.mask() ^ 0xa1235466);
    }

    // Lazily links the bootstrapped call site (caching the result or the linkage error) and invokes it.
    private static String searchIconSite(String p0) {
        // Cell 0 belongs to this site. If two threads link at once, keep stores only the first
        // result and both threads use it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                // Linkage.site wraps any non-Error throwable in BootstrapMethodError, which is a
                // LinkageError, so those failures are cached here. Other Errors propagate and are
                // not cached.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String type, which site has already checked
            // against the target. The String cast and the String argument keep the call shape
            // matching.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // pass always throws, rethrowing the original throwable unwrapped. The throw keyword
            // only satisfies the compiler.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, or the error from looking it up, for both call
        // sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection exceptions are converted into the matching LinkageError, so a failed
                // lookup is rethrown the same way on every call.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameter order must match the arguments given to Linkage.site: lookup, name, type,
        // target.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle() {
        // Cell 2 caches the handle to decodeString that is passed to the bootstrap as the
        // call-site target.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(IconRenderer2.class,
                        "decodeString", stringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String clipboardIconSite(String p0) {
        // Cell 3 caches this site separately from cell 0, although both sites are linked with the
        // same name, type and target.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds either a linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cells 0 to 3 are used as described above. A null cell means linking has not yet been
         * attempted.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only writes into an empty cell, so the first stored result wins.
            // Reading the cell back returns that winner even when this call lost the race.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown as the same error instance on every access.
         */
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
                // arguments[2] is the MethodType requested by the caller. A target of any other
                // type is rejected before it can be cached.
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
            // A cause that is already a LinkageError is returned unchanged. Otherwise
            // IncompatibleClassChangeError is the default, replaced by the more specific error for
            // access, method or field failures.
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
            // For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
            // whose cause is that exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased at runtime, so any throwable, checked or not, is thrown as is
         * without a ClassCastException. The RuntimeException return type lets callers write throw
         * pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
