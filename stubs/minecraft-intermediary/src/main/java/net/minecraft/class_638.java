// Stand-in for Minecraft (intermediary names): client world, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    public void method_53875(class_1297 entity) { standin$addEntity(entity); }
    /**
     * Only unlists the entity and ignores the reason; Minecraft also marks the entity removed.
     */
    public void method_2945(int id, class_1297.class_5529 reason) { class_1297 e = method_8469(id); if (e != null) standin$entities.remove(e); }
    private final class_631 standin$chunks = new class_631(this);
    public class_631 method_2935() { return standin$chunks; }
    private final class_5271 field_24430 = new class_5271();
    private final class_7202 field_37951 = new class_7202();
    private boolean field_54500 = true;
    private final class_269 standin$scoreboard = new class_269();
    public class_638() { }
    public Iterable<class_1297> method_18112() { return new ArrayList<>(standin$entities); }
    public List<class_742> method_18456() { List<class_742> out = new ArrayList<>(); for (class_1297 entity : standin$entities) if (entity instanceof class_742 player) out.add(player); return out; }
    public class_1297 method_8469(int id) { for (class_1297 entity : standin$entities) if (entity.method_5628() == id) return entity; return null; }
    public class_269 method_8428() { return standin$scoreboard; }
    public class_7202 method_41925() { return field_37951; }
    public void method_29089(long time, long timeOfDay) { this.standin$time = time; field_24430.method_165(timeOfDay); }
    public long method_8532() { return field_24430.method_217(); }
    public void method_29090() { standin$time++; if (field_54500) field_24430.method_165(field_24430.method_217() + 1L); }
    public void standin$tick() { for (class_1297 entity : new ArrayList<>(standin$entities)) { if (entity.method_31481()) standin$entities.remove(entity); else entity.method_5773(); } }
    /**
     * Particles are dropped in this stub; Minecraft hands them to its particle manager.
     */
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) { }
    public void method_8466(class_2394 parameters, boolean force, boolean canSpawnOnMinimal, double x, double y, double z, double velocityX, double velocityY, double velocityZ) { }

    public static class class_5271 {
        public void method_177(long time) { }
        private long standin$timeOfDay;
        public long method_217() { return standin$timeOfDay; }
        public void method_165(long timeOfDay) { this.standin$timeOfDay = timeOfDay; }
    }
}
