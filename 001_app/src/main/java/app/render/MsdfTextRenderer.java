package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * SDF/MSDF text renderer.
 */
@Environment(EnvType.CLIENT)
public final class MsdfTextRenderer {
    private static final float[] identityMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private final FontContext vertexConsumer;
    private final MsdfFont fontSet;
    private static int[] decryptKeys = new int[]{0xe2478120 ^ StringDecoder.seed() ^ 0x4584e851, 0x81f08a04 ^ StringDecoder.seed() ^ 0x80d07599, 0xd2006010 ^ StringDecoder.seed() ^ 0x73ef2473, 0x6b9d80cc ^ StringDecoder.seed() ^ 0xcbe2de2e};

    public MsdfTextRenderer(FontContext renderQueue, MsdfFont fontSet) {
        this.vertexConsumer = Objects.requireNonNull(renderQueue, renderQueueMessage(""));
        this.fontSet = Objects.requireNonNull(fontSet, fontMessage(""));
    }

    public void drawText(float x, float y, float size, String string, int color) {
        this.drawTextAligned(x, y, size, string, color, defaultAlignment(""), identityMatrix);
    }

    public void drawTextWithMatrix(float x, float y, float size, String string, int color, float[] pose) {
        this.drawTextAligned(x, y, size, string, color, matrixAlignment(""), pose);
    }

    public void drawTextWithAlignment(float x, float y, float size, String string, int color, String align) {
        this.drawTextAligned(x, y, size, string, color, align, identityMatrix);
    }

    public void drawTextAligned(float x, float y, float size, String string, int color, String ha, float[] pose) {
        if (!(size <= 0.0F)) {
            String string2 = string == null ? "" : string;
            if (!string2.isEmpty()) {
                float[] fs = pose != null && pose.length >= 6 ? pose : identityMatrix;
                float f = size / Math.max(1.0E-6F, this.fontSet.getSize());
                float f2 = this.fontSet.getAscender() * f;
                float f3 = y;
                String string3 = ha == null ? fallbackAlignment("") : ha.toLowerCase();
                int i = color;
                int j = this.fontSet.getTexture();
                float g = this.fontSet.getDistanceRange();

                for (String string4 : string2.split(lineSeparator(""), -1)) {
                    float h = this.measureLine(string4, f);
                    float k = x;
                    if (centerAlignment("").equals(string3)) {
                        k = x - h * 0.5F;
                    } else if (rightAlignment("").equals(string3)) {
                        k = x - h;
                    }

                    this.drawGlyphs(k, f3, f, string4, i, fs, j, g);
                    f3 += f2;
                }
            }
        }
    }

    private void drawGlyphs(
        float baselineX,
        float baselineY,
        float scale,
        String line,
        int color,
        float[] pose,
        int texture,
        float distanceRange
    ) {
        if (!line.isEmpty()) {
            float f = baselineX;
            float g = baselineY;
            int i = -1;
            int j = 0;

            while (j < line.length()) {
                // Skip ten-character "\c" escape sequences
                if (line.charAt(j) == '\\' && j + 9 < line.length() && line.charAt(j + 1) == 'c') {
                    j += 10;
                } else {
                    int k = line.codePointAt(j);
                    j += Character.charCount(k);
                    MsdfFont.Glyph glyph = this.fontSet.getGlyph(k);
                    int l = k;
                    if (glyph == null) {
                        glyph = this.fontSet.getGlyph(63);
                        l = 63;
                        if (glyph == null) {
                            continue;
                        }
                    }

                    if (i != -1) {
                        f += this.fontSet.getKerning(i, l) * scale;
                    }

                    if (glyph.hasBounds) {
                        float h = f + glyph.planeLeft * scale;
                        float m = g - glyph.planeTop * scale;
                        float n = f + glyph.planeRight * scale;
                        float o = g - glyph.planeBottom * scale;
                        float p = n - h;
                        float q = o - m;
                        if (p > 0.0F && q > 0.0F) {
                            this.vertexConsumer
                                .enqueueMsdfGlyph(
                                    texture,
                                    distanceRange,
                                    h,
                                    m,
                                    p,
                                    q,
                                    glyph.atlasLeft,
                                    glyph.atlasBottom,
                                    glyph.atlasRight,
                                    glyph.atlasTop,
                                    color,
                                    pose
                                );
                        }
                    }

                    f += glyph.advance * scale;
                    i = l;
                }
            }
        }
    }

    public MsdfTextRenderer.TextBounds measure(String text, float size) {
        if (size <= 0.0F) {
            return new MsdfTextRenderer.TextBounds(0.0F, 0.0F);
        } else {
            String string = text == null ? "" : text;
            if (string.isEmpty()) {
                return new MsdfTextRenderer.TextBounds(0.0F, 0.0F);
            } else {
                float f = size / Math.max(1.0E-6F, this.fontSet.getSize());
                float g = this.fontSet.getAscender() * f;
                String[] strings = string.split(measureLineSeparator(""), -1);
                float h = 0.0F;

                for (String string2 : strings) {
                    h = Math.max(h, this.measureLine(string2, f));
                }

                float i = Math.max(g * strings.length, g);
                return new MsdfTextRenderer.TextBounds(h, i);
            }
        }
    }

    private float measureLine(String text, float scale) {
        if (text.isEmpty()) {
            return 0.0F;
        } else {
            float f = 0.0F;
            int i = -1;
            int j = 0;

            while (j < text.length()) {
                // Skip ten-character "\c" escape sequences
                if (text.charAt(j) == '\\' && j + 9 < text.length() && text.charAt(j + 1) == 'c') {
                    j += 10;
                } else {
                    int k = text.codePointAt(j);
                    j += Character.charCount(k);
                    MsdfFont.Glyph glyph = this.fontSet.getGlyph(k);
                    int l = k;
                    if (glyph == null) {
                        glyph = this.fontSet.getGlyph(63);
                        l = 63;
                        if (glyph == null) {
                            continue;
                        }
                    }

                    if (i != -1) {
                        f += this.fontSet.getKerning(i, l) * scale;
                    }

                    f += glyph.advance * scale;
                    i = l;
                }
            }

            return f;
        }
    }

    // Looked up by name through decoderHandle()
    private static String うあろばれうあへざぼよまつむべは(String encrypted) {
        return StringDecoder.decodeString(encrypted, decryptKeys[0], 0xf1929c8c ^ StringDecoder.seed() ^ 0x75dcc4a1);
    }

    // Each string accessor lazily links a call site through the bootstrap method and caches it in its own cell
    private static String renderQueueMessage(String input) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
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
                        .findStatic(MsdfTextRenderer.class,
                        "\u3046\u3042\u308d\u3070\u308c\u3046\u3042\u3078\u3056\u307c\u3088\u307e\u3064\u3080\u3079\u306f",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String fontMessage(String input) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultAlignment(String input) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String matrixAlignment(String input) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackAlignment(String input) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lineSeparator(String input) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String centerAlignment(String input) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String rightAlignment(String input) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String measureLineSeparator(String input) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class TextBounds {
        public final float width;
        public final float height;

        public TextBounds(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
