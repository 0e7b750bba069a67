/*
 * Turns integer key codes into display names and pressed-state checks. Keyboard keys use GLFW key
 * codes, and mouse buttons use two negative encodings: the current one at or below -100 and an
 * older one from -2 to -99. A single binding can be pressed on the caller's behalf and is let go
 * later, either at once through releasePressedBinding or by updatePressedBinding once
 * client.field_1724.field_6012 moves off the value saved when it was held. Fixed names come from
 * the decodeSite methods. Each one links a CallSite the first time it runs, by calling a bootstrap
 * method on BootstrapHost whose target is decryptString, and keeps the result or the linkage error
 * in a CallSiteLinker cell. The static fields pressedBinding, lastTickTime and
 * CallSiteLinker.cells are the only state, and they are shared by every caller.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.apache.commons.lang3.StringUtils;
import org.lwjgl.glfw.GLFW;

import rubidium.mixin.KeyMappingAccessor;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Only static members are used; the client field comes from ClientHolder and is read without a
 * local null check in several places, so each method guards against a missing client in its own
 * way.
 */
public final class KeyBindingHelper implements ClientHolder {
    /**
     * Holds client.field_1724.field_6012 as it was when holdBinding last succeeded.
     * updatePressedBinding compares the live value against it, and only while pressedBinding is
     * non-null.
     */
    private static int lastTickTime;
    /**
     * The one binding this class pressed and has not yet let go, or null. It is written by
     * holdBinding and cleared by releasePressedBinding and updatePressedBinding.
     */
    private static class_304 pressedBinding;
    /**
     * Each entry is a literal XORed with StringDecoder.seed() and then with a second literal, all
     * worked out during class initialisation, so StringDecoder must already be able to answer
     * seed() then. decryptString reads index 0.
     */
    private static int[] keySeeds = new int[]{0xdf4e37d6 ^ StringDecoder.seed() ^ 0xb62306bd, 0xaf3f98f9 ^ StringDecoder.seed() ^ 0x4887a1cc, 0xb7e802d6 ^ StringDecoder.seed() ^ 0xb00cc8e4, 0xd38c8e76 ^ StringDecoder.seed() ^ 0x6aa7c432};

    // Mouse buttons are stored as key codes at or below -100.
    public static int mouseButtonToCode(int button) {
        // Negative buttons are clamped to 0 first. Examples: button 0 gives -100, button 3 gives
        // -103, and button -5 also gives -100. getKeyName and isKeyPhysicallyDown undo this with
        // -100 - code, so -103 maps back to 3.
        return -100 - Math.max(0, button);
    }

