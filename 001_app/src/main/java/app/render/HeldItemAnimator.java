/*
 * Applies one of several selectable swing transforms to the matrixStack of a render event for the
 * main hand, and overrides an event's scale, in both cases only while isEnabled() is true and no
 * exempt stack is held. renderHand derives g, h and v from swingProgress, mirrors by the arm sign
 * f, scales the swing-driven terms by swingParams, and cancels the event once it gets past its
 * early returns. Every setting label and option name comes from a decryptSite method. Each of
 * these links a CallSite once through method handles kept in CallSiteCache, then calls its target
 * with the given string.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class HeldItemAnimator extends Module3 {
    /**
     * Field initializers run after the superclass constructor and in declaration order, so
     * registerSetting receives itemAnimations, swingParams, thrustParams and enabledOption in that
     * order. The 13 option names come from decryptSite3 to decryptSite15. renderHand compares the
     * stored value against 13 separately decoded names, decryptSite23 to decryptSite35, so an
     * option only takes effect if one of those branches matches it.
     */
    private final StringListSetting itemAnimations = registerSetting(new StringListSetting(decryptSite0(""),
            decryptSite1(""),
            decryptSite2(""),
            new String[]{
                    decryptSite3(""),
                    decryptSite4(""),
                    decryptSite5(""),
                    decryptSite6(""),
                    decryptSite7(""),
                    decryptSite8(""),
                    decryptSite9(""),
                    decryptSite10(""),
                    decryptSite11(""),
                    decryptSite12(""),
                    decryptSite13(""),
                    decryptSite14(""),
                    decryptSite15("")
            }));

    /**
     * Read as swing in renderHand and multiplied into every progress-driven angle and offset, so a
     * value of 2.0 doubles each swing term while the fixed base rotations stay the same. It is
     * built with the numbers 1.0, 0.5, 3.0 and 0.05.
     */
    private final NumberSetting swingParams = registerSetting(new NumberSetting(
            decryptSite16(""),
            decryptSite17(""),
            1.0, 0.5, 3.0, 0.05));

    /**
     * Read only by onItemUse, which passes its float value to event.setScale when neither hand
     * holds an exempt stack. It is built with 1.0, 0.5, 4.0 and 0.05.
     */
    private final NumberSetting thrustParams = registerSetting(new NumberSetting(
            decryptSite18(""),
            decryptSite19(""),
            1.0, 0.5, 4.0, 0.05));

    /**
     * Starts false. While it is false, isEnabled() returns true regardless of AuraModule. While it
     * is true, both handlers act only when AuraModule reports isEnabled3() and has a non-null
     * static target.
     */
    private final BooleanSetting enabledOption = registerSetting(new BooleanSetting(
            decryptSite20(""),
            decryptSite21(""),
            false));

    // Key parts for the string decoder, masked with the decoder's seed.
    private static int[] xorKeys = {
            0xf7cfe2e1 ^ StringDecoder.keySeed() ^ 0x6629f3b7,
            0x4f3b054a ^ StringDecoder.keySeed() ^ 0x25c7bea3,
            0xefb6b3b5 ^ StringDecoder.keySeed() ^ 0x150889df,
            0xbaf40df6 ^ StringDecoder.keySeed() ^ 0xab231e89
    };

    /**
     * decryptSite22 is static, so it can run before super(), and it links cell 24 during the first
     * construction. The second argument is a literal empty string, not a decoded one.
     */
    public HeldItemAnimator() {
        super(decryptSite22(""),
                "",
                ModuleCategory3.VISUAL);
    }

    @EventHandler2
    private void onItemUse(ScaleHolder event) {
        // Both hands are checked. If either hand holds a stack that isAnimatedItem accepts, the
        // event keeps its own scale and is not cancelled.
        if (!isHoldingItem(class_1268.field_5808) && !isHoldingItem(class_1268.field_5810)) {
            if (isEnabled()) {
                // The scale is set before the cancel below. For example, with thrustParams at 1.0
                // the event receives 1.0.
                event.setScale(thrustParams.getFloatValue());
                event.cancel();
            }
        }
    }

    @EventHandler2
    private void renderHand(HandRenderContext event) {
        // Only the hand equal to class_1268.field_5808 is handled. Other hands, and calls made
        // while mc.field_1724 is null, return without touching or cancelling the event.
        if (mc.field_1724 == null || event.getHand() != class_1268.field_5808) {
            return;
        }

        // Holding an exempt stack in this hand, or isEnabled() being false, also returns without
        // cancelling. Past this point the event is always cancelled.
        if (isHoldingItem(event.getHand()) || !isEnabled()) {
            return;
        }

        class_4587 matrixStack = event.getMatrices();
        float swingProgress = event.getSwingProgress();
        // f is the mirror sign: 1 when method_6068() equals class_1306.field_6183, otherwise -1.
        // Multiplying x offsets and many angles by f flips the pose, so the 0.56 offset becomes
        // -0.56 and a 45-degree turn becomes -45.
        int f = mc.field_1724.method_6068() == class_1306.field_6183 ? 1 : -1;
        // g applies class_3532.method_15374 to swingProgress squared times π. At swingProgress 0.5
        // the argument is 0.25π, where the unsquared progress would give 0.5π.
        float g = class_3532.method_15374(swingProgress * swingProgress * 3.1415927F);
        // h applies the same method to the class_3532.method_15355 result for swingProgress, times
        // π. g and h feed every branch, so changing either one alters all animations at once.
        float h = class_3532.method_15374(class_3532.method_15355(swingProgress) * 3.1415927F);
        // v uses Math.sin and halves it. swingProgress 0.5 gives sin(0.5π)·0.5 = 0.5, 0 gives 0,
        // and 1 gives a value within rounding of 0. Only the branch tested with decryptSite31
        // reads v.
        float v = (float) (Math.sin(swingProgress * Math.PI) * 0.5);
        // Read once per call, so every term in the chosen branch uses the same multiplier for this
        // frame.
        float swing = swingParams.getFloatValue();

        // When mc.field_1724.field_6279 is zero, only the base offset (0.56·f, -0.52, -0.72) is
        // applied and the selected animation is skipped. The event is still cancelled below.
        if (mc.field_1724.field_6279 == 0) {
            matrixStack.method_46416(f * 0.56f, -0.52f, -0.72f);
        } else {
            // Branches are tested in order and the first matchesValue hit wins, each test decoding
            // its name through its own call site. Every branch opens with a translate whose x is
            // 0.56·f or 0.66·f, then applies rotations in sequence. Rotations about different axes
            // do not commute, so the calls inside a branch must keep their order.
            if (itemAnimations.matchesValue(decryptSite23(""))) {
                matrixStack.method_46416(f * 0.56f, -0.52f, -0.72f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * (-45)));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(30));
                matrixStack.method_46416(0, -0.2f, 0);
                // These three swing terms sit between two fixed pairs of rotations. At h = 1, g =
                // 1, f = 1 and swing 1 they add 100 degrees about field_40716, -120 about
                // field_40714 and 20 about field_40718.
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(h * 100 * f * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -120 * swing));
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(g * 20 * f * swing));
                // The fixed 45·f and -60 turns come after the swing terms, so the swing is applied
                // in the frame set by the opening -45·f and 30 rotations and the -0.2 drop.
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 45));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-60));
            } else if (itemAnimations.matchesValue(decryptSite24(""))) {
                matrixStack.method_46416(f * 0.56f, -0.44f, -0.72f);
                // Together with the translate above, the vertical offset totals -0.44 -
                // 0.19800001, about -0.638. Both are applied before any rotation, so they act in
                // the same frame.
                matrixStack.method_46416(0, -0.19800001f, 0);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(45 * f));
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(h * -20 * f * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -80 * swing));
                // These two consecutive translates add up to (-0.1, 0.28, 0.2) in the already
                // rotated frame. Unlike the opening offset, they are not multiplied by f.
                matrixStack.method_46416(.4f, .2f, .2f);
                matrixStack.method_46416(-.5f, .08f, 0);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(20));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-80));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(20));
            } else if (itemAnimations.matchesValue(decryptSite25(""))) {
                // Opens at y -0.36 and turns 80·f about field_40716 before the swing terms. The
                // final -30 rotation and the small translate come after the swing.
                matrixStack.method_46416(f * 0.56f, -0.36f, -0.72f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(80 * f));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -90 * swing));
                // (g - h) scales this turn, so it contributes only where g and h differ. At equal
                // values it adds nothing; otherwise the gap is multiplied by 60·f·swing.
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees((g - h) * 60 * f * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-30));
                matrixStack.method_46416(0, -0.1f, 0.05f);
            } else if (itemAnimations.matchesValue(decryptSite26(""))) {
                matrixStack.method_46416(f * 0.56f, -0.32f, -0.72f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(70 * f));
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(-20 * f));
                // The h·g products here and in the next call are nonzero only when both factors
                // are. With h = 0.5, g = 0.2 and swing 1 they give -0.5 and -12 degrees.
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(h * g * -5 * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * g * -120 * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-70));
            } else if (itemAnimations.matchesValue(decryptSite27(""))) {
                // Here the swing only lowers the hand. With h = 1 and swing 2, the y offset is
                // -0.52 - 1·0.5·2 = -1.52.
                matrixStack.method_46416(f * 0.56f, -0.52f - h * 0.5f * swing, -0.72f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(45 * f));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(-45 * f));
            } else if (itemAnimations.matchesValue(decryptSite28(""))) {
                matrixStack.method_46416(f * 0.56f, -0.32f, -0.72f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(76 * f));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(h * -5 * swing));
                // field_40713 appears only in this branch; every other branch rotates about
                // field_40716, field_40714 or field_40718.
                matrixStack.method_22907(class_7833.field_40713.rotationDegrees(h * -100 * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -155 * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-100));
            } else if (itemAnimations.matchesValue(decryptSite29(""))) {
                matrixStack.method_46416(f * 0.56f, -0.42f, -0.72f);
                // The angle is f·(45 + g·-20·swing). With f = -1, g = 0.5 and swing 1 it is -1·(45
                // - 10) = -35 degrees.
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * (45 + (g * -20 * swing))));
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(f * h * -20 * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -80 * swing));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * -45));
                matrixStack.method_46416(0, -0.1f, 0);
            } else if (itemAnimations.matchesValue(decryptSite30(""))) {
                // The shortest branch: the base offset, one h-driven turn about field_40714 (-80
                // degrees at h = 1 and swing 1), and a 0.1 drop.
                matrixStack.method_46416(f * 0.56f, -0.42f, -0.72f);
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -80 * swing));
                matrixStack.method_46416(0, -0.1f, 0);
            } else if (itemAnimations.matchesValue(decryptSite31(""))) {
                matrixStack.method_46416(f * 0.56f, -0.32f, -0.72f);
                // The x shift is -v²·g·f·swing. With v = 0.5, g = 0.5, f = 1 and swing 1 it is
                // -0.25·0.5 = -0.125.
                matrixStack.method_46416(-v * v * g * f * swing, 0, 0);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 61));
                // The angle is just h·swing degrees, for example 0.5 at h = 0.5 and swing 1, much
                // smaller than the other swing terms.
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(h * swing));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(h * g * -5 * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * g * -30 * swing));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-60));
                // Applied last, after the fixed -60. This adds v·-60·swing, which is -30 degrees
                // at v = 0.5 and swing 1.
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(v * -60 * swing));
            } else if (itemAnimations.matchesValue(decryptSite32(""))) {
                matrixStack.method_46416(f * 0.56f, -0.32f, -0.72f);
                // Splits a fixed 30·f turn around the swing terms, then applies 30·f, -80 and 35·f
                // after them.
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 30));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * (h * 75 * swing)));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -45 * swing));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 30));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-80));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 35));
            } else if (itemAnimations.matchesValue(decryptSite33(""))) {
                // This branch and the one tested with decryptSite35 start further out, at (0.66·f,
                // -0.32, -0.92), and share the fixed tail 50·f, -90, 70·f, 2·f. They differ in the
                // first turn (25·f here, 35·f there) and in the swing factors (90 and -15 here, 15
                // and -55 there).
                matrixStack.method_46416(f * 0.66f, -0.32f, -0.92f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 25));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * (h * 90 * swing)));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -15 * swing));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 50));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-90));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 70));
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(f * 2));
            } else if (itemAnimations.matchesValue(decryptSite34(""))) {
                // Applies the field_40714 swing term before the field_40718 one, and ends with a
                // -30 turn about field_40716 that is not multiplied by f.
                matrixStack.method_46416(f * 0.56f, -0.4f, -0.72f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 55));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -95 * swing));
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(f * g * -15 * swing));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(-30));
            } else if (itemAnimations.matchesValue(decryptSite35(""))) {
                matrixStack.method_46416(f * 0.66f, -0.32f, -0.92f);
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 35));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * (h * 15 * swing)));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(h * -55 * swing));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 50));
                matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-90));
                matrixStack.method_22907(class_7833.field_40716.rotationDegrees(f * 70));
                matrixStack.method_22907(class_7833.field_40718.rotationDegrees(f * 2));
            }
        }
        // Reached from every path past the early returns, including the field_6279 case. When the
        // value matches no branch, matrixStack is left as it was when the event arrived.
        event.cancel();
    }

    private boolean isEnabled() {
        // AuraModule.getInstance() can return null, so r is checked before isEnabled3() is called.
        AuraModule r = AuraModule.getInstance();
        // Returns true whenever enabledOption is false. Otherwise it needs the AuraModule instance
        // to exist, its isEnabled3() to be true and the static AuraModule.target to be non-null.
        // Both handlers ask on every event, so the answer can change from one frame to the next.
        return !enabledOption.getValue() || (r != null && r.isEnabled3() && AuraModule.target != null);
    }

    private boolean isHoldingItem(class_1268 hand) {
        // A null mc.field_1724 counts as not holding, which lets onItemUse continue to its
        // isEnabled check.
        return mc.field_1724 != null && isAnimatedItem(mc.field_1724.method_5998(hand));
    }

    private boolean isAnimatedItem(class_1799 itemStack) {
        // Null and empty stacks are never exempt.
        if (itemStack == null || itemStack.method_7960()) {
            return false;
        } else {
            // Accepts instances of class_1764 or class_1835, or any item whose path in
            // class_7923.field_41178 contains the string from decryptSite36. The instanceof tests
            // run first, so the registry lookup and the decoding happen only for other items.
            return itemStack.method_7909() instanceof class_1764
                    || itemStack.method_7909() instanceof class_1835
                    || class_7923.field_41178.method_10221(itemStack.method_7909()).method_12832().contains(decryptSite36(""));
        }
    }

    // Looked up by name through a method handle; the name must stay as it is.
    private static String おんぬとみきずねゆごづちぼふで(String s) {
        // Passes s and xorKeys[0] to StringDecoder.decodeString with a second key masked by
        // StringDecoder.keySeed(). xorKeys is filled during class initialization, before any
        // decryptSite call can reach this method. It is the target behind decryptHandle, which
        // every decryptSite link passes to the bootstrap.
        return StringDecoder.decodeString(s, xorKeys[0], 0xc762b568 ^ StringDecoder.keySeed() ^ 0xe354e0cc);
    }

    private static MethodType decryptType() {
        // (String)String must match the signature of the method decryptHandle finds. link also
        // compares each CallSite's target type with this value, and the invokeExact calls need
        // that exact shape.
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodType bootstrapType() {
        // Describes a bootstrap that takes a lookup, a name, a MethodType and a MethodHandle and
        // returns a CallSite. These match the four arguments each decryptSite passes to link after
        // the bootstrap handle.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodHandle decryptHandle() {
        // Cell 2 holds one handle for the whole class. The lookup repeats only until some value or
        // error is stored; after that every call reuses it.
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                // findStatic needs both the exact name and decryptType(). A mismatch throws
                // NoSuchMethodException, which failure turns into a NoSuchMethodError that is then
                // cached.
                cached = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(HeldItemAnimator.class, "\u304a\u3093\u306c\u3068\u307f\u304d\u305a\u306d\u3086\u3054\u3065\u3061\u307c\u3075\u3067", decryptType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are stored as a LinkageError so that get() can rethrow them
                // unchecked. Every later call then receives the same error without a new lookup.
                cached = CallSiteCache.keep(2, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        // get() either returns the stored handle or throws the cached error. The cast holds
        // because cell 2 only ever receives a findStatic result, or null paired with an error.
        return (MethodHandle) cached.get();
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap found on BootstrapHost with bootstrapType(). Every
        // decryptSite calls this before linking, so an error cached here is thrown again and also
        // cached in that site's own cell.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    // Each site links its own call site once and decodes its string through it.
    private static String decryptSite0(String encoded) {
        // decryptSite0 uses cell 0, and the two shared handles take cells 1 and 2. From
        // decryptSite1 on, site N uses cell N + 2, so a new site needs an unused index and a
        // larger CallSiteCache.cells.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Argument order is bootstrapHandle(), then the lookup, the bootstrap's name,
                // decryptType() and decryptHandle(). If two threads link at once, keep retains
                // only the first CallSite stored, and both threads use that one.
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // getTarget() is read on every call, and invokeExact requires the exact (String)String
            // shape that link checked. A failure cached in the cell is thrown here by get() and
            // reaches the catch below.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not. The throw in front
            // only tells the compiler the method ends here.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite1(String encoded) {
        // Cell 3: the same steps as decryptSite0, shifted past the two handle cells.
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite10(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite11(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite12(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite13(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite14(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite15(String encoded) {
        // Cell 17 supplies the last option name passed to itemAnimations.
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite16(String encoded) {
        // Cell 18 supplies the first string given to swingParams.
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite17(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite18(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite19(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite20(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite21(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite22(String encoded) {
        // Cell 24. It is called from the constructor before super(), so the first instance built
        // links it.
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite23(String encoded) {
        // Cell 25. Like the other sites from decryptSite23 to decryptSite35, it runs from
        // renderHand on frames that reach the branch tests. After the first link, each call costs
        // a cell read and one invokeExact.
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite24(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite25(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite26(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite27(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite28(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite29(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite30(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite31(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite32(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite33(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite34(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite35(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite36(String encoded) {
        // Cell 38 is the last of the 39 in CallSiteCache.cells. This site runs only from
        // isAnimatedItem, for items that are neither class_1764 nor class_1835.
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // One cell per linked call site or handle; the first stored value or error wins.
    private static final class CallSiteCache {
        /**
         * 39 cells: 0 for decryptSite0, 1 for the bootstrap handle, 2 for the decrypt handle, and
         * 3 to 38 for decryptSite1 to decryptSite36. A null cell means nothing has been stored
         * yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(39);
        /**
         * keep is called either with a value and a null error, or with a null value and an error,
         * so only one of the two fields is meaningful in any instance.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, so a concurrent loser's object is
            // dropped and the re-read returns the winner. Errors are stored the same way, so a
            // failed link is never retried once it is recorded.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the cached error itself rather than wrapping it, so every caller sees the
            // same LinkageError instance.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are spread as the bootstrap's parameters; from the decryptSite calls
                // that is (lookup, name, type, handle).
                Object site = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite raises ClassCastException here, which the catch
                // below turns into a BootstrapMethodError.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the caller's MethodType, decryptType() for every site here. A
                // mismatch throws WrongMethodTypeException, which also ends up wrapped below.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is
                // MethodHandles.Lookup, and otherwise throws BootstrapMethodError directly.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result passes through MethodHandles.identity of the Class in
                // arguments[2]. invoke adapts the result to that class, so one that cannot be
                // converted fails, and anything that is not an Error is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // An exception that already wraps a LinkageError yields that error as it is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default, and the three checks below replace it
            // with the matching type. For example, NoSuchMethodException from findStatic becomes
            // NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself. A NoSuchMethodException with no cause thus becomes the cause of its
            // NoSuchMethodError. Each error here was built with a message only, so initCause is
            // being set for the first time.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // At each call, T is inferred as RuntimeException, and the cast is erased. The
            // compiler therefore needs no throws clause, while the original throwable, checked or
            // not, propagates unchanged.
            throw (T) thrown;
        }
    }
}
