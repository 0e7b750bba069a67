/*
 * Builds an OpenGL shader program from a caller's fragment source and a vertex source resolved at
 * construction, then exposes a float uniform through setFrame. The vertex source and uniform name
 * come from resolveSource and resolveUniformName. Each links once through a bootstrap handle on
 * BootstrapHost into a call site whose target is decodeString. Linked values or linkage errors are
 * cached in four Linkage cells, so later calls reuse them. Compile or link failures delete the GL
 * object and throw IllegalStateException carrying the info log, and every GL call needs a current
 * context on the calling thread.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.lwjgl.opengl.GL20;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class StreamFrameProgram {
   public final int programId;
   private final int frameUniformLocation;
   /**
    * Each entry mixes in StringDecoder.key() at class initialisation; of these entries, only
    * keys[0] is read, by decodeString.
    */
   private static int[] keys = {0x272eab9a ^ StringDecoder.key() ^ 0x2a06b6a1,
         0x83d41a5a ^ StringDecoder.key() ^ 0x5e958a5b,
         0xc655b1b9 ^ StringDecoder.key() ^ 0x7531a828,
         0xf6871e87 ^ StringDecoder.key() ^ 0x4f943ca1};

   public void setFrame(float value) {
      // glUniform1f writes to the program in use, so the program is bound first and is left bound
      // afterwards.
      GL20.glUseProgram(this.programId);
      GL20.glUniform1f(this.frameUniformLocation, value);
   }

   public StreamFrameProgram(String fragmentSrc) {
      // 35633 and 35632 are the standard GL_VERTEX_SHADER and GL_FRAGMENT_SHADER constants.
      int vertexShader = compileShader(35633, resolveSource(""));
      int fragmentShader = compileShader(35632, fragmentSrc);
      this.programId = GL20.glCreateProgram();
      GL20.glAttachShader(this.programId, vertexShader);
      GL20.glAttachShader(this.programId, fragmentShader);
      GL20.glLinkProgram(this.programId);
      // Deleting after linking only flags the shaders; they stay usable while attached and are
      // freed with the program.
      GL20.glDeleteShader(vertexShader);
      GL20.glDeleteShader(fragmentShader);
      // 35714 is GL_LINK_STATUS, and 0 means linking failed.
      if (GL20.glGetProgrami(this.programId, 35714) == 0) {
         String log = GL20.glGetProgramInfoLog(this.programId);
         GL20.glDeleteProgram(this.programId);
         throw new IllegalStateException("Stream frame program link failed: " + log);
      } else {
         // The location is -1 if the uniform is absent or optimised out, and GL silently ignores
         // uniform writes to -1.
         this.frameUniformLocation = GL20.glGetUniformLocation(this.programId, resolveUniformName(""));
      }
   }

   private static int compileShader(int type, String source) {
      int id = GL20.glCreateShader(type);
      GL20.glShaderSource(id, source);
      GL20.glCompileShader(id);
      // 35713 is GL_COMPILE_STATUS; the failed shader is deleted before throwing, so the caller
      // owns only successful ids.
      if (GL20.glGetShaderi(id, 35713) == 0) {
         String log = GL20.glGetShaderInfoLog(id);
         GL20.glDeleteShader(id);
         throw new IllegalStateException("Stream frame shader compile failed: " + log);
      } else {
         return id;
      }
   }

   public int getUniformLocation(String name) {
      // Returns -1 for a name the linked program does not expose.
      return GL20.glGetUniformLocation(this.programId, name);
   }

   private static String decodeString(String encoded) {
      // This is the call-site target both resolve methods build, reached through decoderHandle.
      return StringDecoder.decode(encoded, keys[0], 0xf7f2c173 ^ StringDecoder.key() ^ 0x4cf0b10b);
   }

   // Links the bootstrap call site once and then invokes its target with the encoded text.
   private static String resolveSource(String encoded) {
      // Cell 0 holds the call site used for the vertex source.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // If another thread stored first, keep returns that stored value instead of this one.
            linked = Linkage.keep(0,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
         } catch (LinkageError error) {
            // The error is cached too, so later calls rethrow it from get() without relinking.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (String)String type, which the String argument and cast
         // match.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle shared by both resolve methods.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(BootstrapHost.class,
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are turned into a LinkageError so they fit the cache.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the argument list site passes to the bootstrap: lookup, name, type and target
      // handle.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decoderType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle decoderHandle() {
      // Cell 2 caches the handle to decodeString.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2,
                  MethodHandles.lookup()
                  .findStatic(StreamFrameProgram.class,
                  "decodeString",
                  decoderType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(2, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static String resolveUniformName(String encoded) {
      // Cell 3 gives the uniform name its own call site, separate from cell 0 despite identical
      // linking arguments.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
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

   // Caches each linked value or linkage error in a fixed cell so it is resolved only once.
   private static final class Linkage {
      /**
       * One cell per index 0 to 3, as used above.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // The first writer wins; a losing thread's new object is dropped and it returns the
         // stored one.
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
            // arguments[2] is the MethodType, and the created site's target must have exactly that
            // type.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through unchanged, while other throwables are wrapped as
            // BootstrapMethodError.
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
         // A cause that is already a LinkageError is returned as is; otherwise
         // IncompatibleClassChangeError is the default, replaced by a matching subtype, so
         // NoSuchMethodException becomes NoSuchMethodError with the same message.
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
         // The cause is the original cause or, if there is none, the reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      // Rethrows any throwable without declaring it.
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Through erasure the cast is unchecked and T is inferred as RuntimeException, so no
         // throws clause is needed; the return type lets callers write throw pass(x).
         throw (T) thrown;
      }
   }
}