    /**
     * The checks run in this order for a reason. -1 and 0 come first. The at-or-below -100 test
     * must come before the below -1 test, because -100 also satisfies keyCode < -1 and the older
     * rule would read it as -(-100 + 1) = 99 instead of button 0. Everything above 0 goes to the
     * switch.
     */
    public static String getKeyName(int keyCode) {
        if (keyCode == -1 || keyCode == 0) {
            // -1 and 0 both mean no key here and share one decoded string. isKeyPhysicallyDown
            // also treats both as never pressed.
            return decodeSite73("");
        }
        if (keyCode <= -100) {
            // Example: -101 gives button 1 and -107 gives button 7, which getMouseButtonName turns
            // into its fixed name or a 1-based number.
            return KeyBindingHelper.getMouseButtonName(-100 - keyCode);
        }
        // Codes between -2 and -99 are an older mouse button encoding.
        if (keyCode < -1) {
            // Covers -2 through -99. Example: -2 gives button 1 and -3 gives button 2, so button 0
            // has no code in this older form.
            return KeyBindingHelper.getMouseButtonName(-(keyCode + 1));
        }
        // Codes 1 through 7 have fixed names of their own; isKeyPhysicallyDown reads these same
        // codes as mouse buttons. The literal codes 161, 162 and 335 also get dedicated names, and
        // any other code goes to GLFW.
        String keyName = switch (keyCode) {
            case 1 -> decodeSite0("");
            case 2 -> decodeSite1("");
            case 3 -> decodeSite2("");
            case 4 -> decodeSite3("");
            case 5 -> decodeSite4("");
            case 6 -> decodeSite5("");
            case 7 -> decodeSite6("");
            case GLFW.GLFW_KEY_SPACE -> decodeSite7("");
            case GLFW.GLFW_KEY_APOSTROPHE -> decodeSite8("");
            case GLFW.GLFW_KEY_COMMA -> decodeSite9("");
            case GLFW.GLFW_KEY_SEMICOLON -> decodeSite10("");
            case GLFW.GLFW_KEY_EQUAL -> decodeSite11("");
            case GLFW.GLFW_KEY_LEFT_BRACKET -> decodeSite12("");
            case GLFW.GLFW_KEY_BACKSLASH -> decodeSite13("");
            case GLFW.GLFW_KEY_RIGHT_BRACKET -> decodeSite14("");
            case GLFW.GLFW_KEY_GRAVE_ACCENT -> decodeSite15("");
            case 161 -> decodeSite16("");
            case 162 -> decodeSite17("");
            case GLFW.GLFW_KEY_ESCAPE -> decodeSite18("");
            case GLFW.GLFW_KEY_ENTER -> decodeSite19("");
            case GLFW.GLFW_KEY_TAB -> decodeSite20("");
            case GLFW.GLFW_KEY_BACKSPACE -> decodeSite21("");
            case GLFW.GLFW_KEY_INSERT -> decodeSite22("");
            case GLFW.GLFW_KEY_DELETE -> decodeSite23("");
            case GLFW.GLFW_KEY_RIGHT -> decodeSite24("");
            case GLFW.GLFW_KEY_LEFT -> decodeSite25("");
            case GLFW.GLFW_KEY_DOWN -> decodeSite26("");
            case GLFW.GLFW_KEY_UP -> decodeSite27("");
            case GLFW.GLFW_KEY_PAGE_UP -> decodeSite28("");
            case GLFW.GLFW_KEY_PAGE_DOWN -> decodeSite29("");
            case GLFW.GLFW_KEY_HOME -> decodeSite30("");
            case GLFW.GLFW_KEY_END -> decodeSite31("");
            case GLFW.GLFW_KEY_CAPS_LOCK -> decodeSite32("");
            case GLFW.GLFW_KEY_SCROLL_LOCK -> decodeSite33("");
            case GLFW.GLFW_KEY_NUM_LOCK -> decodeSite34("");
            case GLFW.GLFW_KEY_PRINT_SCREEN -> decodeSite35("");
            case GLFW.GLFW_KEY_PAUSE -> decodeSite36("");
            case GLFW.GLFW_KEY_F1 -> decodeSite37("");
            case GLFW.GLFW_KEY_F2 -> decodeSite38("");
            case GLFW.GLFW_KEY_F3 -> decodeSite39("");
            case GLFW.GLFW_KEY_F4 -> decodeSite40("");
            case GLFW.GLFW_KEY_F5 -> decodeSite41("");
            case GLFW.GLFW_KEY_F6 -> decodeSite42("");
            case GLFW.GLFW_KEY_F7 -> decodeSite43("");
            case GLFW.GLFW_KEY_F8 -> decodeSite44("");
            case GLFW.GLFW_KEY_F9 -> decodeSite45("");
            case GLFW.GLFW_KEY_F10 -> decodeSite46("");
            case GLFW.GLFW_KEY_F11 -> decodeSite47("");
            case GLFW.GLFW_KEY_F12 -> decodeSite48("");
            case GLFW.GLFW_KEY_F13 -> decodeSite49("");
            case GLFW.GLFW_KEY_F14 -> decodeSite50("");
            case GLFW.GLFW_KEY_F15 -> decodeSite51("");
            case GLFW.GLFW_KEY_F16 -> decodeSite52("");
            case GLFW.GLFW_KEY_F17 -> decodeSite53("");
            case GLFW.GLFW_KEY_F18 -> decodeSite54("");
            case GLFW.GLFW_KEY_F19 -> decodeSite55("");
            case GLFW.GLFW_KEY_F20 -> decodeSite56("");
            case GLFW.GLFW_KEY_F21 -> decodeSite57("");
            case GLFW.GLFW_KEY_F22 -> decodeSite58("");
            case GLFW.GLFW_KEY_F23 -> decodeSite59("");
            case GLFW.GLFW_KEY_F24 -> decodeSite60("");
            case GLFW.GLFW_KEY_F25 -> decodeSite61("");
            case 335 -> decodeSite62("");
            case GLFW.GLFW_KEY_LEFT_SHIFT -> decodeSite63("");
            case GLFW.GLFW_KEY_LEFT_CONTROL -> decodeSite64("");
            case GLFW.GLFW_KEY_LEFT_ALT -> decodeSite65("");
            case GLFW.GLFW_KEY_LEFT_SUPER -> decodeSite66("");
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> decodeSite67("");
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> decodeSite68("");
            case GLFW.GLFW_KEY_RIGHT_ALT -> decodeSite69("");
            case GLFW.GLFW_KEY_RIGHT_SUPER -> decodeSite70("");
            case GLFW.GLFW_KEY_MENU -> decodeSite71("");
            default -> {
                // Asks GLFW for the key's name with scancode 0, so the name follows the active
                // keyboard layout. GLFW gives null for keys without a printable name.
                String glfwKeyName = GLFW.glfwGetKeyName(keyCode, 0);
                // Null and blank names fall back to the decodeSite72 string. Otherwise
                // StringUtils.capitalize upper-cases only the first character, so "a" becomes "A"
                // and the rest of the name is left alone.
                yield glfwKeyName != null && !glfwKeyName.isBlank() ? StringUtils.capitalize(glfwKeyName) : decodeSite72("");
            }
        };
        return keyName;
    }

