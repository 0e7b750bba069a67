package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_408;
import net.minecraft.class_638;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.joml.Vector4d;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * ESP module
 */
public class EspModule extends Module3 {
    private static EspModule instance;
    
    private final class_2960 identifier = class_2960.method_60655(text(0), text(1));
    private final List<class_1657> players = new ArrayList<>();
    private Object lastWorld;
    
    // Settings
    private final MultiStringOption targetFilter = registerSetting(
        new MultiStringOption(text(2), text(3), 
            new String[]{text(4)}, text(5))
    );
    
    private final MultiStringOption renderModes = registerSetting(
        new MultiStringOption(text(6), text(7),
            new String[]{text(8), text(9), text(10)},
            text(11), text(12), text(13))
    );
    
    private final StringListSetting modeOptions = registerSetting(
        new StringListSetting(text(14), text(15), text(16), 
            new String[]{text(17), text(18)})
    );
    
    private final BooleanSetting showArmorBars = registerSetting(
        new BooleanSetting(text(19), text(20), true)
    );
    
    private final ColorSetting espColor = registerSetting(
        new ColorSetting(text(21), text(22), new Color(0xFF00CCFF, true))
    );
    
    private final ColorSetting useTeamColor = registerSetting(
        new ColorSetting(text(23), text(24), new Color(0xFF00FF00, true), false)
    );
    
    private final BooleanSetting hideSelf = registerSetting(
        new BooleanSetting(text(25), text(26), false)
    );
    
    private final BooleanSetting showSelf = registerSetting(
        new BooleanSetting(text(27), text(28), false)
    );
    
    private final BooleanSetting includeFriends = registerSetting(
        new BooleanSetting(text(29), text(30), false)
    );
    
    private final BooleanSetting showChams = registerSetting(
        new BooleanSetting(text(31), text(32), false)
    );
    
    private final NumberSetting espOpacity = registerSetting(
        new NumberSetting(text(33), text(34), 1.0, 0.1, 1.0, 0.05)
    );
    
    // Constants
    private static final float maxDistance = 128.0f;
    private static final int grayColor = 0xFF888888;
    private static final int whiteColor = Color.WHITE.getRGB();

    // Key words for decodeString(), mixed with the decoder seed (placeholder values)
    private static int[] decodeKeys = {
        StringDecoder.seed(),
        StringDecoder.seed(),
        StringDecoder.seed(),
        StringDecoder.seed()
    };

    // Bootstrap method on BootstrapHost that links the string call sites
    private static final String BOOTSTRAP_NAME =
        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061";
    private static final int BOOTSTRAP_CELL = 53;
    private static final int TARGET_CELL = 54;

    public EspModule() {
        super(text(35), "", ModuleCategory3.RENDER);
        instance = this;
        
        renderModes.setCondition(() -> 
            targetFilter.containsEntry(text(36))
        );
        
        modeOptions.setCondition(() -> renderModes.containsEntry(text(37)));
        
        espColor.setCondition(() -> renderModes.containsEntry(text(38)));
        
        useTeamColor.withFixedCondition(false);
        
        showChams.setCondition(() -> 
            renderModes.containsEntry(text(39)) && modeOptions.accepts(text(40))
        );
        
        espOpacity.setCondition(() -> modeOptions.accepts(text(41)));
    }
    
    public static EspModule getInstance() {
        return instance;
    }
    
    private static int toArgb(Color color) {
        return color == null ? -1 : (color.getRGB() | 0xFF000000);
    }
    
    @EventHandler2
    private void updatePlayers(PhaseEvent.PostEvent event) {
        class_638 world = GameClient2.field_1687;
        
        if (world != lastWorld) {
            lastWorld = world;
            players.clear();
        }
        
        // Rebuild the player list
        players.clear();
        if (GameClient2.field_1687 != null) {
            GameClient2.field_1687.method_18456().stream()
                .filter(player -> isValidTarget(player))
                .filter(player -> player.method_5797() == null
                    || !player.method_5797().getString().startsWith(text(42)))
                .forEach(players::add);
        }
    }
    
