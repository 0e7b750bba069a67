/*
 * Caches OpenGL shader programs under string keys so render code can load, bind, feed and delete
 * them by name. loadProgram reads vertex and fragment source through the client's resource lookup,
 * compiles and links them, and records the program id. A key that fails is remembered and returns
 * 0 until deleteProgram or clearAll forgets it. The uniform setters resolve and cache locations
 * per key, but glUniform writes to the program currently in use, so callers must call useProgram
 * with the same key first. The resource namespace comes from linkedString, which links a call site
 * through a bootstrap method once and caches the handles, or the error, in Linkage cells.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.lwjgl.opengl.GL20;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class GlCalls {
    /**
     * The three collections below are keyed by the same program key and are plain HashMaps and a
     * HashSet; every method that changes them asserts the render thread first.
     */
    private static final Map<String, Integer> programIds = new HashMap<>();
    private static final Map<String, Map<String, Integer>> uniformLocations = new HashMap<>();
    private static final Set<String> failedPrograms = new HashSet<>();
    /**
     * Built during class initialisation from StringDecoder.runtimeKey(), so StringDecoder must be
     * usable before any GlCalls method can run.
     */
    private static int[] xorKeys =  new int[] {
            0xf79441be^StringDecoder.runtimeKey()^0xd5ae2305,
            0xdc52ebdb^StringDecoder.runtimeKey()^0x8e29fd29,
            0x8d9e572e^StringDecoder.runtimeKey()^0x7faa6c57,
            0xfad177f3^StringDecoder.runtimeKey()^0xa896449b
    };

    public static Integer getProgramId(String name) {
        return programIds.get(name);
    }

    public static void clearProgram() {
        RenderSystem.assertOnRenderThread();
        GL20.glUseProgram(0);
    }

    public static void useProgram(String key) {
        RenderSystem.assertOnRenderThread();
        Integer programId = programIds.get(key);
        // An unknown key or a program the GL no longer recognises is skipped silently, leaving
        // whatever program was bound before still in use.
        if (programId != null && GL20.glIsProgram(programId)) {
            GL20.glUseProgram(programId);
        }
    }

    /**
     * Like the other setters, a location of -1 (no program for the key, or no such uniform) makes
     * this a no-op rather than an error.
     */
    public static void setUniform1f(String key, String name, float value) {
        int location = getUniformLocation(key, name);
        if (location != -1) {
            GL20.glUniform1f(location, value);
        }
    }

    public static void setUniform1i(String key, String name, int value) {
        int location = getUniformLocation(key, name);
        if (location != -1) {
            GL20.glUniform1i(location, value);
        }
    }

    public static void setUniform2f(String key, String name, float value1, float value2) {
        int location = getUniformLocation(key, name);
        if (location != -1) {
            GL20.glUniform2f(location, value1, value2);
        }
    }

    public static void setUniform3f(String key, String name, float value1, float value2, float value3) {
        int location = getUniformLocation(key, name);
        if (location != -1) {
            GL20.glUniform3f(location, value1, value2, value3);
        }
    }

    public static void setUniform4f(String key, String name, float value1, float value2, float value3, float value4) {
        int location = getUniformLocation(key, name);
        if (location != -1) {
            GL20.glUniform4f(location, value1, value2, value3, value4);
        }
    }

    public static void deleteProgram(String key) {
        RenderSystem.assertOnRenderThread();
        // Removing the id first means the maps stay consistent even when glIsProgram reports the
        // id is already gone.
        Integer programId = programIds.remove(key);
        if (programId != null && GL20.glIsProgram(programId)) {
            GL20.glDeleteProgram(programId);
        }
        uniformLocations.remove(key);
        // Clearing the failure mark lets a later loadProgram for this key try compiling again.
        failedPrograms.remove(key);
    }

    public static void clearAll() {
        RenderSystem.assertOnRenderThread();
        for (int programId : programIds.values()) {
            if (GL20.glIsProgram(programId)) {
                GL20.glDeleteProgram(programId);
            }
        }
        programIds.clear();
        uniformLocations.clear();
        failedPrograms.clear();
    }

    public static int loadProgram(String key, String vertexLocation, String fragmentLocation) {
        RenderSystem.assertOnRenderThread();
        Integer existing = programIds.get(key);
        // A cached id is reused only while the GL still reports it as a program, for example after
        // the context was recreated it is not.
        if (existing != null && GL20.glIsProgram(existing)) {
            return existing;
        }
        // A stale id is dropped along with its cached uniform locations, which belonged to the old
        // program and would be wrong for a new one.
        if (existing != null) {
            programIds.remove(key);
            uniformLocations.remove(key);
        }
        // Checked after the stale-id cleanup, so a key that once failed keeps returning 0 without
        // re-reading or recompiling its sources.
        if (failedPrograms.contains(key)) {
            return 0;
        }
        int vertexShader = compileShader(vertexLocation, GL20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            failedPrograms.add(key);
            return 0;
        }
        int fragmentShader = compileShader(fragmentLocation, GL20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            // The vertex shader compiled but the program cannot be built, so it is deleted here to
            // avoid leaking it.
            GL20.glDeleteShader(vertexShader);
            failedPrograms.add(key);
            return 0;
        }

        int programId = GL20.glCreateProgram();
        // The finally block deletes both shader objects on every path; after a successful link the
        // program keeps working without them, and on failure they are freed with it.
        try {
            GL20.glAttachShader(programId, vertexShader);
            GL20.glAttachShader(programId, fragmentShader);
            GL20.glLinkProgram(programId);
            int linkStatus = GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS);
            if (linkStatus == 0) {
                GL20.glDeleteProgram(programId);
                failedPrograms.add(key);
                return 0;
            }

            // Detaching before the deletes in finally lets the GL free the shader objects now
            // instead of keeping them alive while attached.
            GL20.glDetachShader(programId, vertexShader);
            GL20.glDetachShader(programId, fragmentShader);
            programIds.put(key, programId);
            // A fresh location map is started for the new program id so no location from an
            // earlier program under this key survives.
            uniformLocations.put(key, new HashMap<>());
            return programId;
        } finally {
            GL20.glDeleteShader(vertexShader);
            GL20.glDeleteShader(fragmentShader);
        }
    }

    /**
     * Returns a compiled shader id, or 0 for every failure: no method_1551 result, no method_1478
     * result, a missing resource, an I/O or runtime error, or a compile error.
     */
    private static int compileShader(String location, int type) {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1478() == null) {
            return 0;
        }
        try {
            // The namespace comes from linkedString and the path is the caller's location string.
            class_2960 identifier = class_2960.method_60655(linkedString(""), location);
            class_3298 resource;
            resource = client.method_1478().method_14486(identifier).orElse(null);
            if (resource == null) {
                return 0;
            }

            String source;
            // try-with-resources closes the stream even if reading fails; the whole file is
            // decoded as UTF-8.
            try (InputStream stream = resource.method_14482()) {
                source = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }

            int shader = GL20.glCreateShader(type);
            GL20.glShaderSource(shader, source);
            GL20.glCompileShader(shader);
            int compileStatus = GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS);
            if (compileStatus == 0) {
                // The failed shader is deleted here so callers only ever receive 0 or a usable
                // shader.
                GL20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Locations are cached per key and per uniform name, including -1 for names the program lacks,
     * so repeated misses do not query the GL again.
     */
    public static int getUniformLocation(String key, String name) {
        RenderSystem.assertOnRenderThread();
        Integer programId = programIds.get(key);
        // Returning -1 here makes every setter skip its glUniform call.
        if (programId == null || !GL20.glIsProgram(programId)) {
            return -1;
        }

        return uniformLocations.computeIfAbsent(key, ignored -> new HashMap<>())
                .computeIfAbsent(name, ignored -> GL20.glGetUniformLocation(programId, name));
    }

    // Looked up by name through decoderHandle(); the name must not change.
    private static String あきぢねやされで(String s) {
        return StringDecoder.decodeString(s, xorKeys[0], 0x55062603 ^ StringDecoder.runtimeKey() ^ 0x81ab38a0);
    }

    // Resolves the string through a bootstrapped call site that is linked once and cached.
    private static String linkedString(String input) {
        // Cell 0 holds the call site; any LinkageError from building the bootstrap handle, the
        // decoder handle or the call site itself is stored in it instead and rethrown on every
        // later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape (String)String exactly; the cast and the String
            // argument give that shape, and Linkage.site has already checked that the target's
            // type matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, so linkage errors and any failure inside the
            // target reach the caller as they are.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the static bootstrap method on BootstrapHost with the signature from
     * bootstrapType.
     */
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
        // Matches what Linkage.site passes: a lookup, a name, the call's MethodType and one
        // MethodHandle argument.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringToStringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches the handle to the decoding method in this class, resolved by name with the
     * (String)String type.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(GlCalls.class,
                        "\u3042\u304d\u3062\u306d\u3084\u3055\u308c\u3067", stringToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class Linkage {
        /**
         * Three slots: 0 call site, 1 bootstrap handle, 2 decoder handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result if two threads link the same cell at once;
         * both then return that same winner.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on each access, so a cell that failed once never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType of the call; a bootstrap result that is not a CallSite or
         * has another target type becomes a BootstrapMethodError, while Errors pass through
         * unwrapped.
         */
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

        /**
         * Requires a bootstrap taking at least a Lookup first, then runs it and passes the result
         * through identity on the class in arguments[2], so a result of the wrong class fails with
         * a wrapped ClassCastException.
         */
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

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException becomes NoSuchMethodError with the same message; other types fall
         * back to IncompatibleClassChangeError.
         */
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
            // The cause is the exception's own cause if it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at the call site, so checked throwables escape without
         * being declared; the method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
