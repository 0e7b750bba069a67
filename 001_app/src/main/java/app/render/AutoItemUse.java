package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_9279;
import net.minecraft.class_9284;
import net.minecraft.class_9334;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

public class AutoItemUse {
    private static final class_310 mc = class_310.method_1551();
    private boolean enabled;
    private boolean unusedFlag;
    private boolean unusedOption;
    private int savedSlot;
    private static final int MIN_POST_USE_MS = 55;
    private boolean pendingUse;
    private static float savedYaw = 0f;
    private static float savedPitch = 0f;
    private final MovementKeyToggler keyToggler;
    private SwapSequence.SwapState state;
    private int itemSlot;
    private int previousSlot;
    private boolean needSwapBack;
    private long stateStartTime;
    private int stateDelay;
    private static final double DELAY_PER_LEVEL = 10.0;
    private static final double FALL_THRESHOLD = 2.0;
    private double fallStartY;
    private int fallLevel;
    private long fallTime;
    private double lastY;
    private final ConfigHolder config;

    public static void captureAngles() {
        if (mc.field_1724 != null) {
            savedYaw = mc.field_1724.method_36454();
            savedPitch = mc.field_1724.method_36455();
        }
    }

    public void setUnusedFlag(boolean val) {
        this.unusedFlag = val;
    }

    public void setUnusedOption(boolean val) {
        this.unusedOption = val;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean val) {
        this.enabled = val;
    }

    public AutoItemUse(ConfigHolder config) {
        this.enabled = true;
        this.unusedFlag = false;
        this.unusedOption = true;
        this.savedSlot = -1;
        this.pendingUse = false;
        this.keyToggler = new MovementKeyToggler();
        this.state = SwapSequence.SwapState.IDLE;
        this.itemSlot = -1;
        this.previousSlot = -1;
        this.needSwapBack = false;
        this.stateStartTime = 0L;
        this.stateDelay = 0;
        this.fallStartY = Double.NaN;
        this.fallLevel = 0;
        this.fallTime = 0L;
        this.lastY = Double.NaN;
        this.config = config;
    }

    public MovementKeyToggler getKeyToggler() {
        return this.keyToggler;
    }

    public boolean isSwapping() {
        return this.state != SwapSequence.SwapState.IDLE;
    }

    public SwapSequence.SwapState getState() {
        return this.state;
    }

    public void setState(SwapSequence.SwapState newState) {
        this.state = newState;
    }

    public int getItemSlot() {
        return this.itemSlot;
    }

    public int getPreviousSlot() {
        return this.previousSlot;
    }

    public boolean isNeedSwapBack() {
        return this.needSwapBack;
    }

    public long getStateStartTime() {
        return this.stateStartTime;
    }

    public int getStateDelay() {
        return this.stateDelay;
    }

    public void fallUse(boolean immediateUse) {
        if (mc.field_1724 == null) {
            return;
        }
        double currentY;
        try {
            currentY = mc.field_1724.method_23318();
        } catch (Exception ignored) {
            return;
        }
        int itemLevel = this.getLevelInHand();
        if (itemLevel > 0 && this.updateFallTracking(currentY, itemLevel)) {
            if (immediateUse) {
                this.useItemNow();
            } else {
                this.beginSwap();
            }
        }
    }

    public void queueFallUse(boolean immediateUse) {
        if (mc.field_1724 == null) {
            return;
        }
        if (this.getLevelInHand() <= 0) {
            return;
        }
        if (immediateUse) {
            this.pendingUse = true;
        } else {
            this.beginSwap();
        }
    }

    public void flushQueuedUse() {
        if (this.pendingUse) {
            this.pendingUse = false;
            this.useItemNow();
        }
    }

    public void checkFallUse(boolean immediateUse, double playerTargetY) {
        if (mc.field_1724 == null) {
            return;
        }
        double currentY;
        try {
            currentY = mc.field_1724.method_23318();
        } catch (Exception ignored) {
            this.fallUse(immediateUse);
            return;
        }
        if (playerTargetY - currentY <= 0.0) {
            return;
        }
        int itemLevel = this.getLevelInHand();
        if (itemLevel > 0 && this.shouldFallUse(currentY, playerTargetY, itemLevel)) {
            this.fallUse(immediateUse);
            return;
        }
    }

