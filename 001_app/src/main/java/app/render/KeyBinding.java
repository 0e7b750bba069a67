/*
 * Represents one input binding (a keyboard key, a mouse button or nothing) and turns it into a
 * live pressed check, a display label and a JSON object. Instances come only from the static
 * factories, which fold every negative code and every NONE type into the shared UNBOUND instance.
 * isPressed polls GLFW directly, while getDisplayName and the JSON methods take their label and
 * key strings from the resolveName methods. Each resolveName method links a call site on first use
 * through a bootstrap method found on BootstrapHost, handing it decryptString as a handle, and
 * caches the site or the linkage error in a LinkageCell slot so later calls reuse it. The slots
 * are shared static state filled by compare-and-set, so concurrent first calls all end up using
 * the same linked site.
 */
package app.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * A binding to a keyboard key or mouse button that can be polled, shown by
 * name and stored as JSON. It never reports a press while a screen is open.
 */
public final class KeyBinding {

    /**
     * Four int masks, each computed at class initialization by XORing two constants with
     * StringDecoder.runtimeKey(), so their values depend on what that call returns; decryptString
     * reads element 0.
     */
    private static int[] keyMasks = {0x40bd6413 ^ StringDecoder.runtimeKey() ^ 0xe12039e6,
            0x66d5fd2f ^ StringDecoder.runtimeKey() ^ 0xaff4c52b,
            0x1711d725 ^ StringDecoder.runtimeKey() ^ 0x2089cb21,
            0xdb898d91 ^ StringDecoder.runtimeKey() ^ 0xd70d3bab};
    /**
     * Shared unbound sentinel. The constructor is private, and ofKeyboard and ofMouse only build
     * instances for codes of zero or more, so every NONE binding this class hands out is this very
     * object and == UNBOUND is reliable for them.
     */
    public static final KeyBinding UNBOUND = new KeyBinding(InputSource.NONE, -1);

    /**
     * Never null, because the constructor maps a null type to NONE; the switches in isPressed and
     * getDisplayName therefore never see null.
     */
    private final InputSource type;
    /**
     * A GLFW key code for KEYBOARD or a GLFW mouse button index for MOUSE; it is -1 only on
     * UNBOUND, since the factories reject negative codes.
     */
    private final int code;

    private KeyBinding(InputSource type, int code) {
        this.type = type == null ? InputSource.NONE : type;
        this.code = code;
    }

    /**
     * Returns UNBOUND for any negative key code, so ofKeyboard(-1) is UNBOUND and callers can pass
     * a "no key" value straight through. Codes of zero or more get a fresh KEYBOARD binding with
     * no check against GLFW's key range.
     */
    public static KeyBinding ofKeyboard(int keyCode) {
        return keyCode < 0 ? UNBOUND : new KeyBinding(InputSource.KEYBOARD, keyCode);
    }

    /**
     * Same rule as ofKeyboard: ofMouse(-2) gives UNBOUND, while ofMouse(0) gives a MOUSE binding
     * on the first button.
     */
    public static KeyBinding ofMouse(int button) {
        return button < 0 ? UNBOUND : new KeyBinding(InputSource.MOUSE, button);
    }

    /**
     * Dispatches on the type so that the negative-code rule of the two factories still applies;
     * create(MOUSE, -5) and create(null, 7) both return UNBOUND.
     */
    public static KeyBinding create(InputSource type, int code) {
        InputSource resolved = type == null ? InputSource.NONE : type;
        return switch (resolved) {
            case KEYBOARD -> ofKeyboard(code);
            case MOUSE -> ofMouse(code);
            case NONE -> UNBOUND;
        };
    }

    public InputSource getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * For instances made by this class, the type test alone decides the result, because KEYBOARD
     * and MOUSE bindings always hold a code of zero or more.
     */
    public boolean isBound() {
        return type != InputSource.NONE && code >= 0;
    }

    /**
     * Polls the current state, not a transition, so every call returns true while the key or
     * button stays held. The window argument is the GLFW window handle, passed straight to
     * glfwGetKey or glfwGetMouseButton.
     */
    public boolean isPressed(long window) {
        class_310 client = class_310.method_1551();
        // When class_310.method_1551() returns an instance whose field_1755 is set, the method
        // answers false before touching GLFW. A null instance skips this check, and polling goes
        // ahead.
        if (client != null && client.field_1755 != null) {
            return false;
        }
        // NONE answers false without calling GLFW, so UNBOUND's code of -1 is never handed to it.
        return switch (type) {
            case KEYBOARD -> GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
            case MOUSE -> GLFW.glfwGetMouseButton(window, code) == GLFW.GLFW_PRESS;
            case NONE -> false;
        };
    }

