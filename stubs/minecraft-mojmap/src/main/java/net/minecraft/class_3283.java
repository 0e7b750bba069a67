// Stand-in for PackRepository under its intermediary name class_3283 (net.minecraft.class_3283): only what the mods call, plain state, no game logic.
package net.minecraft;

import java.util.Collection;

public interface class_3283 {
    Collection<String> method_29210();
}