    private float[] findAimRotation() {
        if (!this.enabled || mc.field_1724 == null) {
            return null;
        }
        AuraModule aura = AuraModule.getInstance();
        if (aura == null || !aura.isActive() || AuraModule.target == null) {
            return null;
        }
        float currentYaw = mc.field_1724.method_36454();
        float currentPitch = mc.field_1724.method_36455();
        if (!AutoItemUse.isLookingAt(currentYaw, currentPitch)) {
            return null;
        }
        float[] otherRotations = new float[]{35.0f, -35.0f, 50.0f, -50.0f, 65.0f, -65.0f, 80.0f, -80.0f, 100.0f, -100.0f};
        for (float offset : otherRotations) {
            float newYaw = currentYaw + offset;
            if (AutoItemUse.isLookingAt(newYaw, currentPitch)) continue;
            return new float[]{newYaw, currentPitch};
        }
        float desperate = Math.max(-90.0f, Math.min(90.0f, currentPitch + (currentPitch > 0.0f ? -35.0f : 35.0f)));
        return new float[]{currentYaw + 45.0f, desperate};
    }

    private static boolean isLookingAt(float checkYaw, float checkPitch) {
        if (AuraModule.getInstance() == null) {
            return false;
        }
        if (AuraModule.target == null || mc.field_1724 == null) {
            return false;
        }
        class_238 hitbox = AuraModule.target.method_5829();
        class_243 eyes = mc.field_1724.method_33571();
        double dx = (hitbox.field_1320 + hitbox.field_1323) * 0.5 - eyes.field_1352;
        double dz = (hitbox.field_1321 + hitbox.field_1324) * 0.5 - eyes.field_1350;
        if (Math.abs(dx) < 1.0E-6 && Math.abs(dz) < 1.0E-6) {
            return true;
        }
        // Yaw is not wrapped, so reduce the difference to a full turn first
        double yawDiff = Math.abs(Math.toDegrees(Math.atan2(-dx, dz)) - (double)checkYaw) % 360.0;
        while (yawDiff > 180.0) {
            yawDiff = 360.0 - yawDiff;
        }
        return yawDiff < 30.0;
    }

    private static boolean recentlyAttacked() {
        long lastHit = ClipResult.lastAttackTime;
        if (lastHit <= 0L) {
            return false;
        }
        return System.currentTimeMillis() - lastHit < 120L;
    }

    private void useItemNow() {
        if (mc.field_1724 == null) {
            return;
        }
        int itemSlot = InventoryUtil.findHotbarSlotOfItem(class_1802.field_8639);
        if (itemSlot == -1) {
            return;
        }
        if (InventoryUtil.getSelectedSlot() != itemSlot) {
            if (AutoItemUse.recentlyAttacked()) {
                return;
            }
            InventoryUtil.selectHotbarSlotRecorded(itemSlot);
        }
        class_1799 heldItem = null;
        try {
            heldItem = mc.field_1724.method_6047();
        } catch (Exception ignored) {
            return;
        }
        if (heldItem == null || heldItem.method_7960() || heldItem.method_7909() != class_1802.field_8639) {
            return;
        }
        int level = readLevel(heldItem);
        double playerY;
        try {
            playerY = mc.field_1724.method_23318();
        } catch (Exception ignored) {
            return;
        }
        InventoryUtil.sendUseItemPacket(class_1268.field_5808, savedYaw, savedPitch);
        mc.field_1724.method_6104(class_1268.field_5808);
        this.recordFall(playerY, level);
    }

    private void beginSwap() {
        if (mc.field_1724 == null) {
            return;
        }
        this.previousSlot = InventoryUtil.getSelectedSlot();
        int foundSlot = InventoryUtil.findHotbarSlotOfItem(class_1802.field_8639);
        if (foundSlot == -1) {
            this.previousSlot = -1;
            return;
        }
        this.itemSlot = foundSlot;
        this.needSwapBack = false;
        InventoryUtil.selectHotbarSlot(this.itemSlot);
        this.enterState(SwapSequence.SwapState.AWAIT_ITEM, 0);
    }

