// Stand-in for Minecraft (intermediary names): entity render dispatcher, for building and running the mods without the game.
package net.minecraft;

/**
 * Only item entity render states get drawn here and all others are dropped, whereas the game's
 * dispatcher hands every entity state to its registered renderer.
 */
public class class_898 {
    public class_4184 field_4686 = new class_4184();
    private final class_922 standin$livingRenderer = new class_922();
    private final class_916 standin$itemRenderer = new class_916();
    public class_10017 method_72977(class_1297 entity, float tickProgress) {
    class_10017 state = entity instanceof class_1657 ? new class_10055() : entity instanceof class_1309 ? new class_10042() : entity instanceof class_1542 ? new class_10039() : new class_10017();
    state.field_53325 = class_3532.method_16436(tickProgress, entity.field_6038, entity.method_23317());
    state.field_53326 = class_3532.method_16436(tickProgress, entity.field_5971, entity.method_23318());
    state.field_53327 = class_3532.method_16436(tickProgress, entity.field_5989, entity.method_23321());
    if (entity instanceof class_1309 living) standin$livingRenderer.method_62355(living, (class_10042) state, tickProgress);
    if (entity instanceof class_1542 item) standin$itemRenderer.method_62470(item, (class_10039) state, tickProgress);
    return state;
    }
    public <S extends class_10017> void method_72976(S renderState, class_12075 cameraState, double x, double y, double z, class_4587 matrices, class_11659 queue) {
    if (!(renderState instanceof class_10039 item)) return;
    matrices.method_22903();
    matrices.method_22904(x, y, z);
    standin$itemRenderer.method_3996(item, matrices, queue, cameraState);
    matrices.method_22909();
    }
}
