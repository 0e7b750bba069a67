/*
 * Keeps a stack of 3x3 row-major affine matrices for 2D drawing: each transform multiplies the
 * current top by a new matrix and pushes the product, so pop undoes the latest transform. The
 * constructor and reset seed an identity, and pop and popMany never remove the last entry.
 * replaceTop checks its input and swaps the top for a copy. Its error messages come from four
 * helpers that each link a call site on first use, through a bootstrap handle and a decoder
 * method, and cache the result or the failure in a shared atomic array of six cells.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class MatrixStack {
    /**
     * The head of the deque is the current transform. Each entry holds 9 floats in row-major
     * order, with the translation in indices 2 and 5.
     */
    private final ArrayDeque<float[]> stack = new ArrayDeque<float[]>();
/**
 * Each entry is mixed with StringDecoder.key() once, at class initialization; only keys[0] is
 * read, by the decoder method.
 */
private static int[] keys = new int[]{0x7f405e17 ^ StringDecoder.key() ^ 0x1063c69e, 0xcc040d5e ^ StringDecoder.key() ^ 0x97a8203b, 0xf93df0a2 ^ StringDecoder.key() ^ 0x1918e25e, 0x70bbdeda ^ StringDecoder.key() ^ 0xa63f6fa8};

    public MatrixStack() {
        // Seeding an identity keeps peek() from returning null in the transform methods.
        this.pushIdentity();
    }

    public void reset() {
        this.stack.clear();
        // After clear the stack is empty, so the identity push restores the one-entry invariant.
        this.pushIdentity();
    }

    public void pushIdentity() {
        this.stack.push(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f});
    }

    public void rotate(float angle) {
        // The angle is in degrees. With angle 90, c is near 0 and s is 1, so the point (1,0) maps
        // to about (0,1).
        float rad = (float)Math.toRadians(angle);
        float c = (float)Math.cos(rad);
        float s = (float)Math.sin(rad);
        float[] rot = new float[]{c, -s, 0.0f, s, c, 0.0f, 0.0f, 0.0f, 1.0f};
        float[] top = this.stack.peek();
        // The product goes onto a new entry rather than into top, so pop brings back the previous
        // transform exactly.
        this.stack.push(MatrixStack.multiply(top, rot));
    }

    public void translate(float x, float y) {
        // From an identity top, translate(5, 3) maps the point (1,1) to (6,4).
        float[] tm = new float[]{1.0f, 0.0f, x, 0.0f, 1.0f, y, 0.0f, 0.0f, 1.0f};
        float[] top = this.stack.peek();
        this.stack.push(MatrixStack.multiply(top, tm));
    }

    public void translateInverse(float x, float y) {
        // Calling translate(x, y) and then this gives a product equal to the earlier top up to
        // float rounding, but the stack is two entries deeper.
        this.translate(-x, -y);
    }

    public void scaleAt(float sx, float sy, float pivotX, float pivotY) {
        // The offset keeps the pivot fixed, because sx*pivotX + tx equals pivotX. With sx 2 and
        // pivotX 10, tx is -10, so 10 stays at 10 and 20 moves to 30.
        float tx = pivotX - pivotX * sx;
        float ty = pivotY - pivotY * sy;
        float[] sm = new float[]{sx, 0.0f, tx, 0.0f, sy, ty, 0.0f, 0.0f, 1.0f};
        float[] top = this.stack.peek();
        this.stack.push(MatrixStack.multiply(top, sm));
    }

    public void scale(float uniform, float pivotX, float pivotY) {
        this.scaleAt(uniform, uniform, pivotX, pivotY);
    }

    public void replaceTop(float[] m) {
        // Checks run in this order: null, length, finiteness, then stack state. Each throws with a
        // message built by a helper that is given an empty string.
        if (m == null) {
            throw new IllegalArgumentException(MatrixStack.nullMessage(""));
        }
        if (m.length != 9) {
            throw new IllegalArgumentException(MatrixStack.lengthMessage(""));
        }
        for (float v : m) {
            // NaN and both infinities fail Float.isFinite, so one such entry rejects the whole
            // matrix.
            if (Float.isFinite(v)) continue;
            throw new IllegalArgumentException(MatrixStack.finiteMessage(""));
        }
        if (this.stack.isEmpty()) {
            throw new IllegalStateException(MatrixStack.emptyMessage(""));
        }
        // A copy is stored, so later writes to the caller's array do not change the stack.
        float[] copy = Arrays.copyOf(m, m.length);
        // Popping before the push keeps the stack depth the same.
        this.stack.pop();
        this.stack.push(copy);
    }

    public void pop() {
        // Pops beyond the bottom entry do nothing and raise no error.
        if (this.stack.size() > 1) {
            this.stack.pop();
        }
    }

    public void popMany(int n) {
        for (int i = 0; i < n; ++i) {
            // The loop still runs n times but stops removing at one entry: with 3 entries,
            // popMany(5) leaves 1. An n of zero or less does nothing.
            if (this.stack.size() <= 1) continue;
            this.stack.pop();
        }
    }

    public float[] top() {
        // The stored array itself is returned, so writing to it changes the current transform in
        // place.
        return this.stack.peek();
    }

    private static float[] multiply(float[] a, float[] b) {
        // Row i, column j of the result is row i of a times column j of b. The result is a new
        // array and neither input is modified.
        return new float[]{a[0] * b[0] + a[1] * b[3] + a[2] * b[6], a[0] * b[1] + a[1] * b[4] + a[2] * b[7], a[0] * b[2] + a[1] * b[5] + a[2] * b[8], a[3] * b[0] + a[4] * b[3] + a[5] * b[6], a[3] * b[1] + a[4] * b[4] + a[5] * b[7], a[3] * b[2] + a[4] * b[5] + a[5] * b[8], a[6] * b[0] + a[7] * b[3] + a[8] * b[6], a[6] * b[1] + a[7] * b[4] + a[8] * b[7], a[6] * b[2] + a[7] * b[5] + a[8] * b[8]};
    }

    // Looked up by name in decoderHandle(); the name must not change.
