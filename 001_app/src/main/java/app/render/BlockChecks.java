/*
 * Static checks on living entities that compare an integer read from one equipment slot: two
 * entities match only when each holds the expected item there and both values are present and
 * equal. The exclusion checks build on that match and always exclude null entities and villagers,
 * comparing either against a given entity or against the client's current player.
 */
package app.render;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

public final class BlockChecks {
  /**
   * Strict upper bound for isNearSameHead, so an entity exactly 32 away does not count as near.
   */
  public static final float MAX_DISTANCE = 32f;

  private BlockChecks() {
  }

  public static boolean isVillager(class_1309 entity) {
    return entity instanceof class_1646;
  }

  /**
   * Returns null unless the slot holds the expected item and that item carries the component, so
   * an item without the component gives null rather than a default.
   */
  public static Integer getHeadId(class_1309 entity) {
    if (entity == null) {
      return null;
    }
    class_1799 stack = entity.method_6118(class_1304.field_6169);
    if (stack == null || stack.method_7960() || stack.method_7909() != class_1802.field_8267) {
      return null;
    }
    class_9282 component = stack.method_58694(class_9334.field_49644);
    return component == null ? null : component.comp_2384();
  }

  public static boolean sameHeadId(class_1309 a, class_1309 b) {
    if (a == null || b == null) {
      return false;
    }
    // A missing value on either side means no match, so two entities that both lack it are not
    // treated as equal.
    Integer idA = getHeadId(a);
    if (idA == null) {
      return false;
    }
    Integer idB = getHeadId(b);
    return idB != null && idB.equals(idA);
  }

  public static boolean isNearSameHead(class_1309 basePlayer, class_1309 target) {
    if (basePlayer == null || target == null || basePlayer == target) {
      return false;
    }
    if (!sameHeadId(basePlayer, target)) {
      return false;
    }
    return basePlayer.method_5739(target) < MAX_DISTANCE;
  }

  public static boolean isExcluded(class_1309 basePlayer, class_1309 candidate) {
    if (candidate == null) {
      return true;
    }
    if (isVillager(candidate)) {
      return true;
    }
    // An entity is never excluded for matching itself, and a null base skips the match check.
    if (basePlayer != null && basePlayer != candidate) {
      return sameHeadId(basePlayer, candidate);
    }
    return false;
  }

  public static boolean isLocalPlayerExcluded(class_1309 target) {
    if (target == null) {
      return true;
    }
    if (isVillager(target)) {
      return true;
    }
    class_310 client = class_310.method_1551();
    // With no client player there is nothing to compare against, so the target is kept.
    if (client == null || client.field_1724 == null) {
      return false;
    }
    class_746 player = client.field_1724;
    return player != target && sameHeadId(player, target);
  }
}