    public void tick() {
        if (this.state == SwapSequence.SwapState.IDLE) {
            return;
        }
        boolean shouldContinue = true;
        int maxIterations = 10;
        while (shouldContinue && maxIterations-- > 0) {
            shouldContinue = this.stepStateMachine();
        }
    }

    private boolean stepStateMachine() {
        if (mc.field_1724 == null) {
            this.reset();
            return false;
        }
        long elapsed = System.currentTimeMillis() - this.stateStartTime;
        RangeSettings settings = this.config.get();
        switch (this.state) {
            case PRE_STOP: {
                if (elapsed < (long)this.stateDelay) break;
                this.keyToggler.saveKeyStates();
                this.keyToggler.releaseAllKeys();
                if (settings.isRepeat()) {
                    this.keyToggler.releaseFlyingAndSneak();
                }
                this.enterState(SwapSequence.SwapState.STOPPING, 0);
                return true;
            }
            case STOPPING: {
                this.keyToggler.releaseAllKeys();
                if (settings.isRepeat()) {
                    this.keyToggler.releaseFlyingAndSneak();
                }
                this.enterState(SwapSequence.SwapState.WAIT_STOP, settings.randomVolume());
                return this.stateDelay == 0;
            }
            case WAIT_STOP: {
                this.keyToggler.releaseAllKeys();
                boolean playerStill = this.keyToggler.isPlayerStill(settings.getThreshold());
                boolean timeoutReached = elapsed >= (long)this.stateDelay;
                if (!playerStill && !timeoutReached) break;
                this.enterState(SwapSequence.SwapState.PRE_SWAP, settings.randomSpeed());
                return this.stateDelay == 0;
            }

            case PRE_SWAP: {
                this.keyToggler.releaseAllKeys();
                if (elapsed < (long)this.stateDelay) break;
                this.enterState(SwapSequence.SwapState.SWAP_TO_HAND, 0);
                return true;
            }
            case SWAP_TO_HAND: {
                int currentSlot = InventoryUtil.getSelectedSlot();
                InventoryUtil.clickContainerSlot(this.itemSlot, currentSlot, class_1713.field_7791);
                this.enterState(SwapSequence.SwapState.AWAIT_ITEM, 0);
                return true;
            }
            case AWAIT_ITEM: {
                if (mc.field_1724.method_6047().method_7909() == class_1802.field_8639) {
                    this.enterState(SwapSequence.SwapState.USE, 0);
                    return true;
                }
                if (System.currentTimeMillis() - this.stateStartTime > 120L) {
                    this.enterState(SwapSequence.SwapState.USE, 0);
                    return true;
                }
                break;
            }
            case USE: {
                int level = 1;
                double playerY = Double.NaN;
                try {
                    level = AutoItemUse.readLevel(mc.field_1724.method_6047());
                }
                catch (Exception ignored) {}
                try {
                    playerY = mc.field_1724.method_23318();
                }
                catch (Exception ignored) {}
                Angle preciseAngle = this.getRotation();
                InventoryUtil.sendUseItemPacket(class_1268.field_5808, preciseAngle.getYaw(), preciseAngle.getPitch());
                mc.field_1724.method_6104(class_1268.field_5808);
                if (!Double.isNaN(playerY)) {
                    this.recordFall(playerY, level);
                }
                this.enterState(SwapSequence.SwapState.POST_USE, Math.max(55, settings.randomPan()));
                return false;
            }
            case POST_USE: {
                if (elapsed < (long)this.stateDelay) break;
                if (this.savedSlot != -1) {
                    InventoryUtil.selectHotbarSlotRecorded(this.savedSlot);
                    InventoryUtil.recordSelectedSlot();
                    this.savedSlot = -1;
                    return false;
                }
                if (this.needSwapBack) {
                    this.enterState(SwapSequence.SwapState.SWAP_BACK, 0);
                    return true;
                }
                InventoryUtil.selectHotbarSlot(this.previousSlot);
                this.enterState(SwapSequence.SwapState.RESUMING, settings.randomDelay());
                return this.stateDelay == 0;
            }
            case SWAP_BACK: {
                int currentSlot = InventoryUtil.getSelectedSlot();
                InventoryUtil.clickContainerSlot(this.itemSlot, currentSlot, class_1713.field_7791);
                InventoryUtil.selectHotbarSlot(this.previousSlot);
                if (settings.isAutoPlay()) {
                    InventoryUtil.sendCloseContainer();
                }
                this.enterState(SwapSequence.SwapState.RESUMING, settings.randomDelay());
                return this.stateDelay == 0;
            }
            case RESUMING: {
                if (elapsed < (long)this.stateDelay) break;
                this.keyToggler.syncKeyStates();
                this.reset();
                return false;
            }
            default:
                break;
        }
        return false;
    }

