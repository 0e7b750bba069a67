// Stand-in for Minecraft's random source (net.minecraft.util.RandomSource): only what the mods call, plain state, no game logic.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        // Backed by java.util.Random in this stub, where Minecraft's create() returns its own
        // LegacyRandomSource.
        java.util.Random random = new java.util.Random();
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    static RandomSource m_216327_() {
        return create();
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    default int m_188503_(int bound) {
        return nextInt(bound);
    }

    default float m_188501_() {
        return nextFloat();
    }

    default double m_188500_() {
        return nextDouble();
    }
}
