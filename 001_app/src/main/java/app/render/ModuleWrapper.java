/*
 * Adapts a Module3 model into a MenuModule menu entry and mirrors its name, description, enabled
 * state and key binding in both directions. The constructor builds the settings list from the
 * model's settings, then syncs and registers a listener so later model changes reach the menu
 * through sync. Menu-side setEnabled and setValue push changes back to the model, and a syncing
 * flag keeps the two directions from re-entering each other. Key bindings cross between the sides
 * as one int index via toIndex and fromIndex. A lazily linked, cached call site supplies the
 * string that getCategoryKey removes.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class ModuleWrapper extends MenuModule {

  private final Module3 model;
  /**
   * Only options, which findEntry searches; extra items are never placed here.
   */
  private final List<Option> entries = new ArrayList<>();
  /**
   * Display order is model options, then extra items, then the binding; unmodifiableItems is a
   * live read-only view, so later additions show through getSettings.
   */
  private final List<Entry> allItems = new ArrayList<>();
  private final List<Entry> unmodifiableItems = Collections.unmodifiableList(allItems);

  private final List<Entry> extraItems = new ArrayList<>();

  private final KeyBindingOption binding;
  private BooleanSupplier enabledSupplier;
  /**
   * Set while sync or setEnabled changes menu state; sync returns at once while it is true.
   */
  private boolean syncing;

  public ModuleWrapper(Module3 group, Category category) {
    // The model's key reaches the super constructor as an index, which is why toIndex is static.
    super(group.getName(), "", toIndex(group.getKey()), category);
    this.model = group;
    this.binding = new KeyBindingOption(group.getBind());
    // rebuildEntries runs first so the binding is listed, then sync copies model state before the
    // listener starts reporting changes.
    rebuildEntries();
    sync();
    group.addListener(new ChangeListener() {
      @Override
      public void onChanged(Module3 module) {
        sync();
      }
    });
  }

  /**
   * Index -1 means unbound. A keyboard code is kept as is, except 0, which maps to -1. Mouse codes
   * below 8 go through KeyBindingHelper, and higher ones become -100 - code, so code 10 gives
   * -110.
   */
  public static int toIndex(KeyBinding key) {
    if (key == null || !key.isBound()) {
      return -1;
    }
    int code = key.getCode();
    return switch (key.getType()) {
      case KEYBOARD -> code == 0 ? -1 : code;
      case MOUSE -> code < 8
          ? KeyBindingHelper.mouseButtonToCode(code)
          : -100 - code;
      case NONE -> -1;
    };
  }

  /**
   * Both -1 and 0 are unbound. An index of -100 or below is mouse -100 - index, so -110 gives
   * mouse 10; -2 to -99 is mouse -(index + 1), so -3 gives mouse 2; a positive index is a keyboard
   * code.
   */
  public static KeyBinding fromIndex(int index) {
    if (index == -1 || index == 0) {
      return KeyBinding.UNBOUND;
    }
    if (index <= -100) {
      return KeyBinding.ofMouse(-100 - index);
    }
    if (index < -1) {
      return KeyBinding.ofMouse(-(index + 1));
    }
    return KeyBinding.ofKeyboard(index);
  }

  /**
   * Matches by identity and returns the first hit or null; the binding option is searched too.
   */
  public Option findEntry(ObservableProperty<?> option) {
    for (Option entry : entries) {
      if (entry.getOption() == option) {
        return entry;
      }
    }
    return null;
  }

  private void rebuildEntries() {
    ModuleRegistry registry = ModuleRegistry.getInstance();
    // With no registry every setting is kept; a null from createOption drops that setting.
    for (ObservableProperty opt : model.getSettings()) {
      if (registry != null && registry.shouldSkip(model, opt)) {
        continue;
      }
      Option option = SettingOptions.createOption(opt);
      if (option != null) {
        entries.add(option);
        allItems.add(option);
      }
    }
    allItems.addAll(extraItems);
    // The binding goes last in both lists, after any extra items.
    entries.add(binding);
    allItems.add(binding);
  }

  /**
   * Null entries are ignored; others are appended after the binding in allItems.
   */
  public void addExtraItem(Entry entry) {
    if (entry != null) {
      extraItems.add(entry);
      allItems.add(entry);
    }
  }

  public List<Option> getEntries() {
    return Collections.unmodifiableList(entries);
  }

  public KeyBindingOption getBinding() {
    return binding;
  }

  public void checkCategory(Category category) {
    // Only the very same Category instance passes.
    if (category != getCategory()) {
      throw new IllegalArgumentException("category already fixed for " + getName());
    }
  }

  public void setEnabledSupplier(BooleanSupplier supplier) {
    this.enabledSupplier = supplier;
  }

  @Override
  public boolean isHidden() {
    // Hidden only when a supplier is set and it returns true.
    return enabledSupplier != null && enabledSupplier.getAsBoolean();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Unchanged state returns early, so the model is not touched.
    if (isEnabled() == enabled) {
      return;
    }
    // Any sync triggered while super.setEnabled runs returns early; finally clears the flag even
    // if that call throws.
    syncing = true;
    try {
      super.setEnabled(enabled);
    } finally {
      syncing = false;
    }
    // The model is written after the flag is cleared, so its listener's sync runs and finds both
    // sides already equal.
    if (model.isEnabled3() != enabled) {
      model.setEnabled(enabled);
    }
  }

  @Override
  public void setValue(int value) {
    super.setValue(value);
    // The value is a key index; the model is only updated when the decoded binding differs, which
    // stops change loops.
    KeyBinding key = fromIndex(value);
    if (!key.equals(model.getKey())) {
      model.setKey(key);
    }
  }

  @Override
  public String getTooltip() {
    return getTooltipOf(this);
  }

  public Module3 getModel() {
    return model;
  }

  /**
   * Copies model state onto the menu, and changes the enabled and active flags and the binding
   * code only where they differ.
   */
  public void sync() {
    if (syncing) {
      return;
    }
    syncing = true;
    try {
      boolean enabled = model.isEnabled3();
      if (isEnabledOf(this) != enabled) {
        // Uses setEnabledOf and setActiveOf rather than the overridden setEnabled, which would
        // write back to the model.
        setEnabledOf(this, enabled);
        setActiveOf(this, enabled);
      }
      int key = toIndex(model.getKey());
      if (binding.getKeyCode() != key) {
        binding.setKeyCode(key);
      }
    } finally {
      syncing = false;
    }
  }

  private static boolean isEnabledOf(MenuModule module) {
    return module.isEnabled();
  }

  public void refresh() {
    sync();
  }

  @Override
  public String getDescription() {
    String desc = model.getDescription();
    return desc == null ? super.getDescription() : desc;
  }

  @Override
  public String getName() {
    return model.getName();
  }

  @Override
  public List getSettings() {
    // Returns the same live view each time.
    return unmodifiableItems;
  }

  public Class<?> getModelClass() {
    return model.getClass();
  }

  /**
   * Returns the first registered wrapper whose model is an instance of the class, subclasses
   * included; null when the class or registry is missing.
   */
  public static ModuleWrapper findMenuOfClass(Class<?> moduleClass) {
    if (moduleClass == null) {
      return null;
    }
    ModuleRegistry registry = ModuleRegistry.getInstance();
    if (registry == null) {
      return null;
    }
    for (ModuleWrapper wrapper : registry.getModules()) {
      if (moduleClass.isInstance(wrapper.getModel())) {
        return wrapper;
      }
    }
    return null;
  }

  public static ModuleWrapper findMenuOfModel(Module3 module) {
    ModuleRegistry registry = ModuleRegistry.getInstance();
    if (registry == null || module == null) {
      return null;
    }
    return registry.findWrapper(module);
  }

  @Override
  public void addSetting(Entry entry) {
    // Field initialisers run after super(), so model is null only during the super constructor,
    // and entries added then are dropped.
    if (model != null) {
      addExtraItem(entry);
    }
  }

  public String getCategoryKey() {
    String name = getName();
    if (name == null) {
      return "";
    }
    // Lower-cases with the root locale so the result does not vary with the default locale, then
    // removes every occurrence of the string returned by callSite.
    return name.toLowerCase(Locale.ROOT).replace(callSite(""), "");
  }

  /**
   * Computed at class initialisation by mixing constants with StringDecoder.nextKey; decode reads
   * only the first entry.
   */
  private static final int[] xorKeys = {
      0xfd20dbca ^ StringDecoder.nextKey() ^ 0xaaf9ee93,
      0x4e4f76f ^ StringDecoder.nextKey() ^ 0x95585896,
      0x9f2c68dd ^ StringDecoder.nextKey() ^ 0x8288f0ec,
      0x24cd7510 ^ StringDecoder.nextKey() ^ 0x85598c33,
  };

  /**
   * Target of the call site; its String to String shape must match callSiteType or linking fails.
   */
  private static String decode(String encrypted) {
    return StringDecoder.decodeString(encrypted, xorKeys[0], 0x3297bb6b ^ StringDecoder.nextKey() ^ 0xdeec98b);
  }

  // Links the call site lazily through the bootstrap method on BootstrapHost
  private static String callSite(String string) {
    // Slot 0 caches the linked call site; a linking error is cached in its place and rethrown on
    // every later call by get.
    BootstrapLinkage cell = BootstrapLinkage.cells.get(0);
    if (cell == null) {
      try {
        cell = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
            callSiteType(), targetHandle()), null);
      } catch (LinkageError e) {
        cell = BootstrapLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact (String)String type, so the argument and the String cast must
      // stay as they are.
      return (String)((CallSite)cell.get()).getTarget().invokeExact(string);
    } catch (Throwable error) {
      // pass rethrows the throwable unchanged, with no wrapping.
      throw BootstrapLinkage.pass(error);
    }
  }

  /**
   * Slot 1 caches a handle to the static bootstrap method on BootstrapHost; reflective failures
   * become LinkageErrors before caching.
   */
  private static MethodHandle bootstrapHandle() {
    BootstrapLinkage cell = BootstrapLinkage.cells.get(1);
    if (cell == null) {
      try {
        cell = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
            bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cell = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
      } catch (LinkageError error) {
        cell = BootstrapLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle)cell.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class });
  }

  private static MethodType callSiteType() {
    return MethodType.methodType(String.class, new Class[] { String.class });
  }

  /**
   * Slot 2 caches a handle to decode in this class.
   */
  private static MethodHandle targetHandle() {
    BootstrapLinkage cell = BootstrapLinkage.cells.get(2);
    if (cell == null) {
      try {
        cell = BootstrapLinkage.keep(2, MethodHandles.lookup().findStatic(ModuleWrapper.class, "decode", callSiteType()), null);
      } catch (ReflectiveOperationException error) {
        cell = BootstrapLinkage.keep(2, null, BootstrapLinkage.failure(error));
      } catch (LinkageError error) {
        cell = BootstrapLinkage.keep(2, null, error);
      }
    }
    return (MethodHandle)cell.get();
  }

  private static final class BootstrapLinkage {
    /**
     * Slot 0 holds the call site, slot 1 the bootstrap handle and slot 2 the target handle.
     */
    static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    BootstrapLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static BootstrapLinkage keep(int i, Object value, LinkageError error) {
      // compareAndSet lets only the first stored result win under a race, and every caller returns
      // whichever result is stored.
      cells.compareAndSet(i, null, new BootstrapLinkage(value, error));
      return cells.get(i);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * The arguments are lookup, name, type and target. The result must be a CallSite whose target
     * type equals args[2], the requested MethodType.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object linkage = bootstrap.invokeWithArguments(args);
        if (!(linkage instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)linkage).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return linkage;
      } catch (Error error) {
        throw error;
      } catch (Throwable error) {
        throw new BootstrapMethodError(error);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable error) {
        throw new BootstrapMethodError(error);
      }
    }

    /**
     * A LinkageError cause is returned directly. Otherwise access, method and field failures map
     * to the matching error type, and anything else becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError)error.getCause();
      }
      LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        linkage = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        linkage = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        linkage = new NoSuchFieldError(error.getMessage());
      }
      linkage.initCause(error.getCause() == null ? error : error.getCause());
      return linkage;
    }

    /**
     * The unchecked generic cast rethrows any throwable without declaring it; the RuntimeException
     * return type lets callers write throw pass(e).
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }
}