private static String えほるこにじもゆぞ(String s) {
        // Passes its argument, keys[0] and a second key mixed with StringDecoder.key() to
        // StringDecoder.decodeString. The linked call sites use this method as their target.
        return StringDecoder.decodeString(s, MatrixStack.keys[0], 0x612b5a77 ^ StringDecoder.key() ^ 0x5a4ffabc);
    }

    // Links the call site on first use and caches it, or the linkage failure, in its cell.
private static String nullMessage(String string) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The arguments match bootstrapType in order: lookup, name, decoderType, decoder
                // handle. site then checks that the target type equals decoderType.
                cell = CallSiteCell.keep(0, CallSiteCell.site(MatrixStack.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", MatrixStack.decoderType(), MatrixStack.decoderHandle()), null);
            }
            catch (LinkageError linkageError) {
                // Storing the error means later calls rethrow it without trying to link again.
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (String)String type, which the String argument and the
            // cast supply.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            // pass rethrows any throwable, checked ones included, without wrapping it.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the static bootstrap method found on BootstrapHost.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", MatrixStack.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError, so every cell
                // holds either a value or a LinkageError.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType, MethodHandle) returning CallSite, the same order as the
        // arguments given to site.
        Class[] clsArray = new Class[4];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        clsArray[3] = MethodHandle.class;
        return MethodType.methodType(CallSite.class, clsArray);
    }

    private static MethodType decoderType() {
        Class[] clsArray = new Class[1];
        clsArray[0] = String.class;
        return MethodType.methodType(String.class, clsArray);
    }

    private static MethodHandle decoderHandle() {
        // Cell 2 resolves the decoder method above by its name and decoderType.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(MatrixStack.class, "\u3048\u307b\u308b\u3053\u306b\u3058\u3082\u3086\u305e", MatrixStack.decoderType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static String lengthMessage(String string) {
        // Same pattern as nullMessage, with its own call site in cell 3.
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(MatrixStack.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", MatrixStack.decoderType(), MatrixStack.decoderHandle()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String finiteMessage(String string) {
        // Same pattern, cell 4.
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(MatrixStack.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", MatrixStack.decoderType(), MatrixStack.decoderHandle()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String emptyMessage(String string) {
        // Same pattern, cell 5.
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(MatrixStack.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", MatrixStack.decoderType(), MatrixStack.decoderHandle()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static final class CallSiteCell {
        /**
         * Slots 0, 3, 4 and 5 hold call sites, slot 1 holds the bootstrap handle and slot 2 holds
         * the decoder handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(6);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race every caller gets the
            // first stored cell and the other results are dropped.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // requested MethodType.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class)args[2]).invoke(value);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is
            // the default, and the later instanceof checks replace it. For example, a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError that has that
            // exception as its cause.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so the throwable is thrown unchanged. The RuntimeException
            // return type lets callers write throw pass(...).
            throw (T) throwable;
        }
    }
}
