/*
 * Turns raw label strings into display parts: stripFormatCodes removes § format codes, parseLabel
 * walks the cleaned text once and routes each char into a symbol prefix, a name or a bracketed
 * suffix, and ParsedLabel joins the parts again for display. Symbol glyphs and every joiner or
 * marker string are fetched at run time. Each accessor obtains a bootstrap handle from
 * BootstrapHost and a target handle for decryptText or decryptLabelText, builds a CallSite through
 * CallSiteCache.site, and invokes its target with an empty string. CallSiteCache holds one 38-slot
 * array shared by both classes. Each accessor owns a fixed slot, and the first value or
 * LinkageError stored in a slot is what every later call sees.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Maps reserved symbol codes to their glyph text, strips {@code §} format
 * codes and splits labels into a symbol prefix, a name and a bracketed suffix.
 *
 * <p>Chars in these ranges count as symbols:
 * <ul>
 *   <li>{@code U+A000..U+AFFF}</li>
 *   <li>{@code U+E000..U+F8FF}</li>
 *   <li>{@code U+2400..U+243F}</li>
 *   <li>{@code U+2500..U+257F}</li>
 * </ul>
 */
public class SymbolDecoder
{

  /**
   * Four ints, each the XOR of two constants with StringDecoder.seed() at class initialization, so
   * their values depend on what seed() returns at that moment; decryptText reads keys[0].
   */
  private static int[] keys = {0xa64e8b7e^StringDecoder.seed()^0x2c648676, 0xa810a8fc^StringDecoder.seed()^0x39f5cc81, 0x5060f5ee^StringDecoder.seed()^0x84c1e25c, 0x8021bb95^StringDecoder.seed()^0xcf413e1e};

