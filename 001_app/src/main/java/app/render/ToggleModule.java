/*
 * Serves as the base for a client-side module that can be switched on and off: it holds the
 * module's name, category, key binding, enabled flag and animation objects. Turning on registers
 * the instance with EventManager, plays a sound when client.field_1724 is present and starts
 * animator toward 1.0. Turning off unregisters the instance, plays a sound and starts animator
 * toward 0.0. toJson and fromJson carry the enabled flag, the bind key and the value of each
 * supported widget from getWidgets() into and out of a JsonObject. Each fixed string comes from a
 * private decode method that links a call site through BootstrapHost on first use and caches it in
 * a LinkCell slot.
 */
package app.render;

import com.google.gson.JsonObject;

import dev.bravoro.rubidium.Rubidium;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public class ToggleModule extends app.render.WidgetList {
   public static final String EMPTY = "";
   public String moduleName;
   public ModuleCategory category;
   /**
    * Holds the RegisteredKey annotation read by the no-argument constructor; it stays null when
    * the class has no annotation, and the four-argument constructor never sets it.
    */
   public app.render.RegisteredKey moduleInfo;
   public String description;
   /**
    * Flipped before enable() or disable() runs, and enable() resets it to false when registration
    * throws.
    */
   public boolean enabled;
   public boolean locked;
   public app.render.DampedPosition position;
   public String displayName;
   public boolean visible;
   /**
    * Key code for the module, with -1 meaning no binding: both constructors turn a bind of 0 into
    * -1, and toJson writes the value only when it is above 0.
    */
   public int bindKey;
   public app.render.Tween2 timer;
   public app.render.Animation2 fadeIn;
   public app.render.Animation2 fadeOut;
   /**
    * Final and shared across toggles: each enable() or disable() restarts this same object toward
    * 1.0 or 0.0 instead of creating a new one.
    */
   public final app.render.Curve animator = new app.render.Curve();
   public app.render.Animation2 pulseAnim;
   public app.render.Animation2 pressAnim;
   /**
    * Read once at class initialisation and shared by all modules; enable() and disable() check its
    * field_1724 before playing a sound.
    */
   public static class_310 client = class_310.method_1551();
   public boolean hidden = false;


   /**
    * Fills the module from the RegisteredKey annotation on the runtime class, so a subclass's own
    * annotation is the one read. Without an annotation it falls back to decoded default strings,
    * the Render category and no binding.
    */
   public ToggleModule() {
      this.visible = true;
      // Runs first so that position, timer and the four Smoother animations exist whichever branch
      // follows.
      this.initComponents();
      RegisteredKey annotation = this.getClass().getAnnotation(RegisteredKey.class);
      if(annotation != null) {
         this.moduleName = annotation.name();
         this.category = annotation.category();
         this.description = decodeAnnotatedDescription("");
         int bind = annotation.bind();
         // A bind of 0 means unbound and becomes -1: bind 0 gives bindKey -1, while bind 71 keeps
         // 71.
         this.bindKey = bind == 0?-1:bind;
      } else {
         this.moduleName = decodeDefaultName("");
         this.category = ModuleCategory.Render;
         this.description = decodeDefaultDescription("");
         this.bindKey = -1;
      }

      // Starts disabled without calling enable(), so constructing a module causes no event
      // registration, sound or animation.
      this.enabled = false;
      this.displayName = this.moduleName;
      this.moduleInfo = annotation;
   }

   /**
    * Builds a module from explicit values. moduleInfo is left null, so code that reads the
    * annotation finds nothing for modules made this way.
    */
   public ToggleModule(String name, ModuleCategory category, String descriptionText, int bind) {
      this.visible = true;
      this.initComponents();
      this.moduleName = name;
      this.category = category;
      this.bindKey = bind == 0?-1:bind;
      this.enabled = false;
      this.description = decodeCustomDescription("");
      this.displayName = name;
   }

   /**
    * Gives every instance its own animation state; the four Smoother objects are built with the
    * same arguments, 300 and 1.0.
    */
   private void initComponents() {
      this.position = new DampedPosition(0.0F, 0.0F);
      this.timer = new Tween2();
      this.fadeIn = new Smoother(300, 1.0D);
      this.fadeOut = new Smoother(300, 1.0D);
      this.pulseAnim = new Smoother(300, 1.0D);
      this.pressAnim = new Smoother(300, 1.0D);
   }

   /**
    * Registers the module with EventManager; the sound and the animation follow only a successful
    * registration.
    */
   public void enable() {
      try {
         EventManager.register(this);
      } catch (Exception exception) {
         String name = this.moduleName;
         PrintStream err = System.err;
         String message = "[Module] Failed to enable " + name + ": " + exception.getMessage();
         // A failed registration clears enabled and returns early, so the sound and animation are
         // skipped and the module stays off.
         this.enabled = false;
         return;
      }

      // The sound plays only when client.field_1724 is non-null; otherwise the change is silent
      // but the animation still starts.
      if(client.field_1724 != null) {
         String sound = decodeEnableSound("");
         SoundPlayer.playEffect(sound, 0.35F);
      }

      this.animator.startWithEasing(1.0D, 0.23999999463558197D, Easing3.EASING);
   }

   /**
    * Unlike enable(), unregistration is not wrapped in a try, so an exception from
    * EventManager.unregister propagates and skips the sound and the animation.
    */
   public void disable() {
      EventManager.unregister(this);
      if(client.field_1724 != null) {
         String sound = decodeDisableSound("");
         SoundPlayer.playEffect(sound, 0.35F);
      }

      this.animator.startWithEasing(0.0D, 0.23999999463558197D, Easing3.EASING);
   }

   public String getDisplayName() {
      return this.displayName;
   }

   /**
    * Saves through the config manager after every toggle when one exists; setEnabled and
    * updateEnabled do not save.
    */
   public void toggle() {
      // The flag is flipped before enable() runs, so a failed enable can set it back to false.
      this.enabled = !this.enabled;
      if(this.enabled) {
         this.enable();
      } else {
         this.disable();
      }

      if(Rubidium.get.configManager != null) {
         Rubidium.get.configManager.saveConfig();
      }

   }

   /**
    * Writes only non-default top-level state: the enabled entry appears only when it is true and
    * the bind entry only for a positive key. A disabled, unbound module therefore yields an object
    * that holds just the settings entry.
    */
   public JsonObject toJson() {
      JsonObject json = new JsonObject();
      if(this.enabled) {
         json.addProperty(decodeEnabledKey(""), Boolean.valueOf(this.enabled));
      }

      if(this.bindKey > 0) {
         json.addProperty(decodeBindKeyKey(""), Integer.valueOf(this.bindKey));
      }

      JsonObject settings = new JsonObject();
      // Every widget is cast to ClientOptionHolder, so a widget of any other type throws
      // ClassCastException; holders that match none of the branches are left out of the settings.
      Iterator widgets = this.getWidgets().iterator();

      while(widgets.hasNext()) {
         ClientOptionHolder option = (ClientOptionHolder)widgets.next();
         // The branches are tested in order, the first match wins, and each value is keyed by the
         // option's label, so options that share a label overwrite each other in the JsonObject.
         if(option instanceof TooltipLine) {
            settings.addProperty(option.label, Boolean.valueOf(((TooltipLine)option).isEnabled()));
         } else if(option instanceof Dropdown) {
            settings.addProperty(option.label, ((Dropdown)option).selected);
         } else if(option instanceof ProgressBarContent) {
            settings.addProperty(option.label, Float.valueOf(((ProgressBarContent)option).value));
         } else if(option instanceof KeyBindingOption2) {
            settings.addProperty(option.label, Integer.valueOf(((KeyBindingOption2)option).keyCode));
         } else if(option instanceof ConditionalOption) {
            settings.addProperty(option.label, ((ConditionalOption)option).text);
         } else if(option instanceof ColorSwatchContent) {
            settings.addProperty(option.label, Float.valueOf(((ColorSwatchContent)option).hue));
         } else if(option instanceof ListWidget) {
            // A list widget nests one boolean per entry under the list's label; every entry must
            // be a TooltipLine, or the cast fails.
            JsonObject listSettings = new JsonObject();
            Iterator entries = ((ListWidget)option).options.iterator();

            while(entries.hasNext()) {
               TooltipLine entry = (TooltipLine)entries.next();
               listSettings.addProperty(entry.label, Boolean.valueOf(entry.isEnabled()));
            }

            settings.add(option.label, listSettings);
         } else if(option instanceof TruncatedTextList) {
            // Blocked words are stored as one string joined by the decoded separator, and fromJson
            // splits that string again.
            settings.addProperty(option.label, String.join(decodeSeparator(""), ((TruncatedTextList)option).blocked));
         }
      }

      json.add(decodeModulesKey(""), settings);
      return json;
   }

   /**
    * Ignores a null object. Missing keys leave the current values untouched, while a value of the
    * wrong JSON type throws from Gson's getAs methods.
    */
   public void fromJson(JsonObject json) {
      if(json != null) {
         // Presence is tested with one decoded key and the value is read with another, each taken
         // from its own call-site slot.
         if(json.has(decodeEnabledCheck(""))) {
            // Goes through setEnabled, so a loaded true value runs enable() with its registration,
            // sound and animation.
            this.setEnabled(json.get(decodeEnabledValue("")).getAsBoolean());
         }

         if(json.has(decodeBindKeyCheck(""))) {
            // Stored as read, without the 0-to-minus-1 mapping that the constructors apply.
            this.bindKey = json.get(decodeBindKeyValue("")).getAsInt();
         }

         Iterator widgets = this.getWidgets().iterator();

         while(widgets.hasNext()) {
            ClientOptionHolder option = (ClientOptionHolder)widgets.next();
            // The settings object is looked up again on each pass. When the key is absent, Gson
            // returns null and every option is skipped.
            JsonObject settings = json.getAsJsonObject(decodeModulesKeyRead(""));
            if(option != null && settings != null && settings.has(option.label)) {
               // Each option found by its label is updated in place, using the same type order as
               // toJson, so a value written by toJson is read back into the same kind of option.
               if(option instanceof TooltipLine) {
                  ((TooltipLine)option).setEnabled(settings.get(option.label).getAsBoolean());
               } else if(option instanceof Dropdown) {
                  ((Dropdown)option).selected = settings.get(option.label).getAsString();
               } else if(option instanceof ProgressBarContent) {
                  ((ProgressBarContent)option).value = settings.get(option.label).getAsFloat();
               } else if(option instanceof KeyBindingOption2) {
                  ((KeyBindingOption2)option).keyCode = settings.get(option.label).getAsInt();
               } else if(option instanceof ConditionalOption) {
                  ((ConditionalOption)option).text = settings.get(option.label).getAsString();
               } else if(option instanceof ColorSwatchContent) {
                  ((ColorSwatchContent)option).hue = settings.get(option.label).getAsFloat();
               } else if(option instanceof ListWidget) {
                  // A value under a list's label that is not an object is ignored instead of
                  // throwing; inside the object, entries missing from the saved data keep their
                  // current state.
                  if(settings.get(option.label).isJsonObject()) {
                     JsonObject listSettings = settings.getAsJsonObject(option.label);
                     Iterator entries = ((ListWidget)option).options.iterator();

                     while(entries.hasNext()) {
                        TooltipLine entry = (TooltipLine)entries.next();
                        if(listSettings.has(entry.label)) {
                           entry.setEnabled(listSettings.get(entry.label).getAsBoolean());
                        }
                     }
                  }
               } else if(option instanceof TruncatedTextList) {
                  // String.split treats the separator as a regular expression, and the blocked
                  // list is rebuilt from scratch rather than merged.
                  String[] parts = settings.get(option.label).getAsString().split(decodeSeparator(""));
                  ((TruncatedTextList)option).blocked = new ArrayList<>();
                  String[] partArray = parts;
                  int count = parts.length;

                  // Only parts present in the widget's words survive: a saved string that splits
                  // into a, b and c, with words holding a and c, gives blocked [a, c].
                  for(int index = 0; index < count; ++index) {
                     String part = partArray[index];
                     if(((TruncatedTextList)option).words.contains(part)) {
                        ((TruncatedTextList)option).blocked.add(part);
                     }
                  }
               }
            }
         }

      }
   }

   public int getBindKey() {
      return this.bindKey;
   }

   /**
    * Always runs enable() or disable(), even when the value is unchanged, so calling it twice with
    * true runs enable() twice.
    */
   public void setEnabled(boolean value) {
      this.enabled = value;
      if(value) {
         this.enable();
      } else {
         this.disable();
      }

   }

   /**
    * Acts only on a change, so repeated calls with the current value do nothing; like setEnabled,
    * it does not save the config.
    */
   public void updateEnabled(boolean value) {
      if(this.enabled != value) {
         this.enabled = value;
         if(value) {
            this.enable();
         } else {
            this.disable();
         }
      }
   }

   /**
    * Computed once at class initialisation from StringDecoder.seed(), so the keys depend on what
    * the seed returns at that moment; the string target reads the first entry.
    */
   private static int[] xorKeys = new int[]{0xb2599ddd ^ StringDecoder.seed() ^ 0xf3a05a39, 0x4db4a35 ^ StringDecoder.seed() ^ 0xcea0334c, 0x1577e151 ^ StringDecoder.seed() ^ 0x2c44c05e, 0x56c35ddc ^ StringDecoder.seed() ^ 0x276f8f25};

   // Target of the string call sites; resolved by name through keyedLabelHandle()
   private static String あよぼよくこたづろいぬげばいちれ(String input) {
       // The second key is recomputed from the seed on every call rather than stored.
       return StringDecoder.decodeString(input, xorKeys[0], 0xc18bb392 ^ StringDecoder.seed() ^ 0x7665cb58);
   }

   /**
    * Uses slot 0. On first use it builds a call site by passing the lookup, a method name, the
    * String-to-String type and keyedLabelHandle() to bootstrapHandle(); every call then invokes
    * the site's current target with the argument.
    */
   private static String decodeAnnotatedDescription(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(0);
       if (linked == null) {
           try {
               // If two threads race here, keep stores only the first result, and both threads
               // continue with that one.
               linked = LinkCell.keep(0, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               // A linkage failure is cached as well, so every later call rethrows the same error
               // from get() without retrying.
               linked = LinkCell.keep(0, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           // invokeExact needs the call's type to match exactly. A String argument and a String
           // cast give String(String), the type site() checked against stringType(), so changing
           // the cast would fail at run time.
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           // pass rethrows any throwable from the target unchanged, checked ones included.
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 1 to find a static method on BootstrapHost by name with bootstrapType(); every call
    * site in this class shares that handle.
    */
   private static java.lang.invoke.MethodHandle bootstrapHandle() {
       LinkCell linked = LinkCell.cells.get(1);
       if (linked == null) {
           try {
               linked = LinkCell.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.bootstrapType()), null);
           } catch (java.lang.ReflectiveOperationException e) {
               // failure() turns reflective exceptions into the matching LinkageError before they
               // are cached, so callers only ever see errors.
               linked = LinkCell.keep(1, null, LinkCell.failure(e));
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(1, null, e);
           }
       } 
       return (java.lang.invoke.MethodHandle) linked.get();
   }

   /**
    * Matches the four arguments that site() passes: lookup, name, call-site type and target
    * handle, with a CallSite as the result.
    */
   private static java.lang.invoke.MethodType bootstrapType() {
       return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, new java.lang.Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class });
   }

   /**
    * Serves both as the call-site type and as the signature used to find the target method, which
    * keeps the two identical.
    */
   private static java.lang.invoke.MethodType stringType() {
       return java.lang.invoke.MethodType.methodType(java.lang.String.class, new java.lang.Class<?>[] { java.lang.String.class });
   }

   /**
    * Uses slot 2 to resolve the private static string target in this class; the bootstrap receives
    * that handle as its last argument.
    */
   private static java.lang.invoke.MethodHandle keyedLabelHandle() {
       LinkCell linked = LinkCell.cells.get(2);
       if (linked == null) {
           try {
               linked = LinkCell.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(ToggleModule.class, "\u3042\u3088\u307c\u3088\u304f\u3053\u305f\u3065\u308d\u3044\u306c\u3052\u3070\u3044\u3061\u308c", ToggleModule.stringType()), null);
           } catch (java.lang.ReflectiveOperationException e) {
               linked = LinkCell.keep(2, null, LinkCell.failure(e));
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(2, null, e);
           }
       } 
       return (java.lang.invoke.MethodHandle) linked.get();
   }

   /**
    * Uses slot 3 and is linked and invoked the same way as slot 0; it supplies the name used when
    * no annotation is present.
    */
   private static java.lang.String decodeDefaultName(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(3);
       if (linked == null) {
           try {
               linked = LinkCell.keep(3, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(3, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 4, with the same linking as slot 0; it supplies the description used when no
    * annotation is present.
    */
   private static java.lang.String decodeDefaultDescription(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(4);
       if (linked == null) {
           try {
               linked = LinkCell.keep(4, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(4, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 5, with the same linking as slot 0; it is called only by the four-argument
    * constructor.
    */
   private static java.lang.String decodeCustomDescription(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(5);
       if (linked == null) {
           try {
               linked = LinkCell.keep(5, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(5, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 6, with the same linking as slot 0; its result is passed to SoundPlayer.playEffect
    * in enable().
    */
   private static java.lang.String decodeEnableSound(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(6);
       if (linked == null) {
           try {
               linked = LinkCell.keep(6, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(6, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 7, with the same linking as slot 0; its result is passed to SoundPlayer.playEffect
    * in disable().
    */
   private static java.lang.String decodeDisableSound(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(7);
       if (linked == null) {
           try {
               linked = LinkCell.keep(7, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(7, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 8, with the same linking as slot 0; toJson uses it as the key for the enabled flag.
    */
   private static java.lang.String decodeEnabledKey(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(8);
       if (linked == null) {
           try {
               linked = LinkCell.keep(8, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(8, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 9, with the same linking as slot 0; toJson uses it as the key for the bind value.
    */
   private static java.lang.String decodeBindKeyKey(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(9);
       if (linked == null) {
           try {
               linked = LinkCell.keep(9, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(9, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 10, with the same linking as slot 0; toJson uses it as the key for the settings
    * object.
    */
   private static java.lang.String decodeModulesKey(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(10);
       if (linked == null) {
           try {
               linked = LinkCell.keep(10, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(10, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 11; fromJson uses it only to test whether the enabled entry is present.
    */
   private static java.lang.String decodeEnabledCheck(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(11);
       if (linked == null) {
           try {
               linked = LinkCell.keep(11, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(11, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 12; fromJson uses it to read the enabled value once presence has been confirmed.
    */
   private static java.lang.String decodeEnabledValue(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(12);
       if (linked == null) {
           try {
               linked = LinkCell.keep(12, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(12, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 13; fromJson uses it only to test whether the bind entry is present.
    */
   private static java.lang.String decodeBindKeyCheck(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(13);
       if (linked == null) {
           try {
               linked = LinkCell.keep(13, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(13, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 14; fromJson uses it to read the bind value.
    */
   private static java.lang.String decodeBindKeyValue(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(14);
       if (linked == null) {
           try {
               linked = LinkCell.keep(14, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(14, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 15; fromJson uses it to fetch the settings object on each pass over the widgets.
    */
   private static java.lang.String decodeModulesKeyRead(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(15);
       if (linked == null) {
           try {
               linked = LinkCell.keep(15, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(15, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   /**
    * Uses slot 16 and is shared by toJson and fromJson, so the join and the split always go
    * through the same call site.
    */
   private static java.lang.String decodeSeparator(java.lang.String encoded) {
       LinkCell linked = LinkCell.cells.get(16);
       if (linked == null) {
           try {
               linked = LinkCell.keep(16, LinkCell.site(ToggleModule.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ToggleModule.stringType(), ToggleModule.keyedLabelHandle()), null);
           } catch (java.lang.LinkageError e) {
               linked = LinkCell.keep(16, null, e);
           }
       } 
       java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linked.get();
       try {
           return (java.lang.String) cs.getTarget().invokeExact(encoded);
       } catch (java.lang.Throwable e) {
           throw LinkCell.pass(e);
       }
   }

   // Lazily resolved call sites and method handles, cached per slot together with any linkage failure
   private static final class LinkCell {
      /**
       * Holds 17 slots, numbered 0 through 16, one for each decode method or handle above; a null
       * slot means it has not been linked yet.
       */
      static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      LinkCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      // The first result stored for a slot wins
      static LinkCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkCell(value, error));
         // Reading the slot back after compareAndSet returns the winner, whether this call or a
         // concurrent one stored it.
         return cells.get(cell);
      }

      /**
       * A cached error is rethrown on every call, so a failed slot stays failed for the life of
       * the class.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap with the given arguments and checks that it produced a CallSite whose
       * target type equals arguments[2], the requested type.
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
            // Errors pass through unchanged, and any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap whose first parameter, of at least two, is a Lookup. It then passes
       * the bootstrap's result through an identity handle for the Class in arguments[2], which
       * converts the value to that type or rejects it.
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

      // Maps a reflective failure onto the matching linkage error
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            // A cause that is already a LinkageError is returned as it is.
            return (LinkageError) thrown.getCause();
         }
         // Defaults to IncompatibleClassChangeError and narrows by exception type: a
         // NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         // exception.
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

      // Rethrows any throwable without wrapping it
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The unchecked cast to T is erased, so the original throwable is thrown as it is; the
         // RuntimeException return type only lets callers write throw pass(e).
         throw (T) thrown;
      }
   }
}
