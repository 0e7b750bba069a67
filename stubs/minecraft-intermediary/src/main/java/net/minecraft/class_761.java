// Stand-in for Minecraft (intermediary names): world renderer, for building and running the mods without the game.
package net.minecraft;

public class class_761 {
    private final class_898 field_4109 = new class_898();
    private class_276 field_53080 = new class_6367("Entity Outline", 854, 480, true);
    private final class_11658 standin$state = new class_11658();
    public void standin$render(class_4184 camera, class_9779 tickCounter) {
    class_310 client = class_310.method_1551();
    class_2338 origin = class_2338.method_49638(camera.method_71156());
    new class_852().method_3682(origin);
    for (class_2338 pos : class_2338.method_29715(new class_238(origin).method_1014(1.0)).toList()) client.field_1687.method_8320(pos).method_26217();
    method_72917(camera, new class_4604(), tickCounter, standin$state);
    class_12075 cameraState = new class_12075();
    cameraState.field_63078 = camera.method_71156();
    class_4587 matrices = new class_4587();
    for (class_10017 state : standin$state.field_61735) field_4109.method_72976(state, cameraState, state.field_53325 - cameraState.field_63078.field_1352, state.field_53326 - cameraState.field_63078.field_1351, state.field_53327 - cameraState.field_63078.field_1350, matrices, client.method_22940().method_23000());
    }
    private void method_72917(class_4184 camera, class_4604 frustum, class_9779 tickCounter, class_11658 renderStates) {
    renderStates.field_61735.clear();
    class_310 client = class_310.method_1551();
    if (client.field_1687 == null) return;
    for (class_1297 entity : client.field_1687.method_18112()) renderStates.field_61735.add(method_72914(entity, tickCounter.method_60637(false)));
    }
    private class_10017 method_72914(class_1297 entity, float tickProgress) { return field_4109.method_72977(entity, tickProgress); }
    /** The frame's world render: the sky pass, then the world and its entities. */
    public void method_22710(class_4184 camera, class_9779 tickCounter) { method_62215(); standin$render(camera, tickCounter); }
    /** The vanilla sky pass; no GL context, so it only counts the passes drawn. */
    private static void method_62215() { standin$skyPasses++; }
    public static int standin$skyPasses;
}
