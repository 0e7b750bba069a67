/*
 * Decides whether a rendering workaround applies, using a system property override or, if the
 * property doesn't force a result, the GL renderer, version and vendor strings. useWorkaround
 * checks the property against a force-on value and then a force-off value. Otherwise, on the
 * render thread, it detects once and caches the answer in cachedResult, while other threads only
 * read that cache. The property key, the two override values, the logger name and the three GPU
 * markers each come from their own call site. These are linked through a bootstrap method on
 * BootstrapHost with a handle to the private decode method, and memoized per index in the nested
 * CallSiteLinker's cells.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class GpuWorkaround {
   /**
    * The array comes before LOGGER in textual order, so it is already set when LOGGER's
    * initializer runs loggerName; decode reads its first entry.
    */
   private static int[] XOR_KEYS = {
      0xa805232f ^ StringDecoder.keySeed() ^ 0x594b7dba,
      0x76d08fe ^ StringDecoder.keySeed() ^ 0xf2c69a44,
      0x53d7ba10 ^ StringDecoder.keySeed() ^ 0xb512c79d,
      0x45ed43a2 ^ StringDecoder.keySeed() ^ 0x9c4a2c06
   };
   /**
    * Initializing this field links call site cell 0 during class loading. A LinkageError raised
    * there propagates and fails initialization of the class.
    */
   private static final Logger LOGGER = LoggerFactory.getLogger(loggerName(""));
   /**
    * Null until detection runs. It is set at most once, only by useWorkaround on the render
    * thread, and never reset in this class.
    */
   private static Boolean cachedResult;

   private GpuWorkaround() {
   }

   /**
    * Force-on wins over force-off, and both comparisons ignore case. When the property is unset,
    * equalsIgnoreCase(null) is false, so the GPU check decides. Off the render thread no detection
    * is attempted, so the answer is false until the render thread has run it once.
    */
   public static boolean useWorkaround() {
      String override = System.getProperty(propertyKey(""));
      if (forceOnValue("")
            .equalsIgnoreCase(override)) {
         return true;
      } else if (forceOffValue("")
            .equalsIgnoreCase(override)) {
         return false;
      } else if (RenderSystem.isOnRenderThread()) {
         if (cachedResult == null) {
            cachedResult = GpuWorkaround.detectGpuFlag();
         }

         return cachedResult;
      } else {
         return cachedResult != null && cachedResult;
      }
   }

   /**
    * Any throwable during the query yields false, and useWorkaround then caches that false. A null
    * from glGetString is concatenated as the text null rather than failing.
    */
   private static boolean detectGpuFlag() {
      try {
         // renderer, version and vendor strings of the current GL context
         String renderer = (GL11.glGetString(GL11.GL_RENDERER) + " " + GL11.glGetString(GL11.GL_VERSION) + " " + GL11.glGetString(GL11.GL_VENDOR))
            .toLowerCase();
         // contains is case-sensitive against the lowercased text, so a marker with uppercase
         // letters could never match. The || short-circuits, so later markers' call sites stay
         // unlinked when an earlier one matches.
         return renderer.contains(firstGpuMarker(""))
            || renderer.contains(secondGpuMarker(""))
            || renderer.contains(thirdGpuMarker(""));
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * This is the target handed to every string call site's bootstrap through ownHandle. It passes
    * XOR_KEYS[0] and a second key mixed with keySeed() to StringDecoder.
    */
   private static String decode(String value) {
      return StringDecoder.decodeString(
         value, XOR_KEYS[0], 0xc77e8457 ^ StringDecoder.keySeed() ^ 0x615beac7
      );
   }

   /**
    * Cell 0 caches the linked call site, or its LinkageError, after the first call; a failure is
    * rethrown on each later call and never retried.
    */
   private static String loggerName(String value) {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(0);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               0,
               GpuWorkaround.CallSiteLinker.link(
                  GpuWorkaround.bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         // Whatever the target throws reaches the caller unchanged, including checked exceptions.
         throw GpuWorkaround.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 is shared by all seven string call sites, so the bootstrap method is looked up once
    * for this class.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(1);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(BootstrapHost.class,
                     "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                     bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // A lookup failure such as NoSuchMethodException becomes the matching
            // NoSuchMethodError, so the cell always holds a LinkageError rather than a checked
            // exception.
            cl = GpuWorkaround.CallSiteLinker.keep(1, null, GpuWorkaround.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)cl.get();
   }

   /**
    * The parameters are lookup, name, requested type and one extra handle, returning a CallSite,
    * in the same order as the arguments link passes.
    */
   private static MethodType bootstrapType() {
      Class<?>[] array;
      return MethodType.methodType(
         CallSite.class,
         array = new Class<?>[]{
            MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class
         }
      );
   }

   /**
    * This one type serves both as the requested call site type and as the signature used to find
    * decode, and link's type check compares against it.
    */
   private static MethodType stringType() {
      Class<?>[] array;
      return MethodType.methodType(
         String.class, array = new Class<?>[]{String.class}
      );
   }

   /**
    * Cell 2 holds the decode handle. The Lookup is created inside this class, which is what grants
    * access to the private method.
    */
   private static MethodHandle ownHandle() {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(2);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               2,
               MethodHandles.lookup().findStatic(GpuWorkaround.class, "decode", stringType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cl = GpuWorkaround.CallSiteLinker.keep(2, null, GpuWorkaround.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(2, null, error);
         }
      }

      return (MethodHandle)cl.get();
   }

   /**
    * Cell 3 holds the name of the system property that useWorkaround reads.
    */
   private static String propertyKey(String value) {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(3);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               3,
               GpuWorkaround.CallSiteLinker.link(
                  GpuWorkaround.bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw GpuWorkaround.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 4 holds the value that forces the workaround on, compared ignoring case.
    */
   private static String forceOnValue(String value) {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(4);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               4,
               GpuWorkaround.CallSiteLinker.link(
                  GpuWorkaround.bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw GpuWorkaround.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 5 is consulted only when the force-on value did not match the property.
    */
   private static String forceOffValue(String value) {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(5);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               5,
               GpuWorkaround.CallSiteLinker.link(
                  GpuWorkaround.bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw GpuWorkaround.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cells 6 to 8 hold the three markers searched for in the lowercased GL string, in this order.
    */
   private static String firstGpuMarker(String value) {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(6);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               6,
               GpuWorkaround.CallSiteLinker.link(
                  GpuWorkaround.bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw GpuWorkaround.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked only if the first marker was absent from the GL string.
    */
   private static String secondGpuMarker(String value) {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(7);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               7,
               GpuWorkaround.CallSiteLinker.link(
                  GpuWorkaround.bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw GpuWorkaround.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked only if neither earlier marker matched.
    */
   private static String thirdGpuMarker(String value) {
      CallSiteLinker cl = GpuWorkaround.CallSiteLinker.cells.get(8);
      if (cl == null) {
         try {
            cl = GpuWorkaround.CallSiteLinker.keep(
               8,
               GpuWorkaround.CallSiteLinker.link(
                  GpuWorkaround.bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = GpuWorkaround.CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw GpuWorkaround.CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      /**
       * There are nine cells: 0 for the logger name, 1 for the bootstrap, 2 for the decode handle,
       * 3 for the property key, 4 and 5 for the override values, and 6 to 8 for the markers.
       */
      static final AtomicReferenceArray<GpuWorkaround.CallSiteLinker> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null means the first stored entry is permanent, and every caller
       * returns what the cell holds after its attempt.
       */
      static GpuWorkaround.CallSiteLinker keep(int i, Object value, LinkageError error) {
         cells.compareAndSet(i, null, new GpuWorkaround.CallSiteLinker(value, error));
         return cells.get(i);
      }

      /**
       * A cached failure is thrown again as the same error object each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Besides being a CallSite, the result must have a target whose type exactly equals the
       * requested type in args[2]; otherwise linking fails here.
       */
      static Object link(MethodHandle bootstrap, Object... args) {
         try {
            Object cs = bootstrap.invokeWithArguments(args);
            if (!(cs instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)cs).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return cs;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * The bootstrap must take at least two parameters, the first being a Lookup. Its result is
       * then passed through an identity handle for the class in args[2], converting it to that
       * type.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
       * counterparts, and any other exception to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            IncompatibleClassChangeError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               e = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               e = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               e = new NoSuchFieldError(cause.getMessage());
            }

            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
         }
      }

      /**
       * The erased cast throws the given throwable itself; the declared return value is never
       * produced.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