    /**
     * Chooses the label by type first. Unbound bindings get resolveName0's string, mouse bindings
     * use the mouse table, and only keyboard bindings reach the key table, because the same code
     * number means different things for each type.
     */
    public String getDisplayName() {
        if (!isBound()) {
            return resolveName0("");
        }
        if (type == InputSource.MOUSE) {
            return switch (code) {
                case GLFW.GLFW_MOUSE_BUTTON_LEFT -> resolveName1("");
                case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> resolveName2("");
                case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> resolveName3("");
                // Other mouse buttons are shown as a one-based number: code 3 gives "4" and code 7
                // gives "8".
                default -> "" + (code + 1);
            };
        }
        return switch (code) {
            case GLFW.GLFW_KEY_SPACE -> resolveName4("");
            // Main Enter and keypad Enter share one label, so two different bindings can display
            // identically while equals still tells them apart.
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> resolveName5("");
            case GLFW.GLFW_KEY_TAB -> resolveName6("");
            case GLFW.GLFW_KEY_INSERT -> resolveName7("");
            case GLFW.GLFW_KEY_DELETE -> resolveName8("");
            case GLFW.GLFW_KEY_RIGHT -> resolveName9("");
            case GLFW.GLFW_KEY_LEFT -> resolveName10("");
            case GLFW.GLFW_KEY_DOWN -> resolveName11("");
            case GLFW.GLFW_KEY_UP -> resolveName12("");
            case GLFW.GLFW_KEY_PAGE_UP -> resolveName13("");
            case GLFW.GLFW_KEY_PAGE_DOWN -> resolveName14("");
            case GLFW.GLFW_KEY_HOME -> resolveName15("");
            case GLFW.GLFW_KEY_END -> resolveName16("");
            case GLFW.GLFW_KEY_CAPS_LOCK -> resolveName17("");
            case GLFW.GLFW_KEY_LEFT_SHIFT -> resolveName18("");
            case GLFW.GLFW_KEY_LEFT_CONTROL -> resolveName19("");
            case GLFW.GLFW_KEY_LEFT_ALT -> resolveName20("");
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> resolveName21("");
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> resolveName22("");
            case GLFW.GLFW_KEY_RIGHT_ALT -> resolveName23("");
            // Any key not listed falls through to lookupKeyName, which asks GLFW for a
            // layout-dependent name.
            default -> lookupKeyName(code);
        };
    }

