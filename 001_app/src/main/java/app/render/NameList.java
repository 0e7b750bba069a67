/*
 * Keeps one static, process-wide list of names that are compared without regard to case. The plain
 * methods change only memory, while the AndSave variants call NameStorage.getInstance().save()
 * after the change. isPlayerListed checks an entity's name only when the entity is a class_1657.
 */
package app.render;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

public class NameList {
   private static final List<NamedValue> names = new ArrayList<>();

   public static List<NamedValue> getNames() {
      // Returns the live list, so changes made through it skip the duplicate check.
      return names;
   }

   public static void addIfAbsent(String name) {
      if (!containsName(name)) {
         names.add(new NamedValue(name));
      }
   }

   public static void addAndSave(String name) {
      addIfAbsent(name);
      NameStorage.getInstance().save();
   }

   public static void removeByName(String name) {
      names.removeIf(entry -> entry.getName().equalsIgnoreCase(name));
   }

   public static void removeAndSave(String name) {
      removeByName(name);
      NameStorage.getInstance().save();
   }

   public static boolean isPlayerListed(class_1297 entity) {
      return entity instanceof class_1657 player ? containsName(player.method_5477().getString()) : false;
   }

   public static boolean containsName(String name) {
      return names.stream().anyMatch(entry -> entry.getName().equalsIgnoreCase(name));
   }

   public static void clearNames() {
      names.clear();
   }

   public static void clearAndSave() {
      clearNames();
      NameStorage.getInstance().save();
   }

   public static List<String> getNameStrings() {
      return names.stream().map(NamedValue::getName).collect(Collectors.toList());
   }

   public static int count() {
      return names.size();
   }

   /**
    * Adds names without the case-insensitive duplicate check and without saving, so duplicates in
    * newNames are kept.
    */
   public static void replaceNames(List<String> newNames) {
      names.clear();

      for (String name : newNames) {
         names.add(new NamedValue(name));
      }
   }
}
