package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class TextureCache {
  // Initialised first: the decoder below reads it while the other statics are set up.
  private static int[] xorKeys = {
    StringDecoder.seed() ^ 0xb641f75f ^ 0xe8001559,
    StringDecoder.seed() ^ 0x33df4e1e ^ 0xd053d658,
    StringDecoder.seed() ^ 0x5a72e73c ^ 0xb120edbb,
    StringDecoder.seed() ^ 0xbbb52223 ^ 0x5da8af35
  };

  private static final class_2960 TEXTURE_ID = class_2960.method_60655(
      namespaceSite(""),
      pathSite(""));

  private static class_1043 texture;
  private static boolean loaded;
  private static byte[] cachedBytes;
  private static int cachedLength = -1;
  private static byte cachedFirst;
  private static byte cachedLast;
  private static int cachedAccent = 0xFFFFFF;
  private static String cachedHead = "";
  private static String cachedTail = "";
  private static int cachedSkinSize = -1;
  private static final Map<String, class_1043> textures = new ConcurrentHashMap<>();

  private TextureCache() {
  }

  public static synchronized class_2960 registerTexture(byte[] skinBytes) {
    if (skinBytes == null || skinBytes.length == 0) {
      return null;
    }
    if (skinBytes == cachedBytes) {
      return loaded ? TEXTURE_ID : null;
    }

    int length = skinBytes.length;
    byte first = skinBytes[0];
    byte last = skinBytes[length - 1];
    if (length == cachedLength && first == cachedFirst && last == cachedLast) {
      cachedBytes = skinBytes;
      return loaded ? TEXTURE_ID : null;
    }

    cachedBytes = skinBytes;
    cachedLength = length;
    cachedFirst = first;
    cachedLast = last;

    try {
      class_1011 image = class_1011.method_49277(skinBytes);
      class_310 client = class_310.method_1551();
      if (client == null) {
        loaded = false;
        return null;
      }

      if (texture != null) {
        try {
          texture.close();
        } catch (Throwable ignored) {
        }
        texture = null;
      }

      texture = new class_1043(() -> labelSite(""), image);
      texture.method_4524();
      client.method_1531().method_4616(TEXTURE_ID, texture);
      loaded = true;
    } catch (Throwable ignored) {
      loaded = false;
    }

    return loaded ? TEXTURE_ID : null;
  }

  public static synchronized int computeAccentColor(byte[] skinBytes, String head, String tail) {
    String a = head == null ? "" : head;
    String b = tail == null ? "" : tail;
    int size = skinBytes == null ? 0 : skinBytes.length;
    if (a.equals(cachedHead) && b.equals(cachedTail) && size == cachedSkinSize) {
      return cachedAccent;
    }

    cachedHead = a;
    cachedTail = b;
    cachedSkinSize = size;

    if (skinBytes != null && skinBytes.length > 0) {
      try (class_1011 image = class_1011.method_49277(skinBytes)) {
        int w = image.method_4307();
        int h = image.method_4323();
        int bestRgb = -1;
        float bestSat = 0f;
        int sw = Math.max(1, w / 16);
        int sh = Math.max(1, h / 16);
        for (int x = 2; x < w; x += sw) {
          for (int y = 2; y < h; y += sh) {
            int abgr = image.method_61940(x, y);
            float[] hsb = Color.RGBtoHSB(abgr & 0xFF, (abgr >> 8) & 0xFF, (abgr >> 16) & 0xFF, null);
            if (hsb[1] > 0.30f && hsb[2] > 0.35f && hsb[1] > bestSat) {
              bestSat = hsb[1];
              if (hsb[2] < 0.85f) {
                hsb[2] = 0.92f;
              }
              bestRgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0xFFFFFF;
            }
          }
        }
        if (bestRgb != -1) {
          cachedAccent = bestRgb;
          return bestRgb;
        }
      } catch (Throwable ignored) {
      }
    }

    float[] fallback = new float[] { 0.55f, 0.83f, 0.08f, 0.33f, 0.98f, 0.70f, 0.48f };
    int hashIndex = Math.abs((a + b).hashCode()) % fallback.length;
    cachedAccent = Color.HSBtoRGB(fallback[hashIndex], 0.75f, 0.98f) & 0xFFFFFF;
    return cachedAccent;
  }

  // Looked up by name through decoderHandle().
  private static String えかせるにみもをたほぶあちれや(String value) {
    return StringDecoder.decodeString(value, xorKeys[0],
        0xe9b0cc2 ^ StringDecoder.seed() ^ 0x5474ff6c);
  }

  private static String namespaceSite(String value) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                decoderType(), decoderHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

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
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType decoderType() {
    Class<?>[] parameters = { String.class };
    return MethodType.methodType(String.class, parameters);
  }

  private static MethodHandle decoderHandle() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2,
            MethodHandles.lookup()
                .findStatic(TextureCache.class,
                    "\u3048\u304b\u305b\u308b\u306b\u307f\u3082\u3092\u305f\u307b\u3076\u3042\u3061\u308c\u3084",
                    decoderType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(2, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static String pathSite(String value) {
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
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String labelSite(String value) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                decoderType(), decoderHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