    public static boolean isKeyDown(int keyCode) {
        // Returns false when client is null or client.field_1755 is non-null, without looking at
        // the hardware. Otherwise it gives the same answer as isKeyPhysicallyDown.
        return client != null && client.field_1755 == null ? KeyBindingHelper.isKeyPhysicallyDown(keyCode) : false;
    }

    public static boolean isKeyPhysicallyDown(int keyCode) {
        // Any exception becomes false. This includes the NullPointerException raised when client
        // is null, since this method reaches client.method_22683() without checking client first.
        try {
            int button;
            // Codes -1 and 0 are never pressed, matching how getKeyName treats them.
            if (keyCode == -1 || keyCode == 0) {
                return false;
            }
            if (keyCode <= -100) {
                // Decodes the current mouse encoding. Example: -104 gives button 4.
                button = -100 - keyCode;
                // Only buttons 0 through 8 reach GLFW; anything else, such as button 20 from code
                // -120, is false without a GLFW call. A result of 1 is GLFW_PRESS.
                return button < 0 || button > 8 ? false : GLFW.glfwGetMouseButton(client.method_22683().method_4490(), button) == 1;
            }
            if (keyCode < -1) {
                // Older encoding, the same one getKeyName uses: -2 gives button 1 and -9 gives
                // button 8, the highest that passes the range check below.
                button = -(keyCode + 1);
                return button < 0 || button > 8 ? false : GLFW.glfwGetMouseButton(client.method_22683().method_4490(), button) == 1;
            }
            // Codes 1 through 7 are passed straight to glfwGetMouseButton, with the code itself as
            // the button number, so these codes never reach glfwGetKey.
            if (keyCode > 0 && keyCode <= 7) {
                return GLFW.glfwGetMouseButton(client.method_22683().method_4490(), keyCode) == 1;
            }
            // Whatever is left is a code above 7 and is read as a GLFW keyboard key against the
            // window handle from client.method_22683().method_4490().
            return GLFW.glfwGetKey(client.method_22683().method_4490(), keyCode) == 1;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Only a binding that also implements KeyMappingAccessor can be checked, because its key comes
     * from rubidium$getKey. Any other binding reports false, so both release paths always let it
     * go.
     */
    private static boolean isBindingHeld(class_304 binding) {
        if (binding instanceof KeyMappingAccessor) {
            KeyMappingAccessor accessor = (KeyMappingAccessor)((Object)binding);
            class_3675.class_306 key = accessor.rubidium$getKey();
            // A null key counts as not held. Otherwise method_1444 gives the integer code, and
            // isKeyPhysicallyDown applies its keyboard and mouse decoding rules to it.
            return key != null && KeyBindingHelper.isKeyPhysicallyDown(key.method_1444());
        }
        return false;
    }

    /**
     * Throws on every call, so no instance can be made, not even by reflection through
     * setAccessible. The exception message is the decodeSite74 string.
     */
    private KeyBindingHelper() {
        throw new UnsupportedOperationException(decodeSite74(""));
    }

    /**
     * Lets go at once without waiting for the field_6012 check that updatePressedBinding does.
     * When nothing is held this only clears the field.
     */
    public static void releasePressedBinding() {
        class_304 binding = pressedBinding;
        // The field is cleared before method_23481 runs, so pressedBinding is null after this call
        // even if that call throws.
        pressedBinding = null;
        // If the user is physically holding the bound key right now, the binding is left pressed
        // so that real input is not cut off.
        if (binding != null && !KeyBindingHelper.isBindingHeld(binding)) {
            binding.method_23481(false);
        }
    }

    /**
     * Does nothing, and leaves pressedBinding as it was, if binding, client or client.field_1724
     * is null. A second successful call replaces pressedBinding and lastTickTime without calling
     * method_23481(false) on the first binding, so only the newest one is let go later.
     */
    public static void holdBinding(class_304 binding) {
        if (binding != null && client != null && client.field_1724 != null) {
            binding.method_23481(true);
            pressedBinding = binding;
            // Example: holding while field_6012 is 120 stores 120. updatePressedBinding keeps the
            // binding pressed while it still reads 120 and lets go once it reads 121 or any other
            // value.
            lastTickTime = client.field_1724.field_6012;
        }
    }

    /**
     * Buttons 0, 1 and 2 have fixed decoded names. Any other button is shown as its 1-based
     * number.
     */
    private static String getMouseButtonName(int button) {
        return switch (button) {
            case 0 -> decodeSite75("");
            case 1 -> decodeSite76("");
            case 2 -> decodeSite77("");
            // Example: button 3 shows as "4" and button 7 as "8". The callers in getKeyName only
            // pass 0 or more, because the at-or-below -100 path gives 0 and up and the older path
            // gives 1 and up.
            default -> "" + (button + 1);
        };
    }

    // Releases the held binding once the player's tick count has moved on.
    public static void updatePressedBinding() {
        // The field is read once into a local so the check and the release below act on the same
        // binding.
        class_304 binding = pressedBinding;
        // Lets go when the client or client.field_1724 has gone away, or when field_6012 differs
        // from lastTickTime. If field_6012 never changes while the client and field_1724 stay
        // present, the binding stays pressed until releasePressedBinding is called.
        if (binding != null && (client == null || client.field_1724 == null || client.field_1724.field_6012 != lastTickTime)) {
            pressedBinding = null;
            // As in releasePressedBinding, a key the user is physically holding is not let go. The
            // tracking is dropped either way, so this binding is never checked again.
            if (!KeyBindingHelper.isBindingHeld(binding)) {
                binding.method_23481(false);
            }
        }
    }

    /**
     * This is the method behind every call site's target, reached through targetHandle. It passes
     * its input, keySeeds[0] and a second key built the same way from StringDecoder.seed() to
     * StringDecoder.decodeString, and returns what that gives back.
     */
    private static String decryptString(String encrypted) {
        return StringDecoder.decodeString(encrypted, keySeeds[0], 0x9146a885 ^ StringDecoder.seed() ^ 0xa2190fb7);
    }

    /**
     * getKeyName calls this for key code 1, and it uses cell 0. Every decodeSite method repeats
     * these steps with its own cell: on the first call it builds and stores the CallSite, and on
     * later calls it invokes the stored site's target with the given input.
     */
    private static String decodeSite0(String input) {
        // A non-null entry is final, whether it holds a CallSite or an error, because keep never
        // overwrites a filled cell.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The arguments follow bootstrapType's order: lookup, the fixed name string, the
                // requested MethodType and the target handle. site() checks that the returned
                // target has exactly stringType, so the invokeExact below matches.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of trying again. A LinkageError thrown from bootstrapHandle or targetHandle ends
                // up here as well.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly (String)String, and the cast plus
            // the String argument make it so. linked.get() sits inside this try, so a stored
            // linkage error leaves through the catch below.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            // Rethrows whatever came out, checked or not and including a stored LinkageError,
            // without wrapping it.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Finds the bootstrap method once and keeps it in cell 1, shared by every decodeSite method.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method on BootstrapHost by the fixed name string with
                // bootstrapType. The Lookup from this class must be able to reach it.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // A failed lookup becomes a LinkageError through failure and is stored, so every
                // later call to this method throws the same error.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Returns the handle or throws the stored error. The callers inside decodeSite catch that
        // LinkageError and store it in their own cell as well.
        return (MethodHandle)linked.get();
    }

    /**
     * Its parameters, Lookup, String, MethodType and MethodHandle, returning CallSite, must match
     * the BootstrapHost method exactly for findStatic to find it. They must also match the four
     * arguments that site() spreads.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (String)String is used in three places: to find decryptString, as the type requested from
     * the bootstrap, and as the exact type every invokeExact call relies on.
     */
    private static MethodType stringType() {
        Class[] parameters = new Class[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Keeps the handle to decryptString in cell 2. The Lookup is created inside this class, so it
     * can reach that private method.
     */
    private static MethodHandle targetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(KeyBindingHelper.class, "decryptString", stringType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Cell 3, used by getKeyName for key code 2. From here on each decodeSite number maps to the
     * cell two above it, because cells 1 and 2 hold the two shared handles.
     */
    private static String decodeSite1(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 4, used by getKeyName for key code 3.
     */
    private static String decodeSite2(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 5, used by getKeyName for key code 4.
     */
    private static String decodeSite3(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 6, used by getKeyName for key code 5.
     */
    private static String decodeSite4(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 7, used by getKeyName for key code 6.
     */
    private static String decodeSite5(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 8, used by getKeyName for key code 7, the last of the codes that isKeyPhysicallyDown
     * reads as mouse buttons.
     */
    private static String decodeSite6(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 9, used by getKeyName for GLFW_KEY_SPACE. Like every site here, it is linked on its
     * first call, not during class initialisation.
     */
    private static String decodeSite7(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 10, used by getKeyName for GLFW_KEY_APOSTROPHE.
     */
    private static String decodeSite8(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 11, used by getKeyName for GLFW_KEY_COMMA.
     */
    private static String decodeSite9(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 12, used by getKeyName for GLFW_KEY_SEMICOLON.
     */
    private static String decodeSite10(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 13, used by getKeyName for GLFW_KEY_EQUAL.
     */
    private static String decodeSite11(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 14, used by getKeyName for GLFW_KEY_LEFT_BRACKET.
     */
    private static String decodeSite12(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 15, used by getKeyName for GLFW_KEY_BACKSLASH.
     */
    private static String decodeSite13(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 16, used by getKeyName for GLFW_KEY_RIGHT_BRACKET.
     */
    private static String decodeSite14(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 17, used by getKeyName for GLFW_KEY_GRAVE_ACCENT.
     */
    private static String decodeSite15(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 18, used by getKeyName for the literal key code 161.
     */
    private static String decodeSite16(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 19, used by getKeyName for the literal key code 162.
     */
    private static String decodeSite17(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 20, used by getKeyName for GLFW_KEY_ESCAPE.
     */
    private static String decodeSite18(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 21, used by getKeyName for GLFW_KEY_ENTER.
     */
    private static String decodeSite19(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 22, used by getKeyName for GLFW_KEY_TAB.
     */
    private static String decodeSite20(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 23, used by getKeyName for GLFW_KEY_BACKSPACE.
     */
    private static String decodeSite21(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 24, used by getKeyName for GLFW_KEY_INSERT.
     */
    private static String decodeSite22(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 25, used by getKeyName for GLFW_KEY_DELETE.
     */
    private static String decodeSite23(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 26, used by getKeyName for GLFW_KEY_RIGHT.
     */
    private static String decodeSite24(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 27, used by getKeyName for GLFW_KEY_LEFT.
     */
    private static String decodeSite25(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 28, used by getKeyName for GLFW_KEY_DOWN.
     */
    private static String decodeSite26(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 29, used by getKeyName for GLFW_KEY_UP.
     */
    private static String decodeSite27(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 30, used by getKeyName for GLFW_KEY_PAGE_UP.
     */
    private static String decodeSite28(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 31, used by getKeyName for GLFW_KEY_PAGE_DOWN.
     */
    private static String decodeSite29(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 32, used by getKeyName for GLFW_KEY_HOME.
     */
    private static String decodeSite30(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 33, used by getKeyName for GLFW_KEY_END.
     */
    private static String decodeSite31(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 34, used by getKeyName for GLFW_KEY_CAPS_LOCK.
     */
    private static String decodeSite32(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 35, used by getKeyName for GLFW_KEY_SCROLL_LOCK.
     */
    private static String decodeSite33(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 36, used by getKeyName for GLFW_KEY_NUM_LOCK.
     */
    private static String decodeSite34(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 37, used by getKeyName for GLFW_KEY_PRINT_SCREEN.
     */
    private static String decodeSite35(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 38, used by getKeyName for GLFW_KEY_PAUSE.
     */
    private static String decodeSite36(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 39, used by getKeyName for GLFW_KEY_F1. The function keys run in order, so F(n) uses
     * decodeSite(36 + n) and cell 38 + n; F1 gives decodeSite37 and cell 39.
     */
    private static String decodeSite37(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 40, used by getKeyName for GLFW_KEY_F2.
     */
    private static String decodeSite38(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 41, used by getKeyName for GLFW_KEY_F3.
     */
    private static String decodeSite39(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 42, used by getKeyName for GLFW_KEY_F4.
     */
    private static String decodeSite40(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 43, used by getKeyName for GLFW_KEY_F5.
     */
    private static String decodeSite41(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 44, used by getKeyName for GLFW_KEY_F6.
     */
    private static String decodeSite42(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 45, used by getKeyName for GLFW_KEY_F7.
     */
    private static String decodeSite43(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 46, used by getKeyName for GLFW_KEY_F8.
     */
    private static String decodeSite44(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 47, used by getKeyName for GLFW_KEY_F9.
     */
    private static String decodeSite45(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 48, used by getKeyName for GLFW_KEY_F10.
     */
    private static String decodeSite46(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(48, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 49, used by getKeyName for GLFW_KEY_F11.
     */
    private static String decodeSite47(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 50, used by getKeyName for GLFW_KEY_F12.
     */
    private static String decodeSite48(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 51, used by getKeyName for GLFW_KEY_F13.
     */
    private static String decodeSite49(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(51, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 52, used by getKeyName for GLFW_KEY_F14.
     */
    private static String decodeSite50(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 53, used by getKeyName for GLFW_KEY_F15.
     */
    private static String decodeSite51(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 54, used by getKeyName for GLFW_KEY_F16.
     */
    private static String decodeSite52(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(54, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 55, used by getKeyName for GLFW_KEY_F17.
     */
    private static String decodeSite53(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 56, used by getKeyName for GLFW_KEY_F18.
     */
    private static String decodeSite54(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 57, used by getKeyName for GLFW_KEY_F19.
     */
    private static String decodeSite55(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 58, used by getKeyName for GLFW_KEY_F20.
     */
    private static String decodeSite56(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 59, used by getKeyName for GLFW_KEY_F21.
     */
    private static String decodeSite57(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(59, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(59, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 60, used by getKeyName for GLFW_KEY_F22.
     */
    private static String decodeSite58(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(60, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 61, used by getKeyName for GLFW_KEY_F23.
     */
    private static String decodeSite59(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(61, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(61, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 62, used by getKeyName for GLFW_KEY_F24.
     */
    private static String decodeSite60(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(62, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 63, used by getKeyName for GLFW_KEY_F25, the last function key in the switch: 36 + 25 =
     * 61 and 38 + 25 = 63.
     */
    private static String decodeSite61(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(63, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(63, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 64, used by getKeyName for the literal key code 335.
     */
    private static String decodeSite62(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(64, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(64, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 65, used by getKeyName for GLFW_KEY_LEFT_SHIFT.
     */
    private static String decodeSite63(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(65, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(65, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 66, used by getKeyName for GLFW_KEY_LEFT_CONTROL.
     */
    private static String decodeSite64(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(66, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(66, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 67, used by getKeyName for GLFW_KEY_LEFT_ALT.
     */
    private static String decodeSite65(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(67, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(67, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 68, used by getKeyName for GLFW_KEY_LEFT_SUPER.
     */
    private static String decodeSite66(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(68, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(68, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 69, used by getKeyName for GLFW_KEY_RIGHT_SHIFT.
     */
    private static String decodeSite67(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(69, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(69, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 70, used by getKeyName for GLFW_KEY_RIGHT_CONTROL.
     */
    private static String decodeSite68(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(70, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(70, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 71, used by getKeyName for GLFW_KEY_RIGHT_ALT.
     */
    private static String decodeSite69(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(71, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(71, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 72, used by getKeyName for GLFW_KEY_RIGHT_SUPER.
     */
    private static String decodeSite70(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(72, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(72, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 73, used by getKeyName for GLFW_KEY_MENU, the last named case in the switch.
     */
    private static String decodeSite71(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(73, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(73, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 74. This is the fallback in getKeyName's default branch, used when GLFW gives a null or
     * blank name for a code the switch does not list.
     */
    private static String decodeSite72(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(74, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(74, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 75, used by getKeyName for the key codes -1 and 0.
     */
    private static String decodeSite73(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(75, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(75, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 76. It gives the message for the exception the private constructor throws, so building
     * that exception links this site first.
     */
    private static String decodeSite74(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(76, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(76, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 77, used by getMouseButtonName for button 0, which getKeyName reaches from code -100.
     */
    private static String decodeSite75(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(77, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(77, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 78, used by getMouseButtonName for button 1, reached from code -101 or from the older
     * code -2.
     */
    private static String decodeSite76(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(78, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(78, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 79, the last of the 80 cells, used by getMouseButtonName for button 2, reached from
     * code -102 or -3.
     */
    private static String decodeSite77(String input) {
        CallSiteLinker linked = CallSiteLinker.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(79, CallSiteLinker.site(KeyBindingHelper.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KeyBindingHelper.stringType(), KeyBindingHelper.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(79, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Caches each linked call site, or the error from linking it, once per cell.
    private static final class CallSiteLinker {
        /**
         * Cells 0 through 79 are used: 0 for decodeSite0, 1 for the bootstrap handle, 2 for the
         * decryptString handle, and 3 through 79 for decodeSite1 through decodeSite77. An index of
         * 80 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(80);
        /**
         * A CallSite in the decodeSite cells and a MethodHandle in cells 1 and 2; each caller
         * casts it to the type its cell holds. It is null when error is set.
         */
        final Object value;
        /**
         * When non-null, linking this cell failed for good and get() throws this same error every
         * time.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only an empty cell is filled, and the entry actually in the cell is returned. Example:
         * if two threads link cell 9 at once, both build a CallSite, but whichever stores first
         * wins and both go on with that one entry.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored linkage error if there is one; otherwise returns the value, which the
         * caller casts.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments holds the lookup, the name, the requested MethodType and the target handle, in
         * that order, so arguments[2] is the MethodType the result is checked against.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // invokeWithArguments spreads the array across the bootstrap method's four
                // parameters and adapts the types as needed.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // This exception and the WrongMethodTypeException below are thrown inside the
                    // try, so the catch further down wraps them in a BootstrapMethodError.
                    throw new ClassCastException();
                }
                // Checking here means a type mismatch becomes a stored linkage error now, rather
                // than a WrongMethodTypeException from invokeExact on every call.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through as they are, so a LinkageError from the bootstrap is stored
                // unchanged. Any other Error, such as OutOfMemoryError, gets past decodeSite's
                // LinkageError catch, nothing is stored, and the next call tries again.
                throw error;
            }
            catch (Throwable thrown) {
                // BootstrapMethodError is a LinkageError, so decodeSite stores it and later calls
                // rethrow it.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Unlike site, this expects arguments[2] to be a Class, not a MethodType. The bootstrap
         * must take at least two parameters, with Lookup first.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through MethodHandles.identity for that class with
                // invoke, which converts or casts it to that type. A mismatch raises
                // ClassCastException, which the catch below wraps in a BootstrapMethodError.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError that matches it, so cells only ever store
         * LinkageErrors.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The three checks below replace it with
            // a subclass, which the same variable can hold.
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause, or the exception itself when it has none.
            // Example: a NoSuchMethodException from findStatic with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so nothing is checked and the original throwable is thrown
            // as it is. T is inferred as RuntimeException at the call sites, so no throws clause
            // is needed. The RuntimeException return type lets callers write throw pass(t), which
            // the compiler accepts as ending the method, though this method never returns.
            throw (T) thrown;
        }
    }
}
