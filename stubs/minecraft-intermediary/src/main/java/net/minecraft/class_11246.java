// Stand-in for Minecraft (intermediary names): GUI render state, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11246 {
    private int field_60314;
    private final List<class_11228.class_11230> standin$draws = new ArrayList<>();
    private final List<class_11244> standin$elements = new ArrayList<>();
    public List<class_11228.class_11230> standin$draws() { return standin$draws; }
    /** Takes one simple GUI element for the frame's GUI pass. */
    public void method_70919(class_11244 element) { standin$elements.add(element); }
    public List<class_11244> standin$elements() { return standin$elements; }
}
