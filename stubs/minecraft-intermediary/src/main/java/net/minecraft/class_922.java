// Stand-in for Minecraft (intermediary names): living entity renderer, for building and running the mods without the game.
package net.minecraft;

public class class_922 {
    public void method_62355(class_1309 entity, class_10042 state, float tickProgress) { state.field_53446 = class_3532.method_17821(tickProgress, entity.field_6220, entity.field_6283); state.field_53448 = entity.method_36455(); }
}
