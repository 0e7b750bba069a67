/*
 * Fills an output texture with one pipeline draw, feeding the pipeline four corner colours, a dot
 * colour, four shape parameters and the viewport size through a single 112-byte std140 uniform
 * buffer. The buffer is created on the first renderGradient call and reused while it stays open.
 * release frees it, and the next render creates it again. The render pass label, buffer label and
 * uniform name come from call sites linked once through BootstrapHost. Each call site, or the
 * error from linking it, is cached in a LinkageCell slot.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.lwjgl.system.MemoryStack;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class GradientPostPass {
    /**
     * Owned uniform buffer: null before the first render and after release, and replaced whenever
     * it is found closed.
     */
    private GpuBuffer uniformBuffer;
    /**
     * Each entry is mixed with StringDecoder.keySeed() when the class initialises; decryptString
     * passes xorKeys[0] as its key.
     */
    private static int[] xorKeys = {0xcb5f8e ^ StringDecoder.keySeed() ^ 0xfae9724c, 0xf226d46e ^ StringDecoder.keySeed() ^ 0x5bd9434c, 0xd60f4c57 ^ StringDecoder.keySeed() ^ 0xa8f1eb95, 0x2c79bddb ^ StringDecoder.keySeed() ^ 0x2f5b064b};

    public void release() {
        if (this.uniformBuffer != null) {
            this.uniformBuffer.close();
        }
        // Clearing the field makes renderGradient's null check create a fresh buffer, and makes a
        // second release call do nothing.
        this.uniformBuffer = null;
    }

    private static String renderPassLabel() {
        // Returns whatever the call site cached in slot 0 produces for this argument.
        return renderPassLabelSite("");
    }

    private static String bufferLabel() {
        return bufferLabelSite("");
    }

    public void renderGradient(GpuTextureView output, int[] cornerColors, int dotColor, float threshold, float smooth, float dotRadius, float spacing) {
        CommandEncoder commandEncoder = RenderSystem.getDevice().createCommandEncoder();
        if (this.uniformBuffer == null || this.uniformBuffer.isClosed()) {
            // The size of 112 bytes fits the seven std140 vec4 values written below, at 16 bytes
            // each; the usage flags value is passed through unchanged.
            this.uniformBuffer = RenderSystem.getDevice().createBuffer(GradientPostPass::bufferLabel, 136, 112L);
        }
        int viewWidth = output.getWidth(0);
        int viewHeight = output.getHeight(0);
        try (MemoryStack stack = MemoryStack.stackPush();){
            Std140Builder builder = Std140Builder.onStack(stack, 112);
            int i = 0;
            while (i < 4) {
                // Short arrays repeat their last colour, so a two-entry array fills corners 0, 1,
                // 1, 1; an empty array fails here with index -1.
                int argb = cornerColors[Math.min(i, cornerColors.length - 1)];
                // Unpacks ARGB into normalised RGBA with alpha last; for example, 0x80FF0000
                // becomes (1.0, 0.0, 0.0, about 0.502). The unsigned shift keeps alpha
                // non-negative.
                builder.putVec4((float)(argb >> 16 & 0xFF) / 255.0f, (float)(argb >> 8 & 0xFF) / 255.0f, (float)(argb & 0xFF) / 255.0f, (float)(argb >>> 24) / 255.0f);
                ++i;
            }
            builder.putVec4((float)(dotColor >> 16 & 0xFF) / 255.0f, (float)(dotColor >> 8 & 0xFF) / 255.0f, (float)(dotColor & 0xFF) / 255.0f, (float)(dotColor >>> 24) / 255.0f);
            builder.putVec4(threshold, smooth, dotRadius, spacing);
            // Clamping to 1 keeps the reciprocals finite for a zero-sized view; for example, width
            // 0 yields 1.0 instead of infinity.
            builder.putVec4(viewWidth, viewHeight, 1.0f / (float)Math.max(1, viewWidth), 1.0f / (float)Math.max(1, viewHeight));
            ByteBuffer bytebuffer = builder.get();
            // The upload is recorded before the render pass opens, so the draw reads this frame's
            // values from the same buffer.
            commandEncoder.writeToBuffer(this.uniformBuffer.slice(), bytebuffer);
        }
        try (RenderPass renderPass = commandEncoder.createRenderPass(GradientPostPass::renderPassLabel, output, OptionalInt.empty());){
            renderPass.setPipeline(Pipelines2D.COLOR_MASK_PIPELINE);
            // The uniform block name comes from the slot 4 call site.
            renderPass.setUniform(GradientPostPass.uniformNameSite(""), this.uniformBuffer);
            // Issues three vertices starting at vertex 0, with no vertex buffer set on the pass.
            renderPass.draw(0, 3);
        }
    }

    private static String decryptString(String encoded) {
        // The second key is rebuilt from keySeed() on every call rather than stored.
        return StringDecoder.decodeString(encoded, xorKeys[0], 0x69751376 ^ StringDecoder.keySeed() ^ 0x68291b9e);
    }

    private static String renderPassLabelSite(String label) {
        // Reuses the slot 0 call site after its first link; a racing thread may link again, but
        // keep stores only the first result.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(GradientPostPass.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", GradientPostPass.stringType(), GradientPostPass.labelHandle()), null);
            }
            catch (LinkageError error) {
                // The error is cached, so every later call rethrows it instead of retrying the
                // link.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (String)String, which site already
            // verified against stringType().
            return (String)((CallSite)linked.get()).getTarget().invokeExact(label);
        }
        catch (Throwable thrown) {
            // pass rethrows the original throwable unwrapped, including checked ones.
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", GradientPostPass.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so that a single
                // error type is cached.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, type and one extra handle, returning a CallSite: the shape BootstrapHost's
        // method must have.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle labelHandle() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                // This handle becomes the extra bootstrap argument for all three call sites.
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(GradientPostPass.class, "decryptString", GradientPostPass.stringType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static String bufferLabelSite(String label) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(GradientPostPass.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", GradientPostPass.stringType(), GradientPostPass.labelHandle()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(label);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String uniformNameSite(String label) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(GradientPostPass.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", GradientPostPass.stringType(), GradientPostPass.labelHandle()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(label);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Caches each lazily linked handle or call site, or the error from linking it, per slot.
    private static final class LinkageCell {
        /**
         * Five slots: 0, 3 and 4 hold call sites, 1 holds the bootstrap handle, and 2 holds the
         * decryptString handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            // Only the first value stored in a slot sticks; losers of a race return the winner's
            // cell, not their own.
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The arguments are the lookup, the name, the expected MethodType and the extra
                // handle, in that order.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType; a site whose target has another type is
                // rejected before it is cached.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                // Errors propagate as they are, while any other throwable from the bootstrap is
                // wrapped as a BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires at least two parameters, the first a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Runs the bootstrap and casts its result through an identity handle for the class
                // in arguments[2].
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A linkage error already carried as the cause is returned directly.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // The message is kept from the reflective exception, and the more specific error
            // replaces the general one for access, method and field failures.
            IncompatibleClassChangeError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast lets checked throwables escape without a throws clause; declaring
            // a RuntimeException return lets callers write throw pass(...).
            throw (T) throwable;
        }
    }
}
