/*
 * Temporarily unbinds sampler objects from the given texture units and restores them on close,
 * which suits try-with-resources. The constructor records each unit's sampler and the active unit,
 * binds sampler 0 to each unit, then reactivates the original unit.
 */
package app.render;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL33;

public final class GlTextureBindings implements AutoCloseable {

    private final int[] units;

    private final int[] previousSamplers;

    private final int previousActiveTexture;

    private GlTextureBindings(int[] units) {
        // Cloning means later writes to the caller's array can't change which units close
        // restores.
        this.units = units.clone();
        this.previousSamplers = new int[units.length];
        this.previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        for (int i = 0; i < units.length; i++) {
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + units[i]);
            // GL_SAMPLER_BINDING reports the active unit, so each unit is made active before it is
            // read.
            this.previousSamplers[i] = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
            GL33.glBindSampler(units[i], 0);
        }
        GL13.glActiveTexture(previousActiveTexture);
    }

    public static GlTextureBindings createGlTextureBindings(int... units) {
        return new GlTextureBindings(units);
    }

    @Override
    public void close() {
        for (int i = 0; i < units.length; i++) {
            GL33.glBindSampler(units[i], previousSamplers[i]);
        }
        GL13.glActiveTexture(previousActiveTexture);
    }
}
