// Stand-in for Minecraft (intermediary names): render tick counter, for building and running the mods without the game.
package net.minecraft;

public interface class_9779 {
    float method_60636();
    float method_60637(boolean ignoreFreeze);

    public static class class_9781 implements class_9779 {
        private float standin$delta = 1.0F, standin$progress;
        public float method_60636() { return standin$delta; }
        public float method_60637(boolean ignoreFreeze) { return standin$progress; }
        public void standin$advance() { standin$progress = (standin$progress + 0.5F) % 1.0F; }
    }
}
