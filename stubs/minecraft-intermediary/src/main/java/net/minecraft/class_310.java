// Stand-in for Minecraft (intermediary names): game client, for building and running the mods without the game.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import java.util.Deque;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import java.util.UUID;

public class class_310 {
    private static class_310 standin$instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690;
    public final class_329 field_1705;
    public final class_312 field_1729;
    public final class_309 field_1774;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773;
    public final class_761 field_1769 = new class_761();
    public class_1297 field_1692;
    private int field_1752;
    private final class_1041 standin$window = new class_1041(854, 480);
    private final class_276 standin$framebuffer = new class_276(854, 480);
    private final class_320 standin$session = new class_320("Player", UUID.nameUUIDFromBytes("Player".getBytes()));
    private final class_3300 standin$resources = new class_3300();
    private final class_1060 standin$textures = new class_1060();
    private final class_898 standin$entityRenderDispatcher = new class_898();
    private final class_4599 standin$buffers = new class_4599();
    private final class_10442 standin$itemModels = new class_10442();
    private final class_9779.class_9781 standin$tickCounter = new class_9779.class_9781();
    private final class_1144 standin$sounds = new class_1144();
    private class_634 standin$network;
    private class_642 standin$server;
    private boolean standin$running = true;
    public class_310() {
    standin$instance = this;
    this.field_1690 = new class_315();
    this.field_1705 = new class_329(this);
    this.field_1729 = new class_312(this);
    this.field_1774 = new class_309(this);
    this.field_1773 = new class_757(this);
    }
    public static class_310 method_1551() { return standin$instance; }
    public class_1041 method_22683() { return standin$window; }
    public class_276 method_1522() { return standin$framebuffer; }
    public class_320 method_1548() { return standin$session; }
    public class_3300 method_1478() { return standin$resources; }
    public class_1060 method_1531() { return standin$textures; }
    public class_898 method_1561() { return standin$entityRenderDispatcher; }
    public class_4599 method_22940() { return standin$buffers; }
    public class_10442 method_65386() { return standin$itemModels; }
    public class_9779 method_61966() { return standin$tickCounter; }
    public class_1144 method_1483() { return standin$sounds; }
    public class_634 method_1562() { return standin$network; }
    public class_642 method_1558() { return standin$server; }
    public class_1297 method_1560() { return field_1692 != null ? field_1692 : field_1724; }
    public boolean method_1573() { return false; }
    public boolean method_47392() { return standin$server == null && field_1687 != null; }
    public boolean method_53466() { return true; }
    public void method_1592() { standin$running = false; }
    public boolean standin$isRunning() { return standin$running; }
    public void method_1507(class_437 screen) {
    if (field_1755 != null) field_1755.method_25432();
    // A null screen with a world loaded just clears the screen here; Minecraft shows the death
    // screen instead when the player is dead.
    if (screen == null && field_1687 == null) screen = new class_442();
    field_1755 = screen;
    if (screen != null) screen.method_25423(this, standin$window.method_4486(), standin$window.method_4502());
    method_24288();
    }
    public void method_24288() { standin$window.method_24286("Minecraft " + class_155.method_16673().comp_4025()); }
    /**
     * Unlike Minecraft's attack, this ignores any attack cooldown and never swings the player's
     * hand.
     */
    public boolean method_1536() {
    if (field_1765 instanceof class_3966 hit && field_1761 != null && field_1724 != null) { field_1761.method_2918(field_1724, hit.method_17782()); return true; }
    if (field_1765 instanceof class_3965 hit && field_1761 != null && field_1687 != null && !field_1687.method_8320(hit.method_17777()).method_26215()) return field_1761.method_2910(hit.method_17777(), hit.method_17780());
    if (field_1724 != null) field_1724.method_7350();
    return false;
    }
    public void method_1583() {
    if (field_1761 == null || field_1724 == null) return;
    field_1752 = 4;
    for (class_1268 hand : class_1268.values()) {
        if (field_1765 instanceof class_3966 hit && field_1761.method_2905(field_1724, hit.method_17782(), hand) != class_1269.field_5811) return;
        if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332 && field_1761.method_2896(field_1724, hand, hit) != class_1269.field_5811) return;
        if (field_1761.method_2919(field_1724, hand) != class_1269.field_5811) return;
    }
    }
    public void method_76796(class_638 world) { this.field_1687 = world; }
    public void method_1511() { ResourceLoader.get(class_3264.field_14188).reload(new class_3302.class_11558()); }
    public void standin$joinWorld(class_638 world, class_746 player) {
    this.standin$network = new class_634(this, world);
    method_76796(world);
    this.field_1724 = player;
    this.field_1761 = new class_636(this, standin$network);
    world.standin$addEntity(player);
    method_1507(null);
    }
    public void method_1574() {
    Runnable task;
    while ((task = standin$tasks.poll()) != null) task.run();
    // The use cooldown only counts down here, so holding use never repeats it; Minecraft repeats
    // use while the key is held once the cooldown reaches zero.
    if (field_1752 > 0) field_1752--;
    if (field_1755 != null) field_1755.method_25393();
    if (field_1687 != null) {
        field_1773.method_3190(1.0F);
        if (field_1755 == null) {
            while (field_1690.field_1886.method_1436()) method_1536();
            while (field_1690.field_1904.method_1436()) method_1583();
            if (field_1690.field_1886.method_1434() && field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332 && !field_1687.method_8320(hit.method_17777()).method_26215()) field_1761.method_2902(hit.method_17777(), hit.method_17780());
        }
        field_1773.standin$tick();
        field_1761.standin$tick();
        field_1687.standin$tick();
        field_1687.method_29090();
        if (standin$network != null) standin$network.standin$deliverPending();
    }
    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
    public void method_1523(boolean tick) {
    standin$tickCounter.standin$advance();
    // Ticks at most once per frame here; Minecraft runs as many ticks as the elapsed time calls
    // for, up to ten.
    if (tick) method_1574();
    field_1729.method_1606(0.0);
    field_1773.method_3192(standin$tickCounter, tick);
    }
    private final class_8144 standin$skins = new class_8144();
    private final class_5599 standin$models = new class_5599();
    private final Deque<Runnable> standin$tasks = new java.util.concurrent.ConcurrentLinkedDeque<>();
    /**
     * Always queues until the next tick; Minecraft runs a task at once when called on its own
     * thread outside task processing.
     */
    public void execute(Runnable task) { standin$tasks.add(task); }
    public class_8144 method_1582() { return standin$skins; }
    public class_5599 method_31974() { return standin$models; }
    public int method_47599() { return 60; }
    private final class_7497 standin$services = new class_7497((id, secure) -> null);
    public class_7497 method_73361() { return standin$services; }
}
