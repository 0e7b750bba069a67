/*
 * Implements a chat command that either lists the non-admin commands from CommandManager one page
 * at a time or prints the help lines of one named command. Its fixed texts come from the
 * stringSite methods. Each one links a CallSite once, through a static method on BootstrapHost
 * that receives a handle to decryptString, and caches the result in a shared CallSiteLinker cell.
 * decryptString hands each value to StringDecoder along with keys from the static keys array,
 * which class initialization fills before any site can run.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class HelpCommand extends ChatCommand {
   /**
    * Each entry mixes two constants with StringDecoder.salt(), so salt() must already work when
    * this class initializes; decryptString reads keys[0].
    */
   private static int[] keys = new int[]{0x7de95067 ^ StringDecoder.salt() ^ 0x25c084e8, 0xfb37faf6 ^ StringDecoder.salt() ^ 0xe2be7ab5, 0xb4bcee56 ^ StringDecoder.salt() ^ 0x23a53379, 0x8ae7b0a ^ StringDecoder.salt() ^ 0xfc29d029};

   public HelpCommand() {
      // Resolving sites 0 and 1 on first construction also fills cells 1 and 2, which every later
      // site reuses.
      super(stringSite0(""), stringSite1(""));
   }

   @Override
   public void execute(String label, String[] args) {
      CommandManager cm = CommandManager.getInstance();
      // No argument or a numeric first argument selects list mode, and anything else is a command
      // name: "help 2" lists page 2 while "help foo" looks up foo.
      if (args.length == 0 || this.isInteger(args[0])) {
         // isInteger has already accepted args[0], so parseInt cannot throw here; with no
         // arguments the page defaults to 1.
         int page = args.length > 0 && this.isInteger(args[0]) ? Integer.parseInt(args[0]) : 1;
         // Admin-only commands are dropped from the listing only; the lookup branch below calls
         // findCommand without this filter.
         List<ChatCommand> cmds = cm.getCommands().stream().filter((c) -> !c.isAdminOnly()).collect(Collectors.toList());
         Paginator<ChatCommand> paginator = new Paginator<ChatCommand>(cmds);
         paginator.setPage(page);
         // renderPage receives a header callback, a mapper from each command to a chat line, and
         // the full command string built from prefix and label.
         paginator.renderPage(() -> {
            this.sendChatMutableText(class_2561.method_43470(makeSeparator()));
            this.sendMessage(stringSite2(""));
            this.sendChatMutableText(class_2561.method_43470(makeSeparator()));
         }, (Function<ChatCommand, class_2561>) (c) -> {
            String name = cm.getPrefix() + c.getName();
            // This text repeats the name and puts the description on its own line, unlike the
            // single-line entry built below.
            class_5250 description = class_2561.method_43470(name).method_27692(class_124.field_1068).method_10852(class_2561.method_43470("\n" + c.getDescription()).method_27692(class_124.field_1080));
            // Each entry reads "<prefix><name> - <description>", and its style carries the string
            // "<prefix><label> <name>" through class_2558.class_10609, so with prefix "." and
            // label "help" the entry for "say" carries ".help say".
            return class_2561.method_43470(name).method_27692(class_124.field_1068).method_10852(class_2561.method_43470(" - " + c.getDescription()).method_27692(class_124.field_1080)).method_27694((s) -> {
               return s.method_10949(new class_2568.class_10613(description)).method_10958(new class_2558.class_10609(cm.getPrefix() + label + " " + c.getName()));
            });
         }, cm.getPrefix() + label);
      } else {
         ChatCommand command = cm.findCommand(args[0]);
         if (command == null) {
            this.sendFormatted("Command '" + args[0] + "' not found.", class_124.field_1061);
         } else {
            this.sendChatMutableText(class_2561.method_43470(makeSeparator()));
            this.sendMessage(command.getName().toUpperCase());
            this.sendChatMutableText(class_2561.method_43470(makeSeparator()));

            for (String l : command.getHelpLines()) {
               // Empty help lines are skipped rather than sent as blank messages.
               if (!l.isEmpty()) {
                  this.sendMessage(l);
               }
            }

            this.sendChatMutableText(class_2561.method_43470(makeSeparator()));
         }
      }

   }

   @Override
   public Stream<String> tabComplete(String label, String[] args) {
      // Completion is offered only for the first argument: StringListBuilder gets args[0] as its
      // prefix filter and CommandManager as its source, and later positions yield an empty stream.
      return args.length == 1 ? (new StringListBuilder()).filterPrefix(args[0]).addFrom(CommandManager.getInstance()).stream() : Stream.empty();
   }

   @Override
   public List<String> getHelpLines() {
      // The four lines come from cells 5 to 8; linking is cached, but each call invokes the sites
      // again.
      return Arrays.asList(stringSite3(""), stringSite4(""), stringSite5(""), stringSite6(""));
   }

   /**
    * Accepts anything parseInt accepts, including "0" and "-3"; a value too large for int, such as
    * "99999999999", fails here and is then looked up as a command name.
    */
   private boolean isInteger(String s) {
      try {
         Integer.parseInt(s);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   /**
    * Length is screenWidth / charWidth / 3 in integer division, clamped to 18..80. With a width of
    * 1920 from method_4486 and a charWidth of 6, that gives 106, clamped to 80; with 854 and 6 it
    * gives 47. Without a client or field_1772 the length stays 24.
    */
   public static String makeSeparator() {
      class_310 mc = class_310.method_1551();
      int width = 24;
      if (mc != null && mc.field_1772 != null) {
         int screenWidth = mc.method_22683().method_4486();
         // The floor of 4 keeps the divisor positive even if method_1727 measures the sample as
         // zero.
         int approxAverageCharWidth = Math.max(4, mc.field_1772.method_1727(stringSite7("")));
         int calcLength = screenWidth / approxAverageCharWidth / 3;
         width = Math.max(18, Math.min(80, calcLength));
      }

      // width counts repetitions of the unit, not measured pixels.
      return "" + stringSite8("").repeat(width);
   }

   private static String decryptString(String value) {
      // The second key is recomputed from salt() on every call, while keys[0] was fixed at class
      // initialization.
      return StringDecoder.decodeString(value, keys[0], 0x99752311 ^ StringDecoder.salt() ^ 0xee83af16);
   }

   private static String stringSite0(String input) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            // The arguments are passed as this class's lookup, the escaped name, siteType and
            // targetHandle, the order bootstrapType declares; site rejects a CallSite whose target
            // type differs from siteType.
            linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         // invokeExact needs an exact type match: the String cast and String argument make the
         // call type (String)String, equal to siteType.
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         // pass never returns; its RuntimeException return type only lets this compile as a throw
         // with no return after the catch.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapMethod() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            // A missing or inaccessible bootstrap method becomes a LinkageError through failure
            // and is cached in cell 1, so every site linked afterwards fails the same way.
            linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(e));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, new Class[]{
        MethodHandles.Lookup.class, 
        String.class, 
        MethodType.class, 
        MethodHandle.class});
   }

   private static MethodType siteType() {
      return MethodType.methodType(String.class, new Class[]{String.class});
   }

   private static MethodHandle targetHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            // decryptString is resolved with the same (String)String type that site compares
            // against, so changing either signature alone breaks linking.
            linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(HelpCommand.class, "decryptString", siteType()), (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(2, (Object)null, CallSiteLinker.failure(e));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(2, (Object)null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   private static String stringSite1(String input) {
      // Works as stringSite0 does, using cell 3; each site owns one cell from 3 to 10, and cells 1
      // and 2 are shared by all.
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(3, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite2(String input) {
      // Cell 4 supplies the title shown between the list separators.
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(4, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite3(String input) {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(5, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite4(String input) {
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(6, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite5(String input) {
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(7, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite6(String input) {
      CallSiteLinker linker = CallSiteLinker.cells.get(8);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(8, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite7(String input) {
      // Cell 9 supplies the sample text that makeSeparator measures.
      CallSiteLinker linker = CallSiteLinker.cells.get(9);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(9, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite8(String input) {
      // Cell 10 supplies the unit that makeSeparator repeats.
      CallSiteLinker linker = CallSiteLinker.cells.get(10);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", siteType(), targetHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(10, (Object)null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // Caches one linkage result per cell; a failed linkage is kept and rethrown on every use.
   private static final class CallSiteLinker {
      /**
       * Indices 0 to 10: cell 0 and cells 3 to 10 hold linked sites, cell 1 the bootstrap handle
       * and cell 2 the target handle; a new site needs a new index and a larger array.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(11);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first store win; a thread that loses the race gets the
         // winner's entry from the following get, so all callers see one result per cell.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the caller's MethodType. A result that is not a CallSite, or whose target
       * type differs, throws inside the try and is wrapped in BootstrapMethodError, while an Error
       * from the bootstrap passes through unchanged.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         // A cause that is already a LinkageError is reused; otherwise the exception type picks
         // the error, so NoSuchMethodException becomes NoSuchMethodError and any unlisted type
         // stays IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         }

         return error;
      }

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // T is erased, so the cast goes unchecked at run time and checked exceptions from
         // invokeExact leave without being wrapped.
         throw (T) thrown;
      }
   }
}
