/*
 * Draws icon textures centred on a point through RenderHelper2, turning each centre and size into
 * the top-left corner and square extent that drawResourceTexture takes. Module categories get
 * their texture path from one of seven string sites, each of which links a CallSite once through a
 * bootstrap method on BootstrapHost and a target method in this class. LinkageCache keeps each
 * linked handle, site or linking error in a shared nine-cell array, so later calls reuse it.
 * Settings sections map to one or more IconType values, which IconRenderer2 draws alone or as an
 * overlapping row.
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

public final class IconRenderer {

    /**
     * drawIcon appends the icon name and ".png" to this root, so a name of "home" becomes the root
     * followed by "home.png".
     */
    private static final String iconRoot = "assets/rubidium/textures/icons/lucide/";
    // Keys for the string decoder, mixed with a value the decoder supplies at runtime
    private static int[] xorKeys = {
        0xdfb55c9d ^ StringDecoder.nextKey() ^ 0xde4c1502,
        0x29e31928 ^ StringDecoder.nextKey() ^ 0xe7f552a,
        0x38a02da4 ^ StringDecoder.nextKey() ^ 0xfcf66f75,
        0x6d8673bb ^ StringDecoder.nextKey() ^ 0xc2ed1ab4
    };

    /**
     * All members are static, so no instances are needed.
     */
    private IconRenderer() {
    }

    public static void drawIcon(RenderHelper2 painter, String iconName, float cx, float cy, float size, Color color) {
        // Halving the size turns the centre into the top-left corner: cx 100 and size 16 give x 92
        // and a 16 by 16 square.
        painter.drawResourceTexture(iconRoot + iconName + ".png", cx - size / 2f, cy - size / 2f, size, size, color);
    }

    public static void drawStyledIcon(RenderHelper2 helper, ModuleCategory2 category, float centerX, float centerY, float size, Color color) {

        // The switch covers all seven categories and gives each its own string site, and therefore
        // its own cache cell. The returned string is used directly as the resource path.
        final String resolved = switch (category) {
            case APP -> IconRenderer.stringSite0("");
            case BLATANT -> IconRenderer.stringSite1("");
            case RENDER -> IconRenderer.stringSite2("");
            case UTILITY -> IconRenderer.stringSite3("");
            case WORLD -> IconRenderer.stringSite4("");
            case MISC -> IconRenderer.stringSite5("");
            case LEGIT -> IconRenderer.stringSite6("");
        };
        helper.drawResourceTexture(resolved, centerX - size / 2f, centerY - size / 2f, size, size, color);
    }

    public static IconType[] resolveTargets(SettingsSection section) {
        // The switch has no default, so a null section throws NullPointerException. Only
        // TARGET_HUD yields two icons. Every other section yields exactly one.
        return switch (section) {
            case CONFIGS ->
                new IconType[]{IconType.FOLDER};
            case THEMES ->
                new IconType[]{IconType.PALETTE};
            case HUD_EDITOR ->
                new IconType[]{IconType.LAYOUT};
            case FRIENDS ->
                new IconType[]{IconType.USERS};
            case TARGET_HUD ->
                new IconType[]{IconType.EYE, IconType.USERS};
        };
    }

    public static void drawIconRow(RenderHelper2 helper, SettingsSection category, float centerX, float centerY, float size, Color color) {
        IconType[] targets = resolveTargets(category);

        // A single icon keeps the full size and the exact centre.
        if (targets.length == 1) {
            IconRenderer2.drawIcon(helper, targets[0], centerX, centerY, size, color);
        } else {
            // Several icons are drawn smaller and overlapping, centred on centerX
            float subSize = size * 0.74f;
            // The spacing is smaller than subSize, so neighbouring icons overlap. With size 20,
            // subSize is 14.8 and spacing is 9.176.
            float spacing = subSize * 0.62f;
            // Shifting left by half the row's span keeps the row centred. With two icons and
            // spacing 9.176, startX is centerX minus 4.588, and the icons land at centerX ± 4.588.
            float startX = centerX - (spacing * (targets.length - 1)) / 2f;
            for (int i = 0; i < targets.length; i++) {
                IconRenderer2.drawIcon(helper, targets[i], startX + spacing * i, centerY, subSize, color);
            }
        }
    }

    // Looked up by this name in LinkageCache.targetHandle
    private static String いじどだまくじあせかざでか(String src) {
        // Passes src to StringDecoder.decodeString along with the first entry of xorKeys and a
        // second key mixed with StringDecoder.nextKey() at call time.
        return StringDecoder.decodeString(src, IconRenderer.xorKeys[0], 0x1fa21a08 ^ StringDecoder.nextKey() ^ 0x9605a831);
    }

    // Each string site links its own call site once and passes the argument through its target
    private static String stringSite0(String src) {
        // Cell 0 belongs to this site. Cells 1 and 2 hold the shared bootstrap and target handles.
        LinkageCache linked = LinkageCache.cells.get(0);
        // Only the first call links. If threads race, keep stores whichever entry arrives first,
        // and all callers then use that entry.
        if (linked == null) {
            try {
                linked = LinkageCache.keep(0,
                        LinkageCache.site(LinkageCache.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        LinkageCache.targetType(), LinkageCache.targetHandle()), null);
            } catch (LinkageError error) {
                // A linking error is cached rather than retried. Every later call rethrows it
                // through get().
                linked = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String. site() has already
            // checked this against targetType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(src);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchanged, checked ones included, without wrapping it.
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite1(String src) {
        // Same steps as stringSite0, but on cell 3.
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3,
                        LinkageCache.site(LinkageCache.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        LinkageCache.targetType(), LinkageCache.targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(src);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite2(String src) {
        // Same steps as stringSite0, but on cell 4.
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4,
                        LinkageCache.site(LinkageCache.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        LinkageCache.targetType(), LinkageCache.targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(src);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite3(String src) {
        // Same steps as stringSite0, but on cell 5.
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(5,
                        LinkageCache.site(LinkageCache.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        LinkageCache.targetType(), LinkageCache.targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(src);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite4(String src) {
        // Same steps as stringSite0, but on cell 6.
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(6,
                        LinkageCache.site(LinkageCache.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        LinkageCache.targetType(), LinkageCache.targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(src);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite5(String src) {
        // Same steps as stringSite0, but on cell 7.
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(7,
                        LinkageCache.site(LinkageCache.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        LinkageCache.targetType(), LinkageCache.targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(src);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite6(String src) {
        // Same steps as stringSite0, but on cell 8.
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(8,
                        LinkageCache.site(LinkageCache.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        LinkageCache.targetType(), LinkageCache.targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(src);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static final class LinkageCache {

        /**
         * The cells are 0 and 3 to 8 for the seven string sites, 1 for the bootstrap handle and 2
         * for the target handle. A cell moves from null to an entry only once.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray(9);
        /**
         * Holds the linked object, or null when linking failed.
         */
        final Object value;
        final LinkageError error;

        /**
         * An entry carries either a linked value or the LinkageError raised while producing it.
         * get() checks the error first.
         */
        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, and the cell is then read back. A
            // caller that loses a race gets the winner's entry, not its own.
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown again on every access, so a failed link stays failed
                // for the life of the class.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments arrive as lookup, name, target type and target handle, matching
                // the four parameters of bootstrapType().
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType. A mismatch here would otherwise surface
                // later as a failure inside invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors propagate unchanged. Every other Throwable, including the two thrown just
                // above, is wrapped in a BootstrapMethodError.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as is, with no new wrapper.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the default, and the three checks below narrow it.
            // For example, a NoSuchMethodException becomes a NoSuchMethodError.
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The cause becomes the original cause when there is one, and otherwise the reflective
            // exception itself, so the first failure stays in the chain.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast to T lets a checked exception be thrown without being declared.
            // The RuntimeException return type lets callers write throw pass(x), so the compiler
            // sees the path end.
            throw (T) throwable;
        }

        static MethodHandle bootstrapHandle() {
            LinkageCache handle = cells.get(1);
            if (handle == null) {
                try {
                    // The handle is looked up on BootstrapHost with the (Lookup, String,
                    // MethodType, MethodHandle)CallSite signature. Reflective failures are turned
                    // into LinkageErrors by failure() and cached in cell 1.
                    handle = keep(1, MethodHandles.lookup().findStatic(
                            BootstrapHost.class,
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()
                    ), null);
                } catch (ReflectiveOperationException error) {
                    handle = keep(1, null, failure(error));
                } catch (LinkageError error) {
                    handle = keep(1, null, error);
                }
            }
            return (MethodHandle) handle.get();
        }

        static MethodType bootstrapType() {
            Class<?>[] params = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                MethodHandle.class
            };
            // The return type of CallSite is what lets site() accept the result before checking
            // the target type.
            return MethodType.methodType(CallSite.class, params);
        }

        static MethodType targetType() {
            Class<?>[] params = {String.class};
            // The type (String)String serves both as the target lookup signature and as the type
            // that site() requires the call site's target to have.
            return MethodType.methodType(String.class, params);
        }

        static MethodHandle targetHandle() {
            LinkageCache handle = cells.get(2);
            if (handle == null) {
                try {
                    // The static method comes from this class through a lookup made here, so
                    // private access is allowed. Its result, or its failure, is kept in cell 2.
                    handle = keep(2, MethodHandles.lookup().findStatic(
                            IconRenderer.class,
                            "\u3044\u3058\u3069\u3060\u307e\u304f\u3058\u3042\u305b\u304b\u3056\u3067\u304b", targetType()
                    ), null);
                } catch (ReflectiveOperationException error) {
                    handle = keep(2, null, failure(error));
                } catch (LinkageError error) {
                    handle = keep(2, null, error);
                }
            }
            return (MethodHandle) handle.get();
        }
    }
}
