/*
 * Draws a full-screen sky-style overlay by picking one of six CustomSkyRenderer pipelines from the
 * mode setting and filling an 80-byte native buffer with color, alpha, screen, camera, time and
 * tuning values before each draw. renderShader builds the per-frame data, accumulating an
 * animation clock from real frame deltas scaled by the speed setting. onEnable and onInit also
 * sync a DayTimeSync module found through the feature registry: they enable it and push the
 * duration value into its matching number setting, and onDisable turns it off. Every label and
 * comparison string comes from decodeConstantN, which lazily links a cached call site per constant
 * through CallSiteLinker.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;

import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class ShaderOverlayModule extends Module3 {
    /**
     * Assigned in the static block at the end of the class, after DECODE_KEYS has been built.
     */
    private static final Logger LOGGER;
    /**
     * Holds the most recently constructed module, so a second construction replaces the first for
     * getInstance callers.
     */
    private static ShaderOverlayModule instance;

    /**
     * In this class it is read only by refreshState, where true enables DayTimeSync and false
     * disables it.
     */
    private final BooleanSetting enabledSetting = registerSetting(new BooleanSetting(
            decodeConstant1(""),
            decodeConstant2(""),
            true));

    /**
     * The arguments after the two labels are 24000.0 / 4, which is 6000, then 0, 24000 and 100;
     * refreshState writes its float value into DayTimeSync's matching number setting.
     */
    private final NumberSetting durationSetting = registerSetting(new NumberSetting(
            decodeConstant3(""),
            decodeConstant4(""),
            24000.0 / 4, 0, 24000, 100));

    /**
     * The third label string and the seven-entry array feed the list; renderShader and isActive
     * compare against its current value.
     */
    private final StringListSetting modeSetting = registerSetting(new StringListSetting(
            decodeConstant5(""),
            decodeConstant6(""),
            decodeConstant7(""),
            new String[]{
                    decodeConstant8(""),
                    decodeConstant9(""),
                    decodeConstant10(""),
                    decodeConstant11(""),
                    decodeConstant12(""),
                    decodeConstant13(""),
                    decodeConstant14("")}));

    private final NumberSetting speedSetting = registerSetting(new NumberSetting(
            decodeConstant15(""),
            decodeConstant16(""),
            1.0,
            0.1f,
            5.0,
            0.1f));

    private final NumberSetting radiusSetting = registerSetting(new NumberSetting(
            decodeConstant17(""),
            decodeConstant18(""),
            5.0,
            1.0,
            20.0,
            0.5));

    private final NumberSetting spreadSetting = registerSetting(new NumberSetting(
            decodeConstant19(""),
            decodeConstant20(""),
            1.0,
            0.1f,
            3.0,
            0.1f));

    private final NumberSetting alphaSetting = registerSetting(new NumberSetting(
            decodeConstant21(""),
            decodeConstant22(""),
            0.6f,
            0.0,
            1.0,
            0.05f));

    private final NumberSetting strengthSetting = registerSetting(new NumberSetting(
            decodeConstant23(""),
            decodeConstant24(""),
            1.0,
            0.0,
            2.0,
            0.05f));

    /**
     * Native memory from LWJGL's MemoryUtil, allocated lazily on the first render and dropped to
     * null by onDisable so the next render allocates again.
     */
    private ByteBuffer uniformBuffer;
    private long startTime = -1;
    /**
     * Animation clock in seconds scaled by speed; it only grows and is not reset by onDisable.
     */
    private float elapsedTime;
    /**
     * Wall-clock millis of the previous renderShader pass, or -1 before the first one, so the
     * first frame adds zero time.
     */
    private long lastFrameTime = -1;

    /**
     * The module name is the decoded constant 25 with an empty second argument, placed in the
     * VISUAL category.
     */
    public ShaderOverlayModule() {
        super(decodeConstant25(""), "", ModuleCategory3.VISUAL);
        // Each of these five settings takes isActive as its condition, so what the condition
        // governs follows the mode value.
        this.speedSetting.setCondition(this::isActive);
        this.radiusSetting.setCondition(this::isActive);
        this.spreadSetting.setCondition(this::isActive);
        this.alphaSetting.setCondition(this::isActive);
        this.strengthSetting.setCondition(this::isActive);
        // Published last, after the settings have their conditions attached.
        instance = this;
    }

    public static ShaderOverlayModule getInstance() {
        return instance;
    }

    /**
     * Compares by equals against the decoded constant, so a mode value that differs only in case
     * counts as active.
     */
    public boolean isActive() {
        return !decodeConstant26("").equals(this.modeSetting.getValue());
    }

    /**
     * Splits the color from ColorUtils into red, green and blue scaled from 0 to 255 down to 0 to
     * 1; for example a red of 128 gives about 0.502.
     */
    private float[] getColorRgb() {
        Color color = ColorUtils.getColor();
        return new float[]{
                color.getRed() / 255.0f,
                color.getGreen() / 255.0f,
                color.getBlue() / 255.0f
        };
    }

    /**
     * Returns true only when a pipeline was chosen and the draw was issued; every early exit
     * returns false and leaves the buffer and clock untouched.
     */
    public boolean renderShader() {
        // Nothing is drawn or timed while either of these is null, so the clock does not advance
        // during those frames.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return false;
        }
        // A mode equal to the decoded constant 27 ends the pass before any buffer or timing work.
        if (decodeConstant27("").equals(this.modeSetting.getValue())) {
            return false;
        }

        RenderPipeline pipeline;
        // The checks run in a fixed order and the first mode the setting accepts wins, so if the
        // setting accepts more than one, an earlier branch hides a later one.
        if (this.modeSetting.accepts(decodeConstant28(""))) {
            pipeline = CustomSkyRenderer.starPipeline;
        } else if (this.modeSetting.accepts(decodeConstant29(""))) {
            pipeline = CustomSkyRenderer.sunPipeline;
        } else if (this.modeSetting.accepts(decodeConstant30(""))) {
            pipeline = CustomSkyRenderer.skyPipeline;
        } else if (this.modeSetting.accepts(decodeConstant31(""))) {
            pipeline = CustomSkyRenderer.moonPipeline;
        } else if (this.modeSetting.accepts(decodeConstant32(""))) {
            pipeline = CustomSkyRenderer.horizonPipeline;
        } else if (this.modeSetting.accepts(decodeConstant33(""))) {
            pipeline = CustomSkyRenderer.fogPipeline;
        } else {
            // A mode that none of the six checks accepts draws nothing.
            return false;
        }
        // 80 bytes hold the eighteen floats written below, at offsets 0 to 71.
        if (this.uniformBuffer == null) {
            this.uniformBuffer = MemoryUtil.memAlloc(80);
        }
        if (this.startTime < 0L) {
            this.startTime = System.currentTimeMillis();
        }
        long currentTime = System.currentTimeMillis();
        // Caps a single step at 0.2 seconds: a 50 ms gap adds 0.05 times speed, but a 3 second
        // stall, or a pause across a disable, adds only 0.2 times speed.
        float deltaTime = this.lastFrameTime < 0L ? 0.0f
                : Math.min(0.2f, (currentTime - this.lastFrameTime) / 1000.0f);
        this.lastFrameTime = currentTime;
        float speed = this.speedSetting.getFloatValue();
        // With speed 2.0 and a 16 ms frame the clock grows by 0.032 seconds.
        this.elapsedTime += deltaTime * speed;
        float elapsedTime = this.elapsedTime;

        // ColorUtils.getColor is read twice; the first result fills offsets 0 to 8 and the second
        // fills 16 to 24, each followed by the same alpha.
        float[] rgb = getColorRgb();
        Color color = ColorUtils.getColor();
        // Both angles come from the same method_19418 result and are stored in radians below, yaw
        // negated first.
        float yaw = mc.field_1773.method_19418().method_19330();
        float pitch = mc.field_1773.method_19418().method_19329();
        // The option value is treated as a Number, so any numeric boxed type converts here.
        float fov = ((Number) mc.field_1690.method_41808().method_41753()).floatValue();

        // clear resets position to 0 and limit to capacity; the puts below use absolute offsets,
        // so they leave that position and limit as they are for the draw call.
        this.uniformBuffer.clear();
        this.uniformBuffer.putFloat(0, rgb[0]);
        this.uniformBuffer.putFloat(4, rgb[1]);
        this.uniformBuffer.putFloat(8, rgb[2]);
        this.uniformBuffer.putFloat(12, this.alphaSetting.getFloatValue());
        this.uniformBuffer.putFloat(16, color.getRed() / 255.0f);
        this.uniformBuffer.putFloat(20, color.getGreen() / 255.0f);
        this.uniformBuffer.putFloat(24, color.getBlue() / 255.0f);
        this.uniformBuffer.putFloat(28, this.alphaSetting.getFloatValue());
        // These two floats are read from mc.method_1522() on every frame, so changes take effect
        // on the next draw.
        this.uniformBuffer.putFloat(32, mc.method_1522().field_1482);
        this.uniformBuffer.putFloat(36, mc.method_1522().field_1481);
        // A yaw of 90 degrees is stored as -1.5708 radians; pitch keeps its sign.
        this.uniformBuffer.putFloat(40, (float) Math.toRadians(-yaw));
        this.uniformBuffer.putFloat(44, (float) Math.toRadians(pitch));
        // Offsets 48 to 68 carry the clock, the raw speed and the radius, spread, fov and strength
        // values in that order, which the shader side must read in the same layout.
        this.uniformBuffer.putFloat(48, elapsedTime);
        this.uniformBuffer.putFloat(52, speed);
        this.uniformBuffer.putFloat(56, this.radiusSetting.getFloatValue());
        this.uniformBuffer.putFloat(60, this.spreadSetting.getFloatValue());
        this.uniformBuffer.putFloat(64, fov);
        this.uniformBuffer.putFloat(68, this.strengthSetting.getFloatValue());

        // The same buffer is reused on every frame, so it must not be held past this call in a
        // form that expects its contents to stay fixed.
        CustomSkyRenderer.drawFullscreen(pipeline, this.uniformBuffer);
        return true;
    }

    @Override
    public void onEnable() {
        // Re-syncs DayTimeSync from the current settings each time the module turns on.
        refreshState();
    }

    @Override
    public void onDisable() {
        // Only the start stamp and buffer reference are reset here; elapsedTime and lastFrameTime
        // keep their values across a disable and re-enable.
        this.startTime = -1L;
        this.uniformBuffer = null;
        // Any Throwable from the release, including an Error, is swallowed so the DayTimeSync step
        // below still runs.
        try {
            CustomSkyRenderer.releaseBuffers();
        } catch (Throwable throwable) {
            // Failures while releasing are ignored.
        }
        // Turns DayTimeSync off whatever enabledSetting holds; setModuleEnabled skips the call
        // when it is already off.
        setModuleEnabled(DayTimeSync.class, false);
    }

    @Override
    public void onInit(class_310 client) {
        // Runs the same sync at client init as on enable, so the DayTimeSync state matches
        // enabledSetting from start-up.
        refreshState();
    }

    private void refreshState() {
        // Without a registry or without a registered DayTimeSync this does nothing, leaving that
        // module's state as it was.
        Module3 dayTimeModule = findModule(DayTimeSync.class);
        if (dayTimeModule == null) {
            return;
        }
        // The enable path skips setEnabled when the module is already on, but the disable path
        // below calls setEnabled(false) unconditionally.
        if (this.enabledSetting.getValue()) {
            if (!dayTimeModule.isEnabled3()) {
                dayTimeModule.setEnabled(true);
            }
            // The duration is pushed on every sync, even when the module was already enabled.
            applySpeedToPulses(dayTimeModule, this.durationSetting.getFloatValue());
        } else {
            dayTimeModule.setEnabled(false);
        }
    }

    private static Module3 findModule(Class<? extends Module3> moduleClass) {
        // The registry is fetched anew on each call, so a null result early in start-up just
        // yields null here.
        FeatureRegistry registry = ClientMod2.getCurrentRenderer();
        if (registry == null) {
            return null;
        }
        // The Optional's value is cast to Module3; a missing feature becomes null rather than an
        // exception.
        return (Module3) registry.findFeature(moduleClass).orElse(null);
    }

    private static void setModuleEnabled(Class<? extends Module3> moduleClass, boolean enabled) {
        Module3 module = findModule(moduleClass);
        // Calls setEnabled only on a state change, so repeated calls with the same value have no
        // side effects.
        if (module != null && module.isEnabled3() != enabled) {
            module.setEnabled(enabled);
        }
    }

    private static void applySpeedToPulses(Module3 module, float value) {
        for (ObservableProperty setting : module.getSettings()) {
            // Matches by exact name on settings that are NumberSetting; every match is set, so
            // duplicate names all receive the value.
            if (setting instanceof NumberSetting numberSetting
                    && decodeConstant34("").equals(setting.getName())) {
                // The float is widened to double with no rounding, for example 6000.0f becomes
                // 6000.0.
                numberSetting.setValue((double) value);
            }
        }
    }

    // Looked up by name through bootstrapHandle1().
    private static String えびのへるぬじわどいぬて(String input) {
        // Decodes input with StringDecoder using the first key and a second int derived from the
        // same seed, and serves as the target that bootstrapHandle1 hands to the call site
        // bootstrap.
        return StringDecoder.decodeString(
                input,
                DECODE_KEYS[0],
                0x8a8b22d6 ^ StringDecoder.seed() ^ 0x14439ce5);
    }

    /**
     * Each key is XORed with StringDecoder.seed() when the class initializes, so it depends on
     * that seed value at that moment.
     */
    private static final int[] DECODE_KEYS = {
            0xd3821efa ^ StringDecoder.seed() ^ 0xe27eb0ef,
            0xa2cca733 ^ StringDecoder.seed() ^ 0xf13350bd,
            0xc7b99d86 ^ StringDecoder.seed() ^ 0xec52bc48,
            0x10f4bde4 ^ StringDecoder.seed() ^ 0xb6baa386
    };

    static {
        // This initializer sits after DECODE_KEYS in the source so the keys exist when
        // decodeConstant0 first runs the decoder; moving it above that array would give the
        // decoder a null array.
        LOGGER = LoggerFactory.getLogger(decodeConstant0(""));
    }

    /**
     * Cell 0 is reserved for this constant; the first call links a call site through BootstrapHost
     * and later calls reuse the cached one, and the argument is forwarded to the site's target as
     * its only input.
     */
    private static String decodeConstant0(String unused) {
        // A null cell means no attempt has been made yet; a failed link is stored too, so later
        // calls rethrow the same error instead of retrying.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The bootstrap receives this class's lookup, the escaped name, the (String)String
                // type and the handle to the local decoder.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                // Only LinkageError is cached; site turns other non-Error failures into
                // BootstrapMethodError, which is one, while other Errors pass through uncached.
                linker = CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call to be exactly (String)String, which holds because site
            // rejects any target of another type and both the argument and the cast are String.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves unchanged through pass; the throw
            // keyword only satisfies the compiler since pass never returns.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the BootstrapHost method handle shared by every decodeConstant method.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // findStatic needs a static method on BootstrapHost with exactly the
                // bootstrapType0 signature and the escaped name.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType0()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective failures are turned into the matching LinkageError so the cell always
                // holds an Error, and get rethrows it on each later call.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(1, null, failure);
            }
        }
        // Rethrows the cached error when the lookup failed, otherwise returns the handle.
        return (MethodHandle) linker.get();
    }

    /**
     * The bootstrap shape: a Lookup, a name, a MethodType and a MethodHandle in, a CallSite out.
     */
    private static MethodType bootstrapType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Used both as the call site type passed to the bootstrap and as the type of the local decoder
     * handle, so the two must stay the same.
     */
    private static MethodType bootstrapType1() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches the handle to the local decoder method, which is found by its escaped name.
     */
    private static MethodHandle bootstrapHandle1() {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                // The lookup comes from this class, so the private decoder is accessible to it.
                linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ShaderOverlayModule.class, "\u3048\u3073\u306e\u3078\u308b\u306c\u3058\u308f\u3069\u3044\u306c\u3066", bootstrapType1()), null);
            } catch (ReflectiveOperationException failure) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(failure));
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(2, null, failure);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * From this method on, constant N uses cell N + 2, since cells 1 and 2 hold the two shared
     * handles; here constant 1 is cell 3.
     */
    private static String decodeConstant1(String unused) {
        // Instance field initializers call these methods on each construction, but only the first
        // call per constant links; later ones read the cell.
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking path as the others; this value is the second label of enabledSetting.
     */
    private static String decodeConstant2(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant3(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant4(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant5(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant6(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant7(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant8(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant9(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant10(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant11(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant12(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant13(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant14(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant15(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant16(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant17(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant18(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant19(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant20(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant21(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant22(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant23(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant24(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 27 feeds the module name passed to the Module3 constructor.
     */
    private static String decodeConstant25(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * isActive runs this on every evaluation, so after the first link each call costs one array
     * read and one invocation.
     */
    private static String decodeConstant26(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 29 supplies the string that makes renderShader stop before any pipeline check.
     */
    private static String decodeConstant27(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cells 30 to 35 supply, in order, the six mode strings that renderShader tests with accepts.
     */
    private static String decodeConstant28(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant29(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant30(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant31(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant32(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeConstant33(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Constant 34 uses cell 36, the last slot of the 37-entry array, and supplies the setting name
     * that applySpeedToPulses matches.
     */
    private static String decodeConstant34(String unused) {
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType1(), bootstrapHandle1()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(36, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(unused);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per cell, so each
     * constant is linked at most once per class load.
     */
    private static final class CallSiteLinker {
        /**
         * 37 slots: cell 0 for constant 0, cells 1 and 2 for the shared handles, cells 3 to 36 for
         * constants 1 to 34.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(37);
        /**
         * The linked CallSite or MethodHandle, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first thread to finish wins; a thread that loses a
         * race gets the winner's entry back, not its own.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same stored error object on each call, so later failures share one stack
         * trace.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments and checks the result: it must be a CallSite
         * whose target type equals args[2], the type that callers pass in third.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check is what lets the callers use invokeExact safely typed as
                // (String)String.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap that takes a Lookup first and at least two parameters, then runs its
         * result through an identity handle of the class in args[2], so a result of the wrong type
         * fails with an exception that gets wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Refuses, before invoking, any bootstrap whose shape cannot take the Lookup as
                // first argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a direct link would raise, for example
         * NoSuchMethodException to NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            // A cause that is already a LinkageError is returned as it is, without wrapping.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for the
            // three specific exception types.
            LinkageError result = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                result = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(reflective.getMessage());
            }
            // The new error points at the original cause when there is one, otherwise at the
            // reflective exception itself.
            result.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return result;
        }

        /**
         * T is inferred as RuntimeException at the call sites, so checked exceptions escape
         * without being declared or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast is erased and never checked, so the original throwable is rethrown
            // unchanged.
            throw (T) thrown;
        }
    }
}
