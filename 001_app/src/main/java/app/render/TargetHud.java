package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1044;
import net.minecraft.class_10868;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_408;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class TargetHud extends AnimatedLabel {
    private static final float PANEL_WIDTH = 112.0F;
    private static final float PANEL_HEIGHT = 40.0F;
    private static final float HEAD_SIZE = 32.0F;
    private static final float BAR_WIDTH = 64.0F;
    private static final float BAR_HEIGHT = 4.0F;
    private static final Color BAR_COLOR = new Color(59, 130, 246);

    private final class_310 client2 = class_310.method_1551();

    private class_1309 target = null;
    private float displayedHealth = 0.0F;
    private float trailingHealth = 0.0F;
    private float absorptionDisplay = 0.0F;
    private float displayedMaxHealth = 0.0F;
    private long lastTargetTime = 0L;
    private long lastRenderTime = System.currentTimeMillis();
    private long animationStart = System.currentTimeMillis();

    public TargetHud() {
        super(titleText(""), subtitleText(""), 10.0F, 80.0F, PANEL_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public void render() {
        class_1309 newTarget = findTarget();
        long currentTimeMillis = System.currentTimeMillis();
        if (newTarget != null) {
            this.target = newTarget;
            this.lastTargetTime = currentTimeMillis;
        }
        float fade = updateFade(newTarget != null);
        setPosition(PANEL_WIDTH, PANEL_HEIGHT);
        if (fade <= 0.01F || this.target == null) return;

        long now = System.currentTimeMillis();
        float delta = Math.min(0.1F, Math.max(0.0F, (now - this.lastRenderTime) / 1000.0F));
        this.lastRenderTime = now;

        RenderHelper renderer = Rubidium.getRenderer();
        if (renderer == null || client2.method_22683() == null) return;
        int width = client2.method_22683().method_4489();
        int height = client2.method_22683().method_4506();
        if (width <= 0 || height <= 0) return;
        RenderSystem2.flushAll();
        float scale = (float)width / Math.max(1, client2.method_22683().method_4486());
        renderer.beginFrame(width, height);
        renderer.setScale(scale);
        try {
            drawBackground(renderer, fade);
            drawHead(renderer, fade);
            drawHealthBars(renderer, fade, delta);
        } finally {
            renderer.endFrame();
            renderer.restoreState();
        }
    }

    private class_1309 findTarget() {
        if (AuraModule.target != null) return AuraModule.target;
        if (client2.field_1765 instanceof class_3966 entityHit && (entityHit.method_17782() instanceof class_1309 living) && living != client2.field_1724 && living.method_6032() > 0.0F) {
            return living;
        }
        if (client2.field_1687 != null) {
            class_1657 nearest = null;
            double minDist = 25.0;
            for (class_1657 player : client2.field_1687.method_18456()) {
                if (player == client2.field_1724) continue;
                double dist = player.method_5739(client2.field_1724);
                if (dist < minDist) {
                    minDist = dist;
                    nearest = player;
                }
            }
            if (nearest != null) return nearest;
        }
        return client2.field_1755 instanceof class_408 ? client2.field_1724 : null;
    }

    private void drawBackground(RenderHelper DrawContext, float fade) {
        float x = label.getX();
        float y = label.getY();
        DrawContext.drawShadow(
            x + 2.0F,
            y + 2.0F,
            PANEL_WIDTH - 4.0F,
            PANEL_HEIGHT - 4.0F,
            9.0F,
            14.0F,
            1.4F,
            RenderHelper.ColorUtil2.argb(0, 0, 0, (int)(90.0F * fade))
        );
        DrawContext.drawVerticalGradientRoundedRect(
            x + 2.0F,
            y + 2.0F,
            PANEL_WIDTH - 4.0F,
            PANEL_HEIGHT - 4.0F,
            6.0F,
            RenderHelper.ColorUtil2.argb(36, 42, 55, (int)(255.0F * fade)),
            RenderHelper.ColorUtil2.argb(17, 21, 29, (int)(255.0F * fade))
        );
        DrawContext.drawRoundedOutline(
            x + 2.0F,
            y + 2.0F,
            PANEL_WIDTH - 4.0F,
            PANEL_HEIGHT - 4.0F,
            6.0F,
            RenderHelper.ColorUtil2.argb(76, 94, 121, (int)(210.0F * fade)),
            1.0F
        );
    }

    private void drawHead(RenderHelper DrawContext, float fade) {
        if (client2.method_1562() == null) return;
        try {
            class_640 playerInfo = client2.method_1562().method_2871(target.method_5667());
            if (playerInfo == null) return;
            class_8685 skin = playerInfo.method_52810();
            if (skin == null || skin.comp_1626() == null) return;
            class_2960 skinTexture = skin.comp_1626().comp_3627();
            int atlasSize = getTextureFrameCount(skinTexture);
            if (atlasSize > 0) {
                float x = label.getX() + 6.0F;
                float y = label.getY() + (PANEL_HEIGHT - HEAD_SIZE) / 2.0F;
                // Face layer, then the slightly larger hat layer on top
                DrawContext.drawTexture(atlasSize, x, y, HEAD_SIZE, HEAD_SIZE, 0.125F, 0.125F, 0.25F, 0.25F);
                DrawContext.drawTexture(atlasSize, x - 1.6F, y - 1.6F, HEAD_SIZE + 3.2F, HEAD_SIZE + 3.2F, 0.625F, 0.125F, 0.75F, 0.25F);
                float alpha = this.target.field_6235 > 0 ? Math.min(1.0F, this.target.field_6235 / 10.0F) : 0.0F;
                if (alpha > 0.01F) {
                    DrawContext.fillRect(x, y, HEAD_SIZE, HEAD_SIZE, RenderHelper.ColorUtil2.argb(255, 0, 0, (int)(150.0F * alpha * fade)));
                }
            }
        } catch (Throwable ignored) {}
    }

    private int getTextureFrameCount(class_2960 textureId) {
        try {
            class_1044 textureObject = client2.method_1531().method_4619(textureId);
            if (textureObject == null || !(textureObject.method_68004() instanceof class_10868 gl)) return -1;
            return gl.method_68427();
        } catch (Throwable ignored) {
            return -1;
        }
    }

    private void drawHealthBars(RenderHelper DrawContext, float fade, float delta) {
        float baseX = label.getX();
        float baseY = label.getY();
        float barX = baseX + 39.0F;
        float barY = baseY + 13.0F;
        float health = getDisplayHealth(target);
        float maxHealth = Math.max(1.0F, target.method_6063());
        float absorption = target.method_6067();
        boolean frozen = target.method_5767();
        float barTarget = frozen ? maxHealth : (health + absorption);
        this.displayedMaxHealth = smoothTowards(this.displayedMaxHealth, barTarget, delta, 5.0F);
        String maxText = formatHealth(snapToStep(this.displayedMaxHealth, 0.25F), frozen);
        String nameText = target.method_5477().getString();
        int textColor = RenderHelper.ColorUtil2.argb(255, 255, 255, (int)(255.0F * fade));
        int shadowColor = RenderHelper.ColorUtil2.argb(215, 215, 215, (int)(255.0F * fade));
        float textWidth = DrawContext.measureText(FontRegistry.secondaryFont, maxText, 11.0F).width;
        DrawContext.drawText(FontRegistry.secondaryFont, barX, barY, 11.0F, nameText, textColor);
        DrawContext.drawText(FontRegistry.secondaryFont, baseX + PANEL_WIDTH - 10.0F - textWidth, barY, 11.0F, maxText, shadowColor);

        float healthRatio = frozen ? 1.0F : (health / maxHealth);
        this.displayedHealth = smoothTowards(this.displayedHealth, healthRatio, delta, 3.0F);
        if (healthRatio > this.trailingHealth) {
            this.trailingHealth = healthRatio;
        }
        this.trailingHealth = smoothTowards(this.trailingHealth, healthRatio, delta, 3.5F);
        float absorptionRatio = frozen ? 0.0F : (absorption / maxHealth);
        this.absorptionDisplay = smoothTowards(this.absorptionDisplay, absorptionRatio, delta, 3.0F);

        float trackX = barX;
        float trackY = barY + 12.0F;
        float trackWidth = BAR_WIDTH;
        DrawContext.drawRoundedRect(trackX, trackY, trackWidth, BAR_HEIGHT, BAR_HEIGHT / 2.0F, RenderHelper.ColorUtil2.argb(30, 30, 30, (int)(200.0F * fade)));

        float healthFill = clamp01(this.displayedHealth);
        float trailingFill = clamp01(this.trailingHealth);
        if (trailingFill > healthFill) {
            DrawContext.drawRoundedRect(trackX, trackY, trackWidth * trailingFill, BAR_HEIGHT, BAR_HEIGHT / 2.0F, RenderHelper.ColorUtil2.argb(116, 180, 255, (int)(150.0F * fade)));
        }
        if (healthFill > 0.01F) {
            float phase = (float)((System.currentTimeMillis() - this.animationStart) % 1500L) / 1500.0F * 3.1415927F * 2.0F;
            int colorA = blendColor(BAR_COLOR, ((float)Math.sin(phase) + 1.0F) / 2.0F, fade);
            int colorB = blendColor(BAR_COLOR, ((float)Math.sin(phase - 1.5F) + 1.0F) / 2.0F, fade);
            DrawContext.drawGradientRoundedRect(trackX, trackY, trackWidth * healthFill, BAR_HEIGHT, BAR_HEIGHT / 2.0F, colorA, colorA, colorB, colorB);
        }

        float absorptionFill = clamp01(this.absorptionDisplay);
        if (absorptionFill > 0.01F) {
            float absorptionPhase = (float)((System.currentTimeMillis() - this.animationStart) % 1200L) / 1200.0F * 3.1415927F * 2.0F;
            int colorA = RenderHelper.ColorUtil2.argb(255, 165 + (int)(50.0F * (((float)Math.sin(absorptionPhase) + 1.0F) / 2.0F)), 0, (int)(200.0F * fade));
            int colorB = RenderHelper.ColorUtil2.argb(255, 165 + (int)(50.0F * (((float)Math.sin(absorptionPhase - 1.5F) + 1.0F) / 2.0F)), 0, (int)(200.0F * fade));
            DrawContext.drawGradientRoundedRect(trackX, trackY, trackWidth * absorptionFill, BAR_HEIGHT, BAR_HEIGHT / 2.0F, colorA, colorA, colorB, colorB);
        }
    }

    private float getDisplayHealth(class_1309 entity) {
        return entity.method_5767() ? entity.method_6063() : entity.method_6032();
    }

    private String formatHealth(float value, boolean frozen) {
        if (frozen) return formatSpecial("");
        if (value >= 100.0F) return String.valueOf((int)value);
        return value >= 10.0F ? String.format(formatDouble(""), value) : String.format(formatSingle(""), value);
    }

    private int blendColor(Color color, float amount, float alpha) {
        return RenderHelper.ColorUtil2.argb(
            color.getRed() + (int)((255 - color.getRed()) * amount),
            color.getGreen() + (int)((255 - color.getGreen()) * amount),
            color.getBlue() + (int)((255 - color.getBlue()) * amount),
            (int)(255.0F * alpha)
        );
    }

    private float smoothTowards(float current, float target, float delta, float speed) {
        return current + (target - current) * (float)(1.0 - Math.pow(0.001, delta * speed));
    }

    private static float snapToStep(float value, float step) {
        return Math.round(value / step) * step;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static String decryptString(java.lang.String s) {
        return StringDecoder.decodeString(s, decryptKeys[0], 0x98716d6a ^ StringDecoder.seed() ^ 0x769a2ea7);
    }

    private static java.lang.String titleText(java.lang.String input) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(TargetHud.class,
                        "decryptString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static java.lang.String subtitleText(java.lang.String input) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.String formatSpecial(java.lang.String input) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.String formatDouble(java.lang.String input) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.String formatSingle(java.lang.String input) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int[] decryptKeys = {0, 0, 0, 0};

    // Lazily bootstraps call sites and caches the result (or the linkage failure) per slot
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
