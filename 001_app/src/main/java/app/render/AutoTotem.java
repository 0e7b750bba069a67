package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_310;
import net.minecraft.class_465;

import rubidium.mixin.AbstractContainerScreenAccessor;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class AutoTotem extends Module3 {
   private final BooleanSetting offhandIfEmpty = this.registerSetting(new BooleanSetting(offhandIfEmptyName(""), offhandIfEmptyDescription(""), true));
   private final BooleanSetting forceSwap = this.registerSetting(new BooleanSetting(forceSwapName(""), forceSwapDescription(""), true));
   private final NumberSetting hotbarSlot = this.registerSetting(new NumberSetting(hotbarSlotName(""), hotbarSlotDescription(""), 8.0, 0.0, 8.0, 1.0));
   private final NumberSetting cooldownMs = this.registerSetting(new NumberSetting(cooldownMsName(""), cooldownMsDescription(""), 250.0, 50.0, 1000.0, 50.0));
   private long lastSwapTime;
   private static int[] decoderKeys = {0x43fd5a09 ^ StringDecoder.seed() ^ 0x87d77bab,
         0x94aceb3 ^ StringDecoder.seed() ^ 0x5db30161,
         0x54f5c157 ^ StringDecoder.seed() ^ 0x77613c9c,
         0xa13fbce4 ^ StringDecoder.seed() ^ 0xb4d53fd9};

   public AutoTotem() {
      super(moduleName(""), "", ModuleCategory3.LEGIT);
   }

   @Override
   public void onInit(class_310 client) {
      if (client.field_1724 != null && client.field_1755 != null) {
         if (client.field_1755 instanceof class_465) {
            class_465 screen = (class_465)client.field_1755;
            if (System.currentTimeMillis() - this.lastSwapTime >= (long)this.cooldownMs.getFloatValue()) {
               class_1735 slot = this.findSlotUnderCursor(client, screen);
               if (slot != null) {
                  class_1799 stack = slot.method_7677();
                  if (stack != null && !stack.method_7960() && stack.method_7909() == class_1802.field_8288) {
                     int slotIndex = this.indexOfSlot(client, slot);
                     if (slotIndex < 0) {
                        return;
                     }

                     class_1657 player = client.field_1724;
                     // Button 40 swaps with the offhand slot
                     if (this.offhandIfEmpty.getValue() && player.method_5998(class_1268.field_5810).method_7960()) {
                        this.clickSlot(client, slotIndex, 40);
                        return;
                     }

                     int hotbarIndex = Math.round(this.hotbarSlot.getFloatValue());
                     if (player.method_31548().method_5438(hotbarIndex).method_7960() || this.forceSwap.getValue()) {
                        this.clickSlot(client, slotIndex, hotbarIndex);
                     }
                  }
               }
            }
         }
      }
   }

   private void clickSlot(class_310 client, int slotIndex, int button) {
      this.lastSwapTime = System.currentTimeMillis();
      client.field_1761.method_2906(client.field_1724.field_7512.field_7763, slotIndex, button, class_1713.field_7791, client.field_1724);
   }

   private class_1735 findSlotUnderCursor(class_310 client, class_465<?> screen) {
      AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor)screen;
      int leftPos = accessor.getLeftPos();
      int topPos = accessor.getTopPos();
      double mouseX = client.field_1729.method_68879(client.method_22683());
      double mouseY = client.field_1729.method_68883(client.method_22683());
      Iterator iterator = client.field_1724.field_7512.field_7761.iterator();

      while(iterator.hasNext()) {
         class_1735 slot = (class_1735)iterator.next();
         float slotX = (float)(leftPos + slot.field_7873);
         float slotY = (float)(topPos + slot.field_7872);
         if (mouseX >= (double)slotX && mouseX < (double)(slotX + 16.0F) && mouseY >= (double)slotY && mouseY < (double)(slotY + 16.0F)) {
            return slot;
         }
      }

      return null;
   }

   private int indexOfSlot(class_310 client, class_1735 slot) {
      class_2371<class_1735> slots = client.field_1724.field_7512.field_7761;

      for(int i = 0; i < slots.size(); ++i) {
         if (slots.get(i) == slot) {
            return i;
         }
      }

      return -1;
   }

   // Looked up by name from decoderHandle
   private static String おぬふけひわいぼのざさぶさ(String s) {
      return StringDecoder.decode(s, decoderKeys[0], 0x1b1960e ^ StringDecoder.seed() ^ 0xbf740fed);
   }

   // Each string accessor links its call site once through the bootstrap method and caches it
   private static String offhandIfEmptyName(String encoded) {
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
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
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decoderType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle decoderHandle() {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2,
                  MethodHandles.lookup()
                  .findStatic(AutoTotem.class,
                  "\u304a\u306c\u3075\u3051\u3072\u308f\u3044\u307c\u306e\u3056\u3055\u3076\u3055", decoderType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(2, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static String offhandIfEmptyDescription(String encoded) {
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

   private static String forceSwapName(String encoded) {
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String forceSwapDescription(String encoded) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String hotbarSlotName(String encoded) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String hotbarSlotDescription(String encoded) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String cooldownMsName(String encoded) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String cooldownMsDescription(String encoded) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String moduleName(String encoded) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decoderType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Cached result of linking a call site or method handle, or the error that linking raised
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      // First writer wins; later callers get the stored cell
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

      // Rethrows any throwable without declaring it
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