    private Angle getRotation() {
        Angle raw = RotationHandler.INSTANCE.getRotationOrDefault();
        return raw != null ? raw : AngleMath.getDefaultAngle();
    }

    private void enterState(SwapSequence.SwapState newState, int delay) {
        this.state = newState;
        this.stateStartTime = System.currentTimeMillis();
        this.stateDelay = delay;
    }

    public void reset() {
        this.keyToggler.clearSnapshot();
        this.state = SwapSequence.SwapState.IDLE;
        this.itemSlot = -1;
        this.previousSlot = -1;
        this.needSwapBack = false;
        this.stateStartTime = 0L;
        this.stateDelay = 0;
    }

    public void syncKeyToggler() {
        if (this.keyToggler.isReleased()) {
            this.keyToggler.syncKeyStates();
        }
    }

    public void resetFallTracking() {
        this.fallStartY = Double.NaN;
        this.fallLevel = 0;
        this.fallTime = 0L;
        this.lastY = Double.NaN;
    }

    public static int clampLevel(int lvl) {
        return Math.max(1, Math.min(3, lvl));
    }

    public static double delayForLevel(int lvl) {
        return (double)AutoItemUse.clampLevel(lvl) * 10.0;
    }

    public static int readLevel(class_1799 stack) {
        if (stack == null) {
            return 1;
        }
        try {
            if (stack.method_7960()) {
                return 1;
            }
        }
        catch (Exception ignored) {
            return 1;
        }
        try {
            if (stack.method_58694(class_9334.field_49616) instanceof class_9284 profile) {
                return AutoItemUse.clampLevel(profile.comp_2391());
            }
        }
        catch (Exception exception) {}
        try {
            if (!(stack.method_58694(class_9334.field_49628) instanceof class_9279 custom)) {
                return 1;
            }
            class_2487 nbt = custom.method_57461();
            if (nbt == null) {
                return 1;
            }
            try {
                Optional sectionMaybe = nbt.method_10562(AutoItemUse.compoundKey(""));
                if (sectionMaybe != null && sectionMaybe.isPresent()) {
                    class_2487 section = (class_2487)sectionMaybe.get();
                    if (section != null) {
                        try {
                            Optional valueMaybe = section.method_10571(AutoItemUse.innerByteKey(""));
                            if (valueMaybe != null && valueMaybe.isPresent() && valueMaybe.get() != null) {
                                return AutoItemUse.clampLevel(((Byte)valueMaybe.get()).byteValue());
                            }
                        }
                        catch (Exception exception) {}
                        try {
                            Optional valueMaybe = section.method_10550(AutoItemUse.innerIntKey(""));
                            if (valueMaybe != null && valueMaybe.isPresent() && valueMaybe.get() != null) {
                                return AutoItemUse.clampLevel((Integer)valueMaybe.get());
                            }
                        }
                        catch (Exception exception) {}
                    }
                }
            }
            catch (Exception exception) {}
            try {
                Optional rootByteMaybe = nbt.method_10571(AutoItemUse.byteKey(""));
                if (rootByteMaybe != null && rootByteMaybe.isPresent() && rootByteMaybe.get() != null) {
                    return AutoItemUse.clampLevel(((Byte)rootByteMaybe.get()).byteValue());
                }
            }
            catch (Exception exception) {}
            try {
                Optional rootIntMaybe = nbt.method_10550(AutoItemUse.intKey(""));
                if (rootIntMaybe != null && rootIntMaybe.isPresent() && rootIntMaybe.get() != null) {
                    return AutoItemUse.clampLevel((Integer)rootIntMaybe.get());
                }
            }
            catch (Exception exception) {}
            return 1;
        }
        catch (Exception exception) {}
        return 1;
    }

