/*
 * Draws a full-window credits screen and swaps to a new title screen when Escape is pressed. Every
 * line of credit text, every heading and the hint come from private site$ helpers. Each helper
 * links a call site once through a bootstrap handle looked up on BootstrapHost, passing in a
 * handle to decrypt. It caches either the call site or the linkage error in a shared
 * AtomicReferenceArray, then invokes the site's target. The static initializer fills OWNER,
 * TESTERS and THANKS through these helpers, and the constructor and render method call the
 * remaining ones. Before drawing, the render method shrinks line pitch and section gaps until the
 * estimated column fits, then draws the groups top to bottom, each starting one section gap below
 * the previous group.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * A full opaque screen listing the credit lines in one centered column,
 * with a hint at the bottom; Esc returns to the {@link TitleScreen} screen.
 *
 * <h3>Layout</h3>
 * <ul>
 *   <li>A title near the top,</li>
 *   <li>a head followed by the {@link #OWNER} lines,</li>
 *   <li>a head followed by every {@link #TESTERS} line,</li>
 *   <li>a head followed by every {@link #THANKS} line,</li>
 *   <li>then a hint at the bottom.</li>
 * </ul>
 *
 * <h3>Adapting to the window size</h3>
 * The line spacing and gaps scale with the panel height (with a small floor) and shrink until
 * the groups fit; every group stops drawing once it passes a limit near the panel bottom.
 */
public final class CreditsScreen extends class_437 {

    /**
     * Holds one line, filled by site$0 during class initialization and drawn in white under the
     * owner head.
     */
    private static final String[] OWNER;

    /**
     * Holds thirteen lines from site$1 through site$13, drawn in array order until a row would
     * start below maxY.
     */
    private static final String[] TESTERS;

    /**
     * Holds two lines from site$14 and site$15, drawn with the same colour as the tester lines.
     */
    private static final String[] THANKS;

    /**
     * Each entry XORs StringDecoder.seed() between two constants, and decrypt reads keys[0]. Java
     * runs static initializers in textual order, so this field is assigned before the static block
     * below runs its lookups.
     */
    private static int[] keys = {0x499CE0FF
            ^ StringDecoder.seed() ^ 0x99CA6B87,
            0x08FBF6C4 ^ StringDecoder.seed() ^ 0x36D58FAC,
            0xC180C334 ^ StringDecoder.seed() ^ 0x760F6B7C,
            0x9CA0AFE0 ^ StringDecoder.seed() ^ 0x82CD9821};

    static {
        // Each element comes from its own helper, and each helper links its call site on first
        // use. Initializing the class therefore links sites for cells 0 and 3 through 17, plus the
        // two shared handles in cells 1 and 2.
        OWNER = new String[]{site$0("")};
        TESTERS = new String[]{site$1(""),
                site$2(""),
                site$3(""),
                site$4(""),
                site$5(""),
                site$6(""),
                site$7(""),
                site$8(""),
                site$9(""),
                site$10(""),
                site$11(""),
                site$12(""),
                site$13("")};
        THANKS = new String[]{site$14(""),
                site$15("")};
    }

    /**
     * Wraps the string from site$16 (cell 18) in a text component through class_2561.method_43470
     * and passes it to the superclass as the screen title.
     */
    public CreditsScreen(class_437 parent) {
        super(class_2561.method_43470(site$16("")));
    }

