/*
 * Answers client-side questions about the loaded world: whether the block positions covered by a
 * box match a block or a predicate, whether the player's box for a pose at an offset passes a
 * check on every covered block's shape, which entities exist, and whether a binding's key is down.
 * The methods that read GameClient2.field_1687 return false or an empty stream when it is null
 * instead of throwing.
 */
package app.render;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3675;
import net.minecraft.class_4050;
import render.ClientState;

public class WorldQueries implements ClientState {
   /**
    * Visits every position from the floored minimum corner to the floored maximum corner,
    * inclusive. A box spanning x 0.5 to 1.0 covers x 0 and 1, since floor(1.0) is 1. Returns true
    * at the first block that equals the argument.
    */
   public static boolean containsBlock(class_238 box, class_2248 block) {
      int minX = (int)Math.floor(box.field_1323);
      int minY = (int)Math.floor(box.field_1322);
      int minZ = (int)Math.floor(box.field_1321);
      int maxX = (int)Math.floor(box.field_1320);
      int maxY = (int)Math.floor(box.field_1325);
      int maxZ = (int)Math.floor(box.field_1324);

      for(int x = minX; x <= maxX; ++x) {
         for(int y = minY; y <= maxY; ++y) {
            for(int z = minZ; z <= maxZ; ++z) {
               class_2338 pos = new class_2338(x, y, z);
               // The null check sits inside the loop, so a range with a minimum above its maximum
               // returns false without ever checking the world.
               if (GameClient2.field_1687 == null) {
                  return false;
               }

               if (GameClient2.field_1687.method_8320(pos).method_26204().equals(block)) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Uses the same inclusive floored range as containsBlock and stops at the first position the
    * predicate accepts. It never reads the world itself, so it also works when no world is loaded.
    */
   public static boolean anyBlockMatches(class_238 box, Predicate<class_2338> predicate) {
      int minX = (int)Math.floor(box.field_1323);
      int minY = (int)Math.floor(box.field_1322);
      int minZ = (int)Math.floor(box.field_1321);
      int maxX = (int)Math.floor(box.field_1320);
      int maxY = (int)Math.floor(box.field_1325);
      int maxZ = (int)Math.floor(box.field_1324);

      for(int x = minX; x <= maxX; ++x) {
         for(int y = minY; y <= maxY; ++y) {
            for(int z = minZ; z <= maxZ; ++z) {
               if (predicate.test(new class_2338(x, y, z))) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public static boolean isAreaClear(class_4050 pose, class_243 offset) {
      if (GameClient2.field_1724 != null && GameClient2.field_1687 != null) {
         // The box comes from method_18377 on the player for the given pose and is moved by the
         // offset's three components before being scanned.
         class_238 box = GameClient2.field_1724.method_18377(pose).method_30231(offset.field_1352, offset.field_1351, offset.field_1350);
         int minX = (int)Math.floor(box.field_1323);
         int minY = (int)Math.floor(box.field_1322);
         int minZ = (int)Math.floor(box.field_1321);
         int maxX = (int)Math.floor(box.field_1320);
         int maxY = (int)Math.floor(box.field_1325);
         int maxZ = (int)Math.floor(box.field_1324);

         for(int x = minX; x <= maxX; ++x) {
            for(int y = minY; y <= maxY; ++y) {
               for(int z = minZ; z <= maxZ; ++z) {
                  class_2338 pos = new class_2338(x, y, z);
                  class_2680 state = GameClient2.field_1687.method_8320(pos);
                  // Returns false at the first covered block whose shape fails method_1110. Only
                  // when every block in the range passes does the method return true.
                  if (!state.method_26220(GameClient2.field_1687, pos).method_1110()) {
                     return false;
                  }
               }
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public static Stream<class_1297> getAllEntities() {
      if (GameClient2.field_1687 == null) {
         return Stream.empty();
      } else {
         // Copies the entities into a list, so the stream reads a snapshot taken now rather than
         // the world's iterable at the moment the stream is consumed.
         Iterable entities = GameClient2.field_1687.method_18112();
         List list = new ArrayList<>();
         entities.forEach((Consumer<class_1297>) list::add);
         return list.stream();
      }
   }

   public static boolean isBindingDown(RangeSetting binding) {
      if (binding == null) {
         return false;
      } else {
         int key = binding.getCode();
         // A code of -1 is treated as unbound and never reported as pressed.
         if (key == -1) {
            return false;
         } else {
            try {
               // Any throwable from the key query reads as not pressed.
               return class_3675.method_15987(GameClient2.method_22683(), key);
            } catch (Throwable e) {
               return false;
            }
         }
      }
   }

   public static boolean isGameFocused() {
      return WorldHelper.isNotInWorld();
   }
}
