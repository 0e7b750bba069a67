package app.render;

import app.render.EventManager.EventHandler;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2708;
import net.minecraft.class_2828;
import net.minecraft.class_3532;
import render.ClientState;

public class RotationHandler2 implements ClientState {

    public static RotationHandler2 INSTANCE = new RotationHandler2();
    private CancellableEvent2 currentTarget;
    private final DelayedTaskQueue<CancellableEvent2> rotationQueue = new DelayedTaskQueue<>();
    private Rotation lastRotation;
    private Rotation previousRotation;
    private Rotation initialRotation;
    private boolean useSmoothing = false;

    public RotationHandler2() {
        initialRotation = Rotation.ZERO;
    }

    public Rotation getLastRotation() {
        return lastRotation;
    }

    public Rotation getPreviousRotation() {
        return previousRotation;
    }

    public Rotation getInitialRotation() {
        return initialRotation;
    }

    public boolean isUseSmoothing() {
        return useSmoothing;
    }

    public void setUseSmoothing(boolean value) {
        useSmoothing = value;
    }

    @Override
    public void init() {
        AppHost.getInstance().getCore().start();
        EventManager.register(this);
    }

    public void updateRotation(Rotation rot) {
        if (rot == null) {
            previousRotation = lastRotation != null ? lastRotation : (GameClient2.field_1724 != null ? RotationUtil.getPlayerRotation() : Rotation.ZERO);
        } else {
            previousRotation = lastRotation;
        }
        lastRotation = rot;
    }

    public Rotation getCurrentRotation() {
        return lastRotation != null ? lastRotation : RotationUtil.getPlayerRotation();
    }

    public Rotation getPlayerRotation() {
        return lastRotation != null && previousRotation != null ? previousRotation : new Rotation(GameClient2.field_1724.field_5982, GameClient2.field_1724.field_6004);
    }

    public Rotation getActiveRotation() {
        CancellableEvent2 current = getCurrentTarget();
        return lastRotation != null && current != null && current.isHit() ? lastRotation : RotationUtil.getPlayerRotation();
    }

    public CancellableEvent2 getCurrentTarget() {
        return rotationQueue.peekValue() != null ? rotationQueue.peekValue() : currentTarget;
    }

    public void aimAtEntity(Rotation.Target target, class_1309 entity, int ticks, RotationFactory factory, EventPriority priority, Module2 module) {
        addToQueue(factory.create(target.getRotation(), target.getVector(), entity, ticks), priority, module);
    }

    public void rotateTo(Rotation rot, int ticks, RotationFactory factory, EventPriority priority, Module2 module) {
        addToQueue(factory.create(rot, rot.toVector(), (class_1297) null, ticks), priority, module);
    }

    public void rotateTo(Rotation rot, RotationFactory factory, EventPriority priority, Module2 module) {
        addToQueue(factory.create(rot, rot.toVector(), (class_1297) null, 1), priority, module);
    }

    public void addToQueue(CancellableEvent2 event, EventPriority priority, Module2 module) {
        rotationQueue.reinsert(new DelayedTaskQueue.Task<>(1, priority.getPriority(), module, event));
    }

    public void updateTarget() {
        CancellableEvent2 current = getCurrentTarget();
        if (current != null) {
            Rotation rot = new Rotation(GameClient2.field_1724.method_36454(), GameClient2.field_1724.method_36455());
            if (currentTarget != null) {
                double distance = rotationDistance(initialRotation, rot);
                if (current.getSlot() <= rotationQueue.getCurrentTime() && distance < 1.0) {
                    GameClient2.field_1724.method_36456(this.getCurrentRotation().getYaw());
                    GameClient2.field_1724.method_36457(this.getCurrentRotation().getPitch());
                    updateRotation(null);
                    currentTarget = null;
                    rotationQueue.setCurrentTime(0);
                    return;
                }
            }
            updateRotation(current.withAngleLimit(lastRotation != null ? lastRotation : rot, rotationQueue.peekValue() == null).applySensitivity());
            currentTarget = current;
            rotationQueue.advanceTime(1);
        }
    }

    public static double rotationDistance(Rotation first, Rotation second) {
        return Math.hypot(
                Math.abs(wrapAngleDiff(first.getYaw(), second.getYaw())),
                Math.abs(first.getPitch() - second.getPitch())
        );
    }

    public static float wrapAngleDiff(float f, float f1) {
        return class_3532.method_15393(f - f1);
    }

    private class_243 rotateVector(class_243 fallback, class_243 vec, float partialTicks) {
        if (lastRotation != null) {
            float yaw = lastRotation.getYaw();
            if(useSmoothing) yaw = Sway.getOffset(yaw, lastRotation.getPitch(), false)[0];
            double length = vec.method_1027();
            if (length < 1.0e-7) {
                return class_243.field_1353;
            }
            class_243 scaled = (length > 1.0 ? vec.method_1029() : vec).method_1021(partialTicks);
            float sin = class_3532.method_15374(yaw * 0.017453292f);
            float cos = class_3532.method_15362(yaw * 0.017453292f);
            return new class_243(scaled.method_10216() * cos - scaled.method_10215() * sin, scaled.method_10214(), scaled.method_10215() * cos + scaled.method_10216() * sin);
        }
        return fallback;
    }

    public void clearQueue() {
        rotationQueue.getQueue().clear();
        currentTarget = null;
    }

    @EventHandler
    public void onPlacementPlan(PlacementPlan plan) {
        CancellableEvent2 current = getCurrentTarget();
        if (current != null && current.isHit()) {
            plan.setTarget(rotateVector(plan.getTarget(), plan.getPosition(), plan.getWidth()));
        }
    }

    @EventHandler
    public void onPostUpdate(UpdateEvent event) {
        Sway.invalidateCache();
        InventoryHelper.restoreSwitchedSlot();
        EventManager.dispatch(new EntityAction((byte) 0));
        updateTarget();
        EventManager.dispatch(new EntityAction((byte) 2));
    }

    @EventHandler
    public void onPacketSend(PacketHolder event) {
        if (!event.isCancelled()) {
            class_2596 packet = event.getPacket();
            if (packet instanceof class_2828 move && move.method_36172()) {
                initialRotation = new Rotation(move.method_12271(1.0f), move.method_12270(1.0f));
                return;
            }
            if (packet instanceof class_2708 lookPacket) {
                initialRotation = new Rotation(lookPacket.comp_3228().comp_3150(), lookPacket.comp_3228().comp_3151());
            }
        }
    }

    public CancellableEvent2 getPendingTarget() {
        return currentTarget;
    }

    public DelayedTaskQueue<CancellableEvent2> getRotationQueue() {
        return rotationQueue;
    }
}
