/*
 * The animated backdrop of the main menu: a dark fill, a shade lighter in its lower half, with
 * slowly drifting particles.
 * tick moves the particles by the frame's elapsed milliseconds inside the screen (in GUI units) and
 * wraps them around its edges; each particle's alpha pulses on its own phase. render draws the
 * backdrop, renderParticles the particles, both faded by the helper's open alpha.
 */
package app.render;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ParticleBackground {
    private static final int COUNT = 60;
    private static final int TOP_COLOR = 0xFF0D1117;
    private static final int BOTTOM_COLOR = 0xFF141C2B;
    private static final int PARTICLE_COLOR = 0x6FA8F5;

    private final Random random = new Random();
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] velocityX = new float[COUNT];
    private final float[] velocityY = new float[COUNT];
    private final float[] size = new float[COUNT];
    private final float[] phase = new float[COUNT];
    private int width = -1;
    private int height = -1;
    private float time;

    public void tick(int screenWidth, int screenHeight, long elapsedMs) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        if (screenWidth != width || screenHeight != height) {
            width = screenWidth;
            height = screenHeight;
            for (int i = 0; i < COUNT; i++) {
                x[i] = random.nextFloat() * width;
                y[i] = random.nextFloat() * height;
                velocityX[i] = (random.nextFloat() - 0.5F) * 0.02F;
                velocityY[i] = -0.005F - random.nextFloat() * 0.015F;
                size[i] = 0.6F + random.nextFloat() * 1.4F;
                phase[i] = random.nextFloat() * (float) Math.PI * 2.0F;
            }
        }
        float dt = Math.min(100L, Math.max(0L, elapsedMs));
        time += dt / 1000.0F;
        for (int i = 0; i < COUNT; i++) {
            x[i] = wrap(x[i] + velocityX[i] * dt, width);
            y[i] = wrap(y[i] + velocityY[i] * dt, height);
        }
    }

    public void render(ScissorAlphaHelper helper, float screenWidth, float screenHeight) {
        helper.fillQuad(0.0F, 0.0F, screenWidth, screenHeight, 0.0F, TOP_COLOR);
        helper.fillQuad(0.0F, screenHeight * 0.5F, screenWidth, screenHeight * 0.5F, 0.0F, BOTTOM_COLOR);
    }

    public void renderParticles(ScissorAlphaHelper helper) {
        if (width < 0) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            float pulse = 0.5F + 0.5F * (float) Math.sin(time * 1.5F + phase[i]);
            int alpha = Math.round(40.0F + 120.0F * pulse);
            helper.fillCircle(x[i], y[i], size[i], 0.0F, 1.0F, alpha << 24 | PARTICLE_COLOR);
        }
    }

    private static float wrap(float value, float range) {
        if (value < 0.0F) {
            return value + range;
        }
        return value >= range ? value - range : value;
    }
}
