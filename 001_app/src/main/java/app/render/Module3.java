/*
 * Defines the base for a toggleable client module that holds a name, description, category, a list
 * of observable settings, a key bind and change listeners. setEnabled drives the main flow: it
 * updates the flag, tells an optional manager, runs the subclass hook, dispatches a ValueWrapper
 * event, notifies listeners and may show a toast. Settings and the key bind feed their own changes
 * back through notifyListeners. The static helpers at the end lazily link call sites through a
 * bootstrap method on BootstrapHost and cache each handle, site or linkage failure in one of seven
 * slots.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

/**
 * Subclasses add behaviour only through onInit, onEnable and onDisable, because every
 * state-changing method here is final and so keeps its notification order.
 */
public abstract class Module3 implements Initializer {
   public static final String EMPTY_TEXT = "";
   private String name;
   private String description;
   private ModuleCategory3 category;
   private final List<ObservableProperty<?>> settings = new ArrayList<>();
   /**
    * A live unmodifiable view over settings, so getSettings reflects later registerSetting calls
    * without copying and callers cannot add to or remove from it.
    */
   private final List<ObservableProperty<?>> readOnlySettings = Collections.unmodifiableList(this.settings);
   /**
    * There is no removal method, and adding the same listener twice makes it fire twice per
    * change.
    */
   private final List<ChangeListener> listeners = new ArrayList<>();
   /**
    * The first two constructor arguments come from linkSite0 and linkSite1, which run during field
    * initialisation, before any constructor body, so a linkage failure there fails construction.
    */
   private final BindValue keyBind = new BindValue(linkSite0(""), linkSite1(""), KeyBinding.UNBOUND, false);
   /**
    * Nullable; setEnabled and setManager both check it before use.
    */
   private Listener manager;
   private boolean enabled;
   private boolean visible;
   private boolean expanded;
   // Keys for the string decoder, masked with the cipher's runtime seed.
   private static int[] decryptKeys = new int[]{
      0xe162e97b ^ StringCipher.keySeed() ^ 0x8891d81,
      0x89ac7439 ^ StringCipher.keySeed() ^ 0x3def3efe,
      0x340d3812 ^ StringCipher.keySeed() ^ 0xea487242,
      0x6ea84fb1 ^ StringCipher.keySeed() ^ 0xe37794f2
   };

   public Module3() {
      // Registered in the no-arg constructor, which the three-argument constructor reaches through
      // this(), so every instance relays key changes to its own listeners.
      this.keyBind.addListener((setting, oldValue, newValue) -> this.notifyListeners());
   }

   public Module3(String name, String description, ModuleCategory3 category) {
      this();
      this.setup(name, description, category);
   }

   public final void setup(String name, String description, ModuleCategory3 category) {
      // Names come from the hidden-string layer, which leaves them empty, so only a missing name is refused.
      if (name != null) {
         this.name = name;
         this.description = description;
         // A null category falls back to MISC, so getCategory never returns null once setup has
         // run.
         this.category = category != null ? category : ModuleCategory3.MISC;
      } else {
         // The message text comes from linkSite2; if that call site fails to link, the cached
         // LinkageError is thrown instead of ModException.
         throw new ModException(linkSite2(""));
      }
   }

   public final String getName() {
      return this.name;
   }

   public final String getDescription() {
      return this.description;
   }

   public final ModuleCategory3 getCategory() {
      return this.category;
   }

   public final List<ObservableProperty<?>> getSettings() {
      return this.readOnlySettings;
   }

   public final BindValue getBind() {
      return this.keyBind;
   }

   public final KeyBinding getKey() {
      return this.keyBind.getValue();
   }

   public final void setKey(KeyBinding key) {
      this.keyBind.setValue(key);
   }

   public final boolean isEnabled3() {
      return this.enabled;
   }

   public final void setEnabled(boolean value) {
      // An unchanged value returns at once, so a repeated setEnabled(true) fires no hooks, events,
      // listeners or toast.
      if (this.enabled != value) {
         this.enabled = value;
         if (value) {
            // On enable the manager is told before onEnable; on disable onDisable runs before the
            // manager is told, so the manager's knowledge of the module brackets the subclass
            // hook.
            if (this.manager != null) {
               this.manager.setValueChanged(this);
            }
            this.onEnable();
         } else {
            this.onDisable();
            if (this.manager != null) {
               this.manager.onModuleDisabled(this);
            }
         }
         ClientMod2.dispatchEvent(new ValueWrapper(this, value));
         this.notifyListeners();
         // Only the toast is guarded, and any Throwable from it is swallowed, so a failing toast
         // cannot undo a state change that is already stored, dispatched and notified.
         try {
            // Only show a toast once a player is in the world.
            if (Initializer.ClientInstance != null && Initializer.ClientInstance.field_1724 != null) {
               // linkSite3 supplies the text for enabling and linkSite4 the text for disabling.
               ToastOverlay.show(this.getName(), value ? linkSite3("") : linkSite4(""));
            }
         } catch (Throwable ignored) {
         }
      }
   }

