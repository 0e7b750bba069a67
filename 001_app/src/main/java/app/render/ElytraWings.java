/*
 * Draws a pair of mirrored, fan-shaped wing meshes behind each living player, plus an optional
 * fading ribbon that follows each player's position, as a visual module with user settings. onInit
 * keeps a per-player WingTrail current: it samples positions at most every 15 ms, skips
 * near-duplicates, caps each list at 400 points and drops the trails of players that are no longer
 * listed or shown. onRender then reads that shared trails map and, for each player, calls
 * renderWing and renderTrail. renderWing builds its geometry from WING_SHAPE through a chain of
 * matrix transforms, and both methods hand that geometry to LineRenderer. Setting names come from
 * the decodeStringN helpers, which link one cached CallSite per string through CallSiteLinker
 * cells; the constructor and field initializers are their only callers.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4050;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class ElytraWings extends Module3 {
    /**
     * Baseline swing angle in degrees; renderWing adds a sine term and a speed term to it, then
     * scales the sum by motionScale.
     */
    private static final float BASE_SWING = 8.0f;
    /**
     * Alpha of the main, full-size wing layer; the larger and smaller layers drawn with it use 48
     * and 57.
     */
    private static final int WING_ALPHA = 220;

    /**
     * Per-player trail state. points holds samples newest first, because onInit inserts at index 0
     * and trims from the end. lastUpdate is the time of the last accepted sample and drives the 15
     * ms throttle.
     */
    private static final class WingTrail {
        public final List<TrailPoint> points = new ArrayList<>();
        public long lastUpdate = 0;
    }

    /**
     * One immutable trail sample: a world position, the height the ribbon spans above it, and the
     * wall-clock time in milliseconds from which its fade is computed.
     */
    private static final class TrailPoint {
        public final double x;
        public final double y;
        public final double z;
        public final float width;
        public final long timestamp;

        public TrailPoint(double x, double y, double z, float width, long timestamp) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.width = width;
            this.timestamp = timestamp;
        }
    }

    /**
     * hideWings suppresses the wings and, through onInit, trail collection as well.
     */
    private final BooleanSetting hideWings = this.registerSetting(new BooleanSetting(decodeString0(""), decodeString1(""), false));
    private final ColorSetting wingColor = this.registerSetting(new ColorSetting(decodeString2(""), decodeString3(""), new Color(0, 170, 255, 255)));

    /**
     * Wing size multiplier, default 1.0 with bounds 0.75 and 1.35; renderWing multiplies it by the
     * preset's layeredScaleBoost.
     */
    private final NumberSetting wingScale = this.registerSetting(new NumberSetting(decodeString4(""), decodeString5(""), 1.0, 0.75, 1.350000023841858, 0.05000000074505806));

    private final BooleanSetting showTrail = this.registerSetting(new BooleanSetting(decodeString6(""), decodeString7(""), true));
    /**
     * Trail lifetime in milliseconds. renderTrail divides ages by it, so the declared lower bound
     * of 500 keeps that divisor above zero.
     */
    private final NumberSetting trailDuration = this.registerSetting(new NumberSetting(decodeString8(""), decodeString9(""), 1000.0, 500.0, 2000.0, 100.0));
    /**
     * Peak trail opacity on a 0–255 scale; renderTrail converts it to a fraction.
     */
    private final NumberSetting trailAlpha = this.registerSetting(new NumberSetting(decodeString10(""), decodeString11(""), 100.0, 0.0, 255.0, 5.0));
    private final BooleanSetting showInFirstPerson = this.registerSetting(new BooleanSetting(decodeString12(""), decodeString13(""), false));

    /**
     * Trail state per player, written by onInit and read by onRender. At the end of each onInit
     * pass, entries for players that were not visible in that pass are removed.
     */
    private final Map<class_1657, WingTrail> trails = new HashMap<>();
    /**
     * Yaw used for the local player's wings, eased toward the body yaw each frame. yawInitialized
     * records whether it holds a value yet; onDisable resets it so that re-enabling snaps to the
     * body yaw instead of easing from a stale angle.
     */
    private float smoothedYaw;
    private boolean yawInitialized;

    /**
     * Indices into WING_SHAPE that each get a spike line from the wing root; every index must stay
     * below WING_SHAPE.length (13).
     */
    private static final int[] WING_INDICES = new int[]{2, 4, 7, 9, 11};
    /**
     * Wing outline as 13 points in wing-local space, each {x, y, weight}. x is mirrored by side,
     * and weight scales vertex alpha in renderWingLayer and spike alpha in renderWingSpikes. The
     * points are in drawing order, and the last one connects back to the first.
     */
    private static final float[][] WING_SHAPE = new float[][]{
            {0.08f, 0.10f, 0.88f},
            {0.28f, 0.34f, 0.78f},
            {0.56f, 0.82f, 0.62f},
            {0.86f, 0.30f, 0.52f},
            {1.14f, 0.46f, 0.40f},
            {1.24f, 0.04f, 0.30f},
            {1.02f, -0.18f, 0.28f},
            {1.18f, -0.64f, 0.22f},
            {0.86f, -0.46f, 0.20f},
            {0.80f, -0.98f, 0.14f},
            {0.54f, -0.74f, 0.16f},
            {0.30f, -1.16f, 0.12f},
            {0.10f, -0.54f, 0.18f}
    };

    public ElytraWings() {
        // Registers under ModuleCategory3.VISUAL, with the name produced by decodeString14.
        super(decodeString14(""), "", ModuleCategory3.VISUAL);
    }

    @Override
    public void onDisable() {
        // Clearing here means that a later enable starts every trail from scratch.
        this.trails.clear();
        this.yawInitialized = false;
    }

    @Override
    public void onInit(class_310 client) {
        // With no local player, no world, or trails switched off, all stored trails are dropped so
        // renderTrail has nothing stale to draw.
        if (client.field_1724 == null || client.field_1687 == null || !this.showTrail.getValue()) {
            this.trails.clear();
            return;
        }

        long now = System.currentTimeMillis();
        // The cast truncates the float setting to whole milliseconds.
        long duration = (long) this.trailDuration.getFloatValue();
        // True only when the method_31044().method_31034() check holds and showInFirstPerson is
        // off; in that case the local player gets no trail.
        boolean hideFirstPerson = client.field_1690 != null
                && client.field_1690.method_31044().method_31034()
                && !this.showInFirstPerson.getValue();
        // Collects every player that stays visible in this pass; the removeIf at the end prunes
        // the trails of all other players.
        List<class_1657> activePlayers = new ArrayList<>();

        for (class_1657 player : client.field_1687.method_18456()) {
            // Null entries and players failing method_5805() are skipped here, so they also end up
            // pruned from trails.
            if (player == null || !player.method_5805()) continue;

            boolean wearingElytra = true;
            // The local player is also hidden by hideFirstPerson; other players are hidden only by
            // hideWings.
            boolean visible = player == client.field_1724
                    ? !this.hideWings.getValue() && !hideFirstPerson
                    : !this.hideWings.getValue();
            WingTrail trail = this.trails.get(player);

            if (visible) {
                activePlayers.add(player);
                if (trail == null) {
                    trail = new WingTrail();
                    this.trails.put(player, trail);
                }

                // Samples at most one point per 15 ms per player, however often onInit runs.
                if (now - trail.lastUpdate >= 15L) {
                    // The position is taken by interpolating at delta 0 between the previous-tick
                    // fields and the current coordinates.
                    class_243 wingPos = new class_243(
                            class_3532.method_16436(0.0, player.field_6014, player.method_23317()),
                            class_3532.method_16436(0.0, player.field_6036, player.method_23318()),
                            class_3532.method_16436(0.0, player.field_5969, player.method_23321())
                    );
                    // The player's method_17682() value becomes the point's width, which is the
                    // vertical span of the ribbon in renderTrail.
                    float baseWeight = player.method_17682();
                    boolean addPoint = true;
                    // Compares against the newest point (index 0). A squared distance of 0.0001
                    // corresponds to a move of 0.01 blocks, so a player standing still adds no
                    // points and lastUpdate is not advanced.
                    if (!trail.points.isEmpty()) {
                        TrailPoint last = trail.points.get(0);
                        double dx = last.x - wingPos.field_1352;
                        double dy = last.y - wingPos.field_1351;
                        double dz = last.z - wingPos.field_1350;
                        addPoint = dx * dx + dy * dy + dz * dz > 0.0001;
                    }

                    if (addPoint) {
                        trail.points.add(0, new TrailPoint(wingPos.field_1352, wingPos.field_1351, wingPos.field_1350, baseWeight, now));
                        trail.lastUpdate = now;
                        // Caps memory at 400 points by dropping the oldest from the tail. At one
                        // point per 15 ms, that is 6000 ms of samples, more than the 2000 ms
                        // maximum duration.
                        while (trail.points.size() > 400) {
                            trail.points.remove(trail.points.size() - 1);
                        }
                    }
                }

                // Drops expired points from the head until the first one still within the duration
                Iterator<TrailPoint> iterator = trail.points.iterator();
                while (iterator.hasNext() && now - iterator.next().timestamp > duration) {
                    iterator.remove();
                }
            } else if (trail != null) {
                trail.points.clear();
            }
        }

        // contains on a List is a linear scan, so this pass is quadratic in the number of players.
        this.trails.keySet().removeIf(player -> !activePlayers.contains(player));
    }

    /**
     * Returns the configured color packed as an ARGB int, alpha included.
     */
    private int getWingColorRgb() {
        return this.wingColor.getValue().getRGB();
    }

    @EventHandler2
    private void onRender(RenderContext context) {
        // Nothing is drawn until both a world and a local player exist.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        float partialTicks = context.getTickDelta();
        int clientColor = this.getWingColorRgb();

        // This check does not consult showInFirstPerson: whenever it holds, the local player's
        // wings are skipped in this method.
        boolean hideFirstPerson = mc.field_1690 != null
                && mc.field_1690.method_31044().method_31034();
        for (class_1657 player : mc.field_1687.method_18456()) {
            if (player == null || !player.method_5805()) continue;

            // Each player is wrapped separately, so an exception while drawing one player is
            // swallowed and the loop moves on to the next player.
            try {
                boolean wearingElytra = true;
                boolean visible = player == mc.field_1724
                        ? !this.hideWings.getValue() && !hideFirstPerson
                        : !this.hideWings.getValue();
                // Wings are drawn only for players whose slot-38 item is not
                // class_1802.field_8833, as tested by isWearingElytra.
                if (visible && !isWearingElytra(player)) {
                    // Players for which ArmorChecks.isPlayerListed is true are drawn with
                    // ColorUtils.getGradientWithAlpha(255) instead of the configured color.
                    int color = ArmorChecks.isPlayerListed(player)
                            ? ColorUtils.getGradientWithAlpha(255)
                            : clientColor;
                    this.renderWing(player, partialTicks, color);
                }

                WingTrail trail = this.trails.get(player);
                // A ribbon needs at least two points to form one segment. Trail visibility was
                // already decided in onInit, which cleared or removed the trails of hidden
                // players.
                if (this.showTrail.getValue() && trail != null && trail.points.size() >= 2) {
                    int color = ArmorChecks.isPlayerListed(player)
                            ? ColorUtils.getGradientWithAlpha(255)
                            : clientColor;
                    this.renderTrail(trail, (long) this.trailDuration.getFloatValue(), (int) this.trailAlpha.getFloatValue(), color);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private boolean isWearingElytra(class_1657 player) {
        // Reads inventory slot 38 through method_31548().method_5438 and compares its item by
        // reference.
        return player.method_31548().method_5438(38).method_7909() == class_1802.field_8833;
    }

    /**
     * Moves current toward target by at most maxStep degrees. The difference goes through
     * method_15393 and is then clamped to ±maxStep by method_15363. With maxStep 14, a 30-degree
     * gap closes in three calls: 14, 14, then 2.
     */
    private static float approachAngle(float current, float target, float maxStep) {
        return current + class_3532.method_15363(class_3532.method_15393(target - current), -maxStep, maxStep);
    }

    private void renderWing(class_1657 player, float tickDelta, int color) {
        // Interpolated by tickDelta between the previous-tick fields and the current coordinates,
        // so the wing follows the body smoothly between ticks.
        double x = class_3532.method_16436(tickDelta, player.field_6014, player.method_23317());
        double y = class_3532.method_16436(tickDelta, player.field_6036, player.method_23318());
        double z = class_3532.method_16436(tickDelta, player.field_5969, player.method_23321());
        boolean localPlayer = player == mc.field_1724;

        boolean sneaking = player.method_6128();
        // Returns without drawing when method_5799() holds, unless method_6128() also holds.
        if (player.method_5799() && !sneaking) {
            return;
        }

        // A pose equal to class_4050.field_18081 selects the middle preset.
        boolean crouching = player.method_18376() == class_4050.field_18081;
        // Velocity length times 4, clamped to 0..1: a speed of 0.1 gives 0.4, and any speed from
        // 0.25 up gives 1.
        float speed = (float) (player.method_18798().method_37267() * 4.0);
        float speedFactor = class_3532.method_15363(speed, 0.0f, 1.0f);

        float pivotHeight;
        float pivotDepth;
        float wingHeight;
        float wingDepth;
        float wingPitch;
        float motionScale;
        float layeredScaleBoost;
        float swingSpeedScale;
        float swingAmountScale;
        float shoulderOffsetX;
        float spreadForwardOffset;
        float bodyRoll;
        float wingTilt;
        float swingFrequency;

        // Three presets fill the same fourteen values. Only the first branch, taken when
        // method_6128() holds, lifts the pivot and ramps in wingPitch. The other two branches
        // differ only in wingHeight (0.96 vs 1.38), wingDepth and wingPitch (18 vs 0).
        if (sneaking) {
            pivotHeight = 0.34f;
            pivotDepth = 0.3f;
            wingHeight = 0.0f;
            wingDepth = 0.0f;
            // flightTime grows by 0.35 per unit of field_6012. The ramp flightTime²/100 reaches 1
            // at flightTime 10, about 29 units in; after that the wing is pitched by the full -90
            // minus the interpolated pitch, which gives -90 degrees for a pitch of 0.
            float flightTime = player.field_6012 * 0.35f + tickDelta;
            wingPitch = class_3532.method_15363(flightTime * flightTime / 100.0f, 0.0f, 1.0f)
                    * (-90.0f - class_3532.method_17821(tickDelta, player.field_6004, player.method_36455()));
            motionScale = 0.76f;
            layeredScaleBoost = 0.92f;
            swingSpeedScale = 0.1f;
            swingAmountScale = 0.58f;
            shoulderOffsetX = 0.05f;
            spreadForwardOffset = 0.06f;
            bodyRoll = -5.0f;
            wingTilt = -2.0f;
            swingFrequency = 0.13f;
        } else if (crouching) {
            pivotHeight = 0.0f;
            pivotDepth = 0.0f;
            wingHeight = 0.96f;
            wingDepth = 0.16f;
            wingPitch = 18.0f;
            motionScale = 1.0f;
            layeredScaleBoost = 1.0f;
            swingSpeedScale = 0.18f;
            swingAmountScale = 4.5f;
            shoulderOffsetX = 0.06f;
            spreadForwardOffset = 0.02f;
            bodyRoll = -11.0f;
            wingTilt = -4.0f;
            swingFrequency = 0.12f;
        } else {
            pivotHeight = 0.0f;
            pivotDepth = 0.0f;
            wingHeight = 1.38f;
            wingDepth = 0.2f;
            wingPitch = 0.0f;
            motionScale = 1.0f;
            layeredScaleBoost = 1.0f;
            swingSpeedScale = 0.18f;
            swingAmountScale = 4.5f;
            shoulderOffsetX = 0.06f;
            spreadForwardOffset = 0.02f;
            bodyRoll = -11.0f;
            wingTilt = -4.0f;
            swingFrequency = 0.12f;
        }

        // Worked value for the default preset: 8 + sin(t·0.12)·4.5 + speedFactor·0.18, times 1, so
        // the angle swings between 3.5 and about 12.7 degrees. The first preset uses amplitude
        // 0.58 and multiplier 0.76 instead.
        float swingAngle = (BASE_SWING + (float) Math.sin(((float) player.field_6012 + tickDelta) * swingFrequency) * swingAmountScale + speedFactor * swingSpeedScale) * motionScale;
        float scale = this.wingScale.getFloatValue() * layeredScaleBoost;
        // Body yaw interpolated by method_17821 between field_6220 and field_6283.
        float targetYaw = class_3532.method_17821(tickDelta, player.field_6220, player.field_6283);
        float renderYaw;
        if (localPlayer) {
            // Eases the local player's yaw so the wings do not snap on fast turns
            if (this.yawInitialized && player.field_6012 >= 2) {
                this.smoothedYaw = approachAngle(this.smoothedYaw, targetYaw, 14.0f);
            } else {
                this.smoothedYaw = targetYaw;
                this.yawInitialized = true;
            }
            renderYaw = this.smoothedYaw;
        } else {
            // Other players use the interpolated yaw directly, because smoothedYaw is a single
            // field that only one player can own.
            renderYaw = targetYaw;
        }

        int sharedColor = color;
        // Mixes the color with -1 (all ARGB bits set) by 0.28 and 0.55 to get the shades for the
        // outer and inner layers.
        int topColor = ColorUtil2.blend(color, -1, 0.28f);
        int fillColor = ColorUtil2.blend(color, -1, 0.55f);

        // The order of transforms matters: world position, then yaw, then the preset pivot and
        // optional pitch, then the wing offset, and finally a uniform scale. Because scale comes
        // last, it does not move the pivot or the offsets.
        Matrix4f matrix = new Matrix4f();
        matrix.translate((float) x, (float) y, (float) z);
        // Rotates by 180 degrees minus the yaw so the wing frame turns with the body.
        matrix.rotateY((float) Math.toRadians(180.0f - renderYaw));
        matrix.translate(0.0f, pivotHeight, pivotDepth);
        if (wingPitch != 0.0f) {
            matrix.rotateX((float) Math.toRadians(wingPitch));
        }
        matrix.translate(0.0f, wingHeight, wingDepth);
        matrix.scale(scale, scale, scale);

        // side takes the values -1 and +1, mirroring X for the two wings. Each wing gets its own
        // copy of the base matrix, so its per-wing rotations do not accumulate into the other
        // wing.
        for (int side = -1; side <= 1; side += 2) {
            Matrix4f wing = new Matrix4f(matrix);
            wing.translate((float) side * shoulderOffsetX, 0.0f, spreadForwardOffset);
            wing.rotateY((float) Math.toRadians((float) side * swingAngle));
            wing.rotateZ((float) Math.toRadians((float) side * bodyRoll));
            wing.rotateX((float) Math.toRadians(wingTilt));

            // Draw order: a larger faint layer, a smaller inner layer and the full-size main
            // layer, then the outline and spikes on top.
            this.renderWingLayer(wing, side, 1.22f, topColor, 48);
            this.renderWingLayer(wing, side, 0.84f, fillColor, 57);
            this.renderWingLayer(wing, side, 1.0f, sharedColor, WING_ALPHA);
            this.renderWingOutline(wing, side, ColorUtil2.multiplyAlpha(sharedColor, 136.0f));
            this.renderWingSpikes(wing, side, 0.96f, ColorUtil2.multiplyAlpha(topColor, 44.0f));
        }
    }

    private void renderWingLayer(Matrix4f matrix, int side, float scale, int color, int alpha) {
        // All triangles share the transformed origin as their apex, forming a fan.
        Vector3f rootPoint = matrix.transformPosition(new Vector3f(0.0f, 0.0f, 0.0f));
        // Operator precedence makes this (alpha << 24) | (color & 0xFFFFFF). The root vertex gets
        // the full layer alpha, while outer vertices get that alpha times their weight.
        int baseColor = clampChannel(alpha) << 24 | color & 0xFFFFFF;
        for (int index = 0; index < WING_SHAPE.length; ++index) {
            float[] point = WING_SHAPE[index];
            // The modulo wraps the last point back to index 0, so the fan is closed.
            float[] next = WING_SHAPE[(index + 1) % WING_SHAPE.length];
            Vector3f a = matrix.transformPosition(new Vector3f((float) side * point[0] * scale, point[1] * scale, 0.0f));
            Vector3f b = matrix.transformPosition(new Vector3f((float) side * next[0] * scale, next[1] * scale, 0.0f));
            // For the main layer, alpha 220 times the first point's weight 0.88 is 193.6, which
            // truncates to 193.
            int aColor = clampChannel((int) ((float) clampChannel(alpha) * point[2])) << 24 | color & 0xFFFFFF;
            int bColor = clampChannel((int) ((float) clampChannel(alpha) * next[2])) << 24 | color & 0xFFFFFF;
            // A triangle is passed as a quad by repeating b as the fourth corner.
            LineRenderer.addGradientQuad(
                    new class_243(rootPoint.x, rootPoint.y, rootPoint.z),
                    new class_243(a.x, a.y, a.z),
                    new class_243(b.x, b.y, b.z),
                    new class_243(b.x, b.y, b.z),
                    baseColor,
                    aColor,
                    bColor,
                    bColor,
                    true
            );
        }
    }

    private void renderWingOutline(Matrix4f matrix, int side, int color) {
        class_243 first = null;
        class_243 previous = null;
        for (float[] point : WING_SHAPE) {
            // The outline is not multiplied by a layer scale, so it traces the full-size main
            // layer.
            Vector3f transformed = matrix.transformPosition(new Vector3f((float) side * point[0], point[1], 0.0f));
            class_243 current = new class_243(transformed.x, transformed.y, transformed.z);
            if (previous != null) {
                LineRenderer.addLine(previous, current, color, 1.35f, true);
            } else {
                // The first point is remembered so the loop can be closed after the last point.
                first = current;
            }
            previous = current;
        }
        // The closing line joins the last shape point back to index 0.
        if (first != null && previous != null) {
            LineRenderer.addLine(previous, first, color, 1.35f, true);
        }
    }

    private void renderWingSpikes(Matrix4f matrix, int side, float scale, int color) {
        // Spikes radiate from the wing origin to the WING_INDICES points at 0.96 scale, just
        // inside the main layer's outline.
        Vector3f base = matrix.transformPosition(new Vector3f(0.0f, 0.0f, 0.0f));
        for (int index : WING_INDICES) {
            float[] point = WING_SHAPE[index];
            Vector3f tip = matrix.transformPosition(new Vector3f((float) side * point[0] * scale, point[1] * scale, 0.0f));
            // Each spike's alpha is further scaled by its point's weight, which falls from 0.62 to
            // 0.12 across the chosen indices, so the outer spikes are fainter.
            int spikeColor = ColorUtil2.multiplyAlpha(color, point[2]);
            LineRenderer.addLine(
                    new class_243(base.x, base.y, base.z),
                    new class_243(tip.x, tip.y, tip.z),
                    spikeColor,
                    0.9f,
                    true
            );
        }
    }

    private void renderTrail(WingTrail trail, long duration, int alpha, int color) {
        List<TrailPoint> points = trail.points;
        // Ages are measured against a fresh clock reading, not against the time onInit used.
        long now = System.currentTimeMillis();
        int baseRgb = color;

        // Each adjacent pair of points becomes one vertical ribbon segment.
        for (int index = 0; index < points.size() - 1; ++index) {
            TrailPoint first = points.get(index);
            TrailPoint second = points.get(index + 1);
            // Age as a fraction of duration, capped at 1 so alpha never goes negative.
            float age1 = Math.min(1.0f, (float) (now - first.timestamp) / (float) duration);
            float age2 = Math.min(1.0f, (float) (now - second.timestamp) / (float) duration);
            // Alpha falls as 1 − age², slowly at first and faster near the end. With trailAlpha
            // 100 and age 0.5, this is 100/255 × 0.75 ≈ 0.294, giving an alpha channel of 75.
            float a1 = ((float) alpha / 255.0f) * (1.0f - age1 * age1);
            float a2 = ((float) alpha / 255.0f) * (1.0f - age2 * age2);
            int col1 = clampChannel((int) (a1 * 255.0f)) << 24 | baseRgb & 0xFFFFFF;
            int col2 = clampChannel((int) (a2 * 255.0f)) << 24 | baseRgb & 0xFFFFFF;
            class_243 p1a = new class_243(first.x, first.y, first.z);
            class_243 p2a = new class_243(second.x, second.y, second.z);
            // The top edge sits at y + width − 0.1, so the ribbon spans from the sample's y to
            // just under its width above it.
            class_243 p1b = new class_243(first.x, first.y + (double) first.width - 0.1, first.z);
            class_243 p2b = new class_243(second.x, second.y + (double) second.width - 0.1, second.z);
            // The corner order p1a, p2a, p2b, p1b walks the quad's perimeter. Colors are paired
            // per point, so the fade runs along the trail and not across it.
            LineRenderer.addGradientQuad(p1a, p2a, p2b, p1b, col1, col2, col2, col1, true);
        }
    }

    private static int clampChannel(int value) {
        // Keeps a value inside 0..255 before it is shifted into the alpha byte.
        return Math.max(0, Math.min(255, value));
    }
    /**
     * Key words mixed with StringDecoder.key() when the class initializes; decode reads only index
     * 0.
     */
    private static int[] DECODE_KEYS = {
            0x2654c6ee ^ StringDecoder.key() ^ 0x9f95704e,
            0x6d2ec66f ^ StringDecoder.key() ^ 0xff177df9,
            0x244d825d ^ StringDecoder.key() ^ 0x9ef976e1,
            0x46d90194 ^ StringDecoder.key() ^ 0x855d9a72
    };

    private static String decode(String s) {
        // Passes the string, the first key and a second mixed constant to
        // StringDecoder.decodeString.
        return StringDecoder.decodeString(s, DECODE_KEYS[0], 0xd9c7ebba ^ StringDecoder.key() ^ 0xb20fbecf);
    }

    // Each string goes through a lazily linked call site whose bootstrap lives in BootstrapHost
    private static String decodeString0(String arg) {
        // Cell 0 holds this string's CallSite. Once stored, whether success or failure, it is
        // reused by every later call.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Builds the call site from bootstrapHandle, this class's Lookup, a name literal,
                // the (String)String type and the decode handle as the extra argument.
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached in the cell too, so later calls rethrow the same error
                // instead of retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's exact (String)String type, which CallSiteLinker.site
            // has already checked against stringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            // pass rethrows any throwable unchanged; because it declares a return type, it can be
            // used in a throw statement, which satisfies the compiler.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the static method on BootstrapHost, found by the same name literal and
     * bootstrapType().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(BootstrapHost.class,
                                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors by failure, so the cell can
                // store them.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, matching the four arguments
     * that site passes in.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The shared (String)String type, used for the decode handle and for every call site.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches a handle to this class's decode method; every call site receives that same
     * handle.
     */
    private static MethodHandle decoderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup()
                                .findStatic(ElytraWings.class,
                                        "decode",
                                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decodeString1(String arg) {
        // Same steps as decodeString0, but with cell 3; decodeString2 through decodeString14 use
        // cells 4 to 16 in turn.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString2(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString3(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString4(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString5(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString6(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString7(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString8(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString9(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString10(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString11(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString12(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString13(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString14(String arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised. cells has 17 slots: 0
     * and 3–16 for the strings, 1 and 2 for the two handles.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int site, Object value, LinkageError error) {
            // compareAndSet means only the first result stored for a slot sticks. A racing thread
            // gets back the winner's entry instead of its own.
            cells.compareAndSet(site, null, new CallSiteLinker(value, error));
            return cells.get(site);
        }

        Object get() {
            // A failure is replayed on every access; a cell never moves from error to value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments and checks two things: that the result is
         * a CallSite, and that its target type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup. It then
         * invokes the bootstrap and passes the result through an identity handle for the class in
         * args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException each get their
         * matching error type, and anything else becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException) {
                replacement = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchMethodException) {
                replacement = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchFieldException) {
                replacement = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is set to the original cause when there is one, else to the exception
            // itself, so the underlying trace is kept.
            replacement.initCause(exception.getCause() == null ? exception : exception.getCause());
            return replacement;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
