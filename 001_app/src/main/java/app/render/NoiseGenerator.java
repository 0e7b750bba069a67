/*
 * Produces smooth one-dimensional value noise from a fixed seed. Integer lattice points get
 * pseudo-random values from hash, noise1d blends neighbouring values, and octaveNoise sums scaled
 * layers of that noise.
 */
package app.render;

import java.util.concurrent.ThreadLocalRandom;

public final class NoiseGenerator {
    private final int seed;

    public NoiseGenerator() {
        this(ThreadLocalRandom.current().nextInt());
    }

    public NoiseGenerator(int seed) {
        this.seed = seed;
    }

    public double noise1d(double x) {
        // For x = 2.3, left is 2 and localX is 0.3; the blend then runs from hash(2) to hash(3).
        int left = (int) Math.floor(x);
        double localX = x - left;
        double progress = RandomUtil.smoothStep(localX);
        double start = hash(left);
        double end = hash(left + 1);
        // The blend of two values in [0, 1] is shifted to [-1, 1].
        return (start + (end - start) * progress) * 2.0 - 1.0;
    }

    public double octaveNoise(double x, int octaves, double lacunarity, double persistence) {
        double total = 0.0;
        double amplitude = 1.0;
        double frequency = 1.0;
        double normalization = 0.0;

        int usedOctaves = Math.max(1, octaves);
        for (int i = 0; i < usedOctaves; i++) {
            total += noise1d(x * frequency) * amplitude;
            normalization += amplitude;
            frequency *= lacunarity;
            amplitude *= persistence;
        }

        // Dividing by the summed amplitudes keeps the result on the single-octave scale; with
        // sample's settings and three octaves that sum is 1 + 0.5 + 0.25 = 1.75.
        return normalization <= 0.0 ? 0.0 : total / normalization;
    }

    public double sample(double x, int octaves) {
        return octaveNoise(x, octaves, 2.0, 0.5);
    }

    private double hash(int value) {
        int x = value * 374761393 + seed * 668265263;
        x = (x ^ (x >>> 13)) * 1274126177;
        x = x ^ (x >>> 16);
        // Masking off the sign bit yields a value between 0 and 1.
        return (x & 0x7fffffff) / (double) Integer.MAX_VALUE;
    }
}
