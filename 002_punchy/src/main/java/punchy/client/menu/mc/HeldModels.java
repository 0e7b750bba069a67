package punchy.client.menu.mc;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

import punchy.client.menu.core.HeldModel;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.TexKey;

final class HeldModels {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int CACHE = 64;
    // Marks where the texture id starts in the string form of a render type.
    private static final String TEXTURE_SHARD = "texture[Optional[";
    // Bytes of a PNG header, signature then IHDR, that hold the width and the height.
    private static final int PNG_HEAD = 24;
    private static final HeldModel NONE = new HeldModel(List.of());
    private static final Texture UNKNOWN = new Texture(new TexKey(""), 0, 0);
    private final Minecraft minecraft;
    // One cache per hand.
    private final Map<ItemKey, HeldModel> right = new HashMap<>();
    private final Map<ItemKey, HeldModel> left = new HashMap<>();
    private final Map<ResourceLocation, Texture> textures = new HashMap<>();
    private BakedModel generation;
    private boolean withPlayer;
    private boolean warned;

    HeldModels(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Returns null when the stand-in should be used.
    HeldModel get(ItemKey item, ItemStack stack, boolean leftHand) {
        BakedModel missing = minecraft.getModelManager().getMissingModel();
        if (missing == null) {
            return null;
        }
        // A new missing model means the models were reloaded, so every cached capture is stale.
        if (missing != generation) {
            generation = missing;
            right.clear();
            left.clear();
            textures.clear();
        }
        // Captures with and without a player go through different renderers and are not mixed.
        if ((minecraft.player != null) != withPlayer) {
            withPlayer = minecraft.player != null;
            right.clear();
            left.clear();
        }
        Map<ItemKey, HeldModel> models = leftHand ? left : right;
        HeldModel model = models.get(item);
        if (model == null) {
            if (models.size() >= CACHE) {
                // Keeps the cache bounded.
                models.clear();
            }
            model = capture(item, stack, leftHand);
            models.put(item, model);
        }
        return model.isEmpty() ? null : model;
    }

    private HeldModel capture(ItemKey item, ItemStack stack, boolean leftHand) {
        Map<RenderType, Vertices> captured = new LinkedHashMap<>();
        Map<RenderType, VertexConsumer> consumers = new HashMap<>();
        MultiBufferSource source = type -> consumers.computeIfAbsent(type, t -> {
            Vertices vertices = new Vertices();
            captured.put(t, vertices);
            return new VertexRecorder(vertices);
        });
        try {
            ItemDisplayContext context = PunchyHeldItem.baseContext(stack, leftHand);
            PunchyHeldItem.Tuned tuned = PunchyHeldItem.tunedPose(stack, leftHand);
            PoseStack pose = tuned.pose();
            LocalPlayer player = minecraft.player;
            // The vanilla display is forced while capturing and restored afterwards.
            Boolean saved = PunchyHeldItem.forceVanillaDisplay(stack);
            try {
            if (player != null) {
                minecraft.getEntityRenderDispatcher().getItemInHandRenderer()
                        .renderItem(player, stack, context, leftHand, pose, source, 0xF000F0);
            } else {
                ItemRenderer renderer = minecraft.getItemRenderer();
                renderer.render(stack, context, leftHand, pose, source, 0xF000F0,
                        OverlayTexture.NO_OVERLAY, renderer.getModel(stack, null, null, 0));
            }
            } finally {
                PunchyHeldItem.restoreVanillaDisplay(saved);
            }
            List<HeldModel.Quad> quads = new ArrayList<>();
            for (Map.Entry<RenderType, Vertices> entry : captured.entrySet()) {
                Vertices vertices = entry.getValue();
                vertices.end();
                if (entry.getKey().mode() != VertexFormat.Mode.QUADS) {
                    // Only quads are turned into the model.
                    continue;
                }
                // Quads whose texture can't be measured are skipped.
                Texture texture = texture(entry.getKey());
                if (texture != null) {
                    vertices.quads(texture.key(), texture.width(), texture.height(), quads);
                }
            }
            return quads.isEmpty() ? NONE : new HeldModel(quads, tuned.pivot());
        } catch (RuntimeException | LinkageError e) {
            if (!warned) {
                warned = true;
                LOGGER.warn("Punchy menu: the held model of {} could not be captured, its icon stands in ({})",
                        item, e.toString());
            }
            return NONE;
        }
    }

    private Texture texture(RenderType type) {
        String id = textureId(type.toString());
        ResourceLocation location = id == null ? null : ResourceLocation.tryParse(id);
        // The enchanted glint is added over the top of a held item and is not the model's own.
        if (location == null || location.equals(ItemRenderer.ENCHANTED_GLINT_ITEM)
                || location.equals(ItemRenderer.ENCHANTED_GLINT_ENTITY)) {
            return null;
        }
        Texture texture = textures.get(location);
        if (texture == null) {
            texture = measure(location);
            textures.put(location, texture);
        }
        return texture == UNKNOWN ? null : texture;
    }

    static String textureId(String renderType) {
        int start = renderType.indexOf(TEXTURE_SHARD);
        if (start < 0) {
            return null;
        }
        start += TEXTURE_SHARD.length();
        int end = renderType.indexOf(']', start);
        return end > start ? renderType.substring(start, end) : null;
    }

    // The size of a texture in pixels, UNKNOWN when it can't be measured.
    private Texture measure(ResourceLocation location) {
        AbstractTexture texture = minecraft.getTextureManager().getTexture(location);
        int width = 0;
        int height = 0;
        if (texture instanceof TextureAtlas atlas) {
            // The atlas size follows from where the missing sprite sits and its UVs.
            TextureAtlasSprite sprite = atlas.getSprite(MissingTextureAtlasSprite.getLocation());
            if (sprite.getU1() > 0F && sprite.getV1() > 0F) {
                width = Math.round((sprite.getX() + sprite.contents().width()) / sprite.getU1());
                height = Math.round((sprite.getY() + sprite.contents().height()) / sprite.getV1());
            }
        } else if (texture instanceof DynamicTexture dynamic) {
            NativeImage pixels = dynamic.getPixels(); // may be null
            if (pixels != null) {
                width = pixels.getWidth();
                height = pixels.getHeight();
            }
        } else {
            int[] size = pngSize(location);
            if (size != null) {
                width = size[0];
                height = size[1];
            }
        }
        return width > 0 && height > 0
                ? new Texture(new TexKey(location.toString()), width, height)
                : UNKNOWN;
    }

    // Reads the width and the height from the PNG header, null when it isn't one.
    private int[] pngSize(ResourceLocation location) {
        Optional<Resource> resource = minecraft.getResourceManager().getResource(location);
        if (resource.isEmpty()) {
            return null;
        }
        try (InputStream in = resource.get().open()) {
            byte[] head = in.readNBytes(PNG_HEAD);
            if (head.length < PNG_HEAD
                    || head[1] != 'P' || head[2] != 'N' || head[3] != 'G'
                    || head[12] != 'I' || head[13] != 'H' || head[14] != 'D' || head[15] != 'R') {
                return null;
            }
            ByteBuffer header = ByteBuffer.wrap(head);
            return new int[] { header.getInt(16), header.getInt(20) };
        } catch (IOException e) {
            return null;
        }
    }

    private record Texture(TexKey key, int width, int height) {
    }

    // Collects the vertices of one render type, fed by VertexRecorder.
    static final class Vertices {
        private static final int STRIDE = 8; // floats per vertex: x y z, u v, normal x y z
        private final float[] current = new float[STRIDE];
        private float[] data = new float[64 * STRIDE];
        private int[] colors = new int[64];
        private int count;
        private int color;
        private boolean open;

        void begin(float x, float y, float z) {
            // Starting a vertex closes the previous one.
            end();
            open = true;
            Arrays.fill(current, 0F);
            current[0] = x;
            current[1] = y;
            current[2] = z;
            // White until a color is set.
            color = -1;
        }

        // Packed as ARGB.
        void color(int r, int g, int b, int a) {
            color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        }

        void uv(float u, float v) {
            current[3] = u;
            current[4] = v;
        }

        void normal(float x, float y, float z) {
            current[5] = x;
            current[6] = y;
            current[7] = z;
        }

        // Stores the open vertex, growing the arrays when they are full.
        void end() {
            if (!open) {
                return;
            }
            open = false;
            if (count == colors.length) {
                data = Arrays.copyOf(data, data.length * 2);
                colors = Arrays.copyOf(colors, colors.length * 2);
            }
            System.arraycopy(current, 0, data, count * STRIDE, STRIDE);
            colors[count++] = color;
        }

        int count() {
            return count;
        }

        // Every four vertices make a quad, its normal is the sum of the vertex normals.
        void quads(TexKey texture, int texW, int texH, List<HeldModel.Quad> out) {
            for (int vertex = 0; vertex + 4 <= count; vertex += 4) {
                float[] p = new float[12];
                float[] uv = new float[8];
                float[] n = new float[3];
                for (int k = 0; k < 4; k++) {
                    int at = (vertex + k) * STRIDE;
                    System.arraycopy(data, at, p, k * 3, 3);
                    uv[k * 2] = data[at + 3];
                    uv[k * 2 + 1] = data[at + 4];
                    n[0] += data[at + 5];
                    n[1] += data[at + 6];
                    n[2] += data[at + 7];
                }
                if (n[0] == 0F && n[1] == 0F && n[2] == 0F) {
                    // No normals were given, so the normal is the cross product of the diagonals.
                    float ax = p[6] - p[0];
                    float ay = p[7] - p[1];
                    float az = p[8] - p[2];
                    float bx = p[9] - p[3];
                    float by = p[10] - p[4];
                    float bz = p[11] - p[5];
                    n[0] = ay * bz - az * by;
                    n[1] = az * bx - ax * bz;
                    n[2] = ax * by - ay * bx;
                    if (n[0] == 0F && n[1] == 0F && n[2] == 0F) {
                        // Degenerate quads are skipped.
                        continue;
                    }
                }
                out.add(new HeldModel.Quad(texture, texW, texH, p, uv, n, colors[vertex]));
            }
        }
    }
}