    /**
     * Writes three properties: the type as a lower-case enum name such as "keyboard", the numeric
     * code and the display name. The display name is recomputed on each call, and for unlisted
     * keys it comes from GLFW's active layout, so the same binding can serialize differently on
     * different layouts.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty(resolveName24(""), type.name().toLowerCase(Locale.ROOT));
        obj.addProperty(resolveName25(""), code);
        obj.addProperty(resolveName26(""), getDisplayName());
        return obj;
    }

    /**
     * Input that is missing or not a JSON object yields UNBOUND. Two values are read: a type
     * string, which falls back to resolveName29's value when absent, and an int code, which falls
     * back to -1 so that create turns it into UNBOUND. Exceptions from getAsString or getAsInt on
     * values of the wrong kind are not caught here.
     */
    public static KeyBinding fromJson(JsonElement element) {
        if (element == null || !element.isJsonObject()) return UNBOUND;
        JsonObject obj = element.getAsJsonObject();
        // The presence check and the read use separate resolveName calls, 27 and 28, and each has
        // its own linked call site and slot.
        String typeName = obj.has(resolveName27("")) ? obj.get(resolveName28("")).getAsString() : resolveName29("");
        int code = obj.has(resolveName30("")) ? obj.get(resolveName31("")).getAsInt() : -1;
        InputSource kind;
        try {
            // Upper-casing makes the type case-insensitive, so "mouse" as written by toJson and
            // "Mouse" both parse as MOUSE. An unknown name such as "joystick" lands in the catch
            // and becomes NONE.
            kind = InputSource.valueOf(typeName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            kind = InputSource.NONE;
        }
        return create(kind, code);
    }

    /**
     * Tries GLFW's printable name first, upper-cased so that a key named "q" shows as "Q". It then
     * tries a bare number for function keys, and finally a generic "KEY n" label.
     */
    private static String lookupKeyName(int keyCode) {
        // Passing -1 as the scancode works because GLFW ignores the scancode whenever the key
        // token is not GLFW_KEY_UNKNOWN. For non-printable keys GLFW returns null, which the next
        // check handles.
        String name = GLFW.glfwGetKeyName(keyCode, -1);
        if (name != null && !name.isBlank()) {
            return name.toUpperCase(Locale.ROOT);
        }
        if (keyCode >= GLFW.GLFW_KEY_F1 && keyCode <= GLFW.GLFW_KEY_F25) {
            // F1 through F25 are consecutive GLFW codes, so subtracting GLFW_KEY_F1 and adding one
            // gives the function number: F5 yields "5". Only the digits are returned, with no
            // leading letter.
            return "" + (keyCode - GLFW.GLFW_KEY_F1 + 1);
        }
        // For example, GLFW_KEY_ESCAPE has no printable name and is neither in the switch nor in
        // the F range, so it shows as "KEY 256".
        return "KEY " + keyCode;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof KeyBinding other)) return false;
        // Equality depends only on type and code, matching hashCode, so two separately built
        // bindings for the same key are interchangeable as map keys.
        return code == other.code && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, code);
    }


    /**
     * Passed to the bootstrap method as its MethodHandle argument by way of fallbackHandle. It
     * forwards its input to StringDecoder.decodeString with keyMasks[0] and a second value that,
     * like the masks, depends on StringDecoder.runtimeKey().
     */
    private static String decryptString(String input) {
        return StringDecoder.decodeString(input, keyMasks[0], 0x274567d3 ^ StringDecoder.runtimeKey() ^ 0x57f1d55b);
    }

    /**
     * Gets its result in two stages. On first use it calls the BootstrapHost method through
     * LinkageCell.site with this class's lookup, the call-site name literal, the (String)String
     * type and decryptString's handle, then stores the resulting CallSite in slot 0; later calls
     * go straight to the stored cell. The argument is then passed to the site's current target
     * with invokeExact, and whatever that target returns is the label.
     */
    private static String resolveName0(String x0) {
        LinkageCell cell0 = LinkageCell.cells.get(0);
        if (cell0 == null) {
            try {
                // bootstrapHandle() and fallbackHandle() may themselves throw their cached
                // LinkageError here, and this catch records it in slot 0 as well.
                cell0 = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                // The failure is cached too, so every later call rethrows the same error from
                // cell0.get() without retrying the bootstrap. Throwables that are not
                // LinkageErrors are not caught and leave the slot empty.
                cell0 = LinkageCell.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (String)String. The String
            // parameter and the String cast supply that, and site() has already checked that the
            // target has the same type.
            return (String) ((CallSite) cell0.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            // pass rethrows the target's throwable unchanged, checked or not; the throw keyword
            // only satisfies the compiler, since pass never returns.
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost once and caches the handle in slot 1,
     * where every resolveName method shares it. A missing or inaccessible method becomes a cached
     * LinkageError through LinkageCell.failure.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell1 = LinkageCell.cells.get(1);
        if (cell1 == null) {
            try {
                cell1 = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell1 = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell1 = LinkageCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell1.get();
    }

    /**
     * A bootstrap shape of Lookup, name and MethodType plus one extra MethodHandle argument,
     * returning a CallSite. A new MethodType is built on each call, which is harmless because
     * MethodType compares by value.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (String)String serves as the call-site type handed to the bootstrap method and as the type
     * decryptString is looked up with, and site() compares the linked target against it.
     */
    private static MethodType nameType() {
        Class<?>[] parameters = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Caches decryptString's handle in slot 2. findStatic can reach that private method because
     * the lookup is created inside this class.
     */
    private static MethodHandle fallbackHandle() {
        LinkageCell cell2 = LinkageCell.cells.get(2);
        if (cell2 == null) {
            try {
                cell2 = LinkageCell.keep(2, MethodHandles.lookup().findStatic(KeyBinding.class, "decryptString", nameType()), null);
            } catch (ReflectiveOperationException failure) {
                cell2 = LinkageCell.keep(2, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell2 = LinkageCell.keep(2, null, failure);
            }
        }
        return (MethodHandle) cell2.get();
    }

    /**
     * Same linkage pattern as resolveName0, but in slot 3. Slots 1 and 2 hold the bootstrap and
     * decryptString handles, so resolveNameN for N of one or more uses slot N + 2, and
     * resolveName31 uses slot 33, the last of the 34.
     */
    private static String resolveName1(String x0) {
        LinkageCell cell3 = LinkageCell.cells.get(3);
        if (cell3 == null) {
            try {
                cell3 = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell3 = LinkageCell.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell3.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * Labels the right mouse button in getDisplayName; resolveName1 labels the left button and
     * resolveName3 the middle one.
     */
    private static String resolveName2(String x0) {
        LinkageCell cell4 = LinkageCell.cells.get(4);
        if (cell4 == null) {
            try {
                cell4 = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell4 = LinkageCell.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell4.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName3(String x0) {
        LinkageCell cell5 = LinkageCell.cells.get(5);
        if (cell5 == null) {
            try {
                cell5 = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell5 = LinkageCell.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell5.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * resolveName4 through resolveName23 label the listed keys in getDisplayName's keyboard table,
     * one slot per label.
     */
    private static String resolveName4(String x0) {
        LinkageCell cell6 = LinkageCell.cells.get(6);
        if (cell6 == null) {
            try {
                cell6 = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell6 = LinkageCell.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell6.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName5(String x0) {
        LinkageCell cell7 = LinkageCell.cells.get(7);
        if (cell7 == null) {
            try {
                cell7 = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell7 = LinkageCell.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell7.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName6(String x0) {
        LinkageCell cell8 = LinkageCell.cells.get(8);
        if (cell8 == null) {
            try {
                cell8 = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell8 = LinkageCell.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell8.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName7(String x0) {
        LinkageCell cell9 = LinkageCell.cells.get(9);
        if (cell9 == null) {
            try {
                cell9 = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell9 = LinkageCell.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell9.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName8(String x0) {
        LinkageCell cell10 = LinkageCell.cells.get(10);
        if (cell10 == null) {
            try {
                cell10 = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell10 = LinkageCell.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell10.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName9(String x0) {
        LinkageCell cell11 = LinkageCell.cells.get(11);
        if (cell11 == null) {
            try {
                cell11 = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell11 = LinkageCell.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell11.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName10(String x0) {
        LinkageCell cell12 = LinkageCell.cells.get(12);
        if (cell12 == null) {
            try {
                cell12 = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell12 = LinkageCell.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell12.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName11(String x0) {
        LinkageCell cell13 = LinkageCell.cells.get(13);
        if (cell13 == null) {
            try {
                cell13 = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell13 = LinkageCell.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell13.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName12(String x0) {
        LinkageCell cell14 = LinkageCell.cells.get(14);
        if (cell14 == null) {
            try {
                cell14 = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell14 = LinkageCell.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell14.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName13(String x0) {
        LinkageCell cell15 = LinkageCell.cells.get(15);
        if (cell15 == null) {
            try {
                cell15 = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell15 = LinkageCell.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell15.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName14(String x0) {
        LinkageCell cell16 = LinkageCell.cells.get(16);
        if (cell16 == null) {
            try {
                cell16 = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell16 = LinkageCell.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell16.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName15(String x0) {
        LinkageCell cell17 = LinkageCell.cells.get(17);
        if (cell17 == null) {
            try {
                cell17 = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell17 = LinkageCell.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell17.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName16(String x0) {
        LinkageCell cell18 = LinkageCell.cells.get(18);
        if (cell18 == null) {
            try {
                cell18 = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell18 = LinkageCell.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell18.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName17(String x0) {
        LinkageCell cell19 = LinkageCell.cells.get(19);
        if (cell19 == null) {
            try {
                cell19 = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell19 = LinkageCell.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell19.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName18(String x0) {
        LinkageCell cell20 = LinkageCell.cells.get(20);
        if (cell20 == null) {
            try {
                cell20 = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell20 = LinkageCell.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell20.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName19(String x0) {
        LinkageCell cell21 = LinkageCell.cells.get(21);
        if (cell21 == null) {
            try {
                cell21 = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell21 = LinkageCell.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell21.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName20(String x0) {
        LinkageCell cell22 = LinkageCell.cells.get(22);
        if (cell22 == null) {
            try {
                cell22 = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell22 = LinkageCell.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell22.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName21(String x0) {
        LinkageCell cell23 = LinkageCell.cells.get(23);
        if (cell23 == null) {
            try {
                cell23 = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell23 = LinkageCell.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell23.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName22(String x0) {
        LinkageCell cell24 = LinkageCell.cells.get(24);
        if (cell24 == null) {
            try {
                cell24 = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell24 = LinkageCell.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell24.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName23(String x0) {
        LinkageCell cell25 = LinkageCell.cells.get(25);
        if (cell25 == null) {
            try {
                cell25 = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell25 = LinkageCell.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell25.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * Supplies the first property name used by toJson; resolveName25 and resolveName26 supply the
     * other two, each through its own slot.
     */
    private static String resolveName24(String x0) {
        LinkageCell cell26 = LinkageCell.cells.get(26);
        if (cell26 == null) {
            try {
                cell26 = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell26 = LinkageCell.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell26.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName25(String x0) {
        LinkageCell cell27 = LinkageCell.cells.get(27);
        if (cell27 == null) {
            try {
                cell27 = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell27 = LinkageCell.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell27.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName26(String x0) {
        LinkageCell cell28 = LinkageCell.cells.get(28);
        if (cell28 == null) {
            try {
                cell28 = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell28 = LinkageCell.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell28.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * Used only for the presence check on the type property in fromJson, separately from
     * resolveName28, which performs the read.
     */
    private static String resolveName27(String x0) {
        LinkageCell cell29 = LinkageCell.cells.get(29);
        if (cell29 == null) {
            try {
                cell29 = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell29 = LinkageCell.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell29.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName28(String x0) {
        LinkageCell cell30 = LinkageCell.cells.get(30);
        if (cell30 == null) {
            try {
                cell30 = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell30 = LinkageCell.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell30.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * Its result is the type string fromJson uses when the type property is absent, before
     * upper-casing and valueOf.
     */
    private static String resolveName29(String x0) {
        LinkageCell cell31 = LinkageCell.cells.get(31);
        if (cell31 == null) {
            try {
                cell31 = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell31 = LinkageCell.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell31.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * Used for the presence check on the code property in fromJson; resolveName31 is used for the
     * getAsInt read.
     */
    private static String resolveName30(String x0) {
        LinkageCell cell32 = LinkageCell.cells.get(32);
        if (cell32 == null) {
            try {
                cell32 = LinkageCell.keep(32, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell32 = LinkageCell.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell32.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    private static String resolveName31(String x0) {
        LinkageCell cell33 = LinkageCell.cells.get(33);
        if (cell33 == null) {
            try {
                cell33 = LinkageCell.keep(33, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), fallbackHandle()), null);
            } catch (LinkageError failure) {
                cell33 = LinkageCell.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell33.get()).getTarget().invokeExact(x0);
        } catch (Throwable fault) {
            throw LinkageCell.pass(fault);
        }
    }

    /**
     * Links call sites and method handles lazily and caches each result, or the
     * linkage error it produced, in a fixed slot.
     */
    private static final class LinkageCell {
        /**
         * One slot per linked item: slots 0 and 3 to 33 hold the call sites of resolveName0 to
         * resolveName31, slot 1 holds the bootstrap handle and slot 2 the decryptString handle,
         * for 34 in all. An empty slot means linking has not yet been attempted.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(34);
        /**
         * Holds the linked object when linking succeeded, while error holds the LinkageError when
         * it failed. Every keep call in this class passes one of the two as null.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when two threads link the same slot at once,
         * the first stored cell wins and both callers get it back from the re-read. The losing
         * thread's work is discarded, which means a bootstrap method can run more than once for a
         * slot even though only one result is kept.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on each call, and it is the same error object
                // every time.
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, name, type and extra handle, in that order, so
         * arguments[2] is the expected MethodType. The bootstrap result must be a CallSite whose
         * target type equals it, or a ClassCastException or WrongMethodTypeException is raised and
         * the catch wraps it in BootstrapMethodError; these are the same checks the JVM applies
         * when linking a dynamic call site.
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

        /**
         * Requires a bootstrap method that takes at least two parameters, the first a Lookup. It
         * calls that method, then converts the result to the class in arguments[2] through an
         * identity handle; a result that cannot be converted to that class throws
         * ClassCastException, which is wrapped as BootstrapMethodError.
         */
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

        /**
         * Turns a reflective lookup exception into a matching LinkageError. For example,
         * findStatic on a missing method throws NoSuchMethodException, which becomes a
         * NoSuchMethodError with that exception as its cause, and exception kinds not listed
         * become IncompatibleClassChangeError. A cause that is already a LinkageError is returned
         * as it is.
         */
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
            // When the reflective exception has a cause, that cause is used, so the chain skips
            // the reflective wrapper; otherwise the reflective exception itself becomes the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast to T is erased at run time, so the throwable is thrown as it is,
            // even a checked exception the caller never declares. The RuntimeException return type
            // lets callers write throw pass(x), and the method never returns normally.
            throw (T) thrown;
        }
    }
}
