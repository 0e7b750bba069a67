/*
 * Builds sixteen GUI render pipelines and one render layer for each, all stored in static fields
 * that are assigned in textual order when the class initializes. Each pipeline's location, shader
 * and sampler strings, and each layer's name, come from a stringSite method. On its first call,
 * that method links a CallSite through a static bootstrap method found on BootstrapHost, passing a
 * handle to decryptString, and stores the result in a CallSiteCell slot. Later calls reuse the
 * stored site. DECRYPT_KEYS must be assigned before the first pipeline field runs. Eight pipelines
 * take their blend from pickGuiBlend, which reads RenderFlags once per pipeline while the class is
 * being initialized.
 */
package app.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Every member is static and the constructor is private. Field order matters because static
 * initializers run from top to bottom, and later fields read earlier ones: each layer reads its
 * pipeline, and every string site depends on DECRYPT_KEYS.
 */
public final class GuiRenderPipelines {
    /**
     * Each entry is built by XOR-ing a constant with StringDecoder.seed() and then with a second
     * constant, once, during class initialization. The field is declared above every pipeline so
     * that it is assigned before any initializer below reaches decryptString through a string
     * site. If it were moved below a pipeline field, decryptString would read a null array and
     * DECRYPT_KEYS[0] would throw NullPointerException during class initialization.
     */
    private static int[] DECRYPT_KEYS = {
        0x24cfdb2a ^ StringDecoder.seed() ^ 0x8132237b,
        0x82bbd987 ^ StringDecoder.seed() ^ 0x63a88473,
        0x303b85f0 ^ StringDecoder.seed() ^ 0x7760dc4c,
        0xe062f2e7 ^ StringDecoder.seed() ^ 0x6e4b70d1
    };

