// Stand-in for Minecraft's client launcher (intermediary host): starts the stand-in client with the mods
// loaded, joins a world with a local player, then runs a few ticks and frames and feeds some input.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import net.fabricmc.loader.stub.StubLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_2670;
import net.minecraft.class_2761;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's launcher, which parses named options and runs until closed, main takes an
 * optional tick count (default 5) and runs just that many ticks and frames fed with scripted key,
 * mouse and packet input.
 */
public final class Main {

    private static class_310 client;

    private Main() {
    }

    /** Idempotent: the client singleton, the mods started, and a world with a local player. */
    public static synchronized class_310 start() {
        if (client != null) {
            return client;
        }
        class_310 created = new class_310();
        client = created;
        StubLoader.startMods();
        created.method_1511();
        class_638 world = new class_638();
        class_746 player = new class_746(created, world);
        player.method_5814(0.0, 64.0, 0.0);
        created.standin$joinWorld(world, player);
        created.method_1562().standin$addPlayer(new class_640(new GameProfile(player.method_5667(), player.method_5477().getString())));
        return created;
    }

    public static void main(String[] args) {
        class_310 mc = start();
        long window = mc.method_22683().method_4490();
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 5;
        System.out.println("[host] client started, player " + mc.field_1724.method_5477().getString() + " in a world");
        for (int i = 1; i <= ticks; i++) {
            boolean forward = i == 2;
            mc.field_1774.method_1466(window, forward ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, new class_11908(GLFW.GLFW_KEY_W, 17, 0));
            mc.field_1729.standin$move(i * 10.0, i * 5.0);
            mc.field_1729.method_1601(window, new class_11910(i % 4 < 2 ? GLFW.GLFW_MOUSE_BUTTON_LEFT : GLFW.GLFW_MOUSE_BUTTON_RIGHT, 0), i % 2);
            mc.field_1729.method_1598(window, 0.0, 1.0);
            mc.method_1562().standin$receive(new class_2761(i * 20L, 6000L + i * 20L));
            mc.method_1562().standin$receive(new class_2670(i));
            mc.method_1574();
            System.out.printf("[host] tick %d: player at %s, yaw %.1f, screen %s%n", i, mc.field_1724.method_73189(),
                    mc.field_1724.method_36454(), mc.field_1755 == null ? "none" : mc.field_1755.getClass().getSimpleName());
            mc.method_1523(false);
            System.out.printf("[host] frame %d drawn%n", i);
        }
        mc.method_1592();
        System.out.println("[host] done");
    }
}