    /**
     * Recomputes the whole layout from the current screen size on every call, so a resized window
     * is laid out again on the next frame.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Flat opaque background.
        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF0B0F14);

        final int sw = this.field_22789;
        final int sh = this.field_22790;
        final int centerX = sw / 2;

        // Colours are ARGB with full alpha. The owner and tester heads share one accent, and only
        // the thanks head uses a different one.
        final int titleColor = 0xFFFFD54A;
        final int onSurface = 0xFFFFFFFF;          // owner lines
        final int onSurfaceVariant = 0xFF586274;   // hint
        final int accentOwner = 0xFF6EE7FF;        // owner head
        final int accentTester = 0xFF6EE7FF;       // testers head
        final int accentThanks = 0xFFB388FF;       // thanks head
        final int nameColor = 0xFFE8EEF7;          // tester and thanks lines

        // Scale every position with the panel height, with a floor for small windows.
        float uiScale = Math.max(0.9f, sh / 300.0f);

        // Worked example at a height of 240: 240/300 is 0.8, so the 0.9 floor applies. That gives
        // lineHeight round(9.9)=10, sectionGap round(16.2)=16, headGap round(13.5)=14, fromTop 24
        // and maxY 220.
        int lineHeight = Math.round(11 * uiScale);
        int sectionGap = Math.round(18 * uiScale);
        int headGap = Math.round(15 * uiScale);
        int fromTop = Math.round(sh * 0.1f);
        // maxY is computed once from the unshrunk lineHeight and is not updated by the loop below.
        // Every group's loop stops before drawing a row whose top would lie below it.
        int maxY = sh - lineHeight * 2;

        // Total row slots across every group; each of the three heads takes a head gap, the owner head one more and half a section gap.
        int totalRows = OWNER.length + TESTERS.length + THANKS.length;
        // This estimate mirrors the drawing code: two head gaps for the owner group, one head gap
        // and one section gap for each later group, plus half a section gap before the owner head.
        // With the example values it is 160+56+32+8+24=280.
        int y = lineHeight * totalRows + headGap * 4 + sectionGap * 2 + sectionGap / 2 + Math.round(sh * 0.1f);
        // Shrink line pitch and section gaps (never below a few pixels) until the last line fits above maxY.
        while (y > maxY + lineHeight && lineHeight > 5) {
            lineHeight--;
            // The floor of 4 keeps section gaps visible even after lineHeight has dropped to its
            // floor of 5.
            sectionGap = Math.max(sectionGap - 1, 4);
            y = lineHeight * totalRows + headGap * 4 + sectionGap * 2 + sectionGap / 2 + Math.round(sh * 0.1f);
        }

        // Helper calls made while rendering reuse the call sites cached on the first frame, so
        // only the first frame pays for linking.
        String title = site$17("");
        guiGraphics.method_25300(this.field_22793, title, centerX, fromTop, titleColor);

        // ---- Owner head + credit ----
        int ownerY = fromTop + (headGap + sectionGap / 2);
        String ownerHead = site$18("");
        // The owner head sits one head gap plus half a section gap below the title baseline.
        guiGraphics.method_25300(this.field_22793, ownerHead, centerX, ownerY, accentOwner);
        // The first owner line starts one head gap below its head, and each further line advances
        // by the shrunk lineHeight.
        y = ownerY + headGap;
        for (String line : OWNER) {
            // A row is drawn only while its top is at or above maxY. Once a group is cut off, y
            // stops advancing, so later heads are still drawn one section gap below the last row
            // actually drawn.
            if (y > maxY) {
                break;
            }
            guiGraphics.method_25300(this.field_22793, line, centerX, y, onSurface);
            y += lineHeight;
        }

        // ---- Testers head + one line per tester ----
        int testersBand = y + sectionGap;
        String testersHead = site$19("");
        // The testers head is placed from where the owner loop left y, one section gap below the
        // position after the last owner line drawn.
        guiGraphics.method_25300(this.field_22793, testersHead, centerX, testersBand, accentTester);
        // Tester rows begin one head gap under the head, the same spacing the owner group uses.
        y = testersBand + headGap;
        for (String name : TESTERS) {
            // Tester lines past maxY are skipped together rather than squeezed. The thanks head
            // still follows one section gap below the last tester row drawn.
            if (y > maxY) {
                break;
            }
            guiGraphics.method_25300(this.field_22793, name, centerX, y, nameColor);
            y += lineHeight;
        }

        // ---- Thanks head + one line per entry ----
        int thanksBand = y + sectionGap;
        String thanksHead = site$20("");
        // The thanks head uses its own accent colour and, like the other heads, is drawn without a
        // maxY check.
        guiGraphics.method_25300(this.field_22793, thanksHead, centerX, thanksBand, accentThanks);
        y = thanksBand + headGap;
        for (String line : THANKS) {
            // With two entries this group is the first one to lose rows when the window is short.
            if (y > maxY) {
                break;
            }
            guiGraphics.method_25300(this.field_22793, line, centerX, y, nameColor);
            y += lineHeight;
        }

        // ---- Hint at the bottom ----
        String back = site$21("");
        // The hint uses the final, possibly shrunk, lineHeight, so it sits one line pitch above
        // the bottom edge regardless of maxY. In the example this is y 233.
        guiGraphics.method_25300(this.field_22793, back, centerX, sh - lineHeight, onSurfaceVariant);
    }

    /**
     * Handles a key event. The Escape key code replaces this screen with a fresh TitleScreen and
     * reports the key as handled by returning true. Every other key goes to the superclass.
     */
    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == 256) { // Esc
            class_310.method_1551().method_1507(new TitleScreen());
            return true;
        }
        return super.method_25404(event);
    }

    /**
     * Target exposed to the bootstrap through handle$1. It forwards the string to
     * StringDecoder.decode together with keys[0] and a second value built by XORing
     * StringDecoder.seed() between two constants.
     */
    private static String decrypt(String encoded) {
        return StringDecoder.decode(encoded, keys[0],
                0x6BDD06D8 ^ StringDecoder.seed() ^ 0x205884B6);
    }

    /**
     * Returns the string produced by the call site in cell 0, which fills OWNER[0].
     */
    private static String site$0(String p0) {
        // A null cell means nothing has been linked yet. Two threads may both link, but keep lets
        // only the first stored result survive.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are the lookup, the name literal, the (String)String type and the
                // decrypt handle, in the same order as type$0's trailing parameters.
                linked = Linkage$.keep(0,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call rethrow this same LinkageError instead
                // of retrying the link.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match the target's type exactly. The String
            // argument and String cast give (String)String, which site() has already checked
            // against the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // linked.get() rethrows a cached linkage error, and this catch then sends it, or any
            // failure from the target, up the stack unchanged.
            throw Linkage$.pass(thrown);
        }
    }

    // Bootstrap method used to link every string call site.
    private static MethodHandle handle$0() {
        // Cell 1 holds the bootstrap handle, resolved once and shared by all 22 string helpers.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$0()), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup is turned into the matching LinkageError and cached, so each
                // helper sees the same failure from then on.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap's shape is (Lookup, String, MethodType, MethodHandle) returning CallSite.
     * findStatic needs this exact type or the lookup fails with NoSuchMethodException.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * This (String)String type serves as both the call site type and the lookup type for decrypt.
     * site() rejects any call site whose target does not have exactly this type.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle handle$1() {
        // Cell 2 caches the handle to this class's own decrypt method.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        MethodHandles.lookup()
                        .findStatic(CreditsScreen.class,
                        "decrypt",
                        type$1()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(2, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String site$1(String p0) {
        // Cell 3 supplies the first tester line. site$1 through site$13 map to cells 3 through 15
        // in order.
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(String p0) {
        // Cell 4 supplies the second tester line.
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(String p0) {
        // Cell 5 supplies the third tester line.
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(String p0) {
        // Cell 6 supplies the fourth tester line.
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(String p0) {
        // Cell 7 supplies the fifth tester line.
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(String p0) {
        // Cell 8 supplies the sixth tester line.
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(String p0) {
        // Cell 9 supplies the seventh tester line.
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(String p0) {
        // Cell 10 supplies the eighth tester line.
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(String p0) {
        // Cell 11 supplies the ninth tester line.
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(String p0) {
        // Cell 12 supplies the tenth tester line.
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(String p0) {
        // Cell 13 supplies the eleventh tester line.
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(String p0) {
        // Cell 14 supplies the twelfth tester line.
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(String p0) {
        // Cell 15 supplies the last tester line.
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(String p0) {
        // Cell 16 supplies the first thanks line.
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(String p0) {
        // Cell 17 supplies the second thanks line.
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(String p0) {
        // Cell 18 supplies the string the constructor wraps as the screen title component.
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(String p0) {
        // Cell 19 supplies the title drawn at the top of each frame.
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(String p0) {
        // Cell 20 supplies the owner head.
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(String p0) {
        // Cell 21 supplies the testers head.
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(String p0) {
        // Cell 22 supplies the thanks head.
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(String p0) {
        // Cell 23 supplies the bottom hint, the last cell in the table.
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /** Lazily linked call sites and handles, each cached once (value or linkage error). */
    private static final class Linkage$ {
        /**
         * 24 cells: 0 for site$0, 1 for the bootstrap handle, 2 for the decrypt handle, and 3
         * through 23 for site$1 through site$21. Each cell is written at most once.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(24);
        final Object value;
        /**
         * Entries that hold an error are created with a null value. Entries created on successful
         * linking are given a null error.
         */
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so under a race the first entry stored
         * wins. Re-reading the cell makes every caller use that winner, even if its own attempt
         * differed.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link fails the same way each
         * time it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments. It requires the result to be a CallSite
         * whose target type equals arguments[2], the requested MethodType.
         */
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
            // A cause that is already a LinkageError is returned as is. Otherwise the reflective
            // exception picks its error type: IllegalAccessException, NoSuchMethodException and
            // NoSuchFieldException map to their Error counterparts, and anything else becomes
            // IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when there is one, and the
            // exception itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast to T lets a checked throwable escape without a throws clause.
            // Declaring a RuntimeException return lets callers write throw pass(x), so the
            // compiler treats the call as ending the method.
            throw (T) thrown;
        }
    }
}
