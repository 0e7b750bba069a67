package aim;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1313;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2767;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public abstract class MainMenuButton implements SettingsStore2 {
    
    public static final class_310 mc = class_310.method_1551();

    private final String name;
    private final String description;
    private Category category;
    private final String translationKey;
    private final List<ConfigOption2<?, ?>> settings = new ArrayList<>();
    private String pendingMessage;
    private boolean initialized;
    private static int[] keys = new int[]{
            0x11279dc3 ^ StringDecoder.seed() ^ 0xd4b59b38,
            0x37392a89 ^ StringDecoder.seed() ^ 0xdce35b5b,
            0x3ee5589c ^ StringDecoder.seed() ^ 0x520a5df,
            0x7a55b9a9 ^ StringDecoder.seed() ^ 0x58b5fc90
    };

    public MainMenuButton(String str, String str2, Category category, String str3) {
        this.name = str;
        this.description = str2;
        this.category = category;
        this.translationKey = str3;
    }

    public MainMenuButton(String str, String str2, String str3) {
        this(str, str2, null, str3);
    }

    public final void setCategory(Category category) {
        if (this.category == null) {
            this.category = category;
        }
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void markInitialized() {
        this.initialized = true;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Category getCategory() {
        return this.category;
    }

    public final String getTranslationKey() {
        return this.translationKey;
    }

    public final boolean isEnabled() {
        return getModuleData().enabled;
    }

    public final void setEnabled(boolean z) {
        if (isEnabled() == z) {
            this.pendingMessage = null;
            return;
        }
        getModuleData().enabled = z;
        if (z) {
            onEnable();
        } else {
            onDisable();
        }
        ActionDispatcher2.notifyChange();
        saveConfigFile();
        String str = this.pendingMessage;
        this.pendingMessage = null;
        if (shouldNotifyChat()) {
            ChatUtils.send((str == null || str.isBlank()) ? this.description + ": " + (isEnabled() ? enabledLabel("") : disabledLabel("")) : str);
        }
    }

    public final void setEnabledWithEvent(boolean z) {
        boolean isEnabled = isEnabled();
        if (isEnabled == z) {
            return;
        }
        getModuleData().enabled = z;
        ActionDispatcher2.notifyToggle(this, isEnabled, z);
        ActionDispatcher2.notifyChange();
        saveConfigFile();
    }

    public final void setEnabledQuietly(boolean z) {
        if (isEnabled() == z) {
            return;
        }
        getModuleData().enabled = z;
        if (z) {
            onEnable();
        } else {
            onDisable();
        }
        ActionDispatcher2.notifyChange();
        saveConfigFile();
    }

    public final void setPendingMessage(String str) {
        this.pendingMessage = str;
    }

    public final void disableQuietly(String str) {
        setPendingMessage(str);
        setEnabledQuietly(false);
    }

    public final void disableWithMessage(String str) {
        setPendingMessage(str);
        setEnabled(false);
    }

    public final void toggle() {
        setEnabled(!isEnabled());
    }

    public int getDefaultKey() {
        return -1;
    }

    public final int getKey() {
        return getModuleData().count;
    }

    public final void setKey(int i) {
        getModuleData().count = i;
        ActionDispatcher2.notifyUpdate();
        saveConfigFile();
    }

    public final List<ConfigOption2<?, ?>> getSettings() {
        return Collections.unmodifiableList(this.settings);
    }

    public final List<ConfigOption2<?, ?>> getVisibleSettings() {
        ArrayList arrayList = new ArrayList();
        for (ConfigOption2<?, ?> setting : this.settings) {
            if (setting.isConditionMet()) {
                arrayList.add(setting);
            }
        }
        return arrayList;
    }

    public final <T, S extends ConfigOption2<T, S>> S addSetting(S s) {
        if (s == null) {
            throw new IllegalArgumentException(settingNullMessage(""));
        }
        if (s.getKey() == null || s.getKey().isBlank()) {
            throw new IllegalArgumentException("Module setting id cannot be blank for " + this.name);
        }
        if (findSetting(s.getKey()) != null) {
            throw new IllegalStateException("Duplicate setting '" + s.getKey() + "' in module '" + this.name + "'");
        }
        s.setStore(this);
        this.settings.add(s);
        getModuleData().attributes.putIfAbsent(s.getKey(), s.encodeDefault());
        ActionDispatcher2.notifyUpdate();
        return s;
    }

    public String getSuffix() {
        return "";
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void onInit() {
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isHiddenByDefault() {
        return isHidden();
    }

    public boolean isRestricted() {
        return false;
    }

    public boolean isAllowed() {
        return true;
    }

    public boolean canSwitch() {
        return false;
    }

    public boolean canToggle() {
        return true;
    }

    public boolean isPersistent() {
        return true;
    }

    public boolean shouldSave() {
        return true;
    }

    public boolean shouldNotifyChat() {
        return true;
    }

    public void onRenderGui() {
    }

    public void onLoad() {
    }

    public void onSave() {
    }

    public boolean isOverlay() {
        return false;
    }

    public void onScroll(float f) {
    }

    public void onMouseMove(double d, double d2) {
    }

    public class_243 modifyMotion(class_1313 class_1313Var, class_243 class_243Var) {
        return class_243Var;
    }

    public boolean shouldCancelMovement() {
        return false;
    }

    public float getCustomScale() {
        return 1.0f;
    }

    public void onClientTick() {
    }

    public void onWorldLoad() {
    }

    public boolean cancelOutgoingPacket(class_2596<?> class_2596Var) {
        return false;
    }

    public boolean cancelIncomingPacket(class_2596<?> class_2596Var) {
        return false;
    }

    public void onSoundPacket(class_2767 class_2767Var) {
    }

    public void onTooltip(class_1799 class_1799Var, List<?> list) {
    }

    public boolean onCrosshairTarget(class_239 class_239Var) {
        return false;
    }

    public boolean onEntityInteract(class_239 class_239Var, class_1268 class_1268Var) {
        return false;
    }

    public void onBlockAttack(class_2338 class_2338Var, class_2350 class_2350Var) {
    }

    public boolean shouldCancelBlockAttack(class_2338 class_2338Var, class_2350 class_2350Var) {
        return false;
    }

    public void onBlockBreak(class_2338 class_2338Var, class_2350 class_2350Var) {
    }

    public boolean shouldCancelBlockBreak(class_2338 class_2338Var, class_2350 class_2350Var) {
        return false;
    }

    public boolean isEntityIgnored(class_1297 class_1297Var) {
        return false;
    }

    public int getEntityColor(class_1297 class_1297Var) {
        return -2130706433;
    }

    public final boolean getBoolean(String str) {
        return Boolean.parseBoolean(resolveValue(str));
    }

    public final int getInt(String str) {
        try {
            return Integer.parseInt(resolveValue(str));
        } catch (NumberFormatException unused) {
            ConfigOption2<?, ?> findSetting = findSetting(str);
            try {
                return findSetting == null ? 0 : Integer.parseInt(findSetting.encodeDefault());
            } catch (NumberFormatException unused2) {
                return 0;
            }
        }
    }

    public final double getDouble(String str) {
        try {
            return Double.parseDouble(resolveValue(str));
        } catch (NumberFormatException unused) {
            ConfigOption2<?, ?> findSetting = findSetting(str);
            try {
                return findSetting == null ? 0.0d : Double.parseDouble(findSetting.encodeDefault());
            } catch (NumberFormatException unused2) {
                return 0.0d;
            }
        }
    }

    public final String getString(String str) {
        return resolveValue(str);
    }

    public final String getRawString(String str) {
        return resolveValue(str);
    }

    public final List<String> getList(String str) {
        String resolveValue = resolveValue(str);
        if (resolveValue == null || resolveValue.isBlank()) {
            return List.of();
        }
        ArrayList arrayList = new ArrayList();
        for (String str2 : resolveValue.split(listSeparator(""))) {
            String trim = str2.trim();
            if (!trim.isEmpty()) {
                arrayList.add(trim);
            }
        }
        return arrayList;
    }

    public final String resolveValue(String str) {
        String overrideValue = getOverrideValue(str);
        if (overrideValue != null) {
            return overrideValue;
        }
        ConfigOption2<?, ?> findSetting = findSetting(str);
        return getModuleData().attributes.getOrDefault(str, findSetting == null ? "" : findSetting.encodeDefault());
    }

    @Override
    public final String settingValue(String str) {
        String overrideValue = getOverrideValue(str);
        return overrideValue != null ? overrideValue : getModuleData().attributes.get(str);
    }

    @Override
    public final void putSettingValue(String str, String str2) {
        setValue(str, str2);
    }

    public final void setValue(String str, String str2) {
        updateValue(str, str2);
        saveConfigFile();
    }

    public final void updateValue(String str, String str2) {
        String resolveRawValue = resolveRawValue(findSetting(str), str2);
        if (!isDefaultValue(str, resolveRawValue)) {
            getModuleData().attributes.put(str, resolveRawValue);
        }
        onValueChanged(str);
        ActionDispatcher2.notifyUpdate();
    }

    public final void setValueWithEvent(String str, String str2) {
        setValueSilently(str, str2);
        saveConfigFile();
    }

    public final void setValueSilently(String str, String str2) {
        String resolveRawValue = resolveRawValue(findSetting(str), str2);
        if (!isDefaultValue(str, resolveRawValue)) {
            getModuleData().attributes.put(str, resolveRawValue);
        }
        ActionDispatcher2.notifyValueChange(this, str, false);
        ActionDispatcher2.notifyUpdate();
    }

    public final void saveSettings() {
        saveConfigFile();
    }

    public final void restoreDefault(String str) {
        ConfigOption2<?, ?> findSetting = findSetting(str);
        if (findSetting == null) {
            return;
        }
        if (!isDefaultValue(str, findSetting.encodeDefault())) {
            getModuleData().attributes.put(str, findSetting.encodeDefault());
        }
        onValueChanged(str);
        ActionDispatcher2.notifyUpdate();
        saveConfigFile();
    }

    public final void restoreDefaultQuietly(String str) {
        ConfigOption2<?, ?> findSetting = findSetting(str);
        if (findSetting == null) {
            return;
        }
        if (!isDefaultValue(str, findSetting.encodeDefault())) {
            getModuleData().attributes.put(str, findSetting.encodeDefault());
        }
        ActionDispatcher2.notifyValueChange(this, str, false);
        ActionDispatcher2.notifyUpdate();
        saveConfigFile();
    }

    public final void resetAllSettings() {
        for (ConfigOption2<?, ?> setting : this.settings) {
            if (!setting.isReadOnly() && !isDefaultValue(setting.getKey(), setting.encodeDefault())) {
                getModuleData().attributes.put(setting.getKey(), setting.encodeDefault());
            }
        }
        onSettingsReset();
        ActionDispatcher2.notifyUpdate();
        saveConfigFile();
    }

    public final void resetDefaults() {
        for (ConfigOption2<?, ?> setting : this.settings) {
            if (!setting.isReadOnly() && !isDefaultValue(setting.getKey(), setting.encodeDefault())) {
                getModuleData().attributes.put(setting.getKey(), setting.encodeDefault());
            }
        }
        ActionDispatcher2.notifyValueChange(this, "", true);
        ActionDispatcher2.notifyUpdate();
        saveConfigFile();
    }

    public final void updateSettings(Set<String> set, boolean z) {
        if (z) {
            onSettingsReset();
        }
        if (set == null) {
            return;
        }
        for (String str : set) {
            if (str != null && !str.isBlank()) {
                onValueChanged(str);
            }
        }
    }

    public void onSettingsReset() {
    }

    public void onValueChanged(String str) {
    }

    public String getOverrideValue(String str) {
        return null;
    }

    public boolean isDefaultValue(String str, String str2) {
        return false;
    }

    public final void adjustValue(ConfigOption2<?, ?> setting, int i) {
        if (setting == null) {
            return;
        }
        switch (setting.getKind()) {
            case BOOLEAN:
                setValue(setting.getKey(), Boolean.toString(!getBoolean(setting.getKey())));
                return;
            case INTEGER:
                setValue(setting.getKey(), Integer.toString((int) clamp(getInt(setting.getKey()) + (((int) setting.getScale()) * i), setting.getMinSize(), setting.getMaxSize())));
                return;
            case DOUBLE:
                setValue(setting.getKey(), String.format(Locale.ROOT, doubleFormat(""), Double.valueOf(clamp(getDouble(setting.getKey()) + (setting.getScale() * i), setting.getMinSize(), setting.getMaxSize()))));
                return;
            case ENUM:
                List tags = setting.getTags();
                if (tags.isEmpty()) {
                    return;
                }
                int indexOf = tags.indexOf(resolveValue(setting.getKey()));
                if (indexOf < 0) {
                    indexOf = 0;
                }
                setValue(setting.getKey(), (String) tags.get(Math.floorMod(indexOf + i, tags.size())));
                return;
            case ACTION:
                if (setting.getOnChange() != null) {
                    setting.getOnChange().run();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void stepValue(ConfigOption2<?, ?> setting, int i) {
        if (setting == null) {
            return;
        }
        switch (setting.getKind()) {
            case BOOLEAN:
                setValueWithEvent(setting.getKey(), Boolean.toString(!getBoolean(setting.getKey())));
                return;
            case INTEGER:
                setValueWithEvent(setting.getKey(), Integer.toString((int) clamp(getInt(setting.getKey()) + (((int) setting.getScale()) * i), setting.getMinSize(), setting.getMaxSize())));
                return;
            case DOUBLE:
                setValueWithEvent(setting.getKey(), String.format(Locale.ROOT, doubleFormatStep(""), Double.valueOf(clamp(getDouble(setting.getKey()) + (setting.getScale() * i), setting.getMinSize(), setting.getMaxSize()))));
                return;
            case ENUM:
                List tags = setting.getTags();
                if (tags.isEmpty()) {
                    return;
                }
                setValueWithEvent(setting.getKey(), (String) tags.get(Math.floorMod(Math.max(0, tags.indexOf(resolveValue(setting.getKey()))) + i, tags.size())));
                return;
            case ACTION:
                if (!setting.isVisible(false, false) || setting.getOnChange() == null) {
                    return;
                }
                setting.getOnChange().run();
                return;
            default:
                return;
        }
    }

    public final String getDisplayValue(ConfigOption2<?, ?> setting) {
        if (setting == null) {
            return "";
        }
        String overrideDisplay = getOverrideDisplay(setting);
        if (overrideDisplay != null) {
            return overrideDisplay;
        }
        switch (setting.getKind()) {
            case BOOLEAN:
                return getBoolean(setting.getKey()) ? booleanTrueText("") : booleanFalseText("");
            case ACTION:
                return actionLabel("");
            default:
                return setting.applyFormatter(resolveValue(setting.getKey()));
        }
    }

    public String getOverrideDisplay(ConfigOption2<?, ?> setting) {
        return null;
    }

    private static String resolveRawValue(ConfigOption2<?, ?> setting, String str) {
        if (setting == null) {
            return str == null ? "" : str;
        }
        return setting.normalize(str);
    }

    public final ConfigOption2<?, ?> findSetting(String str) {
        for (ConfigOption2<?, ?> setting : this.settings) {
            if (setting.getKey().equals(str)) {
                return setting;
            }
        }
        return null;
    }

    public final boolean isPlayerReady() {
        return (mc == null || mc.field_1724 == null || !mc.field_1724.method_7338()) ? false : true;
    }

    public final boolean isPlayerMoving() {
        return (mc == null || mc.field_1724 == null || !mc.field_1724.method_56992()) ? false : true;
    }

    public final void sendChatCommand(String str) {
        if (mc == null || mc.method_1562() == null || str == null || str.isBlank()) {
            return;
        }
        String str2 = str.startsWith(commandPrefix("")) ? str.substring(1) : str;
        mc.method_1562().method_45730(str2);
    }

    private ModuleRegistry.ProfileEntry getModuleData() {
        return ModuleRegistry.getInstance().entries.computeIfAbsent(this.name, str -> {
            ModuleRegistry.ProfileEntry profileEntry = new ModuleRegistry.ProfileEntry();
            profileEntry.count = getDefaultKey();
            return profileEntry;
        });
    }

    private void saveConfigFile() {
        try {
            AutoConfiguration.getInstance().save();
        } catch (Throwable unused) {
        }
    }

    private static double clamp(double d, double d2, double d3) {
        return Math.max(d2, Math.min(d3, d));
    }

    private static String decryptString(String str) {
        return StringDecoder.decodeString(str, keys[0], 0xdf81908d ^ StringDecoder.seed() ^ 0x90ca8f31);
    }

    // Caches a lazily linked call site or method handle per slot, or the error that linking raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static Linkage keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new Linkage(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object objInvokeWithArguments = methodHandle.invokeWithArguments(objArr);
                if (objInvokeWithArguments instanceof CallSite) {
                    if (!((CallSite) objInvokeWithArguments).getTarget().type().equals(objArr[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return objInvokeWithArguments;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                MethodType methodTypeType = methodHandle.type();
                if (methodTypeType.parameterCount() < 2 || methodTypeType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    private static String enabledLabel(String str) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{String.class});
    }

    private static MethodHandle targetHandle() {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, MethodHandles.lookup().findStatic(MainMenuButton.class, "decryptString", stringType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(2, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.keep(2, null, e2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static String disabledLabel(String str) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String settingNullMessage(String str) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String listSeparator(String str) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String doubleFormat(String str) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String doubleFormatStep(String str) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String booleanTrueText(String str) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String booleanFalseText(String str) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String actionLabel(String str) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String commandPrefix(String str) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(str);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

}
