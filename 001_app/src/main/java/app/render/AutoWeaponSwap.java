package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2824;
import net.minecraft.class_2846;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

import rubidium.mixin.InteractionManagerAccessor;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class AutoWeaponSwap extends Module3 {

    private static AutoWeaponSwap instance;
    private final MultiStringOption gates = registerSetting(new MultiStringOption(stringSite0(""), stringSite1(""),
        new String[]{stringSite2(""), stringSite3(""), stringSite4(""), stringSite5("")}, stringSite6(""), stringSite7(""), stringSite8(""),
        stringSite9("")
        ));
    private final BooleanSetting attackSwapEnabled = registerSetting(
            new BooleanSetting(stringSite10(""), stringSite11(""), false));
    private final BooleanSetting legitMode = registerSetting(new BooleanSetting(stringSite12(""), stringSite13(""), false));
    private final BindValue hitTimer = registerSetting(new BindValue(stringSite14(""), stringSite15(""), KeyBinding.UNBOUND));
    private boolean swapActive = false;
    private int ticksSinceSwap = 0;
    private int originalSlot = -1;
    private boolean wasTargetingLastTick = false;
    private boolean swapBackPending = false;
    private int swapBackTicks = 0;
    private int swapBackSlot = -1;
    private long lastSwitchTime = 0;

    public static AutoWeaponSwap getInstance() {
        return instance;
    }
    private long minSwitchDelay = 50;
    private class_1297 lastTarget = null;
    private long lastTargetTime = 0;
    private class_1297 pendingTarget = null;
    private int pendingSlot = -1;
    private int pendingOriginalSlot = -1;
    private int pendingAttempts = 0;
    private static int[] decodeKeys = new int[] { 0x9868073e ^ unnamed.StringDecoder.key() ^ 0x7777a759, 0x3ac3f1e8 ^ unnamed.StringDecoder.key() ^ 0xa7981a86, 0x97b69ad8 ^ unnamed.StringDecoder.key() ^ 0xa881b5fa, 0xf2d6f247 ^ unnamed.StringDecoder.key() ^ 0xe5a86611 };

    public AutoWeaponSwap() {
        super(stringSite16(""), "", ModuleCategory3.LEGIT);
        this.hitTimer.setCondition(() -> Boolean.TRUE.equals(this.legitMode.getValue()));
        instance = this;
    }

    private boolean swapToSlot(int slot) {
        if (GameClient2.field_1724 == null)
            return false;
        if (slot < 0 || slot > 8)
            return false;
        int currentSlot = GameClient2.field_1724.method_31548().method_67532();
        if (slot == currentSlot)
            return false;
        this.resetMovementState();
        GameClient2.field_1724.method_31548().method_61496(slot);
        this.originalSlot = currentSlot;
        this.swapActive = true;
        this.ticksSinceSwap = 0;
        return true;
    }

    private void resetMovementState() {
        if (GameClient2.field_1724 != null && GameClient2.field_1724.method_5624())
            GameClient2.field_1724.method_5728(false);
        if (GameClient2.field_1724 != null && GameClient2.field_1724.method_24828())
            PacketUtils.suppressSprintResend(2);
    }

    private void sendAbortBreaking() {
        if (GameClient2.method_1562() != null)
            GameClient2.method_1562()
                    .method_52787(new class_2846(class_2846.class_2847.field_63165, class_2338.field_10980, class_2350.field_11033));
    }

    private void restoreSlot() {
        if (this.originalSlot >= 0 && this.originalSlot <= 8 && GameClient2.field_1724 != null
                && GameClient2.field_1724.method_31548().method_67532() != this.originalSlot) {
            GameClient2.field_1724.method_31548().method_61496(this.originalSlot);
            if (GameClient2.field_1761 != null && GameClient2.method_1562() != null)
                ((InteractionManagerAccessor) GameClient2.field_1761).rubidium$ensureHasSentCarriedItem();
        }
        this.originalSlot = -1;
        this.swapActive = false;
        this.ticksSinceSwap = 0;
    }

    private int findHotbarSlot(Predicate<class_1799> predicate) {
        for (int i = 0; i < 9; i++) {
            class_1799 stack = GameClient2.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && predicate.test(stack))
                return i;
        }

        return -1;
    }

    private int findSwordSlot() {
        return this.findHotbarSlot(this::isSword);
    }

    private int findWeaponSlot(boolean preferNonEnchanted) {
        return this.findHotbarSlot(stack -> this.isMace(stack) && (!preferNonEnchanted || !this.hasWindBurst(stack)));
    }

    private int findSharpWeaponSlot() {
        return this.findHotbarSlot(
                stack -> this.isSharpWeapon(stack) && getSharpnessLevel(stack) >= 1);
    }

    private int findEnchantedMaceSlot() {
        return this.findHotbarSlot(stack -> this.isMace(stack) && this.hasWindBurst(stack));
    }

    private boolean isMace(class_1799 stack) {
        return stack.method_7909() == class_1802.field_49814;
    }

    private boolean isSword(class_1799 stack) {
        return !stack.method_7960() && stack.method_7909() instanceof class_1743;
    }

    private boolean isSharpWeapon(class_1799 stack) {
        class_1792 item = stack.method_7909();

        return item == class_1802.field_63384 || item == class_1802.field_63385
                || item == class_1802.field_63386 || item == class_1802.field_63387
                || item == class_1802.field_63388 || item == class_1802.field_63389
                || item == class_1802.field_63390;
    }

    private int getSharpnessLevel(class_1799 stack) {
        return stack.method_58657().method_57539()
                .stream().filter(
                        entry -> ((class_6880) entry.getKey()).method_40225(class_1893.field_63420))
                .mapToInt(entry -> entry.getIntValue()).findFirst()
                .orElse(0);
    }

    private static int getEnchantmentLevel(class_1799 stack, class_5321<class_1887> enchantment) {
        if (stack == null || stack.method_7960())
            return 0;
        return stack.method_58657().method_57539()
                .stream().filter(entry -> ((class_6880) entry.getKey()).method_40225(enchantment))
                .mapToInt(entry -> entry.getIntValue()).findFirst()
                .orElse(0);
    }

    private boolean hasWindBurst(class_1799 stack) {
        return getEnchantmentLevel(stack, class_1893.field_50158) > 0;
    }

    private boolean isBowDrawn(class_1297 entity) {
        if (entity instanceof class_1309 living) {
            if (!living.method_6115())
                return false;

            class_1799 using = living.method_6030();
            if (using.method_7960() || using.method_7909() != class_1802.field_8255)
                return false;

            int remaining = living.method_6048();
            int total = using.method_7935(living);

            return total - remaining > 5;
        }

        return false;
    }

    private boolean hasArmorEquipped(class_1297 entity) {
        if (entity instanceof class_1309 living) {
            class_1304[] armorSlots = new class_1304[] {class_1304.field_6169,
                    class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

            for (class_1304 slot : armorSlots) {
                if (!living.method_6118(slot).method_7960())
                    return true;
            }

            return false;
        }

        return false;
    }

    private boolean isHoldingSharpWeapon() {
        int currentSlot = GameClient2.field_1724.method_31548().method_67532();
        class_1799 current = GameClient2.field_1724.method_31548().method_5438(currentSlot);

        return !current.method_7960() && this.isSharpWeapon(current)
                && getSharpnessLevel(current) >= 1;
    }

    private class_1297 getTargetedEntity() {
        if (GameClient2.field_1765 instanceof class_3966 entityHit) {
            class_1297 target = entityHit.method_17782();
            if (target != null) {
                return target;
            }
        }

        return AuraModule.target != null ? AuraModule.target : null;
    }

    private class_1297 getNearestPlayer() {
        class_1297 targeted = this.getTargetedEntity();
        if (targeted != null) {
            return targeted;
        }

        if (GameClient2.field_1724 != null && GameClient2.field_1687 != null) {
            class_1657 closest = null;
            double minDist = 4.5;

            for (class_1657 player : GameClient2.field_1687.method_18456()) {
                if (player != GameClient2.field_1724) {
                    double dist = player.method_5739(GameClient2.field_1724);
                    if (dist < minDist) {
                        minDist = dist;
                        closest = player;
                    }
                }
            }

            return closest;
        }

        return null;
    }

    public void handleAutoSwitch() {
        if (this.isEnabled3() && !this.swapActive && GameClient2.field_1724 != null
                && GameClient2.field_1687 != null) {
            if (!gates.containsEntry(stringSite17("")))
                return;
            if (this.isHoldingSharpWeapon())
                return;
            class_1297 nearest = this.getTargetedEntity();
            if (nearest == null)
                return;
            boolean inWater = GameClient2.field_1724.method_5624();
            boolean inAir = !GameClient2.field_1724.method_24828();
            if (inWater && inAir) {
                int sharpSlot = this.findSharpWeaponSlot();
                if (sharpSlot >= 0)
                    this.swapToSlot(sharpSlot);
            }
        }
    }

    @EventHandler2
    private void onInteractEntityPacket(
            PacketWrapper event) {
        if (!this.isEnabled3() || !event.isSending() || event.isCancelled() || this.swapActive
                || this.pendingTarget != null)
            return;
        if (GameClient2.field_1724 == null || GameClient2.field_1687 == null)
            return;
        if (!(event.getPacket() instanceof class_2824 useEntity))
            return;
        final boolean[] ATTACK_DETECTED = {false};
        try {
            useEntity.method_34209(new class_2824.class_5908() {
                public void method_34218() {
                    ATTACK_DETECTED[0] = true;
                }

                public void method_34219(class_1268 usedHand) {
                }

                public void method_34220(class_1268 usedHand, class_243 pos) {
                }
            });
        } catch (Throwable ex) {
            return;
        }
        if (!ATTACK_DETECTED[0])
            return;
        class_1297 target = this.getNearestPlayer();
        boolean targetHasBowActive = target != null && this.isBowDrawn(target);
        double fallDist = GameClient2.field_1724.field_6017;
        boolean notOnGround = !GameClient2.field_1724.method_24828();
        int currentSlot = GameClient2.field_1724.method_31548().method_67532();
        boolean canSwap = true;
        int bestSlot = -1;
        int phase = 0;
        boolean raiseOnly = false;
        AuraModule auraModule = AuraModule.getInstance();
        if (auraModule != null && auraModule.isEnabled3()) {
            Object targetMode = auraModule.targetModeSetting.getValue();
            if (targetMode instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> modes = (Set<String>) targetMode;
                raiseOnly = modes.contains(stringSite18(""));
            }
        }
        if (targetHasBowActive && !raiseOnly && gates.containsEntry(stringSite19(""))) {
            int swordSlot = this.findSwordSlot();
            if (swordSlot >= 0 && swordSlot != currentSlot) {
                bestSlot = swordSlot;
            }
        }
        if (bestSlot == -1 && !targetHasBowActive && canSwap
                && gates.containsEntry(stringSite20(""))) {
            boolean shouldUseMaceA = notOnGround && fallDist > 0.012
                    && GameClient2.field_1724.method_18798().field_1351 < 0.0;
            if (shouldUseMaceA && target != null && this.hasArmorEquipped(target)) {
                int enchantedMaceSlot = this.findEnchantedMaceSlot();
                if (enchantedMaceSlot >= 0 && enchantedMaceSlot != currentSlot) {
                    bestSlot = enchantedMaceSlot;
                    phase = 1;
                }
            }
        }
        if (bestSlot == -1 && !targetHasBowActive && canSwap && notOnGround && fallDist >= 1.5
                && gates.containsEntry(stringSite21(""))) {
            boolean shouldUseMaceB = target == null || !this.hasArmorEquipped(target)
                    || this.findEnchantedMaceSlot() < 0;
            if (shouldUseMaceB) {
                int weaponSlot = this.findWeaponSlot(true);
                if (weaponSlot < 0)
                    weaponSlot = this.findEnchantedMaceSlot();
                if (weaponSlot >= 0 && weaponSlot != currentSlot) {
                    bestSlot = weaponSlot;
                    phase = 1;
                }
            }
        }
        if (bestSlot == -1)
            return;
        if (phase == 1 && target != null) {
            event.cancel();
            this.swapAndAttack(target, bestSlot, currentSlot);
        } else {
            event.cancel();
            this.pendingTarget = target;
            this.pendingSlot = bestSlot;
            this.pendingOriginalSlot = currentSlot;
            this.pendingAttempts = 0;
        }
    }

    @EventHandler2(priority = Priority2.HIGH)
    private void onClientTick(
            TickEvent event) {
        if (!this.isEnabled3() || GameClient2.field_1724 == null
                || GameClient2.field_1761 == null)
            return;
        if (this.handleLegitSwitch())
            return;
        if (this.tryHitSwap())
            return;
        if (this.pendingTarget != null) {
            boolean valid = false;

            try {
                valid = this.pendingTarget.method_5805()
                        && GameClient2.field_1724.method_5739(this.pendingTarget) <= 5.0F;
            } catch (Throwable ex) {
                // a failing check leaves the target invalid
            }
            if (!valid) {
                this.clearPendingAttack();
            } else {
                if (this.pendingAttempts++ > 8) {
                    this.attackPendingTarget();
                } else if (AttackTimer.isReady()) {
                    this.attackPendingTarget();
                }
            }
        } else if (this.swapActive) {
            ++this.ticksSinceSwap;
            if (this.ticksSinceSwap >= 2 && (AttackTimer.isReady() || this.ticksSinceSwap >= 10)) {
                this.restoreSlot();
            }
        }
    }

    private void attackPendingTarget() {
        class_1297 target = this.pendingTarget;
        int slot = this.pendingSlot;
        int prevSlot = this.pendingOriginalSlot;
        this.clearPendingAttack();
        if (target != null && GameClient2.field_1724 != null
                && GameClient2.field_1761 != null) {
            this.resetMovementState();
            GameClient2.field_1724.method_31548().method_61496(slot);
            ((InteractionManagerAccessor) GameClient2.field_1761)
                    .rubidium$ensureHasSentCarriedItem();
            GameClient2.field_1761.method_2918(GameClient2.field_1724, target);
            GameClient2.field_1724.method_6104(class_1268.field_5808);
            AttackTimer.lastAttackTime = System.currentTimeMillis();
            this.originalSlot = prevSlot;
            this.swapActive = true;
            this.ticksSinceSwap = 0;
        }
    }

    private void swapAndAttack(class_1297 target, int slot,
            int prevSlot) {
        if (target != null && GameClient2.field_1724 != null
                && GameClient2.field_1761 != null) {
            this.swapActive = true;
            this.originalSlot = prevSlot;
            this.ticksSinceSwap = 0;
            this.clearPendingAttack();
            this.resetMovementState();
            GameClient2.field_1724.method_31548().method_61496(slot);
            InventoryUtil.recordSelectedSlot();
            ((InteractionManagerAccessor) GameClient2.field_1761)
                    .rubidium$ensureHasSentCarriedItem();
            GameClient2.field_1761.method_2918(GameClient2.field_1724, target);
            GameClient2.field_1724.method_6104(class_1268.field_5808);
            AttackTimer.lastAttackTime = System.currentTimeMillis();
        }
    }

    private boolean tryHitSwap() {
        if (!this.attackSwapEnabled.getValue() || !gates.containsEntry(stringSite22("")))
            return false;
        if (this.swapActive || this.pendingTarget != null)
            return false;
        if (GameClient2.field_1765 instanceof class_3966 entityHit) {
            class_1297 target = entityHit.method_17782();
            if (target != null && target != GameClient2.field_1724
                    && this.isBowDrawn(target)) {
                long now = System.currentTimeMillis();

                if (target == this.lastTarget && now - this.lastTargetTime < 600L)
                    return false;
                this.lastTarget = target;
                this.lastTargetTime = now;
                int currentSlot = GameClient2.field_1724.method_31548().method_67532();
                int swordSlot = this.findSwordSlot();
                if (swordSlot < 0)
                    return false;

                if (swordSlot == currentSlot) {
                    this.attackEntity(target);
                    return true;
                } else {
                    this.swapAndAttack(target, swordSlot, currentSlot);
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void attackEntity(class_1297 target) {
        if (target != null && GameClient2.field_1724 != null
                && GameClient2.field_1761 != null) {
            this.resetMovementState();
            GameClient2.field_1761.method_2918(GameClient2.field_1724, target);
            GameClient2.field_1724.method_6104(class_1268.field_5808);
            AttackTimer.lastAttackTime = System.currentTimeMillis();
        }
    }

    private boolean handleLegitSwitch() {
        if (!gates.containsEntry(stringSite23("")))
            return false;
        long handle = GameClient2.method_22683().method_4490();
        boolean targetHeld = this.hitTimer.getValue() != null
                && this.hitTimer.getValue().isPressed(handle);
        boolean keyPressed = targetHeld && !this.wasTargetingLastTick;
        this.wasTargetingLastTick = targetHeld;
        if (this.swapBackPending) {
            if (this.swapBackTicks++ < 1)
                return true;
            else {
                this.swapBackPending = false;
                this.swapBackTicks = 0;
                if (this.swapBackSlot >= 0 && this.swapBackSlot <= 8) {
                    GameClient2.field_1724.method_31548().method_61496(this.swapBackSlot);
                    ((InteractionManagerAccessor) GameClient2.field_1761)
                            .rubidium$ensureHasSentCarriedItem();
                }

                this.swapBackSlot = -1;
                return true;
            }
        } else {
            boolean shouldFire = this.legitMode.getValue() ? targetHeld : keyPressed;
            if (!shouldFire)
                return false;
            else {
                long now = System.currentTimeMillis();

                if (now - this.lastSwitchTime < Math.max(50L, this.minSwitchDelay))
                    return false;
                int currentSlot = GameClient2.field_1724.method_31548().method_67532();
                int bestSlot = this.findSharpWeaponSlot();
                if (bestSlot < 0)
                    return false;

                this.lastSwitchTime = now;
                if (bestSlot == currentSlot) {
                    this.resetMovementState();
                    this.sendAbortBreaking();
                    GameClient2.field_1724.method_6104(class_1268.field_5808);
                    return true;
                } else {
                    this.resetMovementState();
                    GameClient2.field_1724.method_31548().method_61496(bestSlot);
                    ((InteractionManagerAccessor) GameClient2.field_1761)
                            .rubidium$ensureHasSentCarriedItem();
                    this.sendAbortBreaking();
                    GameClient2.field_1724.method_6104(class_1268.field_5808);
                    this.swapBackSlot = currentSlot;
                    this.swapBackPending = true;
                    return true;
                }
            }
        }
    }

    private void clearPendingAttack() {
        this.pendingTarget = null;
        this.pendingSlot = -1;
        this.pendingOriginalSlot = -1;
        this.pendingAttempts = 0;
    }

    @Override
    public void onDisable() {
        this.clearPendingAttack();
        this.wasTargetingLastTick = false;
        this.swapBackPending = false;
        this.swapBackTicks = 0;
        this.swapBackSlot = -1;
        this.lastTarget = null;
        if (this.swapActive)
            this.restoreSlot();
    }

    private static String decryptString(String encoded) {
        return unnamed.StringDecoder.decodeString(encoded, decodeKeys[0], 0xccd4e3f1 ^ StringDecoder.key() ^ 0x92fe1198);
    }

    // String call sites, linked lazily on first use and cached per cell
    private static String stringSite0(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodHandle indyStubBootstrap() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(
                                BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                indyStubBootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType indyStubBootstrapType() {
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class,
                java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class);
    }

    private static java.lang.invoke.MethodType indyStubTargetType() {
        return java.lang.invoke.MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle indyStubTarget() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        MethodHandles.lookup().findStatic(
                                AutoWeaponSwap.class, "decryptString", indyStubTargetType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static String stringSite1(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite2(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite3(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite4(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite5(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite6(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite7(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite8(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite9(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite10(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite11(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite12(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite13(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite14(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite15(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite16(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite17(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite18(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite19(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite20(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite21(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite22(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String stringSite23(String s) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25,
                        CallSiteCell.site(indyStubBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        indyStubTargetType(), indyStubTarget()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    // Holds one linked value or the linkage error raised while linking it
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // the first stored result wins when threads race
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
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

        // rethrows any throwable unchecked
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