    /**
     * Textured pipeline with no depth test and culling off. Its blend is fixed when this line
     * runs, by one call to pickGuiBlend. Of the pipelines built on class_290 formats, the ones
     * that declare a sampler use field_1575 and the ones without a sampler use field_1576. Its
     * four strings are evaluated left to right: location (stringSite3) first, which makes this the
     * first string site called during class initialization, then vertex shader, fragment shader
     * and sampler.
     */
    public static final RenderPipeline GUI_TEXTURED_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite3(""))
                    .withVertexShader(stringSite2(""))
                    .withFragmentShader(stringSite1(""))
                    .withSampler(stringSite0(""))
                    .withBlend(pickGuiBlend()).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false).withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * Maps a texture identifier to a layer built on GUI_TEXTURED_PIPELINE. The layer name comes
     * from stringSite4 inside the lambda body, so that site is linked the first time the lambda
     * runs rather than while the pipeline above is built. GUI_TEXTURED_PIPELINE is assigned before
     * this field, so the lambda never reads it as null.
     */
    public static final Function<class_2960, class_1921> GUI_TEXTURED_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(stringSite4(""), 1536,
                    GUI_TEXTURED_PIPELINE, tex));

    /**
     * Same state as GUI_TEXTURED_PIPELINE except for its strings and its blend. The blend here is
     * always BlendFunction.TRANSLUCENT, so RenderFlags does not change this pipeline.
     */
    public static final RenderPipeline GUI_TEXTURED_TRANSLUCENT_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite8(""))
                    .withVertexShader(stringSite7(""))
                    .withFragmentShader(stringSite6(""))
                    .withSampler(stringSite5(""))
                    .withBlend(BlendFunction.TRANSLUCENT).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false).withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * Per-texture layer over GUI_TEXTURED_TRANSLUCENT_PIPELINE. Its name comes from stringSite9,
     * which is evaluated inside the lambda each time the lambda runs. The site itself is linked
     * only once and reused through its cell.
     */
    public static final Function<class_2960, class_1921> GUI_TEXTURED_TRANSLUCENT_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite9(""), 1536, GUI_TEXTURED_TRANSLUCENT_PIPELINE, tex));

    /**
     * Textured pipeline with a LESS depth test and depth writes turned off. A fragment therefore
     * passes only when it is strictly nearer than what is already stored, and it never updates the
     * depth buffer. Its blend comes from pickGuiBlend.
     */
    public static final RenderPipeline GUI_LESS_DEPTH_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite13(""))
                    .withVertexShader(stringSite12(""))
                    .withFragmentShader(stringSite11(""))
                    .withSampler(stringSite10(""))
                    .withBlend(pickGuiBlend()).withDepthTestFunction(DepthTestFunction.LESS_DEPTH_TEST)
                    .withDepthWrite(false).withCull(false)
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * Per-texture layer over GUI_LESS_DEPTH_PIPELINE, named through stringSite14 inside the lambda
     * and using the same integer argument, 1536, as the other non-located textured layers above.
     */
    public static final Function<class_2960, class_1921> GUI_LESS_DEPTH_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite14(""), 1536, GUI_LESS_DEPTH_PIPELINE, tex));

    /**
     * Same as GUI_LESS_DEPTH_PIPELINE but with LEQUAL_DEPTH_TEST, so fragments at equal depth also
     * pass. That lets geometry drawn at the same depth as earlier geometry still appear, because
     * depth writes stay off.
     */
    public static final RenderPipeline GUI_LEQUAL_DEPTH_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite18(""))
                    .withVertexShader(stringSite17(""))
                    .withFragmentShader(stringSite16(""))
                    .withSampler(stringSite15(""))
                    .withBlend(pickGuiBlend()).withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false).withCull(false)
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * Per-texture layer over GUI_LEQUAL_DEPTH_PIPELINE, named through stringSite19 when the lambda
     * runs.
     */
    public static final Function<class_2960, class_1921> GUI_LEQUAL_DEPTH_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite19(""), 1536, GUI_LEQUAL_DEPTH_PIPELINE, tex));

    /**
     * Untextured pipeline: it declares no sampler and uses class_290.field_1576. It uses a LEQUAL
     * depth test with no depth writes, and its blend is always BlendFunction.TRANSLUCENT.
     */
    public static final RenderPipeline GUI_COLOR_TRANSLUCENT_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite22(""))
                    .withVertexShader(stringSite21(""))
                    .withFragmentShader(stringSite20(""))
                    .withBlend(BlendFunction.TRANSLUCENT).withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false).withCull(false)
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * A single layer rather than a per-texture function, because its pipeline has no sampler.
     * stringSite23 is therefore called directly during class initialization, unlike the
     * lambda-based layer names.
     */
    public static final class_1921 GUI_COLOR_TRANSLUCENT_RENDER_TYPE = RenderLayers.createLayer(
            stringSite23(""), 8192, GUI_COLOR_TRANSLUCENT_PIPELINE);

    /**
     * Matches GUI_COLOR_TRANSLUCENT_PIPELINE in format, draw mode and depth state. Its blend,
     * however, comes from pickGuiBlend, so it follows RenderFlags as read when this line runs.
     */
    public static final RenderPipeline GUI_COLOR_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite26(""))
                    .withVertexShader(stringSite25(""))
                    .withFragmentShader(stringSite24(""))
                    .withBlend(pickGuiBlend()).withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false).withCull(false)
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * Single layer over GUI_COLOR_PIPELINE. It is named by stringSite27 at class initialization
     * and passes 4096 where the translucent colour layer passes 8192.
     */
    public static final class_1921 GUI_COLOR_RENDER_TYPE = RenderLayers.createLayer(
            stringSite27(""), 4096, GUI_COLOR_PIPELINE);

    /**
     * Textured pipeline whose builder calls match GUI_LEQUAL_DEPTH_PIPELINE in every setting. The
     * two differ only in the four strings from stringSite28 to stringSite31, and in the integer
     * their layers pass (2048 here, 1536 there).
     */
    public static final RenderPipeline GUI_TEXTURED_LEQUAL_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite31(""))
                    .withVertexShader(stringSite30(""))
                    .withFragmentShader(stringSite29(""))
                    .withSampler(stringSite28(""))
                    .withBlend(pickGuiBlend()).withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false).withCull(false)
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * Per-texture layer over GUI_TEXTURED_LEQUAL_PIPELINE, named through stringSite32 inside the
     * lambda.
     */
    public static final Function<class_2960, class_1921> GUI_TEXTURED_LEQUAL_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite32(""), 2048, GUI_TEXTURED_LEQUAL_PIPELINE, tex));

    /**
     * Untextured, translucent pipeline and one of two in this class that turn depth writes on. It
     * also uses draw mode field_27381, which no other pipeline here uses. What it draws updates
     * the depth buffer, so the LEQUAL test of later draws is affected.
     */
    public static final RenderPipeline GUI_COLOR_DEPTH_WRITE_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite35(""))
                    .withVertexShader(stringSite34(""))
                    .withFragmentShader(stringSite33(""))
                    .withBlend(BlendFunction.TRANSLUCENT).withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(true).withCull(false)
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27381).build()
    );

    /**
     * Single layer over GUI_COLOR_DEPTH_WRITE_PIPELINE, named by stringSite36 during class
     * initialization.
     */
    public static final class_1921 GUI_COLOR_DEPTH_WRITE_RENDER_TYPE = RenderLayers.createLayer(
            stringSite36(""), 8192, GUI_COLOR_DEPTH_WRITE_PIPELINE);

    /**
     * Despite the name, this pipeline declares no sampler and uses class_290.field_1576, the same
     * vertex format as the colour pipelines. Depth writes are on, and it uses draw mode
     * field_29345.
     */
    public static final RenderPipeline GUI_TEXTURED_DEPTH_WRITE_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite39(""))
                    .withVertexShader(stringSite38(""))
                    .withFragmentShader(stringSite37(""))
                    .withBlend(BlendFunction.TRANSLUCENT).withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(true).withCull(false)
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_29345).build()
    );

    /**
     * Single layer, not a per-texture function, over GUI_TEXTURED_DEPTH_WRITE_PIPELINE. It is
     * named by stringSite40 at class initialization.
     */
    public static final class_1921 GUI_TEXTURED_DEPTH_WRITE_RENDER_TYPE = RenderLayers.createLayer(
            stringSite40(""), 4096, GUI_TEXTURED_DEPTH_WRITE_PIPELINE);

    /**
     * Starts from snippet field_56860 instead of field_60125 and never calls withVertexShader or
     * withFragmentShader. Its location is a class_2960 built by method_60655 from two strings:
     * stringSite41 first, then stringSite42. Its blend comes from pickGuiBlend.
     */
    public static final RenderPipeline GUI_LOCATED_COLOR_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_56860})
                    .withLocation(class_2960.method_60655(
                            stringSite41(""),
                            stringSite42("")))
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382).withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST).withDepthWrite(false)
                    .withBlend(pickGuiBlend()).build()
    );

    /**
     * Single layer over GUI_LOCATED_COLOR_PIPELINE, named by stringSite43 during class
     * initialization.
     */
    public static final class_1921 GUI_LOCATED_COLOR_RENDER_TYPE = RenderLayers.createLayer(
            stringSite43(""), 2048, GUI_LOCATED_COLOR_PIPELINE);

    /**
     * Same builder settings as GUI_LOCATED_COLOR_PIPELINE, apart from draw mode field_29344 and
     * its location strings (stringSite44 and stringSite45).
     */
    public static final RenderPipeline GUI_LOCATED_COLOR_ALT_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_56860})
                    .withLocation(class_2960.method_60655(
                            stringSite44(""),
                            stringSite45("")))
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_29344).withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST).withDepthWrite(false)
                    .withBlend(pickGuiBlend()).build()
    );

    /**
     * Single layer over GUI_LOCATED_COLOR_ALT_PIPELINE, named by stringSite46 during class
     * initialization.
     */
    public static final class_1921 GUI_LOCATED_COLOR_ALT_RENDER_TYPE = RenderLayers.createLayer(
            stringSite46(""), 2048, GUI_LOCATED_COLOR_ALT_PIPELINE);

    /**
     * Starts from snippet field_56864 and is the only located pipeline with a sampler. Because
     * Java evaluates the chain left to right, its two location strings (stringSite48,
     * stringSite49) are fetched before its sampler string (stringSite47).
     */
    public static final RenderPipeline GUI_LOCATED_TEXTURED_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_56864})
                    .withLocation(class_2960.method_60655(
                            stringSite48(""),
                            stringSite49("")))
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST).withDepthWrite(false)
                    .withBlend(pickGuiBlend())
                    .withSampler(stringSite47("")).build()
    );

    /**
     * Per-texture layer over GUI_LOCATED_TEXTURED_PIPELINE, named through stringSite50 inside the
     * lambda.
     */
    public static final Function<class_2960, class_1921> GUI_LOCATED_TEXTURED_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite50(""), 2048, GUI_LOCATED_TEXTURED_PIPELINE, tex));

    /**
     * Textured pipeline with no depth test and a blend that is always BlendFunction.LIGHTNING. It
     * matches GUI_TEXTURED_PIPELINE in its other settings, but that pipeline reaches LIGHTNING
     * only when pickGuiBlend chooses it.
     */
    public static final RenderPipeline GUI_LIGHTNING_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(stringSite54(""))
                    .withVertexShader(stringSite53(""))
                    .withFragmentShader(stringSite52(""))
                    .withSampler(stringSite51(""))
                    .withBlend(BlendFunction.LIGHTNING).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false).withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).build()
    );

    /**
     * Per-texture layer over GUI_LIGHTNING_PIPELINE, named through stringSite55. It passes 256,
     * the smallest integer among the layers here.
     */
    public static final Function<class_2960, class_1921> GUI_LIGHTNING_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite55(""), 256, GUI_LIGHTNING_PIPELINE, tex));

    /**
     * Located colour pipeline whose blend is always BlendFunction.TRANSLUCENT. The other two
     * located colour pipelines take theirs from pickGuiBlend. Its location comes from stringSite56
     * and stringSite57.
     */
    public static final RenderPipeline GUI_LOCATED_COLOR_TRANSLUCENT_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_56860})
                    .withLocation(class_2960.method_60655(stringSite56(""), stringSite57("")))
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382).withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST).withDepthWrite(false)
                    .withBlend(BlendFunction.TRANSLUCENT).build()
    );

    /**
     * Single layer over GUI_LOCATED_COLOR_TRANSLUCENT_PIPELINE, named by stringSite58. It passes
     * 16384, the largest integer among the layers here.
     */
    public static final class_1921 GUI_LOCATED_COLOR_TRANSLUCENT_RENDER_TYPE = RenderLayers.createLayer(
            stringSite58(""), 16384, GUI_LOCATED_COLOR_TRANSLUCENT_PIPELINE);

    /**
     * Uses MsdfVertexFormats.MSDF_ICON_VERTEX_FORMAT rather than a class_290 format. Location,
     * vertex shader and fragment shader are each a two-string class_2960 from method_60655. It has
     * no depth test, no depth writes and a translucent blend.
     */
    public static final RenderPipeline GUI_MSDF_ICON_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(class_2960.method_60655(
                            stringSite64(""),
                            stringSite65("")))
                    .withVertexShader(class_2960.method_60655(
                            stringSite62(""),
                            stringSite63("")))
                    .withFragmentShader(class_2960.method_60655(
                            stringSite60(""),
                            stringSite61("")))
                    .withVertexFormat(MsdfVertexFormats.MSDF_ICON_VERTEX_FORMAT,
                            VertexFormat.class_5596.field_27382)
                    .withBlend(BlendFunction.TRANSLUCENT).withCull(false)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withDepthWrite(false)
                    .withSampler(stringSite59("")).build()
    );

    /**
     * Per-texture layer over GUI_MSDF_ICON_PIPELINE, named through stringSite66 inside the lambda.
     */
    public static final Function<class_2960, class_1921> GUI_MSDF_ICON_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite66(""), 2048, GUI_MSDF_ICON_PIPELINE, tex));

    /**
     * Identical in builder settings to GUI_MSDF_ICON_PIPELINE, including its vertex format, except
     * that it uses LEQUAL_DEPTH_TEST instead of no depth test. Its own eight strings come from
     * stringSite67 to stringSite73.
     */
    public static final RenderPipeline GUI_MSDF_TEXT_PIPELINE = class_10799.method_67887(
            RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_60125})
                    .withLocation(class_2960.method_60655(
                            stringSite72(""),
                            stringSite73("")))
                    .withVertexShader(class_2960.method_60655(
                            stringSite70(""),
                            stringSite71("")))
                    .withFragmentShader(class_2960.method_60655(
                            stringSite68(""),
                            stringSite69("")))
                    .withVertexFormat(MsdfVertexFormats.MSDF_ICON_VERTEX_FORMAT,
                            VertexFormat.class_5596.field_27382)
                    .withBlend(BlendFunction.TRANSLUCENT).withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST).withDepthWrite(false)
                    .withSampler(stringSite67("")).build()
    );

    /**
     * Per-texture layer over GUI_MSDF_TEXT_PIPELINE, named through stringSite74, the last string
     * site and the one stored in the highest cell slot.
     */
    public static final Function<class_2960, class_1921> GUI_MSDF_TEXT_RENDER_TYPE =
            class_156.method_34866(tex -> RenderLayers.createLayerWithTexture(
                    stringSite74(""), 2048, GUI_MSDF_TEXT_PIPELINE, tex));

    /**
     * Blocks instantiation; the class is used only through its static fields.
     */
    private GuiRenderPipelines() {
    }

    /**
     * Eight of the sixteen pipelines call this while their fields are initialized, and each stores
     * the returned BlendFunction in its built pipeline. A later change in RenderFlags therefore
     * does not reach pipelines that already exist.
     */
    private static BlendFunction pickGuiBlend() {
        // True gives TRANSLUCENT and false gives LIGHTNING. For example, if isSafeWorldEffects()
        // returns false at class load, GUI_TEXTURED_PIPELINE blends like GUI_LIGHTNING_PIPELINE.
        return RenderFlags.isSafeWorldEffects() ? BlendFunction.TRANSLUCENT : BlendFunction.LIGHTNING;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(String encoded) {
        // Passes the input along with DECRYPT_KEYS[0] and a second int, which is rebuilt on every
        // call by the same seed XOR pattern used for the array. lookupHandle finds this method by
        // its exact name and the (String)String type from stringType(). Renaming it or changing
        // its signature would make linking fail, and that failure would be stored in slot 2.
        return StringDecoder.decodeString(
            encoded, DECRYPT_KEYS[0],
            0x18782f69 ^ StringDecoder.seed() ^ 0x91410197
        );
    }

    // Per-slot cache of lazily linked call sites and handles, remembering link failures.
    private static final class CallSiteCell {
        /**
         * There are 77 slots, indexes 0 to 76. Slot 0 serves stringSite0, slot 1 the bootstrap
         * handle, slot 2 the decryptString handle, and slots 3 to 76 serve stringSite1 to
         * stringSite74 (stringSiteN uses slot N + 2 for N of 1 or more). Adding a site means
         * growing this length.
         */
        static final AtomicReferenceArray<CallSiteCell> cells =
            new AtomicReferenceArray<>(77);
        /**
         * In every construction shown, exactly one of these is non-null: a linked value with a
         * null error, or a null value with the failure to rethrow.
         */
        final Object value; final LinkageError error;
        CallSiteCell(Object v, LinkageError e) { this.value = v; this.error = e; }
        /**
         * Only the first cell offered for a slot is kept. compareAndSet fails if another thread
         * already stored one, and the following get returns that stored cell. Racing callers
         * therefore all end up with the same site or the same error, and a losing thread's freshly
         * linked site is simply dropped.
         */
        static CallSiteCell keep(int slot, Object v, LinkageError err) {
            cells.compareAndSet((slot), null, new CallSiteCell(v, err));
            return cells.get((slot));
        }
        /**
         * Replays a stored failure on every call, so a slot whose linking failed throws the same
         * LinkageError again instead of trying to link again.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }
        /**
         * args must be, in order, a Lookup, the method name, the MethodType the site must have,
         * and the extra handle. These are the four parameters described by bootstrapType. args[2]
         * is the type the site's target is checked against.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                // invokeWithArguments adapts the Object array to the bootstrap handle's parameter
                // types, so a mismatch in count or type fails here and is wrapped below.
                Object r = bsm.invokeWithArguments(args);
                // ClassCastException and WrongMethodTypeException are not Errors, so the catch
                // below wraps both in BootstrapMethodError. Callers then see a LinkageError, which
                // their catch stores in the slot.
                if (!(r instanceof CallSite)) throw new ClassCastException();
                // This check is what lets the string sites call invokeExact with a (String)String
                // shape. A target of any other type is rejected here, before it is ever stored.
                if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Accepts only a handle with at least two parameters whose first is a Lookup. Its result
         * goes through MethodHandles.identity for the Class in args[2], which rejects a value that
         * is not of that class. Any other handle shape ends in BootstrapMethodError.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (!(bsm.type().parameterCount() < 2) && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Converts a reflective lookup failure into the LinkageError that normal linking would
         * raise. If the cause is already a LinkageError, it is returned as is. Otherwise the error
         * is chosen by exception kind, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // Each later if overrides the fallback. For example, a NoSuchMethodException from
            // findStatic becomes NoSuchMethodError carrying the same message.
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, and the reflective
            // exception itself otherwise, so the lookup detail is kept in the chain.
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }
        /**
         * Rethrows any Throwable, checked or not, unchanged: the cast to T is erased, so no
         * wrapping happens. The RuntimeException return type exists only so callers can write
         * throw pass(e) and satisfy the compiler; the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }
    /**
     * Resolves, once, the static bootstrap method on BootstrapHost. It is looked up by the name
     * assembled from the chars below and by bootstrapType(). Every string site calls this before
     * linking, so a failure here is stored in slot 1 and then also in the calling site's own slot.
     */
    private static MethodHandle bootstrapHandle() {
        // Fast path: after the first successful or failed lookup, every call reads the stored cell
        // and skips findStatic.
        CallSiteCell returned = CallSiteCell.cells.get(1);
        if (returned == null) {
            try {
                // MethodHandles.lookup() here has this class's access, so the target must be
                // accessible from GuiRenderPipelines.
                returned = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures such as NoSuchMethodException or IllegalAccessException are
                // turned into matching LinkageErrors before storing, so get() below can throw them
                // without a checked exception.
                returned = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                // LinkageErrors raised directly by the lookup, for example when BootstrapHost
                // cannot be loaded, are stored unchanged.
                returned = CallSiteCell.keep(1, null, e);
            }
        }
        // Throws the stored error if slot 1 holds one. Otherwise it casts the stored value, which
        // only a successful findStatic can have put there.
        return (MethodHandle) returned.get();
    }
    /**
     * Must match the bootstrap method's declared type exactly for findStatic to succeed: it takes
     * a Lookup, a String name, a MethodType and a MethodHandle, and returns a CallSite. It also
     * fixes the order site() passes its arguments in.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }
    /**
     * One type with three uses: resolving decryptString, the check in site() against args[2], and
     * the exact call shape the string sites pass to invokeExact.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }
    /**
     * Resolves decryptString once and stores it in slot 2. This handle is the last bootstrap
     * argument of every string site.
     */
    private static MethodHandle lookupHandle() {
        CallSiteCell returned = CallSiteCell.cells.get(2);
        if (returned == null) {
            try {
                // findStatic searches GuiRenderPipelines itself, and the private method is
                // reachable because the lookup is made from inside this class.
                returned = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(GuiRenderPipelines.class, "decryptString", stringType()), null);
            } catch (ReflectiveOperationException e) {
                returned = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                returned = CallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) returned.get();
    }

    /**
     * Supplies the sampler string of GUI_TEXTURED_PIPELINE and uses slot 0, the only string site
     * below slot 3. Its pattern, shared by every stringSite method below, is: read the cell, link
     * and store on first use, then call the stored site's target.
     */
    private static String stringSite0(String s) {
        CallSiteCell result = CallSiteCell.cells.get(0);
        // A null slot means no thread has stored a result yet. Two threads may both get here and
        // both link, but keep() keeps only one of their results.
        if (result == null) {
            try {
                // bootstrapHandle() and lookupHandle() are called before site(), so a stored
                // failure from either one is thrown inside this try and caught below.
                result = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                // Only LinkageError is caught. Every failure site() can raise is an Error, and
                // non-Errors are wrapped in BootstrapMethodError, which is a LinkageError. Such
                // failures are therefore stored in this slot and thrown again on later calls.
                result = CallSiteCell.keep(0, null, e);
            }
        }
        // get() throws first if the slot holds an error. The (String) cast and the String argument
        // give invokeExact the (String)String shape that site() already confirmed. Anything the
        // target throws reaches the caller unchanged through pass().
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_TEXTURED_PIPELINE, using slot 3, the first slot
     * after the two shared handles.
     */
    private static String stringSite1(String s) {
        CallSiteCell result = CallSiteCell.cells.get(3);
        if (result == null) {
            try {
                result = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(3, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_TEXTURED_PIPELINE, using slot 4.
     */
    private static String stringSite2(String s) {
        CallSiteCell result = CallSiteCell.cells.get(4);
        if (result == null) {
            try {
                result = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(4, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_TEXTURED_PIPELINE, using slot 5. It is the first string
     * site reached while the class initializes.
     */
    private static String stringSite3(String s) {
        CallSiteCell result = CallSiteCell.cells.get(5);
        if (result == null) {
            try {
                // On that first pass, this line's bootstrapHandle() and lookupHandle() calls fill
                // slots 1 and 2, which every later site then reuses.
                result = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(5, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_TEXTURED_RENDER_TYPE, using slot 6. It is called from that
     * field's lambda rather than from a pipeline chain.
     */
    private static String stringSite4(String s) {
        CallSiteCell result = CallSiteCell.cells.get(6);
        if (result == null) {
            try {
                result = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(6, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_TEXTURED_TRANSLUCENT_PIPELINE, using slot 7.
     */
    private static String stringSite5(String s) {
        CallSiteCell result = CallSiteCell.cells.get(7);
        if (result == null) {
            try {
                result = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(7, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_TEXTURED_TRANSLUCENT_PIPELINE, using slot 8.
     */
    private static String stringSite6(String s) {
        CallSiteCell result = CallSiteCell.cells.get(8);
        if (result == null) {
            try {
                result = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(8, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_TEXTURED_TRANSLUCENT_PIPELINE, using slot 9.
     */
    private static String stringSite7(String s) {
        CallSiteCell result = CallSiteCell.cells.get(9);
        if (result == null) {
            try {
                result = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(9, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_TEXTURED_TRANSLUCENT_PIPELINE, using slot 10.
     */
    private static String stringSite8(String s) {
        CallSiteCell result = CallSiteCell.cells.get(10);
        if (result == null) {
            try {
                result = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(10, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_TEXTURED_TRANSLUCENT_RENDER_TYPE from inside its lambda,
     * using slot 11.
     */
    private static String stringSite9(String s) {
        CallSiteCell result = CallSiteCell.cells.get(11);
        if (result == null) {
            try {
                result = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(11, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_LESS_DEPTH_PIPELINE, using slot 12.
     */
    private static String stringSite10(String s) {
        CallSiteCell result = CallSiteCell.cells.get(12);
        if (result == null) {
            try {
                result = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(12, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_LESS_DEPTH_PIPELINE, using slot 13.
     */
    private static String stringSite11(String s) {
        CallSiteCell result = CallSiteCell.cells.get(13);
        if (result == null) {
            try {
                result = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(13, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_LESS_DEPTH_PIPELINE, using slot 14.
     */
    private static String stringSite12(String s) {
        CallSiteCell result = CallSiteCell.cells.get(14);
        if (result == null) {
            try {
                result = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(14, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_LESS_DEPTH_PIPELINE, using slot 15.
     */
    private static String stringSite13(String s) {
        CallSiteCell result = CallSiteCell.cells.get(15);
        if (result == null) {
            try {
                result = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(15, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_LESS_DEPTH_RENDER_TYPE from inside its lambda, using slot
     * 16.
     */
    private static String stringSite14(String s) {
        CallSiteCell result = CallSiteCell.cells.get(16);
        if (result == null) {
            try {
                result = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(16, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_LEQUAL_DEPTH_PIPELINE, using slot 17.
     */
    private static String stringSite15(String s) {
        CallSiteCell result = CallSiteCell.cells.get(17);
        if (result == null) {
            try {
                result = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(17, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_LEQUAL_DEPTH_PIPELINE, using slot 18.
     */
    private static String stringSite16(String s) {
        CallSiteCell result = CallSiteCell.cells.get(18);
        if (result == null) {
            try {
                result = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(18, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_LEQUAL_DEPTH_PIPELINE, using slot 19.
     */
    private static String stringSite17(String s) {
        CallSiteCell result = CallSiteCell.cells.get(19);
        if (result == null) {
            try {
                result = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(19, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_LEQUAL_DEPTH_PIPELINE, using slot 20.
     */
    private static String stringSite18(String s) {
        CallSiteCell result = CallSiteCell.cells.get(20);
        if (result == null) {
            try {
                result = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(20, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_LEQUAL_DEPTH_RENDER_TYPE from inside its lambda, using slot
     * 21.
     */
    private static String stringSite19(String s) {
        CallSiteCell result = CallSiteCell.cells.get(21);
        if (result == null) {
            try {
                result = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(21, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_COLOR_TRANSLUCENT_PIPELINE, using slot 22. That
     * pipeline has no sampler, so its run of sites starts with the fragment shader.
     */
    private static String stringSite20(String s) {
        CallSiteCell result = CallSiteCell.cells.get(22);
        if (result == null) {
            try {
                result = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(22, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_COLOR_TRANSLUCENT_PIPELINE, using slot 23.
     */
    private static String stringSite21(String s) {
        CallSiteCell result = CallSiteCell.cells.get(23);
        if (result == null) {
            try {
                result = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(23, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_COLOR_TRANSLUCENT_PIPELINE, using slot 24.
     */
    private static String stringSite22(String s) {
        CallSiteCell result = CallSiteCell.cells.get(24);
        if (result == null) {
            try {
                result = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(24, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_COLOR_TRANSLUCENT_RENDER_TYPE, using slot 25. It is called
     * directly during class initialization, so a link failure here stops the class from
     * initializing.
     */
    private static String stringSite23(String s) {
        CallSiteCell result = CallSiteCell.cells.get(25);
        if (result == null) {
            try {
                result = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(25, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_COLOR_PIPELINE, using slot 26.
     */
    private static String stringSite24(String s) {
        CallSiteCell result = CallSiteCell.cells.get(26);
        if (result == null) {
            try {
                result = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(26, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_COLOR_PIPELINE, using slot 27.
     */
    private static String stringSite25(String s) {
        CallSiteCell result = CallSiteCell.cells.get(27);
        if (result == null) {
            try {
                result = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(27, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_COLOR_PIPELINE, using slot 28.
     */
    private static String stringSite26(String s) {
        CallSiteCell result = CallSiteCell.cells.get(28);
        if (result == null) {
            try {
                result = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(28, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_COLOR_RENDER_TYPE, using slot 29. It is evaluated during
     * class initialization.
     */
    private static String stringSite27(String s) {
        CallSiteCell result = CallSiteCell.cells.get(29);
        if (result == null) {
            try {
                result = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(29, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_TEXTURED_LEQUAL_PIPELINE, using slot 30.
     */
    private static String stringSite28(String s) {
        CallSiteCell result = CallSiteCell.cells.get(30);
        if (result == null) {
            try {
                result = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(30, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_TEXTURED_LEQUAL_PIPELINE, using slot 31.
     */
    private static String stringSite29(String s) {
        CallSiteCell result = CallSiteCell.cells.get(31);
        if (result == null) {
            try {
                result = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(31, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_TEXTURED_LEQUAL_PIPELINE, using slot 32.
     */
    private static String stringSite30(String s) {
        CallSiteCell result = CallSiteCell.cells.get(32);
        if (result == null) {
            try {
                result = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(32, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_TEXTURED_LEQUAL_PIPELINE, using slot 33.
     */
    private static String stringSite31(String s) {
        CallSiteCell result = CallSiteCell.cells.get(33);
        if (result == null) {
            try {
                result = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(33, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_TEXTURED_LEQUAL_RENDER_TYPE from inside its lambda, using
     * slot 34.
     */
    private static String stringSite32(String s) {
        CallSiteCell result = CallSiteCell.cells.get(34);
        if (result == null) {
            try {
                result = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(34, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_COLOR_DEPTH_WRITE_PIPELINE, using slot 35.
     */
    private static String stringSite33(String s) {
        CallSiteCell result = CallSiteCell.cells.get(35);
        if (result == null) {
            try {
                result = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(35, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_COLOR_DEPTH_WRITE_PIPELINE, using slot 36.
     */
    private static String stringSite34(String s) {
        CallSiteCell result = CallSiteCell.cells.get(36);
        if (result == null) {
            try {
                result = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(36, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_COLOR_DEPTH_WRITE_PIPELINE, using slot 37.
     */
    private static String stringSite35(String s) {
        CallSiteCell result = CallSiteCell.cells.get(37);
        if (result == null) {
            try {
                result = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(37, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_COLOR_DEPTH_WRITE_RENDER_TYPE, using slot 38. It is
     * evaluated during class initialization.
     */
    private static String stringSite36(String s) {
        CallSiteCell result = CallSiteCell.cells.get(38);
        if (result == null) {
            try {
                result = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(38, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_TEXTURED_DEPTH_WRITE_PIPELINE, using slot 39.
     */
    private static String stringSite37(String s) {
        CallSiteCell result = CallSiteCell.cells.get(39);
        if (result == null) {
            try {
                result = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(39, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_TEXTURED_DEPTH_WRITE_PIPELINE, using slot 40.
     */
    private static String stringSite38(String s) {
        CallSiteCell result = CallSiteCell.cells.get(40);
        if (result == null) {
            try {
                result = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(40, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_TEXTURED_DEPTH_WRITE_PIPELINE, using slot 41.
     */
    private static String stringSite39(String s) {
        CallSiteCell result = CallSiteCell.cells.get(41);
        if (result == null) {
            try {
                result = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(41, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_TEXTURED_DEPTH_WRITE_RENDER_TYPE, using slot 42. It is
     * evaluated during class initialization.
     */
    private static String stringSite40(String s) {
        CallSiteCell result = CallSiteCell.cells.get(42);
        if (result == null) {
            try {
                result = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(42, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of method_60655 for the location of GUI_LOCATED_COLOR_PIPELINE,
     * using slot 43.
     */
    private static String stringSite41(String s) {
        CallSiteCell result = CallSiteCell.cells.get(43);
        if (result == null) {
            try {
                result = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(43, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of method_60655 for that same location, using slot 44. It is
     * fetched only after stringSite41 has returned.
     */
    private static String stringSite42(String s) {
        CallSiteCell result = CallSiteCell.cells.get(44);
        if (result == null) {
            try {
                result = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(44, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_LOCATED_COLOR_RENDER_TYPE, using slot 45. It is evaluated
     * during class initialization.
     */
    private static String stringSite43(String s) {
        CallSiteCell result = CallSiteCell.cells.get(45);
        if (result == null) {
            try {
                result = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(45, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of method_60655 for the location of
     * GUI_LOCATED_COLOR_ALT_PIPELINE, using slot 46.
     */
    private static String stringSite44(String s) {
        CallSiteCell result = CallSiteCell.cells.get(46);
        if (result == null) {
            try {
                result = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(46, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that location, using slot 47.
     */
    private static String stringSite45(String s) {
        CallSiteCell result = CallSiteCell.cells.get(47);
        if (result == null) {
            try {
                result = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(47, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_LOCATED_COLOR_ALT_RENDER_TYPE, using slot 48. It is
     * evaluated during class initialization.
     */
    private static String stringSite46(String s) {
        CallSiteCell result = CallSiteCell.cells.get(48);
        if (result == null) {
            try {
                result = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(48, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_LOCATED_TEXTURED_PIPELINE, using slot 49. It is called
     * after stringSite48 and stringSite49, because withSampler comes last in that chain.
     */
    private static String stringSite47(String s) {
        CallSiteCell result = CallSiteCell.cells.get(49);
        if (result == null) {
            try {
                result = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(49, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of method_60655 for the location of
     * GUI_LOCATED_TEXTURED_PIPELINE, using slot 50.
     */
    private static String stringSite48(String s) {
        CallSiteCell result = CallSiteCell.cells.get(50);
        if (result == null) {
            try {
                result = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(50, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that location, using slot 51.
     */
    private static String stringSite49(String s) {
        CallSiteCell result = CallSiteCell.cells.get(51);
        if (result == null) {
            try {
                result = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(51, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_LOCATED_TEXTURED_RENDER_TYPE from inside its lambda, using
     * slot 52.
     */
    private static String stringSite50(String s) {
        CallSiteCell result = CallSiteCell.cells.get(52);
        if (result == null) {
            try {
                result = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(52, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_LIGHTNING_PIPELINE, using slot 53.
     */
    private static String stringSite51(String s) {
        CallSiteCell result = CallSiteCell.cells.get(53);
        if (result == null) {
            try {
                result = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(53, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the fragment shader string of GUI_LIGHTNING_PIPELINE, using slot 54.
     */
    private static String stringSite52(String s) {
        CallSiteCell result = CallSiteCell.cells.get(54);
        if (result == null) {
            try {
                result = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(54, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the vertex shader string of GUI_LIGHTNING_PIPELINE, using slot 55.
     */
    private static String stringSite53(String s) {
        CallSiteCell result = CallSiteCell.cells.get(55);
        if (result == null) {
            try {
                result = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(55, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the location string of GUI_LIGHTNING_PIPELINE, using slot 56.
     */
    private static String stringSite54(String s) {
        CallSiteCell result = CallSiteCell.cells.get(56);
        if (result == null) {
            try {
                result = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(56, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_LIGHTNING_RENDER_TYPE from inside its lambda, using slot 57.
     */
    private static String stringSite55(String s) {
        CallSiteCell result = CallSiteCell.cells.get(57);
        if (result == null) {
            try {
                result = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(57, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of method_60655 for the location of
     * GUI_LOCATED_COLOR_TRANSLUCENT_PIPELINE, using slot 58.
     */
    private static String stringSite56(String s) {
        CallSiteCell result = CallSiteCell.cells.get(58);
        if (result == null) {
            try {
                result = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(58, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that location, using slot 59.
     */
    private static String stringSite57(String s) {
        CallSiteCell result = CallSiteCell.cells.get(59);
        if (result == null) {
            try {
                result = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(59, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_LOCATED_COLOR_TRANSLUCENT_RENDER_TYPE, using slot 60. It is
     * evaluated during class initialization.
     */
    private static String stringSite58(String s) {
        CallSiteCell result = CallSiteCell.cells.get(60);
        if (result == null) {
            try {
                result = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(60, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_MSDF_ICON_PIPELINE, using slot 61. Because withSampler
     * comes last in that chain, it is the last of that pipeline's sites to be called.
     */
    private static String stringSite59(String s) {
        CallSiteCell result = CallSiteCell.cells.get(61);
        if (result == null) {
            try {
                result = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(61, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of the fragment shader class_2960 of GUI_MSDF_ICON_PIPELINE,
     * using slot 62.
     */
    private static String stringSite60(String s) {
        CallSiteCell result = CallSiteCell.cells.get(62);
        if (result == null) {
            try {
                result = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(62, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that fragment shader identifier, using slot 63.
     */
    private static String stringSite61(String s) {
        CallSiteCell result = CallSiteCell.cells.get(63);
        if (result == null) {
            try {
                result = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(63, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of the vertex shader class_2960 of GUI_MSDF_ICON_PIPELINE, using
     * slot 64.
     */
    private static String stringSite62(String s) {
        CallSiteCell result = CallSiteCell.cells.get(64);
        if (result == null) {
            try {
                result = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(64, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that vertex shader identifier, using slot 65.
     */
    private static String stringSite63(String s) {
        CallSiteCell result = CallSiteCell.cells.get(65);
        if (result == null) {
            try {
                result = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(65, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of the location of GUI_MSDF_ICON_PIPELINE, using slot 66. It is
     * the first of that pipeline's sites to run, because withLocation comes first.
     */
    private static String stringSite64(String s) {
        CallSiteCell result = CallSiteCell.cells.get(66);
        if (result == null) {
            try {
                result = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(66, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that location, using slot 67.
     */
    private static String stringSite65(String s) {
        CallSiteCell result = CallSiteCell.cells.get(67);
        if (result == null) {
            try {
                result = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(67, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_MSDF_ICON_RENDER_TYPE from inside its lambda, using slot 68.
     */
    private static String stringSite66(String s) {
        CallSiteCell result = CallSiteCell.cells.get(68);
        if (result == null) {
            try {
                result = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(68, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the sampler string of GUI_MSDF_TEXT_PIPELINE, using slot 69.
     */
    private static String stringSite67(String s) {
        CallSiteCell result = CallSiteCell.cells.get(69);
        if (result == null) {
            try {
                result = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(69, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of the fragment shader class_2960 of GUI_MSDF_TEXT_PIPELINE,
     * using slot 70.
     */
    private static String stringSite68(String s) {
        CallSiteCell result = CallSiteCell.cells.get(70);
        if (result == null) {
            try {
                result = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(70, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that fragment shader identifier, using slot 71.
     */
    private static String stringSite69(String s) {
        CallSiteCell result = CallSiteCell.cells.get(71);
        if (result == null) {
            try {
                result = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(71, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of the vertex shader class_2960 of GUI_MSDF_TEXT_PIPELINE, using
     * slot 72.
     */
    private static String stringSite70(String s) {
        CallSiteCell result = CallSiteCell.cells.get(72);
        if (result == null) {
            try {
                result = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(72, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that vertex shader identifier, using slot 73.
     */
    private static String stringSite71(String s) {
        CallSiteCell result = CallSiteCell.cells.get(73);
        if (result == null) {
            try {
                result = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(73, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the first argument of the location of GUI_MSDF_TEXT_PIPELINE, using slot 74.
     */
    private static String stringSite72(String s) {
        CallSiteCell result = CallSiteCell.cells.get(74);
        if (result == null) {
            try {
                result = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(74, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the second argument of that location, using slot 75.
     */
    private static String stringSite73(String s) {
        CallSiteCell result = CallSiteCell.cells.get(75);
        if (result == null) {
            try {
                result = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(75, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }

    /**
     * Supplies the layer name for GUI_MSDF_TEXT_RENDER_TYPE from inside its lambda, using slot 76,
     * the last index of the 77-slot array. A new site would need the array to grow.
     */
    private static String stringSite74(String s) {
        // An index past 76 would make this get throw IndexOutOfBoundsException, so the slot
        // numbers and the array length in CallSiteCell must change together.
        CallSiteCell result = CallSiteCell.cells.get(76);
        if (result == null) {
            try {
                result = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), '\u3044'+""+'\u304C'+""+'\u3055'+""+'\u3050'+""+'\u3081'+""+'\u3088'+""+'\u3093'+""+'\u3088'+""+'\u3055'+""+'\u3068'+""+'\u3068'+""+'\u3042'+""+'\u306E'+""+'\u3075'+""+'\u306B'+'\u3061', stringType(), lookupHandle()), null);
            } catch (LinkageError e) {
                result = CallSiteCell.keep(76, null, e);
            }
        }
        try { return (String) ((CallSite) result.get()).getTarget().invokeExact(s); }
        catch (Throwable e) { throw CallSiteCell.<RuntimeException>pass(e); }
    }
}