    @EventHandler2
    private void onRender3D(RenderContext context) {
        if (!targetFilter.containsEntry("Player")) return;
        
        float partialTicks = context.getPartialTicks();
        
        for (class_1657 player : players) {
            try {
                if (player == null || !isValidTarget(player)) continue;
                
                if (player.method_5797() != null && player.method_5797().getString().startsWith("Ghost_")) continue;
                
                boolean isFriend = ArmorChecks.isPlayerListed(player);
                if (!hideSelf.getValue() || isFriend) {
                    double renderX = class_3532.method_16436(partialTicks, player.field_6014, player.method_23317());
                    double renderY = class_3532.method_16436(partialTicks, player.field_6036, player.method_23318());
                    double renderZ = class_3532.method_16436(partialTicks, player.field_5969, player.method_23321());
                    class_243 renderPos = new class_243(renderX, renderY, renderZ);
                    
                    float cameraDistance = (float) GameClient2.field_1773.method_19418().method_71156().method_1022(renderPos);
                    if (cameraDistance < 1.0f) continue;
                    
                    int espColorInt = isFriend ? ColorUtils.getGradientRgb() : toArgb(espColor.getValue());
                    int fillColor = (espColorInt & 0x00FFFFFF) | ((int)(espOpacity.getFloatValue() * 255) << 24);
                    int outlineColor = espColorInt | 0xFF000000;
                    
                    // 3D Box rendering
                    if (modeOptions.accepts("3D Box") && renderModes.containsEntry("Box")) {
                        class_238 box = player.method_18377(player.method_18376())
                            .method_30231(renderX, renderY, renderZ);
                        LineRenderer.renderBox(box, fillColor, 2.0f, true, true, false);
                        LineRenderer.renderBox(box, outlineColor, 2.0f, true, false, false);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
    
    private boolean isValidTarget(class_1657 player) {
        boolean isSelf = player == GameClient2.field_1724;
        if (includeFriends.getValue()) {
            return isSelf;
        }
        return isSelf ? showSelf.getValue() : true;
    }
    
    @EventHandler2
    private void onRenderGui(RenderEvent2 event) {
        // Only draw in the game layer, with no screen or only the chat screen open
        if (event.getLayer() != RenderEvent2.Layer.GAME) return;
        if (GameClient2.field_1755 != null && !(GameClient2.field_1755 instanceof class_408)) return;
        
        class_332 graphics = event.getGraphics();
        
        float partialTicks = event.getPartialTicks();
        float textScale = 5.5f;
        
        if (!targetFilter.containsEntry("Player")) return;
        
        for (class_1657 player : players) {
            try {
                if (player == null || !isValidTarget(player)) continue;
                
                if (player.method_5797() != null && player.method_5797().getString().startsWith("Ghost_")) continue;
                
                Vector4d screenBox = ScreenProjector.getScreenBoxAt(player, partialTicks);
                float cameraDistance = (float) GameClient2.field_1773.method_19418().method_71156()
                    .method_1022(player.method_5829().method_1005());
                
                boolean isFriend = ArmorChecks.isPlayerListed(player);
                
                if (hideSelf.getValue() && !isFriend) continue;
                if (cameraDistance < 1.0f || screenBox == null || ScreenProjector.isOffScreen(screenBox)) continue;
                
                // Hand items
                if (renderModes.containsEntry("Hand Items")) {
                    drawHeldItems(graphics, player, screenBox, textScale);
                }
                
                // Nametags
                if (renderModes.containsEntry("Nametags")) {
                    double centerX = ScreenProjector.getCenterX(screenBox);
                    double nametagY = screenBox.y - 2.0;
                    drawNametag(graphics, player, isFriend, centerX, nametagY, textScale);
                }
            } catch (Exception ignored) {
            }
        }
    }
    
    private void drawNametag(class_332 context, class_1657 player, boolean isFriend, double centerX, double y, float scale) {
        // Build components with color info
        StringBuilder prefix = new StringBuilder();
        if (isFriend) prefix.append(text(43));
        
        String rawName = player.method_5477().getString();
        SymbolDecoder.ParsedLabel parsed = SymbolDecoder.parseLabel(rawName);
        
        // Item suffix from the off-hand item
        String itemSuffiX = "";
        class_1799 offHandItem = player.method_5998(class_1268.field_5810);
        if (offHandItem.method_7909().equals(class_1802.field_8575) || offHandItem.method_7909().equals(class_1802.field_8288)) {
            itemSuffiX = getItemNameSuffix(offHandItem);
        }
        
        String prefixPart = parsed.prefix.isEmpty() ? "" : parsed.prefix + " ";
        String namePart = parsed.body;
        String suffixPart = parsed.suffix.isEmpty() ? "" : " " + parsed.suffix;
        String prefixText = prefix.toString();
        
        // Measure each component
        float prefixWidth = prefixText.isEmpty() ? 0 : RenderSystem2.measureWidth(FontWeight2.TEST, prefixText, scale);
        float prefixPartW = prefixPart.isEmpty() ? 0 : RenderSystem2.measureWidth(FontWeight2.TEST, prefixPart, scale);
        float nameWidth = RenderSystem2.measureWidth(FontWeight2.TEST, namePart, scale);
        float suffixPartW = suffixPart.isEmpty() ? 0 : RenderSystem2.measureWidth(FontWeight2.TEST, suffixPart, scale);
        float itemSuffiXW = itemSuffiX.isEmpty() ? 0 : RenderSystem2.measureWidth(FontWeight2.TEST, itemSuffiX, scale);
        
        // Health
        float healthValue = getTotalHealth(player);
        String healthStr = formatHealth(healthValue);
        float healthWidth = RenderSystem2.measureWidth(FontWeight2.TEST, healthStr, scale);
        
        String healthPrefix = text(44);
        float healthPrefiXW = RenderSystem2.measureWidth(FontWeight2.TEST, healthPrefix, scale);
        
        // Total width (scale affects width)
        float totalWidth = prefixPartW + prefixWidth + nameWidth + healthWidth + healthPrefiXW + suffixPartW + itemSuffiXW;
        
        float textHeight = RenderSystem2.measureHeight(FontWeight2.TEST, scale);
        
        // Starting X position
        float startX = (float) centerX - totalWidth / 2;
        float startY = (float) y - textHeight;
        float padding = 4;
        
        // Background
        RenderSystem2.fillRoundedRect(startX - padding, startY - 1.25f, 
            totalWidth + padding * 2, textHeight + 2.0f, 2.0f, 0x80000000);
        
        // Draw each component with specific color
        float currentX = startX;
        
        // Friend marker: theme gradient for friends, normal otherwise
        if (!prefixText.isEmpty()) {
            int prefixColor = isFriend ? ColorUtils.getGradientRgb() : ColorUtils.getRgb();
            RenderSystem2.drawText(FontWeight2.TEST, prefixText, startX, startY, scale, prefixColor);
            currentX = startX + prefixWidth;
        }

        // Label prefix (gray)
        if (!prefixPart.isEmpty()) {
            RenderSystem2.drawText(FontWeight2.TEST, prefixPart, currentX, startY, scale, grayColor);
            currentX += prefixPartW;
        }
        
        // Player name (white)
        RenderSystem2.drawText(FontWeight2.TEST, namePart, currentX, startY, scale, whiteColor);
        currentX += nameWidth;
        
        // Health, colored by amount
        int healthTextColor;
        if (healthValue > 10) {
            healthTextColor = 0xFF00AA48;
        } else if (healthValue > 5) {
            healthTextColor = 0xFFCD0006;
        } else {
            healthTextColor = 0xFF00CCFF;
        }

        RenderSystem2.drawText(FontWeight2.TEST, " " + healthStr, currentX, startY, scale, healthTextColor);
        currentX += healthPrefiXW + healthWidth;
        
        // Label suffix (gray)
        if (!suffixPart.isEmpty()) {
            RenderSystem2.drawText(FontWeight2.TEST, suffixPart, currentX, startY, scale, grayColor);
            currentX += suffixPartW;
        }
        
        // Item suffix (gray)
        if (!itemSuffiX.isEmpty()) {
            RenderSystem2.drawText(FontWeight2.TEST, itemSuffiX, currentX, startY, scale, grayColor);
        }
    }
    
    private void drawHeldItems(class_332 context, class_1657 player, Vector4d screenBox, float scale) {
        double screenY = screenBox.w;
        
        class_1799 mainhand = player.method_5998(class_1268.field_5808);
        class_1799 offhand = player.method_5998(class_1268.field_5810);
        
        for (class_1799 item : new class_1799[]{mainhand, offhand}) {
            if (!item.method_7960()) {
                String itemName = item.method_7964().getString();
                screenY += (RenderSystem2.measureHeight(FontWeight2.TEST, scale) / 2.0) + 6;
                drawNameLine(context, itemName, ScreenProjector.getCenterX(screenBox), screenY, scale);
            }
        }
    }
    
    private void drawNameLine(class_332 context, String text, double centerX, double y, float scale) {
        String cleanText = SymbolDecoder.stripFormatCodes(text);
        float nameWidth = RenderSystem2.measureWidth(FontWeight2.TEST, cleanText, scale);
        float textHeight = RenderSystem2.measureHeight(FontWeight2.TEST, scale);
        float startX = (float) (centerX - nameWidth / 2);
        float startY = (float) y - textHeight;
        float padding = 4;
        
        RenderSystem2.fillRoundedRect(startX - padding, startY - 1, 
            nameWidth + padding * 2, textHeight + 2, 2.0f, 0x80000000);
        RenderSystem2.drawText(FontWeight2.TEST, cleanText, startX, startY, scale, whiteColor);
    }
    
    private String getItemNameSuffix(class_1799 itemStack) {
        class_9279 nbtComponent = itemStack.method_58694(class_9334.field_49628);
        
        if (!ServerMonitor.isModeTwo() || nbtComponent == null) {
            return "";
        }
        
        class_2487 nbt = nbtComponent.method_57461();
        int itemTypeId = nbt.method_10550(text(45)).orElse(0);
        
        if (itemTypeId != 0) {
            String itemName = nbt.method_10558(text(47)).orElse("");
            itemName = itemName.replace(text(46), "").toUpperCase();
            return " [" + itemName + "]";
        }
        
        return "";
    }
    
    private float getTotalHealth(class_1657 player) {
        float health = player.method_6032();
        float shield = player.method_6067();
        return health + shield;
    }
    
    private String formatHealth(float health) {
        String formatted = String.format(text(51), health);
        formatted = formatted.replace(text(49), text(50));
        formatted = formatted.replace(text(48), "");
        return formatted;
    }
    
    private int getThemeColor() {
        return toArgb(espColor.getValue());
    }
    
    /**
     * Draws 2D boxes around nearby players, with an optional glow border and health bar.
     */
    @EventHandler2
    private void drawEntityOutlines(RenderEvent2 event) {
        if (!modeOptions.accepts(text(52))) return;
        if (event.getLayer() != RenderEvent2.Layer.GAME) return;
        if (GameClient2.field_1724 == null || GameClient2.field_1687 == null) return;
        if (GameClient2.field_1755 != null && !(GameClient2.field_1755 instanceof class_408)) return;

        event.getGraphics();

        float pt = event.getPartialTicks();

        double radius = 64;
        double px = GameClient2.field_1724.method_23317();
        double py = GameClient2.field_1724.method_23318();
        double pz = GameClient2.field_1724.method_23321();
        class_238 boundingBox = new class_238(
            px - radius, py - radius, pz - radius,
            px + radius, py + radius, pz + radius
        );

        int baseColor = toArgb(espColor.getValue());
        for (class_1297 entity : GameClient2.field_1687.method_8390(class_1309.class, boundingBox,
                e -> e.method_5805())) {
            if (entity == GameClient2.field_1724) continue;

            boolean isPlayer = entity instanceof class_1657;

            // Only players are drawn
            if (!isPlayer) continue;

            // Skip players flagged in PlayerFilterModule
            PlayerFilterModule filter = PlayerFilterModule.getInstance();
            if (filter != null && filter.isFlagged(entity)) continue;

            class_1309 living = (class_1309) entity;

            if (living.method_5767()) continue;

            Vector4d screenBox = ScreenProjector.getScreenBoxAt(living, pt);
            if (screenBox == null || ScreenProjector.isOffScreen(screenBox)) continue;

            float camDist = (float) GameClient2.field_1773.method_19418().method_71156()
                .method_1022(living.method_73189());
            if (camDist < 1.0f || camDist > radius) continue;

            boolean friend = isPlayer && ArmorChecks.isPlayerListed(entity);
            int color = friend ? ColorUtils.getGradientRgb() : baseColor;

            float sx = (float) screenBox.x;
            float sy = (float) screenBox.y;
            float sz = (float) screenBox.z;
            float sw = (float) screenBox.w;
            float boxW = sz - sx;
            float boxH = sw - sy;

            if (boxW < 2 || boxH < 2) continue;

            int darkEdge = 0x80000000;
            float glowSize = showChams.getValue() ? 1.5f : 0;

            // ── Dark backdrop for contrast ──
            RenderSystem2.fillRect(sx - 1.5f, sy - 1.5f, boxW + 3, 1.5f, darkEdge);
            RenderSystem2.fillRect(sx - 1.5f, sy - 1.5f, 1.5f, boxH + 3, darkEdge);
            RenderSystem2.fillRect(sz, sy - 1.5f, 1.5f, boxH + 3, darkEdge);
            RenderSystem2.fillRect(sx - 1.5f, sw, boxW + 3, 1.5f, darkEdge);

            // ── Colored outline (1px) ──
            RenderSystem2.fillRect(sx - 0.5f, sy - 0.5f, boxW + 1, 1, color);
            RenderSystem2.fillRect(sx - 0.5f, sy - 0.5f, 1, boxH + 1, color);
            RenderSystem2.fillRect(sz - 0.5f, sy - 0.5f, 1, boxH + 1, color);
            RenderSystem2.fillRect(sx - 0.5f, sw - 0.5f, boxW + 1, 1, color);

            // ── Extra dark glow border ──
            if (glowSize > 0) {
                RenderSystem2.fillRect(sx - 1.5f - glowSize, sy - 1.5f - glowSize,
                    boxW + 3 + glowSize * 2, glowSize, 0x80000000);
                RenderSystem2.fillRect(sx - 1.5f - glowSize, sw + 1.5f,
                    boxW + 3 + glowSize * 2, glowSize, 0x80000000);
                RenderSystem2.fillRect(sx - 1.5f - glowSize, sy - 1.5f,
                    glowSize, boxH + 3, 0x80000000);
                RenderSystem2.fillRect(sz + 1.5f, sy - 1.5f,
                    glowSize, boxH + 3, 0x80000000);
            }

            // ── Semi-transparent fill inside ──
            int fillAlpha = 0x28;
            RenderSystem2.fillRect(sx, sy, boxW, boxH,
                (color & 0x00FFFFFF) | (fillAlpha << 24));

            // ── Health bar on the left ──
            if (showArmorBars.getValue()) {
                float hp = living.method_6032() + living.method_6067();
                float maxHp = 20.0f;
                float ratio = class_3532.method_15363(hp / maxHp, 0.0f, 1.0f);

                RenderSystem2.fillRect(sx - 4.0f, sy - 1.5f, 1.5f, boxH + 3, darkEdge);

                float healthH = (boxH + 2) * ratio;
                float hpY = sw + 0.5f - healthH;
                int hpCol = Color.HSBtoRGB(ratio / 3.0f, 1.0f, 1.0f);

                RenderSystem2.fillRect(sx - 3.5f, hpY, 1, healthH, hpCol | 0xFF000000);
            }
        }
    }

    private static String decodeString(String s) {
        // Placeholder key value, mixed with the decoder seed
        return StringDecoder.decode(s, decodeKeys[0], StringDecoder.seed());
    }

    /**
     * Resolves the string of the given call site through the linked bootstrap method.
     */
    private static String text(int site) {
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site,
                    Linkage.site(bootstrapHandle(), MethodHandles.lookup(), BOOTSTRAP_NAME,
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact("");
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(BOOTSTRAP_CELL);
        if (linked == null) {
            try {
                linked = Linkage.keep(BOOTSTRAP_CELL,
                    MethodHandles.lookup().findStatic(BootstrapHost.class, BOOTSTRAP_NAME, bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(BOOTSTRAP_CELL, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(BOOTSTRAP_CELL, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetHandle() {
        Linkage linked = Linkage.cells.get(TARGET_CELL);
        if (linked == null) {
            try {
                linked = Linkage.keep(TARGET_CELL,
                    MethodHandles.lookup().findStatic(EspModule.class, "decodeString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(TARGET_CELL, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(TARGET_CELL, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class,
            MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Caches a linked value, or the error raised while linking it, per cell.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(55);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
