/*
 * Holds emitter settings built through chained setters, each returning the same instance so calls
 * can be strung after create(). Setters normalize input as they store it: speed, volume and jitter
 * are clamped to 0..1, and spread angle and lifetime are floored at zero. Getters return the
 * stored values unchanged.
 */
package app.render;

public final class EmitterConfig {
    private boolean enabled, looping, visible, reversed, shadowed;
    /**
     * The 0.5 initializer belongs to jitter alone; volume and speed start at zero.
     */
    private double volume, speed, jitter = 0.5;
    private double spreadAngle = 360.0;
    private long lifetime;

    /**
     * Field initializers run before this body and jitter and spreadAngle are not reassigned here,
     * so a fresh config is enabled, with jitter 0.5, spread 360 and every other value off or zero.
     */
    private EmitterConfig() {
        this.enabled = true;
        this.looping = false;
        this.visible = false;
        this.reversed = false;
        this.speed = 0.0D;
        this.lifetime = 0L;
        this.shadowed = false;
        this.volume = 0.0D;
    }

    public static EmitterConfig create() {
        return new EmitterConfig();
    }

    public EmitterConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public EmitterConfig setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public EmitterConfig setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public EmitterConfig setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    public EmitterConfig setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
        return this;
    }

    public EmitterConfig setSpeed(double speed) {
        this.speed = clamp01(speed);
        return this;
    }

    public EmitterConfig setVolume(double volume) {
        this.volume = clamp01(volume);
        return this;
    }

    /**
     * For example, 1.7 becomes 1.0, -0.2 becomes 0.0 and 0.4 stays 0.4.
     */
    private static double clamp01(double v) {
        return Math.max(0.0D, Math.min(1.0D, v));
    }

    public EmitterConfig setSpreadAngle(double degrees) {
        // Only the lower bound is enforced, so 720 is stored as given while -30 becomes 0.
        this.spreadAngle = Math.max(0.0D, degrees);
        return this;
    }

    public EmitterConfig setJitter(double jitter) {
        this.jitter = clamp01(jitter);
        return this;
    }

    public EmitterConfig setLifetime(long lifetime) {
        // A negative lifetime such as -5 is stored as 0.
        this.lifetime = Math.max(0L, lifetime);
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isShadowed() {
        return this.shadowed;
    }

    public double getSpeed() {
        return this.speed;
    }

    public double getVolume() {
        return this.volume;
    }

    public double getSpreadAngle() {
        return this.spreadAngle;
    }

    public double getJitter() {
        return this.jitter;
    }

    public long getLifetime() {
        return this.lifetime;
    }
}
