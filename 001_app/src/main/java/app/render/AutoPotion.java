package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2868;
import net.minecraft.class_310;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Looks down and uses potions from the hotbar when an enabled effect is missing
 * or health drops below the configured threshold, then restores the previous slot.
 */
public class AutoPotion extends Module3 {

    public AutoPotion() {
        super(indyString0(""), "", ModuleCategory3.COMBAT);
    }

    private enum PotionType {
        STRENGTH(class_1294.field_5910, "Strength", false),
        SPEED(class_1294.field_5904, "Speed", false),
        FIRE_RESISTANCE(class_1294.field_5918, "FireResistance", false),
        HEALING(class_1294.field_5915, "Healing", true);

        public final class_6880<class_1291> effect;
        public final String settingName;
        public final boolean healing;

        PotionType(class_6880<class_1291> effect, String settingName, boolean healing) {
            this.effect = effect;
            this.settingName = settingName;
            this.healing = healing;
        }

        public boolean isEnabled(AutoPotion module) {
            return module.potionTypes.containsEntry(settingName);
        }
    }

    private static final float baseThreshold = 89.9f;
    private static final Random random = new Random();

    private static float randomThreshold() {
        return baseThreshold + random.nextFloat() * 0.099f;
    }

    // ========== Settings ==========

    private final BooleanSetting disableAfterUse = registerSetting(new BooleanSetting(indyString6(""), indyString7(""), false));
    private final MultiStringOption potionTypes = registerSetting(new MultiStringOption(indyString8(""), indyString9(""),
            new String[]{
                    indyString10(""),
                    indyString11(""),
                    indyString12(""),
                    indyString13("")
            },
            indyString14(""),
            indyString15(""),
            indyString16("")
    ));
    private final NumberSetting healthThreshold = registerSetting(new NumberSetting(indyString17(""), indyString18(""), 16.0, 1.0, 36.0, 0.5));

    // ========== State ==========

    private final ElapsedTimer3 cooldown = new ElapsedTimer3();
    private boolean potionPending = false;
    private boolean wasActive = false;
    private int idleTicks = 0;
    private static final int SAMPLE_COUNT = 2;
    private static final int MAX_IDLE_TICKS = 10;
    private int previousSlot = -1;
    private int pendingSlot = -1;
    private boolean useItemPending = false;
    private long restoreDeadline = 0L;

    // ========== Lifecycle ==========

    @EventHandler2(priority = Priority2.HIGH)
    private void onTick(TickEvent event) {
        class_310 client = event.getClient();
        if (client == null) return;

        if (wasActive && !isStandingOnSolid(client) && !potionPending) {
            wasActive = false;
            if (disableAfterUse.getValue()) {
                setEnabled(false);
                return;
            }
        }

        if (potionPending) {
            handleUseState(client);
        }
    }

    @Override
    public void onDisable() {
        wasActive = false;
        potionPending = false;
        idleTicks = 0;
        previousSlot = -1;
        RotationHandler.INSTANCE.clearState();
    }

    // ========== Prioritized Potion Slot Lookup ==========

