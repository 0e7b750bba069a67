// Stand-in for Minecraft's client singleton (net.minecraft.client.Minecraft): only what the mods call, plain state, no game logic.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3300;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps one client instance reachable through getInstance and holds the player, level, options,
 * hit result, game mode and screen, each mirrored into its aliases by the setters. tick turns
 * consumed key clicks into attack and use actions and then picks the crosshair target again, and
 * renderFrame advances the partial tick and draws. Unlike the game, ticks and frames advance only
 * when a caller invokes them, and resource packs come only from the class path, the mods' built-in
 * packs and the run folder.
 */
public class Minecraft extends class_310 {
    private static Minecraft instance;

    /** The local player, level, options, hit result, game mode and screen under their Mojang and SRG names, kept in step by the setters below. */
    public LocalPlayer player;
    public LocalPlayer f_91074_;
    public ClientLevel level;
    public ClientLevel f_91073_;
    public Options options;
    public Options f_91066_;
    public HitResult hitResult;
    public HitResult f_91077_;
    public MultiPlayerGameMode gameMode;
    public MultiPlayerGameMode f_91072_;
    public Screen screen;
    public Screen f_91080_;
    private ClientPacketListener connection;

    public final GameRenderer gameRenderer;
    /** The game renderer under its SRG name. */
    public final GameRenderer f_91063_;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final File gameDirectory;
    /** The game directory under its SRG name. */
    public final File f_91069_;
    /** Level renderer, particle engine and HUD under their SRG names. */
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final Gui f_91065_ = new Gui();
    private final Thread gameThread = Thread.currentThread();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private boolean pause;
    public final Font font = new Font();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private MultiPackResourceManager resourceManager = new MultiPackResourceManager();
    private final PackRepository packRepository = new PackRepository();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final DeltaTracker deltaTracker = new DeltaTracker();

