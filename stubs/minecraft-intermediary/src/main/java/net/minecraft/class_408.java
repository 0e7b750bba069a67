// Stand-in for Minecraft (intermediary names): chat screen, for building and running the mods without the game.
package net.minecraft;

public class class_408 extends class_437 {
    private final String field_18973;
    protected class_342 field_2382;
    public class_4717 field_21616;
    public class_408(String originalChatText) { super(class_2561.method_43470("Chat")); this.field_18973 = originalChatText; }
    @Override protected void method_25426() {
    field_2382 = new class_342();
    field_2382.method_1852(field_18973);
    field_2382.method_1863(this::method_2111);
    field_21616 = new class_4717(field_2382);
    field_21616.method_23934();
    }
    private void method_2111(String chatText) { field_21616.method_23934(); }
    @Override public boolean method_25400(class_11905 input) { return field_2382.method_25400(input); }
}
