// Stand-in for Minecraft's launcher: starts the stand-in client with the mods loaded, then runs a few ticks and frames (net.minecraft.client.main.Main): only what the mods call, plain state, no game logic.
package net.minecraft.client.main;

import net.fabricmc.loader.stub.StubLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * Runs a fixed 30-tick script and ignores args, unlike Minecraft's launcher, which parses launch
 * options and runs until the game closes.
 */
public final class Main {
    private static Minecraft client;

    private Main() {}

    /**
     * Idempotent. Creates the client (options, window, key mappings, sound manager, ...), starts the mods
     * through the stand-in loader, loads the resource packs, then joins a world with a local player.
     */
    public static synchronized Minecraft start() {
        if (client != null) {
            return client;
        }
        StubLoader.boot();
        Minecraft minecraft = new Minecraft();
        StubLoader.startMods();
        minecraft.reloadResourcePacks();
        joinWorld(minecraft);
        client = minecraft;
        return minecraft;
    }

    /** A small stone floor, one block ahead at eye height, and the local player on the floor holding a stick. */
    private static void joinWorld(Minecraft minecraft) {
        ClientLevel level = new ClientLevel();
        Block stone = new Block("stone");
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.setBlock(new BlockPos(x, -1, z), stone.defaultBlockState(), 3);
            }
        }
        level.setBlock(new BlockPos(0, 1, 2), stone.defaultBlockState(), 3);
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0.5, 0.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        level.addEntity(player);
        minecraft.setLevel(level);
        minecraft.setPlayer(player);
        minecraft.setGameMode(new MultiPlayerGameMode(minecraft));
        minecraft.setConnection(new ClientPacketListener(minecraft));
    }

    public static void main(String[] args) {
        Minecraft minecraft = start();
        Options options = minecraft.options;
        System.out.println("[Main] client started: " + minecraft.options.keyMappings.length + " key mappings, player " + minecraft.player.getId());
        int ticks = 30;
        for (int tick = 1; tick <= ticks; tick++) {
            String action = "idle";
            // Attack is pressed on tick 2, held on 3 and released on 4, use is tapped on 5 and 6,
            // back is held from 6 until tick 26, and tick 20 only plays the shield sound.
            switch (tick) {
                case 2 -> {
                    options.keyAttack.press();
                    action = "attack pressed";
                }
                case 3 -> action = "attack held (mining)";
                case 4 -> {
                    options.keyAttack.release();
                    action = "attack released";
                }
                case 5 -> {
                    options.keyUse.press();
                    action = "use pressed";
                }
                case 6 -> {
                    options.keyUse.release();
                    options.keyDown.setDown(true);
                    action = "walking back";
                }
                case 20 -> {
                    LocalPlayer player = minecraft.player;
                    minecraft.getSoundManager().play(new SimpleSoundInstance(ResourceLocation.withDefaultNamespace("item.shield.block"),
                        SoundSource.PLAYERS, 1.0f, 1.0f, player.getX(), player.getY(), player.getZ()));
                    action = "shield blocked a hit";
                }
                case 26 -> {
                    options.keyDown.setDown(false);
                    action = "stopped";
                }
                default -> {
                    if (tick > 6 && tick < 26) {
                        action = "walking back";
                    }
                }
            }
            minecraft.tick();
            minecraft.renderFrame();
            System.out.println("[Main] tick " + tick + " + frame: " + action + "; at " + minecraft.player.blockPosition()
                + ", looking at " + minecraft.hitResult.getType() + ", swing " + minecraft.player.swinging);
        }
        System.out.println("[Main] done after " + ticks + " ticks");
    }
}