  /** Each symbolN resolves the glyph text for one code of {@link #toSymbol(char)} through a lazily linked call site. */
  private static String symbol0(String input){CallSiteCache linked = CallSiteCache.cells.get(0);if (linked == null) {try {linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(0, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  /**
   * Lazily finds the static method with the fixed name and the bootstrapType() signature in
   * BootstrapHost and caches it in slot 1, which every symbolN and separator accessor of the outer
   * class shares.
   */
  private static MethodHandle bootstrapHandle()
  {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null)
    {
      try
      {
        java.lang.invoke.MethodHandles.Lookup lookup = MethodHandles.lookup();
        // findStatic needs an exact type match; a missing or differently typed method raises
        // NoSuchMethodException, which failure() turns into NoSuchMethodError.
        linked = CallSiteCache.keep(1, lookup.findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
            bootstrapType()), null);
      }
      catch (ReflectiveOperationException e)
      {
        // Storing the converted error means a failed lookup is not retried; each later call
        // rethrows it through get().
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
      }
      catch (LinkageError e)
      {
        // LinkageErrors thrown while resolving BootstrapHost or the method are stored as they are.
        linked = CallSiteCache.keep(1, null, e);
      }
    }
    // The cast holds because slot 1 only ever receives a MethodHandle, or null together with an
    // error that get() throws first.
    return (MethodHandle) linked.get();
  }

  /**
   * (Lookup, String, MethodType, MethodHandle) returning CallSite matches the argument order that
   * the accessors pass to CallSiteCache.site: lookup, name, call type, target.
   */
  private static java.lang.invoke.MethodType bootstrapType()
  {
    Class<?>[] params = new Class<?>[]
    {MethodHandles.Lookup.class, String.class, MethodType.class,
        MethodHandle.class};
    return MethodType.methodType(CallSite.class, params);
  }

  /**
   * (String)String serves twice: to locate decryptText and as the type that the built CallSite's
   * target must have, which site() checks against args[2].
   */
  private static MethodType stringType()
  {
    Class<?>[] params = new Class<?>[]
    {String.class};
    return MethodType.methodType(String.class, params);
  }

  /**
   * Lazily finds decryptText and caches it in slot 2. The lookup created inside SymbolDecoder
   * carries the private access that findStatic needs for a private method.
   */
  private static MethodHandle targetHandle()
  {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null)
    {
      try
      {
        java.lang.invoke.MethodHandles.Lookup lookup = MethodHandles.lookup();
        linked = CallSiteCache.keep(2, lookup.findStatic(SymbolDecoder.class, "decryptText",
            stringType()), null);
      }
      catch (ReflectiveOperationException e)
      {
        linked = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
      }
      catch (LinkageError e)
      {
        linked = CallSiteCache.keep(2, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Same pattern as symbol0 on slot 3; symbol2 to symbol27 repeat it on slots 4 to 29, each using
   * its index plus two.
   */
  private static String symbol1(String input){CallSiteCache linked = CallSiteCache.cells.get(3);if (linked == null) {try {linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(3, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol2(String input){CallSiteCache linked = CallSiteCache.cells.get(4);if (linked == null) {try {linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(4, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol3(String input){CallSiteCache linked = CallSiteCache.cells.get(5);if (linked == null) {try {linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(5, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol4(String input){CallSiteCache linked = CallSiteCache.cells.get(6);if (linked == null) {try {linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(6, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol5(String input){CallSiteCache linked = CallSiteCache.cells.get(7);if (linked == null) {try {linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(7, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol6(String input){CallSiteCache linked = CallSiteCache.cells.get(8);if (linked == null) {try {linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(8, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol7(String input){CallSiteCache linked = CallSiteCache.cells.get(9);if (linked == null) {try {linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(9, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol8(String input){CallSiteCache linked = CallSiteCache.cells.get(10);if (linked == null) {try {linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(10, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol9(String input){CallSiteCache linked = CallSiteCache.cells.get(11);if (linked == null) {try {linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(11, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol10(String input){CallSiteCache linked = CallSiteCache.cells.get(12);if (linked == null) {try {linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(12, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol11(String input){CallSiteCache linked = CallSiteCache.cells.get(13);if (linked == null) {try {linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(13, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol12(String input){CallSiteCache linked = CallSiteCache.cells.get(14);if (linked == null) {try {linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(14, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol13(String input){CallSiteCache linked = CallSiteCache.cells.get(15);if (linked == null) {try {linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(15, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol14(String input){CallSiteCache linked = CallSiteCache.cells.get(16);if (linked == null) {try {linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(16, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol15(String input){CallSiteCache linked = CallSiteCache.cells.get(17);if (linked == null) {try {linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(17, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol16(String input){CallSiteCache linked = CallSiteCache.cells.get(18);if (linked == null) {try {linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(18, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol17(String input){CallSiteCache linked = CallSiteCache.cells.get(19);if (linked == null) {try {linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(19, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol18(String input){CallSiteCache linked = CallSiteCache.cells.get(20);if (linked == null) {try {linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(20, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol19(String input){CallSiteCache linked = CallSiteCache.cells.get(21);if (linked == null) {try {linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(21, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol20(String input){CallSiteCache linked = CallSiteCache.cells.get(22);if (linked == null) {try {linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(22, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol21(String input){CallSiteCache linked = CallSiteCache.cells.get(23);if (linked == null) {try {linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(23, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol22(String input){CallSiteCache linked = CallSiteCache.cells.get(24);if (linked == null) {try {linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(24, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol23(String input){CallSiteCache linked = CallSiteCache.cells.get(25);if (linked == null) {try {linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(25, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol24(String input){CallSiteCache linked = CallSiteCache.cells.get(26);if (linked == null) {try {linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(26, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol25(String input){CallSiteCache linked = CallSiteCache.cells.get(27);if (linked == null) {try {linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(27, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol26(String input){CallSiteCache linked = CallSiteCache.cells.get(28);if (linked == null) {try {linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(28, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  private static String symbol27(String input){CallSiteCache linked = CallSiteCache.cells.get(29);if (linked == null) {try {linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(29, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  /**
   * Returns {@code true} when the given char has a mapped symbol or lies in
   * one of the reserved symbol ranges.
   */
  public static boolean isSymbol(char ch)
  {
    // toSymbol is evaluated first, so a mapped code runs its call-site lookup here too, and a
    // stored LinkageError can surface from isSymbol. Every mapped code lies in U+A500..U+A560,
    // inside the first range. For example, U+A502 is unmapped but still counts as a symbol through
    // the A000..AFFF test.
    return toSymbol(ch) != null || (ch >= 0xA000 && ch <= 0xAFFF)
             || (ch >= 0xE000 && ch <= 0xF8FF)
             || (ch >= 0x2400 && ch <= 0x243F)
             || (ch >= 0x2500 && ch <= 0x257F);
  }

  /** Maps a symbol code to its glyph text, or {@code null} for unmapped codes. */
  public static String toSymbol(char ch)
  {
    // Maps 28 codes in order to symbol0..symbol27, each called with an empty string. Codes between
    // the listed ones, such as 0xA502 or 0xA50C, fall to default.
    switch (ch)
    {
    case 0xA500: return symbol0(""); case 0xA501: return symbol1(""); case 0xA504: return symbol2(""); case 0xA505: return symbol3("");
      case 0xA508: return symbol4("");  case 0xA509: return symbol5("");  case 0xA512: return symbol6("");  case 0xA513: return symbol7("");
      case 0xA516: return symbol8("");  case 0xA517: return symbol9("");  case 0xA520: return symbol10("");  case 0xA521: return symbol11("");
      case 0xA524: return symbol12("");  case 0xA525: return symbol13("");  case 0xA528: return symbol14("");  case 0xA529: return symbol15("");
      case 0xA532: return symbol16("");  case 0xA533: return symbol17("");  case 0xA536: return symbol18("");  case 0xA537: return symbol19("");
      case 0xA540: return symbol20("");  case 0xA544: return symbol21("");  case 0xA545: return symbol22("");  case 0xA548: return symbol23("");
      case 0xA549: return symbol24("");  case 0xA552: return symbol25("");  case 0xA556: return symbol26("");  case 0xA560: return symbol27("");
      // A null result tells isSymbol and parseLabel that a char has no glyph; parseLabel then
      // drops the char instead of adding it to the prefix.
      default: return null;
    }
  }

  /**
   * Strips {@code §} format codes ({@code §} followed by a single char, or the
   * longer {@code §#RRGGBB} and {@code §x§R§R§G§G§B§B} forms) while leaving the
   * surrounding text intact.
   */
  public static String stripFormatCodes(String input)
  {
    // Null input gives an empty string rather than an exception.
    if (input == null)
    {
      return "";
    }
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < input.length(); i++)
    {
      char ch = input.charAt(i);
      // A § in the last position has no following char and is copied as plain text, so "a§" stays
      // "a§".
      if (ch == '§'
            && i + 1 < input.length())
      {
        char next = input.charAt(i + 1);
        // The hex form needs seven chars after the §. When fewer remain it falls to the two-char
        // case, so "§#F" loses only "§#" and keeps "F".
        if (next == '#'
              && i + 7 < input.length())
        {
          // Adding 7 plus the loop's i++ moves past all 8 chars. In "a§#FF0000b" the § is at 1, i
          // becomes 8, the increment lands on 'b', and the result is "ab".
          i += 7; // skip §#RRGGBB
        }
        else if ((next == 'x' || next == 'X')
              && i + 13 < input.length())
        {
          // 13 plus the loop increment skips 14 chars: §x followed by six §-digit pairs. The pairs
          // are not checked, so any 14-char run starting with §x or §X is removed.
          i += 13; // skip §x§R§R§G§G§B§B
        }
        else
        {
          // Removes the § and whatever char follows it, so "§§a" loses "§§" and keeps "a".
          i += 1; // skip §X
        }
        continue;
      }
      out.append(ch);
    }
    return out.toString();
  }

  /**
   * A parsed label, split into its symbol prefix, its name and a bracketed
   * suffix.
   */
  public static class ParsedLabel
  {
    /**
     * All three parts must be non-null because toDisplayString calls isEmpty on prefix and suffix;
     * parseLabel passes only trimmed toString results or empty strings.
     */
    public final String prefix;
    public final String body;
    public final String suffix;

    /**
     * Built like the outer keys from seed() when ParsedLabel initializes; decryptLabelText reads
     * labelKeys[0].
     */
    private static int[] labelKeys = {0x3305af0d^StringDecoder.seed()^0xbce8f2af, 0x26f68da^StringDecoder.seed()^0xb789e0c3, 0x413a91c3^StringDecoder.seed()^0x4deb9a8e, 0x2d4a3b83^StringDecoder.seed()^0x53abb3fc};

    public ParsedLabel(String prefix, String body, String suffix)
    {
      this.prefix = prefix;
      this.body = body;
      this.suffix = suffix;
    }

    /** Returns the display string, joining the non-empty parts. */
    public String toDisplayString()
    {
      StringBuilder sb = new StringBuilder();
      // An empty part adds no joiner, so a label with only a name renders as the body alone.
      // prefixJoiner's text sits between prefix and body, and suffixJoiner's text between body and
      // suffix.
      if (!prefix.isEmpty())
      {
        sb.append(prefix).append(prefixJoiner(""));
      }
      sb.append(body);
      if (!suffix.isEmpty())
      {
        sb.append(suffixJoiner("")).append(suffix);
      }
      return sb.toString();
    }

    private static String decryptLabelText(String input)
    {
      // Forwards input with labelKeys[0] and a second int formed from two constants and seed();
      // the result is whatever StringDecoder.decodeString returns for them.
      return StringDecoder.decodeString(input, labelKeys[0], 0xd3c6fd8e^StringDecoder.seed()^0xcbd3fe16);
    }

    /**
     * Slot 34, linked through the nested class's own bootstrap (slot 35) and target (slot 36)
     * handles, so it does not depend on slots 1 and 2 of the outer class.
     */
    private static String prefixJoiner(String input){CallSiteCache linked = CallSiteCache.cells.get(34);if (linked == null) {try {linked = CallSiteCache.keep(34, CallSiteCache.site(labelBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", labelStringType(), labelTargetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(34, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

    /**
     * Same lookup as the outer bootstrapHandle, but cached separately in slot 35 for the
     * ParsedLabel accessors.
     */
    private static MethodHandle labelBootstrapHandle()
    {
      CallSiteCache linked = CallSiteCache.cells.get(35);
      if (linked == null)
      {
        try
        {
          java.lang.invoke.MethodHandles.Lookup lookup = MethodHandles.lookup();
          linked = CallSiteCache.keep(35, lookup.findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
              labelBootstrapType()), null);
        }
        catch (ReflectiveOperationException e)
        {
          linked = CallSiteCache.keep(35, null, CallSiteCache.failure(e));
        }
        catch (LinkageError e)
        {
          linked = CallSiteCache.keep(35, null, e);
        }
      }
      return (MethodHandle) linked.get();
    }

    private static MethodType labelBootstrapType()
    {
      Class<?>[] params = new Class<?>[]
      {MethodHandles.Lookup.class, String.class, MethodType.class,
          MethodHandle.class};
      return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType labelStringType()
    {
      Class<?>[] params = new Class<?>[]
      {String.class};
      return MethodType.methodType(String.class, params);
    }

    /**
     * Finds the private decryptLabelText through a lookup made inside ParsedLabel and caches it in
     * slot 36, shared by prefixJoiner and suffixJoiner.
     */
    private static MethodHandle labelTargetHandle()
    {
      CallSiteCache linked = CallSiteCache.cells.get(36);
      if (linked == null)
      {
        try
        {
          java.lang.invoke.MethodHandles.Lookup lookup = MethodHandles.lookup();
          linked = CallSiteCache.keep(36, lookup.findStatic(ParsedLabel.class, "decryptLabelText",
              labelStringType()), null);
        }
        catch (ReflectiveOperationException e)
        {
          linked = CallSiteCache.keep(36, null, CallSiteCache.failure(e));
        }
        catch (LinkageError e)
        {
          linked = CallSiteCache.keep(36, null, e);
        }
      }
      return (MethodHandle) linked.get();
    }

    /**
     * Slot 37, linked the same way as prefixJoiner and likewise called with empty input.
     */
    private static String suffixJoiner(String input){CallSiteCache linked = CallSiteCache.cells.get(37);if (linked == null) {try {linked = CallSiteCache.keep(37, CallSiteCache.site(labelBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", labelStringType(), labelTargetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(37, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}
  }

  /**
   * Splits a label into its symbol prefix, name and bracketed suffix.
   *
   * <p>Format codes are stripped before parsing; the input is not changed.
   *
   * @param raw raw label string
   * @return parsed components, or empty parts if {@code raw} is null/empty
   */
  public static ParsedLabel parseLabel(String raw)
  {
    // Null or empty input returns three empty parts without running the format stripper or any
    // call site.
    if (raw == null || raw.isEmpty())
    {
      return new ParsedLabel("", "", "");
    }

    // Stripping first means every index check below sees the cleaned text, so "§aSteve" is parsed
    // as "Steve".
    String clean = stripFormatCodes(raw);
    StringBuilder prefix = new StringBuilder();
    StringBuilder name = new StringBuilder();
    StringBuilder suffix = new StringBuilder();
    // started flips once, at the first letter, digit or underscore. inSuffix marks being inside
    // brackets, and bracketDepth counts nesting, so "[a[b]c]" stays in the suffix until its last
    // ].
    boolean started = false;
    boolean inSuffix = false;
    int bracketDepth = 0;

    for (int i = 0; i < clean.length(); i++)
    {
      char ch = clean.charAt(i);
      if (isSymbol(ch))
      {
        String str = toSymbol(ch);
        if (str != null)
        {
          // The separator text goes only between symbols and not before the first one, so two
          // mapped symbols A and B give A, separator, B.
          if (prefix.length() > 0)
          {
            prefix.append(prefixSeparator(""));
          }
          prefix.append(str);
        }
        continue;
      }

      // Spaces and brackets before the name starts are skipped
      if (!started && (ch == ' ' || ch == '[' || ch == ']'))
      {
        continue;
      }

      // Any other char before the name, such as '-' or '!', leaves started false and is skipped by
      // the next check.
      if (!started && (Character.isLetterOrDigit(ch) || ch == '_'))
      {
        started = true;
      }

      if (!started)
      {
        continue;
      }

      // Once the name has started, every [ opens or nests the suffix, including one directly after
      // the name.
      if (ch == '[')
      {
        inSuffix = true;
        bracketDepth++;
        suffix.append(ch);
        continue;
      }

      // A ] with no open bracket gets no special handling; it falls through and is added to the
      // name if no suffix exists yet.
      if (ch == ']' && inSuffix)
      {
        suffix.append(ch);
        // Reaching depth zero closes the suffix once the outermost bracket is matched; later chars
        // are again outside it.
        if (--bracketDepth <= 0)
        {
          inSuffix = false;
        }
        continue;
      }

      // Everything inside brackets, spaces included, is copied verbatim, so "[Lv 5]" keeps its
      // inner space.
      if (inSuffix)
      {
        suffix.append(ch);
        continue;
      }

      if (ch == ' ' && name.length() == 0)
      {
        continue;
      }
      // A space directly before [ is dropped, so "Steve [Lv 5]" gives the name "Steve" with no
      // trailing space.
      if (ch == ' ' && i + 1 < clean.length() && clean.charAt(i + 1) == '[')
      {
        continue;
      }
      // Once any suffix text exists, further chars outside brackets are discarded: in "Steve [a]
      // x" the " x" is lost and the body is "Steve".
      if (suffix.length() == 0)
      {
        name.append(ch);
      }
    }

    // Trim surrounding spaces in name
    String trimmedName = name.toString().trim();
    // Move the part after the first space into the suffix when it has the expected start and end
    if (trimmedName.contains(nameSplitMarker("")))
    {
      // The split point is the first space in the trimmed name, wherever the marker text itself
      // appears.
      int firstSpace = trimmedName.indexOf(' ');
      String trimmedSuffix = trimmedName.substring(firstSpace).trim();
      // The tail after that space, trimmed, replaces the suffix collected in the loop only when it
      // starts with suffixStart's text and ends with suffixEnd's text; the name is then cut before
      // the space. Otherwise the name and the suffix stay as they are.
      if (trimmedSuffix.startsWith(suffixStart("")) && trimmedSuffix.endsWith(suffixEnd("")))
      {
        suffix = new StringBuilder(trimmedSuffix);
        trimmedName = trimmedName.substring(0, firstSpace);
      }
    }

    // Each part is trimmed once more, so spaces at the ends of the glyph or separator texts do not
    // reach the prefix edges.
    return new ParsedLabel(prefix.toString().trim(), trimmedName.trim(), suffix.toString().trim());
  }

  /**
   * One immutable record per slot, holding either a linked value or the LinkageError that linking
   * produced; get() returns the value or throws the error.
   */
  private static final class CallSiteCache
  {
    /**
     * 38 slots, 0 through 37, addressed by fixed numbers in the accessors of both classes. A new
     * accessor needs an index not used elsewhere and below the length; otherwise cells.get throws
     * IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(38);

    final Object value;

    final LinkageError error;

    CallSiteCache(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null lets only the first writer win. Threads that linked in parallel all
     * get back the winning entry, so every caller of a slot sees the same CallSite or the same
     * error.
     */
    static CallSiteCache keep(int slot, Object value, LinkageError error)
    {
      cells.compareAndSet(slot, null, new CallSiteCache(value, error));
      return cells.get(slot);
    }

    /**
     * Throws the stored error on every call, so one failed link makes each later use of that slot
     * fail the same way.
     */
    Object get()
    {
      if (error != null)
      {
        throw error;
      }
      return value;
    }

    /**
     * args must be (lookup, name, call type, target handle). The bootstrap result is accepted only
     * if it is a CallSite whose target type equals args[2].
     */
    static Object site(MethodHandle bootstrap, Object... args)
    {
      try
      {
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite) || !((CallSite) value).getTarget()
            .type().equals(args[2]))
        {
          // A CallSite of the wrong type gets WrongMethodTypeException and any other object gets
          // ClassCastException. Both are runtime exceptions, so the Throwable branch below wraps
          // them in BootstrapMethodError.
          throw value instanceof CallSite
            ? new WrongMethodTypeException()
            : new ClassCastException();
        }
        return value;
      }
      catch (Error e)
      {
        // Errors, including LinkageErrors thrown by the bootstrap, pass through unwrapped, so the
        // accessors' LinkageError catch can store them.
        throw e;
      }
      catch (Throwable e)
      {
        // BootstrapMethodError is a LinkageError, so wrapped failures are cached in the slot like
        // any other linkage failure.
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * Variant of site for a bootstrap that yields a plain value. It requires at least two
     * parameters with Lookup first, then passes the bootstrap's result through the identity handle
     * of the class in args[2], which converts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args)
    {
      try
      {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
        {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
          .invoke(bootstrap.invokeWithArguments(args));
      }
      catch (Error e)
      {
        throw e;
      }
      catch (Throwable e)
      {
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * A LinkageError cause is returned as it is. Otherwise IncompatibleClassChangeError is the
     * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the
     * exception type matches. For example, ClassNotFoundException ends up as
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e)
    {
      if (e.getCause() instanceof LinkageError)
      {
        return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
      {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException)
      {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException)
      {
        error = new NoSuchFieldError(e.getMessage());
      }
      // The cause is the exception's own cause when it has one and the exception itself otherwise,
      // so the underlying stack trace stays reachable.
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping, because the cast to T is
     * erased. The RuntimeException return type only lets callers write throw pass(e); the method
     * never returns.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T
    {
      throw (T) throwable;
    }
  }

  /**
   * Target of every outer call site: it passes input with keys[0] and a second int formed from two
   * constants and seed() to StringDecoder.decodeString. Each symbol and separator accessor sends
   * the empty string.
   */
  private static String decryptText(String input)
  {
    return StringDecoder.decodeString(input, keys[0], 0x3738b448^StringDecoder.seed()^0x846763ed);
  }

  /**
   * Slot 30; parseLabel inserts this text between successive mapped symbols in the prefix.
   */
  private static String prefixSeparator(String input){CallSiteCache linked = CallSiteCache.cells.get(30);if (linked == null) {try {linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(30, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  /**
   * Slot 31; parseLabel tries the trailing-suffix split only when the trimmed name contains this
   * text.
   */
  private static String nameSplitMarker(String input){CallSiteCache linked = CallSiteCache.cells.get(31);if (linked == null) {try {linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(31, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  /**
   * Slot 32; the moved tail must start with this text for the split to apply.
   */
  private static String suffixStart(String input){CallSiteCache linked = CallSiteCache.cells.get(32);if (linked == null) {try {linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(32, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

  /**
   * Slot 33; the moved tail must end with this text for the split to apply.
   */
  private static String suffixEnd(String input){CallSiteCache linked = CallSiteCache.cells.get(33);if (linked == null) {try {linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);} catch (LinkageError e) {linked = CallSiteCache.keep(33, null, e);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);}catch (Throwable e) {throw CallSiteCache.pass(e);}}

}