   public final void toggle() {
      this.setEnabled(!this.enabled);
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void setVisible(boolean value) {
      if (this.visible != value) {
         this.visible = value;
         this.notifyListeners();
      }
   }

   public final boolean isExpanded() {
      return this.expanded;
   }

   public final void setExpanded(boolean value) {
      if (this.expanded != value) {
         this.expanded = value;
         this.notifyListeners();
      }
   }

   public final void addListener(ChangeListener listener) {
      if (listener != null) {
         this.listeners.add(listener);
      }
   }

   public final void setManager(Listener manager) {
      this.manager = manager;
      // A module enabled before its manager is attached is reported at attach time, as
      // setEnabled(true) would have done; replacing an earlier manager sends that manager nothing.
      if (this.enabled && manager != null) {
         manager.setValueChanged(this);
      }
   }

   @Override
   public void onInit(class_310 client) {
   }

   public void onEnable() {
   }

   public void onDisable() {
   }

   /**
    * Returns the same object typed as S, so a subclass can write a field assignment around the
    * call. A setting registered twice is stored twice and gets a second relaying listener.
    */
   public final <S extends ObservableProperty<?>> S registerSetting(S setting) {
      if (setting == null) {
         throw new ModException("Cannot register null setting in " + this.name);
      } else {
         this.settings.add(setting);
         setting.addListener((observed, oldValue, newValue) -> this.notifyListeners());
         return setting;
      }
   }

   private void notifyListeners() {
      for (ChangeListener listener : this.listeners) {
         listener.onChanged(this);
      }
   }

   // Looked up by name as the string decoder for the call sites below.
   private static String うげよもむるごえぎづわさ(String text) {
      // Combines key slot 0 with a second key computed fresh from the cipher seed on each call.
      return StringCipher.decodeString(text, decryptKeys[0], 0xbe8d6912 ^ StringCipher.keySeed() ^ 0x7fb6d120);
   }

   // Caches a lazily linked value or its linkage failure per slot.
   private static final class LinkCell {
      /**
       * Slots 0, 3, 4, 5 and 6 hold the call sites of the five linkSite methods, slot 1 the
       * bootstrap handle and slot 2 the decoder handle.
       */
      static final AtomicReferenceArray<Module3.LinkCell> cells = new AtomicReferenceArray<Module3.LinkCell>(7);
      final Object value;
      final LinkageError error;

      LinkCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Module3.LinkCell keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty slot, so when threads race, the first cell
         // stored wins and every caller gets that same cell back, whether it holds a value or an
         // error.
         cells.compareAndSet(cell, null, new Module3.LinkCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is rethrown as the same LinkageError instance on every later call,
         // with no retry.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the expected MethodType; a result that is not a CallSite, or whose target
       * type differs, is rejected. Errors pass through unchanged and any other Throwable is
       * wrapped in BootstrapMethodError.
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
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise the type is matched,
       * for example NoSuchMethodException becomes NoSuchMethodError with the same message, any
       * other type becomes IncompatibleClassChangeError, and the cause is set to the original
       * cause or, failing that, the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      /**
       * The cast to T is erased, so any Throwable is rethrown unchecked; the declared return type
       * lets callers write throw pass(thrown) to satisfy the compiler.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   /**
    * Links on first use by calling the bootstrap with this class's lookup, a name, the
    * (String)String type and the decoder handle, then invokes the cached site with the given text.
    */
   private static String linkSite0(String encoded) {
      LinkCell linked = LinkCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (String)String shape, which site already checked against
         // the target's type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkCell linked = LinkCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkCell.keep(
               1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = LinkCell.keep(1, null, LinkCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkCell.keep(1, null, error);
         }
      }

      // Slot 1 caches the static bootstrap found on BootstrapHost with the (Lookup, String,
      // MethodType, MethodHandle)CallSite type from bootstrapType.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
   }

   private static MethodType stringMethodType() {
      return MethodType.methodType(String.class, String.class);
   }

   private static MethodHandle decryptHandle() {
      LinkCell linked = LinkCell.cells.get(2);
      if (linked == null) {
         try {
            // Finds the private static decoder above by its name with a (String)String type; a
            // lookup failure is cached through failure, just like the bootstrap handle.
            linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(Module3.class, "\u3046\u3052\u3088\u3082\u3080\u308b\u3054\u3048\u304e\u3065\u308f\u3055", stringMethodType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkCell.keep(2, null, LinkCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkCell.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Works like linkSite0 but uses slot 3, so this call site is linked and cached on its own.
    */
   private static String linkSite1(String encoded) {
      LinkCell linked = LinkCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }

   /**
    * Works like linkSite0 with slot 4.
    */
   private static String linkSite2(String encoded) {
      LinkCell linked = LinkCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }

   /**
    * Works like linkSite0 with slot 5.
    */
   private static String linkSite3(String encoded) {
      LinkCell linked = LinkCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }

   /**
    * Works like linkSite0 with slot 6, the last of the seven slots.
    */
   private static String linkSite4(String encoded) {
      LinkCell linked = LinkCell.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkCell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }
}
