/*
 * Converts between world positions and screen positions using shared projection state, blends and
 * edits colors, toggles blend and cull state, builds textures from images, and derives a point
 * from the camera's yaw and pitch. The projection methods share static scratch vectors, a
 * temporary matrix and a viewport array, so each call overwrites values the previous one left
 * there, and two threads cannot project at once. Exception messages and some strings come from the
 * linkedText methods. Each links a call site once, caches it, or caches the linkage error, in
 * CallSiteLinkage cells, and then calls it with an empty argument.
 */
package app.render;

import com.mojang.blaze3d.opengl.GlStateManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class RenderMathHelper {

    /**
     * This class only reads these three public matrices. Whoever owns them must fill them before
     * projectToScreen or unprojectToWorld runs, because both methods multiply them in as they
     * stand.
     */
    @ApiStatus.Internal
    public static final Matrix4f scratchMatrix = new Matrix4f();
    @ApiStatus.Internal
    public static final Matrix4f projectionMatrix = new Matrix4f();
    @ApiStatus.Internal
    public static final Matrix4f modelViewMatrix = new Matrix4f();

    /**
     * Scratch objects are reused on every projection call so that a call allocates only its
     * result. They are shared static state, so concurrent callers would overwrite each other's
     * values.
     */
    private static final Vector4f scratchVector4 = new Vector4f();
    private static final Vector3f scratchVector3 = new Vector3f();
    private static final Matrix4f tempMatrix = new Matrix4f();
    /**
     * Holds x, y, width and height. Slots 0 and 1 stay at their initial zero. Slots 2 and 3 are
     * rewritten from the window size on every projection call.
     */
    private static final int[] viewport = new int[4];
    private static final ScratchMatrixStack matrixStack = new ScratchMatrixStack();
    /**
     * The client instance is captured once, when the class initializes, and every projection
     * method reads it.
     */
    private static final class_310 client = class_310.method_1551();

    private static final Random random = new Random();

    /**
     * Each of the four entries comes from the same expression on StringDecoder.keyMask() and is
     * evaluated once, at class initialization. decryptString reads only entry 0.
     */
    private static int[] decryptKeys =
            {
                    0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000,
                    0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000,
                    0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000,
                    0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000

            };


    @Contract(value = "_ -> new", pure = true)
    public static class_243 projectToScreen(class_243 point) {
        // A null point fails fast, and the exception message is whatever linkedText0 resolves to.
        if (point == null) {
            throw new NullPointerException(linkedText0(""));
        } else {
            // The camera is read fresh on each call, so the result follows the camera's current
            // position.
            class_4184 camera = client.method_1561().field_4686;
            int height = client.method_22683().method_4506();
            // Slot 2 takes method_4489 and slot 3 takes method_4506, the same value as the height
            // used to flip y below.
            viewport[2] = client.method_22683().method_4489();
            viewport[3] = height;
            // The point is made relative to the camera position before the model-view multiply. A
            // large world coordinate then shrinks to a small offset before the narrowing to float.
            double dx = point.field_1352 - camera.method_71156().field_1352;
            double dy = point.field_1351 - camera.method_71156().field_1351;
            double dz = point.field_1350 - camera.method_71156().field_1350;
            scratchVector4.set((float) dx, (float) dy, (float) dz, 1.0F).mul(modelViewMatrix);
            // tempMatrix receives scratchMatrix times projectionMatrix, and project then maps the
            // model-view-transformed point into window coordinates within the viewport.
            scratchMatrix.mul(projectionMatrix, tempMatrix)
                    .project(scratchVector4.x(), scratchVector4.y(), scratchVector4.z(), viewport, scratchVector3);
            // Window y counts from the bottom, so it is flipped against the height and then
            // divided by the scale factor. For example, with height 1080, window y 200 and a scale
            // of 2, the result is (1080 - 200) / 2 = 440. Depth z is returned unscaled.
            return new class_243(scratchVector3.x / BlurDefaults.getScaleFactor(), ((float) height - scratchVector3.y) / BlurDefaults.getScaleFactor(), scratchVector3.z);
        }
    }

    @Contract(value = "_, _ -> new", pure = true)
    public static class_243 transformPoint(class_4587 matrixStack, class_243 point) {
        if (matrixStack == null) {
            throw new NullPointerException(linkedText1(""));
        } else if (point == null) {
            throw new NullPointerException(linkedText2(""));
        } else {
            // Only the top entry's matrix is used, and the stack is left unchanged.
            Matrix4f matrix = matrixStack.method_23760().method_23761();
            // Setting w to 1 makes the matrix's translation apply. After the multiply, w is
            // dropped without being divided out.
            Vector4f vector = new Vector4f((float) point.field_1352, (float) point.field_1351, (float) point.field_1350, 1.0F);
            vector.mul(matrix);
            return new class_243(vector.x(), vector.y(), vector.z());
        }
    }


    /**
     * The index argument is ignored. The upper bound is exclusive, so adding 1 to 'z' lets every
     * letter from 'a' to 'z' come up.
     */
    private static String randomChar(int ignoredIndex) {
        return String.valueOf((char) random.nextInt('a', 'z' + 1));
    }

    @Contract(value = "_, _, _ -> new", pure = true)
    public static Color lerpColor(Color ign1, Color ign2, double ign3) {
        if (ign1 == null) {
            throw new NullPointerException(linkedText3(""));
        } else if (ign2 == null) {
            throw new NullPointerException(linkedText4(""));
        } else {
            // Each channel, alpha included, is blended separately with lerpInt using the same
            // factor.
            return new Color(lerpInt(ign1.getRed(), ign2.getRed(), ign3), lerpInt(ign1.getGreen(), ign2.getGreen(), ign3), lerpInt(ign1.getBlue(), ign2.getBlue(), ign3), lerpInt(ign1.getAlpha(), ign2.getAlpha(), ign3));
        }
    }

    @Contract(value = "-> new", pure = true)
    public static class_2960 getDefaultTextureId() {
        return FontType.DEFAULT.getIdentifier();
    }

    public static int lerpInt(int start, int end, double factor) {
        // The factor is bounded to the range 0 to 1 by class_3532.method_15350, and the result is
        // floored rather than rounded. For example, lerpInt(0, 255, 0.5) gives floor(127.5) = 127,
        // and a factor of 3 behaves like 1 and returns end.
        return (int) Math.floor((double) start + (double) (end - start) * class_3532.method_15350(factor, 0.0D, 1.0D));
    }

    @Contract(value = "_,_,_ -> new", pure = true)
    public static class_243 unprojectToWorld(double mouseX, double mouseY, double depth) {
        class_4184 camera = client.method_1561().field_4686;
        // The mouse position is given in scaled GUI units, while unproject works in window pixels,
        // so both sizes are needed to convert.
        int guiHeight = BlurDefaults.getScaledHeight();
        int guiWidth = BlurDefaults.getScaledWidth();
        viewport[2] = client.method_22683().method_4489();
        viewport[3] = client.method_22683().method_4506();
        // The chain leaves tempMatrix holding scratchMatrix × projectionMatrix × modelViewMatrix,
        // and unproject inverts that product. For x, the GUI position is scaled to pixels: mouse
        // 480 on a GUI 960 wide with a window 1920 wide becomes 960. For y, the value is flipped
        // against the GUI height first, because window y grows upward.
        scratchMatrix
                .mul(projectionMatrix, tempMatrix)
                .mul(modelViewMatrix, tempMatrix)
                .unproject(((float) mouseX / (float) guiWidth) * (float) viewport[2], ((float) (guiHeight - mouseY) / (float) guiHeight) * (float) viewport[3], (float) depth, viewport, scratchVector3);

        // The unprojected point is combined with the camera position through method_1019, the
        // counterpart of the camera subtraction that projectToScreen applies before projecting.
        return new class_243(scratchVector3.x, scratchVector3.y, scratchVector3.z)
                .method_1019(camera.method_71156());
    }

    /**
     * Pair this with restoreRenderState, which re-enables culling and disables blending
     * afterwards. The blend function is set separately for color and alpha using raw enum values.
     */
    public static void enableTranslucency() {
        GlStateManager._disableCull();
        GlStateManager._enableBlend();
        GlStateManager._blendFuncSeparate(770, 771, 1, 0);
    }

    /**
     * Joins 32 random lowercase letters, one from each randomChar call over the indices 0 to 31.
     */
    private static String randomString() {
        return IntStream.range(0, 32)
                .mapToObj(RenderMathHelper::randomChar)
                .collect(Collectors.joining());
    }

    /**
     * Returns BlurDefaults.getGuiScale(), which is a different call from the
     * BlurDefaults.getScaleFactor() that projectToScreen divides by.
     */
    public static int getScaleFactor() {
        return BlurDefaults.getGuiScale();
    }

    /**
     * One shared instance is returned every time. It is accepted only when method_67795 reports
     * true, otherwise IllegalStateException is thrown. method_34426 is called on it before it is
     * handed out.
     */
    public static class_4587 getMatrixStack() {
        if (!matrixStack.method_67795()) {
            throw new IllegalStateException(linkedText5(""));
        } else {
            matrixStack.method_34426();
        }

        return matrixStack;
    }

    public static boolean isOnScreen(class_243 point) {
        // Only depth is tested, with strict bounds. A z of 0.5 passes, while exactly 1.0 or -1.0
        // fails, and null is treated as off screen.
        return point != null && point.field_1350 > -1.0 && point.field_1350 < 1.0;
    }

    @Contract(value = "_, _, _, _, _ -> new", pure = true)
    public static Color withColor(Color original, int newR, int newG, int newB, int newA) {
        if (original == null) {
            throw new NullPointerException(linkedText6(""));
        } else {
            // A value of -1 keeps the original channel. For example, withColor(c, -1, -1, -1, 128)
            // changes only alpha to 128. Any other value outside 0 to 255 makes the Color
            // constructor throw IllegalArgumentException.
            return new Color(newR == -1 ? original.getRed() : newR, newG == -1 ? original.getGreen() : newG, newB == -1 ? original.getBlue() : newB, newA == -1 ? original.getAlpha() : newA);
        }
    }

    public static double lerpDouble(double start, double end, double factor) {
        // This applies the same bounded factor as lerpInt but without flooring. lerpDouble(10, 20,
        // 0.25) gives 12.5.
        return start + (end - start) * class_3532.method_15350(factor, 0.0D, 1.0D);
    }

    private static void registerTexture(class_2960 identifier, class_1043 texture) {
        // This looks the client up again instead of using the cached field. It runs inside the
        // task that uploadTexture queues.
        class_310.method_1551().method_1531().method_4616(identifier, texture);
    }

    public static void uploadTexture(class_2960 identifier, BufferedImage image) {
        if (identifier == null) {
            throw new NullPointerException(linkedText7(""));
        } else if (image == null) {
            throw new NullPointerException(linkedText8(""));
        } else {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The image is encoded to bytes in the format named by linkedText9's result.
                ImageIO.write(image, linkedText9(""), baos);
                byte[] imageBytes = baos.toByteArray();
                // The bytes are copied into a direct buffer. flip then moves the position back to
                // 0 with the limit at the byte count, so method_4324 reads the whole image from
                // the start.
                ByteBuffer imageBuf = BufferUtils.createByteBuffer(imageBytes.length).put(imageBytes);
                imageBuf.flip();
                // The texture object is built on the calling thread, with getTextureName supplying
                // its name lazily.
                class_1043 colorTex = new class_1043(RenderMathHelper::getTextureName, class_1011.method_4324(imageBuf));
                // Registration is handed to the client's execute. Until that queued task runs, the
                // identifier is not registered.
                class_310.method_1551().execute(() -> {
                    registerTexture(identifier, colorTex);
                });
            } catch (Exception ignored) {
            }
        }
    }

    private static String getTextureName() {
        return linkedText10("");
    }

    public static void restoreRenderState() {
        // This reverses enableTranslucency and also sets the depth function, which
        // enableTranslucency does not touch.
        GlStateManager._disableBlend();
        GlStateManager._enableCull();
        GlStateManager._depthFunc(515);
    }

    @Contract("-> new")
    public static class_243 getCameraPosition() {
        class_4184 camera = client.field_1773.method_19418();
        // Yaw and pitch are negated and converted to radians. Subtracting π from yaw turns the
        // direction around, so 90 degrees of yaw becomes -π/2 and then -3π/2.
        float yaw = (float) Math.toRadians(-camera.method_19330());
        float pitch = (float) Math.toRadians(-camera.method_19329());
        float finalYaw = yaw - ((float) Math.PI);
        float nx = class_3532.method_15362(finalYaw);
        float nz = class_3532.method_15374(finalYaw);
        // The horizontal parts are scaled by f, which is built from pitch. The vertical part takes
        // the other trig helper of pitch.
        float f = -class_3532.method_15362(pitch);
        float ny = class_3532.method_15374(pitch);
        float nxz = nz * f;
        // The two horizontal results are swapped as they are placed, with nz * f going into x and
        // nx * f into z. The offset is then combined with the camera position through method_1019.
        return new class_243(nxz, ny, nx * f).method_1019(camera.method_71156());
    }

    private static String decryptString(String ign1) {
        // Only key entry 0 is used, with a second value derived from keyMask, and both are handed
        // to StringDecoder.decode.
        return StringDecoder.decode(ign1, decryptKeys[0], 0xb862a514 ^ StringDecoder.keyMask() ^ 0xd1331b25);
    }

    private static String linkedText0(final String ignored) {
        // Cell 0 belongs to this call site. On first use it is linked through the bootstrap handle
        // with the lookup, the name, the type String→String and the target handle. Later calls
        // reuse the stored cell.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call throws the same error
                // without retrying.
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type String(String), which matches the cast and the
            // declared argument. link has already checked that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, propagates unchanged.
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapMethod() {
        // Cell 1 caches the handle to the static method on BootstrapHost whose type is given by
        // bootstrapType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError by toError before
                // it is cached.
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        // If the lookup failed, get rethrows the cached error. Each linkedText method catches that
        // error and stores it in its own cell.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The type is CallSite(Lookup, String, MethodType, MethodHandle), matching the four
        // arguments each linkedText method passes to link.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle targetMethod() {
        // Cell 2 caches the handle to decryptString, which every linked call site uses as its
        // target.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2,
                        MethodHandles.lookup().findStatic(RenderMathHelper.class, "decryptString", stringMethodType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(2, null, CallSiteLinkage.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String linkedText1(final String ignored) {
        // This repeats linkedText0's pattern with cell 3. Each linkedText method owns one cell, so
        // cells 0 and 3 to 12 cover the eleven of them.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText2(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText3(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText4(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText5(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText6(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText7(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(9,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText8(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(10,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText9(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(11,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedText10(final String ignored) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(12,
                        CallSiteLinkage.link(bootstrapMethod(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), targetMethod()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ignored);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    // One cell per linked call site or handle; the first result, or the linkage error, is kept for later calls.
    private static final class CallSiteLinkage {
        /**
         * Thirteen slots are used: 0 and 3 to 12 for the linkedText call sites, 1 for the
         * bootstrap handle and 2 for the target handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

        private final Object value;
        private final LinkageError error;

        /**
         * Exactly one of value and error is meaningful. When error is set, get throws it instead
         * of returning value.
         */
        private CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage store(final int index, final Object value, final LinkageError error) {
            // compareAndSet lets only the first store into an empty slot win. A thread that loses
            // the race gets the winner's cell back, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        private static Object link(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The arguments come in the order lookup, name, type, target, which is why
                // arguments[2] is the expected call-site type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Comparing against the requested type ensures that a later invokeExact with
                // String(String) cannot fail on a type mismatch.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        private static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The bootstrap must take a Lookup as its first of at least two parameters,
                // otherwise BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity for the class in arguments[2]
                // checks that the result belongs to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        private static LinkageError toError(final ReflectiveOperationException cause) {
            // When the reflective exception only wraps a LinkageError, that error is returned as
            // it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // The default is IncompatibleClassChangeError. The later checks replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError according to the
            // exception's type.
            IncompatibleClassChangeError exception = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                exception = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
                exception = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
                exception = new NoSuchFieldError(cause.getMessage());
            }

            // The cause is the wrapped throwable when there is one, otherwise the reflective
            // exception itself.
            exception.initCause(cause.getCause() == null ? cause : cause.getCause());

            return exception;
        }

        // Throws any throwable unchanged without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
