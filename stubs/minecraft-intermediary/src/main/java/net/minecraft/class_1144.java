// Stand-in for Minecraft (intermediary names): sound manager, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    public final List<class_1113> standin$played = new ArrayList<>();
    public void method_4873(class_1113 sound) { standin$played.add(sound); }
    public void method_76570(class_3419 category, float volume) { class_310.method_1551().field_1690.standin$setVolume(category, volume); }
}
