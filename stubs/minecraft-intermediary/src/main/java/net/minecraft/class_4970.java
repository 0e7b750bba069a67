// Stand-in for Minecraft (intermediary names): abstract block, for building and running the mods without the game.
package net.minecraft;

public class class_4970 {

    public static class class_4971 {
        protected final class_2248 standin$block;
        protected class_4971(class_2248 block) { this.standin$block = block; }
        public class_2248 method_26204() { return standin$block; }
        public boolean method_26215() { return standin$block == class_2246.field_10124; }
        public class_2464 method_26217() { return method_26215() ? class_2464.field_11455 : class_2464.field_11458; }
        /**
         * Ignores world and position and gives non-air blocks a full cube; Minecraft uses each
         * block's own shape.
         */
        public class_265 method_26218(class_1922 world, class_2338 pos) { return method_26215() ? class_265.standin$empty() : class_265.standin$fullCube(); }
        public class_265 method_26220(class_1922 world, class_2338 pos) { return method_26218(world, pos); }
        public boolean method_45474() { return method_26215(); }
    }
}
