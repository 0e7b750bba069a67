// Stand-in for Minecraft (intermediary names): projectile utilities, for building and running the mods without the game.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

/**
 * Returns the entity whose box the segment hits nearest its start; method_37226 ignores its
 * margin, which in the game widens each box.
 */
public class class_1675 {
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate, double maxDistance) {
    class_3966 best = null; double bestDistance = maxDistance;
    for (class_1297 e : entity.standin$world.method_8335(entity, box)) {
        if (!predicate.test(e)) continue;
        Optional<class_243> hit = e.method_5829().method_992(min, max);
        if (hit.isPresent()) { double distance = min.method_1025(hit.get()); if (distance < bestDistance) { bestDistance = distance; best = new class_3966(e, hit.get()); } }
    }
    return best;
    }
    public static class_3966 method_37226(class_1937 world, class_1297 entity, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate, float margin) { return method_18075(entity, min, max, box, predicate, Double.MAX_VALUE); }
}
