/*
 * Holds particle spawn settings as inclusive integer ranges, on/off flags and a spawn chance, and
 * draws a random value from a range whenever a roll method is called. Instances come from static
 * presets or the default constructor and are then adjusted with chained setters that return the
 * same object.
 */
package app.render;

/**
 * Stores random-range and flag configuration for particle spawning.
 * Values are rolled from these ranges on request.
 *
 * Presets (disabled/enabled/advanced) provide ready-made base configurations.
 */
public class ParticleSpawnConfig {

    // ── On / off flags ───────────────────────────────────────

    private boolean active = true;
    private boolean looping = true;
    /**
     * Defaults to true and no preset changes it, so every preset instance starts hidden unless
     * setHidden is called.
     */
    private boolean hidden = true;

    // ── Count ────────────────────────────────────────────────

    private int countMin = 0, countMax = 50;

    // ── Visual ranges ────────────────────────────────────────

    private int sizeMin = 50, sizeMax = 150;
    private int lifeMin = 20, lifeMax = 100;
    private int speedMin = 20, speedMax = 80;
    private int alphaMin = 50, alphaMax = 150;

    // ── Spawn chance ─────────────────────────────────────────

    private double spawnChance = 0.001;

    public static ParticleSpawnConfig create() { return new ParticleSpawnConfig(); }

    public static ParticleSpawnConfig createDisabled() {
        // Every range collapses to 0 to 0, so each roll method on this preset always returns 0.
        return new ParticleSpawnConfig()
            .setActive(false).setLooping(false)
            .setCountRange(0, 0).setSizeRange(0, 0).setLifeRange(0, 0)
            .setSpeedRange(0, 0).setAlphaRange(0, 0);
    }

    public static ParticleSpawnConfig createEnabled() {
        // Count range stays 0 to 0, so rollCount always returns 0 here even though the config is
        // active.
        return new ParticleSpawnConfig()
            .setActive(true).setLooping(true)
            .setCountRange(0, 0).setSizeRange(15, 30).setLifeRange(0, 5)
            .setSpeedRange(0, 5).setAlphaRange(10, 20);
    }

    public static ParticleSpawnConfig createAdvanced() {
        return new ParticleSpawnConfig()
            .setActive(true).setLooping(true)
            .setCountRange(0, 10).setSizeRange(40, 80).setLifeRange(15, 40)
            .setSpeedRange(15, 30).setAlphaRange(25, 50);
    }

    // ── Fluent setters ───────────────────────────────────────

    public ParticleSpawnConfig setActive(boolean active)   { this.active = active; return this; }
    public ParticleSpawnConfig setLooping(boolean looping)  { this.looping = looping; return this; }
    public ParticleSpawnConfig setHidden(boolean hidden)   { this.hidden = hidden; return this; }

    /**
     * Setters store values as given without checking order; a range with min above max makes the
     * roll return min.
     */
    public ParticleSpawnConfig setCountRange(int min, int max) { this.countMin = min; this.countMax = max; return this; }
    public ParticleSpawnConfig setSizeRange(int min, int max)  { this.sizeMin = min; this.sizeMax = max; return this; }
    public ParticleSpawnConfig setLifeRange(int min, int max)  { this.lifeMin = min; this.lifeMax = max; return this; }
    public ParticleSpawnConfig setSpeedRange(int min, int max) { this.speedMin = min; this.speedMax = max; return this; }
    public ParticleSpawnConfig setAlphaRange(int min, int max) { this.alphaMin = min; this.alphaMax = max; return this; }
    public ParticleSpawnConfig setSpawnChance(double chance)   { this.spawnChance = chance; return this; }

    // ── Getters ──────────────────────────────────────────────

    public boolean isActive()      { return active; }
    public boolean isLooping()     { return looping; }
    public boolean isHidden()      { return hidden; }
    public double getSpawnChance() { return spawnChance; }

    // ── Random rollers ───────────────────────────────────────

    public int rollCount() { return randomBetween(countMin, countMax); }
    public int rollSize()  { return randomBetween(sizeMin, sizeMax); }
    public int rollLife()  { return randomBetween(lifeMin, lifeMax); }
    public int rollSpeed() { return randomBetween(speedMin, speedMax); }
    public int rollAlpha() { return randomBetween(alphaMin, alphaMax); }

    private int randomBetween(int min, int max) {
        // The range is inclusive at both ends: for 15 to 30 the width is 16, Math.random gives a
        // value in [0,1), so the truncated offset is 0 to 15 and the result is 15 to 30. When min
        // equals or exceeds max no random value is drawn and min is returned.
        return min >= max ? min : min + (int) (Math.random() * (max - min + 1));
    }
}