    private int findPotionSlot(PotionType potion, class_310 client) {
        if (client.field_1724 == null) return -1;

        for (int i = 0; i < 9; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() != class_1802.field_8436) continue;

            class_1844 content = stack.method_58694(class_9334.field_49651);
            if (content == null) continue;

            for (class_1293 effect : content.method_57397()) {
                if (effect.method_5579() == potion.effect) {
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean hasEffect(class_1309 living, PotionType potion) {
        return living != null && living.method_6059(potion.effect);
    }

    private boolean canUsePotion(PotionType potion, class_310 client) {
        if (client.field_1724 == null) return false;

        if (potion.healing) {
            if (!potion.isEnabled(this)) return false;
            float hp = client.field_1724.method_6032() + client.field_1724.method_6067();
            if (hp >= healthThreshold.getFloatValue()) return false;
            return findPotionSlot(potion, client) != -1;
        }

        if (hasEffect(client.field_1724, potion)) return false;
        if (!potion.isEnabled(this)) return false;
        if (findPotionSlot(potion, client) == -1) return false;
        return true;
    }

    private boolean canDrinkNow(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return false;
        if (client.field_1724.method_6101()) return false;
        if (client.field_1724.method_6128()) return false;
        if (client.field_1724.method_5799()) return false;

        boolean hasAny = canUsePotion(PotionType.STRENGTH, client)
                || canUsePotion(PotionType.SPEED, client)
                || canUsePotion(PotionType.FIRE_RESISTANCE, client)
                || canUsePotion(PotionType.HEALING, client);

        if (!hasAny) return false;
        if (!client.field_1724.method_24828()) return false;
        if (!cooldown.hasElapsed(500.0)) return false;
        return true;
    }

    private boolean needsPotion() {
        class_310 mc = class_310.method_1551();
        return wasActive
                || canUsePotion(PotionType.STRENGTH, mc)
                || canUsePotion(PotionType.SPEED, mc)
                || canUsePotion(PotionType.FIRE_RESISTANCE, mc)
                || canUsePotion(PotionType.HEALING, mc);
    }

    private boolean isStandingOnSolid(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return false;

        if (needsPotion() && canDrinkNow(client)) {
            class_2338 below = class_2338.method_49638(client.field_1724.method_73189()).method_10074();
            return client.field_1687.method_8320(below).method_26204() != class_2246.field_10124;
        }

        return false;
    }

    // ========== Pre phase: set rotation while a potion is due ==========

    @EventHandler2
    private void onMotion(PhaseTracker phase) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (!phase.isPre()) return;

        boolean active = isStandingOnSolid(client) || potionPending;
        if (active) {
            drinkPotion();
        }
    }

    private void drinkPotion() {
        Angle angleVec = new Angle(class_310.method_1551().field_1724.method_36454(), randomThreshold());
        RotationHandler.INSTANCE.dispatchPacketRotation(angleVec, 6, EffectFactory.DEFAULT, Priority2.HIGHEST, this);
        RotationHandler.INSTANCE.extendHold(6);
        if (!potionPending) {
            potionPending = true;
            wasActive = true;
            idleTicks = 0;
            previousSlot = class_310.method_1551().field_1724.method_31548().method_67532();
        }
    }

    // ========== Tick: switch slot, use item, then restore the previous slot ==========

    private void handleUseState(class_310 client) {
        idleTicks++;

        Angle liveAngle = RotationHandler.INSTANCE.getRotationOrDefault();
        boolean pitchAligned = liveAngle != null && liveAngle.getPitch() >= 80.0f;
        boolean sampleTaken = idleTicks >= SAMPLE_COUNT;

        if (pendingSlot != -1) {
            ClientHelper.sendPacketSilently(new class_2868(pendingSlot));
            pendingSlot = -1;
            useItemPending = true;
            return;
        }

        if (useItemPending) {
            useItemPending = false;
            try {
                RotationHandler.INSTANCE.extendHold(2);
            } catch (Throwable ignored) {
            }
            InventoryUtil.sendUseItemPacket(class_1268.field_5808, RotationHandler.INSTANCE.getCurrentYaw(), RotationHandler.INSTANCE.getCurrentPitch());
            restoreDeadline = System.currentTimeMillis() + 60L;
            return;
        }

        if (restoreDeadline > 0L) {
            if (System.currentTimeMillis() < restoreDeadline) {
                return;
            }
            if (previousSlot != -1) {
                ClientHelper.sendPacketSilently(new class_2868(previousSlot));
            }
            restoreDeadline = 0L;
            cooldown.reset();
            potionPending = false;
            idleTicks = 0;
            wasActive = false;

            if (disableAfterUse.getValue()) {
                setEnabled(false);
            }
            return;
        }

        if (pitchAligned && sampleTaken && isInteractionReady()) {
            int slotToUse = -1;
            for (PotionType potion : PotionType.values()) {
                if (canUsePotion(potion, client)) {
                    slotToUse = findPotionSlot(potion, client);
                    if (slotToUse != -1) {
                        break;
                    }
                }
            }

            if (slotToUse == -1) {
                resetState();
                return;
            }

            if (slotToUse < 9) {
                pendingSlot = slotToUse;
                return;
            }

            resetState();
            return;
        } else if (idleTicks > MAX_IDLE_TICKS) {
            resetState();
        }
    }

    private void resetState() {
        potionPending = false;
        idleTicks = 0;
        wasActive = false;
        pendingSlot = -1;
        useItemPending = false;
        restoreDeadline = 0L;
        if (previousSlot != -1) {
            ClientHelper.sendPacketSilently(new class_2868(previousSlot));
            previousSlot = -1;
        }
    }

    private boolean isInteractionReady() {
        try {
            return potionPending && RotationHandler.INSTANCE.getTarget() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    private static int[] decodeKeys = new int[]{
            0x26bfe2f3 ^ StringDecoder.keySeed() ^ 0x7b1da919,
            0xd83788f8 ^ StringDecoder.keySeed() ^ 0xa8d1adc,
            0x1d7a318a ^ StringDecoder.keySeed() ^ 0x80cbd9b9,
            0x1bae74e ^ StringDecoder.keySeed() ^ 0x714f3456
    };

    private static String decryptString(String input) {
        return StringDecoder.decodeString(input, decodeKeys[0], 0xf7e183bc ^ StringDecoder.keySeed() ^ 0x5f113a5);
    }

    private static String indyString0(String base) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(15, CallSiteCell.createSite(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringCallType(), indyTargetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(base);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle0() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.store(1, null, CallSiteCell.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle indyTargetHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(2, MethodHandles.lookup().findStatic(AutoPotion.class, "decryptString", stringCallType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.store(2, null, CallSiteCell.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.store(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Resolves (once per cell) and invokes the call site for a string constant
    private static String invokeSite(int cell, String base) {
        CallSiteCell linked = CallSiteCell.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(cell, CallSiteCell.createSite(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringCallType(), indyTargetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(base);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    private static String indyString6(String base) {
        return invokeSite(0, base);
    }

    private static String indyString7(String base) {
        return invokeSite(3, base);
    }

    private static String indyString8(String base) {
        return invokeSite(4, base);
    }

    private static String indyString9(String base) {
        return invokeSite(5, base);
    }

    private static String indyString10(String base) {
        return invokeSite(6, base);
    }

    private static String indyString11(String base) {
        return invokeSite(7, base);
    }

    private static String indyString12(String base) {
        return invokeSite(8, base);
    }

    private static String indyString13(String base) {
        return invokeSite(9, base);
    }

    private static String indyString14(String base) {
        return invokeSite(10, base);
    }

    private static String indyString15(String base) {
        return invokeSite(11, base);
    }

    private static String indyString16(String base) {
        return invokeSite(12, base);
    }

    private static String indyString17(String base) {
        return invokeSite(13, base);
    }

    private static String indyString18(String base) {
        return invokeSite(14, base);
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(16);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError localError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                localError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                localError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                localError = new NoSuchFieldError(e.getMessage());
            }
            localError.initCause(e.getCause() == null ? e : e.getCause());
            return localError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
