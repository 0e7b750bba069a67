// Stand-in for Minecraft (intermediary names): world render state, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11658 {
    public final List<class_10017> field_61735 = new ArrayList<>();
    public boolean field_61736;
}
