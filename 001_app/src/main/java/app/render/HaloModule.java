/*
 * Draws a chosen 3D shape above each player's head on every render event: a cone over a ring, an
 * animated crown, a pulsing layered donut, or a spinning five-point or twin-triangle star.
 * onRender filters the players and works out each one's head height and colour, then the mode
 * setting picks one render method. Each render method builds points with sin and cos around the
 * player and sends quads and lines to LineRenderer. The radius setting scales every shape, and the
 * animated shapes read System.currentTimeMillis, so their bob, pulse and spin need no stored
 * state. Setting labels and option strings come from site$ helpers, which link a call site once
 * per Linkage$ cell, cache the result or its failure, and run its target on each call.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_742;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class HaloModule extends Module3 {

    /**
     * onRender compares the selected option against the literals "Crown", "Donut", "Star" and
     * "Star 2", plus the first branch's literal. An option that matches none of them draws
     * nothing. Building these five strings runs site$3 to site$7, so the first instance links
     * cells 5 to 9.
     */
    private final StringListSetting mode = registerSetting(new StringListSetting(
            site$0(""), site$1(""),
            site$2(""),
            new String[]{
                    site$3(""), site$4(""), site$5(""), site$6(""), site$7("")
            }
    ));

    /**
     * Defaults to false, so every player in the list gets a shape until this is enabled.
     */
    private final BooleanSetting localOnly = registerSetting(new BooleanSetting(
            site$8(""),
            site$9(""),
            false
    ));

    /**
     * The default is opaque (alpha 255). getRGB later packs it into the ARGB int that the render
     * methods take. Listed players ignore this colour.
     */
    private final ColorSetting color = registerSetting(new ColorSetting(
            site$10(""),
            site$11(""),
            new Color(0, 170, 255, 255)
    ));

    /**
     * The long decimals are float constants widened to double; 0.05f becomes 0.05000000074505806.
     * This value multiplies each shape's base radius. With the default 1.0 that gives the ring
     * 0.42, the crown 0.38, the donut 0.40 and the stars their radiusFactor.
     */
    private final NumberSetting radius = registerSetting(new NumberSetting(
            site$12(""),
            site$13(""),
            1.0,
            0.5,
            1.5,
            0.05000000074505806
    ));

    /**
     * Only renderRing reads this value, and it uses it as the height of the apex above the ring
     * plane, not as a radius. radius does not scale it. The constructor ties whether it is shown
     * to the mode setting.
     */
    private final NumberSetting outerRadius = registerSetting(new NumberSetting(
            site$14(""),
            site$15(""),
            0.44999998807907104,
            0.20000000298023224,
            0.800000011920929,
            0.05000000074505806
    ));

    /**
     * Added to the head height in onRender, so negative values lower every shape, down to -0.3.
     */
    private final NumberSetting heightOffset = registerSetting(new NumberSetting(
            site$16(""),
            site$17(""),
            0.0,
            -0.30000001192092896,
            0.5,
            0.05000000074505806
    ));

    /**
     * Only renderRing reads this. When it is true, the apex colour is blended toward black.
     */
    private final BooleanSetting shaded = registerSetting(new BooleanSetting(
            site$18(""),
            site$19(""),
            true
    ));

    /**
     * Static, so it is filled during class initialisation, before any instance field initialiser
     * calls a site$ helper that could reach the decode method that reads it. Each entry depends on
     * the value StringDecoder.runtimeKey returns at that moment.
     */
    private static int[] decodeKeys = {0xe851d3ad ^ StringDecoder.runtimeKey() ^ 0x52b20a76,
            0x4de9ca04 ^ StringDecoder.runtimeKey() ^ 0x5207df20,
            0x5e5712c4 ^ StringDecoder.runtimeKey() ^ 0x83f50363,
            0xb92a94af ^ StringDecoder.runtimeKey() ^ 0xc85b3500};

    public HaloModule() {
        // The title comes from site$20, which uses cell 22. The second argument is passed as a
        // literal.
        super(site$20(""), "", ModuleCategory3.VISUAL);
        // The lambda runs each time the setting checks its condition. Each run calls site$21, but
        // cell 23 is linked only on the first call and reused after that.
        outerRadius.setCondition(() -> mode.matchesValue(site$21("")));
    }

    @EventHandler2
    private void onRender(RenderContext event) {
        // Nothing is drawn while either field is null. Both are used below: one for the player
        // list and one for the localOnly identity check.
        if (GameClient2.field_1687 == null || GameClient2.field_1724 == null) return;

        // One tick delta per event is shared by every player, so all positions are taken for the
        // same partial tick.
        Float tickDelta = event.getTickDelta();
        for (class_742 player : GameClient2.field_1687.method_18456()) {
            // Players for which method_31481 returns true are skipped before any position or
            // colour work is done.
            if (player.method_31481()) continue;
            // Identity comparison: with localOnly set, only the object held in field_1724 passes.
            if (localOnly.getValue() && player != GameClient2.field_1724) continue;

            class_243 pos = player.method_5836(tickDelta);
            double x = pos.field_1352;
            double z = pos.field_1350;

            // Worked example: a base y of 64.0 with a heightOffset of -0.1 gives 64.0 + 0.3 - 0.1
            // = 64.2. This is cast to float, which is the y type every render method takes.
            float headY = (float) (pos.field_1351 + 0.3 + heightOffset.getFloatValue());

            // Listed players get ColorUtils' gradient at alpha 255 and ignore the colour setting.
            int renderColor = ArmorChecks.isPlayerListed(player)
                    ? ColorUtils.getGradientWithAlpha(255)
                    : color.getValue().getRGB();

            // Only the first matching branch runs, so one player never gets two shapes in the same
            // frame.
            if (mode.matchesValue("")) {
                renderRing(x, z, headY, renderColor);
            } else if (mode.matchesValue("Crown")) {
                renderCrown(x, z, headY, renderColor);
            } else if (mode.matchesValue("Donut")) {
                renderDonut(x, z, headY, renderColor);
            } else if (mode.matchesValue("Star")) {
                // Five points at 0.42 × radius, drawn as an alternating outer/inner outline.
                renderStar(x, z, headY, renderColor, 5, 0.42, false);
            } else if (mode.matchesValue("Star 2")) {
                // The layered path draws two fixed triangles, 180 degrees apart, at 0.45 × radius.
                renderStar(x, z, headY, renderColor, 3, 0.45, true);
            }
        }
    }

    private void renderRing(double x, double z, float y, int color) {
        // At radius 1.0 the ring is 0.42 blocks from the player's centre.
        double handleR = 0.42 * radius.getFloatValue();
        // Not scaled by radius; with the default 0.45 the apex sits 0.45 above the ring plane.
        double ringR = outerRadius.getFloatValue();

        // With shading on, the tail colour is 65% of the way from the base colour to opaque black.
        int tailColor = shaded.getValue() ? ColorUtil2.blend(color, 0xFF000000, 0.65f) : color;

        // Every triangle shares this one apex, so the quads form a cone over the ring.
        class_243 liftedA = new class_243(x, y + ringR, z);

        int seg = 32;
        // 32 segments give a step of 2π/32 ≈ 0.196 rad.
        double step = Math.PI * 2.0 / seg;
        // Seeded at angle 0, so the loop's first segment starts on the +x side.
        class_243 prevA = new class_243(x + handleR, y, z);

        // The index runs from 1 to 32 inclusive, so the last point lands back at angle 2π and
        // closes the ring.
        for (int i = 1; i <= seg; i++) {
            // The step is narrowed to float before it is multiplied, so angles carry float
            // rounding.
            double a = (float) step * i;
            class_243 currA = new class_243(x + handleR * Math.cos(a), y, z + handleR * Math.sin(a));

            // Passing liftedA twice collapses the quad into a triangle: ring edge in the base
            // colour, apex in the tail colour.
            LineRenderer.addGradientQuad(prevA, currA, liftedA, liftedA, color, color, tailColor, tailColor, true);

            prevA = currA;
        }
    }

    private void renderCrown(double x, double z, float y, int baseColor) {
        long t = System.currentTimeMillis();
        // phase climbs from 0 to 1 over each 4000 ms and then wraps. For example, t % 4000 = 1000
        // gives 0.25.
        float phase = (t % 4000L) / 4000f;

        // Multiplying by 6.2832 turns phase into about one full sine cycle, so the crown bobs
        // ±0.012 every 4 s.
        float bob = (float) Math.sin(phase * 6.2832F) * 0.012f;
        // The crown is lifted 0.04 above the head height before the bob is added.
        y = y + 0.04f + bob;

        // At radius 1.0 the band and the spike bases sit 0.38 from the centre.
        double ringR = 0.38 * radius.getFloatValue();

        double baseH = 0.11;
        double spikeH = 0.28;
        // These four colours are fixed ARGB values with full alpha, so the crown ignores the
        // colour argument it is given.
        int topClr = 0xFFD83DEF;
        int midClr = 0xFFFF1255;
        int outline = 0xFFCEC6FF;
        int gem = 0xFFFF0000;

        int seg = 32;
        double step = (Math.PI * 2.0) / seg;

        // 32 segments, from i to i+1, so segment 31 ends at angle 2π and the band closes.
        for (int i = 0; i < seg; i++) {
            double a0 = step * i, a1 = step * (i + 1);
            class_243 p0 = new class_243(x + ringR * Math.cos(a0), y, z + ringR * Math.sin(a0));
            class_243 p1 = new class_243(x + ringR * Math.cos(a1), y, z + ringR * Math.sin(a1));
            class_243 p2 = new class_243(x + ringR * Math.cos(a0), y + baseH, z + ringR * Math.sin(a0));
            class_243 p3 = new class_243(x + ringR * Math.cos(a1), y + baseH, z + ringR * Math.sin(a1));
            // The corners run p0, p1, p3, p2 around the perimeter so the quad is not twisted. The
            // bottom edge is topClr and the top edge, 0.11 higher, is midClr.
            LineRenderer.addGradientQuad(p0, p1, p3, p2, topClr, topClr, midClr, midClr, true);

            // The outline traces only the bottom edge of the band.
            LineRenderer.addLine(p0, p1, outline, 1.8f, true);
        }

        // Eight spikes have centres every 2π/8 ≈ 0.785 rad.
        int spikes = 8;
        // Despite its name, this is the full angular width of a spike. Each base spans center ±
        // 0.17 rad, which leaves about 0.445 rad between neighbouring spikes.
        double halfW = 0.34;

        // The spike bases start 0.04 below the band's top, at y + 0.07, so the spikes overlap the
        // band with no visible gap.
        double baseY = y + baseH - 0.04;
        for (int i = 0; i < spikes; i++) {
            double center = (2.0 * Math.PI * i) / spikes;
            double a0 = center - halfW * 0.5;
            double a1 = center + halfW * 0.5;

            class_243 b0 = new class_243(x + ringR * Math.cos(a0), baseY, z + ringR * Math.sin(a0));
            class_243 b1 = new class_243(x + ringR * Math.cos(a1), baseY, z + ringR * Math.sin(a1));
            // The apex leans 5% outward from the ring and rises to y + 0.11 + 0.28 = y + 0.39.
            class_243 apex = new class_243(x + ringR * 1.05 * Math.cos(center), y + baseH + spikeH, z + ringR * 1.05 * Math.sin(center));

            // The duplicated apex turns the quad into a triangle, coloured like the band: topClr
            // at the base and midClr at the tip.
            LineRenderer.addGradientQuad(b0, b1, apex, apex, topClr, topClr, midClr, midClr, true);
            LineRenderer.addLine(b0, apex, outline, 1.3f, true);
            LineRenderer.addLine(b1, apex, outline, 1.3f, true);

            // The gem sits at 72% of the spike height, y + 0.11 + 0.2016, on the ring radius below
            // the apex.
            class_243 gemPos = new class_243(x + ringR * Math.cos(center), y + baseH + spikeH * 0.72, z + ringR * Math.sin(center));
            // The gem swaps between gem and midClr every 800 ms, for example red for t in [0, 800)
            // and midClr for [800, 1600).
            int gemColor = ((t / 800) % 2 == 0) ? gem : midClr;
            double gs = 0.028;
            // Two short crossed lines: gs is passed as ±0.028 on the x axis for the first line and
            // on the z axis for the second.
            LineRenderer.addLine(gemPos.method_1031(-gs, 0, 0), gemPos.method_1031(gs, 0, 0), gemColor, 2.6f, true);
            LineRenderer.addLine(gemPos.method_1031(0, 0, -gs), gemPos.method_1031(0, 0, gs), gemColor, 2.6f, true);
        }
    }

    private void renderDonut(double x, double z, float y, int color) {
        long t = System.currentTimeMillis();
        float phase = (t % 4000L) / 4000f;
        // phase × 360° converted to radians is one sine cycle per 4 s, so the donut bobs ±0.03.
        float bob = (float) Math.sin(phase * 360f * (Math.PI / 180.0)) * 0.03f;
        // The argument covers 0 to 4π per cycle, and |sin| peaks four times, so alpha pulses
        // between 0.55 and 0.85 about once a second.
        float pulse = 0.55f + 0.30f * Math.abs((float) Math.sin(phase * 720f * (Math.PI / 180.0)));
        // pulsed is used only by the outline block at the end.
        int pulsed = ColorUtil2.multiplyAlpha(color, pulse);

        double r = 0.40 * radius.getFloatValue();

        // The donut floats 0.20 above the head height, plus the bob.
        double topY = y + 0.20 + bob;

        int seg = 36;
        double step = (Math.PI * 2.0) / seg;
        // Ring widths are taken from thick. At radius 1.0 the innermost edge of the widest ring is
        // 0.40 - 0.26 = 0.14 from the centre.
        double thick = 0.26;

        // Three stacked bands. Each one is narrower and 0.012 higher than the last: widths 0.26,
        // 0.195 and 0.13 at heights topY, +0.012 and +0.024.
        for (int ring = 0; ring < 3; ring++) {
            double rr = thick * (1.0 - 0.25 * ring);
            double yy = topY + 0.012 * ring;

            // Each band restarts at angle 0 on the +x side and walks 36 steps, ending back at 2π.
            class_243 in0 = new class_243(x + (r - rr), yy, z);
            class_243 out0 = new class_243(x + r, yy, z);

            // Base alpha is 0.25, 0.37 and 0.49 for bands 0, 1 and 2, so the narrower upper bands
            // draw more strongly.
            float baseA = 0.25f + 0.12f * ring;
            for (int i = 1; i <= seg; i++) {
                double a = step * i;
                class_243 in1 = new class_243(x + (r - rr) * Math.cos(a), yy, z + (r - rr) * Math.sin(a));
                class_243 out1 = new class_243(x + r * Math.cos(a), yy, z + r * Math.sin(a));

                // sin(3a) gives three bright lobes around the ring. shade runs from 0.55 to 1.0,
                // so band 0's final alpha factor stays between about 0.14 and 0.25.
                float shade = 0.55f + 0.45f * (0.5f + 0.5f * (float) Math.sin(a * 3.0));
                int col = ColorUtil2.multiplyAlpha(color, baseA * shade);

                // in0, out0, out1, in1 walk the annular segment's perimeter in order, and all four
                // corners share one colour.
                LineRenderer.addGradientQuad(in0, out0, out1, in1, col, col, col, col, true);
                // Carrying the outer points forward makes each segment share its edge with the
                // next, so the band has no seams.
                in0 = in1;
                out0 = out1;
            }
        }

        {
            // The edges are outlined at topY only, using the full thick width and the pulsed
            // alpha.
            int inner = pulsed, outer = pulsed;
            class_243 in0 = new class_243(x + (r - thick), topY, z);
            class_243 out0 = new class_243(x + r, topY, z);
            for (int i = 1; i <= seg; i++) {
                double a = step * i;
                class_243 in1 = new class_243(x + (r - thick) * Math.cos(a), topY, z + (r - thick) * Math.sin(a));
                class_243 out1 = new class_243(x + r * Math.cos(a), topY, z + r * Math.sin(a));
                // The inner edge is drawn at width 3.2 and the outer edge at 4.2.
                LineRenderer.addLine(in0, in1, inner, 3.2f, true);
                LineRenderer.addLine(out0, out1, outer, 4.2f, true);
                in0 = in1;
                out0 = out1;
            }
        }
    }

    private void renderStar(double x, double z, float baseY, int color, int points, double radiusFactor, boolean layered) {
        long t = System.currentTimeMillis();

        // A 6000 ms period gives a ±0.02 bob, slower than the 4 s cycles of the other shapes.
        float bob = (float) Math.sin(((t % 6000L) / 6000f) * 6.2832F) * 0.02f;
        double yBase = baseY + 0.10 + bob;

        // The angle over each 4 s cycle is scaled by 0.35, so the spin runs from 0 to 0.7π rad and
        // then restarts at 0. For example, t % 4000 = 2000 gives π × 0.35 ≈ 1.10 rad.
        double aSpin = Math.toRadians((t % 4000L) / 4000.0 * 360.0) * 0.35;

        double outerR = radiusFactor * radius.getFloatValue();
        // The inner radius is 42% of the outer radius for the five-point star, so at radius 1.0 it
        // is 0.42 × 0.42 ≈ 0.176.
        double innerR = outerR * (layered ? 0.50 : 0.42);

        // The edge keeps 90% of the colour's alpha and the fill keeps 35%, so outlines stand out
        // over the spokes.
        int edge = ColorUtil2.multiplyAlpha(color, 0.90f);
        int fill = ColorUtil2.multiplyAlpha(color, 0.35f);

        // This path draws two triangles and does not read points.
        if (layered) {
            for (int k = 0; k < 2; k++) {
                // The second triangle is turned by π, so the two triangles point opposite ways and
                // form a six-pointed figure.
                double off = k * Math.PI;

                class_243 first0 = null, prev0 = null;
                // i goes from 0 to 3 inclusive, so the fourth point returns to the first angle
                // plus 2π, and the three drawn edges close the triangle.
                for (int i = 0; i <= 3; i++) {
                    double aa = aSpin + off + i * (2.0 * Math.PI / 3.0);
                    class_243 p = new class_243(x + outerR * Math.cos(aa), yBase, z + outerR * Math.sin(aa));
                    // No line is drawn for i = 0, because there is no previous point yet.
                    if (prev0 != null) LineRenderer.addLine(prev0, p, edge, 2.2f, true);
                    if (first0 == null) first0 = p;
                    prev0 = p;
                }
                if (first0 != null && prev0 != null) {
                    LineRenderer.addLine(prev0, first0, fill, 1.2f, true);
                }

                // The spokes run from the centre at yBase to each of the three tips in the fill
                // colour.
                for (int i = 0; i < 3; i++) {
                    double aa = aSpin + off + i * (2.0 * Math.PI / 3.0);
                    class_243 tip = new class_243(x + outerR * Math.cos(aa), yBase, z + outerR * Math.sin(aa));
                    LineRenderer.addLine(new class_243(x, yBase, z), tip, fill, 1.0f, true);
                }
            }
        } else {
            // An outline of points × 2 edges: 10 edges for the five-point star.
            int segs = points * 2;
            for (int i = 0; i < segs; i++) {
                // Vertex i sits at aSpin + iπ/points. For 5 points that is every 36°.
                double a0 = aSpin + i * Math.PI / points;
                double a1 = a0 + Math.PI / points;
                // Even vertices are on outerR and odd vertices on innerR, so each edge joins a tip
                // to a notch or a notch to a tip.
                double r0 = (i % 2 == 0) ? outerR : innerR;
                double r1 = (i % 2 == 0) ? innerR : outerR;
                class_243 p0 = new class_243(x + r0 * Math.cos(a0), yBase, z + r0 * Math.sin(a0));
                // The end point recomputes angle i+1 from aSpin, which is the same angle as a0 +
                // π/points.
                class_243 p1 = new class_243(x + r1 * Math.cos(aSpin + (i + 1) * Math.PI / points), yBase, z + r1 * Math.sin(aSpin + (i + 1) * Math.PI / points));
                LineRenderer.addLine(p0, p1, edge, 2.2f, true);
            }
            // The spokes go from the centre to each tip, every 2π/points rad, matching the even
            // outline vertices.
            for (int i = 0; i < points; i++) {
                double a = aSpin + i * (2.0 * Math.PI / points);
                LineRenderer.addLine(new class_243(x, yBase, z), new class_243(x + outerR * Math.cos(a), yBase, z + outerR * Math.sin(a)), fill, 1.2f, true);
            }
        }
    }

    // Decodes an encrypted string; the call sites below look this method up by name.
    private static String うへじぐんきせやねぎひをちごづ(String s) {
        // The key from index 0 of decodeKeys and a second key built the same way from runtimeKey
        // are passed together with s.
        return StringDecoder.decode(s, decodeKeys[0],
                0xca535151 ^ StringDecoder.runtimeKey() ^ 0xab1062c5);
    }

    /**
     * Returns the String produced by the call site in cell 0. The site is built once by the
     * bootstrap handle in cell 1, with this class's lookup, a method name, type$1 and the handle
     * in cell 2.
     */
    private static String site$0(String p0) {
        // A non-null cell already holds either a linked site or a cached failure, so it is never
        // relinked.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // keep returns whichever entry reached the cell first, so threads that link at the
                // same time all use one site.
                linked = Linkage$.keep(0,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                // Link failures are stored too, so every later call throws the same error without
                // trying again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (String)String. The String argument
            // and the cast back to String provide that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, including a cached LinkageError from get,
            // without wrapping it.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle on a static BootstrapHost method, looked up by name with the
     * bootstrap signature from type$0.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$0()), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup becomes a LinkageError through failure and is cached. get then
                // throws it each time this handle is requested.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType and MethodHandle returning CallSite: the argument list
     * Linkage$.site passes to the bootstrap handle.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (String)String is the type of every site$ helper and of the decode method, and Linkage$.site
     * checks each linked target against it.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches a handle on this class's own decode method. Every site$ helper passes it to
     * the bootstrap handle as the last argument.
     */
    private static MethodHandle handle$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        MethodHandles.lookup()
                        .findStatic(HaloModule.class,
                        "\u3046\u3078\u3058\u3050\u3093\u304d\u305b\u3084\u306d\u304e\u3072\u3092\u3061\u3054\u3065",
                        type$1()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(2, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same steps as site$0. From site$1 on, helper n uses cell n + 2, because cells 1 and 2 hold
     * the two handles; site$1 uses cell 3.
     */
    private static String site$1(String p0) {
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

    /**
     * Cell 4 serves the setting string built from site$2.
     */
    private static String site$2(String p0) {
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

    /**
     * site$3 to site$7 build the five mode option strings, in cells 5 to 9.
     */
    private static String site$3(String p0) {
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

    /**
     * site$8 and site$9 use cells 10 and 11 for the localOnly setting's strings.
     */
    private static String site$8(String p0) {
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

    /**
     * Cells 12 and 13 hold the sites for the colour setting's two strings.
     */
    private static String site$10(String p0) {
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

    /**
     * site$12 to site$19 cover the radius, outerRadius, heightOffset and shaded settings, in cells
     * 14 to 21.
     */
    private static String site$12(String p0) {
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

    /**
     * Cell 22 is used only for the module title passed to the super constructor.
     */
    private static String site$20(String p0) {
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

    /**
     * Cell 23 is the last index of the 24-slot array. It is reached from the outerRadius condition
     * lambda, possibly many times.
     */
    private static String site$21(String p0) {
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

    // Lazily links and caches the call sites that decode this class's strings.
    private static final class Linkage$ {
        /**
         * 24 slots: one per site$ helper (22) plus the two handle cells 1 and 2. Index 23 is the
         * highest one used.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(24);
        /**
         * Holds a CallSite for site cells and a MethodHandle for cells 1 and 2. It is null when
         * error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot. Rereading the slot afterwards returns the
         * winning entry even if this thread lost the race, and a losing thread's new value is
         * dropped.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same cached error instance is thrown on every call, so its stack trace shows
                // the first failed link.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The varargs are spread into the bootstrap call as Lookup, name, MethodType and
                // the target handle.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType given by type$1. A target of any other type is
                // rejected before it is cached.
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
            // A LinkageError cause is returned directly instead of being wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The checks run in order and a later match replaces the default
            // IncompatibleClassChangeError. For example, NoSuchMethodException becomes
            // NoSuchMethodError.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Chains the original cause if there is one, otherwise the reflective exception
            // itself, so the lookup failure stays visible.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast lets a checked Throwable leave without being declared. Because the
         * return type is RuntimeException, callers can write throw pass(...) and the compiler sees
         * the method end there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