    private class_1799 getInventoryStack(int slot) {
        try {
            if (mc.field_1724 == null) {
                return null;
            }
            if (mc.field_1724.method_31548() == null) {
                return null;
            }
            if (slot < 0) {
                return null;
            }
            return mc.field_1724.method_31548().method_5438(slot);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    private int getLevelInHand() {
        int slot;
        if (mc.field_1724 == null) {
            return 0;
        }
        try {
            slot = InventoryUtil.findHotbarSlotOfItem(class_1802.field_8639);
            if (slot != -1) {
                class_1799 stack = this.getInventoryStack(slot);
                if (stack != null && !stack.method_7960()) {
                    return AutoItemUse.readLevel(stack);
                }
                return 1;
            }
            slot = InventoryUtil.findItemInMainInventory(class_1802.field_8639);
            if (slot == -1) {
                return 0;
            }
            class_1799 stack = this.getInventoryStack(slot);
            if (stack == null || stack.method_7960()) {
                return 1;
            }
            return AutoItemUse.readLevel(stack);
        }
        catch (Exception e) {
            return 0;
        }
    }

    private boolean isWindowExpired() {
        if (this.fallLevel <= 0) {
            return true;
        }
        long windowMs = 1500L + (long)this.fallLevel * 1200L;
        return System.currentTimeMillis() - this.fallTime > windowMs;
    }

    private double remainingFall(double currentY) {
        if (this.fallLevel <= 0 || Double.isNaN(this.fallStartY)) {
            return 0.0;
        }
        if (this.isWindowExpired()) {
            return 0.0;
        }
        return this.fallStartY + AutoItemUse.delayForLevel(this.fallLevel) - currentY;
    }

    private boolean inFallWindow(double currentY) {
        if (this.fallLevel <= 0 || Double.isNaN(this.fallStartY)) {
            return false;
        }
        if (this.isWindowExpired()) {
            return false;
        }
        return this.fallStartY + AutoItemUse.delayForLevel(this.fallLevel) - currentY > 2.0;
    }

    private boolean updateFallTracking(double currentY, int itemLevel) {
        if (itemLevel <= 0) {
            return false;
        }
        if (!Double.isNaN(this.lastY) && currentY < this.lastY - 3.0) {
            this.fallLevel = 0;
            this.fallStartY = Double.NaN;
        }
        this.lastY = currentY;
        if (this.fallLevel > 0 && !Double.isNaN(this.fallStartY) && currentY < this.fallStartY - 3.0) {
            this.fallLevel = 0;
            this.fallStartY = Double.NaN;
        }
        return !this.inFallWindow(currentY);
    }

    public boolean shouldFallUse(double currentY, double playerTargetY, int itemLevel) {
        if (itemLevel <= 0) {
            return false;
        }
        double totalFall = playerTargetY - currentY;
        if (totalFall <= 2.0) {
            return false;
        }
        return this.remainingFall(currentY) + 2.0 < totalFall;
    }

    private void recordFall(double currentY, int level) {
        this.fallStartY = currentY;
        this.fallLevel = AutoItemUse.clampLevel(level);
        this.fallTime = System.currentTimeMillis();
        this.lastY = currentY;
    }

    private static int[] encodedKeys;
    static {
        encodedKeys = new int[]{0xe5d39df0 ^ StringCipher.key() ^ 0x38dbcc9e, 0xfee5e1a2 ^ StringCipher.key() ^ 0xa38d4261, 0x3a0b1443 ^ StringCipher.key() ^ 0x7c1cd078, 0x6bed067d ^ StringCipher.key() ^ 0x1d45bba4};
    }

    // Looked up by name through decodeHandle()
    private static String えぜもはむひかねそぬよ(String c) {
        return StringCipher.decodeString(c, encodedKeys[0], (0x18fed83 ^ StringCipher.key() ^ 0xd96097cd));
    }

    private static String compoundKey(String encoded) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decodeHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(AutoItemUse.class,
                        "\u3048\u305c\u3082\u306f\u3080\u3072\u304b\u306d\u305d\u306c\u3088", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String innerByteKey(String encoded) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String innerIntKey(String encoded) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String byteKey(String encoded) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String intKey(String encoded) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked handle or call site, or the error that linking raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
