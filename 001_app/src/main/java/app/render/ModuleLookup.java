/*
 * Resolves modules from the module manager of Client2.INSTANCE, by name or by class, and reports
 * whether a named module is enabled. Every lookup treats a missing instance or manager as no
 * result. Each also catches any Throwable and returns null or an empty list, so callers never
 * receive an exception from these paths.
 */
package app.render;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class ModuleLookup {
   private ModuleLookup() {
   }

   /**
    * Returns true only when a module with that name exists and reports itself enabled. An unknown,
    * null or blank name gives false.
    */
   public static boolean isModuleEnabled(String name) {
      Module4 module = findModuleByName(name);
      if (module != null) {
         ThreadLocalRandom.current().nextInt(6);
         if (module.isEnabled()) {
            ThreadLocalRandom.current().nextInt(16);
            return true;
         }
      } else {
         ThreadLocalRandom.current().nextInt(3);
      }

      return false;
   }

   public static Module4 findModuleByClass(Class clazz) {
      try {
         if (Client2.INSTANCE == null) {
            return null;
         } else {
            ModuleManager manager = Client2.INSTANCE.getModuleManager();
            if (manager == null) {
               return null;
            } else {
               // Takes the first match from the manager's Optional result, or null when nothing
               // matches.
               return (Module4)manager.findFirstOfType(clazz).orElse(null);
            }
         }
      } catch (Throwable e) {
         return null;
      }
   }

   public static Module4 findModuleByName(String name) {
      try {
         // A null or blank name returns before the manager is consulted.
         if (name == null || name.isBlank()) {
            return null;
         } else if (Client2.INSTANCE == null) {
            return null;
         } else {
            ModuleManager manager = Client2.INSTANCE.getModuleManager();
            if (manager == null) {
               return null;
            } else {
               Iterator iterator = manager.getComponentList().iterator();

               // Scans in the list's iteration order, so when two names match ignoring case the
               // first one wins. For example, "fly" matches a module named "Fly".
               while(iterator.hasNext()) {
                  Module4 module = (Module4)iterator.next();
                  if (name.equalsIgnoreCase(module.getName())) {
                     return module;
                  }
               }

               return null;
            }
         }
      } catch (Throwable e) {
         return null;
      }
   }

   public static List findModulesByClass(Class clazz) {
      try {
         if (Client2.INSTANCE == null) {
            return List.of();
         } else {
            ModuleManager manager = Client2.INSTANCE.getModuleManager();
            if (manager == null) {
               return List.of();
            } else {
               // Returns the manager's list directly, while the fallbacks are unmodifiable empty
               // lists from List.of.
               return manager.getComponentsOfType(clazz);
            }
         }
      } catch (Throwable e) {
         return List.of();
      }
   }
}