    public Minecraft() {
        instance = this;
        // The run folder comes from the fabric.runDir system property, else run, rather than from
        // the launch arguments as in the game.
        gameDirectory = new File(System.getProperty("fabric.runDir", "run"));
        f_91069_ = gameDirectory;
        setOptions(new Options());
        gameRenderer = new GameRenderer(this);
        f_91063_ = gameRenderer;
        entityRenderDispatcher = new EntityRenderDispatcher(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public static Minecraft m_91087_() {
        return getInstance();
    }

    public void setOptions(Options options) {
        this.options = options;
        this.f_91066_ = options;
        this.field_1690 = options;
    }

    public void setPlayer(LocalPlayer player) {
        this.player = player;
        this.f_91074_ = player;
        this.field_1724 = player;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        this.f_91073_ = level;
    }

    public void setHitResult(HitResult hitResult) {
        this.hitResult = hitResult;
        this.f_91077_ = hitResult;
    }

    public void setGameMode(MultiPlayerGameMode gameMode) {
        this.gameMode = gameMode;
        this.f_91072_ = gameMode;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        this.f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ResourceManager m_91098_() {
        return getResourceManager();
    }

    public PackRepository getResourcePackRepository() {
        return packRepository;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityRenderDispatcher m_91290_() {
        return getEntityRenderDispatcher();
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    /**
     * Always the local player in this stub; the game returns its own camera entity, which can
     * differ from the player, for example while spectating.
     */
    public Entity getCameraEntity() {
        return player;
    }

    public Entity m_91288_() {
        return getCameraEntity();
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public DeltaTracker getTimer() {
        return deltaTracker;
    }

    @Override
    public DeltaTracker method_61966() {
        return deltaTracker;
    }

    @Override
    public class_3283 method_1520() {
        return packRepository;
    }

    @Override
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** The attack key: swings at what the crosshair is on; true only when the click broke the block at once (air after it). */
    public boolean startAttack() {
        if (player == null || gameMode == null || hitResult == null) {
            return false;
        }
        boolean hit = false;
        switch (hitResult.getType()) {
            case ENTITY -> gameMode.attack(player, ((EntityHitResult) hitResult).getEntity());
            case BLOCK -> {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                if (!level.getBlockState(blockHit.getBlockPos()).isAir()) {
                    gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
                    hit = level.getBlockState(blockHit.getBlockPos()).isAir();
                }
            }
            default -> {
            }
        }
        player.swing(InteractionHand.MAIN_HAND);
        return hit;
    }

    /** The use key: uses the item in each hand on what the crosshair is on, until one hand acts. */
    public void startUseItem() {
        if (player == null || gameMode == null) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result;
            if (hitResult instanceof EntityHitResult entityHit) {
                result = gameMode.interactAt(player, entityHit.getEntity(), entityHit, hand);
                if (!result.consumesAction()) {
                    result = gameMode.interact(player, entityHit.getEntity(), hand);
                }
            } else if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                result = gameMode.useItemOn(player, hand, blockHit);
            } else {
                result = gameMode.useItem(player, hand);
            }
            if (result.consumesAction()) {
                player.swing(hand);
                return;
            }
        }
    }

    /** Holding the attack key on a block keeps mining it. */
    public void continueAttack(boolean leftClick) {
        if (!leftClick) {
            if (gameMode != null) {
                gameMode.stopDestroyBlock();
            }
            return;
        }
        if (gameMode != null && hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
            gameMode.continueDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
        }
    }

    /** One client tick: input, the level and the player, what the crosshair is on, then the end-of-tick listeners. */
    public void tick() {
        deltaTracker.tick();
        handleKeybinds();
        if (level != null) {
            level.tick();
        }
        if (player != null) {
            player.tick();
            pick();
        }
        if (screen != null) {
            screen.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Only the swap-offhand, attack and use keys are handled, and nothing runs while a screen is
     * open; the game also handles the hotbar, inventory, drop, chat and perspective keys.
     */
    private void handleKeybinds() {
        if (player == null || screen != null) {
            return;
        }
        while (options.keySwapOffhand.consumeClick()) {
            ItemStack offhand = player.getOffhandItem();
            player.setItemInHand(InteractionHand.OFF_HAND, player.getMainHandItem());
            player.setItemInHand(InteractionHand.MAIN_HAND, offhand);
        }
        if (player.isUsingItem() && !options.keyUse.isDown()) {
            player.stopUsingItem(); // the item in use is let go when the use key goes up
        }
        while (options.keyAttack.consumeClick()) {
            startAttack();
        }
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
        continueAttack(options.keyAttack.isDown());
    }

    /** One frame: the game renderer draws the world view and the hands. */
    public void renderFrame() {
        deltaTracker.frame();
        gameRenderer.render(deltaTracker, true);
    }

    public void m_91152_(Screen screen) {
        setScreen(screen);
    }

    public SoundManager m_91106_() {
        return getSoundManager();
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ModelManager m_91304_() {
        return getModelManager();
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ItemRenderer m_91291_() {
        return getItemRenderer();
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** The partial tick of the frame being drawn. */
    public float m_91296_() {
        return deltaTracker.getGameTimeDeltaPartialTick(true);
    }

    /** No loading overlay in the stand-in. */
    public Overlay getOverlay() {
        return null;
    }

    /**
     * pause is never set in this stub, so this is always false; the game pauses a single-player
     * world while a pausing menu is open.
     */
    public boolean isPaused() {
        return pause;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /**
     * Always true in this stub; the game reports whether its window has focus.
     */
    public boolean isWindowActive() {
        return true;
    }

    public PackRepository m_91099_() {
        return getResourcePackRepository();
    }

    public boolean m_91104_() {
        return isPaused();
    }

    /** What the crosshair is on: the first block within reach along the player's view, else a miss. */
    private void pick() {
        // Only blocks are picked, at a fixed reach of 4.5, so no EntityHitResult ever comes from
        // here; the game also picks entities.
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.add(player.m_20252_(1.0f).scale(4.5));
        setHitResult(level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)));
    }

    /**
     * Rebuilds the resource packs: the mods' own resources (the class path roots holding a fabric.mod.json), each
     * a pack named by its mod id, then the built-in packs the mods registered enabled, then the run folder's
     * packs (folders under resourcepacks/) the options turn on; loads the language and tells the reload listeners.
     */
    public void reloadResourcePacks() {
        // Runs at once and returns nothing, whereas the game reloads on a background task and
        // returns a future.
        List<PackResources> packs = new ArrayList<>();
        packs.add(new PathPackResources("vanilla", null));
        for (Path root : modRoots()) {
            packs.add(new PathPackResources(modId(root), root));
        }
        ResourceManagerHelper.builtinPacks().forEach((id, activation) -> {
            if (activation != ResourcePackActivationType.NORMAL) {
                for (Path root : modRoots()) {
                    Path pack = root.resolve("resourcepacks").resolve(id.getPath());
                    if (Files.isDirectory(pack)) {
                        packs.add(new PathPackResources(id.toString(), pack));
                    }
                }
            }
        });
        for (String id : options.resourcePacks) {
            Path pack = gameDirectory.toPath().resolve("resourcepacks").resolve(id.substring(id.indexOf('/') + 1));
            if (id.startsWith("file/") && Files.isDirectory(pack)) {
                packs.add(new PathPackResources(id, pack));
            }
        }
        for (PackResources pack : packs) {
            packRepository.addPack(new Pack(pack.packId(), Component.literal(pack.packId()), true, id -> pack, Pack.Position.TOP), true);
        }
        resourceManager = new MultiPackResourceManager(packs);
        Language.inject(loadLanguage(resourceManager));
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).reload(resourceManager);
    }

    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (java.net.URL url : Collections.list(Minecraft.class.getClassLoader().getResources("fabric.mod.json"))) {
                java.net.URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    java.nio.file.FileSystem fs;
                    try {
                        fs = java.nio.file.FileSystems.newFileSystem(uri, Map.of());
                    } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                        fs = java.nio.file.FileSystems.getFileSystem(uri);
                    }
                    roots.add(fs.getPath("/"));
                } else {
                    roots.add(Path.of(uri).getParent());
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot find the mods' resources", e);
        }
        return roots;
    }

    /** The id in the mod's fabric.mod.json at the root. */
    private static String modId(Path root) {
        try (Reader reader = Files.newBufferedReader(root.resolve("fabric.mod.json"))) {
            return com.google.gson.JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mod's fabric.mod.json at " + root, e);
        }
    }

    /** The en_us entries of every namespace, later packs overriding earlier ones. */
    private static Language loadLanguage(ResourceManager manager) {
        Map<String, String> entries = new HashMap<>();
        manager.listResourceStacks("lang", id -> id.getPath().equals("lang/en_us.json")).values().forEach(stack -> {
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    com.google.gson.JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (IOException | RuntimeException e) {
                    System.err.println("Cannot read language file from " + resource.sourcePackId() + ": " + e);
                }
            }
        });
        return new Language(entries);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joining a world: the connection is made and the client commands are registered on it. */
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
        ClientCommands.refresh();
    }
}
